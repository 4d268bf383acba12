/*
 * Shows how many people the logged-in user has invited and lists them. onCreate inflates the
 * layout, creates LoginSpUtils and binds the views in setUI before it calls RequestData, so both
 * views exist by the time the response callback writes to them. The request carries the stored
 * token in its Head. The success callback parses the reply into InvitationRecordPojo and fills
 * both the count text and the list adapter from it.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.InviteResultListAdapter;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.InvitationRecordPojo;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;

/**
 * 邀请结果
 */
public class InviteResultActivity extends BaseActivity {

	private ListView listView;
	private TextView invitationNumber;
	private LoginSpUtils loginSpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_result);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
		RequestData("https://www.service-host.example/AppMobile/service");
	}

	@Override
	protected void setUI() {
		invitationNumber = getView(R.id.invite_result_number);
		listView = getView(R.id.invite_result_listview);
	}

	@Override
	protected void RequestData(String url) {
		RequestParams params = new RequestParams();
		// The body is an empty Object, which fastjson writes as {}, so the request carries only
		// the Head with the InvitationList action and the token.
		Message message = new Message(new Head("InvitationList", "", loginSpUtils.getToken()), new Object());
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend(url, params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				// Each of the three result callbacks dismisses the dialog that onStart showed, so
				// the dialog is closed whether the call succeeds, fails or reports an error.
				progressDialogDismiss();
				InvitationRecordPojo pojo = JSON.parseObject(data, InvitationRecordPojo.class);
				// For example, an invitation number of 3 shows as 已邀请3人.
				invitationNumber.setText("已邀请" + pojo.getInvitationNumber() + "人");
				listView.setAdapter(new InviteResultListAdapter(InviteResultActivity.this,
						pojo.getInvitationListChildren()));
			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
				ToastUtils.showCenterToast(msg, InviteResultActivity.this);
			}
		});
	}
}
