/*
 * Drives MyBookActivity and BookDetailActivity under Robolectric against the stub server. Helpers
 * place bookings with call(), push a booking's closing time into the past by reflection on the
 * server's store, and fake finger pulls on the pull-to-refresh list. The first test books twelve
 * times and checks the following: paging at ten rows, a failed offline refresh, a load of the next
 * page and a refresh back, then opening a detail, reporting and cancelling. The second test checks
 * the empty message, an expired row's labels, booking again and deleting. activity.client is
 * swapped for an offline client and must be restored before the next pull that should succeed.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.OrderProductListPojo;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class MyBookActivityTest extends AppTestCase {

	/**
	 * Returns the orderId the server assigns. An id starting with "SM" is sent as type "simu" and
	 * any other as "xingtuo", so "SM0001" gives simu and "XT0001" gives xingtuo.
	 */
	static String book(LoginSpUtils sp, String productId, String investor) {
		JSONObject form = new JSONObject();
		form.put("productId", productId);
		form.put("productType", productId.startsWith("SM") ? "simu" : "xingtuo");
		form.put("realName", "张三");
		form.put("investorName", investor);
		form.put("orderMoney", "100");
		return call("OrderProduct", sp.getToken(), form).getJSONObject("response").getString("orderId");
	}

	/** Lets the stand-in's time for the booking run out. */
	@SuppressWarnings("unchecked")
	static void expire(String orderId) throws Exception {
		// The store is reached through a system property and walked from users to their bookings
		// by reflective field reads. Each booking with a matching orderId gets closing set one
		// second before now; when nothing matches, nothing changes.
		Object store = System.getProperties().get("stubserver.store");
		for (Object user : ((java.util.Map<String, Object>) field(store, "users")).values()) {
			for (Object booking : (List<Object>) field(user, "bookings")) {
				if (orderId.equals(field(booking, "orderId"))) {
					Field closing = booking.getClass().getDeclaredField("closing");
					closing.setAccessible(true);
					closing.setLong(booking, System.currentTimeMillis() - 1000);
				}
			}
		}
	}

	static JSONArray bookings(LoginSpUtils sp) {
		return ProductAppointmentActivityTest.bookings(sp);
	}

	/** The app's own adapter behind a pull-to-refresh list. */
	static ListAdapter rows(PullToRefreshAdapterViewBase<? extends ListView> ptr) {
		// The cast holds only while the pull-to-refresh ListView wraps the app's adapter in a
		// HeaderViewListAdapter. A ClassCastException here means no wrapper is present.
		return ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Drags the list down from its top (refresh) or up from its end (next page), as a finger does. */
	static void pull(PullToRefreshAdapterViewBase<? extends ListView> ptr, boolean up) {
		ListView list = ptr.getRefreshableView();
		// The pull only starts from the list's top or end, so the list first scrolls half its
		// height per step until it can't move further, capped at 50 steps. Each step gets 20 ms of
		// main-looper time to settle.
		for (int i = 0; i < 50 && (up ? list.canScrollList(1) : list.canScrollList(-1)); i++) {
			list.scrollListBy(up ? list.getHeight() / 2 : -list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Sends a down, ten moves of 60 px (600 px in all) and an up at 200 ms. Negative y loads
		// the next page; positive y refreshes.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (up ? -60 : 60) * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + (up ? -600 : 600), 0));
		// The 500 ms idle lets the release run and the request start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void confirm(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Presses the sure button of whichever dialog Robolectric recorded last, so the cancel or
		// delete dialog must be the latest one shown.
		dialog.findViewById(R.id.book_detail_dialog_btn_sure).performClick();
	}

	@Test
	public void pagedBookingsOpenADetailThatCancelsTheBooking() {
		LoginSpUtils sp = logInNewUser(newPhone());
		// Even i books SM0001 and odd i books XT0001. Twelve bookings are two more than a page.
		for (int i = 1; i <= 12; i++) {
			book(sp, i % 2 == 0 ? "SM0001" : "XT0001", "投资人" + i);
		}
		MyBookActivity activity = Robolectric.buildActivity(MyBookActivity.class).setup().get();
		PullToRefreshAdapterViewBase<ListView> ptr = activity.findViewById(R.id.activity_my_book_listView);
		waitFor(() -> rows(ptr).getCount() == 10);
		// Newest comes first, so the first page holds bookings 12 down to 3.
		assertTrue(texts(activity).contains("投资人12"));
		// With the offline client the refresh fails with the error toast, and the ten rows stay.
		activity.client = offline();
		pull(ptr, true);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		activity.client = RequestClient.inization().getClient();
		pull(ptr, true);
		waitFor(() -> rows(ptr).getCount() == 12);
		// After the next page loads, index 11 is the oldest booking, number 1.
		assertEquals("投资人1", ((OrderProductListPojo) rows(ptr).getItem(11)).getCustomerName());
		pull(ptr, false);
		waitFor(() -> rows(ptr).getCount() == 10);

		// Position 0 is the list header, so position 2 is data row 1, which is booking 11.
		shadowOf(ptr.getRefreshableView()).performItemClick(2);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
		String shown = texts(detail);
		for (String s : new String[]{"中信·盛世稳健1号", "投资人11", "100万元", "7.50%", "12000.00", "取消预约", "报单"}) {
			assertTrue(shown, shown.contains(s));
		}
		detail.findViewById(R.id.activity_book_detail_right_btn).performClick();
		Intent report = shadowOf(detail).getNextStartedActivity();
		assertEquals(BaoDanActivity.class.getName(), report.getComponent().getClassName());
		// The detail hands its order to BaoDanActivity as a serializable extra.
		OrderProductListPojo order = (OrderProductListPojo) report.getSerializableExtra("order");
		assertEquals("投资人11", order.getCustomerName());

		detail.findViewById(R.id.activity_book_detail_left_btn).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否取消预约？"));
		confirm(detail);
		waitFor(() -> "取消预约成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The success toast comes before the detail finishes. The detail only closes after
		// main-looper time passes, and it returns RESULT_OK.
		assertFalse(detail.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(!bookings(sp).toString().contains(order.getOrderId()));

		shadowOf(activity).receiveResult(open, Activity.RESULT_OK, null);
		// The count is checked without waiting, so the result handler drops the cancelled row at
		// once: 10 becomes 9, and position 1 now holds booking 10.
		assertEquals(9, rows(ptr).getCount());
		assertEquals("投资人10", ((OrderProductListPojo) rows(ptr).getItem(1)).getCustomerName());
	}

	@Test
	public void expiredBookingIsDeletedOrBookedAgainAndTheRowReports() throws Exception {
		LoginSpUtils sp = logInNewUser(newPhone());
		Activity empty = Robolectric.buildActivity(MyBookActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A new user has no bookings, so the list shows its empty message.
		waitFor(() -> texts(empty).contains("您暂无预约记录"));

		book(sp, "XT0001", "新客户");
		String old = book(sp, "SM0001", "老客户");
		expire(old);
		Activity activity = Robolectric.buildActivity(MyBookActivity.class).setup().get();
		PullToRefreshAdapterViewBase<ListView> ptr = activity.findViewById(R.id.activity_my_book_listView);
		waitFor(() -> rows(ptr).getCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the header. Child 1 is the newest booking (the expired SM0001 one) and child
		// 2 is the older active one.
		View expired = ptr.getRefreshableView().getChildAt(1);
		View active = ptr.getRefreshableView().getChildAt(2);
		assertTrue(texts(expired).contains("已失效") && texts(expired).contains("已过期"));
		TextView reportBtn = active.findViewById(R.id.my_book_list_item_baoDan);
		reportBtn.performClick();
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaoDanActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("新客户", ((OrderProductListPojo) report.getSerializableExtra("order")).getCustomerName());

		// Position 1 opens the expired booking.
		shadowOf(ptr.getRefreshableView()).performItemClick(1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
		String shown = texts(detail);
		// An expired booking offers delete and book again, and shows a floating rate.
		assertTrue(shown, shown.contains("删除") && shown.contains("重新预约") && shown.contains("浮动"));
		detail.findViewById(R.id.activity_book_detail_right_btn).performClick();
		Intent again = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductAppointmentActivity.class.getName(), again.getComponent().getClassName());
		// Booking again passes the product id, type and name to the appointment screen.
		assertEquals("SM0001", again.getStringExtra("productId"));
		assertEquals("simu", again.getStringExtra("productType"));
		assertEquals("明泽成长一期私募证券投资基金", again.getStringExtra("productName"));

		detail.findViewById(R.id.activity_book_detail_left_btn).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否删除预约？"));
		confirm(detail);
		// Deleting shows the same success toast as cancelling.
		waitFor(() -> "取消预约成功!".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The detail's own result code is fed back, whatever it set.
		shadowOf(activity).receiveResult(open, shadowOf(detail).getResultCode(), null);
		assertEquals(1, rows(ptr).getCount());
		shadowOf(Looper.getMainLooper()).idle();
		View row = ptr.getRefreshableView().getChildAt(1);
		TextView reused = row.findViewById(R.id.my_book_list_item_baoDan);
		// The remaining row must show an enabled button labelled 报单, with no disabled state or
		// label carried over from the expired row.
		assertTrue(texts(row), texts(row).contains("新客户") && reused.isEnabled());
		assertEquals("报单", reused.getText().toString());
		assertEquals(1, bookings(sp).size());
		assertEquals("新客户", bookings(sp).getJSONObject(0).getString("customerName"));
	}
}
