/*
 * Covers real-name verification in AttastationActivity and the AttastationSuccessActivity screen
 * that follows it. open passes isFromRegist, which chooses between two info texts. commit fills in
 * the name and ID and taps commit. The outcome is checked in the UI, in LoginSpUtils and on the
 * server through QueryUserInfo. The success screen's texts and its button's target depend on its
 * int type extra.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AttastationActivityTest extends AppTestCase {

	/** An 18-character ID number no other test uses. */
	static String idFor(String phone) {
		// With an 11-digit phone this gives 6 + 11 + 1 = 18 characters, so each new phone gives a
		// new ID and the same phone always gives the same one.
		return "110101" + phone + "X";
	}

	private static AttastationActivity open(boolean fromRegist) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttastationActivity.class);
		// isFromRegist picks which info text shows and, as the first test checks, makes the
		// success screen get type REGISTSUCCESS.
		intent.putExtra("isFromRegist", fromRegist);
		return Robolectric.buildActivity(AttastationActivity.class, intent).setup().get();
	}

	private static void commit(AttastationActivity a, String name, String id) {
		((EditText) a.findViewById(R.id.activity_attestation_name)).setText(name);
		((EditText) a.findViewById(R.id.activity_attestation_id_card)).setText(id);
		a.findViewById(R.id.activity_attastation_commit).performClick();
	}

	@Test
	public void verifyingAfterRegisteringLeadsToTheProductList() {
		String phone = newPhone();
		logInNewUser(phone);
		AttastationActivity a = open(true);
		assertEquals(View.GONE, a.findViewById(R.id.activity_attestation_text_info_1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_attestation_text_info_2).getVisibility());
		// Commit stays disabled until the agreement check box is ticked.
		assertFalse(a.findViewById(R.id.activity_attastation_commit).isEnabled());
		((CheckBox) a.findViewById(R.id.activity_attastation_check_box)).setChecked(true);
		assertTrue(a.findViewById(R.id.activity_attastation_commit).isEnabled());

		commit(a, "张三", idFor(phone));
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(new LoginSpUtils(a).isIded());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AttastationActivity.REGISTSUCCESS, next.getIntExtra("type", 0));
		// QueryUserInfo shows that the server, not only local preferences, recorded the
		// verification as isId 1.
		assertEquals("1", call("QueryUserInfo", new LoginSpUtils(a).getToken(), new Object()).getJSONObject("response").getString("isId"));

		AttastationSuccessActivity success = Robolectric.buildActivity(AttastationSuccessActivity.class, next).setup().get();
		// The exact joined text pins both the title and the button label for this type.
		assertEquals("返回\n认证\n认证成功\n进入产品列表\n", texts(success));
		success.findViewById(R.id.activity_attastation_success_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		assertTrue(success.isFinishing());
	}

	@Test
	public void wrongInputIsRefusedAndSkipCloses() {
		String used = newPhone();
		// A first user verifies with idFor(used), so the second user's later attempt with that ID
		// is refused as already verified.
		JSONObject realName = new JSONObject();
		realName.put("realName", "李四");
		realName.put("idNumber", Base64Utils.getEncodedString(idFor(used)));
		call("RealName", logInNewUser(used).getToken(), realName);
		String phone = newPhone();
		logInNewUser(phone);
		AttastationActivity a = open(false);
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_attestation_text_info_1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.activity_attestation_text_info_2).getVisibility());
		((CheckBox) a.findViewById(R.id.activity_attastation_check_box)).setChecked(true);
		commit(a, "", idFor(phone));
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		// Dropping the first character leaves 17 characters, which is refused with a toast
		// straight after the click.
		commit(a, "张三", idFor(phone).substring(1));
		assertEquals("身份证号应为18位", ShadowToast.getTextOfLatestToast());
		commit(a, "张三", idFor(used));
		waitFor(() -> "该身份证号已被认证".equals(ShadowToast.getTextOfLatestToast()));
		// A refused ID keeps the screen open and isIded false; only the jump button closes it.
		assertFalse(a.isFinishing());
		assertFalse(new LoginSpUtils(a).isIded());
		a.findViewById(R.id.activity_attastation_jump).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Taps the button at once, so the screen's next started activity is ready for the caller to
	 * check.
	 */
	private static AttastationSuccessActivity success(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttastationSuccessActivity.class);
		intent.putExtra("type", type);
		AttastationSuccessActivity a = Robolectric.buildActivity(AttastationSuccessActivity.class, intent).setup().get();
		a.findViewById(R.id.activity_attastation_success_btn).performClick();
		return a;
	}

	@Test
	public void successScreenFollowsItsType() {
		AttastationSuccessActivity verified = success(AttastationActivity.ATTASTATIONSUCCESS);
		assertEquals("返回\n认证\n认证成功\n去提款\n", texts(verified));
		assertEquals(DrawingsActivity.class.getName(), shadowOf(verified).getNextStartedActivity().getComponent().getClassName());
		// Type 4 shows the withdrawal texts and type 1 the report texts with a visible second
		// line; both buttons lead to MainActivity.
		AttastationSuccessActivity drawn = success(4);
		assertEquals("返回\n提款\n提款申请成功\n返回首页\n", texts(drawn));
		assertEquals(MainActivity.class.getName(), shadowOf(drawn).getNextStartedActivity().getComponent().getClassName());
		AttastationSuccessActivity reported = success(1);
		assertEquals(View.VISIBLE, reported.findViewById(R.id.activity_attastation_success_second_text).getVisibility());
		assertTrue(texts(reported).startsWith("返回\n我要报单\n提交成功\n"));
		assertTrue(texts(reported).endsWith("返回首页\n"));
		assertEquals(MainActivity.class.getName(), shadowOf(reported).getNextStartedActivity().getComponent().getClassName());
	}
}
