/*
 * Lays out a list where each section takes one header row followed by its items, and translates
 * flat ListView positions into section and in-section indices for subclasses. Every lookup walks
 * the sections from the start, so each call costs time proportional to the number of sections.
 * With sections of 2 and 3 items, position 0 is header 0, 1 to 2 are its items, 3 is header 1, and
 * 4 to 6 are its items: 7 rows in all.
 */
package com.meltabex.xmqq.view.pinnedHeaderListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组的Adapter：列表里每组先是一行组头，后面是这一组的各行。
 * 子类按(组, 组内位置)给出数据和View，这里把ListView的位置换算成组和组内位置。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Plus one for each section's header row.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Headers carry no item, so they give null here and id -1 below.
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeader(position)) {
			return -1;
		}
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types let the list reuse header views only for headers and item views only for
		// items.
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 位置所在的组
	 */
	public int getSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// One past the section's last row, counting its header. In the example section 0 ends
			// at 3 and section 1 at 7, so position 4 falls in section 1.
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		// A position past the last row falls through to section 0.
		return 0;
	}

	/**
	 * 位置在组内的位置，组头为-1
	 */
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				// Subtracts the header row: position 4 gives 4 - 3 - 1 = 0, and position 3 gives
				// -1 for the header.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}

	public boolean isSectionHeader(int position) {
		// A position past the end gives 0 above, so it is not treated as a header.
		return getPositionInSectionForPosition(position) == -1;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
