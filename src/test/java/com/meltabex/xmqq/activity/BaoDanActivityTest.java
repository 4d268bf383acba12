/*
 * Tests the deal-report screen BaoDanActivity and provides helpers that other tests reuse.
 * logInVerifiedUser puts a verified user into the static sp, and book and trades make their server
 * calls with that user, so it must run before them. Photos are random-noise PNGs, passed to the
 * app through choosePhoto, which answers the camera, gallery or file picker the way the host
 * would; Gallery serves gallery lookups from the GALLERY list. Each test then reads the submitted
 * report back with trades and checks its fields and downloaded images.
 */
package com.meltabex.xmqq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.OrderProductListPojo;
import com.meltabex.xmqq.utils.ChooseImageUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaoDanActivityTest extends AppTestCase {

	/**
	 * Set only by logInVerifiedUser; book and trades read its token, so they need that call first.
	 */
	public static LoginSpUtils sp;

	/** A logged-in user who passed real-name verification. */
	public static LoginSpUtils logInVerifiedUser() {
		sp = logInNewUser(newPhone());
		verify(sp, "张三");
		return sp;
	}

	/** A booking of the product made through the stand-in, as the 我的预约 list gives it to the app. */
	public static OrderProductListPojo book(String productId, String money) {
		JSONObject order = new JSONObject();
		order.put("productId", productId);
		// IDs beginning with XT are sent as productType xingtuo; any other ID is sent as ziguan.
		order.put("productType", productId.startsWith("XT") ? "xingtuo" : "ziguan");
		order.put("realName", "张三");
		order.put("investorName", "李四");
		order.put("orderMoney", money);
		call("OrderProduct", sp.getToken(), order);
		JSONObject page = new JSONObject();
		page.put("pageNum", "1");
		// Returns entry 0 of page 1; for a new user with a single booking, that is the one just
		// made.
		JSONArray list = call("OrderProductList", sp.getToken(), page).getJSONObject("response").getJSONArray("orderProductDetail");
		return list.getObject(0, OrderProductListPojo.class);
	}

	public static JSONArray trades(String status) {
		JSONObject req = new JSONObject();
		req.put("tradeStatus", status);
		req.put("pageNum", "1");
		return call("TradeVerifyList", sp.getToken(), req).getJSONObject("response").getJSONArray("tradeVerifyList");
	}

	/** A PNG photo: a big one of noise, about 1 MB, a small one of a few hundred bytes. */
	public static File photo(File file, boolean big) throws Exception {
		// Random pixels barely compress: 512 × 512 × 3 bytes is about 786 KB of pixel data, while
		// 16 × 16 gives only 768 bytes.
		int side = big ? 512 : 16;
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Random random = new Random();
		for (int x = 0; x < side; x++) {
			for (int y = 0; y < side; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}

	public static File newPhoto(boolean big) throws Exception {
		// Each call creates a new temp file in the app's cache, so photos never share a path.
		return photo(File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir()), big);
	}

	/** Gallery pictures: content://media/external/images/media/N is GALLERY.get(N). */
	public static final List<String> GALLERY = new ArrayList<>();

	/**
	 * Registered under the authority media by choosePhoto. Whatever the projection or selection,
	 * query returns one DATA column holding the path stored in GALLERY at the index given by the
	 * URI's last segment. The other operations change nothing.
	 */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			// For .../images/media/2 this returns GALLERY.get(2); a segment that isn't a number
			// throws NumberFormatException.
			cursor.addRow(new Object[]{GALLERY.get(Integer.parseInt(uri.getLastPathSegment()))});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Taps photo slot position, chooses camera (0), gallery (1) or file (2) and returns the picture as the host does (null: the camera saved none). */
	public static void choosePhoto(Activity activity, GridView grid, int position, int source, File picture) throws Exception {
		// Waits until the grid has created the slot's view, then clicks it and picks the source
		// from the chooser dialog.
		waitFor(() -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		// The picker intent the activity started for a result is needed to hand that result back.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent result = new Intent();
		// The camera's picture is expected at temp.png under ChooseImageUtils.path: deleting it
		// imitates a camera that saved nothing, copying over it imitates a photo taken. In both
		// cases the result intent carries no data.
		if (source == 0 && picture == null) {
			new File(ChooseImageUtils.path, "temp.png").delete();
		} else if (source == 0) {
			Files.copy(picture.toPath(), new File(ChooseImageUtils.path, "temp.png").toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} else if (source == 1) {
			// Registers the provider, adds the path and puts its index in the URI; the first
			// gallery pick in a run gets .../media/0.
			Robolectric.buildContentProvider(Gallery.class).create("media");
			GALLERY.add(picture.getPath());
			result.setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + (GALLERY.size() - 1)));
		} else {
			result.setData(Uri.fromFile(picture));
		}
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
		// Slot position is looked up in the upload map under position + 1, so slot 0 is key 1.
		// With no picture nothing is uploaded, so only the adapter check applies.
		waitFor(() -> !activity.isFinishing() && grid.getAdapter().getCount() > 0 && (uploaded(grid, position + 1) || picture == null));
	}

	public static boolean uploaded(GridView grid, int key) {
		// A non-null URL stored for the key means that slot's picture finished uploading.
		return ((com.meltabex.xmqq.view.ImageGridView) grid).getDownLoadUrl().get(key) != null;
	}

	public static byte[] download(String url) throws Exception {
		return new URL(url).openStream().readAllBytes();
	}

	@Test
	public void reportsABookedDealWithFivePhotos() throws Exception {
		logInVerifiedUser();
		OrderProductListPojo order = book("XT0001", "80");
		Activity activity = Robolectric.buildActivity(BaoDanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaoDanActivity.class).putExtra("order", order)).setup().get();
		assertTrue(texts(activity), texts(activity).contains("中信·盛世稳健1号"));
		// The view with this id holds the investor name, filled in from the booking; the test
		// replaces it to check the report sends the edited name.
		assertEquals("李四", ((EditText) activity.findViewById(R.id.activity_one_key_bao_dan_money)).getText().toString());
		((EditText) activity.findViewById(R.id.activity_one_key_bao_dan_money)).setText("王五");
		GridView grid = activity.findViewById(R.id.activity_bao_dan_imageGridView);
		File big = newPhoto(true);
		File small = newPhoto(false);
		// The five slots mix the sources: camera with a big and a small photo, gallery, camera
		// again and file.
		choosePhoto(activity, grid, 0, 0, big);
		choosePhoto(activity, grid, 1, 0, small);
		choosePhoto(activity, grid, 2, 1, newPhoto(true));
		choosePhoto(activity, grid, 3, 0, newPhoto(false));
		choosePhoto(activity, grid, 4, 2, newPhoto(true));
		// Drains the picker intents still queued, so the next started activity is the one commit
		// starts.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the photo pickers' intents
		}
		activity.findViewById(R.id.activity_bao_dan_commit).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent success = shadowOf(activity).getNextStartedActivity();
		assertEquals(AttastationSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(1, success.getIntExtra("type", 0));

		JSONObject trade = trades("0").getJSONObject(0);
		assertEquals(order.getOrderId(), trade.getString("orderId"));
		assertEquals("王五", trade.getString("customerName"));
		assertEquals("1", trade.getString("verify"));
		JSONArray images = trade.getJSONArray("imageArr");
		assertEquals(5, images.size());
		byte[] first = download(images.getJSONObject(0).getString("imagUrl"));
		// The first image's URL contains /01-, which ties it to the first slot.
		assertTrue(images.getJSONObject(0).getString("imagUrl").contains("/01-"));
		// The big camera photo, about 786 KB of raw pixels, comes back under 300 KB, while the
		// small one in slot 1 comes back byte for byte.
		assertTrue(first.length < 300 * 1024 && first.length > 0);
		assertArrayEquals(Files.readAllBytes(small.toPath()), download(images.getJSONObject(1).getString("imagUrl")));
		// Slots 1 and 3 both come through the same temp.png, yet they get different URLs.
		assertNotEquals(images.getJSONObject(1).getString("imagUrl"), images.getJSONObject(3).getString("imagUrl"));
	}

	@Test
	public void refusesEmptyFieldsAndMissingPhotos() throws Exception {
		logInVerifiedUser();
		Activity activity = Robolectric.buildActivity(BaoDanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BaoDanActivity.class).putExtra("order", book("ZG0001", "60"))).setup().get();
		EditText investor = activity.findViewById(R.id.activity_one_key_bao_dan_money);
		// The variable names follow how the test uses the fields: the view ...money takes the
		// investor and ...product_name the amount.
		EditText money = activity.findViewById(R.id.activity_one_key_bao_dan_product_name);
		GridView grid = activity.findViewById(R.id.activity_bao_dan_imageGridView);
		investor.setText("");
		activity.findViewById(R.id.activity_bao_dan_commit).performClick();
		assertEquals("请输入投资人姓名", ShadowToast.getTextOfLatestToast());
		investor.setText("王五");
		money.setText("");
		activity.findViewById(R.id.activity_bao_dan_commit).performClick();
		assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
		money.setText("60");
		// Four small files fill slots 0 to 3; slot 4's camera returns nothing, so its upload fails
		// with a toast.
		for (int position : new int[]{0, 1, 2, 3}) {
			choosePhoto(activity, grid, position, 2, newPhoto(false));
		}
		choosePhoto(activity, grid, 4, 0, null);
		waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.activity_bao_dan_commit).performClick();
		// With slot 4 empty, commit reports incomplete photos; once slot 5 is filled, it reports
		// the required photos as incomplete instead.
		assertEquals("照片资料不完整，请完善资料", ShadowToast.getTextOfLatestToast());
		choosePhoto(activity, grid, 5, 2, newPhoto(false));
		activity.findViewById(R.id.activity_bao_dan_commit).performClick();
		assertEquals("必传照片不完整，请完善资料", ShadowToast.getTextOfLatestToast());
		// None of the refused commits reached the server: the pending list stays empty.
		assertTrue(trades("0").isEmpty());
	}
}
