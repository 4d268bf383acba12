/*
 * Lets a logged-in user change the payment password, or branch to the reset flow when the old one
 * is forgotten. Edits in any of the three fields re-run saveEnable, which enables the save button
 * only while all three hold text. Save goes to saveChange, which checks that new and confirm match
 * before RequestData posts a ChangePaymentPassword message with the session token. A progress
 * dialog that cannot be cancelled covers the request, and each of the three completion callbacks
 * dismisses it.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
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
 * 修改支付密码
 */
//修改支付密码
public class ModificatePayPassActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher
{
	private EditText oldPassEdit, newPassEdit, confirmEdit;
	private Button saveBtn;
	private Button forgetPass;
	private LoginSpUtils loginSpUtils ;
	/**
	 * Request code for ResetPayPassOneActivity. An OK result for it closes this screen as well.
	 */
	private final int REQUEST_RESET = 300;//重置支付密码

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modified_pay_password);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled reset, leaves this screen open so the user can
		// still change the password here.
		if(requestCode == REQUEST_RESET && resultCode == RESULT_OK)
		{
			finish();
		}
	}

	@Override
	protected void setUI()
	{
		oldPassEdit = getView(R.id.modified_pay_password_old);
		newPassEdit = getView(R.id.modified_pay_password_new);
		confirmEdit = getView(R.id.modified_pay_password_sure);
		forgetPass = getView(R.id.modified_pay_password_forget);
		saveBtn = getView(R.id.modified_pay_password_ok);
		oldPassEdit.addTextChangedListener(this);
		newPassEdit.addTextChangedListener(this);
		confirmEdit.addTextChangedListener(this);
		saveBtn.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
	}

	private void saveEnable()
	{
		String oldPass = oldPassEdit.getText().toString();
		String newPass = newPassEdit.getText().toString();
		String confirmPass = confirmEdit.getText().toString();
		if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)
				|| TextUtils.isEmpty(confirmPass))
		{
			saveBtn.setEnabled(false);
		} else
		{
			saveBtn.setEnabled(true);
		}
	}

	private void saveChange() {

		String newPass = newPassEdit.getText().toString();
		String confirmPass = confirmEdit.getText().toString();
		// Unlike the login-password screen, there is no length check here: only equality is
		// tested. For example, new "1234" with confirm "1234" goes straight to the request.
		if(!newPass.equals(confirmPass))
		{
			ToastUtils.showCenterToast("两次密码输入不一致",this);
		}else{
			RequestData("https://api.mobile-service.example/MobileApp/service");
		}
	}

	class ChangePayPasswordForm
	{
		public ChangePayPasswordForm(String oldPassword, String password) {
			this.oldPassword = oldPassword;
			this.password = password;
		}

		public String oldPassword;
		public String password;
	}
	@Override
	protected void RequestData(String url) {
		// Both values are run through Base64Utils.getEncodedMD5String. The old password is never
		// compared locally, so only the response can reject it.
		String oldPass = Base64Utils.getEncodedMD5String(oldPassEdit.getText().toString());
		String newPass = Base64Utils.getEncodedMD5String(newPassEdit.getText().toString());
		RequestParams params = new RequestParams();
		Message message = new Message(new Head("ChangePaymentPassword",
				"",
				loginSpUtils.getToken()),
				new ChangePayPasswordForm(oldPass, newPass));
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend("https://api.mobile-service.example/MobileApp/service", params, new ResultCallBack()
		{

			@Override
			public void onStart()
			{
				// Shown for the whole request; onSuccess, onFailure and onError each call
				// progressDialogDismiss, so no path leaves it on screen.
				showProgressDialogUnCancle();
			}

			@Override
			public void onSuccess(String data)
			{
				progressDialogDismiss();
				finish();
				ToastUtils.showCenterToast("修改支付密码成功",ModificatePayPassActivity.this);
			}

			@Override
			public void onFailure(HttpException exception, String msg)
			{
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
				ToastUtils.showCenterToast(msg,ModificatePayPassActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		// One listener serves both buttons, so dispatch is by view id; clicks from any other id do
		// nothing.
		switch (v.getId())
		{
		case R.id.modified_pay_password_ok:
			saveChange();
			break;
		case R.id.modified_pay_password_forget:

			intent = new Intent(this,ResetPayPassOneActivity.class);
			startActivityForResult(intent,REQUEST_RESET);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		saveEnable();
	}

}
