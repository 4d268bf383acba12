/*
 * Shows a short toast centred on the screen instead of at the default bottom position.
 */
package com.meltabex.xmqq.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

	/** 在屏幕中间显示Toast */
	public static void showCenterToast(String msg, Context context) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Zero offsets keep it exactly at the centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
