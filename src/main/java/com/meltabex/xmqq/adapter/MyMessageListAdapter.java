/*
 * Shows MessageInfoPojo messages as rows with title, content and time. Messages whose state is "1"
 * are drawn in gray and those whose state is "0" in black. Row views are reused through a holder
 * kept in the view tag. Each bind sets the colors first and then the texts from the item at that
 * position.
 */
package com.meltabex.xmqq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.MessageInfoPojo;

import java.util.List;

public class MyMessageListAdapter extends BaseAdapter{

    private Context mContext;
    private List<MessageInfoPojo> datas;

    public MyMessageListAdapter(Context ctx,List<MessageInfoPojo> list) {
        this.mContext = ctx;
        this.datas = list;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters here, the list is read without a null check.
        return datas.size();
    }

    @Override
    public MessageInfoPojo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_message_list_item, null);
            vh.content = (TextView) convertView.findViewById(R.id.my_message_list_item_content);
            vh.time = (TextView) convertView.findViewById(R.id.my_message_list_item_time);
            vh.title = (TextView) convertView.findViewById(R.id.my_message_list_item_title);
            // The tag holds the holder so reused rows skip the view lookups.
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MessageInfoPojo mip = getItem(position);
        // State "1" grays all three fields and "0" makes them black; any other state sets no
        // color, so a reused row keeps whatever colors it last had.
        if(mip.getStates().equals("1")){
            vh.content.setTextColor(Color.GRAY);
            vh.time.setTextColor(Color.GRAY);
            vh.title.setTextColor(Color.GRAY);
        }else if (mip.getStates().equals("0")){
            vh.content.setTextColor(Color.BLACK);
            vh.time.setTextColor(Color.BLACK);
            vh.title.setTextColor(Color.BLACK);
        }
        vh.content.setText(mip.getContentMessage());
        vh.time.setText(mip.getTime());
        vh.title.setText(mip.getTitle());
        return convertView;
    }

    /**
     * Holds the three text views of a message row.
     */
    class ViewHolder{

        TextView content, time, title;
    }
}
