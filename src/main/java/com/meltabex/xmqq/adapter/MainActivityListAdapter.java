/*
 * Binds a flat list of financial products to a list view, one product per row, through the
 * BaseAdapter count, item and view callbacks. Each row is inflated once and then recycled through
 * a holder kept in its tag, so every bind sets visibility and enabled state in both branches to
 * clear whatever an earlier product left behind. Binding runs in a fixed order: name and
 * commission, then type-specific income figures with the progress row, then the coloured flag, and
 * last the sold-out overlay, which can hide the flag shown before it.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.utils.DensityUtil;

import java.util.List;

public class MainActivityListAdapter extends BaseAdapter {

    private List<FinancialProductPojo> mDatas;
    private Context mContext;

    public MainActivityListAdapter(Context context, List<FinancialProductPojo> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list can be shown before data is loaded.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public FinancialProductPojo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id stays tied to a product only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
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
            vh.leftString = (TextView) convertView.findViewById(R.id.main_activity_list_item_type_1);
            vh.middleString = (TextView) convertView.findViewById(R.id.main_activity_list_item_type_2);
            vh.sailOut = (RelativeLayout) convertView.findViewById(R.id.main_activity_list_item_sail_out);

            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        FinancialProductPojo fpp = getItem(position);

        vh.name.setText(fpp.getProductName());
        vh.commissionRate.setText(fpp.getCommissionRate());
        // PT2 products show three-month and total income and never a progress row; every other
        // type shows expected income and term. The comparison throws if the product type is null.
        if (fpp.getProductType().equals(mContext.getResources().getString(R.string.PT2))) {

            vh.threeMonthIncome.setText(fpp.getThreeMonthIncome());
            vh.totalIncome.setText(fpp.getTotalIncome());
            vh.leftString.setText("近三月收益");
            vh.middleString.setText("累计收益");
            vh.progressLinear.setVisibility(View.GONE);

        } else {
            vh.threeMonthIncome.setText(fpp.getExpectIncome());
            vh.totalIncome.setText(fpp.getCostTime());
            vh.leftString.setText("预期收益");
            vh.middleString.setText("期限");
            vh.progressLinear.setVisibility(View.VISIBLE);

            // Only non-PT2 products reach this check, and a null or empty progress string hides
            // the progress row.
            if (TextUtils.isEmpty(fpp.getProductProgress())) {
                vh.progressLinear.setVisibility(View.GONE);
            } else {
                vh.progressLinear.setVisibility(View.VISIBLE);

                try {
                    // Decimal progress is truncated: "99.9" gives bar value 99 and the text
                    // 已募集99%, so a nearly full product still reads below 100.
                    int progress = (int) Double.parseDouble(fpp.getProductProgress());
                    vh.progressBar.setProgress(progress);
                    vh.productProgress.setText("已募集" + progress + "%");
                } catch (NumberFormatException e) {
                    // A non-numeric value hides the row rather than leaving the previous product's
                    // progress visible.
                    vh.progressLinear.setVisibility(View.GONE);
                }

            }
        }

        // The flag shows only when both a tag text and a tag colour are present.
        if (TextUtils.isEmpty(fpp.getIconString()) || fpp.getTagColor() == null) {
            vh.flagBg.setVisibility(View.GONE);
        } else {
            vh.flagBg.setVisibility(View.VISIBLE);
            vh.flag.setText(fpp.getIconString());

            int r = 0, g = 0, b = 0;

            try {
                // Channels are decimal strings; for example, "0", "150", "136" gives Color.rgb(0,
                // 150, 136).
                r = Integer.parseInt(fpp.getTagColor().getRed());
                g = Integer.parseInt(fpp.getTagColor().getGreen());
                b = Integer.parseInt(fpp.getTagColor().getBlue());
            } catch (NumberFormatException e) {
                vh.flagBg.setVisibility(View.GONE);
            }

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.rgb(r, g, b));
            drawable.setCornerRadius(DensityUtil.dp2px(mContext.getResources(), 16));

            vh.flag.setBackgroundDrawable(drawable);
        }

        // This check runs last, so a sold-out product hides its flag even when the flag step
        // showed it. The else branch re-enables the texts for views recycled from a sold-out row.
        if (isSailOut(fpp.getProductState())) {
            vh.sailOut.setVisibility(View.VISIBLE);
            vh.name.setEnabled(false);
            vh.threeMonthIncome.setEnabled(false);
            vh.totalIncome.setEnabled(false);
            vh.commissionRate.setEnabled(false);
            vh.flagBg.setVisibility(View.GONE);
        } else {
            vh.sailOut.setVisibility(View.GONE);
            vh.name.setEnabled(true);
            vh.threeMonthIncome.setEnabled(true);
            vh.totalIncome.setEnabled(true);
            vh.commissionRate.setEnabled(true);
        }

        return convertView;

    }

    private boolean isSailOut(String state) {
        // Matches the state against the text of the PS5 resource. The state must not be null.
        return state.equals(mContext.getResources().getText(R.string.PS5));
    }

    private String getStatesString(String state, Context context) {
        String s = "";

        if (state == null) {
            return s;
        }

        if (state.equals(context.getString(R.string.PS1))) {
            return context.getString(R.string.PS1_string);
        }
        if (state.equals(context.getString(R.string.PS2))) {
            return context.getString(R.string.PS2_string);
        }
        if (state.equals(context.getString(R.string.PS3))) {
            return context.getString(R.string.PS3_string);
        }
        if (state.equals(context.getString(R.string.PS4))) {
            return context.getString(R.string.PS4_string);
        }
        if (state.equals(context.getString(R.string.PS5))) {
            return context.getString(R.string.PS5_string);
        }
        return s;
    }

    /**
     * Caches one row's child views so a recycled convertView skips repeated lookups.
     */
    class ViewHolder {
        TextView name;
        TextView commissionRate;
        TextView flag;
        RelativeLayout flagBg;
        TextView productProgress;
        ProgressBar progressBar;
        LinearLayout progressLinear;
        TextView threeMonthIncome;
        TextView totalIncome;
        TextView leftString;
        TextView middleString;
        RelativeLayout sailOut;
    }
}
