package com.meltabex.xmqq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app under Robolectric against the servers' stand-in, started once in the test JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() {
		StubServer.start();
	}

	/**
	 * Closes the test's windows. The app's timers (countdowns, the banner) and late replies post to the main looper
	 * after the test; with no window left they lay nothing out in the next test's set-up.
	 */
	@After
	public void closeWindows() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			// true removes the view at once instead of posting the removal, so nothing is left for
			// the next test.
			windows.removeView(windows.getRootView(name), true);
		}
	}

	private static final AtomicInteger PHONES = new AtomicInteger();

	/** A phone number no other test has used in this JVM. */
	public static String newPhone() {
		// Six digits of the microsecond clock times 100, plus a counter mod 100, give eight
		// digits: 123456 and counter 7 give "13912345607", 11 digits starting with 1.
		return String.format("139%08d", (System.nanoTime() / 1000 % 1000000) * 100 + PHONES.incrementAndGet() % 100);
	}

	/** Sends one MESSAGE to the stand-in, as the app does, and returns the whole reply (head and response). */
	public static JSONObject call(String serviceCode, String token, Object request) {
		// The head is the one the app sends: channel android, an empty functionCode, and the
		// token.
		JSONObject head = new JSONObject();
		head.put("channel", "android");
		head.put("serviceCode", serviceCode);
		head.put("functionCode", "");
		head.put("token", token);
		JSONObject message = new JSONObject();
		message.put("head", head);
		message.put("request", request);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("https://www.service-host.example/AppMobile/service").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				// Posted as the form field MESSAGE with the JSON URL-encoded in UTF-8, like the
				// app's request.
				out.write(("MESSAGE=" + URLEncoder.encode(JSON.toJSONString(message), "UTF-8")).getBytes("UTF-8"));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(body);
			}
			return JSON.parseObject(body.toString("UTF-8"));
		} catch (Exception e) {
			// Any transport or parse failure fails the test.
			throw new AssertionError(e);
		}
	}

	/** Registers a new user with the stand-in (password "abc123") and logs the app in as that user. */
	public static LoginSpUtils logInNewUser(String phone) {
		JSONObject sms = new JSONObject();
		sms.put("phoneNumber", phone);
		// The SMS request must come first: lastSmsCode reads the code the server made for it.
		call("QueryVerifyMessageCode", "", sms);
		JSONObject register = new JSONObject();
		register.put("phoneNumber", phone);
		// The password is sent encoded by Base64Utils, not as plain text.
		register.put("password", Base64Utils.getEncodedMD5String("abc123"));
		register.put("verificationCode", StubServer.lastSmsCode(phone));
		JSONObject reply = call("Register", "", register).getJSONObject("response");
		// Writes the app's own login preferences, so activities started afterwards see this user.
		LoginSpUtils sp = new LoginSpUtils(RuntimeEnvironment.getApplication());
		sp.LoginIn(reply.getObject("userInfo", UserInfoPojo.class), reply.getString("token"), reply.getString("userId"));
		return sp;
	}

	/** Real-name verification of the logged-in user with the stand-in, under an ID number made from the phone. */
	public static void verify(LoginSpUtils sp, String name) {
		JSONObject realName = new JSONObject();
		realName.put("realName", name);
		// ID number is 110101, the 11-digit phone and X: 18 characters, distinct for each phone.
		realName.put("idNumber", Base64Utils.getEncodedString("110101" + sp.getUserInfo().getPhoneNumber() + "X"));
		String result = call("RealName", sp.getToken(), realName).getJSONObject("head").getString("resultCode");
		if (!"000000".equals(result)) {
			throw new AssertionError("RealName answered " + result);
		}
	}

	/** A client for an activity's requests that fails them as with no network: their host doesn't resolve. */
	public static HttpUtils offline() {
		// A .invalid host never resolves, so every request fails as with no network.
		return answeredBy("https://offline.invalid/service");
	}

	/** A client that sends every request to the URL instead. */
	public static HttpUtils answeredBy(String answer) {
		return new HttpUtils() {
			@Override
			public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
				// The url the app passes is ignored; method, params and callback are kept.
				return super.send(method, answer, params, callBack);
			}
		};
	}

	/** A field of one of the stand-in's objects; its store is the system property stubserver.store. */
	public static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The stand-in's product, which its replies are made from; a test puts back what it changes. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> product(String productId) throws Exception {
		// Returns the live map, so changes affect later replies; an unknown id gives null.
		return ((Map<String, Map<String, Object>>) field(System.getProperties().get("stubserver.store"), "products")).get(productId);
	}

	/** Lets the main looper run, and the stand-in answer, until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs what is due on the main looper, where the app's callbacks land; the
			// sleep gives other threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is tested before the deadline check, so one that holds on the last
			// pass still succeeds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews under the view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not VISIBLE skips its whole subtree, even visible children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no line; buttons and edit texts count, being TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
