/*
 * Paged trade list screen: each request posts a JSON message whose head carries the stored token
 * and whose body carries the page number. The reply's tradeVerifyList array is parsed into rows
 * that feed the adapter through the shared mDatas list. Pulling down reloads page 1 and replaces
 * the rows, pulling up fetches the next page and appends, and any failure on a load-more rolls
 * curPage back. Tapping a row opens the product page for that row.
 */
package com.meltabex.xmqq.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.ProductCenterH5;
import com.meltabex.xmqq.adapter.MyDealFYAdapter;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.TradeVerifyListResultPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlFYFragment extends BaseFragment<Activity> {
    private MyDealFYAdapter adapter;
    private LoginSpUtils loginSpUtils;
    private PullToRefreshListView pListView;
    /**
     * One-based page number sent with each request; reset by refresh, raised before a load-more,
     * and lowered again when that load-more fails.
     */
    private int curPage = 1;
    /**
     * The adapter reads this same list, so each change to it is followed by notifyDataSetChanged.
     */
    private List<TradeVerifyListResultPojo> mDatas = new ArrayList<TradeVerifyListResultPojo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token read in getData comes from this helper, which works because onCreate runs
        // before onCreateView in the fragment lifecycle.
        loginSpUtils = new LoginSpUtils(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_layout, null);
        initView(view);
        // A fragment can build its view again while keeping its fields, so the page is reset here
        // before the first load.
        curPage = 1;
        getData(true);
        return view;
    }

    private void initView(View view) {
        adapter = new MyDealFYAdapter(mActivity, mDatas);
        pListView = getViewById(view, R.id.fragment_deal_pListView);
        // BOTH turns on pull-down and pull-up, which drive the two refresh callbacks below.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setAdapter(adapter);
        EmptyView eView = new EmptyView(mActivity);
        eView.setInfo("您暂无交易记录");
        pListView.setEmptyView(eView);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mActivity, ProductCenterH5.class);
                // The list reports positions shifted by one, so tapping the first row gives
                // position 1, which maps to mDatas.get(0).
                intent.putExtra("productId", mDatas.get(position - 1).getProductId());
                intent.putExtra("productName", mDatas.get(position - 1).getProductName());
                startActivity(intent);
            }
        });

        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts again from the first page, and getData(true) replaces
                // the rows rather than appending.
                curPage = 1;
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; if it fails, the failure paths move it
                // back. For example, 2 becomes 3, and a failure returns it to 2 so the next pull
                // asks for page 3 again.
                curPage++;
                getData(false);
            }
        });
    }

    /**
     * isFresh selects between replacing the rows (true) and appending a page (false); the page
     * sent is whatever curPage holds when this is called.
     */
    private void getData(final boolean isFresh) {
        RequestParams para = new RequestParams();
        Message msg = new Message(new Head("TradeVerifyList", "", loginSpUtils.getToken()),
                new TradeVerifyListForm(curPage + ""));
        String data = JSON.toJSONString(msg);
        para.addBodyParameter("MESSAGE", data);
        // postSend checks the reply head and passes only the "response" object to onSuccess, or a
        // message to onError or onFailure.
        postSend("https://www.app-host.example/AppMobile/service", para, new ResultCallBack() {

            @Override
            public void onSuccess(String result) {
                // Ending the refresh first means the spinner stops even when parsing then fails.
                pListView.onRefreshComplete();
                pListView.setVisibility(View.VISIBLE);
                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply without a tradeVerifyList array throws JSONException and goes to the
                    // catch below.
                    List<TradeVerifyListResultPojo> temp = JSON.parseArray(obj
                            .getJSONArray("tradeVerifyList").toString(), TradeVerifyListResultPojo.class);
                    // Old rows are cleared only after a successful parse, so a failed refresh
                    // leaves the previous rows on screen.
                    if (isFresh) {
                        mDatas.clear();
                    }
                    // On a load-more, the new page goes after the existing rows, e.g. 10 rows plus
                    // a page of 10 shows 20.
                    mDatas.addAll(temp);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a load-more changed curPage, so only that case is rolled back; a
                    // refresh stays on page 1.
                    if (!isFresh) {
                        curPage--;
                    }
                    ToastUtils.showCenterToast("数据异常，请稍后重试", mActivity);
                }
            }


            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                pListView.onRefreshComplete();
                pListView.setVisibility(View.VISIBLE);
                // Same rollback as for a parse error, so a failed network load-more can be retried
                // for the same page.
                if (!isFresh) {
                    curPage--;
                }
                ToastUtils.showCenterToast("网络异常，请稍后重试", mActivity);
            }

            @Override
            public void onError(String msg) {
                pListView.onRefreshComplete();
                pListView.setVisibility(View.VISIBLE);
                if (!isFresh) {
                    curPage--;
                }
                // The message from the server's head is shown as is.
                ToastUtils.showCenterToast(msg, mActivity);
            }

        });
    }

    /**
     * Body of the request message; its fields pageNum and tradeStatus are written into the JSON
     * that getData sends.
     */
    class TradeVerifyListForm {
        public String pageNum;
        /**
         * Sent unchanged with every page request.
         */
        public final String tradeStatus = "1";

        public TradeVerifyListForm(String pageNum) {
            this.pageNum = pageNum;
        }
    }
}
