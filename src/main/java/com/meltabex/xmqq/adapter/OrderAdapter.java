/*
 * Backs a single-choice sort menu built from SortInfo items. getView shows a check icon on the
 * selected entry and disables its title. setSingleSelected marks one position, clears the rest and
 * redraws the list. getSelectedText reports the first selected title, or the default 推荐排序 when
 * none is selected.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.SortInfo;

import java.util.List;

public class OrderAdapter extends BaseAdapter{
    private Context mContext;
    private List<SortInfo> mSorts;
    public OrderAdapter(Context ctx, List<SortInfo> datas) {
        this.mContext = ctx;
        this.mSorts = datas;
    }
    @Override
    public int getCount() {
        return mSorts == null ? 0 : mSorts.size();
    }

    @Override
    public SortInfo getItem(int position) {
        return mSorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's sort flag rather than its position, so click callbacks receive that
        // flag as the id.
        return mSorts.get(position).getFlag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_popupwindow_list_item, null);
            vh = new ViewHolder();
            vh.rightIcon = (ImageView) convertView.findViewById(R.id.order_popupwindow_list_item_selected);
            vh.title = (TextView) convertView.findViewById(R.id.order_popupwindow_list_item_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SortInfo info = getItem(position);
        // Both branches set the icon and the enabled state, so a reused row never keeps a stale
        // check mark.
        if (info.isSelected()) {
            vh.rightIcon.setVisibility(View.VISIBLE);
            vh.title.setEnabled(false);
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift as the selection
            // moves.
            vh.rightIcon.setVisibility(View.INVISIBLE);
            vh.title.setEnabled(true);
        }
        vh.title.setText(info.getTitle());
        return convertView;
    }
    /**
     * 按单选方式显示 已选择的排序标记
     * @param position
     */
    public void setSingleSelected(int position) {
        // A position outside 0..size-1, e.g. -1, clears every entry, and getSelectedText then
        // falls back to its default.
        for (int i = 0; i < mSorts.size(); i++) {
            if (i == position) {
                mSorts.get(i).setSelected(true);
            } else
                mSorts.get(i).setSelected(false);
        }
        this.notifyDataSetChanged();
    }
    /**
     * 获取被选择的文字
     * @return
     */
    public String getSelectedText() {
        // Returns the first selected title; setSingleSelected leaves at most one entry selected.
        for(SortInfo info : mSorts){
            if (info.isSelected()) {
                return info.getTitle();
            }
        }
        return "推荐排序";
    }
    /**
     * 根据位置获取名字
     * @return
     */
    public String getSelectedText4Position(int position) {
        // Reads the title at position whether or not that entry is selected.
        return mSorts.get(position).getTitle();
    }
    /**
     * Holds the title and check icon of one sort row.
     */
    class ViewHolder{
        TextView title;
        ImageView rightIcon;
    }
}
