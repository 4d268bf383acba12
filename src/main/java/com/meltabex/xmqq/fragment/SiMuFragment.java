/*
 * Shows a pageable, pull-to-refresh list of financial products fetched from the mobile service,
 * and opens a product detail screen when a row is tapped. Each load goes through getData, which
 * fills a QueryProductListForm with the current page and sort order, wraps it in a Message whose
 * Head carries the "url" argument and the login token, and posts it. A fresh load replaces the
 * shared datas list and scrolls to the top, while a pull-up appends the next page. curPage,
 * mSortMethod and mForm are shared state: filterData and orderData change the criteria and restart
 * from page 1.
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
import com.meltabex.xmqq.adapter.MainActivityListAdapter;
import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.QueryProductListForm;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SiMuFragment extends BaseFragment<Activity> {

	private PullToRefreshListView pListView;
	private MainActivityListAdapter adapter;
	private QueryProductListForm mForm;
	/**
	 * Sent with every request; only orderData replaces it.
	 */
	private String mSortMethod = "0";
	private String url = "";
	private LoginSpUtils loginSpUtils;
	/**
	 * One-based page last requested: pull-up increments it before sending and each failure path of
	 * a pull-up decrements it, so after page 3 a failed pull-up goes 3, 4, then back to 3.
	 */
	private int curPage = 1;

	/**
	 * Shared with the adapter and mutated in place, so each change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<FinancialProductPojo> datas = new ArrayList<FinancialProductPojo>();// 产品列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginSpUtils = new LoginSpUtils(mActivity);
		// Passed as the first Head argument, the slot where ThirdFragment passes "QueryUserInfo".
		url = getArguments().getString("url");

		adapter = new MainActivityListAdapter(mActivity, datas);

		// Starts the first load before the view exists, with no filter, so getData builds a
		// default form.
		getData(true, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_si_mu_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		pListView = getViewById(view, R.id.fragment_si_mu_pListView);
		pListView.setAdapter(adapter);
		// BOTH enables the pull-down (reload) and pull-up (next page) handlers below.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// the list has a header row, so item positions start at 1
				Intent intent = new Intent(mActivity, ProductCenterH5.class);
				intent.putExtra("productId", datas.get(pos - 1).getProductId());
				intent.putExtra("productName", datas.get(pos - 1).getProductName());
				intent.putExtra("productState", datas.get(pos - 1).getProductState());
				
				startActivity(intent);
			}
		});

		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				// mForm stays null until filterData is called, so a plain refresh uses a default
				// form.
				getData(true, mForm);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage ++;
				getData(false, mForm);
			}
		});
	}

	private void getData(final boolean isFresh, QueryProductListForm form) {
		// A form built here is not stored in mForm, while a passed-in mForm has pageNum and
		// sortMethod overwritten in place.
		if(form == null) {
			form = new QueryProductListForm();
		}
		form.pageNum = curPage + "";
		form.sortMethod = mSortMethod;
		RequestParams params = new RequestParams();
		params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head(url, "", loginSpUtils.getToken()), form)));
		LogUtils.Log("aaaa", JSON.toJSONString(new Message(new Head(url, "", loginSpUtils.getToken()), form)));
		
		postSend("https://api.example/mobile/service", params, new ResultCallBack() {
			
			@Override
			public void onSuccess(String result) {
				// Stops the refresh indicator first, as every callback path does.
				pListView.onRefreshComplete();
				try {
					List<FinancialProductPojo> finDatas = JSON.parseArray(new JSONObject(result).getJSONArray("productList").toString(), FinancialProductPojo.class);
					// A fresh load drops the old rows only once parsing has succeeded, so a bad
					// response keeps the current list.
					if(isFresh) {
						datas.clear();
					}
					datas.addAll(finDatas);
					adapter.notifyDataSetChanged();
					if(isFresh) {
						pListView.getRefreshableView().setSelection(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Only a pull-up changed curPage, so only a pull-up rolls it back.
					if(!isFresh) {
						curPage --;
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
				if(!isFresh) {
					curPage --;
				}
				ToastUtils.showCenterToast("网络异常，请稍后重试", mActivity);
			}
			
			@Override
			public void onError(String msg) {
				pListView.onRefreshComplete();
				if(!isFresh) {
					curPage --;
				}
				ToastUtils.showCenterToast(msg, mActivity);
			}
		});
	}

	public void filterData(QueryProductListForm form) {
		mForm = form;
		curPage = 1;
		getData(true, form);
	}

	public void orderData(String sortMethod) {
		mSortMethod = sortMethod;
		curPage = 1;
		getData(true, mForm);
	}
}
