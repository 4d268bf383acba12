/*
 * Binds TradeVerifyListResultPojo records to rows of my_deal_fy_list_item. Each row shows the
 * trade date, the product name, the customer name joined with the trade amount, and the return
 * amount. Rows are reused through a ViewHodler kept in the view tag, and a null list is shown as
 * empty.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.TradeVerifyListResultPojo;

import java.util.List;

public class MyDealFYAdapter extends BaseAdapter{
    
    /**
     * Caches a row's child views so they are looked up only when the row is first inflated.
     */
    class ViewHodler{
        TextView baoDan, name, limitTime, time, user, flag;
    }
    private Context mContext;
    private List<TradeVerifyListResultPojo> mDatas;
    public MyDealFYAdapter(Context ctx, List<TradeVerifyListResultPojo> datas) {
        this.mContext = ctx;
        this.mDatas = datas;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public TradeVerifyListResultPojo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not record keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            vh = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_deal_fy_list_item, null);
            vh.baoDan = (TextView) convertView.findViewById(R.id.my_deal_fy_list_item_baoDan);
            vh.flag = (TextView) convertView.findViewById(R.id.my_deal_fy_list_item_flag);
            vh.name = (TextView) convertView.findViewById(R.id.my_deal_fy_list_item_name);
            vh.time = (TextView) convertView.findViewById(R.id.my_deal_fy_list_item_time);
            vh.user = (TextView) convertView.findViewById(R.id.my_deal_fy_list_item_user);
            // The tag holds the holder for the reuse branch.
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        // Further down, the customer name and trade number are joined with no separator, so "A"
        // and "10000" display as "A10000".
        TradeVerifyListResultPojo pojo = getItem(position);
        //显示交易日期
        vh.baoDan.setText(pojo.getTradeDate());
        //显示产品名称
        vh.name.setText(pojo.getProductName());
        //显示客户姓名和交易金额
        vh.time.setText(pojo.getCustomerName() + pojo.getTradeNumber());
        //显示返还金额
        vh.user.setText(pojo.getReturnNumber());
        return convertView;
    }

}
