/*
 * Lists the user's orders. Each row shows product, date, customer, amount and remaining time, plus
 * a coloured tag and a button that opens BaoDanActivity with that order. Rows are recycled through
 * a holder kept in the view tag. The button's label and enabled state come from the order's
 * isAccount code, and a new click listener is attached on every bind, so a recycled button always
 * carries the current row's order.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.BaoDanActivity;
import com.meltabex.xmqq.bean.OrderProductListPojo;
import com.meltabex.xmqq.utils.DensityUtil;

import java.util.List;

public class MyBookListAdapter extends BaseAdapter {
    private List<OrderProductListPojo> datas;
    private Context mContext;

    public MyBookListAdapter(Context mContext, List<OrderProductListPojo> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh;

        if (convertView == null) {
            vh = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_book_list_item, null);
            vh.baoDan = (TextView) convertView.findViewById(R.id.my_book_list_item_baoDan);
            vh.flag = (TextView) convertView.findViewById(R.id.my_book_list_item_flag);
            vh.limitTime = (TextView) convertView.findViewById(R.id.my_book_list_item_limit_time);
            vh.name = (TextView) convertView.findViewById(R.id.my_book_list_item_name);
            vh.time = (TextView) convertView.findViewById(R.id.my_book_list_item_time);
            vh.user = (TextView) convertView.findViewById(R.id.my_book_list_item_user);
            vh.money = (TextView) convertView.findViewById(R.id.my_book_list_item_money);
            vh.flagBg =  (RelativeLayout) convertView.findViewById(R.id.my_book_list_item_flag_bg);

            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }


        // Declared final so the click listener below can capture this row's order.
        final OrderProductListPojo pojo = datas.get(position);

        vh.limitTime.setText(pojo.getRemainingTime());

        vh.name.setText(pojo.getProductName());
        vh.time.setText(pojo.getOrderData());
        vh.user.setText(pojo.getCustomerName());
        vh.money.setText(pojo.getOrderNumber());
        vh.flag.setText(pojo.getIconString());


        // Two checks decide the tag: an empty text hides it here, and a missing colour hides it
        // below. The colour branch never makes it visible again, so the tag shows only when both
        // the text and the colour are present.
        if(TextUtils.isEmpty(pojo.getIconString())){
            vh.flagBg.setVisibility(View.GONE);
        }else{
            vh.flagBg.setVisibility(View.VISIBLE);
        }

        if(pojo.getTagColor() == null){
            vh.flagBg.setVisibility(View.GONE);
        }else{
            int r,g,b;
            // The drawable is built only after all three channels parse; for example, "255", "87",
            // "34" becomes Color.rgb(255, 87, 34). Any bad channel hides the tag instead.
            try{
                 r = Integer.parseInt(pojo.getTagColor().getRed());
                 g = Integer.parseInt(pojo.getTagColor().getGreen());
                 b = Integer.parseInt(pojo.getTagColor().getBlue());

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.rgb(r,g,b));
                drawable.setCornerRadius(DensityUtil.dp2px(mContext.getResources(),16));
                vh.flag.setBackgroundDrawable(drawable);
            }catch(NumberFormatException e){
                vh.flagBg.setVisibility(View.GONE);
            }
        }

        // Orders whose code is neither OV1 nor OV2 show 已失效 and are disabled, and a disabled view
        // does not fire its click listener.
        if (!isAccount(pojo.getIsAccount())) {
            vh.baoDan.setText("已失效");
            vh.baoDan.setEnabled(false);
        }else{
            vh.baoDan.setText("报单");
            vh.baoDan.setEnabled(true);
        }

        vh.baoDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(mContext, BaoDanActivity.class);
                // The whole order is passed as an extra under the key order, which BaoDanActivity
                // has to read back under the same key.
                intent.putExtra("order",pojo);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private boolean isAccount(String flag){
        // A null flag throws NullPointerException, so every order needs an isAccount value.
        return flag.equals("OV1") || flag.equals("OV2") ;
    }

    class ViewHodler {
        TextView flag;
        TextView limitTime;
        TextView name;
        TextView time;
        TextView user;
        TextView money;
        TextView baoDan;
       RelativeLayout flagBg;
    }
}
