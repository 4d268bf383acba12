/*
 * Drives MainActivity against the server: the home page lists the server's products, and an update
 * dialog appears only when the installed version is older. A connectivity broadcast toasts only
 * when there is no active network, and a second back press within a time window exits. First-run
 * hint images show once each on the home tab and the third tab. The hint flags live in
 * LoginSpUtils, so they carry over to a new MainActivity.
 */
package com.meltabex.xmqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltabex.xmqq.utils.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

	@Test
	public void appStartsAndHomePageListsTheServersProducts() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> texts(activity).contains("精选私募"));
		String shown = texts(activity);
		assertTrue(shown, shown.contains("明泽成长一期私募证券投资基金"));
		assertTrue(shown, shown.contains("精选信托"));
		assertTrue(shown, shown.contains("精选资管"));
	}

	/**
	 * Earlier dialogs stay in ShadowDialog's list, so the update dialog is found as a showing one
	 * that has its text view; null when none is showing.
	 */
	private static Dialog updateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.book_detail_dialog_text) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndOpensItsDownload() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> updateDialog() != null);
		Dialog dialog = updateDialog();
		String shown = texts(dialog.getWindow().getDecorView());
		assertTrue(shown, shown.contains("发现新版本1.1.0"));
		assertTrue(shown, shown.contains("修复已知问题"));
		dialog.findViewById(R.id.book_detail_dialog_btn_sure).performClick();
		assertFalse(dialog.isShowing());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.service-host.example:8888/private_download/APK/xmqq-1.1.0.apk"), view.getData());
	}

	@Test
	public void theSameVersionAsTheServersShowsNoDialog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With versionCode set to 2, the installed version counts as the server's, so no update
		// prompt should appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> texts(activity).contains("精选私募"));
		// An absent dialog can't be awaited, so the version check gets about half a second of real
		// time (25 × 20 ms, idling the looper each time) before none is asserted.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(updateDialog());
	}

	@Test
	public void losingTheNetworkIsToldAndBackTwiceLeaves() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the default network the broadcast shows no toast; after the active network info is
		// cleared, the same broadcast does.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前无网络连接,请检查网络", ShadowToast.getTextOfLatestToast());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Sleeping 2100 ms lets the first press's window lapse, so the next press only shows the
		// hint again and the press after it finishes.
		Thread.sleep(2100);
		activity.dispatchKeyEvent(back);
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunHintsShowOnceOnHomeAndMine() {
		LoginSpUtils sp = logInNewUser(newPhone());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView hint = activity.findViewById(R.id.activity_main_opt_image);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// The drawable's resource id tells which hint shows: ic_opt_1 on home, ic_opt_2 on the
		// third tab.
		assertEquals(R.drawable.ic_opt_1, shadowOf(hint.getDrawable()).getCreatedFromResId());
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		// Tapping the home hint clears only its own flag; the third tab's flag stays set until
		// that hint is tapped.
		assertFalse(sp.isFirstInOne());
		assertTrue(sp.isFirstInThird());

		activity.findViewById(R.id.activity_main_tab_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.getPosition());
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(R.drawable.ic_opt_2, shadowOf(hint.getDrawable()).getCreatedFromResId());
		hint.performClick();
		assertFalse(sp.isFirstInThird());

		// A fresh MainActivity reads the flags back from preferences, so the third tab's hint
		// stays hidden.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.activity_main_tab_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, again.findViewById(R.id.activity_main_opt_image).getVisibility());
	}
}
