/*
 * Tests the product tab of MainActivity, whose pager holds one list fragment per product kind, 0
 * to 2 here. productTab opens it on a kind and waits for its first page, list and shown return a
 * kind's inner ListView, and sortBy and tap drive the sort popup and the filter dialog. names
 * reads the product names a list shows and served the names the server returns for a request, so
 * each check compares the two. controller, activity and kinds are set by productTab and read by
 * the other helpers, so it must run first.
 */
package com.meltabex.xmqq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.ProductCenterH5;
import com.meltabex.xmqq.bean.FinancialProductPojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SecondFragmentTest extends AppTestCase {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ViewPager kinds;

	/** The product tab, on the given kind, once its first page shows. */
	private void productTab(int kind) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		((RadioButton) activity.findViewById(R.id.activity_main_tab_2)).setChecked(true);
		kinds = activity.findViewById(R.id.fragment_second_page_viewPager);
		waitFor(() -> kinds.getAdapter() != null);
		kinds.setCurrentItem(kind);
		waitFor(() -> list(kind) != null && list(kind).getCount() > 2);
	}

	private ListView list(int kind) {
		View page = FirstPageFragmentTest.page(kinds, kind);
		// Returns null while the page has no view; the products sit inside a
		// PullToRefreshListView, whose inner ListView is returned.
		return page == null ? null : ((PullToRefreshListView) page.findViewById(R.id.fragment_si_mu_pListView)).getRefreshableView();
	}

	/** Drags over the list until it reloads (the first drags scroll it to its end). */
	public static void pull(ListView list, boolean down) {
		// The ListView's grandparent is the PullToRefreshListView that takes the drags.
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
		int count = list.getCount();
		// Makes at most ten drags and stops as soon as a refresh starts or the row count changes;
		// idling the main looper 500 ms after each drag lets its scrolling and callbacks run
		// before the next check.
		for (int i = 0; i < 10 && !ptr.isRefreshing() && list.getCount() == count; i++) {
			FirstPageFragmentTest.drag(ptr, down);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only FinancialProductPojo items count, so other rows in the adapter are skipped.
			if (list.getAdapter().getItem(i) instanceof FinancialProductPojo) {
				names.add(((FinancialProductPojo) list.getAdapter().getItem(i)).getProductName());
			}
		}
		return names;
	}

	/** The names the stand-in gives for a list request. */
	public static List<String> served(String service, JSONObject request) {
		List<String> names = new ArrayList<>();
		// Sends the request with an empty token through call and collects productName from each
		// entry of response.productList, in order.
		for (Object o : call(service, "", request).getJSONObject("response").getJSONArray("productList")) {
			names.add(((JSONObject) o).getString("productName"));
		}
		return names;
	}

	/**
	 * field and codes add one filter to the form; with a null field only pageNum and sortMethod
	 * are sent.
	 */
	private static JSONObject form(String pageNum, String sortMethod, String field, String codes) {
		JSONObject f = new JSONObject();
		f.put("pageNum", pageNum);
		f.put("sortMethod", sortMethod);
		if (field != null) {
			f.put(field, codes);
		}
		return f;
	}

	@Test
	public void productListPagesAndOpensAProduct() {
		productTab(0);
		ListView list = list(0);
		assertEquals(served("QuerySiMuProductList", form("1", "0", null, null)), names(list));
		// a pull-up answered by a web page instead of the service ends, and the next one loads page 2
		SiMuFragment page = (SiMuFragment) ((FragmentPagerAdapter) kinds.getAdapter()).getItem(0);
		HttpUtils client = page.client;
		// A web page answering the request cannot be read as the service's reply, so the pull-up
		// ends with the network toast and stops refreshing; the wait checks both before the real
		// client is put back.
		page.client = answeredBy("http://www.service-host.example/mobile/www/my/agreeissue.html");
		pull(list, false);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())
				&& !((PullToRefreshListView) list.getParent().getParent()).isRefreshing());
		page.client = client;
		pull(list, false);
		waitFor(() -> names(list).size() == 13);
		// Page 1 gives ten names and page 2 three, so rows 10 to 12 of names must equal page 2.
		assertEquals(served("QuerySiMuProductList", form("2", "0", null, null)), names(list).subList(10, 13));

		// Positions count one leading row, so position 12 is names index 11, the second product of
		// page 2, with id SM0012.
		list.performItemClick(null, 12, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductCenterH5.class.getName(), started.getComponent().getClassName());
		assertEquals(names(list).get(11), started.getStringExtra("productName"));
		assertEquals("SM0012", started.getStringExtra("productId"));
		assertEquals("5", started.getStringExtra("productState"));

		// Pulling down reloads from page 1, dropping page 2's rows.
		pull(list, true);
		waitFor(() -> names(list).size() == 10);
	}

	private void sortBy(int option) {
		activity.findViewById(R.id.fragment_second_page_order).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView options = popup.getContentView().findViewById(R.id.order_popupwindow_listView);
		// Clicks the option with its own row id from the popup's list, as a tap on that row would.
		options.performItemClick(null, option, options.getItemIdAtPosition(option));
	}

	@Test
	public void eachSortOptionOrdersTheCurrentKindFromItsFirstPage() {
		productTab(0);
		ListView list = list(0);
		// Loading page 2 first means each sort must also reset the list to its first page.
		pull(list, false);
		waitFor(() -> names(list).size() == 13);
		// Sort option i sends sortMethod siMu[i] for private funds, so options 0 to 3 send 0, 1, 2
		// and 4; trusts use 0, 1, 5 and 6. Going from option 3 down to 0 makes each sort change
		// the list, which assertNotEquals checks before the sort.
		String[] siMu = {"0", "1", "2", "4"};
		for (int i = 3; i >= 0; i--) {
			List<String> expected = served("QuerySiMuProductList", form("1", siMu[i], null, null));
			assertNotEquals(expected, names(list));
			sortBy(i);
			waitFor(() -> names(list).equals(expected));
		}
		String[] trust = {"0", "1", "5", "6"};
		kinds.setCurrentItem(1);
		// Each sort must change the list, so that the wait ends on its own reply and not before it (a reply still on
		// its way could land after the next sort's). The stand-in lists the trusts alike for codes 1 and 5.
		for (int i : new int[] {1, 3, 2}) {
			List<String> expected = served("QueryXingTuoProductList", form("1", trust[i], null, null));
			assertNotEquals(expected, names(list(1)));
			sortBy(i);
			waitFor(() -> names(list(1)).equals(expected));
			// The order label must show the chosen option's text; option 0 is never chosen for
			// trusts here, so its entry is empty.
			assertTrue(texts(activity.findViewById(R.id.fragment_second_page_order_text)).contains(
					new String[] {"", "返佣比例从高到低", "预期收益从高到低", "期限从短到长"}[i]));
		}
	}

	private void tap(Dialog dialog, int group, int item) {
		ViewGroup groups = dialog.findViewById(R.id.filter_grid_linear);
		GridView grid = groups.getChildAt(group).findViewById(R.id.filter_popupwindow_layout_grid);
		// Builds the grid cell through the adapter and clicks it, which depends on getView
		// attaching the cell's click handling.
		grid.getAdapter().getView(item, null, grid).performClick();
	}

	@Test
	public void filterDialogFiltersResetsAndClears() {
		productTab(0);
		pull(list(0), false);
		waitFor(() -> names(list(0)).size() == 13);
		activity.findViewById(R.id.fragment_second_page_filter).performClick();
		Dialog siMu = ShadowDialog.getLatestDialog();
		assertTrue(siMu.isShowing());
		String shown = texts(siMu.getWindow().getDecorView());
		assertTrue(shown, shown.contains("基金类型:") && shown.contains("基金状态:") && shown.contains("成立年限:"));
		// Picks item 0 of the first group and item 1 of the second; the list must then match the
		// private-fund request filtered by fundType FT0, three products.
		tap(siMu, 0, 0);
		tap(siMu, 1, 1);
		siMu.findViewById(R.id.filter_popupwindow_layout_sure).performClick();
		List<String> expected = served("QuerySiMuProductList", form("1", "0", "fundType", "FT0"));
		waitFor(() -> names(list(0)).equals(expected));
		assertEquals(3, expected.size());

		activity.findViewById(R.id.fragment_second_page_filter).performClick();
		// Opening the filter again reuses the same dialog; reset and then sure bring back the
		// unfiltered first page of ten.
		siMu.findViewById(R.id.filter_popupwindow_layout_reset).performClick();
		siMu.findViewById(R.id.filter_popupwindow_layout_sure).performClick();
		waitFor(() -> names(list(0)).size() == 10);

		kinds.setCurrentItem(1);
		waitFor(() -> list(1) != null && list(1).getCount() > 2);
		activity.findViewById(R.id.fragment_second_page_filter).performClick();
		Dialog trust = ShadowDialog.getLatestDialog();
		shown = texts(trust.getWindow().getDecorView());
		for (String group : new String[] {"产品期限:", "佣金比例 :", "收益率:", "认购起点:", "付息方式:", "投资领域:", "大小配比:"}) {
			assertTrue(shown, shown.contains(group));
		}
		// Group 4, the fifth label checked above, filters trusts by payinterestWay PT0 through its
		// first item, which leaves two products.
		tap(trust, 4, 0);
		trust.findViewById(R.id.filter_popupwindow_layout_sure).performClick();
		List<String> quarterly = served("QueryXingTuoProductList", form("1", "0", "payinterestWay", "PT0"));
		waitFor(() -> names(list(1)).equals(quarterly));
		assertEquals(2, quarterly.size());
	}

	@Test
	public void kindTabsWorkAfterAHomeTile() {
		productTab(0);
		((RadioButton) activity.findViewById(R.id.activity_main_tab_1)).setChecked(true);
		// The trust tile moves the kind pager to 1, and the kind radio buttons must still move it
		// afterwards.
		activity.findViewById(R.id.activity_main_trust_layout).performClick();
		assertEquals(1, kinds.getCurrentItem());
		((RadioButton) activity.findViewById(R.id.fragment_second_page_siMu)).performClick();
		assertEquals(0, kinds.getCurrentItem());
		((RadioButton) activity.findViewById(R.id.fragment_second_page_ziGuan)).performClick();
		assertEquals(2, kinds.getCurrentItem());
	}

	/** The list of the page the pager shows: the fragment its adapter put there. */
	private ListView shown() {
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
		// finds the fragment attached at the current item rather than asking the adapter's
		// getItem.
		View page = activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.fragment_second_page_viewPager + ":" + kinds.getCurrentItem()).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.fragment_si_mu_pListView)).getRefreshableView();
	}

	@Test
	public void sortAfterTheScreenIsRecreatedOrdersTheShownList() {
		productTab(1);
		// recreate replaces the activity, so activity and kinds must be read again from the new
		// instance.
		activity = controller.recreate().get();
		kinds = activity.findViewById(R.id.fragment_second_page_viewPager);
		waitFor(() -> kinds.getAdapter() != null);
		((RadioButton) activity.findViewById(R.id.activity_main_tab_1)).setChecked(true);
		activity.findViewById(R.id.activity_main_ziGuan_layout).performClick();
		waitFor(() -> kinds.getCurrentItem() == 2 && shown().getCount() > 2);
		sortBy(3);
		// Option 3 sends sortMethod 6 for asset-management products too, and the shown list must
		// reach that order.
		List<String> expected = served("QueryZiGuanProductList", form("1", "6", null, null));
		waitFor(() -> names(shown()).equals(expected));
	}
}
