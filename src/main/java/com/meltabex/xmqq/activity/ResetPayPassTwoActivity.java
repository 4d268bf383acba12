/*
 * Lets the user type a new payment password twice and submit it to the service. Each text change
 * in either field goes through afterTextChanged to saveEnable, which enables the save button only
 * while both fields hold text. The button's click runs RequestData. It checks that the two entries
 * match, passes the password through Base64Utils.getEncodedMD5String, and wraps it in a Message.
 * That Message is a "ResetPaymentPassword" Head carrying the stored login token, plus a
 * ResetPayPasswordForm. On success the activity returns RESULT_OK to its caller and closes.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;

/**
 * 重置支付密码二
 */
public class ResetPayPassTwoActivity extends BaseActivity implements TextWatcher {

	private Button saveBtn;
	private EditText newPassEdit;
	private EditText confirmEidt;
	private LoginSpUtils loginSpUtils;
	/**
	 * Request body for the reset call; fastjson turns the public payPassword field into the JSON
	 * key of the same name.
	 */
	class ResetPayPasswordForm
	{
		public String payPassword;

		public ResetPayPasswordForm(String payPassword) {
			this.payPassword = payPassword;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pay_pass_two);
		loginSpUtils=new LoginSpUtils(this);
		setUI();
	};

	@Override
	protected void setUI() {

		newPassEdit=getView(R.id.reset2_new_password);
		confirmEidt=getView(R.id.reset2_confirm_password);
		saveBtn=getView(R.id.reset2_ok);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestData("https://www.service-host.example/mobile/service");
				
			}
		});
		newPassEdit.addTextChangedListener(this);
		confirmEidt.addTextChangedListener(this);
	}
	/**
	 * Only checks that both fields are non-empty; whether they are equal is checked later, at
	 * submit time in RequestData.
	 */
	private void saveEnable()
	{
		String newPass=newPassEdit.getText().toString();
		String confirmPass=confirmEidt.getText().toString();
		if(TextUtils.isEmpty(newPass)||TextUtils.isEmpty(confirmPass))
		{
			saveBtn.setEnabled(false);
		}else {
			saveBtn.setEnabled(true);
		}
		
	}

	@Override
	protected void RequestData(String url) {
		String newpass=newPassEdit.getText().toString();
		String confirmpass=confirmEidt.getText().toString();
		// On a mismatch the user gets a toast and no request is built or sent.
		if(!newpass.equals(confirmpass))
		{
			ToastUtils.showCenterToast("两次密码输入不一致", this);
		}else {
			//接口
			String md5=Base64Utils.getEncodedMD5String(newpass);
			RequestParams params = new RequestParams();
			// The Head carries the operation name, an empty second argument and the saved token.
			// The whole Message is sent as one JSON string in the MESSAGE body parameter.
			Head head= new Head("ResetPaymentPassword", "",loginSpUtils.getToken());
			ResetPayPasswordForm form=new ResetPayPasswordForm(md5);
			Message message=new Message(head, form);
			params.addBodyParameter("MESSAGE",JSON.toJSONString(message));
			postSend("https://www.service-host.example/mobile/service", params, new ResultCallBack() {
				
				@Override
				public void onSuccess(String data) {
					
					// RESULT_OK tells the calling screen that the reset went through before this
					// screen closes.
					setResult(RESULT_OK);
					finish();
					ToastUtils.showCenterToast("重置支付密码成功", ResetPayPassTwoActivity.this);
					
				}
				
				@Override
				public void onStart() {
					
					
				}
				
				// Transport failures show nothing here; only server-reported errors reach the
				// user, through onError.
				@Override
				public void onFailure(HttpException exception, String msg) {
					
					
					
				}
				@Override
				public void onError(String msg) {
					ToastUtils.showCenterToast(msg, ResetPayPassTwoActivity.this);
				}
			});
			
		}
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit in either field, so the button state always reflects the current
		// contents of both.
		saveEnable();
		
	}

}
