/*
 * Tests the product booking screen in two cases. For a verified user, the masked real name and
 * phone are filled in and locked, a booking reaches the server and opens the result screen, and
 * that screen either opens the deal report form for the order or sends RESULT_OK back down the
 * chain. For an unverified user, name and phone are typed, and the amount checks stop zero and
 * below-minimum amounts. A network failure leaves the form ready for a retry with the same input.
 * The static helpers here are reused by ProductCenterH5Test.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.OrderProductListPojo;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductAppointmentActivityTest extends AppTestCase {

	/** A logged-in user whose real name "张三丰" the server has verified. */
	static LoginSpUtils verifiedUser() {
		LoginSpUtils sp = logInNewUser(newPhone());
		verify(sp, "张三丰");
		sp.changeUserInfo(call("QueryUserInfo", sp.getToken(), new JSONObject()).getObject("response", UserInfoPojo.class));
		return sp;
	}

	/** The user's bookings as the server lists them. */
	static JSONArray bookings(LoginSpUtils sp) {
		// Only page 1 of the server's booking list is read.
		JSONObject page = new JSONObject();
		page.put("pageNum", "1");
		return call("OrderProductList", sp.getToken(), page).getJSONObject("response").getJSONArray("orderProductDetail");
	}

	static Activity book(String productId, String productType, String productName) {
		// The product id, type and name travel as intent extras, the same way the detail screens
		// start this activity.
		return Robolectric.buildActivity(ProductAppointmentActivity.class, new Intent().putExtra("productId", productId)
				.putExtra("productType", productType).putExtra("productName", productName)).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void verifiedUserBooksThenReportsOrGoesHome() {
		LoginSpUtils sp = verifiedUser();
		Activity booking = book("XT0001", "xingtuo", "中信·盛世稳健1号");
		EditText name = booking.findViewById(R.id.product_appointment_name);
		EditText phone = booking.findViewById(R.id.product_appointment_phone);
		// The middle character of the verified name is masked: "张三丰" becomes "张*丰".
		assertEquals("张*丰", name.getText().toString());
		assertFalse(name.isEnabled() || phone.isEnabled());
		String number = sp.getUserInfo().getPhoneNumber();
		// The phone mask keeps characters 0–2 and everything from index 7. An 11-digit number
		// shows its first 3 and last 4 digits around "****".
		assertEquals(number.substring(0, 3) + "****" + number.substring(7), phone.getText().toString());
		// OK stays disabled until the investor and amount fields are filled.
		assertFalse(booking.findViewById(R.id.product_appointment_ok).isEnabled());
		type(booking, R.id.product_appointment_investor_edit, "李四");
		type(booking, R.id.product_appointment_money, "60");
		booking.findViewById(R.id.product_appointment_ok).performClick();
		// The booking request is asynchronous; success starts the result screen.
		waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
		Intent result = shadowOf(booking).getNextStartedActivity();
		assertEquals(ProductAppointmentResultActivity.class.getName(), result.getComponent().getClassName());

		JSONObject held = bookings(sp).getJSONObject(0);
		assertEquals("李四", held.getString("customerName"));
		// The server stores the amount as "60万元", while the order passed to the result screen
		// keeps the plain "60" checked below.
		assertEquals("60万元", held.getString("orderNumber"));
		assertEquals("OV1", held.getString("isAccount"));
		OrderProductListPojo order = (OrderProductListPojo) result.getSerializableExtra("order");
		assertEquals(held.getString("orderId"), order.getOrderId());
		assertEquals("XT0001", order.getProductId());
		assertEquals("中信·盛世稳健1号", order.getProductName());
		assertEquals("60", order.getOrderNumber());

		Activity done = Robolectric.buildActivity(ProductAppointmentResultActivity.class, result).setup().get();
		// The expiry text on the result screen is built from the server's closingData and
		// closingTime for this booking.
		assertTrue(texts(done).contains("预约金额有效期至" + held.getString("closingData") + " "
				+ held.getString("closingTime") + ",请尽快完成交易。"));
		done.findViewById(R.id.product_appointment_result_form).performClick();
		Intent report = shadowOf(done).getNextStartedActivity();
		assertEquals(BaoDanActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(order.getOrderId(), ((OrderProductListPojo) report.getSerializableExtra("order")).getOrderId());
		// The report form opened from the result screen shows the order's product, investor and
		// amount.
		String form = texts(Robolectric.buildActivity(BaoDanActivity.class, report).setup().get());
		assertTrue(form, form.contains("中信·盛世稳健1号") && form.contains("李四") && form.contains("60"));

		done.findViewById(R.id.product_appointment_result_back_index).performClick();
		assertTrue(done.isFinishing());
		// Going back to the index finishes the result screen with RESULT_OK. Handing that result
		// to the booking screen makes it finish with RESULT_OK as well, so the whole chain closes.
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		shadowOf(booking).receiveResult(result, Activity.RESULT_OK, null);
		assertTrue(booking.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());

		UserInfoPojo user = sp.getUserInfo();
		// The mask is recomputed from the cached user each time the screen opens: "李丽丽" becomes
		// "李*丽".
		user.setRealName("李丽丽");
		sp.changeUserInfo(user);
		Activity again = book("XT0001", "xingtuo", "中信·盛世稳健1号");
		assertEquals("李*丽", ((EditText) again.findViewById(R.id.product_appointment_name)).getText().toString());
	}

	@Test
	public void unverifiedUserTypesNameAndTheChecksStopBadAmounts() {
		LoginSpUtils sp = logInNewUser(newPhone());
		ProductAppointmentActivity booking = (ProductAppointmentActivity) book("XT0001", "xingtuo", "中信·盛世稳健1号");
		EditText name = booking.findViewById(R.id.product_appointment_name);
		EditText phone = booking.findViewById(R.id.product_appointment_phone);
		// Without a verified name, name and phone stay editable and empty, showing only their
		// hints.
		assertTrue(name.isEnabled() && phone.isEnabled());
		assertEquals("请输入姓名", name.getHint().toString());
		assertEquals("请输入手机号", phone.getHint().toString());
		type(booking, R.id.product_appointment_name, "王五");
		type(booking, R.id.product_appointment_investor_edit, "赵六");
		type(booking, R.id.product_appointment_money, "0");
		// With the phone still empty, OK stays disabled even though the other fields are filled.
		assertFalse(booking.findViewById(R.id.product_appointment_ok).isEnabled());
		type(booking, R.id.product_appointment_phone, "13800000000");
		booking.findViewById(R.id.product_appointment_ok).performClick();
		// An amount of 0 is rejected by a toast before anything is sent.
		assertEquals("预约金额必须大于0", ShadowToast.getTextOfLatestToast());

		type(booking, R.id.product_appointment_money, "10");
		booking.findViewById(R.id.product_appointment_ok).performClick();
		// This check finishes asynchronously and shows a dialog naming the 50万 minimum, so the
		// test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("认购起点"));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约金额不能低于认购起点50万元"));
		// The below-minimum amount neither opens the result screen nor creates a booking on the
		// server.
		assertNull(shadowOf(booking).getNextStartedActivity());
		assertTrue(bookings(sp).isEmpty());

		// An amount equal to the 50万 minimum is accepted, as the final assertions show.
		type(booking, R.id.product_appointment_money, "50");
		// The request client is a field that is read per click. Swapping it lets one click fail
		// with a network error and the next, with the same form, succeed.
		booking.client = offline();
		booking.findViewById(R.id.product_appointment_ok).performClick();
		waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络异常，请稍后重试"));
		booking.client = RequestClient.inization().getClient();
		booking.findViewById(R.id.product_appointment_ok).performClick();
		waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
		assertEquals("赵六", bookings(sp).getJSONObject(0).getString("customerName"));
	}
}
