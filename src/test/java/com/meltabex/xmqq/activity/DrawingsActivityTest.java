/*
 * Runs the withdrawal screen end to end against the server the tests call directly. The static
 * helpers file a quick deal report with five uploaded photos, make report review immediate, submit
 * and optionally bind a bank card, and reload the user info into the app's login storage. The
 * first test calls them in the order verify, report, payAtOnce, bindCard, and only then builds
 * DrawingsActivity, because the screen reads the balance and card when it starts. The tests then
 * type pay passwords and check the toasts, the screen that starts next and the balance left on the
 * server.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

public class DrawingsActivityTest extends AppTestCase {

	/**
	 * The system property is shared by the whole JVM, so clearing it after each test stops one
	 * test's immediate review from leaking into the next.
	 */
	@After
	public void normalReview() {
		System.clearProperty("stub.reviewMillis");
	}

	/** A quick deal report of 100万 in SM0001 (commission 8000.00) with all its photos uploaded. */
	public static void report(LoginSpUtils sp) {
		// Photo types 1 to 5 each get their own upload, so the report carries five images whose
		// keys already exist on the upload endpoint.
		JSONArray images = new JSONArray();
		for (int type = 1; type <= 5; type++) {
			// nanoTime in the key gives each upload a different name within the user's folder, so
			// repeated reports do not reuse a file key.
			String key = "TEST/" + sp.getUserId() + "/" + System.nanoTime() + ".jpg";
			upload(key);
			JSONObject image = new JSONObject();
			image.put("type", String.valueOf(type));
			image.put("imagUrl", key);
			images.add(image);
		}
		JSONObject req = new JSONObject();
		req.put("productId", "SM0001");
		req.put("investorName", "李四");
		req.put("orderMoney", "100");
		req.put("imageArr", images);
		// The test fails here unless head.resultCode is "000000", the code every test in these
		// files treats as success.
		assertEquals("000000", call("SubmitQuikOrder", sp.getToken(), req).getJSONObject("head").getString("resultCode"));
	}

	/** Reports reviewed and paid at once (until the test ends). */
	public static void payAtOnce() {
		// The property stays set until normalReview clears it after the test.
		System.setProperty("stub.reviewMillis", "0");
	}

	/** Submits a bank card (state CF2) and, with a pay password, binds it (CF1). */
	public static void bindCard(LoginSpUtils sp, String payPass) {
		String phone = sp.getUserInfo().getPhoneNumber();
		JSONObject sms = new JSONObject();
		sms.put("phoneNumber", phone);
		// The SMS request has to come first: lastSmsCode below reads the code the StubServer
		// recorded for this phone.
		call("QueryVerifyMessageCode", "", sms);
		JSONObject req = new JSONObject();
		req.put("bankId", "B01");
		// This number ends in 2233, which is what the withdrawal test waits to see on screen.
		req.put("cardNumber", "6222020200112233");
		req.put("phoneNumber", phone);
		req.put("verificationCode", StubServer.lastSmsCode(phone));
		assertEquals("000000", call("SubmitBankCard", sp.getToken(), req).getJSONObject("head").getString("resultCode"));
		if (payPass != null) {
			JSONObject pass = new JSONObject();
			// The pay password is sent as its Base64Utils MD5 encoding, the same form the other
			// tests use for login and pay passwords.
			pass.put("setPayPassWord", Base64Utils.getEncodedMD5String(payPass));
			call("BindingBankCardPayPass", sp.getToken(), pass);
		}
		// The app's stored user info is refreshed so a screen built after this call sees the new
		// card state.
		refresh(sp);
	}

	/** The stand-in's user info, also stored in the app as a fresh login would. */
	public static UserInfoPojo refresh(LoginSpUtils sp) {
		// fastjson maps the "response" object of the reply straight onto UserInfoPojo.
		UserInfoPojo info = call("QueryUserInfo", sp.getToken(), new JSONObject()).getObject("response", UserInfoPojo.class);
		sp.changeUserInfo(info);
		return info;
	}

	private static void upload(String key) {
		try {
			// Sends a hand-built multipart POST with a "key" field naming the object and a "file"
			// field with the content.
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.service-host.example:8888/private_upload/").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The parts are separated by CRLF and "--BOUNDARY", and the body ends with
			// "--BOUNDARY--". The file content is only the four bytes "JPEG".
			body.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
					+ "--BOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\nJPEG\r\n"
					+ "--BOUNDARY--\r\n").getBytes("UTF-8"));
			// try-with-resources closes the stream before getResponseCode, so the full body is
			// written before the response is read.
			try (OutputStream out = c.getOutputStream()) {
				body.writeTo(out);
			}
			assertEquals(200, c.getResponseCode());
		} catch (Exception e) {
			// Any I/O failure is rethrown as an AssertionError, so the helpers keep no checked
			// exceptions and the test fails.
			throw new AssertionError(e);
		}
	}

	@Test
	public void withdrawsAllTheMoneyWithThePayPassword() {
		LoginSpUtils sp = logInNewUser(newPhone());
		verify(sp, "王小明");
		report(sp);
		payAtOnce();
		bindCard(sp, "123456");
		DrawingsActivity activity = Robolectric.buildActivity(DrawingsActivity.class).setup().get();
		// The card's last four digits appear only after the screen's request returns, so the test
		// waits for them before reading the balance.
		waitFor(() -> texts(activity).contains("尾号2233"));
		// Passing the texts as the message prints the whole screen if the balance is not the
		// report's 8000.00 commission.
		assertTrue(texts(activity), texts(activity).contains("可提现金额8000.00元"));
		EditText pass = activity.findViewById(R.id.activity_drawing_pay_pass_edit);
		Button commit = activity.findViewById(R.id.activity_drawing_commit);

		// A five-digit password is refused at once without a reply, so the toast is asserted
		// directly. The wrong six-digit one below needs waitFor.
		pass.setText("12345");
		commit.performClick();
		assertEquals("支付密码必须是6位数字", ShadowToast.getTextOfLatestToast());
		pass.setText("654321");
		commit.performClick();
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the screen open for another try.
		assertFalse(activity.isFinishing());

		pass.setText("123456");
		commit.performClick();
		// The correct password finishes the screen and starts AttastationSuccessActivity with type
		// DRAWINGSSUCCESS.
		waitFor(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AttastationSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DrawingsActivity.DRAWINGSSUCCESS, next.getIntExtra("type", 0));
		// The remaining balance is read from the server through refresh, not from the screen that
		// has just closed.
		assertEquals("0.00", refresh(sp).getDeMoney());
	}

	@Test
	public void withNoMoneyLeftNoNetworkOrAPageForAnswerTheFailureIsShown() {
		LoginSpUtils sp = logInNewUser(newPhone());
		verify(sp, "王小红");
		bindCard(sp, "123456");
		DrawingsActivity activity = Robolectric.buildActivity(DrawingsActivity.class).setup().get();
		waitFor(() -> texts(activity).contains("可提现金额0.00元"));
		((EditText) activity.findViewById(R.id.activity_drawing_pay_pass_edit)).setText("123456");
		activity.findViewById(R.id.activity_drawing_commit).performClick();
		waitFor(() -> "您暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		// Swapping the activity's client makes the next click use the client from offline() and
		// show the network error toast.
		activity.client = offline();
		activity.findViewById(R.id.activity_drawing_commit).performClick();
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset because the next case shows the same text, and waitFor would
		// otherwise match the old toast at once.
		ShadowToast.reset();
		// A client answered by an HTML page instead of the service reply shows the same network
		// error toast.
		activity.client = answeredBy("http://www.service-host.example/mobile/www/my/agreeissue.html");
		activity.findViewById(R.id.activity_drawing_commit).performClick();
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
