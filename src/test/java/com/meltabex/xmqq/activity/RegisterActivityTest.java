/*
 * Drives RegisterActivity under Robolectric and checks its results against the server that
 * StubServer and AppTestCase's call reach. start opens the screen, requests an SMS code and
 * returns it. fill types the code, password and referrer and taps the register button. Each test
 * then checks dialogs, toasts, the started activities and what the server recorded. The field
 * register is set by start, or built directly in the agreement test, and both type and fill act on
 * it, so one of those must come first.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

public class RegisterActivityTest extends AppTestCase {

	private RegisterActivity register;

	/**
	 * Sets the field's text directly, without key events, on whichever screen register currently
	 * holds.
	 */
	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/** Opens the screen, asks for a code for the phone and waits for the countdown; returns the code. */
	private String start(Intent intent, String phone) {
		register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(R.id.register_edit_phone, phone);
		Button getCode = register.findViewById(R.id.register_get_code);
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		// The button label ends in "s" only once the countdown is running, so this waits until the
		// code request has started the countdown.
		waitFor(() -> getCode.getText().toString().endsWith("s"));
		assertFalse(getCode.isEnabled());
		assertEquals(Color.RED, getCode.getCurrentTextColor());
		// Reads the code the server last sent to this phone, so tests can type a valid code
		// without knowing it beforehand.
		return StubServer.lastSmsCode(phone);
	}

	/**
	 * An empty referrer leads to the referrer question dialog instead of straight to registration,
	 * which the tests below rely on.
	 */
	private void fill(String code, String password, String referrer) {
		type(R.id.register_edit_code, code);
		type(R.id.register_edit_password, password);
		type(R.id.register_edit_referrer, referrer);
		register.findViewById(R.id.register_ok).performClick();
	}

	@Test
	public void registeringWithoutReferrerGoesOnToVerification() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_login_register).performClick();
		String phone = newPhone();
		// Passing the intent the login screen started for a result makes this screen act as if
		// opened from login, which the RESULT_OK check below depends on.
		String code = start(shadowOf(login).getNextStartedActivityForResult().intent, phone);

		// Setting curNum to 1 through reflection cuts the running countdown short, so the wait
		// below sees the button return to its first label and become enabled again.
		Field curNum = RegisterActivity.class.getDeclaredField("curNum");
		curNum.setAccessible(true);
		curNum.setInt(register, 1);
		Button getCode = register.findViewById(R.id.register_get_code);
		waitFor(() -> "获取验证码".equals(getCode.getText().toString()));
		assertTrue(getCode.isEnabled());

		fill(code, "abc123", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您有推荐人吗？", ((TextView) dialog.findViewById(R.id.book_detail_dialog_text)).getText().toString());
		// Answering no registers without a referrer; the screen then finishes with RESULT_OK and
		// starts AttastationActivity flagged as coming from registration.
		dialog.findViewById(R.id.book_detail_dialog_btn_cancel).performClick();
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(AttastationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromRegist", false));
		// Registration also logs the user in locally, storing the new phone number in the login
		// preferences.
		LoginSpUtils sp = new LoginSpUtils(register);
		assertTrue(sp.isLogin());
		assertEquals(phone, sp.getUserInfo().getPhoneNumber());

		JSONObject logon = new JSONObject();
		logon.put("phoneNumber", phone);
		// Logon takes the password as Base64Utils.getEncodedMD5String of the plain text, so the
		// expected resultCode here shows the password chosen at registration was saved.
		logon.put("password", Base64Utils.getEncodedMD5String("abc123"));
		assertEquals("000000", call("Logon", "", logon).getJSONObject("head").getString("resultCode"));
	}

	@Test
	public void referrerIsAskedForCheckedAndKept() {
		String inviter = newPhone();
		String inviterToken = logInNewUser(inviter).getToken();
		String code = start(new Intent(), newPhone());

		fill(code, "abc123", "");
		// Answering yes closes the dialog and keeps the screen open, so a referrer can be typed
		// before trying again.
		ShadowDialog.getLatestDialog().findViewById(R.id.book_detail_dialog_btn_sure).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(register.isFinishing());

		// A seven-digit referrer fails the screen's referrer phone check and only a toast appears.
		fill(code, "abc123", "1380013");
		assertEquals("推荐人手机格式不正确", ShadowToast.getTextOfLatestToast());
		fill(code, "abc123", inviter);
		waitFor(register::isFinishing);
		JSONObject page = new JSONObject();
		page.put("pageNum", "1");
		// The inviter's InvitationList now counts one invitation, showing the referrer was stored
		// with the new account.
		assertEquals("1", call("InvitationList", inviterToken, page).getJSONObject("response").getString("invitationNumber"));
	}

	@Test
	public void wrongInputIsRefused() {
		String used = newPhone();
		logInNewUser(used);
		String code = start(new Intent(), newPhone());
		CheckBox agree = register.findViewById(R.id.register_user_protocol_checkbox);
		fill(code, "abc123", "");
		// The register button follows the agreement checkbox: unchecking disables it, editing a
		// field does not re-enable it, and checking it again does.
		assertTrue(register.findViewById(R.id.register_ok).isEnabled());
		agree.setChecked(false);
		assertFalse(register.findViewById(R.id.register_ok).isEnabled());
		type(R.id.register_edit_password, "abc123");
		assertFalse(register.findViewById(R.id.register_ok).isEnabled());
		agree.setChecked(true);
		assertTrue(register.findViewById(R.id.register_ok).isEnabled());

		// A three-character code is refused by the screen itself with a toast.
		fill("123", "abc123", "");
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		fill(code, "abc12", "");
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		// Picks a code that always differs from the real one: if the real code is 000000 it types
		// 111111, otherwise 000000, so the rejection comes back from the server and the screen
		// stays open.
		fill(code.equals("000000") ? "111111" : "000000", "abc123", used);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());

		// With the phone switched to an already registered number, registering gets the server's
		// already-registered toast.
		type(R.id.register_edit_phone, used);
		fill(code, "abc123", used);
		waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
		// An eleven-digit number starting with 2 fails the phone format check as soon as a code is
		// requested.
		type(R.id.register_edit_phone, "23800138000");
		register.findViewById(R.id.register_get_code).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreementLinkOpensTheUserAgreement() {
		// Built directly rather than through start, since no code request is needed to reach the
		// agreement link.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.register_user_protocol).performClick();
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(UserProtocolActivity.class.getName(), next.getComponent().getClassName());
		// Starting UserProtocolActivity with the captured intent shows which page its WebView
		// loads.
		UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, next).setup().get();
		WebView web = protocol.findViewById(R.id.activity_user_protocol_webView);
		assertEquals("http://www.service-host.example/mobile/www/my/agreeissue.html", shadowOf(web).getLastLoadedUrl());
	}
}
