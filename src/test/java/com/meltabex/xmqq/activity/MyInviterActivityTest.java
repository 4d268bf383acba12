/*
 * Tests the invitation screens (MyInviterActivity, RewardRecordActivity and InviteResultActivity)
 * for an inviter whose two friends register through MyMessageActivityTest.registerInvitee.
 * inviterWithPaidDeals sets stub.reviewMillis to 0 so that each quick order the first friend
 * submits settles at once and pays the inviter. resetReview clears the property after each test.
 * One test rewrites the server's seed shareUrl and restores it in a finally block.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.http.RequestClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class MyInviterActivityTest extends AppTestCase {

	private String inviterPhone;

	/** Logs in an inviter with two friends: the first with the given number of deals whose commission is paid. */
	private void inviterWithPaidDeals(int deals) {
		// A zero delay lets each deal's commission count as soon as it is submitted.
		System.setProperty("stub.reviewMillis", "0");
		inviterPhone = newPhone();
		logInNewUser(inviterPhone);
		String friend = MyMessageActivityTest.registerInvitee(inviterPhone);
		MyMessageActivityTest.registerInvitee(inviterPhone);
		// The friend's invitation QR code URL serves as the URL of all five images.
		String photo = call("MyInvitation", friend, new JSONObject()).getJSONObject("response").getString("qrCodeUrl");
		JSONArray images = new JSONArray();
		for (int type = 1; type <= 5; type++) {
			JSONObject image = new JSONObject();
			image.put("type", String.valueOf(type));
			image.put("imagUrl", photo);
			images.add(image);
		}
		JSONObject order = new JSONObject();
		order.put("productId", "SM0001");
		order.put("investorName", "王五");
		order.put("orderMoney", "100");
		order.put("imageArr", images);
		// Each order is 100 with the same body. Every deal adds 800.00 to the inviter's reward, so
		// 2 deals give 1600.00 and 11 give 8,800.00.
		for (int i = 0; i < deals; i++) {
			assertEquals("000000", call("SubmitQuikOrder", friend, order).getJSONObject("head").getString("resultCode"));
		}
	}

	@After
	public void resetReview() {
		System.clearProperty("stub.reviewMillis");
	}

	@Test
	public void invitationShowsRewardAndQrCodeSharesAndOpensRecordsAndResults() {
		inviterWithPaidDeals(2);
		MyInviterActivity activity = Robolectric.buildActivity(MyInviterActivity.class).setup().get();
		TextView total = activity.findViewById(R.id.my_invite_name);
		ImageView code = activity.findViewById(R.id.my_invite_code_image);
		waitFor(() -> total.getText().length() > 0 && code.getDrawable() != null);
		assertEquals("1600.00元", total.getText().toString());

		activity.findViewById(R.id.my_invite_share_btn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("注册有礼", share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("注册即送现金红包"));
		// The shared text must carry the register link with the inviter's phone number as the
		// invitation code.
		assertTrue(text, text.contains("http://www.service-host.example/AppMobile/www/share/register.html?invitationCode=" + inviterPhone));
		// The second share view must also open a chooser.
		activity.findViewById(R.id.my_invite_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.my_invite_prize).performClick();
		assertEquals(RewardRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.my_invite_result).performClick();
		assertEquals(InviteResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> seed() throws Exception {
		return (Map<String, Object>) field(System.getProperties().get("stubserver.store"), "seed");
	}

	@Test
	public void anHttpsShareUrlIsSharedAsItIs() throws Exception {
		String phone = newPhone();
		logInNewUser(phone);
		String shareUrl = (String) seed().get("shareUrl");
		// The seed shareUrl is a format string that gets the phone number. Its https form must
		// reach the shared text unchanged, after a space.
		seed().put("shareUrl", shareUrl.replace("http://", "https://"));
		try {
			MyInviterActivity activity = Robolectric.buildActivity(MyInviterActivity.class).setup().get();
			waitFor(() -> ((TextView) activity.findViewById(R.id.my_invite_name)).getText().length() > 0);
			activity.findViewById(R.id.my_invite_share_btn).performClick();
			String text = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.endsWith(" " + String.format(shareUrl.replace("http://", "https://"), phone)));
		} finally {
			seed().put("shareUrl", shareUrl);
		}
	}

	/** Drags the list down (dy > 0) or up and lets go. */
	private static void pull(View list, float dy) {
		// Spreads dy over 40 moves, so -400 moves up 10 px every 10 ms.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void rewardRecordsPageUpAndRefreshDown() {
		inviterWithPaidDeals(11);
		RewardRecordActivity activity = Robolectric.buildActivity(RewardRecordActivity.class).setup().get();
		PullToRefreshListView list = activity.findViewById(R.id.reward_record_listview);
		ListView rows = list.getRefreshableView();
		// Header and footer rows are subtracted from every count below.
		int extra = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
		waitFor(() -> rows.getAdapter().getCount() - extra == 10);
		// The total covers all 11 deals, although the first page loads only ten records.
		assertEquals("分红累计：8,800.00元", ((TextView) activity.findViewById(R.id.reward_record_total)).getText().toString());
		String shown = texts(activity);
		assertTrue(shown, shown.contains("明泽成长一期私募证券投资基金"));
		assertTrue(shown, shown.contains("800.00元"));

		// Row 9 is the last one loaded, so the pull-up starts from the list's end. The offline
		// pull must end without adding a row.
		rows.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		activity.client = offline();
		pull(list, -400);
		waitFor(() -> !list.isRefreshing());
		activity.client = RequestClient.inization().getClient();
		pull(list, -400);
		waitFor(() -> rows.getAdapter().getCount() - extra == 11 && !list.isRefreshing());
		// Back at the top, a downward pull refreshes to the first page of ten.
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, 400);
		waitFor(() -> rows.getAdapter().getCount() - extra == 10 && !list.isRefreshing());
	}

	@Test
	public void inviteResultsListEachFriend() {
		inviterWithPaidDeals(1);
		InviteResultActivity activity = Robolectric.buildActivity(InviteResultActivity.class).setup().get();
		// Two friends are listed. One has ordered and shows 800.00; the other has not.
		waitFor(() -> texts(activity).contains("已邀请2人"));
		ListView list = activity.findViewById(R.id.invite_result_listview);
		assertEquals(2, list.getAdapter().getCount());
		String shown = texts(activity);
		assertTrue(shown, shown.contains("已下单"));
		assertTrue(shown, shown.contains("未下单"));
		assertTrue(shown, shown.contains("800.00"));
	}
}
