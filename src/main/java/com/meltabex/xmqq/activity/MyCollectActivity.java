/*
 * Shows the user's saved products in a pull-to-refresh list whose rows can be deleted one at a
 * time with a swipe menu, or several at once in an edit mode. The header's right button toggles
 * edit mode by rebuilding the adapter with an edit flag and showing the cancel button. The cancel
 * button sends the flagged products to the RemoveCollection action and drops them from datas.
 * Loading is paged: pull-down reloads page 1 and replaces datas, while pull-up appends the next
 * page and rolls curPage back on failure. Every adapter built here wraps the same datas list.
 */
package com.meltabex.xmqq.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.MyCollectListAdapter;
import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.BackHeaderView;
import com.meltabex.xmqq.view.EmptyView;
import com.meltabex.xmqq.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏界面
 */
public class MyCollectActivity extends BaseActivity {

	private PullToRefreshSwipeMenuListView psListView;
	private BackHeaderView headerView;
	/**
	 * True while the list is in bulk-edit mode; the header click flips it and the cancel button
	 * resets it.
	 */
	private boolean isEdit = false;
	private SwipeMenuListView sListView;
	private Button cancel_btn;
	private MyCollectListAdapter adapter;
	private List<FinancialProductPojo> datas = new ArrayList<FinancialProductPojo>();
	private int curPage = 1;
	private final String SM ="SM";
	private LoginSpUtils loginSpUtils ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
		getData(true);
	}

	@Override
	protected void setUI() {
		headerView = getView(R.id.activity_my_collect_headerView);
		headerView.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEdit) {// 如果不是编辑状态则变为编辑状态
					// While editing, swipe menus are blocked and a new adapter built with the edit
					// flag set replaces the old one.
					headerView.setRightText("完成");
					sListView.setCanNotOpen();//设置菜单不可滑动
					adapter = new MyCollectListAdapter(MyCollectActivity.this, datas, true);
					sListView.setAdapter(adapter);
					cancel_btn.setVisibility(View.VISIBLE);
				} else {// 如果是编辑状态则变为非编辑状态
					headerView.setRightText("编辑");
					sListView.setIsCanOpen();
					adapter = new MyCollectListAdapter(MyCollectActivity.this, datas, false);
					sListView.setAdapter(adapter);
					cancel_btn.setVisibility(View.GONE);
				}
				isEdit = !isEdit;
			}
		});

		cancel_btn = getView(R.id.activity_my_collect_cancel_btn);
		// Flagged products are collected for the request before removeDatas drops them from datas.
		// Doing these in the other order would send an empty list.
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 请求取消的商品
				removeCollect(getRemoveCollections());
				// 移除选中的Datas
				removeDatas();
				// 刷新
				headerView.setRightText("编辑");
				// The list then goes back to normal mode the same way the header button does it,
				// and isEdit is cleared directly rather than toggled.
				sListView.setIsCanOpen();
				adapter = new MyCollectListAdapter(MyCollectActivity.this, datas,false);
				sListView.setAdapter(adapter);
				cancel_btn.setVisibility(View.GONE);
				isEdit =false;

			}
		});

		psListView = getView(R.id.activity_my_collect_sListView);
		psListView.setMode(PullToRefreshBase.Mode.BOTH);
		psListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				curPage = 1;
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				curPage++;
				getData(false);
			}
		});
		// The inner SwipeMenuListView holds the swipe menu and the adapter, while the outer view
		// handles refresh and the empty view.
		sListView = psListView.getRefreshableView();
		EmptyView emptyView = new EmptyView(this);
		emptyView.setInfo("您暂无收藏记录");
		psListView.setEmptyView(emptyView);
		sListView.setMenuCreator(new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// Each row gets one 90dp orange delete item with a white title of size 18.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.orange);
				// set item width
				deleteItem.setWidth(dp2px(90));
				// 设置标题
				deleteItem.setTitle("删除");
				//标题大小
				deleteItem.setTitleSize(18);
				//标题颜色
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
				
			}
		});
		sListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				List<CollectionPojo> collections = new ArrayList<CollectionPojo>();
				// The swiped row's product is sent alone in a one-element list. The row is removed
				// locally right away, without waiting for the reply.
				CollectionPojo pojo = new CollectionPojo(datas.get(position).getProductId());
				collections.add(pojo);
				//取消收藏
				removeCollect(collections);
				datas.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 *  找到移除的集合
	 */
	private List<CollectionPojo> getRemoveCollections() {
		// Returns a new list, empty when nothing is flagged, with one CollectionPojo per flagged
		// product in list order.
		List<CollectionPojo> collections = new ArrayList<CollectionPojo>();
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).isRemove()) {
					CollectionPojo pojo = new CollectionPojo(datas.get(i).getProductId());
					collections.add(pojo);
				}
			}
		}
		return collections;
	}

	/**
	 * 移除选中的datas
	 */
	private void removeDatas() {
		if (datas != null) {
			// Walks from the end so a removal doesn't shift the indexes still to be checked. Going
			// forward would skip the item after each removed one.
			for (int i = datas.size() - 1; i >= 0; i--) {
				if (datas.get(i).isRemove()) {
					datas.remove(i);
				}
			}
		}
	}

	@Override
	protected void RequestData(String url) {

	}

	private void getData(final boolean isFresh) {

		RequestParams params = new RequestParams();
		// The page number is sent as a string in QueryCollectionListForm, for example
		// {"pageNum":"3"}.
		params.addBodyParameter("MESSAGE",
				JSON.toJSONString(new Message(new Head("QueryCollectionList", "", loginSpUtils.getToken()),
						new QueryCollectionListForm(curPage+""))));

		postSend("https://www.app.example/AppMobile/service", params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				psListView.onRefreshComplete();
				psListView.setVisibility(View.VISIBLE);
				try {
					JSONObject json = new JSONObject(data);
					List<FinancialProductPojo> products = JSON.parseArray(json.getJSONArray("collectionList").toString(), FinancialProductPojo.class);
					if (isFresh) {
						datas.clear();
					}
					datas.addAll(products);
					// The adapter is first made on the first successful load, unless the header
					// button already created one.
					if (adapter == null) {
						adapter = new MyCollectListAdapter(MyCollectActivity.this, datas,false);
						sListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showCenterToast("数据异常，请稍后重试", MyCollectActivity.this);
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				psListView.onRefreshComplete();
				psListView.setVisibility(View.VISIBLE);
				// A failed pull-up undoes its page step, so the same page is requested next time.
				if (!isFresh) curPage--;
				ToastUtils.showCenterToast("网络异常，请稍后重试", MyCollectActivity.this);
			}

			@Override
			public void onError(String msg) {
				psListView.onRefreshComplete();
				psListView.setVisibility(View.VISIBLE);
				if (!isFresh) curPage--;
				ToastUtils.showCenterToast(msg, MyCollectActivity.this);
			}
		});
	}

	private void removeCollect(List<CollectionPojo> collections) {

		RequestParams params = new RequestParams();

		// Serialized as {"collections":[{"productId":...}]} from the public fields of the two
		// inner form classes.
		params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("RemoveCollection", "", loginSpUtils.getToken()),
				new RemoveCollectionForm(collections))));
		postSend("https://www.app.example/AppMobile/service", params, new ResultCallBack() {

			// No local work is needed on success, because both callers update datas themselves.
			@Override
			public void onSuccess(String data) {
				
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtils.showCenterToast("网络异常，请稍后重试", MyCollectActivity.this);
			}

			@Override
			public void onError(String msg) {
				ToastUtils.showCenterToast(msg, MyCollectActivity.this);
			}
		});

	}
	
	class RemoveCollectionForm {
		public List<CollectionPojo>	collections;

		public RemoveCollectionForm(List<CollectionPojo> collections) {
			super();
			this.collections = collections;
		}
			
	}
	
	/**
	 * 收藏表单
	 */
	class CollectionPojo {
		public String productId;

		public CollectionPojo(String productId) {
			super();
			this.productId = productId;
		}
	}
	
	class QueryCollectionListForm {
		public String pageNum;

		public QueryCollectionListForm(String pageNum) {
			super();
			this.pageNum = pageNum;
		}
	}
	
	/**
	 * Converts dp to pixels using the screen's display metrics and truncates the result, so 90dp
	 * at density 2.0 gives 180 pixels.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
