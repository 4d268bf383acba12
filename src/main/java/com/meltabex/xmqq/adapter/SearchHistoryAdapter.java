/*
 * Shows search history strings, one text row per entry, recycling rows through a ViewHolder stored
 * in the tag.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;

import java.util.List;

/**
 * 搜索历史的列表
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDatas;

    public SearchHistoryAdapter(List<String> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_list_item, null);
            vh.key = (TextView) convertView.findViewById(R.id.search_history_list_item_text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Each entry is shown as its raw string, and rows follow list order, so the caller decides
        // which terms come first.
        vh.key.setText(getItem(position));
        return convertView;
    }

    class ViewHolder {
        TextView key;
    }
}
