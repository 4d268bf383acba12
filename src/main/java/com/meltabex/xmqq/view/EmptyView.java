/*
 * A centred grey TextView used as a list's placeholder message, which setInfo sets.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.meltabex.xmqq.R;

/**
 * 列表没有数据时显示的提示
 */
public class EmptyView extends TextView {

	public EmptyView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(R.color.black_999999));
	}

	/**
	 * 设置提示文字
	 */
	public void setInfo(String info) {
		setText(info);
	}
}
