/*
 * Tests the trust and asset-management detail screen. It shows the product's details and a two-row
 * list, shares a link, collects after a failed offline try, and books with the productType that
 * matches the kind. The isZiGuan extra picks which kind is looked up, so a ZG id opened with it
 * false loads nothing and shows a not-found toast.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductCenterZiGuanActivityTest extends AppTestCase {

	private static Activity open(String productId, boolean isZiGuan) {
		Activity activity = Robolectric.buildActivity(ProductCenterZiGuanActivity.class,
				new Intent().putExtra("productId", productId).putExtra("isZiGuan", isZiGuan)).setup().get();
		TextView title = activity.findViewById(R.id.activity_product_center_ziGuan_name);
		// Waits until the title is filled or any toast appears, so a failed load also ends the
		// wait.
		waitFor(() -> title.length() > 0 || ShadowToast.shownToastCount() > 0);
		return activity;
	}

	/** The host starts it with the productId and isZiGuan; the user shares, collects and books. */
	@Test
	public void trustDetailSharesCollectsAndBooks() {
		LoginSpUtils sp = logInNewUser(newPhone());
		Activity activity = open("XT0001", false);
		String shown = texts(activity);
		for (String detail : new String[]{"中信·盛世稳健1号", "中信·盛世稳健1号集合资金信托计划", "国有土地使用权",
				"交通银行上海分行", "300万以上", "8.00%"}) {
			assertTrue(shown, shown.contains(detail));
		}
		// The detail list for XT0001 holds two rows.
		assertEquals(2, ((ListView) activity.findViewById(R.id.activity_product_center_ziGuan_listview)).getCount());

		activity.findViewById(R.id.header_right).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("中信·盛世稳健1号", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// An XT id opened with isZiGuan false links to the trust page with productType xingtuo.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("trustdetailsAPP.html?productId=XT0001&productType=xingtuo"));

		ProductCenterZiGuanActivity ziGuan = (ProductCenterZiGuanActivity) activity;
		ziGuan.client = offline();
		ziGuan.RequestData("");
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.activity_product_center_ziGuan_collect).performClick();
		// The offline collect click adds its own toast after the reload failure, making two.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		ziGuan.client = RequestClient.inization().getClient();
		activity.findViewById(R.id.activity_product_center_ziGuan_collect).performClick();
		// The successful collect updates the local collections, and the server copy is checked
		// next.
		waitFor(() -> sp.isCollected("XT0001"));
		assertEquals("已收藏", ((TextView) activity.findViewById(R.id.activity_product_center_ziGuan_collect_tv)).getText().toString());
		assertFalse(activity.findViewById(R.id.activity_product_center_ziGuan_collect).isEnabled());
		assertTrue(ProductCenterActivityTest.collections(sp).contains("XT0001"));

		activity.findViewById(R.id.activity_product_center_ziGuan_pointMent).performClick();
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductAppointmentActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("XT0001", book.getStringExtra("productId"));
		assertEquals("xingtuo", book.getStringExtra("productType"));
		assertEquals("中信·盛世稳健1号", book.getStringExtra("productName"));
		shadowOf(activity).receiveResult(book, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void assetManagementDetailAndWrongKind() {
		logInNewUser(newPhone());
		Activity ziGuan = open("ZG0001", true);
		assertTrue(texts(ziGuan).contains("华泰·稳盈2号专项资产管理计划"));
		ziGuan.findViewById(R.id.activity_product_center_ziGuan_pointMent).performClick();
		// With isZiGuan true, booking passes productType "ziguan".
		assertEquals("ziguan", shadowOf(ziGuan).getNextStartedActivity().getStringExtra("productType"));

		Activity wrong = open("ZG0001", false);
		assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
		// Opening a ZG id with isZiGuan false shows "产品不存在" and leaves the title empty.
		assertEquals(0, ((TextView) wrong.findViewById(R.id.activity_product_center_ziGuan_name)).length());
	}
}
