/*
 * Tests the login screen both on its own and as the screen the main screen's third tab opens for a
 * result. A login started from the tab returns RESULT_OK, and the test hands that result back to
 * MainActivity by hand, which then moves to position 2. A cancelled login returns it to position
 * 0. The logIn helper fills phone and password and clicks. Local input checks are asserted at
 * once, and server replies are awaited with waitFor.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	/**
	 * The intent is passed through so a login opened by the main screen runs with the same intent
	 * the tab started.
	 */
	private static LoginActivity logIn(Intent intent, String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.activity_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
		login.findViewById(R.id.activity_login_btn).performClick();
		return login;
	}

	@Test
	public void loggingInFromTheMyTabOpensThatTab() {
		String phone = newPhone();
		// Logging out after logInNewUser leaves a registered account with no stored session.
		logInNewUser(phone).loginOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_tab_3).performClick();
		// With no session the third tab starts the login for a result and stays on position 0.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, main.getPosition());

		// "abc123" is the password logInNewUser's accounts accept, as the refused "abc1234" case
		// below also shows.
		LoginActivity login = logIn(started, phone, "abc123");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(new LoginSpUtils(login).isLogin());
		assertEquals(phone, new LoginSpUtils(login).getUserInfo().getPhoneNumber());
		// Robolectric does not carry results between activities built separately, so the login's
		// RESULT_OK is delivered to the main screen by hand. Position 2 is the third tab.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals(2, main.getPosition());
	}

	@Test
	public void cancelledLoginGoesBackToTheFirstTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_tab_3).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		// Cancelling brings the main screen back to position 0 with the first tab's button
		// checked.
		shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertEquals(0, main.getPosition());
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_tab_1)).isChecked());
	}

	@Test
	public void wrongInputIsRefused() {
		String phone = newPhone();
		logInNewUser(phone).loginOut();
		LoginActivity login = logIn(new Intent(), phone, "abc1234");
		// A wrong password is rejected by the server, so the toast is awaited. The screen stays
		// open and no login is stored.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(new LoginSpUtils(RuntimeEnvironment.getApplication()).isLogin());

		// A fresh number that was never registered gets the not-registered toast from the server.
		logIn(new Intent(), newPhone(), "abc123");
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// A seven-digit number fails the local format check, so the toast is there right after the
		// click.
		logIn(new Intent(), "1390000", "abc123");
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		// An empty password is refused locally as well.
		logIn(new Intent(), phone, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registeringFromLoginLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register button starts RegisterActivity for a result. Its RESULT_OK makes the login
		// finish with RESULT_OK too, which passes the success up to whatever opened the login.
		login.findViewById(R.id.activity_login_register).performClick();
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
