/*
 * Robolectric tests for the one-key deal report screen. A product is picked through
 * SearchActivity, the investor name and amount are filled in, photos are attached, and the form is
 * submitted. The test then checks the trade that `trades("0")` reports. `pickProduct` runs the
 * search round trip by hand: it takes the intent started for a result, builds the search screen
 * from it, clicks a result row and hands that screen's result back to the host. The second test
 * walks the form's checks in the order they fire and shows that reset undoes a product choice.
 */
package com.meltabex.xmqq.activity;

import static com.meltabex.xmqq.activity.BaoDanActivityTest.choosePhoto;
import static com.meltabex.xmqq.activity.BaoDanActivityTest.logInVerifiedUser;
import static com.meltabex.xmqq.activity.BaoDanActivityTest.newPhoto;
import static com.meltabex.xmqq.activity.BaoDanActivityTest.trades;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneKeyBaoDanActivity2Test extends AppTestCase {

	/** Taps the product field, searches for the keyword and picks the first product found. */
	static void pickProduct(Activity activity, String keyword) {
		activity.findViewById(R.id.activity_one_key_bao_dan_product_name).performClick();
		// The intent is taken from the started-for-result queue so it can be passed back as the
		// request in `receiveResult` at the end. Its component must be SearchActivity.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
		// The search screen is opened in one-key mode. Without this flag the result would not be
		// meant for this form.
		assertTrue(started.getBooleanExtra("isOneKey", false));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
		EditText key = search.findViewById(R.id.activity_search_deleteEditText);
		key.setText(keyword);
		// An Enter key-down on the search box starts the search; no search button is clicked.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.activity_search_listview)).getRefreshableView();
		// Results arrive asynchronously. Position 0 of the refreshable ListView is the
		// pull-to-refresh header, so an adapter count above two and more than one laid-out child
		// mean a real product row exists at position 1.
		waitFor(() -> list.getAdapter().getCount() > 2 && list.getChildCount() > 1);
		shadowOf(list).performItemClick(1);
		// Clicking a row must finish the search screen with a result; a row that did not finish
		// would leave nothing to deliver.
		assertTrue(search.isFinishing());
		// Robolectric does not carry results between separately built activities. The search
		// screen's result code and data are fed to the host by hand, which runs its
		// `onActivityResult` and fills in the product name.
		shadowOf(activity).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	@Test
	public void reportsADealInOneKey() throws Exception {
		logInVerifiedUser();
		Activity activity = Robolectric.buildActivity(OneKeyBaoDanActivity2.class).setup().get();
		View commit = activity.findViewById(R.id.activity_one_key_bao_dan_commit);
		pickProduct(activity, "华润");
		assertEquals("华润·安心收益12期", ((TextView) activity.findViewById(R.id.activity_one_key_bao_dan_product_name)).getText().toString());
		((EditText) activity.findViewById(R.id.activity_one_key_bao_dan_investor_name)).setText("赵六");
		((EditText) activity.findViewById(R.id.activity_one_key_bao_dan_money)).setText("150");
		// The commit button enables only once a product, an investor name and an amount are all
		// present.
		assertTrue(commit.isEnabled());
		GridView grid = activity.findViewById(R.id.activity_one_key_bao_dan_imageGridView);
		for (int position = 0; position < 5; position++) {
			// Slots 0 to 4 are filled, with the fourth argument cycling 0, 1, 2, 0, 1. Only slot 0
			// gets `newPhoto(true)`.
			choosePhoto(activity, grid, position, position % 3, newPhoto(position == 0));
		}
		// A sixth photo goes into slot 5, giving the six images asserted below.
		choosePhoto(activity, grid, 5, 0, newPhoto(false));
		commit.performClick();
		// Submission is asynchronous, and success finishes the screen, so the test waits for that.
		waitFor(activity::isFinishing);
		assertEquals("报单提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject trade = trades("0").getJSONObject(0);
		assertEquals("XT0002", trade.getString("productId"));
		assertEquals("赵六", trade.getString("customerName"));
		// The amount typed as "150" is stored by the server as "150万元".
		assertEquals("150万元", trade.getString("tradeNumber"));
		assertEquals("1", trade.getString("verify"));
		JSONArray images = trade.getJSONArray("imageArr");
		assertEquals(6, images.size());
		assertEquals("01", images.getJSONObject(0).getString("type"));
		// Slots 3 and 5 both got `newPhoto(false)` but must upload to different image URLs, so
		// each slot's upload is kept apart.
		assertNotEquals(images.getJSONObject(3).getString("imagUrl"), images.getJSONObject(5).getString("imagUrl"));
	}

	@Test
	public void checksTheFormAndResetClearsIt() throws Exception {
		logInVerifiedUser();
		Activity activity = Robolectric.buildActivity(OneKeyBaoDanActivity2.class).setup().get();
		View commit = activity.findViewById(R.id.activity_one_key_bao_dan_commit);
		EditText investor = activity.findViewById(R.id.activity_one_key_bao_dan_investor_name);
		EditText money = activity.findViewById(R.id.activity_one_key_bao_dan_money);
		GridView grid = activity.findViewById(R.id.activity_one_key_bao_dan_imageGridView);
		investor.setText("赵六");
		money.setText("100");
		// The button is disabled without a product, but `performClick` still runs the click
		// handler. The handler's own check therefore produces the ask-for-product toast.
		assertFalse(commit.isEnabled());
		commit.performClick();
		assertEquals("请前往搜索页面选择产品!", ShadowToast.getTextOfLatestToast());
		pickProduct(activity, "华润");
		// Only slots 0 to 3 are filled, which trips the incomplete-photos check.
		for (int position : new int[]{0, 1, 2, 3}) {
			choosePhoto(activity, grid, position, 2, newPhoto(false));
		}
		commit.performClick();
		assertEquals("照片资料不完整，请完善资料", ShadowToast.getTextOfLatestToast());
		// With slots 0 to 3 and 5 filled but slot 4 empty, the message changes to the
		// required-photos one, so the two photo checks differ.
		choosePhoto(activity, grid, 5, 2, newPhoto(false));
		commit.performClick();
		assertEquals("必传照片不完整，请完善资料", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.activity_one_key_bao_dan_reset).performClick();
		// The concatenation equals "" only if the investor, the amount and the product name are
		// all empty.
		assertEquals("", investor.getText().toString() + money.getText()
				+ ((TextView) activity.findViewById(R.id.activity_one_key_bao_dan_product_name)).getText());
		investor.setText("赵六");
		money.setText("100");
		// The same input that is valid with a product is rejected again, because reset also
		// cleared the product choice.
		assertFalse(commit.isEnabled());
		commit.performClick();
		assertEquals("请前往搜索页面选择产品!", ShadowToast.getTextOfLatestToast());
		// None of the rejected submissions reached the server as a trade.
		assertTrue(trades("0").isEmpty());
	}
}
