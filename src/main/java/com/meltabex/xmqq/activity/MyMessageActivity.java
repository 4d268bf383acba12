/*
 * Lists the signed-in user's messages in a swipe list and lets the user delete one, mark one read,
 * or mark all read. Every call posts a MESSAGE form field holding a JSON Message whose head names
 * the action and carries the stored token, sent through postSend. The datas list is the same list
 * the adapter was built with, so each reply changes datas in place and then calls
 * notifyDataSetChanged. Marking all read re-runs the list request instead of editing rows locally.
 */
package com.meltabex.xmqq.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.MyMessageListAdapter;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.MessageInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.BackHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息列表页面
 *
 */
public class MyMessageActivity extends BaseActivity {

    private BackHeaderView headerView;
    /**
     * Owned by this activity and shared with the adapter; replace its contents rather than the
     * reference, or the adapter keeps showing the old list.
     */
    private List<MessageInfoPojo> datas = new ArrayList<MessageInfoPojo>();
    private SwipeMenuListView sListView;
    private MyMessageListAdapter adapter;
    private LoginSpUtils loginSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        loginSpUtils = new LoginSpUtils(this);
        // setUI runs first so the adapter exists before the reply tries to notify it.
        setUI();
        RequestData("https://www.service-host.example/AppMobile/service");
    }

    @Override
    protected void setUI()
    {
        headerView = getView(R.id.activity_my_collect_headerView);
        // The header's right-side action marks every message read.
        headerView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                readAllMessage();
            }
        });
        adapter = new MyMessageListAdapter(this, datas);
        sListView = getView(R.id.activity_my_collect_sListView);
        sListView.setAdapter(adapter);
        // 侧滑菜单触发
        sListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.color.orange);
                // Width is taken in pixels, so the 90 dp is converted with dp2px.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        sListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index)
                    {
                        // Only one menu item is ever added, so index is not checked; the row's
                        // message id and position go to the delete request.
                        deleteOneMessage(datas.get(position).getMessageId(), position);
                    }
                });
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                readOneMessage(datas.get(position).getMessageId(), position);
            }
        });
    }

    @Override
    protected void RequestData(String url)
    {
        RequestParams params = new RequestParams();
        // The body is an empty object; the QueryMessageList action name alone selects the list
        // query.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("QueryMessageList", "", loginSpUtils.getToken()), new Object())));
        postSend("https://www.service-host.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data)
            {
                progressDialogDismiss();
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    // The reply must hold a messageList array; if that key is missing or the JSON
                    // is invalid, JSONException is caught and the current rows stay.
                    List<MessageInfoPojo> newDatas = JSON.parseArray(
                            jsonObject.getJSONArray("messageList").toString(), MessageInfoPojo.class);
                    // A null parse result also keeps the old rows; otherwise the whole list is
                    // replaced.
                    if (newDatas != null)
                    {
                        datas.clear();
                        datas.addAll(newDatas);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart()
            {
                // Only this list request shows the progress dialog; the delete and read requests
                // run without one.
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg)
            {
                // A network failure only closes the dialog, with no message.
                progressDialogDismiss();
            }

            @Override
            public void onError(String msg)
            {
                progressDialogDismiss();
            }
        });
    }

    private void deleteOneMessage(String messageId, final int position)
    {
        // The row object is captured now so the reply acts on it even if positions change in the
        // meantime.
        final MessageInfoPojo messageInfo = datas.get(position);
        RequestParams params = new RequestParams();
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("DeleteMessage", "", loginSpUtils.getToken()), new DeleteMessage(messageId))));
        postSend("https://www.service-host.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onFailure(HttpException exception, String msg)
            {
            }

            @Override
            public void onError(String msg)
            {
                // Server errors are shown as a toast; network failures in onFailure are silent and
                // leave the row in place.
                ToastUtils.showCenterToast(msg, MyMessageActivity.this);
            }

            @Override
            public void onSuccess(String data)
            {
                // Removal is by object, not index, so if the list was reloaded before the reply,
                // the old object is no longer in it and nothing is removed.
                datas.remove(messageInfo);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void readOneMessage(String messageId, final int position)
    {
        final MessageInfoPojo messageInfo = datas.get(position);
        RequestParams params = new RequestParams();
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("ReadOneMessage", "", loginSpUtils.getToken()), new DeleteMessage(messageId))));
        postSend("https://www.service-host.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onFailure(HttpException exception, String msg)
            {
            }

            @Override
            public void onError(String msg)
            {
                ToastUtils.showCenterToast(msg, MyMessageActivity.this);
            }

            @Override
            public void onSuccess(String data)
            {
                // Marks the captured row read by setting its state to "1" locally, with no reload.
                messageInfo.setStates("1");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void readAllMessage()
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("ReadMessageAll", "", loginSpUtils.getToken()), new Object())));
        postSend("https://www.service-host.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onFailure(HttpException exception, String msg)
            {
            }

            @Override
            public void onError(String msg)
            {
                ToastUtils.showCenterToast(msg, MyMessageActivity.this);
            }

            @Override
            public void onSuccess(String data)
            {
                // After a successful mark-all request the whole list is fetched again so every row
                // shows its new state.
                RequestData("https://www.service-host.example/AppMobile/service");
            }
        });
    }

    /**
     * Request body for single-message actions; its only field, messageId, is what the request
     * carries.
     */
    class DeleteMessage
    {
        public String messageId;

        public DeleteMessage(String messageId)
        {
            this.messageId = messageId;
        }
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result: at density 2.0, 90
     * dp gives 180; at 1.5, 25 dp gives 37.5, which becomes 37.
     */
    private int dp2px(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
