/*
 * A PinnedHeaderListView measured to the height of all its rows, so it scrolls with the enclosing
 * ScrollView while keeping the pinned-header drawing.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meltabex.xmqq.view.pinnedHeaderListView.PinnedHeaderListView;

/**
 * 全部展开的PinnedHeaderListView，放在ScrollView里随页面一起滚动
 */
public class UnScrollPinnedHeaderListView extends PinnedHeaderListView {

	public UnScrollPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 to fit in a MeasureSpec, and AT_MOST lets it measure
		// every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
