/*
 * Adapts a list of BankPojo into rows that show each bank's name, reusing row views through a
 * ViewHolder kept in the view's tag.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.BankPojo;

import java.util.List;

/**
 * 选择银行的列表
 */
public class ChooseBankListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BankPojo> mDatas;

    public ChooseBankListAdapter(List<BankPojo> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public BankPojo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated and its holder stored as the tag only when no recycled view is given;
        // a recycled row reuses the stored TextView and just gets new text.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_bank_list_item, null);
            vh.name = (TextView) convertView.findViewById(R.id.choose_bank_list_item_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.name.setText(getItem(position).getBankName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
