/*
 * Tests the report detail screen, reusing BaoDanActivityTest's user and trades helpers and
 * MyDealActivityTest's report, upload and shownList. The first test opens a refused report from
 * the deals list, zooms one of its photos and edits the amount in OneKeyBaoDanActivity2. Each
 * result is passed back by hand with receiveResult to the screen that started it. The second test
 * revokes one report on three fresh screens and gets a network error, then success, then an
 * already-revoked answer.
 */
package com.meltabex.xmqq.activity;

import static com.meltabex.xmqq.activity.BaoDanActivityTest.logInVerifiedUser;
import static com.meltabex.xmqq.activity.BaoDanActivityTest.trades;
import static com.meltabex.xmqq.activity.MyDealActivityTest.report;
import static com.meltabex.xmqq.activity.MyDealActivityTest.shownList;
import static com.meltabex.xmqq.activity.MyDealActivityTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.meltabex.xmqq.AppTestCase;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.TradeVerifyListResultPojo;
import com.meltabex.xmqq.view.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaoDanDetailActivityTest extends AppTestCase {

	@Test
	public void showsARefusedReportAndModifiesIt() throws Exception {
		logInVerifiedUser();
		// An amount of 100 on this product gives a refused report, whose reason and 100万元 amount
		// the detail screen then shows.
		report("XT0003", "周七", "100", upload());
		Activity deals = Robolectric.buildActivity(MyDealActivity.class).setup().get();
		waitFor(() -> texts(deals).contains("周七"));
		ListView list = shownList(deals).getRefreshableView();
		shadowOf(list).performItemClick(1);
		IntentForResult open = shadowOf(deals).getNextStartedActivityForResult();
		Activity detail = Robolectric.buildActivity(BaoDanDetailActivity.class, open.intent).setup().get();
		String shown = texts(detail);
		assertTrue(shown, shown.contains("未通过原因") && shown.contains("审核未通过") && shown.contains("投资金额低于产品认购起点300万元")
				&& shown.contains("外贸·城投优选7号") && shown.contains("100万元"));

		GridView photos = detail.findViewById(R.id.activity_bao_dan_detail_imageGridView);
		waitFor(() -> photos.getChildCount() == 5);
		// Clicking the third photo opens the zoom dialog; tapping the image closes it.
		photos.performItemClick(photos.getChildAt(2), 2, 3);
		Dialog zoom = ShadowDialog.getLatestDialog();
		TouchImageView image = zoom.findViewById(R.id.image_dialog_image);
		assertTrue(zoom.isShowing());
		image.performClick();
		assertFalse(zoom.isShowing());

		detail.findViewById(R.id.activity_bao_dan_detail_modification).performClick();
		IntentForResult modify = shadowOf(detail).getNextStartedActivityForResult();
		// The edit screen opens in modify mode, with isOneKey false.
		assertFalse(modify.intent.getBooleanExtra("isOneKey", true));
		Activity edit = Robolectric.buildActivity(OneKeyBaoDanActivity2.class, modify.intent).setup().get();
		assertTrue(texts(edit).contains("报单详情"));
		EditText money = edit.findViewById(R.id.activity_one_key_bao_dan_money);
		assertEquals("100", money.getText().toString());
		money.setText("300");
		edit.findViewById(R.id.activity_one_key_bao_dan_modify).performClick();
		waitFor(edit::isFinishing);
		assertEquals("报单修改成功", ShadowToast.getTextOfLatestToast());
		// The edit screen's result code makes the detail screen finish; the detail's code makes
		// the list reload and show the report as pending again.
		shadowOf(detail).receiveResult(modify.intent, shadowOf(edit).getResultCode(), null);
		assertTrue(detail.isFinishing());
		shadowOf(deals).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
		waitFor(() -> texts(deals).contains("待审核"));
		// The server stores the new amount as 300万元 on the pending report.
		assertEquals("300万元", trades("0").getJSONObject(0).getString("tradeNumber"));
	}

	@Test
	public void revokesAReportOnce() throws Exception {
		logInVerifiedUser();
		report("XT0001", "吴八", "60", upload());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaoDanDetailActivity.class)
				.putExtra("product", trades("0").getObject(0, TradeVerifyListResultPojo.class));
		// The offline client gives the network toast and the screen stays open; the next revoke
		// succeeds and closes it; the third gets the already-revoked answer and stays.
		for (String toast : new String[]{"网络异常，请稍后重试", "报单撤销成功", "该报单已撤销"}) {
			BaoDanDetailActivity detail = Robolectric.buildActivity(BaoDanDetailActivity.class, intent).setup().get();
			assertTrue(texts(detail).contains("待审核"));
			assertFalse(texts(detail).contains("未通过原因"));
			if (toast.startsWith("网络")) {
				// Replaces only this screen's client, so the server state stays untouched for the
				// next two rounds.
				detail.client = offline();
			}
			detail.findViewById(R.id.activity_bao_dan_detail_revoke).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.book_detail_dialog_btn_sure).performClick();
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(toast.equals("报单撤销成功"), detail.isFinishing());
		}
		// After the single successful revoke, the report's verify value is 3.
		assertEquals("3", trades("0").getJSONObject(0).getString("verify"));
	}
}
