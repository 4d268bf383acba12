/*
 * Lists reward records, one row per RewardListChildrenPojo, showing the product name, the time and
 * the amount. Rows are recycled through a ViewHolder kept in the view tag, and a null list shows
 * as empty.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.RewardListChildrenPojo;

import java.util.List;

/**
 * 返现记录的列表
 */
public class RewardRecordListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RewardListChildrenPojo> mDatas;

    public RewardRecordListAdapter(Context context, List<RewardListChildrenPojo> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RewardListChildrenPojo getItem(int position) {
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
            // The holder's fields are looked up only when a fresh row is inflated; recycled rows
            // reuse them.
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reward_record_list_item, null);
            vh.name = (TextView) convertView.findViewById(R.id.reward_record_list_item_name);
            vh.time = (TextView) convertView.findViewById(R.id.reward_record_list_item_time);
            vh.money = (TextView) convertView.findViewById(R.id.reward_record_list_item_money);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        RewardListChildrenPojo pojo = getItem(position);
        vh.name.setText(pojo.getProductName());
        vh.time.setText(pojo.getRewardTime());
        // The amount string gets 元 appended, so 50 becomes 50元; the name and time are shown as
        // stored.
        vh.money.setText(pojo.getRewardMoney() + "元");
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView money;
    }
}
