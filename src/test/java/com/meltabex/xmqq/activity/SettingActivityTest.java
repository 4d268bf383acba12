/*
 * Checks SettingActivity as reached from the third main tab. The message switch changes the icon
 * and the local setting at once but reaches the server only when the screen is destroyed. Logging
 * out returns the home screen to its first tab through the activity result. The about, dial,
 * advice and help rows are checked as well. image reads which drawable resource the switch shows,
 * and messageSwitch reads the user's messageStatus from QueryUserInfo.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppTestCase {

	static int image(Activity activity) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so icons compare by
		// resource id.
		return shadowOf(((ImageView) activity.findViewById(R.id.setting_remind_image)).getDrawable()).getCreatedFromResId();
	}

	static String messageSwitch(LoginSpUtils sp) {
		return call("QueryUserInfo", sp.getToken(), new JSONObject()).getJSONObject("response").getString("messageStatus");
	}

	@Test
	public void pushSwitchIsSentWhenLeavingAndLogOutReturnsToTheHomePage() {
		LoginSpUtils sp = logInNewUser(newPhone());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_tab_3).performClick();
		main.findViewById(R.id.fragment_third_page_setting).performClick();
		Intent toSetting = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());

		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, toSetting).setup();
		SettingActivity setting = controller.get();
		assertEquals(R.drawable.ic_open_icon, image(setting));
		setting.findViewById(R.id.setting_remind_image).performClick();
		assertEquals(R.drawable.ic_close_icon, image(setting));
		assertFalse(sp.isMessageOn());
		// Right after the tap the server still holds 1; destroying the screen sends the change,
		// and the wait then sees 0.
		assertEquals("1", messageSwitch(sp));
		controller.pause().stop().destroy();
		waitFor(() -> "0".equals(messageSwitch(sp)));

		// A new instance from the same intent keeps the switch off.
		setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		assertEquals(R.drawable.ic_close_icon, image(setting));
		setting.findViewById(R.id.setting_password_outlogin).performClick();
		assertTrue(setting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertFalse(sp.isLogin());
		// Main stays on position 2, the tab it opened settings from, until it receives the result;
		// RESULT_OK then moves it to position 0.
		assertEquals(2, main.getPosition());
		shadowOf(main).receiveResult(toSetting, Activity.RESULT_OK, null);
		assertEquals(0, main.getPosition());
	}

	@Test
	public void aboutUsServicePhoneAndTheAdviceAndHelpDialogs() {
		logInNewUser(newPhone());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_about_us).performClick();
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		WebView web = aboutUs.findViewById(R.id.activity_about_us_webView);
		assertEquals("http://www.app-service.example/MobileService/www/favorable/aboutUs.htm", shadowOf(web).getLastLoadedUrl());

		setting.findViewById(R.id.setting_service_phonenumber).performClick();
		Intent dial = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		int[] rows = {R.id.setting_advice, R.id.setting_help};
		String[] infos = {"如有建议请拨打\n4000000000", "如需帮助请拨打\n4000000000"};
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// Each dialog's text begins with the row's message followed by a newline, so
			// startsWith checks the message apart from the rest of the dialog.
			assertTrue(texts(dialog.getWindow().getDecorView()).startsWith(infos[i] + "\n"));
			// The dialog has two confirm buttons and shows one of them; whichever is shown is
			// tapped, and it must close the dialog.
			View sure = dialog.findViewById(R.id.help_dialog_sure);
			(sure.isShown() ? sure : dialog.findViewById(R.id.help_dialog_double_sure)).performClick();
			assertFalse(dialog.isShowing());
		}
	}
}
