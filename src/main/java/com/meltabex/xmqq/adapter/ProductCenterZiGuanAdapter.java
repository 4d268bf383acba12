/*
 * Turns a list of IncomeInfo into rows of three text columns: scope money, pre-income and
 * commission rate, each copied from the item's getter as is. Row views are recycled through a
 * ViewHolder stored in the view tag, so the three findViewById lookups happen only once for each
 * inflated row.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.IncomeInfo;

import java.util.List;

/**
 * 资管产品详情里的投资金额与收益列表
 */
public class ProductCenterZiGuanAdapter extends BaseAdapter {

    private Context mContext;
    private List<IncomeInfo> mDatas;

    public ProductCenterZiGuanAdapter(Context context, List<IncomeInfo> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public IncomeInfo getItem(int position) {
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
            // Inflating with a null parent means the layout_* attributes on the row's root are not
            // applied from a parent. The holder is attached as the tag right after, so later binds
            // can skip the lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_center_ziguan_list_item, null);
            vh.scopeMoney = (TextView) convertView.findViewById(R.id.product_center_ziguan_list_item_scope);
            vh.preIncome = (TextView) convertView.findViewById(R.id.product_center_ziguan_list_item_income);
            vh.commissionRate = (TextView) convertView.findViewById(R.id.product_center_ziguan_list_item_rate);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        IncomeInfo info = getItem(position);
        // The values are set without formatting, so the strings in IncomeInfo appear unchanged.
        vh.scopeMoney.setText(info.getScopeMoney());
        vh.preIncome.setText(info.getPreIncome());
        vh.commissionRate.setText(info.getCommissionRate());
        return convertView;
    }

    class ViewHolder {
        TextView scopeMoney;
        TextView preIncome;
        TextView commissionRate;
    }
}
