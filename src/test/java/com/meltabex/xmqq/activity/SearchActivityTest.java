/*
 * Exercises SearchActivity. search types a key and presses Enter, results reaches the ListView
 * inside the pull-to-refresh list, and served asks the server, through SecondFragmentTest's shared
 * helper, which product names a page of a search should hold. The tests compare the list with
 * served for paging and check the switch between results and history. They also check the search
 * history kept across separate activity instances and the one-key mode, which returns a product
 * instead of opening it.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.fragment.SecondFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchActivityTest extends AppTestCase {

	/**
	 * Runs the activity through setup, so it is created, started and resumed with any extras from
	 * the intent.
	 */
	private static SearchActivity open(Intent intent) {
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static ListView results(SearchActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.activity_search_listview)).getRefreshableView();
	}

	private static void search(SearchActivity activity, String key) {
		EditText edit = activity.findViewById(R.id.activity_search_deleteEditText);
		edit.setText(key);
		// Sends both the down and the up event of Enter, as a key press arrives; the first test
		// checks that this yields a single request.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * Builds the SearchProduct form the screen is expected to send for this key and page, so the
	 * reply can be compared with the list.
	 */
	private static List<String> served(String key, String pageNum) {
		JSONObject form = new JSONObject();
		form.put("productName", key);
		form.put("pageNum", pageNum);
		return SecondFragmentTest.served("SearchProduct", form);
	}

	@Test
	public void searchByNamePagesAndOpensAProduct() {
		SearchActivity activity = open(new Intent());
		// Wraps the activity's own client to count requests while passing each one on unchanged.
		HttpUtils client = activity.client;
		AtomicInteger sent = new AtomicInteger();
		activity.client = new HttpUtils() {
			@Override
			public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
				sent.incrementAndGet();
				return client.send(method, url, params, callBack);
			}
		};
		search(activity, "私募");
		assertEquals(1, sent.get());
		ListView list = results(activity);
		// The first page holds ten products and the second three more, which is why the list grows
		// from 10 to 13 and rows 10 to 12 are compared with page 2.
		waitFor(() -> SecondFragmentTest.names(list).size() == 10);
		assertEquals(served("私募", "1"), SecondFragmentTest.names(list));
		assertTrue(activity.findViewById(R.id.activity_search_listView_relative).isShown());
		assertFalse(activity.findViewById(R.id.activity_search_history_linear).isShown());
		// With the offline client a pull-up fails with the network toast; putting the real client
		// back lets the next pull-up fetch page 2.
		activity.client = offline();
		SecondFragmentTest.pull(list, false);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		activity.client = client;
		SecondFragmentTest.pull(list, false);
		waitFor(() -> SecondFragmentTest.names(list).size() == 13);
		assertEquals(served("私募", "2"), SecondFragmentTest.names(list).subList(10, 13));

		list.performItemClick(null, 2, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductCenterH5.class.getName(), started.getComponent().getClassName());
		assertEquals("SM0002", started.getStringExtra("productId"));
		assertEquals("星石稳健1号私募证券投资基金", started.getStringExtra("productName"));
		assertEquals("2", started.getStringExtra("productState"));
	}

	@Test
	public void noMatchShowsTheEmptyResultAndNoKeyIsRefused() {
		SearchActivity activity = open(new Intent());
		search(activity, "不存在的产品");
		// A key with no products shows the empty-result text and leaves no product rows; an empty
		// key is refused with a toast.
		waitFor(() -> texts(activity).contains("无搜索结果"));
		assertEquals(0, SecondFragmentTest.names(results(activity)).size());

		search(activity, "");
		waitFor(() -> "请输入产品名称".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void historySearchesAgainAndClears() {
		// Each search is stored as history; a fresh activity reads it back newest first, so item 0
		// is the second key searched.
		SearchActivity first = open(new Intent());
		search(first, "中信");
		waitFor(() -> SecondFragmentTest.names(results(first)).equals(served("中信", "1")));
		search(first, "稳健");
		waitFor(() -> SecondFragmentTest.names(results(first)).equals(served("稳健", "1")));

		SearchActivity again = open(new Intent());
		ListView history = again.findViewById(R.id.activity_search_history_listView);
		assertTrue(history.isShown());
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("稳健", history.getAdapter().getItem(0));
		// Tapping history position 1, the older key, puts it into the box and searches it again.
		history.performItemClick(null, 1, 1);
		assertEquals("中信", ((EditText) again.findViewById(R.id.activity_search_deleteEditText)).getText().toString());
		waitFor(() -> SecondFragmentTest.names(results(again)).equals(served("中信", "1")));

		SearchActivity third = open(new Intent());
		// Clearing empties the list on this screen and in storage, as a newly opened screen also
		// shows none; a later search adds its key to the same adapter at the top.
		third.findViewById(R.id.activity_search_clear_history).performClick();
		ListView cleared = third.findViewById(R.id.activity_search_history_listView);
		assertEquals(0, cleared.getAdapter().getCount());
		assertEquals(0, ((ListView) open(new Intent()).findViewById(R.id.activity_search_history_listView)).getAdapter().getCount());
		search(third, "华泰");
		assertEquals("华泰", cleared.getAdapter().getItem(0));
	}

	@Test
	public void oneKeyReportPicksTheProduct() {
		// With isOneKey set, tapping a result finishes the screen with RESULT_OK and the product's
		// id and name in the result intent, and starts no detail screen.
		SearchActivity activity = open(new Intent().putExtra("isOneKey", true));
		search(activity, "华泰");
		ListView list = results(activity);
		waitFor(() -> SecondFragmentTest.names(list).size() == 1);
		// Position 1 is the only result: item positions count a leading row of the list, which
		// also puts the second product of the first test at position 2.
		list.performItemClick(null, 1, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("ZG0001", result.getStringExtra("productId"));
		assertEquals("华泰·稳盈2号", result.getStringExtra("productName"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
