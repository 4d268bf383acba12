/*
 * Asks for a six-character pay password twice and sends it to bind with the card. commitJudgment
 * checks length and match. RequestData passes the text through Base64Utils and posts it with the
 * token. A success code in the response body marks the bank as bound in LoginSpUtils, opens
 * DrawingsActivity when the stored state reports money, and finishes.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BindingSetPassActivity extends BaseActivity {

	private EditText passEdit;
	private EditText confirmEdit;
	private Button commit;
	
	private LoginSpUtils loginSpUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_card_set_pass);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
	}

	@Override
	protected void setUI() {
		passEdit  =getView(R.id.activity_binging_card_set_pass_pass);
		confirmEdit  =getView(R.id.activity_binging_card_set_pass_confirmPass);
		commit = getView(R.id.activity_binding_card_set_pass_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitJudgment();
			}
		});
	}

	@Override
	protected void RequestData(String url) {
		// Only this encoded value is sent; the raw text in passEdit is not placed in the message.
		String pass = Base64Utils.getEncodedMD5String(passEdit.getText().toString());
		
		RequestParams params = new RequestParams();
		Message message = new Message(new Head("BindingBankCardPayPass", "", loginSpUtils.getToken()),new BindingBankCardPayPass(pass));
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		
		postSend("https://www.service.example/Mobile/service", params, new ResultCallBack() {
			
			@Override
			public void onSuccess(String data) {
				
				try {
					JSONObject object = new JSONObject(data);
					// The codes here come from the inner "response" object, a second check after
					// postSend has already accepted the head.
					String resultCode = object.getString("resultCode");
					String resultFlag = object.getString("resultFlag");
					
					if(resultCode.equals("000000")){
						loginSpUtils.setBindingBank();
						// Without money it only finishes, so DrawingsActivity opens only when
						// isHasMoney is true.
						if(loginSpUtils.isHasMoney()){
							Intent intent = new Intent(BindingSetPassActivity.this, DrawingsActivity.class);
							startActivity(intent);
						}
						finish();
					}else{
						ToastUtils.showCenterToast(resultFlag, BindingSetPassActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				
			}
			
			@Override
			public void onError(String msg) {
				ToastUtils.showCenterToast(msg, BindingSetPassActivity.this);
			}
		});
	}
	private void commitJudgment(){
		String pass = passEdit.getText().toString();
		String confirmPass = confirmEdit.getText().toString();
		
		// Checks the length first; for example, "12345" is rejected. "123456" with a confirmation
		// of "123465" is rejected because they do not match.
		if(pass.length() != 6){
			ToastUtils.showCenterToast("密码必须为6位数字", this);
		} else if(!pass.equals(confirmPass)){
			ToastUtils.showCenterToast("两次密码输入不一致", this);
			
		}else {
			RequestData("https://www.service.example/Mobile/service");
		}
	}

	/**
	 * fastjson turns this into the body key setPayPassWord, which carries the encoded password.
	 */
	class BindingBankCardPayPass{
		public String setPayPassWord;
		public BindingBankCardPayPass(String setPayPassWord) {
			this.setPayPassWord = setPayPassWord;
		}
	}

}
