/*
 * Tests card binding from BindingCardActivity through ChooseBankActivity and
 * BindingSetPassActivity. It uses DrawingsActivityTest's helpers to give the user money and
 * StubServer.lastSmsCode to read the codes the server sent. A user with money goes on to
 * DrawingsActivity and withdraws everything. A user without money stops after setting the pay
 * password; that test also covers the local input checks and the server refusing an unverified
 * user. Card state is read both from LoginSpUtils and from the refreshed user info.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class BindingCardActivityTest extends AppTestCase {

	/**
	 * Removes the stub.reviewMillis system property after every test, so no test leaves it set for
	 * the next.
	 */
	@After
	public void normalReview() {
		System.clearProperty("stub.reviewMillis");
	}

	@Test
	public void bindsACardOfTheChosenBankSetsThePayPasswordAndGoesOnToWithdraw() {
		LoginSpUtils sp = logInNewUser(newPhone());
		verify(sp, "赵六");
		// Reporting, paying at once and refreshing leave 8000.00 withdrawable, which the bind
		// screen shows.
		DrawingsActivityTest.report(sp);
		DrawingsActivityTest.payAtOnce();
		DrawingsActivityTest.refresh(sp);
		BindingCardActivity bind = Robolectric.buildActivity(BindingCardActivity.class).setup().get();
		assertTrue(texts(bind), texts(bind).contains("可提现金额8000.00元"));

		bind.findViewById(R.id.activity_binging_card_choose_bank).performClick();
		ShadowActivity.IntentForResult toBanks = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(ChooseBankActivity.class.getName(), toBanks.intent.getComponent().getClassName());
		ChooseBankActivity banks = Robolectric.buildActivity(ChooseBankActivity.class, toBanks.intent).setup().get();
		ListView list = banks.findViewById(R.id.activity_choose_bank_listview);
		waitFor(() -> list.getAdapter().getCount() > 2);
		// populateItems makes the list create its rows so their texts can be read.
		shadowOf(list).populateItems();
		assertTrue(texts(list), texts(list).startsWith("中国工商银行\n中国农业银行\n中国银行\n"));
		// Position 1 is the second bank, which comes back with bankId B02.
		shadowOf(list).performItemClick(1);
		assertTrue(banks.isFinishing());
		Intent chosen = shadowOf(banks).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
		assertEquals("B02", chosen.getStringExtra("bankId"));
		shadowOf(bind).receiveResult(toBanks.intent, Activity.RESULT_OK, chosen);
		assertTrue(texts(bind), texts(bind).contains("中国农业银行"));

		String bankPhone = newPhone();
		((EditText) bind.findViewById(R.id.activity_binging_card_number)).setText("6228480402564890018");
		((EditText) bind.findViewById(R.id.activity_binging_card_phone)).setText(bankPhone);
		bind.findViewById(R.id.activity_binging_card_get_code).performClick();
		waitFor(() -> StubServer.lastSmsCode(bankPhone) != null);
		EditText code = bind.findViewById(R.id.activity_binging_card_code);
		// Types a code that is surely wrong, 111111 if the sent code happens to be 000000 and
		// 000000 otherwise, to get the wrong-code toast first.
		code.setText("000000".equals(StubServer.lastSmsCode(bankPhone)) ? "111111" : "000000");
		assertTrue(bind.findViewById(R.id.activity_binding_card_commit).isEnabled());
		bind.findViewById(R.id.activity_binding_card_commit).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(StubServer.lastSmsCode(bankPhone));
		bind.findViewById(R.id.activity_binding_card_commit).performClick();
		waitFor(bind::isFinishing);
		Intent toPass = shadowOf(bind).getNextStartedActivity();
		assertEquals(BindingSetPassActivity.class.getName(), toPass.getComponent().getClassName());
		// Once the card is bound the server reports CF2; after the pay password is set,
		// LoginSpUtils holds CF1.
		assertEquals("CF2", DrawingsActivityTest.refresh(sp).getBankCardState());

		BindingSetPassActivity setPass = Robolectric.buildActivity(BindingSetPassActivity.class, toPass).setup().get();
		EditText pass = setPass.findViewById(R.id.activity_binging_card_set_pass_pass);
		EditText confirm = setPass.findViewById(R.id.activity_binging_card_set_pass_confirmPass);
		// 13579 has only 5 digits and is refused for length; 135790 against the old confirmation
		// is refused as a mismatch.
		pass.setText("13579");
		confirm.setText("13579");
		setPass.findViewById(R.id.activity_binding_card_set_pass_commit).performClick();
		assertEquals("密码必须为6位数字", ShadowToast.getTextOfLatestToast());
		pass.setText("135790");
		setPass.findViewById(R.id.activity_binding_card_set_pass_commit).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		confirm.setText("135790");
		setPass.findViewById(R.id.activity_binding_card_set_pass_commit).performClick();
		waitFor(setPass::isFinishing);
		assertEquals("CF1", sp.getBindingBankState());
		Intent toDraw = shadowOf(setPass).getNextStartedActivity();
		assertEquals(DrawingsActivity.class.getName(), toDraw.getComponent().getClassName());

		DrawingsActivity draw = Robolectric.buildActivity(DrawingsActivity.class, toDraw).setup().get();
		waitFor(() -> texts(draw).contains("尾号0018"));
		((EditText) draw.findViewById(R.id.activity_drawing_pay_pass_edit)).setText("135790");
		draw.findViewById(R.id.activity_drawing_commit).performClick();
		waitFor(draw::isFinishing);
		// Withdrawing with the new pay password leaves 0.00.
		assertEquals("0.00", DrawingsActivityTest.refresh(sp).getDeMoney());
	}

	@Test
	public void withoutMoneyTheBoundCardEndsTheJobAndUnverifiedUsersAreRefused() {
		LoginSpUtils sp = logInNewUser(newPhone());
		BindingCardActivity bind = Robolectric.buildActivity(BindingCardActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.activity_binging_card_phone)).setText("1381234567");
		assertFalse(bind.findViewById(R.id.activity_binging_card_get_code).isEnabled());
		((EditText) bind.findViewById(R.id.activity_binging_card_number)).setText("6216610200016587010");
		((EditText) bind.findViewById(R.id.activity_binging_card_code)).setText("123456");
		// Delivers a bank straight to onActivityResult with request code 105 instead of going
		// through the bank list.
		bind.onActivityResult(105, Activity.RESULT_OK, new Intent().putExtra("bank", "中国银行").putExtra("bankId", "B03"));
		assertTrue(bind.findViewById(R.id.activity_binding_card_commit).isEnabled());
		bind.findViewById(R.id.activity_binding_card_commit).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		String phone = sp.getUserInfo().getPhoneNumber();
		((EditText) bind.findViewById(R.id.activity_binging_card_phone)).setText(phone);
		bind.findViewById(R.id.activity_binding_card_commit).performClick();
		// With the user's own phone the local checks pass, but the server refuses an unverified
		// user.
		waitFor(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));

		verify(sp, "钱七");
		// The code kept from registration lets the wait notice when a new code has been sent.
		String registered = StubServer.lastSmsCode(phone);
		bind.findViewById(R.id.activity_binging_card_get_code).performClick();
		waitFor(() -> !registered.equals(StubServer.lastSmsCode(phone)));
		((EditText) bind.findViewById(R.id.activity_binging_card_code)).setText(StubServer.lastSmsCode(phone));
		bind.findViewById(R.id.activity_binding_card_commit).performClick();
		waitFor(bind::isFinishing);
		Intent toPass = shadowOf(bind).getNextStartedActivity();
		BindingSetPassActivity setPass = Robolectric.buildActivity(BindingSetPassActivity.class, toPass).setup().get();
		((EditText) setPass.findViewById(R.id.activity_binging_card_set_pass_pass)).setText("246810");
		((EditText) setPass.findViewById(R.id.activity_binging_card_set_pass_confirmPass)).setText("246810");
		setPass.findViewById(R.id.activity_binding_card_set_pass_commit).performClick();
		waitFor(setPass::isFinishing);
		// Without money the password screen starts nothing next, and the card state becomes CF1.
		assertNull(shadowOf(setPass).getNextStartedActivity());
		assertEquals("CF1", DrawingsActivityTest.refresh(sp).getBankCardState());
	}
}
