/*
 * Lets a logged-in user change the login password. Each of the three fields re-runs saveEnable
 * after every edit, so the commit button is enabled only while all three hold text. A click goes
 * through commitJudgment, which checks length and match locally before RequestData posts a
 * ChangeLoginPassword message carrying the session token. On success the saved login is cleared
 * and the screen closes with RESULT_CANCEL_LOGIN, telling the caller the user is signed out.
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
import android.widget.Toast;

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
 * 修改登录密码
 */
//修改登录密码
public class ModificateLoginPassActivity extends BaseActivity implements TextWatcher {

	/**
	 * Result code returned to the caller whenever this screen ends with the user signed out: after
	 * a successful change, and whenever a returning activity's result is not an OK result for
	 * REQUEST_LOGIN.
	 */
	public static final int RESULT_CANCEL_LOGIN = 101;

	private EditText oldPassEdit, newPassEdit, confirmNewPassEdit;

	private Button commit;
	private LoginSpUtils loginSpUtils ;
	private final int REQUEST_LOGIN = 124; //修改登录密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modified_login_password);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity closes this one. Only an OK result for REQUEST_LOGIN is passed on
		// as RESULT_OK; every other combination becomes RESULT_CANCEL_LOGIN.
		if(resultCode == RESULT_OK && requestCode == REQUEST_LOGIN)
		{
			setResult(RESULT_OK);
		}else{
			setResult(RESULT_CANCEL_LOGIN);
		}

		finish();
	}

	@Override
	protected void setUI() {
		oldPassEdit = getView(R.id.modified_login_password_old);
		newPassEdit = getView(R.id.modified_login_password_new);
		confirmNewPassEdit = getView(R.id.modified_login_password_sure);
		oldPassEdit.addTextChangedListener(this);
		newPassEdit.addTextChangedListener(this);
		confirmNewPassEdit.addTextChangedListener(this);
		commit = getView(R.id.modified_login_password_ok);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitJudgment();
			}
		});
	}

	private void saveEnable() {

		String oldPass = oldPassEdit.getText().toString()+"";
		String newPass = newPassEdit.getText().toString()+"";
		String confirmNewPass = confirmNewPassEdit.getText().toString()+"";
		// Only emptiness is checked here, and length and match wait for commitJudgment. For
		// example, old "1", new "2" and confirm "3" still enable the button.
		if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmNewPass)) {
			commit.setEnabled(false);
		} else {
			commit.setEnabled(true);
		}
	}

	/**
	 * Body object serialized with the Head; its public field names become the JSON keys
	 * oldPassword and password.
	 */
	class ChangeLoginPassword
	{
		public ChangeLoginPassword(String oldPassword, String password) {
			this.oldPassword = oldPassword;
			this.password = password;
		}

		public String oldPassword;
		public String password;
	}
	@Override
	protected void RequestData(String url) {
		// Both passwords pass through Base64Utils.getEncodedMD5String before being put into the
		// message, so the raw field text is not sent.
		String oldPass = Base64Utils.getEncodedMD5String(oldPassEdit.getText().toString());
		String newPass = Base64Utils.getEncodedMD5String(newPassEdit.getText().toString());
		RequestParams params = new RequestParams();
		Message message = new Message(new Head("ChangeLoginPassword",
				"",
				loginSpUtils.getToken()),
				new ChangeLoginPassword(oldPass, newPass));
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend("https://api.mobile-service.example/MobileApp/service", params, new ResultCallBack()
		{

			@Override
			public void onStart()
			{

			}

			@Override
			public void onSuccess(String data)
			{
				Toast.makeText(getApplicationContext(), "修改登录密码成功", Toast.LENGTH_SHORT).show();
				// Clears the saved login after a successful change, and RESULT_CANCEL_LOGIN tells
				// the caller this screen ended with the user signed out.
				loginSpUtils.loginOut();
				setResult(RESULT_CANCEL_LOGIN);
				finish();
			}

			@Override
			public void onFailure(HttpException exception, String msg)
			{

			}

			@Override
			public void onError(String msg) {
				ToastUtils.showCenterToast(msg,ModificateLoginPassActivity.this);
			}
		});

	}

	/**
	 * 提交之前判断
	 */
	private void commitJudgment() {
		String oldPass = oldPassEdit.getText().toString();
		String newPass = newPassEdit.getText().toString();
		String confirmNewPass = confirmNewPassEdit.getText().toString();
		// Checks run in order and stop at the first failure. An old password of five characters
		// such as "12345" is rejected here without any request. A six-character new password
		// passes the length check, and confirm must then equal it exactly.
		if (oldPass.length() < 6) {
			ToastUtils.showCenterToast("原密码错误",this);
		} else if (newPass.length() < 6) {
			ToastUtils.showCenterToast("密码不能少于6位",this);
		} else if (!confirmNewPass.equals(newPass)) {
			ToastUtils.showCenterToast("两次密码输入不一致",this);
		} else {
			RequestData("https://api.mobile-service.example/MobileApp/service");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Registered on all three fields, so the button state is recomputed from every field after
		// any single edit.
		saveEnable();
	}

}
