/*
 * A ListView for a SectionedBaseAdapter that draws the header of the top row's section over the
 * list after the rows are drawn. The adapter builds the header view, which is cached with its
 * section number and rebuilt when the top row's section or the data set changes. When the next
 * section's header row reaches the top, the pinned header shifts up by the overlap, so it appears
 * pushed away. The nested click listener turns raw positions back into section and item indices.
 */
package com.meltabex.xmqq.view.pinnedHeaderListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组的ListView，滚动时当前组的组头固定在顶部，下一组的组头到来时把它顶上去。
 * Adapter须是SectionedBaseAdapter。
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Kept so drawing can map positions to sections; setAdapter requires this type, and any other
	 * adapter fails the cast.
	 */
	private SectionedBaseAdapter mAdapter;
	/**
	 * Cached pinned header, drawn directly and never added as a child.
	 */
	private View mCurrentHeader;
	private int mCurrentSection;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = (SectionedBaseAdapter) adapter;
		mCurrentHeader = null;
		if (mAdapter != null) {
			// 数据变了，组头要重新取
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					mCurrentHeader = null;
				}
			});
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// There is nothing to pin with no rows, or before layout has created any children.
		if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int firstPosition = getFirstVisiblePosition();
		int section = mAdapter.getSectionForPosition(firstPosition);
		if (mCurrentHeader == null || section != mCurrentSection) {
			// Passing no convertView creates a fresh header each time the section changes.
			mCurrentHeader = mAdapter.getSectionHeaderView(section, null, this);
			mCurrentSection = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Measured to the list's inner width exactly and to its natural height, since the list
		// never lays it out.
		mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mCurrentHeader.layout(0, 0, width, mCurrentHeader.getMeasuredHeight());

		// 下一组的组头到了顶部，把当前组头往上推
		int offset = 0;
		// Child 1 is the row at firstPosition + 1. With header height 40 and that row's top at 25,
		// offset is -15, so the header is drawn 15px higher.
		if (getChildCount() > 1 && mAdapter.isSectionHeader(firstPosition + 1)) {
			int nextTop = getChildAt(1).getTop() - getPaddingTop();
			if (nextTop < mCurrentHeader.getMeasuredHeight()) {
				offset = nextTop - mCurrentHeader.getMeasuredHeight();
			}
		}
		// Saving and restoring keeps the translation from affecting later drawing.
		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * 点击监听：把ListView的位置换算成组和组内位置，组头的点击走onSectionClick
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
			int section = adapter.getSectionForPosition(rawPosition);
			if (adapter.isSectionHeader(rawPosition)) {
				onSectionClick(adapterView, view, section, id);
			} else {
				// Item rows get their index within the section; header clicks receive only the
				// section.
				onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(rawPosition), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
