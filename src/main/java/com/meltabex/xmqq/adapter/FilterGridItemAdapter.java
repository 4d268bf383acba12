/*
 * Backs a grid of SearchType options in which a click on a cell toggles it between checked and
 * unchecked, and any number of cells can be checked at once. The checked state lives in a
 * SparseBooleanArray keyed by position. getView reads it to color each cell, getCheckedString
 * reads it to join the chosen codes, and reset clears it.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.SearchType;

import java.util.List;

/**
 * 筛选框里一组筛选条件的表格，点一项选中或取消，可以多选
 */
public class FilterGridItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchType> mDatas;
    /**
     * A position that was never set reads as false, so an untouched cell is unchecked.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();

    public FilterGridItemAdapter(Context context, List<SearchType> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public SearchType getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_grid_item, null);
            vh.name = (TextView) convertView.findViewById(R.id.filter_grid_item_text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.name.setText(getItem(position).getName());
        // Both branches set the text color and the background, so a recycled cell never keeps the
        // colors of the position it showed before.
        if (checked.get(position)) {
            vh.name.setTextColor(Color.WHITE);
            vh.name.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
        } else {
            vh.name.setTextColor(Color.parseColor("#333333"));
            vh.name.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }
        // A new listener is set on every bind so that it captures the current position; a click
        // flips that entry and redraws the grid.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked.put(position, !checked.get(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 选中项的编码，用逗号隔开；没有选中时为""
     */
    public String getCheckedString() {
        // Example: with codes A, B and C and positions 0 and 2 checked, the loop gives A,C. A
        // comma goes in only after something has already been appended.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            if (checked.get(i)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(getItem(i).getCode());
            }
        }
        return sb.toString();
    }

    /**
     * 清空选中
     */
    public void reset() {
        checked.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView name;
    }
}
