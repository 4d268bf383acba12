/*
 * Tests MyDealActivity's two ViewPager pages of deals, which are fed by quick reports sent
 * straight to the stub server. upload() posts a photo through the app's own RequestClient.
 * report() submits five images sharing one URL; deals whose photo was never uploaded show as
 * refused, while uploaded ones wait. The system property stub.reviewMillis sets the server's delay
 * before a deal settles, and it is cleared after each test. pullUp and shownList drive whichever
 * list the pager currently shows.
 */
package com.meltabex.xmqq.activity;

import static com.meltabex.xmqq.activity.BaoDanActivityTest.logInVerifiedUser;
import static com.meltabex.xmqq.activity.BaoDanActivityTest.newPhoto;
import static com.meltabex.xmqq.activity.BaoDanActivityTest.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.http.RequestClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDealActivityTest extends AppTestCase {

	/** Uploads a photo as the app does and gives its download URL. */
	static String upload() throws Exception {
		File photo = newPhoto(false);
		RequestParams params = new RequestParams();
		// The key files the photo under ORDER/test/ by name. The download URL returned below uses
		// the same name, so it only resolves once this upload has succeeded.
		params.addBodyParameter("key", "ORDER/test/" + photo.getName());
		params.addBodyParameter("file", photo);
		// The callback runs asynchronously. Only success sets the flag, so a failed upload leaves
		// waitFor waiting.
		AtomicBoolean done = new AtomicBoolean();
		RequestClient.inization().getClient().send(HttpRequest.HttpMethod.POST, "http://www.service-host.example:8888/private_upload/",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						done.set(true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		waitFor(done::get);
		return "http://www.service-host.example:8888/private_download/ORDER/test/" + photo.getName();
	}

	/** A one-key report made through the stand-in: refused when the photo URL is not uploaded. */
	static void report(String productId, String investor, String money, String photoUrl) {
		JSONArray images = new JSONArray();
		// Types go from "01" to "05", all pointing at the same URL.
		for (int type = 1; type <= 5; type++) {
			JSONObject image = new JSONObject();
			image.put("type", "0" + type);
			image.put("imagUrl", photoUrl);
			images.add(image);
		}
		JSONObject req = new JSONObject();
		req.put("productId", productId);
		req.put("investorName", investor);
		req.put("orderMoney", money);
		req.put("imageArr", images);
		// The server must accept every report with "000000", including reports it later refuses.
		assertEquals("000000", call("SubmitQuikOrder", sp.getToken(), req).getJSONObject("head").getString("resultCode"));
	}

	static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// A pull-up only starts at the list's end, so the list jumps to its last row and waits
		// until that row shows.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		int bottom = view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
		// Drags from 5 px above the bottom up to y = 5 in 10 px steps, with time advancing 1 ms
		// per pixel. For a height of 500 that is about 50 moves.
		for (int y = bottom; y >= 5; y -= 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom - y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom, MotionEvent.ACTION_UP, x, 5, 0));
	}

	static PullToRefreshListView shownList(Activity activity) {
		android.support.v4.view.ViewPager pager = activity.findViewById(R.id.activity_my_deal_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View child = pager.getChildAt(i);
			// The page being shown is the child whose left edge equals the pager's scroll offset.
			if (child.getLeft() - pager.getScrollX() == 0) {
				return child.findViewById(R.id.fragment_deal_pListView);
			}
		}
		throw new AssertionError("no page shown");
	}

	@After
	public void restoreReviewTime() {
		System.clearProperty("stub.reviewMillis");
	}

	@Test
	public void listsDealsUnderReviewAndRebatedByPage() throws Exception {
		logInVerifiedUser();
		String photo = upload();
		report("XT0001", "钱一", "60", photo);
		report("XT0006", "钱二", "70", photo);
		// Eleven refused deals plus the two uploaded ones make 13 rows on the first tab.
		for (int i = 0; i < 11; i++) {
			report("ZG0001", "孙" + i, "50", "http://www.service-host.example:8888/private_download/ORDER/test/none.png");
		}
		Activity activity = Robolectric.buildActivity(MyDealActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyDealActivity.class).putExtra("position", 0)).setup().get();
		waitFor(() -> texts(activity).contains("孙10"));
		PullToRefreshListView review = shownList(activity);
		String shown = texts(review);
		assertTrue(shown, shown.contains("审核未通过") && shown.contains("华泰·稳盈2号"));
		// Subtracting 2 leaves out the header and footer rows the pull list adds, so the first
		// page has ten rows.
		assertEquals(10, review.getRefreshableView().getAdapter().getCount() - 2);
		pullUp(review);
		waitFor(() -> review.getRefreshableView().getAdapter().getCount() - 2 == 13);
		// Row 12 is the oldest deal, which still awaits settlement.
		review.getRefreshableView().setSelection(12);
		waitFor(() -> texts(review).contains("钱一"));
		assertTrue(texts(review).contains("待审核"));

		// A 1 ms delay lets the two uploaded deals settle before the second page's data is loaded.
		System.setProperty("stub.reviewMillis", "1");
		activity.findViewById(R.id.activity_my_deal_tab_fy).performClick();
		assertTrue(texts(shownList(activity)), texts(shownList(activity)).contains("您暂无交易记录"));
		Activity rebated = Robolectric.buildActivity(MyDealActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyDealActivity.class).putExtra("position", 1)).setup().get();
		waitFor(() -> texts(shownList(rebated)).contains("钱一"));
		shown = texts(shownList(rebated));
		// A rebated row joins status, product, investor with amount, and commission on separate
		// lines. Refused deals never reach this page.
		assertTrue(shown, shown.contains("已返佣\n长安·宏远3号\n钱二70万元\n25900.00") && !shown.contains("孙"));
	}

	@Test
	public void aRefusedPullUpAndAModifiedDealLoadTheRightPage() {
		logInVerifiedUser();
		for (int i = 0; i < 11; i++) {
			report("ZG0001", "孙" + i, "50", "http://www.service-host.example:8888/private_download/ORDER/test/none.png");
		}
		Activity activity = Robolectric.buildActivity(MyDealActivity.class).setup().get();
		PullToRefreshListView review = shownList(activity);
		waitFor(() -> review.getRefreshableView().getAdapter().getCount() - 2 == 10);
		UserInfoPojo user = sp.getUserInfo();
		String token = sp.getToken(), userId = sp.getUserId();
		// Keeps the user info but swaps in an unknown token, so the server refuses the pull-up.
		// The list must stop refreshing with its ten rows.
		sp.LoginIn(user, "no-such-token", userId);
		pullUp(review);
		waitFor(() -> !review.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		sp.LoginIn(user, token, userId);
		pullUp(review);
		waitFor(() -> review.getRefreshableView().getAdapter().getCount() - 2 == 11);

		// Position 1 is the first data row after the header. Returning RESULT_OK from its screen
		// makes the list load again from its first page, back to ten rows.
		review.getRefreshableView().performItemClick(null, 1, 0);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> review.getRefreshableView().getAdapter().getCount() - 2 == 10);
	}
}
