/*
 * Drives the third tab of MainActivity under Robolectric and checks what it shows for a freshly
 * logged-in user and how its withdraw and verify buttons react. Each test builds the activity with
 * myTab. Between checks it changes the account's state through AppTestCase and
 * DrawingsActivityTest helpers. It then runs controller.pause().resume() so the tab loads its data
 * again, and polls with waitFor because the figures arrive asynchronously. The text and icon
 * helpers read a TextView's string and the resource id that the message icon's drawable was
 * created from.
 */
package com.meltabex.xmqq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.AttastationActivity;
import com.meltabex.xmqq.activity.BindingCardActivity;
import com.meltabex.xmqq.activity.DrawingsActivity;
import com.meltabex.xmqq.activity.DrawingsActivityTest;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ThirdFragmentTest extends AppTestCase {

	/**
	 * Runs after every test and removes the stub.reviewMillis system property, so a value set
	 * while one test runs does not carry into the next.
	 */
	@After
	public void normalReview() {
		System.clearProperty("stub.reviewMillis");
	}

	/**
	 * setup() takes MainActivity through create, start and resume before the tab is clicked. The
	 * controller is returned rather than the activity so that tests can later pause and resume it.
	 */
	static ActivityController<MainActivity> myTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.activity_main_tab_3).performClick();
		return controller;
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The drawable's shadow reports the resource the drawable was created from, so the message
	 * icon can be compared with R.drawable ids.
	 */
	static int icon(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.fragment_third_page_message)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheUserAndTheirMoneyAndRefreshesOnEachReturn() {
		String phone = newPhone();
		LoginSpUtils sp = logInNewUser(phone);
		DrawingsActivityTest.report(sp);
		ActivityController<MainActivity> controller = myTab();
		MainActivity main = controller.get();
		// The figures load asynchronously, so the test polls until the reported 8,000 appears in
		// the get_soon field before it checks the other fields.
		waitFor(() -> text(main, R.id.fragment_third_page_get_soon).equals("8,000.00"));
		assertEquals(phone, text(main, R.id.fragment_third_page_phone));
		assertEquals("新用户", text(main, R.id.fragment_third_page_new_user));
		assertEquals("0.00", text(main, R.id.fragment_third_page_total_money));
		assertEquals("0.00", text(main, R.id.fragment_third_page_can_get));
		// Before ReadMessageAll the icon must be ic_have_message; after that call and a resume it
		// must be ic_message.
		assertEquals(R.drawable.ic_have_message, icon(main));
		TextView validate = main.findViewById(R.id.fragment_third_page_validate);
		assertTrue(validate.isEnabled());
		validate.performClick();
		Intent toVerify = shadowOf(main).getNextStartedActivity();
		assertEquals(AttastationActivity.class.getName(), toVerify.getComponent().getClassName());
		// Passing true as the default makes the assertion fail when the extra is missing, not only
		// when it is true.
		assertFalse(toVerify.getBooleanExtra("isFromRegist", true));
		verify(sp, "孙小八");
		// Hands RESULT_OK back as if the verification screen had finished; the button must then
		// read 已认证 and be disabled.
		shadowOf(main).receiveResult(toVerify, Activity.RESULT_OK, null);
		assertEquals("已认证", validate.getText().toString());
		assertFalse(validate.isEnabled());

		call("ReadMessageAll", sp.getToken(), new JSONObject());
		DrawingsActivityTest.payAtOnce();
		// Pausing and resuming makes the tab fetch again; after payAtOnce the 8,000 leaves
		// get_soon and shows in total_money and can_get.
		controller.pause().resume();
		waitFor(() -> text(main, R.id.fragment_third_page_total_money).equals("8,000.00"));
		assertEquals("孙小八", text(main, R.id.fragment_third_page_new_user));
		assertEquals("0.00", text(main, R.id.fragment_third_page_get_soon));
		assertEquals("8,000.00", text(main, R.id.fragment_third_page_can_get));
		assertEquals(R.drawable.ic_message, icon(main));
	}

	@Test
	public void withdrawButtonFollowsTheMoneyAndTheBankCardState() {
		LoginSpUtils sp = logInNewUser(newPhone());
		ActivityController<MainActivity> controller = myTab();
		MainActivity main = controller.get();
		// Waiting for 0.00 in can_get makes sure the first load has finished, so the click sees no
		// withdrawable money and only shows a toast.
		waitFor(() -> text(main, R.id.fragment_third_page_can_get).equals("0.00"));
		main.findViewById(R.id.fragment_third_page_get_money).performClick();
		assertEquals("您暂无可提现金额", ShadowToast.getTextOfLatestToast());

		DrawingsActivityTest.report(sp);
		DrawingsActivityTest.payAtOnce();
		controller.pause().resume();
		waitFor(() -> text(main, R.id.fragment_third_page_can_get).equals("8,000.00"));
		main.findViewById(R.id.fragment_third_page_get_money).performClick();
		// With money but no bank card bound, the button opens BindingCardActivity instead of a
		// toast.
		assertEquals(BindingCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		verify(sp, "周九");
		DrawingsActivityTest.bindCard(sp, null);
		main.findViewById(R.id.fragment_third_page_get_money).performClick();
		// Right after bindCard the card still blocks withdrawal, and only a toast is shown.
		assertEquals("银行卡正在认证当中，暂不可提款", ShadowToast.getTextOfLatestToast());

		JSONObject pass = new JSONObject();
		pass.put("setPayPassWord", Base64Utils.getEncodedMD5String("123456"));
		call("BindingBankCardPayPass", sp.getToken(), pass);
		controller.pause().resume();
		// The click waits until the stored binding state reads CF1, which the reload after the
		// pay-password call is expected to set; only then does the button open DrawingsActivity.
		waitFor(() -> "CF1".equals(sp.getBindingBankState()));
		main.findViewById(R.id.fragment_third_page_get_money).performClick();
		assertEquals(DrawingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
