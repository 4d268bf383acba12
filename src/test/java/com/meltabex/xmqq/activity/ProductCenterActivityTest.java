/*
 * Tests the private fund detail screen. It loads a product by the productId extra and shares a
 * chooser wrapping a link to the product's web page. Collecting is tried offline first and then
 * succeeds on the server and locally, and booking forwards to ProductAppointmentActivity with type
 * "simu". A product already in the local collections opens marked as collected, and a logged-out
 * user is refused booking with a toast.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.MyCollections;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductCenterActivityTest extends AppTestCase {

	static JSONObject productOf(String productId) {
		// Request body holding only the productId, as CollectProduct takes it.
		JSONObject form = new JSONObject();
		form.put("productId", productId);
		return form;
	}

	/** The collected productIds the server now holds for the user. */
	static String collections(LoginSpUtils sp) {
		// Returns the server's collections as a raw JSON string. Callers test membership with
		// `contains` or parse it.
		return call("QueryUserInfo", sp.getToken(), new JSONObject()).getJSONObject("response").getString("collections");
	}

	/** The host starts it with the productId; the user shares, collects and books. */
	@Test
	public void privateFundDetailSharesCollectsAndBooks() {
		LoginSpUtils sp = logInNewUser(newPhone());
		ProductCenterActivity activity = Robolectric.buildActivity(ProductCenterActivity.class,
				new Intent().putExtra("productId", "SM0001")).setup().get();
		TextView title = activity.findViewById(R.id.main_activity_list_item_name);
		// Details load asynchronously; a filled title marks the load as done.
		waitFor(() -> title.getText().length() > 0);
		String shown = texts(activity);
		String name = title.getText().toString();
		assertEquals("明泽成长一期私募证券投资基金", name);
		for (String detail : new String[]{"股票型", "张磊", "100万", "招商银行上海分行", "100万-300万", "1.0000"}) {
			assertTrue(shown, shown.contains(detail));
		}

		activity.findViewById(R.id.header_right).performClick();
		// Sharing starts a chooser; the real send intent sits inside its EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(name, share.getStringExtra(Intent.EXTRA_SUBJECT));
		// A private fund (SM id) links to productdetailsAPP.html with the SiMu detail sv value.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("productdetailsAPP.html?productId=SM0001&sv=SiMuProductDetaileInfo"));

		TextView collectTv = activity.findViewById(R.id.activity_product_center_collect_tv);
		activity.client = offline();
		activity.RequestData("");
		// With the offline client, the reload fails with the network error toast.
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.activity_product_center_collect).performClick();
		// The offline collect click must add a second toast, so a failed collect reports its own
		// error.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		activity.client = RequestClient.inization().getClient();
		activity.findViewById(R.id.activity_product_center_collect).performClick();
		// Collecting succeeds asynchronously and then updates the local collections that
		// `isCollected` reads.
		waitFor(() -> sp.isCollected("SM0001"));
		assertEquals("已收藏", collectTv.getText().toString());
		// Once collected, the button is disabled so the product cannot be collected twice.
		assertFalse(activity.findViewById(R.id.activity_product_center_collect).isEnabled());
		assertTrue(collections(sp).contains("SM0001"));

		activity.findViewById(R.id.activity_product_center_pointMent).performClick();
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductAppointmentActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("SM0001", book.getStringExtra("productId"));
		// An SM product is booked with productType "simu".
		assertEquals("simu", book.getStringExtra("productType"));
		assertEquals(name, book.getStringExtra("productName"));
		shadowOf(activity).receiveResult(book, Activity.RESULT_OK, null);
		// RESULT_OK from booking closes this detail screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void collectedProductOpensCollectedAndGuestCannotBook() {
		LoginSpUtils sp = logInNewUser(newPhone());
		call("CollectProduct", sp.getToken(), productOf("SM0003"));
		// The product is collected on the server first, and the local list is then seeded from the
		// server. The screen built next reads the collected state at open, as the assertions show.
		sp.setCollections(JSON.parseArray(collections(sp), MyCollections.class));
		Activity collected = Robolectric.buildActivity(ProductCenterActivity.class,
				new Intent().putExtra("productId", "SM0003")).setup().get();
		assertEquals("已收藏", ((TextView) collected.findViewById(R.id.activity_product_center_collect_tv)).getText().toString());
		assertFalse(collected.findViewById(R.id.activity_product_center_collect).isEnabled());

		sp.loginOut();
		Activity guest = Robolectric.buildActivity(ProductCenterActivity.class,
				new Intent().putExtra("productId", "SM0003")).setup().get();
		guest.findViewById(R.id.activity_product_center_pointMent).performClick();
		// A logged-out user gets a toast and no booking screen starts.
		assertEquals("未登录，不能预约", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(guest).getNextStartedActivity());
	}
}
