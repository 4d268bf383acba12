/*
 * Checks screens that no other test starts: each is looked up in the manifest and then built
 * through setup. The feedback and bind-card success screens get a text check, and the success
 * button must start DrawingsActivity.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.meltabex.wxapi.WXEntryActivity;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UnstartedScreensTest extends AppTestCase {

	private static ActivityInfo declared(Class<? extends Activity> screen) throws Exception {
		// getActivityInfo throws NameNotFoundException for an activity the manifest does not
		// declare, so declared fails the test for an undeclared screen.
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
	}

	@Test
	public void feedbackAndBindCardSuccessStartAndTheButtonOpensWithdrawal() throws Exception {
		declared(OpinionFeedbackActivity.class);
		OpinionFeedbackActivity feedback = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
		assertTrue(texts(feedback).contains("意见反馈"));

		declared(BindCardSuccessActivity.class);
		BindCardSuccessActivity success = Robolectric.buildActivity(BindCardSuccessActivity.class).setup().get();
		assertTrue(texts(success).contains("绑卡成功"));
		success.findViewById(R.id.activity_binging_card_success_btn).performClick();
		assertEquals(DrawingsActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatCallbackIsOpenToWeChatAndStarts() throws Exception {
		// The WXEntryActivity declaration must be exported; setup only has to complete without
		// throwing.
		assertTrue(declared(WXEntryActivity.class).exported);
		Robolectric.buildActivity(WXEntryActivity.class).setup();
	}
}
