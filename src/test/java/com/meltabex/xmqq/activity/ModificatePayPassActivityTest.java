/*
 * Tests changing and resetting the pay password of a verified user whose card is bound with pay
 * password 123456. Setup runs through bindCard, which stores the user's phone and token in fields
 * for the later server checks. The change is tried from the info screen and with invalid input.
 * The forgotten-password path runs through two reset screens, whose results are passed back by
 * hand until every screen has closed. Each test ends by asking the server which pay password it
 * now holds.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.Base64Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ModificatePayPassActivityTest extends AppTestCase {

	/**
	 * Set by bindCard and read later for the identity number, the SMS code lookup and
	 * serverPayPasswordIs.
	 */
	private String phone;
	private String token;

	/**
	 * Creates a fresh logged-in user, verifies them, and binds MyBaseInfoActivityTest.CARD with
	 * pay password 123456.
	 */
	private void bindCard() {
		phone = newPhone();
		LoginSpUtils sp = logInNewUser(phone);
		token = sp.getToken();
		verify(sp, "张三");
		MyBaseInfoActivityTest.bindCard(token, phone, "123456");
	}

	/**
	 * Asks the server to change the pay password from the given value to the same value. This
	 * succeeds only if the value is the current password, and it leaves the password unchanged.
	 */
	private boolean serverPayPasswordIs(String password) {
		JSONObject change = new JSONObject();
		change.put("oldPassword", Base64Utils.getEncodedMD5String(password));
		change.put("password", Base64Utils.getEncodedMD5String(password));
		return "000000".equals(call("ChangePaymentPassword", token, change).getJSONObject("head").getString("resultCode"));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void change(ModificatePayPassActivity a, String old, String password, String again) {
		type(a, R.id.modified_pay_password_old, old);
		type(a, R.id.modified_pay_password_new, password);
		type(a, R.id.modified_pay_password_sure, again);
		a.findViewById(R.id.modified_pay_password_ok).performClick();
	}

	@Test
	public void changingThePayPasswordFromMyInfo() {
		bindCard();
		MyBaseInfoActivity info = Robolectric.buildActivity(MyBaseInfoActivity.class).setup().get();
		info.findViewById(R.id.my_base_info_paypass).performClick();
		// The info screen starts the pay password screen without asking for a result, so its
		// intent comes from getNextStartedActivity.
		ModificatePayPassActivity a = Robolectric.buildActivity(ModificatePayPassActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		change(a, "123456", "654321", "654321");
		waitFor(a::isFinishing);
		assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(serverPayPasswordIs("654321"));
	}

	@Test
	public void wrongInputIsRefused() {
		bindCard();
		ModificatePayPassActivity a = Robolectric.buildActivity(ModificatePayPassActivity.class).setup().get();
		// With the confirmation empty, OK stays disabled.
		change(a, "123456", "654321", "");
		assertFalse(a.findViewById(R.id.modified_pay_password_ok).isEnabled());
		// A mismatched confirmation is refused locally, before any server call.
		change(a, "123456", "654321", "654320");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// A wrong old password is checked by the server, so the toast is awaited.
		change(a, "123450", "654321", "654321");
		waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The four-digit password's toast is also awaited rather than asserted right after the
		// click.
		change(a, "123456", "5566", "5566");
		waitFor(() -> "支付密码必须为6位数字".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// Every attempt above was refused, so the server still holds 123456.
		assertTrue(serverPayPasswordIs("123456"));
	}

	@Test
	public void forgottenPayPasswordIsResetInTwoSteps() {
		bindCard();
		ModificatePayPassActivity a = Robolectric.buildActivity(ModificatePayPassActivity.class).setup().get();
		// The forgot link starts step one for a result so the final success can close this screen
		// too.
		a.findViewById(R.id.modified_pay_password_forget).performClick();
		Intent oneIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		ResetPayPassOneActivity one = Robolectric.buildActivity(ResetPayPassOneActivity.class, oneIntent).setup().get();
		type(one, R.id.reset1_id, AttastationActivityTest.idFor(phone));
		// This card number differs from CARD only in its last digit, so step one gets the card
		// mismatch toast from the server.
		type(one, R.id.reset1_bankcard, "6222020200112233446");
		type(one, R.id.reset1_phone, phone);
		Button getCode = one.findViewById(R.id.reset1_get_code);
		getCode.performClick();
		// A button text ending in "s" shows the countdown has started after the code was sent.
		// During it the button is disabled, and OK stays disabled until a code is typed.
		waitFor(() -> getCode.getText().toString().endsWith("s"));
		assertFalse(getCode.isEnabled());
		assertFalse(one.findViewById(R.id.reset1_ok).isEnabled());
		type(one, R.id.reset1_code, StubServer.lastSmsCode(phone));
		one.findViewById(R.id.reset1_ok).performClick();
		waitFor(() -> "银行卡号与绑定的银行卡不符".equals(ShadowToast.getTextOfLatestToast()));
		type(one, R.id.reset1_bankcard, MyBaseInfoActivityTest.CARD);
		one.findViewById(R.id.reset1_ok).performClick();
		// Step two starts only after the server reply. peek does not consume the start, so the get
		// on the next line still returns it.
		waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null);
		Intent twoIntent = shadowOf(one).getNextStartedActivityForResult().intent;
		assertEquals(ResetPayPassTwoActivity.class.getName(), twoIntent.getComponent().getClassName());

		ResetPayPassTwoActivity two = Robolectric.buildActivity(ResetPayPassTwoActivity.class, twoIntent).setup().get();
		type(two, R.id.reset2_new_password, "888888");
		// A mismatched confirmation is refused locally, while the four-digit password below needs
		// waitFor.
		type(two, R.id.reset2_confirm_password, "888889");
		two.findViewById(R.id.reset2_ok).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(two, R.id.reset2_new_password, "5566");
		type(two, R.id.reset2_confirm_password, "5566");
		two.findViewById(R.id.reset2_ok).performClick();
		waitFor(() -> "支付密码必须为6位数字".equals(ShadowToast.getTextOfLatestToast()));
		type(two, R.id.reset2_new_password, "888888");
		type(two, R.id.reset2_confirm_password, "888888");
		two.findViewById(R.id.reset2_ok).performClick();
		waitFor(two::isFinishing);
		assertEquals("重置支付密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
		// Step two's RESULT_OK finishes step one, and step one's result then finishes the change
		// screen. Each result is delivered by hand.
		shadowOf(one).receiveResult(twoIntent, Activity.RESULT_OK, null);
		assertTrue(one.isFinishing());
		shadowOf(a).receiveResult(oneIntent, shadowOf(one).getResultCode(), null);
		assertTrue(a.isFinishing());
		assertTrue(serverPayPasswordIs("888888"));
	}
}
