/*
 * Converts sizes between dp and pixels using the display density of the given resources.
 */
package com.meltabex.xmqq.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp和px转换的工具类
 */
public class DensityUtil {

	public static float dp2px(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	/**
	 * Divides by density and adds 0.5 before truncating, so positive values round to the nearest
	 * dp: 45px at density 2.0 gives 22.5 + 0.5, which truncates to 23.
	 */
	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
