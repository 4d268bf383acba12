/*
 * Tests the home page of MainActivity. home builds it and waits for the featured section text,
 * drag makes a finger drag that the pull-to-refresh views take as a pull, and page returns a
 * product-kind page view, which SecondFragmentTest reuses. The tests cover the banner's ad links
 * and its replacement after a reload, the kind tiles that switch to the product tab, and the
 * featured list. They also cover pull-down reload, the header buttons before and after login, and
 * how a product's tag and progress show.
 */
package com.meltabex.xmqq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.AdActivity;
import com.meltabex.xmqq.activity.LoginActivity;
import com.meltabex.xmqq.activity.MyMessageActivity;
import com.meltabex.xmqq.activity.OneKeyBaoDanActivity2;
import com.meltabex.xmqq.activity.ProductCenterH5;
import com.meltabex.xmqq.activity.SearchActivity;
import com.meltabex.xmqq.view.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirstPageFragmentTest extends AppTestCase {

	private MainActivity home() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The featured section text appears only once the home data is displayed, so tests start
		// from a loaded page.
		waitFor(() -> texts(activity).contains("精选资管"));
		return activity;
	}

	/** Drags a finger over the view from its middle, downwards (pull down) or upwards (pull up). */
	public static void drag(View view, boolean down) {
		// All events share the down time t; thirty moves follow 10 ms apart, 20 px each, so the
		// last move is 600 px from the middle at t+300, and the release at t+400 is at that same
		// 600 px offset.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 20 : -20) * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
	}

	@Test
	public void bannerTapOpensTheAdsPageTitledByThePage() {
		MainActivity activity = home();
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.activity_main_autoSrollViewPager)).getChildAt(0);
		pager.setCurrentItem(1);
		// Moving to page 1 makes the pager hold pages 0, 1 and 2 as children, by ViewPager's
		// default of one page off screen on each side, so every banner page can be clicked.
		waitFor(() -> pager.getChildCount() == 3);
		Set<String> opened = new HashSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A click starts AdActivity only for pages with a link; a page without one starts
			// nothing, and getNextStartedActivity returns null.
			pager.getChildAt(i).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
				opened.add(started.getStringExtra("adUrl"));
			}
		}
		// the third ad has no link
		assertEquals(Set.of("http://www.finance-app.example/MobileApp/www/ad/ad1.html",
				"http://www.finance-app.example/MobileApp/www/ad/ad2.html"), opened);

		AdActivity ad = Robolectric.buildActivity(AdActivity.class,
				new Intent().putExtra("adUrl", "http://www.finance-app.example/MobileApp/www/ad/ad1.html")).setup().get();
		WebView web = ad.findViewById(R.id.activity_advertisement_webView);
		assertEquals("http://www.finance-app.example/MobileApp/www/ad/ad1.html", shadowOf(web).getLastLoadedUrl());
		// Delivering a title through the WebView's chrome client must make the screen show it.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "新人注册送现金红包");
		assertTrue(texts(ad).contains("新人注册送现金红包"));
	}

	@Test
	public void bannerShowsEachNewListOfPages() {
		MainActivity activity = home();
		AutoScrollViewPager banner = activity.findViewById(R.id.activity_main_autoSrollViewPager);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		// Keeps the current page views so the reload can be shown to replace every one of them.
		Set<View> old = new HashSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			old.add(pager.getChildAt(i));
		}
		PullToRefreshBase<?> scroll = activity.findViewById(R.id.activity_main_pScrollView);
		drag(scroll, true);
		waitFor(() -> !scroll.isRefreshing());
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertFalse(old.contains(pager.getChildAt(i)));
		}
		// swiped to the third page when a list of one page comes
		pager.setCurrentItem(2);
		ImageView one = new ImageView(activity);
		// One view given while on page 2 must reset the pager to 0 and leave that view as its only
		// child.
		banner.setShowViews(List.of(one), false);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(1, pager.getChildCount());
		assertSame(one, pager.getChildAt(0));
	}

	@Test
	public void kindTilesOpenTheProductTabOnThatKind() {
		MainActivity activity = home();
		int[] tiles = {R.id.activity_main_siMu_layout, R.id.activity_main_trust_layout, R.id.activity_main_ziGuan_layout};
		String[] products = {"明泽成长一期私募证券投资基金", "中信·盛世稳健1号", "华泰·稳盈2号"};
		// Each round first returns to the home tab, then expects MainActivity at position 1 with
		// the product pager on the tile's kind and that kind's first product shown.
		for (int i = 2; i >= 0; i--) {
			((RadioButton) activity.findViewById(R.id.activity_main_tab_1)).setChecked(true);
			activity.findViewById(tiles[i]).performClick();
			assertEquals(1, activity.getPosition());
			ViewPager kinds = activity.findViewById(R.id.fragment_second_page_viewPager);
			final int kind = i;
			// page is null until the pager has built that kind's fragment view, hence the null
			// check before reading its text.
			waitFor(() -> kinds.getCurrentItem() == kind && page(kinds, kind) != null && texts(page(kinds, kind)).contains(products[kind]));
		}
	}

	/**
	 * Takes the fragment from the adapter's getItem and returns its view, which is null while that
	 * fragment has no view.
	 */
	static View page(ViewPager kinds, int i) {
		return ((android.support.v4.app.FragmentPagerAdapter) kinds.getAdapter()).getItem(i).getView();
	}

	@Test
	public void featuredProductTapOpensItsDetail() {
		MainActivity activity = home();
		ListView list = activity.findViewById(R.id.activity_main_unScrollPinnedHeaderListView);
		// rows: 精选私募 header, 3 products, 精选信托 header, 3, 精选资管 header, 3
		list.performItemClick(null, 5, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductCenterH5.class.getName(), started.getComponent().getClassName());
		assertEquals("XT0001", started.getStringExtra("productId"));
		assertEquals("中信·盛世稳健1号", started.getStringExtra("productName"));
		assertEquals("2", started.getStringExtra("productState"));
		list.performItemClick(null, 11, 0);
		assertEquals("ZG0003", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
		list.performItemClick(null, 4, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pullDownReloadsTheHomePage() {
		MainActivity activity = home();
		PullToRefreshBase<?> scroll = activity.findViewById(R.id.activity_main_pScrollView);
		drag(scroll, true);
		// The drag alone starts the refresh; the wait then covers the reload.
		assertTrue(scroll.isRefreshing());
		waitFor(() -> !scroll.isRefreshing());
		assertTrue(texts(activity).contains("明泽成长一期私募证券投资基金"));
	}

	@Test
	public void headersFollowTheLoginAndOpenTheirScreens() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		waitFor(() -> texts(activity).contains("精选资管"));
		ShadowActivity shadow = shadowOf(activity);
		View login = activity.findViewById(R.id.activity_main_login);
		View oneKey = activity.findViewById(R.id.activity_main_one_key_baoDan);
		View message = activity.findViewById(R.id.activity_main_message);
		View search = activity.findViewById(R.id.activity_main_search);
		View searchBox = activity.findViewById(R.id.activity_main_search_2);
		assertTrue(login.isShown() && search.isShown());
		assertFalse(oneKey.isShown() || message.isShown() || searchBox.isShown());
		search.performClick();
		assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		login.performClick();
		Intent toLogin = shadow.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The screen is paused and stopped while the user logs in, then gets the result and is
		// restarted and resumed, and the header views must be updated on that return.
		controller.pause().stop();
		logInNewUser(newPhone());
		shadow.receiveResult(toLogin, Activity.RESULT_OK, null);
		controller.restart().resume();
		// Once logged in, the one-key, message and search-box headers replace the login and search
		// buttons, and each opens its own screen.
		assertTrue(oneKey.isShown());
		assertTrue(searchBox.isShown() && message.isShown());
		assertFalse(login.isShown() || search.isShown());
		oneKey.performClick();
		assertEquals(OneKeyBaoDanActivity2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		message.performClick();
		assertEquals(MyMessageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		searchBox.performClick();
		assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPrivateFundShowsNoProgressAndATagWithoutColourIsHidden() throws Exception {
		// The map from product is changed in place before home() loads; the finally block puts
		// back the tag colour and an empty progress for later tests.
		Map<String, Object> product = product("SM0001");
		Object colour = product.remove("tagColor");
		product.put("productProgress", "50");
		try {
			String shown = texts(home());
			assertTrue(shown, shown.contains("明泽成长一期私募证券投资基金"));
			// With no tagColor the tag text is hidden, and as a private fund the product shows no
			// progress even with productProgress set to 50.
			assertFalse(shown, shown.contains("已募集50%") || shown.contains("热销"));
		} finally {
			product.put("tagColor", colour);
			product.put("productProgress", "");
		}
	}
}
