/*
 * Binds a list of FinancialProductPojo items to list rows, and turns into a pick-to-remove list
 * when built with the delete flag. getView reuses rows through a ViewHolder kept in the row's tag.
 * It then fills in the income figures, a fundraising progress bar and a colored tag badge from the
 * item. A row click either flips the item's remove mark and redraws the list, or opens
 * ProductCenterH5 with the product's id, name and state. The remove marks are stored on the data
 * objects themselves, so any code holding the same list can read which items were picked.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.ProductCenterH5;
import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.utils.DensityUtil;

import java.util.List;

public class MyCollectListAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<FinancialProductPojo> mDatas;
    /**
     * Set only by the constructor; it decides both whether the checkbox column is shown and what a
     * row click does.
     */
    private boolean isDelete = false;
    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder{
        TextView threeMonthIncome, totalIncome, flag, name, commissionRate,leftString,middleString;
        TextView productProgress;
        ImageView checkBox;
        RelativeLayout checkLayout, flagBg;
        ProgressBar progressBar;
        LinearLayout progressLinear;
    }
    public MyCollectListAdapter(Context ctx, List<FinancialProductPojo> datas, boolean isDelete) {
        this.mContext = ctx;
        this.mDatas = datas;
        this.isDelete = isDelete;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public FinancialProductPojo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_activity_list_item_layout, null);
            vh.name = (TextView) convertView.findViewById(R.id.main_activity_list_item_name);
            vh.commissionRate = (TextView) convertView.findViewById(R.id.main_activity_list_item_percent_3);
            vh.flag = (TextView) convertView.findViewById(R.id.main_activity_list_item_flag);
            vh.flagBg = (RelativeLayout) convertView.findViewById(R.id.main_activity_list_item_flag_bg);
            vh.productProgress = (TextView) convertView.findViewById(R.id.main_activity_list_item_progress_text);
            vh.progressBar = (ProgressBar) convertView.findViewById(R.id.main_activity_list_item_progressBar);
            vh.progressLinear = (LinearLayout) convertView.findViewById(R.id.main_activity_list_item_progressBar_linear);
            vh.threeMonthIncome = (TextView) convertView.findViewById(R.id.main_activity_list_item_percent_1);
            vh.totalIncome = (TextView) convertView.findViewById(R.id.main_activity_list_item_percent_2);
            vh.checkBox = (ImageView) convertView.findViewById(R.id.check_to_delete_checkBox);
            vh.checkLayout = (RelativeLayout) convertView.findViewById(R.id.check_to_delete_relative);
            vh.leftString = (TextView) convertView.findViewById(R.id.main_activity_list_item_type_1);
            vh.middleString = (TextView) convertView.findViewById(R.id.main_activity_list_item_type_2);
            // The holder is stored in the tag so the reuse branch below can get it back without
            // looking up the views again.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final FinancialProductPojo fpp = getItem(position);
        //设置是否显示删除选择框
        if (isDelete) {
            vh.checkLayout.setVisibility(View.VISIBLE);
        } else {
            vh.checkLayout.setVisibility(View.GONE);
        }
        
        // A new listener is attached on each bind and captures this position's fpp, so a reused
        // row always acts on the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDelete) {
                    if (fpp.isRemove()) {
                        fpp.setRemove(false);
                    } else {
                        fpp.setRemove(true);
                    }
                    // Re-binding the visible rows redraws the checkbox image from the flipped
                    // remove mark.
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(mContext, ProductCenterH5.class);
                    intent.putExtra("productId", fpp.getProductId());
                    intent.putExtra("productName", fpp.getProductName());
                    intent.putExtra("productState", fpp.getProductState());
                    mContext.startActivity(intent);
                }
            }
        });
        
        // The checkbox image follows the remove mark even when the checkbox column is hidden.
        if (fpp.isRemove()) {
            vh.checkBox.setImageResource(R.drawable.ic_collect_checked);
        } else {
            vh.checkBox.setImageResource(R.drawable.ic_collect_normal);
        }
        
        vh.name.setText(fpp.getProductName());
        vh.commissionRate.setText(fpp.getCommissionRate());//佣金
        vh.threeMonthIncome.setText(fpp.getThreeMonthIncome());//近三月收益
        vh.totalIncome.setText(fpp.getTotalIncome());//累计收益
        
        //根据产品的id判断是什么类型的产品，展示不同的界面
        if (getType4ProductId(fpp.getProductId()).equals("SM")) {
            // Taken when getType4ProductId returns "SM", e.g. for id "SM1234"; these rows show
            // three-month and total income and never a progress bar.
            vh.threeMonthIncome.setText(fpp.getThreeMonthIncome());
            vh.totalIncome.setText(fpp.getTotalIncome());
            vh.leftString.setText("近三月收益");
            vh.middleString.setText("累计收益");
            vh.progressLinear.setVisibility(View.GONE);
        } else {
            // Every other id, including ids that yield "", reuses the same two text views for
            // expected income and term, and may show progress.
            vh.threeMonthIncome.setText(fpp.getExpectIncome());
            vh.totalIncome.setText(fpp.getCostTime());
            vh.leftString.setText("预期收益");
            vh.middleString.setText("期限");
            vh.progressLinear.setVisibility(View.VISIBLE);
            // An empty progress hides the bar; "45.8" is truncated by the int cast to 45 and shown
            // as 已募集45%, and an unparsable value hides the bar.
            if (TextUtils.isEmpty(fpp.getProductProgress())) {
                vh.progressLinear.setVisibility(View.GONE);
            } else {
                vh.progressLinear.setVisibility(View.VISIBLE);
                try{
                    int progress = (int)Double.parseDouble(fpp.getProductProgress());
                    vh.progressBar.setProgress(progress);
                    vh.productProgress.setText("已募集" + progress + "%");
                } catch (NumberFormatException e){
                    vh.progressLinear.setVisibility(View.GONE);
                }
            }
        }
        // 图标 String
        String iconString = fpp.getIconString();
        // The badge needs both a non-empty icon text and a color object; otherwise it is hidden.
        if (TextUtils.isEmpty(iconString) || fpp.getTagColor() == null) {
            vh.flagBg.setVisibility(View.GONE);
        } else {
            vh.flagBg.setVisibility(View.VISIBLE);
            vh.flag.setText(iconString);
            
            // The channels start at 0, so any channel not parsed before a NumberFormatException
            // stays 0, and the catch hides the badge.
            int red = 0;
            int green = 0;
            int blue = 0;
            try {
                red = Integer.parseInt(fpp.getTagColor().getRed());
                green = Integer.parseInt(fpp.getTagColor().getGreen());
                blue = Integer.parseInt(fpp.getTagColor().getBlue());
            } catch (NumberFormatException e) {
                vh.flagBg.setVisibility(View.GONE);
            }
            // 获取到需要显示的颜色值
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.rgb(red, green, blue));
            // Rounds the badge corners by 16dp, converted to pixels for the screen density.
            drawable.setCornerRadius(DensityUtil.dp2px(mContext.getResources(), 16.0F));
            vh.flag.setBackgroundDrawable(drawable);
        }
        return convertView;
    }
    /**
     * Returns the first two characters only when the id has at least three; "SM1" gives "SM",
     * while "SM" or null gives "".
     */
    private String getType4ProductId(String productId){
        if (productId != null && productId.length() >= 3) {
            return productId.substring(0, 2);
        }
        return "";
    }
}
