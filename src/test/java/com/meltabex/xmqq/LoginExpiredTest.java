/*
 * Checks that when the server stops accepting a session, the app logs the user out and opens
 * LoginActivity, whether the failing call comes from an activity, from a fragment or from the main
 * screen's third tab. expire makes the stored token stale by changing the password through a
 * direct call. logsOutAndOpensLogin then expects three things in order: the toast first, the login
 * still kept at that point, and the logout and started LoginActivity only after the looper runs
 * on.
 */
package com.meltabex.xmqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.activity.DrawingsActivity;
import com.meltabex.xmqq.activity.LoginActivity;
import com.meltabex.xmqq.activity.MyDealActivity;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginExpiredTest extends AppTestCase {

	/** The server ends the user's sessions, as a password change made elsewhere does. */
	static void expire(LoginSpUtils sp) {
		JSONObject req = new JSONObject();
		req.put("oldPassword", Base64Utils.getEncodedMD5String("abc123"));
		req.put("password", Base64Utils.getEncodedMD5String("abc456"));
		// A resultCode of 000000 counts as success, so a failed expiry stops the test here rather
		// than later as a missing toast.
		assertEquals("000000", call("ChangeLoginPassword", sp.getToken(), req).getJSONObject("head").getString("resultCode"));
	}

	static void logsOutAndOpensLogin(Activity activity, LoginSpUtils sp) {
		waitFor(() -> "登录失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sp.isLogin());
		// The login is still kept when the toast appears, so 500 ms of main-looper time is run to
		// let the delayed logout happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(sp.isLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anActivitysCallAnsweredLoginExpiredLogsOutAndOpensLogin() {
		LoginSpUtils sp = logInNewUser(newPhone());
		expire(sp);
		logsOutAndOpensLogin(Robolectric.buildActivity(DrawingsActivity.class).setup().get(), sp);
	}

	@Test
	public void aFragmentsCallAnsweredLoginExpiredLogsOutAndOpensLogin() {
		LoginSpUtils sp = logInNewUser(newPhone());
		expire(sp);
		logsOutAndOpensLogin(Robolectric.buildActivity(MyDealActivity.class).setup().get(), sp);
	}

	@Test
	public void myTabOpensLoginOnceThenGoesBackToTheHomePage() {
		String phone = newPhone();
		LoginSpUtils sp = logInNewUser(phone);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.activity_main_tab_3).performClick();
		waitFor(() -> phone.equals(((TextView) main.findViewById(R.id.fragment_third_page_phone)).getText().toString()));
		assertNull(shadowOf(main).getNextStartedActivity());

		expire(sp);
		// Pausing and resuming makes the tab reload with the stale token; each check idles 100 ms
		// because the logout follows delayed work.
		controller.pause().resume();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !sp.isLogin();
		});
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, main.getPosition());
		// Returning again moves the main screen to position 0 and starts no second LoginActivity.
		controller.pause().resume();
		waitFor(() -> main.getPosition() == 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
