/*
 * Binds titled sections of financial products to a pinned-header list. SectionedBaseAdapter first
 * asks for the section count and each section's row count, then calls getItemView for each product
 * row and getSectionHeaderView for each title. Product rows go through fixed binding steps: the
 * product type picks which income figures and labels show, the progress string drives the progress
 * row, the tag text and colour build a rounded flag, and the product state can mark the row sold
 * out. All data comes from the list and context given to the constructor.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.bean.MyHomeList;
import com.meltabex.xmqq.utils.DensityUtil;
import com.meltabex.xmqq.view.pinnedHeaderListView.SectionedBaseAdapter;

import java.util.List;

public class HomeListAdapter extends SectionedBaseAdapter {

    private Context  mContext;
    /**
     * Each entry supplies one section, with getTitle for its header and getList for its rows. The
     * list is held by reference.
     */
    private List<MyHomeList> mData;

    public HomeListAdapter(List<MyHomeList> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public FinancialProductPojo getItem(int section, int position) {
        // Assumes both indices are in range and the section's list is non-null. getCountForSection
        // reports 0 rows for a null list, so such a section never has a row to ask for.
        return mData.get(section).getList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The position is counted within its section, so ids repeat across sections; for example,
        // the first row of every section gets id 0.
        return position;
    }

    @Override
    public int getSectionCount() {
        // A null data list counts as no sections, so the adapter can be attached before data
        // arrives.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mData.get(section).getList() == null ? 0 : mData.get(section).getList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;

        // Child views are looked up once per inflated row. The holder is kept in the view's tag so
        // that a recycled convertView skips findViewById.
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

        FinancialProductPojo fpp = getItem(section, position);

        vh.name.setText(fpp.getProductName());
        vh.commissionRate.setText(fpp.getCommissionRate());
        // PT2 products show three-month and total income under fixed labels, and every other type
        // shows expected income and term. A null product type throws here.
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
        }

        // This check runs after the type branch, so PT2 rows are named here again to keep their
        // progress row hidden, as in the flat list.
        if (fpp.getProductType().equals(mContext.getResources().getString(R.string.PT2)) || TextUtils.isEmpty(fpp.getProductProgress())) {
            vh.progressLinear.setVisibility(View.GONE);
        } else {
            vh.progressLinear.setVisibility(View.VISIBLE);

            try {
                // Progress may carry decimals and is truncated, not rounded: "45.7" gives bar
                // value 45 and the text 已募集45%.
                int progress = (int) Double.parseDouble(fpp.getProductProgress());
                vh.progressBar.setProgress(progress);
                vh.productProgress.setText("已募集"+progress+"%");
            } catch (NumberFormatException e) {
                // Non-numeric progress hides the whole progress row instead of leaving a recycled
                // row's old value on screen.
                vh.progressLinear.setVisibility(View.GONE);
            }

        }


        // The flag needs both a tag text and a colour object; if either is missing, the flag's
        // container is hidden.
        if (TextUtils.isEmpty(fpp.getIconString()) || fpp.getTagColor() == null) {
            vh.flagBg.setVisibility(View.GONE);
        } else {
            vh.flagBg.setVisibility(View.VISIBLE);
            vh.flag.setText(fpp.getIconString());

            int r = 0, g = 0, b = 0;

            try {
                // Each channel arrives as a decimal string; for example, "255", "128", "0" gives
                // Color.rgb(255, 128, 0).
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

        // This step runs after the flag step, so a sold-out row always loses its flag. The else
        // branch re-enables the texts because a recycled view may have been disabled by an earlier
        // sold-out product.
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

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_header, null);
        TextView titleTv = (TextView) convertView.findViewById(R.id.home_list_header_title);
        titleTv.setText(mData.get(section).getTitle());
        return convertView;
    }

    private boolean isSailOut(String state) {
        // True only when the state equals the text of the PS5 resource. The state must not be
        // null, since equals is called on it.
        return state.equals(mContext.getResources().getText(R.string.PS5));
    }

    /**
     * Caches one product row's child views. Each bind sets visibility and enabled state in both
     * branches because the same holder serves different products over time.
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
