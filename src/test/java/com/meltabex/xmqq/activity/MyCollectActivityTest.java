/*
 * Exercises MyCollectActivity against the stub server. The user collects twelve products with
 * call(), and the list is paged with MyBookActivityTest.pull. One row is deleted by a swipe and
 * two by edit-mode selection, and a product detail is opened. The test also checks that edit mode
 * blocks swiping and that a failed offline delete leaves the server's collection unchanged. Two
 * smaller tests cover the empty message and a product whose tagColor has been taken out of the
 * server's product map. Server state is read back with ProductCenterActivityTest.collections.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class MyCollectActivityTest extends AppTestCase {

	/**
	 * Two more ids than a page of ten. They are collected in this order, so ZG0003 lists first.
	 */
	private static final String[] PRODUCTS = {"SM0001", "SM0002", "SM0003", "SM0004", "SM0005", "SM0006",
			"XT0001", "XT0002", "XT0003", "ZG0001", "ZG0002", "ZG0003"};

	static ListAdapter rows(PullToRefreshAdapterViewBase<? extends ListView> ptr) {
		ListAdapter adapter = ptr.getRefreshableView().getAdapter();
		// Peels off every WrapperListAdapter layer. It returns null while no adapter is set, which
		// the first waitFor allows for.
		while (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	static String id(PullToRefreshAdapterViewBase<? extends ListView> ptr, int position) {
		return ((FinancialProductPojo) rows(ptr).getItem(position)).getProductId();
	}

	/** The server's collections of the user. */
	static String held(LoginSpUtils sp) {
		return ProductCenterActivityTest.collections(sp);
	}

	/** Drags a shown row sideways to the left by dx, as a finger does. */
	static void swipe(ListView list, int child, int dx) {
		View row = list.getChildAt(child);
		// Touches 20 px inside the row's right edge at its vertical centre, then moves left in
		// five equal steps totalling dx, so 80 gives 16 px per step.
		float x = row.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - dx * i / 5f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - dx, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static View find(View view, String text) {
		// A depth-first search for the first TextView whose text equals the given text exactly. It
		// returns null when none exists.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pagedCollectionsSwipeToDeleteAndEditToDeleteSeveral() {
		LoginSpUtils sp = logInNewUser(newPhone());
		for (String id : PRODUCTS) {
			call("CollectProduct", sp.getToken(), ProductCenterActivityTest.productOf(id));
		}
		MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		PullToRefreshAdapterViewBase<ListView> ptr = activity.findViewById(R.id.activity_my_collect_sListView);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> rows(ptr) != null && rows(ptr).getCount() == 10);
		assertEquals("ZG0003", id(ptr, 0));
		activity.client = offline();
		MyBookActivityTest.pull(ptr, true);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		activity.client = RequestClient.inization().getClient();
		MyBookActivityTest.pull(ptr, true);
		waitFor(() -> rows(ptr).getCount() == 12);
		MyBookActivityTest.pull(ptr, false);
		waitFor(() -> rows(ptr).getCount() == 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// A 30 px drag leaves the row closed and an 80 px drag opens it, so the open threshold
		// lies between the two.
		swipe(list, 0, 30);
		assertEquals(0, list.getChildAt(0).getScrollX());
		swipe(list, 0, 80);
		assertTrue(list.getChildAt(0).getScrollX() > 0);
		find(list.getChildAt(0), "删除").performClick();
		// The delete removes ZG0003 on the server and in the list, which leaves ZG0002 first.
		waitFor(() -> !held(sp).contains("ZG0003"));
		assertEquals(9, rows(ptr).getCount());
		assertEquals("ZG0002", id(ptr, 0));

		// The header button toggles edit mode. Its label changes and the bulk delete button
		// appears.
		activity.findViewById(R.id.header_right).performClick();
		assertEquals("完成", ((TextView) activity.findViewById(R.id.header_right)).getText().toString());
		View cancel = activity.findViewById(R.id.activity_my_collect_cancel_btn);
		assertTrue(cancel.isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(list.getChildAt(0).findViewById(R.id.check_to_delete_relative).isShown());
		// Each click toggles a row's check. The sequence 1, 1, 0, 1 unchecks row 1 again, so rows
		// 0 and 1 (ZG0002 and ZG0001) are deleted, taking 9 rows to 7.
		for (int child : new int[]{1, 1, 0, 1}) {
			((ViewGroup) list.getChildAt(child)).getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		cancel.performClick();
		waitFor(() -> !held(sp).contains("ZG0002"));
		String left = held(sp);
		assertFalse(left, left.contains("ZG0001"));
		assertTrue(left, left.contains("XT0003"));
		assertEquals(7, rows(ptr).getCount());
		assertFalse(cancel.isShown());
		assertEquals("编辑", ((TextView) activity.findViewById(R.id.header_right)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductCenterH5.class.getName(), open.getComponent().getClassName());
		assertEquals("XT0003", open.getStringExtra("productId"));
		assertEquals("外贸·城投优选7号", open.getStringExtra("productName"));
		assertEquals("1", open.getStringExtra("productState"));

		activity.findViewById(R.id.header_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Edit mode is on again, so the same 80 px drag that opened a row before now leaves it
		// closed.
		swipe(list, 0, 80);
		assertEquals(0, list.getChildAt(0).getScrollX());

		activity.client = offline();
		((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
		cancel.performClick();
		// The count includes every toast in this test, the earlier offline refresh toast among
		// them. The server must still hold XT0003.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(held(sp).contains("XT0003"));
	}

	@Test
	public void noCollectionsShowTheEmptyMessage() {
		logInNewUser(newPhone());
		Activity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> texts(activity).contains("您暂无收藏记录"));
	}

	@Test
	public void aCollectedProductWithoutTagColourShowsWithoutItsTag() throws Exception {
		LoginSpUtils sp = logInNewUser(newPhone());
		call("CollectProduct", sp.getToken(), ProductCenterActivityTest.productOf("SM0001"));
		// The server's live product map is edited so the list loads SM0001 without tagColor. The
		// finally block puts the value back for later tests.
		Map<String, Object> product = product("SM0001");
		Object colour = product.remove("tagColor");
		try {
			Activity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
			waitFor(() -> texts(activity).contains("明泽成长一期私募证券投资基金"));
			assertFalse(texts(activity).contains("热销"));
		} finally {
			product.put("tagColor", colour);
		}
	}
}
