/*
 * Wraps a SwipeMenuListView in the pull-to-refresh base, so a list with swipe menus also gets
 * vertical pull-down and pull-up gestures.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 可以下拉刷新、上拉加载的侧滑菜单列表，getRefreshableView()得到里面的SwipeMenuListView
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes are passed to the inner list too, so list attributes set in XML
		// apply to it.
		SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
		// Gives the inner list the platform's standard list id, so lookups by android.R.id.list
		// find it.
		listView.setId(android.R.id.list);
		return listView;
	}
}
