/*
 * Shows the user's reward records as a paged list under a label with the accumulated total.
 * onCreate loads page 1. Pulling down resets curPage to 1 and replaces the list, while pulling up
 * increments curPage and appends the next page. getData posts a "RewardList" Message with the page
 * number and parses the reply into RewardListResultPojo. It then sets the total label through
 * RegexUtils.insertComma and adds the returned children to mDatas. If a load-more request fails or
 * errors, curPage is moved back so the next pull-up asks for the same page again.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.RewardRecordListAdapter;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.RewardListChildrenPojo;
import com.meltabex.xmqq.bean.RewardListResultPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 返现记录
 */
public class RewardRecordActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	/**
	 * One-based page index. Pull-up raises it before the request, and a failed load-more lowers it
	 * again.
	 */
	private int curPage = 1;// 当前是第几页
	/**
	 * The adapter is built on this same list, so it is only changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<RewardListChildrenPojo> mDatas = new ArrayList<RewardListChildrenPojo>();// 适配器列表数据
	private RewardRecordListAdapter adapter;// 适配器
	private TextView totalReward;
	private LoginSpUtils loginSpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_record);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
		getData(true);
	}

	/**
	 * Request form; the page number travels as a string, e.g. page 3 is sent as "3".
	 */
	class RewardListForm {
		public String pageNum;

		public RewardListForm(String pageNum) {
			super();
			this.pageNum = pageNum;
		}
	}

	@Override
	protected void setUI() {
		adapter = new RewardRecordListAdapter(this, mDatas);
		totalReward = getView(R.id.reward_record_total);
		pullToRefreshListView = getView(R.id.reward_record_listview);
		// BOTH enables pull-down refresh and pull-up loading of the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setAdapter(adapter);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage = 1;
						getData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage++;
						getData(false);
					}
				});

	}

	/**
	 * Left empty; all loading goes through getData.
	 */
	@Override
	protected void RequestData(String url) {

	}

	/**
	 * isFresh true replaces the list with the response, false appends it. The method does not
	 * touch curPage itself; the callers set it before calling.
	 */
	private void getData(final boolean isFresh) {
		// pageNum 当前页数
		RequestParams params = new RequestParams();
		Head head = new Head("RewardList", "",
				loginSpUtils.getToken());
		RewardListForm form = new RewardListForm(curPage + "");
		Message message = new Message(head, form);
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend("https://www.service-host.example/mobile/service", params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				// The refresh indicator is stopped on every outcome so the pull gesture does not
				// stay stuck.
				pullToRefreshListView.onRefreshComplete();
				RewardListResultPojo pojo = JSON.parseObject(data,
						RewardListResultPojo.class);
				totalReward.setText("分红累计："
						+ RegexUtils.insertComma(pojo.getRewardTotal()) + "元");
				// The old rows are cleared only once the new page has arrived, so they stay
				// visible while a refresh is loading.
				if (isFresh) {
					mDatas.clear();
				}
				mDatas.addAll(pojo.getRewardListChildren());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				// Example: on page 2 a pull-up makes curPage 3; if that request fails it drops
				// back to 2.
				if (!isFresh) curPage--;
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				if (!isFresh) curPage--;
				ToastUtils.showCenterToast(msg, RewardRecordActivity.this);
			}
		});
	}
}
