/*
 * Tests MyMessageActivity's message list against the stub server. A new user starts with one
 * message, and each friend registered with the user's phone as invitation code adds another.
 * Tapping a row marks it read: the title turns from black to gray and the server's states becomes
 * "1". Swiping a row left shows a 删除 button that deletes it, and the header button marks all
 * messages read. One test checks that replies handled after the list changed still act on the
 * message they were sent for; another checks that a message already deleted on the server shows an
 * error toast. serverMessages reads the server's list directly for comparison.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

public class MyMessageActivityTest extends AppTestCase {

	/** Registers a friend invited by the phone; the stand-in sends the inviter a message. Returns the friend's token. */
	static String registerInvitee(String inviterPhone) {
		String phone = newPhone();
		JSONObject sms = new JSONObject();
		sms.put("phoneNumber", phone);
		// The SMS code must be requested before StubServer.lastSmsCode can return it for this
		// phone.
		call("QueryVerifyMessageCode", "", sms);
		JSONObject register = new JSONObject();
		register.put("phoneNumber", phone);
		// The password is sent as Base64Utils' encoded MD5 form.
		register.put("password", Base64Utils.getEncodedMD5String("abc123"));
		register.put("verificationCode", StubServer.lastSmsCode(phone));
		register.put("invitationCode", inviterPhone);
		return call("Register", "", register).getJSONObject("response").getString("token");
	}

	private static JSONArray serverMessages(LoginSpUtils sp) {
		return call("QueryMessageList", sp.getToken(), new JSONObject()).getJSONObject("response").getJSONArray("messageList");
	}

	private static View row(ListView list, int position) {
		// Turns an adapter position into a child index by subtracting the first visible position.
		// It gives null for a row off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static TextView find(View view, String text) {
		// contentEquals compares the text's characters, so styled CharSequences match too.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void swipeLeft(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		// Starts 10 px inside the list's right edge at the row's centre and drags 200 px left in
		// two moves.
		float x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
	}

	@Test
	public void listReadOneSwipeDeleteAndReadAll() {
		String phone = newPhone();
		LoginSpUtils sp = logInNewUser(phone);
		registerInvitee(phone);
		registerInvitee(phone);
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.activity_my_collect_sListView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		String shown = texts(activity);
		assertTrue(shown, shown.contains("邀请成功"));
		assertTrue(shown, shown.contains("欢迎加入本平台"));

		TextView title = row(list, 0).findViewById(R.id.my_message_list_item_title);
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		// The tap marks message 0 read on the server first, then its title turns gray.
		list.performItemClick(row(list, 0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "1".equals(serverMessages(sp).getJSONObject(0).getString("states")));
		waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.my_message_list_item_title)).getCurrentTextColor() == Color.GRAY);

		// The id is read before the delete so that its absence can be checked afterwards.
		String secondId = serverMessages(sp).getJSONObject(1).getString("messageId");
		swipeLeft(list, row(list, 1));
		assertTrue(row(list, 1).getScrollX() > 0);
		find(row(list, 1), "删除").performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		JSONArray left = serverMessages(sp);
		assertEquals(2, left.size());
		assertFalse(left.toJSONString().contains(secondId));

		activity.findViewById(R.id.header_right).performClick();
		// After mark-all, the message now at index 1, unread until then, must read "1".
		waitFor(() -> "1".equals(serverMessages(sp).getJSONObject(1).getString("states")));
		waitFor(() -> ((TextView) row(list, 1).findViewById(R.id.my_message_list_item_title)).getCurrentTextColor() == Color.GRAY);
	}

	/** Waits until the stand-in shows the change, and a little for its reply, without running the app's main looper. */
	private static void onServer(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms up to 500 times (about 10 s), then sleeps 200 ms, and never runs the
		// main looper. Replies therefore queue up and are handled only by the next waitFor.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
	}

	@Test
	public void repliesThatComeAfterTheListChangedActOnTheirOwnMessage() throws Exception {
		String phone = newPhone();
		LoginSpUtils sp = logInNewUser(phone);
		registerInvitee(phone);
		registerInvitee(phone);
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.activity_my_collect_sListView);
		waitFor(() -> list.getAdapter().getCount() == 3);

		// Row 1 is deleted and row 2 tapped before either reply is handled. The read reply must
		// still turn the tapped message gray once it sits at position 1.
		swipeLeft(list, row(list, 1));
		find(row(list, 1), "删除").performClick();
		onServer(() -> serverMessages(sp).size() == 2);
		list.performItemClick(row(list, 2), 2, 0);
		onServer(() -> "1".equals(serverMessages(sp).getJSONObject(1).getString("states")));
		waitFor(() -> list.getAdapter().getCount() == 2
				&& ((TextView) row(list, 1).findViewById(R.id.my_message_list_item_title)).getCurrentTextColor() == Color.GRAY);

		swipeLeft(list, row(list, 0));
		find(row(list, 0), "删除").performClick();
		onServer(() -> serverMessages(sp).size() == 1);
		// Row 1 is still shown because the first delete's reply hasn't run, and each reply must
		// remove its own message.
		swipeLeft(list, row(list, 1));
		find(row(list, 1), "删除").performClick();
		onServer(() -> serverMessages(sp).isEmpty());
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void aMessageGoneFromTheServerShowsItsError() {
		LoginSpUtils sp = logInNewUser(newPhone());
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.activity_my_collect_sListView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		JSONObject gone = new JSONObject();
		gone.put("messageId", serverMessages(sp).getJSONObject(0).getString("messageId"));
		// The message is deleted on the server only, so the app still lists it.
		call("DeleteMessage", sp.getToken(), gone);

		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> "消息不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// Resetting the toasts means the second wait can only pass on a new toast from the delete.
		// The row must stay.
		ShadowToast.reset();
		swipeLeft(list, row(list, 0));
		find(row(list, 0), "删除").performClick();
		waitFor(() -> "消息不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, list.getAdapter().getCount());
	}
}
