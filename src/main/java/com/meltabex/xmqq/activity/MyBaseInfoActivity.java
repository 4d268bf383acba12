/*
 * Shows the signed-in user's profile (masked phone, masked real name, identity status, masked bank
 * card) and sends taps on its rows to the screens that change them. setUI first draws cached
 * values from LoginSpUtils through setDefault. Each onResume then posts a QueryUserInfo request,
 * stores the reply with changeUserInfo and calls setDefault again on the same views. Only the
 * login-password screen is started for a result, so its cancel-login outcome can be passed back to
 * whoever opened this activity.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.CallUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;

public class MyBaseInfoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout name, loginpass, paypass, accountState, phone;
	private LinearLayout bindCard;
	private TextView phoneNum,keFu;
	private TextView realName, isIded, cardNum;
	private LoginSpUtils loginSpUtils;
	private final int REQUEST_CHANGE = 122;
	private ImageView bankArraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_base_info);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the login-password screen reports RESULT_CANCEL_LOGIN, that code is handed on to
		// this activity's caller and the screen closes. Any other result from it, including a
		// plain back press, is reported upward as RESULT_OK.
		if (requestCode == REQUEST_CHANGE) {
			if (resultCode == ModificateLoginPassActivity.RESULT_CANCEL_LOGIN) {
				this.setResult(ModificateLoginPassActivity.RESULT_CANCEL_LOGIN);
				finish();
				
			}else{
				setResult(RESULT_OK);
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so edits made in the screens opened from onClick
		// appear once the server replies.
		getUserInfo();
	}

	@Override
	protected void setUI() {

		realName = getView(R.id.my_base_info_name);
		phoneNum = getView(R.id.my_base_info_phonenumber);
		isIded = getView(R.id.my_base_info_acc_state);
		cardNum = getView(R.id.my_base_info_bank_card);

		phone = getView(R.id.my_base_info_phone);
		accountState = getView(R.id.my_base_info_state);
		loginpass = getView(R.id.my_base_info_loginpass);
		paypass = getView(R.id.my_base_info_paypass);

		bindCard = getView(R.id.my_base_info_bank);
		name = getView(R.id.my_base_info_realName_layout);
		
		keFu = getView(R.id.activity_my_base_info_keFu);
		
		bankArraw = getView(R.id.my_base_info_bank_arraw);
		
		name.setOnClickListener(this);
		bindCard.setOnClickListener(this);
		phone.setOnClickListener(this);
		accountState.setOnClickListener(this);
		loginpass.setOnClickListener(this);
		paypass.setOnClickListener(this);
		keFu.setOnClickListener(this);
		
		
		

		// 设置数据
		setDefault();

	}

	private void setDefault() {
		// Nothing is filled when no user is logged in, so the views keep their layout defaults.
		if (loginSpUtils.isLogin()) {
			phoneNum.setText(RegexUtils.getRegPhoneNum(loginSpUtils.getUserInfo().getPhoneNumber()));
			if (loginSpUtils.isIded()) {
				isIded.setText("已认证");
				// Names shorter than two characters leave the field unchanged. Longer names keep
				// the first character, swap the second for one asterisk and keep the rest, so
				// "ABCD" shows as "A*CD".
				if (loginSpUtils.getUserInfo().getRealName().length() >= 2) {
					realName.setText(loginSpUtils.getUserInfo().getRealName().charAt(0) + "*" + loginSpUtils.getUserInfo().getRealName().substring(2));
				}

			} else {
				isIded.setText("未认证");
				realName.setText( "未认证");
			}
			if (loginSpUtils.getBindingBankState().equals("CF1")) {
				// Numbers of 14 or more characters have the nine characters at indexes 4 to 12
				// replaced by eight asterisks, so "1234567890123456" shows as "1234********456".
				// Shorter numbers leave the field as it was.
				if (loginSpUtils.getUserInfo().getCardNumber().length() > 13) {
					String c = loginSpUtils.getUserInfo().getCardNumber().substring(4, 13);
					cardNum.setText(loginSpUtils.getUserInfo().getCardNumber().replace(c, "********"));
				}

				// With a card bound the row is disabled and its arrow hidden, so
				// BindingCardActivity can't be opened from here.
				bindCard.setEnabled(false);
				bankArraw.setVisibility(View.GONE);
			} else if (loginSpUtils.getBindingBankState().equals("CF0")) {
				cardNum.setText("未绑卡");
				bindCard.setEnabled(true);
				bankArraw.setVisibility(View.VISIBLE);
			} else {
				// Any other state disables the row and shows the under-review label; the arrow's
				// visibility is left as it was.
				bindCard.setEnabled(false);
				cardNum.setText("审核中");
			}
		}

	}

	@Override
	protected void RequestData(String url) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 绑定手机
		case R.id.my_base_info_phone:
			Intent changePhoneIntent = new Intent(this, ModificatePhoneActivity.class);
			startActivity(changePhoneIntent);
			break;
		// 实名认证
		case R.id.my_base_info_realName_layout:
			if (!loginSpUtils.isIded()) {
				Intent intent = new Intent(this, AttastationActivity.class);
				startActivity(intent);
			}
			break;
		// 账号安全
		case R.id.my_base_info_state:
			Intent intent = null;

			// Account state needs a finished identity check, so unidentified users are sent to
			// AttastationActivity instead.
			if (!loginSpUtils.isIded()) {
				intent = new Intent(this, AttastationActivity.class);
			}else{
				intent = new Intent(this, AccountStateActivity.class);
			}

			startActivity(intent);
			break;
		// 绑定银行卡
		case R.id.my_base_info_bank:
			Intent bindingCardIntent = new Intent(this, BindingCardActivity.class);
			startActivity(bindingCardIntent);
			break;
		// 修改登录密码
		case R.id.my_base_info_loginpass:
			Intent changedLoginPassIntent = new Intent(this, ModificateLoginPassActivity.class);
			// Started for a result so onActivityResult can see RESULT_CANCEL_LOGIN.
			startActivityForResult(changedLoginPassIntent, REQUEST_CHANGE);
			break;
		// 修改支付密码
		case R.id.my_base_info_paypass:
			Intent changedPayPassIntent = new Intent(this, ModificatePayPassActivity.class);
			startActivity(changedPayPassIntent);
			break;
		case R.id.activity_my_base_info_keFu:
			
			CallUtils.call(this, this.getResources().getString(R.string.ke_fu_phone));
			
			break;

		default:
			break;
		}
	}

	private void getUserInfo() {
		RequestParams params = new RequestParams();
		// The message is a Head with the QueryUserInfo action, an empty second field and the saved
		// token, plus an empty object as body. fastjson serializes it into the MESSAGE form field.
		params.addBodyParameter("MESSAGE", JSON.toJSONString(
				new Message(new Head("QueryUserInfo", "", loginSpUtils.getToken()), new Object())));
		postSend("https://www.app.example/AppMobile/service", params, new ResultCallBack() {
			
			@Override
			public void onSuccess(String data) {
				// The reply is cached first because setDefault reads only from loginSpUtils.
				UserInfoPojo userInfo = JSON.parseObject(data, UserInfoPojo.class);
				loginSpUtils.changeUserInfo(userInfo);
				setDefault();
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				
			}
			
			@Override
			public void onError(String msg) {
				ToastUtils.showCenterToast(msg, MyBaseInfoActivity.this);
			}
		});
	}

}
