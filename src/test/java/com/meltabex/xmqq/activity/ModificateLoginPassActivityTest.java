/*
 * Tests changing the login password along the real path: main screen third tab, user head,
 * MyBaseInfoActivity, then ModificateLoginPassActivity. Each screen's result is handed back to the
 * one below it by hand. A successful change clears the login and returns RESULT_CANCEL_LOGIN. That
 * result makes the info screen finish, and the main screen then returns to its first tab. The
 * logon helper checks directly with the server which password now works, independent of the app's
 * stored state.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModificateLoginPassActivityTest extends AppTestCase {

	/**
	 * Fills old, new and confirmation fields in that order and clicks OK.
	 */
	private static void change(ModificateLoginPassActivity a, String old, String password, String again) {
		((EditText) a.findViewById(R.id.modified_login_password_old)).setText(old);
		((EditText) a.findViewById(R.id.modified_login_password_new)).setText(password);
		((EditText) a.findViewById(R.id.modified_login_password_sure)).setText(again);
		a.findViewById(R.id.modified_login_password_ok).performClick();
	}

	/**
	 * Calls Logon directly with the encoded password and returns only the resultCode, so a test
	 * can tell whether the server accepts that password.
	 */
	private static String logon(String phone, String password) {
		JSONObject logon = new JSONObject();
		logon.put("phoneNumber", phone);
		logon.put("password", Base64Utils.getEncodedMD5String(password));
		return call("Logon", "", logon).getJSONObject("head").getString("resultCode");
	}

	@Test
	public void changingTheLoginPasswordLogsOutToTheFirstTab() {
		String phone = newPhone();
		logInNewUser(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_tab_3).performClick();
		// The third tab's page loads after the click, so the test waits until its user head view
		// exists before clicking it.
		waitFor(() -> main.findViewById(R.id.fragment_third_page_user_head) != null);
		assertEquals(2, main.getPosition());
		main.findViewById(R.id.fragment_third_page_user_head).performClick();
		Intent infoIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		MyBaseInfoActivity info = Robolectric.buildActivity(MyBaseInfoActivity.class, infoIntent).setup().get();
		info.findViewById(R.id.my_base_info_loginpass).performClick();
		Intent passIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		ModificateLoginPassActivity a = Robolectric.buildActivity(ModificateLoginPassActivity.class, passIntent).setup().get();

		change(a, "abc123", "xyz789", "xyz789");
		waitFor(a::isFinishing);
		assertEquals("修改登录密码成功", ShadowToast.getTextOfLatestToast());
		// A successful change finishes with RESULT_CANCEL_LOGIN and clears the stored login.
		assertEquals(ModificateLoginPassActivity.RESULT_CANCEL_LOGIN, shadowOf(a).getResultCode());
		assertFalse(new LoginSpUtils(a).isLogin());
		// Feeding that result to the info screen makes it finish. Its own result code then goes to
		// the main screen, which switches to the first tab.
		shadowOf(info).receiveResult(passIntent, shadowOf(a).getResultCode(), null);
		assertTrue(info.isFinishing());
		shadowOf(main).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_tab_1)).isChecked());
		assertEquals(0, main.getPosition());
		// After the change the new password is accepted and the old one is not.
		assertEquals("000000", logon(phone, "xyz789"));
		assertFalse("000000".equals(logon(phone, "abc123")));
	}

	@Test
	public void wrongInputIsRefused() {
		String phone = newPhone();
		logInNewUser(phone);
		ModificateLoginPassActivity a = Robolectric.buildActivity(ModificateLoginPassActivity.class).setup().get();
		// An empty confirmation keeps OK disabled.
		change(a, "abc123", "xyz789", "");
		assertFalse(a.findViewById(R.id.modified_login_password_ok).isEnabled());
		// A five-character old password is refused without a server reply. The seven-character
		// "abc1234" below reaches the server and gets the same toast asynchronously.
		change(a, "abc12", "xyz789", "xyz789");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		change(a, "abc123", "xyz78", "xyz78");
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		change(a, "abc123", "xyz789", "xyz788");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// The reset keeps the later waitFor from matching the identical toast shown by an earlier
		// case.
		ShadowToast.reset();
		change(a, "abc1234", "xyz789", "xyz789");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A refused change keeps the user logged in and the old password still valid on the
		// server.
		assertTrue(new LoginSpUtils(a).isLogin());
		assertEquals("000000", logon(phone, "abc123"));
	}
}
