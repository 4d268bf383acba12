/*
 * Tests the base info screen, which shows the server's account state with masked values and opens
 * a different screen for each row. The verified, card-bound case checks masking and disabled rows.
 * The new-user case checks that the rows lead to verification and card binding, and that after a
 * card is submitted without a pay password a pause and resume shows it as under review. The
 * bindCard helper and CARD are also used by the pay password tests.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.Base64Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class MyBaseInfoActivityTest extends AppTestCase {

	/**
	 * Also used by the pay password reset test, which submits this number as the correct bound
	 * card.
	 */
	static final String CARD = "6222020200112233445";

	/** Submits the card; with a pay password also sets it, which binds the card. */
	static void bindCard(String token, String phone, String payPassword) {
		JSONObject sms = new JSONObject();
		sms.put("phoneNumber", phone);
		call("QueryVerifyMessageCode", "", sms);
		JSONObject card = new JSONObject();
		card.put("bankId", "B01");
		card.put("cardNumber", CARD);
		card.put("phoneNumber", phone);
		card.put("verificationCode", StubServer.lastSmsCode(phone));
		// The submission's result code is not checked here.
		call("SubmitBankCard", token, card);
		if (payPassword != null) {
			JSONObject pass = new JSONObject();
			pass.put("setPayPassWord", Base64Utils.getEncodedMD5String(payPassword));
			call("BindingBankCardPayPass", token, pass);
		}
	}

	/**
	 * Clicks a row and returns the class started. getNextStartedActivity consumes the start, so
	 * each call sees only its own click.
	 */
	private static String started(MyBaseInfoActivity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(MyBaseInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServersStateAndOpensEachRow() {
		String phone = newPhone();
		LoginSpUtils sp = logInNewUser(phone);
		String token = sp.getToken();
		verify(sp, "张丽丽");
		bindCard(token, phone, "123456");
		MyBaseInfoActivity a = Robolectric.buildActivity(MyBaseInfoActivity.class).setup().get();
		// The state loads after the screen starts, so the test waits for the verified label before
		// checking the other fields.
		waitFor(() -> text(a, R.id.my_base_info_acc_state).equals("已认证"));
		// The phone shows its first three digits, four stars, then everything from the eighth
		// character on.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(a, R.id.my_base_info_phonenumber));
		// A three-character name shows with its middle character starred.
		assertEquals("张*丽", text(a, R.id.my_base_info_name));
		// CARD shows with its first four and last six digits kept and stars in between.
		assertEquals("6222********233445", text(a, R.id.my_base_info_bank_card));
		// Once a card is bound, its row is disabled and the arrow is hidden.
		assertFalse(a.findViewById(R.id.my_base_info_bank).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.my_base_info_bank_arraw).getVisibility());

		// With the account verified, the real-name row starts nothing.
		a.findViewById(R.id.my_base_info_realName_layout).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(ModificatePhoneActivity.class.getName(), started(a, R.id.my_base_info_phone));
		assertEquals(ModificatePayPassActivity.class.getName(), started(a, R.id.my_base_info_paypass));
		// The login password screen is started for a result, so it is read with
		// getNextStartedActivityForResult instead of the started helper.
		a.findViewById(R.id.my_base_info_loginpass).performClick();
		assertEquals(ModificateLoginPassActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(AccountStateActivity.class.getName(), started(a, R.id.my_base_info_state));

		AccountStateActivity state = Robolectric.buildActivity(AccountStateActivity.class).setup().get();
		assertEquals("张丽丽", ((TextView) state.findViewById(R.id.account_state_name)).getText().toString());
		// The identity number shown must equal AttastationActivityTest.idFor for this phone.
		assertEquals(AttastationActivityTest.idFor(phone), ((TextView) state.findViewById(R.id.account_state_id)).getText().toString());
		state.findViewById(R.id.account_state_ok).performClick();
		assertTrue(state.isFinishing());
	}

	@Test
	public void unverifiedAndPendingStates() {
		String phone = newPhone();
		LoginSpUtils sp = logInNewUser(phone);
		String token = sp.getToken();
		// The controller is kept so the screen can be paused and resumed after the server state
		// changes.
		ActivityController<MyBaseInfoActivity> c = Robolectric.buildActivity(MyBaseInfoActivity.class).setup();
		MyBaseInfoActivity a = c.get();
		// A brand-new user has no card and no verification, so the screen shows the no-card and
		// unverified labels and keeps the bank arrow visible.
		waitFor(() -> text(a, R.id.my_base_info_bank_card).equals("未绑卡"));
		assertEquals("未认证", text(a, R.id.my_base_info_acc_state));
		assertEquals("未认证", text(a, R.id.my_base_info_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.my_base_info_bank_arraw).getVisibility());
		// Both the real-name and state rows lead to verification while unverified.
		assertEquals(AttastationActivity.class.getName(), started(a, R.id.my_base_info_realName_layout));
		assertEquals(AttastationActivity.class.getName(), started(a, R.id.my_base_info_state));
		assertEquals(BindingCardActivity.class.getName(), started(a, R.id.my_base_info_bank));

		verify(sp, "张三");
		// Passing null skips the pay password, so the card is submitted but not bound.
		bindCard(token, phone, null);
		// Pause and resume make the screen load again, and the card row then shows it under review
		// and disabled.
		c.pause().resume();
		waitFor(() -> text(a, R.id.my_base_info_bank_card).equals("审核中"));
		assertFalse(a.findViewById(R.id.my_base_info_bank).isEnabled());
		assertEquals("已认证", text(a, R.id.my_base_info_acc_state));
	}
}
