/*
 * Tests the web product detail screen. The page URL is built from the productId by product kind
 * and shared through a chooser. Collect, mail and book each open LoginActivity while logged out
 * and work once logged in on the same screen. An offline failure keeps the control usable for a
 * retry, and productState "5" shows a disabled sold-out button.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductCenterH5Test extends AppTestCase {

	private static ProductCenterH5 open(String id, String name, String state) {
		// The screen takes the id, the display name and the productState as a string.
		return Robolectric.buildActivity(ProductCenterH5.class, new Intent().putExtra("productId", id)
				.putExtra("productName", name).putExtra("productState", state)).setup().get();
	}

	private static String started(Activity activity) {
		// Returns the class of the next started activity and removes it from the queue.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachKindShowsItsPageAndSharesIt() {
		// Each row pairs an id with the page path expected. SM ids use productdetailsAPP.html with
		// no productType, while XT and ZG ids use trustdetailsAPP.html with xingtuo or ziguan and
		// their own sv values.
		String[][] kinds = {{"SM0001", "productdetailsAPP.html?productId=SM0001&sv=SiMuProductDetaileInfo"},
				{"XT0002", "trustdetailsAPP.html?productId=XT0002&productType=xingtuo&sv=XingTuoProductDetaileInfo"},
				{"ZG0003", "trustdetailsAPP.html?productId=ZG0003&productType=ziguan&sv=ZiGuanProductDetaileInfo"}};
		for (String[] kind : kinds) {
			ProductCenterH5 activity = open(kind[0], "产品" + kind[0], "2");
			WebView web = activity.findViewById(R.id.activity_product_center_webView);
			String url = shadowOf(web).getLastLoadedUrl();
			// Only the tail is compared, so the host part of the URL is not checked.
			assertTrue(url, url.endsWith("/Mobile/www/Productlist/" + kind[1]));

			activity.findViewById(R.id.activity_product_center_h5_share).performClick();
			Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("产品" + kind[0], share.getStringExtra(Intent.EXTRA_SUBJECT));
			// The shared text carries the same URL the WebView loaded.
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(url));
		}
	}

	@Test
	public void collectAsksForLoginThenKeepsTheProduct() {
		ProductCenterH5 activity = open("XT0003", "外贸·城投优选7号", "1");
		activity.findViewById(R.id.activity_product_center_h5_collect).performClick();
		assertEquals(LoginActivity.class.getName(), started(activity));

		// Logging in while the screen is open is enough, so login is checked at click time rather
		// than at creation.
		LoginSpUtils sp = logInNewUser(newPhone());
		activity.client = offline();
		activity.findViewById(R.id.activity_product_center_h5_collect).performClick();
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed collect, the button stays enabled for a retry.
		assertTrue(activity.findViewById(R.id.activity_product_center_h5_collect).isEnabled());
		activity.client = RequestClient.inization().getClient();
		activity.findViewById(R.id.activity_product_center_h5_collect).performClick();
		// A successful collect disables the button.
		waitFor(() -> !activity.findViewById(R.id.activity_product_center_h5_collect).isEnabled());
		JSONObject page = new JSONObject();
		page.put("pageNum", "1");
		assertEquals("XT0003", call("QueryCollectionList", sp.getToken(), page).getJSONObject("response")
				.getJSONArray("collectionList").getJSONObject(0).getString("productId"));
		waitFor(() -> sp.isCollected("XT0003"));
		// The local list now holds XT0003, so a fresh screen for it opens with collect disabled.
		// Another product still opens enabled.
		assertFalse(open("XT0003", "外贸·城投优选7号", "1").findViewById(R.id.activity_product_center_h5_collect).isEnabled());
		assertTrue(open("XT0004", "平安·财富汇泰28号", "2").findViewById(R.id.activity_product_center_h5_collect).isEnabled());
	}

	@Test
	public void sendByMailRefusesAnEmptyAddress() {
		ProductCenterH5 activity = open("SM0002", "星石稳健1号私募证券投资基金", "2");
		activity.findViewById(R.id.activity_product_center_h5_sendEmail).performClick();
		assertEquals(LoginActivity.class.getName(), started(activity));

		logInNewUser(newPhone());
		activity.findViewById(R.id.activity_product_center_h5_sendEmail).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.send_email_sure).performClick();
		// An empty address is refused by a toast before any request is made.
		assertEquals("请输入您的邮箱", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.send_email_edittext)).setText("adviser@example.com");
		activity.client = offline();
		dialog.findViewById(R.id.send_email_sure).performClick();
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// After a network failure the dialog stays open, so the address need not be typed again.
		assertTrue(dialog.isShowing());
		activity.client = RequestClient.inization().getClient();
		dialog.findViewById(R.id.send_email_sure).performClick();
		waitFor(() -> "邮件发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog closes only after the mail is sent.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bookAsksForLoginAndSoldOutCantBeBooked() {
		ProductCenterH5 activity = open("ZG0001", "华泰·稳盈2号", "2");
		activity.findViewById(R.id.activity_product_center_h5_pointMent).performClick();
		assertEquals(LoginActivity.class.getName(), started(activity));

		// A verified user is set up so that the booking screen fills in name and phone; only the
		// investor and amount need typing.
		ProductAppointmentActivityTest.verifiedUser();
		activity.findViewById(R.id.activity_product_center_h5_pointMent).performClick();
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductAppointmentActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("ZG0001", book.getStringExtra("productId"));
		assertEquals("华泰·稳盈2号", book.getStringExtra("productName"));
		Activity booking = Robolectric.buildActivity(ProductAppointmentActivity.class, book).setup().get();
		ProductAppointmentActivityTest.type(booking, R.id.product_appointment_investor_edit, "李四");
		ProductAppointmentActivityTest.type(booking, R.id.product_appointment_money, "60");
		booking.findViewById(R.id.product_appointment_ok).performClick();
		waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
		shadowOf(activity).receiveResult(book, Activity.RESULT_OK, null);
		// RESULT_OK from booking closes the web detail screen.
		assertTrue(activity.isFinishing());

		Button soldOut = open("ZG0005", "广发·金管家3号", "5").findViewById(R.id.activity_product_center_h5_pointMent);
		// productState "5" turns the book button into a disabled "已售罄".
		assertEquals("已售罄", soldOut.getText().toString());
		assertFalse(soldOut.isEnabled());
	}
}
