/*
 * Lists trade-verification records from TradeVerifyListResultPojo, one row per record, showing
 * product name, trade amount, return amount and customer name. getVerifyState maps a record's
 * verify code to display text by comparing it with code strings from resources. getView uses that
 * text for the baoDan label and enables the label only for the TS0 code. Rows reuse views through
 * a holder kept in the view tag, and a null list is shown as empty.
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

public class MyDealReviewListAdapter extends BaseAdapter{
    
    /**
     * Caches a row's child views so they are looked up only on first inflation.
     */
    class ViewHodler{
        TextView baoDan, name, money, returnMoney, user, flag;
    }
    private Context mContext;
    private List<TradeVerifyListResultPojo> mDatas;
    public MyDealReviewListAdapter(Context ctx, List<TradeVerifyListResultPojo> datas) {
        this.mContext = ctx;
        this.mDatas = datas;
    }
    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_deal_review_list_item, null);
            vh.baoDan = (TextView) convertView.findViewById(R.id.my_deal_review_list_item_baoDan);
            vh.flag = (TextView) convertView.findViewById(R.id.my_deal_review_list_item_flag);
            vh.name = (TextView) convertView.findViewById(R.id.my_deal_review_list_item_name);
            vh.returnMoney = (TextView) convertView.findViewById(R.id.my_deal_review_list_item_return_money);
            vh.user = (TextView) convertView.findViewById(R.id.my_deal_review_list_item_user);
            vh.money = (TextView) convertView.findViewById(R.id.my_deal_review_list_item_money);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        TradeVerifyListResultPojo pojo = getItem(position);
        vh.name.setText(pojo.getProductName());
        vh.money.setText(pojo.getTradeNumber());
        vh.returnMoney.setText(pojo.getReturnNumber());
        vh.user.setText(pojo.getCustomerName());
        // Enabled state is set on every bind, both ways, so a reused row never keeps the state of
        // the record it showed before.
        if (pojo.getVerify().equals(mContext.getResources().getString(R.string.TS0))) {
            vh.baoDan.setEnabled(true);
        } else {
            vh.baoDan.setEnabled(false);
        }
        // An unknown code yields "", leaving the label blank.
        vh.baoDan.setText(getVerifyState(pojo.getVerify()));
        //设置保单 点击事件
        vh.baoDan.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        return convertView;
    }
    /**
     * Checks TS0, TS1, TS2, TS3 and TS5 in that order and returns the matching *_string text; any
     * other code returns "". Because equals is called on the resource string, a null verify also
     * gives "".
     */
    public String getVerifyState (String verify){
        String state = "";
        if (mContext.getResources().getString(R.string.TS0).equals(verify)) {
            state = mContext.getResources().getString(R.string.TS0_string);
        } else if (mContext.getResources().getString(R.string.TS1).equals(verify)) {
            state = mContext.getResources().getString(R.string.TS1_string);
        } else if (mContext.getResources().getString(R.string.TS2).equals(verify)) {
            state = mContext.getResources().getString(R.string.TS2_string);
        } else if (mContext.getResources().getString(R.string.TS3).equals(verify)) {
            state = mContext.getResources().getString(R.string.TS3_string);
        } else if (mContext.getResources().getString(R.string.TS5).equals(verify)) {
            state = mContext.getResources().getString(R.string.TS5_string);
        }
        return state;
    }
}
