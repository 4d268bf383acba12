/*
 * Searches products by name, shows paged results and keeps a search history. The history list is
 * shown first, and tapping an entry or pressing Enter or Search calls getData(true, key). The
 * first successful response hides the history and shows the result list. Tapping a result opens
 * ProductCenterH5 with the product's id, name and state. When started with the isOneKey extra, it
 * instead returns the product's name and id to the caller and closes. Pull-down reloads page 1 and
 * pull-up appends the next page using the text in the search box. On a failed load-more, curPage
 * is rolled back.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.MainActivityListAdapter;
import com.meltabex.xmqq.adapter.SearchHistoryAdapter;
import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.DeleteEditText;
import com.meltabex.xmqq.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	private PullToRefreshListView pListView;
	private int curPage = 1;// 当前是第几页
	private List<FinancialProductPojo> datas = new ArrayList<FinancialProductPojo>();// 适配器列表数据
	private MainActivityListAdapter adapter;// 适配器
	private LoginSpUtils loginSpUtils;

	/**
	 * fastjson sends this as JSON keys productName and pageNum, the page number as a string.
	 */
	class SearchProductForm {
		public String productName;
		public String pageNum;

		public SearchProductForm(String productName, String pageNum) {
			super();
			this.productName = productName;
			this.pageNum = pageNum;
		}
	}

	// 搜索控件
	private DeleteEditText editText;
	private TextView cancel;
	private TextView clearHistory;
	private ListView historyListView;
	private LinearLayout historyLinear;
	private RelativeLayout resultLayout;

	// 是否一键报单
	private boolean isOneKeyBaoDan = false;
	private SearchHistoryAdapter keyAdapter;
	/**
	 * In-memory copy of the stored history that backs keyAdapter. It is reloaded from LoginSpUtils
	 * after each search and emptied when the history is cleared.
	 */
	private List<String> searchKeys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		loginSpUtils = new LoginSpUtils(this);
		// Defaults to false when the extra is absent, so plain launches open product details.
		isOneKeyBaoDan = getIntent().getBooleanExtra("isOneKey", false);
		setUI();

	}

	@Override
	protected void setUI() {
		searchKeys.addAll(loginSpUtils.getHistorys());
		keyAdapter = new SearchHistoryAdapter(searchKeys, this);

		resultLayout = getView(R.id.activity_search_listView_relative);
		historyLinear = getView(R.id.activity_search_history_linear);
		historyListView = getView(R.id.activity_search_history_listView);
		historyListView.setAdapter(keyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The text is put in the box first so that later pull refreshes reuse the same
				// keyword.
				editText.setText(searchKeys.get(position));
				getData(true, searchKeys.get(position));
			}
		});
		adapter = new MainActivityListAdapter(this, datas);
		pListView = getView(R.id.activity_search_listview);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setAdapter(adapter);

		EmptyView emptyView = new EmptyView(this);
		emptyView.setInfo("无搜索结果");

		pListView.setEmptyView(emptyView);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 一键报单时返回所选产品，否则打开产品详情
				if (isOneKeyBaoDan) {
					Intent intent = new Intent();
					// List positions are one ahead of datas here, e.g. position 1 reads
					// datas.get(0).
					intent.putExtra("productName", datas.get(position - 1)
							.getProductName());
					intent.putExtra("productId", datas.get(position - 1)
							.getProductId());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(SearchActivity.this,
							ProductCenterH5.class);
					intent.putExtra("productId", datas.get(position - 1)
							.getProductId());
					intent.putExtra("productName", datas.get(position - 1)
							.getProductName());
					intent.putExtra("productState", datas.get(position - 1)
							.getProductState());
					startActivity(intent);
				}

			}
		});
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				getData(true, editText.getText().toString());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage++;
				getData(false, editText.getText().toString());
			}
		});
		// editText is assigned after listeners that read it were registered; those only run on
		// later user actions, by which time it is set.
		editText = getView(R.id.activity_search_deleteEditText);
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 修改回车键功能
				// 66 回车键，84 搜索键
				boolean flag = false;
				// Both key actions are consumed (returning true). The search runs only on
				// ACTION_DOWN, so one key press triggers one request.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
					// 按下以后回调的方法
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						getData(true, editText.getText().toString());
						// The keyword is saved after the request is sent, and the list is reloaded
						// from storage so its order and contents follow LoginSpUtils.
						loginSpUtils.addHistory(editText.getText().toString());
						searchKeys.clear();
						searchKeys.addAll(loginSpUtils.getHistorys());
						keyAdapter.notifyDataSetChanged();
					}
					flag = true;
				}
				return flag;
			}
		});

		cancel = getView(R.id.activity_search_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearHistory = getView(R.id.activity_search_clear_history);
		clearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the persisted history and the in-memory list together so the view and
				// storage agree.
				loginSpUtils.clearHistory();
				searchKeys.clear();
				keyAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 获取数据的方法
	 * 
	 * @param isFresh
	 *            true 代表刷新 false 代表加载更多
	 */
	private void getData(final boolean isFresh, String key) {
		// Every fresh search, including history taps and Enter, starts from page 1 even if the
		// caller did not reset curPage.
		if (isFresh) {
			curPage = 1;
		}

		RequestParams params = new RequestParams();
		// Uses the two-argument Head, so no login token is attached to the search request.
		Head head = new Head("SearchProduct", "");
		SearchProductForm form = new SearchProductForm(key, curPage + "");
		Message message = new Message(head, form);
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend("https://www.service-host.example/mobile/service", params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				pListView.onRefreshComplete();
				// Any successful reply switches from history to results; an empty result list then
				// shows the empty view set in setUI.
				resultLayout.setVisibility(View.VISIBLE);
				historyLinear.setVisibility(View.GONE);
				try {
					// productList is pulled out with org.json and parsed again by fastjson. If the
					// key is missing or the reply is not JSON, a JSONException shows the data
					// error toast and leaves datas unchanged.
					List<FinancialProductPojo> list = JSON.parseArray(
							new JSONObject(data).getJSONArray("productList")
									.toString(), FinancialProductPojo.class);
					if (isFresh) {
						datas.clear();
					}
					datas.addAll(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showCenterToast("数据异常，请稍后重试", SearchActivity.this);
				}

			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
				pListView.onRefreshComplete();
				// Undoes the pull-up increment so the failed page is requested again next time.
				if (!isFresh) curPage--;
				ToastUtils.showCenterToast("网络异常，请稍后重试", SearchActivity.this);
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
				pListView.onRefreshComplete();
				if (!isFresh) curPage--;
				ToastUtils.showCenterToast(msg, SearchActivity.this);
			}
		});
	}

	/**
	 * Left empty; searches go through getData.
	 */
	@Override
	protected void RequestData(String url) {

	}
}
