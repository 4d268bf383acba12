/*
 * Lists the user's product bookings page by page in a pull-to-refresh list, and opens a booking's
 * detail screen when a row is tapped. Pulling down reloads page 1 and replaces the list. Pulling
 * up asks for the next page and appends it, and curPage is rolled back if that request fails.
 * mDatas is shared by the adapter, the click handler and the result handler, so each change to it
 * is followed by notifyDataSetChanged.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.MyBookListAdapter;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.OrderProductListPojo;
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
 * 我的预约界面
 */
public class MyBookActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private int curPage = 1;
	private MyBookListAdapter adapter;
	private List<OrderProductListPojo> mDatas = new ArrayList<OrderProductListPojo>();
	/**
	 * List position of the last tapped row, kept so the result handler can find the booking the
	 * detail screen acted on.
	 */
	private int curPos = 0;
	private final int REQUEST_CANCEL = 122;
	private LoginSpUtils loginSpUtils ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_book);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
		getDatas(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the detail screen changes the list; any other result leaves it
		// untouched.
		if (requestCode == REQUEST_CANCEL && resultCode == RESULT_OK) {
			mDatas.remove(mDatas.remove(curPos - 1));// 列表位置比数据集合下标多1,故减1
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setUI() {
		adapter = new MyBookListAdapter(this, mDatas);
		listView = getView(R.id.activity_my_book_listView);
		// BOTH turns on pull-down refresh and pull-up paging.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);

		EmptyView emptyView = new EmptyView(this);
		emptyView.setInfo("您暂无预约记录");
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 直接进去取消界面
				curPos = position;
				Intent intent = new Intent(MyBookActivity.this, BookDetailActivity.class);
				// Tapping the first booking gives position 1 and reads mDatas.get(0).
				intent.putExtra("product", mDatas.get(position - 1));// 因listView.getRefreshableView()比数据集合多1
				startActivityForResult(intent, REQUEST_CANCEL);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				getDatas(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage++;
				getDatas(false);
			}
		});
	}

	@Override
	protected void RequestData(String url) {

	}

	private void getDatas(final boolean isFresh) {

		RequestParams params = new RequestParams();

		// The page number goes in as a string, so page 2 is sent as {"pageNum":"2"} inside the
		// message body.
		params.addBodyParameter("MESSAGE",
				JSON.toJSONString(new Message(new Head("OrderProductList", "", loginSpUtils.getToken()),
						new orderProductlistForm(curPage + ""))));
		postSend("https://www.app.example/AppMobile/service", params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				// The refresh indicator is stopped before parsing, so it stops even when the body
				// can't be parsed.
				listView.onRefreshComplete();
				listView.setVisibility(View.VISIBLE);
				try {
					JSONObject json = new JSONObject(data);
					// Bookings are read from the orderProductDetail array. A reply without that
					// array raises JSONException and ends in the toast below.
					List<OrderProductListPojo> products = JSON.parseArray(json.getJSONArray("orderProductDetail").toString(), OrderProductListPojo.class);
					LogUtils.Log("info", products.toString());
					if (isFresh) {// 如果是下拉刷新则清空集合
						mDatas.clear();
					}
					mDatas.addAll(products);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.Log("info", "xxxxxxxxxxxxxxxxxxxxxxxxxxx");
					ToastUtils.showCenterToast("数据异常，请稍后重试", MyBookActivity.this);
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				listView.onRefreshComplete();
				listView.setVisibility(View.VISIBLE);
				// A failed pull-up undoes its page step. For example, curPage went from 3 to 4 for
				// the request and returns to 3, so the next pull-up asks for page 4 again.
				if (!isFresh) curPage--;
				ToastUtils.showCenterToast("网络异常，请稍后重试", MyBookActivity.this);
			}

			@Override
			public void onError(String msg) {
				listView.onRefreshComplete();
				listView.setVisibility(View.VISIBLE);
				if (!isFresh) curPage--;
				ToastUtils.showCenterToast(msg, MyBookActivity.this);
			}
		});
	}

	class orderProductlistForm {
		public String pageNum;

		public orderProductlistForm(String pageNum) {
			super();
			this.pageNum = pageNum;
		}
		
	}
}
