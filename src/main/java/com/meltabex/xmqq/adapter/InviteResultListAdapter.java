/*
 * Shows one row per invited person. A null list counts as empty, and each row is either inflated
 * or recycled through a holder kept in its tag, then filled from the pojo at that position.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.InvitationListChildrenPojo;

import java.util.List;

public class InviteResultListAdapter extends BaseAdapter {

    private Context  mContext;
    private List<InvitationListChildrenPojo> mDatas;

    public InviteResultListAdapter(Context context, List<InvitationListChildrenPojo> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public InvitationListChildrenPojo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh;
        if(convertView == null){
            vh = new ViewHodler();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.invite_result_list_item,null);
            vh.name = (TextView) convertView.findViewById(R.id.invite_result_list_item_name);
            vh.is = (TextView) convertView.findViewById(R.id.invite_result_list_item_is);
            vh.now = (TextView) convertView.findViewById(R.id.invite_result_list_item_now);
            vh.soon = (TextView) convertView.findViewById(R.id.invite_result_list_item_soon);

            convertView.setTag(vh);
        }else{
            vh = (ViewHodler) convertView.getTag();
        }

        InvitationListChildrenPojo pojo = getItem(position);

        // When the invitation name is null or empty, the phone number is shown instead, so the
        // name is blank only if the phone is empty too.
        if(TextUtils.isEmpty(pojo.getInvitaionName())){
            vh.name.setText(pojo.getPhone());
        }else{
            vh.name.setText(pojo.getInvitaionName());
        }

        // The is, now and soon views show the values of getIsSell, getMyBonus and getFutureBonus
        // as given, with no formatting.
        vh.is.setText(pojo.getIsSell());
        vh.now.setText(pojo.getMyBonus());
        vh.soon.setText(pojo.getFutureBonus());
        return convertView;
    }
    /**
     * Holds the four text views looked up once per inflated row.
     */
    class ViewHodler{
        TextView name;
        TextView is;
        TextView now;
        TextView soon;
    }
}
