/*
 * Tests changing the phone number with an SMS code, opened from the base info screen. The success
 * test reads the sent code from StubServer.lastSmsCode, first submits a code guaranteed to be
 * wrong, then the real one, and confirms the new number on the server. The other test covers local
 * format checks and the server's refusal of a number already registered.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ModificatePhoneActivityTest extends AppTestCase {

	@Test
	public void changesThePhoneNumberFromTheBaseInfoScreenWithAnSmsCode() {
		LoginSpUtils sp = logInNewUser(newPhone());
		MyBaseInfoActivity info = Robolectric.buildActivity(MyBaseInfoActivity.class).setup().get();
		info.findViewById(R.id.my_base_info_phone).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ModificatePhoneActivity.class.getName(), next.getComponent().getClassName());
		ModificatePhoneActivity activity = Robolectric.buildActivity(ModificatePhoneActivity.class, next).setup().get();
		EditText phone = activity.findViewById(R.id.modified_phonephone);
		EditText code = activity.findViewById(R.id.modified_phonecode);
		Button getCode = activity.findViewById(R.id.modified_phoneget_code);
		Button save = activity.findViewById(R.id.modified_phoneok);

		String newPhone = newPhone();
		phone.setText(newPhone);
		getCode.performClick();
		// A button text ending in "s" shows the countdown has started, and the button stays
		// disabled while it runs.
		waitFor(() -> getCode.getText().toString().endsWith("s"));
		assertFalse(getCode.isEnabled());
		// Picks a code that cannot match the sent one. If the sent code is 000000 the test types
		// 111111, otherwise it types 000000.
		code.setText("000000".equals(StubServer.lastSmsCode(newPhone)) ? "111111" : "000000");
		save.performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		// The real code for the new number, recorded by StubServer when the code was requested.
		code.setText(StubServer.lastSmsCode(newPhone));
		save.performClick();
		waitFor(activity::isFinishing);
		assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
		// The change is confirmed through the server's own user info, not the screen.
		JSONObject user = call("QueryUserInfo", sp.getToken(), new JSONObject()).getJSONObject("response");
		assertEquals(newPhone, user.getString("phoneNumber"));
	}

	@Test
	public void checksTheNumberBeforeSendingAndShowsTheServersRefusal() {
		// The first user only reserves a number. The second login makes the session belong to
		// another user, so typing the first number hits the taken-number case.
		String taken = newPhone();
		logInNewUser(taken);
		logInNewUser(newPhone());
		ModificatePhoneActivity activity = Robolectric.buildActivity(ModificatePhoneActivity.class).setup().get();
		EditText phone = activity.findViewById(R.id.modified_phonephone);
		EditText code = activity.findViewById(R.id.modified_phonecode);
		Button save = activity.findViewById(R.id.modified_phoneok);

		// Ten digits keep both buttons disabled. Once a code is typed, save is enabled and its
		// click is refused by the format check at once.
		phone.setText("1391234567");
		assertFalse(activity.findViewById(R.id.modified_phoneget_code).isEnabled());
		assertFalse(save.isEnabled());
		code.setText("123456");
		assertTrue(save.isEnabled());
		save.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// A letter in the number also fails the format check when a code is requested.
		phone.setText("1391234567a");
		activity.findViewById(R.id.modified_phoneget_code).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

		phone.setText(taken);
		save.performClick();
		// The taken number passes the local checks and is refused by the server with the
		// already-registered toast.
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
