/*
 * Withdrawal screen. onCreate binds the views and posts QueryUserInfo. On success the parsed user
 * info is stored through loginSpUtils, and setData shows the available amount and the card's last
 * four characters. The commit button is enabled only while the password field has text. commitDraw
 * checks the password length, then posts DrawCash with the hashed password. A resultCode of
 * "000000" opens AttastationSuccessActivity and finishes this screen; any other code shows the
 * server's resultFlag text in a toast.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawingsActivity extends BaseActivity {

	/**
	 * Sent as the "type" extra to AttastationSuccessActivity after a successful withdrawal.
	 */
	public static final int DRAWINGSSUCCESS = 4;
	//可获得
	private TextView canGet;
	//支付密码
	private EditText passEdit;
	//提现资金
	private TextView money;
	//尾号
	private TextView cardNumber;
	//提交
	private Button commit;
	//用户信息
	private UserInfoPojo userInfo;
	//登录缓存
	private LoginSpUtils loginSpUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawings);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
		RequestData("https://service.example/mobile/service");
	}
	
	private void setData() {
		if(userInfo != null) {
			canGet.setText("可提现金额" + userInfo.getDeMoney() + "元");
			money.setText(userInfo.getDeMoney() + "元");
			// Only card numbers longer than four characters get a tail label; e.g. "6222001234"
			// shows 尾号1234. Shorter numbers leave the view as laid out, and a null card number
			// throws.
			if(userInfo.getCardNumber().length() > 4) {
				cardNumber.setText("尾号" + userInfo.getCardNumber().substring(userInfo.getCardNumber().length() - 4, userInfo.getCardNumber().length()));
			}
		}
	}

	@Override
	protected void setUI() {
		canGet = getView(R.id.activity_drawings_can_get_money);
		passEdit = getView(R.id.activity_drawing_pay_pass_edit);
		money = getView(R.id.activity_drawing_money);
		cardNumber = getView(R.id.activity_drawing_account_number);
		commit = getView(R.id.activity_drawing_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitDraw();
			}
		});
		passEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Tracks the field after every edit: empty text disables the button, anything else
				// enables it. The starting state comes from the layout.
				if (s.toString().length() == 0) {
					commit.setEnabled(false);
				} else {
					commit.setEnabled(true);
				}
				
				
			}
		});
	}

	@Override
	protected void RequestData(String url) {
		Message message = new Message(new Head("QueryUserInfo","",loginSpUtils.getToken()),new Object());
		 RequestParams params = new RequestParams();  
         params.addBodyParameter("MESSAGE", JSON.toJSONString(message));  
		 postSend("https://service.example/mobile/service", params, new ResultCallBack() {
			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				// The parsed response is also written to the login cache before the views are
				// filled.
				userInfo = JSON.parseObject(data, UserInfoPojo.class);
				loginSpUtils.changeUserInfo(userInfo);
				setData();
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
				ToastUtils.showCenterToast(msg, DrawingsActivity.this);
			}
		});
	}
	
	private void commitDraw() {
		String payPass = passEdit.getText().toString();
		// Only the length is checked here. For example, "12345" is rejected with a toast and no
		// request, while any six characters pass.
		if(payPass.length() != 6) {
			ToastUtils.showCenterToast("支付密码必须是6位数字", DrawingsActivity.this);
			return;
		}
		// The request carries the output of Base64Utils.getEncodedMD5String, not the typed text.
		String encodePass = Base64Utils.getEncodedMD5String(payPass);
		RequestParams params = new RequestParams();
		Message message = new Message(new Head("DrawCash", "", loginSpUtils.getToken()), new DrawCash(encodePass));
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend("https://service.example/mobile/service", params, new ResultCallBack() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// "000000" is the only code treated as success; getString throws JSONException
					// if the key is missing, which is caught below.
					if(jsonObject.getString("resultCode").equals("000000")) {
						Intent intent = new Intent(DrawingsActivity.this, AttastationSuccessActivity.class);
						intent.putExtra("type", DRAWINGSSUCCESS);
						startActivity(intent);
						finish();
					}else{
						ToastUtils.showCenterToast(jsonObject.getString("resultFlag"), DrawingsActivity.this);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			// No progress dialog is shown for this request, so the other callbacks have none to
			// hide.
			@Override
			public void onStart() {
				
			}
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.showCenterToast("网络异常，请稍后重试", DrawingsActivity.this);
			}
			@Override
			public void onError(String msg) {
				ToastUtils.showCenterToast(msg, DrawingsActivity.this);
			}
		});
	}
	
	/**
	 * Request body for DrawCash; fastjson serializes its public payPassword field.
	 */
	class DrawCash {
		public DrawCash(String payPassword){
			this.payPassword = payPassword;
		}
		public String payPassword;
	}
}
