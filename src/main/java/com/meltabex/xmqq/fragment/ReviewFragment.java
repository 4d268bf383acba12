/*
 * Shows a paged, pull-to-refresh list of trades fetched with the TradeVerifyList request, and
 * opens a detail screen for the tapped row. curPage is shared by every load: a refresh sets it to
 * 1 and replaces mDatas, a pull-up increments it and appends, and a failed append steps it back so
 * the same page is requested next time. The list is loaded from page 1 again whenever the view is
 * created and when the detail screen returns RESULT_OK.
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
import com.meltabex.xmqq.activity.BaoDanDetailActivity;
import com.meltabex.xmqq.adapter.MyDealReviewListAdapter;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.TradeVerifyListResultPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核中fragment
 */
public class ReviewFragment extends BaseFragment<Activity> {
	private PullToRefreshListView pListView;
	private LoginSpUtils loginSpUtils;
	private MyDealReviewListAdapter adapter;
	private List<TradeVerifyListResultPojo> mDatas = new ArrayList<TradeVerifyListResultPojo>();
	/**
	 * Request code for the detail screen; only this code together with RESULT_OK triggers a
	 * reload.
	 */
	private final int REQUEST_MODIFY = 300;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the token is read from it, when each request is built.
		loginSpUtils = new LoginSpUtils(mActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_deal_layout, null);
		initView(view);
		// Each time the view is created, the list is loaded again from page 1 and the current data
		// is replaced.
		curPage = 1;
		getData(true);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_MODIFY&&resultCode==Activity.RESULT_OK){
			// When the detail screen returns RESULT_OK, the list is reloaded in replace mode from
			// page 1.
			curPage = 1;
			getData(true);
		}
	}
	
	private void initView(View view){
		adapter = new MyDealReviewListAdapter(mActivity, mDatas);
		pListView = getViewById(view, R.id.fragment_deal_pListView);
		pListView.setAdapter(adapter);
		// BOTH lets pull-down reload page 1 and pull-up fetch the next page.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		EmptyView emptyView = new EmptyView(mActivity);
		emptyView.setInfo("您暂无交易记录");
		// Shown by the list while mDatas is empty, including after a refresh returns no rows.
		pListView.setEmptyView(emptyView);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, BaoDanDetailActivity.class);
				// The position counts the pull-to-refresh header row, so the first trade arrives
				// as position 1 and is read from mDatas index 0.
				intent.putExtra("product", mDatas.get(position-1));
				startActivityForResult(intent, REQUEST_MODIFY);
			}
		});
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; for example, after page 2 is shown a pull-up
				// asks for page 3, and if that fails curPage goes back to 2.
				curPage++;
				getData(false);
			}
		});
	}
	
	private int curPage = 1;
	private void getData(final boolean isFresh){
		RequestParams params = new RequestParams();
		params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
				new Head("TradeVerifyList", "", loginSpUtils.getToken()),
				new TradeVerifyListForm(curPage+""))));
		postSend("https://api.service-host.example/mobile/service", params, new ResultCallBack() {
			
			@Override
			public void onSuccess(String data) {
				pListView.onRefreshComplete();
				pListView.setVisibility(View.VISIBLE);
				try {
				// 取出后端返回数据外层包裹的列表
				List<TradeVerifyListResultPojo> list = JSON.parseArray(new JSONObject(
						data).getJSONArray("tradeVerifyList").toString(),
						TradeVerifyListResultPojo.class);
				// Replace mode clears only after parsing has succeeded, so a bad response leaves
				// the old rows in place.
				if(isFresh){
					mDatas.clear();
				}
				mDatas.addAll(list);
				LogUtils.Log("eeee", mDatas.toString());
				adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A failed append undoes the increment so the next pull-up asks for the same
					// page again.
					if(!isFresh){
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
				// Same rollback as for a parse error; a refresh needs none because curPage was set
				// to 1.
				if(!isFresh){
					curPage--;
				}
				ToastUtils.showCenterToast("网络异常，请稍后重试", mActivity);
			}
			
			@Override
			public void onError(String msg) {
				pListView.onRefreshComplete();
				pListView.setVisibility(View.VISIBLE);
				if(!isFresh){
					curPage--;
				}
				ToastUtils.showCenterToast(msg, mActivity);
			}
		});
	}
	
	/**
	 * Body of the TradeVerifyList message; fastjson writes both public fields into the JSON.
	 */
	class TradeVerifyListForm{
		
		public TradeVerifyListForm(String pageNum) {
			super();
			this.pageNum = pageNum;
		}
		/**
		 * Sent with the same fixed value on every request; only pageNum changes between requests.
		 */
		public final String tradeStatus = "0";
		/**
		 * 第几页
		 */
		public String pageNum;
	}
}
