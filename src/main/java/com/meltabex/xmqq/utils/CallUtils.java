/*
 * Opens the dialer with a given number filled in.
 */
package com.meltabex.xmqq.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话的工具类
 */
public class CallUtils {

	/** 打开拨号界面，号码已填好 */
	public static void call(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application,
		// start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
