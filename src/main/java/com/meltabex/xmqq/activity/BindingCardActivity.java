/*
 * Collects a bank, card number, phone number and verification code to bind a card. The bank comes
 * back from ChooseBankActivity through onActivityResult. Each text change or bank pick reruns
 * commitEnable, which enables submit only when all four are non-empty. The code button calls
 * getValidateCod and, on success, starts a 120-tick timer that the handler shows as a countdown.
 * Submit checks the phone format, posts SubmitBankCard with the stored token, and on success opens
 * BindingSetPassActivity and finishes.
 */
package com.meltabex.xmqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BindingCardActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	
	private LinearLayout chooseBank;
	/**
	 * onActivityResult matches this code to know the result came from ChooseBankActivity.
	 */
	private static final int REQUEST_BANK = 105;
	
	/**
	 * Starts empty, so commitEnable keeps submit disabled until a bank is picked.
	 */
	private String bankName = "";	

	private EditText phoneNumEdit;
	private EditText cardNumEdit;
	private EditText codeEdit;
	
	private LoginSpUtils loginSpUtils;
	
	/**
	 * The emptiness of this value, not bankName, decides whether submit can be enabled.
	 */
	private String bankId = "";
	
	private Button getCode;
	private Button commit;
	private TextView getMoney;
	private TextView bank;

	private Timer timer;
	/**
	 * The number of one-second ticks in a countdown.
	 */
	private final int NUM = 120;
	private int curNum = NUM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_card);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
	}
	
	/**
	 * Timer ticks run on a background thread, so they post here to change the button on the main
	 * thread. msg.what is curNum after it is decremented, and 0 ends the countdown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				timer.cancel();
				getCode.setText("获取验证码");
				getCode.setTextColor(getResources().getColor(R.drawable.forget_pass_text_selector));
				getCode.setEnabled(true);
			}else{
				// The label reads the curNum field, not msg.what.
				getCode.setText(curNum + "s");
				getCode.setTextColor(Color.RED);
				getCode.setEnabled(false);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BANK && resultCode==Activity.RESULT_OK && data != null) {
			// A result without a "bank" extra is ignored, and the previous choice stays.
			if(data.getStringExtra("bank") != null){
				bankName = data.getStringExtra("bank");
				bankId = data.getStringExtra("bankId");
				
				bank.setText(bankName);
				commitEnable();
			}
		}
	}

	@Override
	protected void setUI() {
		getMoney = getView(R.id.activity_binging_card_can_get_money);
		commit = getView(R.id.activity_binding_card_commit);
		commit.setOnClickListener(this);
		bank = getView(R.id.activity_binging_card_choose_bank_text);
		chooseBank = getView(R.id.activity_binging_card_choose_bank);
		chooseBank.setOnClickListener(this);
		getCode = getView(R.id.activity_binging_card_get_code);
		getCode.setOnClickListener(this);
		
		phoneNumEdit = getView(R.id.activity_binging_card_phone);
		cardNumEdit = getView(R.id.activity_binging_card_number);
		codeEdit = getView(R.id.activity_binging_card_code);
	
		phoneNumEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				commitEnable();
				// The code button is enabled only at exactly 11 characters; for example, 10 or 12
				// characters keep it disabled. The number's format is checked again on click.
				if (s.length() == 11) {
					getCode.setEnabled(true);
				}else{
					getCode.setEnabled(false);
				}
			}
		});
		// Both fields share this activity's watcher, whose afterTextChanged reruns commitEnable.
		cardNumEdit.addTextChangedListener(this);
		codeEdit.addTextChangedListener(this);
	
		// The withdrawable amount is read once from stored user info and is not updated on this
		// screen.
		getMoney.setText("可提现金额" + loginSpUtils.getUserInfo().getDeMoney() + "元");
	}
	
	/**
	 * Enables submit only when bankId and all three fields are non-empty. It does not check
	 * format.
	 */
	private void commitEnable(){
		String bankNum = cardNumEdit.getText().toString();
		String phoneNum = phoneNumEdit.getText().toString();
		String code = codeEdit.getText().toString();

		if(TextUtils.isEmpty(bankId) || TextUtils.isEmpty(bankNum) || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(code)){
			commit.setEnabled(false);
		}else{
			commit.setEnabled(true);
		}
	}
	
	/**
	 * Checks the phone format, then the card number, then the code, and shows a toast only for the
	 * first that fails.
	 */
	private void commitJudgment(){
		String phoneNum = phoneNumEdit.getText().toString();
		String cardNum = cardNumEdit.getText().toString();
		String code = codeEdit.getText().toString();
		
		if(!RegexUtils.isMatchPhoneNum(phoneNum)){
			ToastUtils.showCenterToast("手机号格式不正确", this);
		}else if ( cardNum.length() == 0) {
			ToastUtils.showCenterToast("请输入银行卡号", this);
		}else if (code.length() == 0) {
			ToastUtils.showCenterToast("请输入验证码", this);
		}else{
			RequestData("https://www.service.example/Mobile/service");
		}
	}

	@Override
	protected void RequestData(String url) {
		String phoneNum = phoneNumEdit.getText().toString();
		String cardNum = cardNumEdit.getText().toString();
		String code = codeEdit.getText().toString();
		
		RequestParams params = new RequestParams();
		// Unlike the verification-code request, this head includes the saved login token.
		com.meltabex.xmqq.bean.Message bean = new com.meltabex.xmqq.bean.Message(new Head("SubmitBankCard", "", loginSpUtils.getToken()),
				new SubmitBankCard(bankId, bankName, cardNum, phoneNum, code));
		params.addBodyParameter("MESSAGE", JSON.toJSONString(bean));
		
		// onStart shows a dialog that outside touches cannot close, so every outcome below
		// dismisses it. onFailure dismisses it without a message.
		postSend("https://www.service.example/Mobile/service", params, new ResultCallBack() {
			
			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				LogUtils.Log("info", data);
				Intent intent = new Intent(BindingCardActivity.this, BindingSetPassActivity.class);
				startActivity(intent);
				
				finish();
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
				ToastUtils.showCenterToast(msg, BindingCardActivity.this);
			}
		});
		
		
	}
	
	/**
	 * fastjson uses these public field names as the JSON keys of the request body.
	 */
	class SubmitBankCard{
		public SubmitBankCard(String bankId, String bankName, String cardNumber, String phoneNumber, String verificationCode) {
			this.bankId = bankId;
			this.bankName = bankName;
			this.cardNumber = cardNumber;
			this.phoneNumber = phoneNumber;
			this.verificationCode = verificationCode;
		}
		public String bankId;
		public String bankName;
		public String cardNumber;
		public String phoneNumber;
		public String verificationCode;
	}
	
	/**
	 * 开始计数
	 */
	private void startTimer(){
		// Cancels any running countdown first, so two timers never decrement curNum together. The
		// count then starts again from 120.
		if(timer != null){
			timer.cancel();
		}
		curNum = NUM;
		timer = null;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The first tick fires with no delay and sends 119. The 120th tick, about 119 s
				// later, sends 0, and the handler cancels the timer.
				handler.sendEmptyMessage(--curNum);
			}
		}, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so the handler gets no more messages after the activity is destroyed.
		if(timer != null){
			timer.cancel();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_binging_card_choose_bank:
			Intent intent = new Intent(this, ChooseBankActivity.class);
			startActivityForResult(intent, REQUEST_BANK);
			break;
			
		case R.id.activity_binding_card_commit:
			commitJudgment();
			break;
			
		case R.id.activity_binging_card_get_code:
			String phoneNum = phoneNumEdit.getText().toString();
			// The button is disabled before the request, so repeated taps do not send again.
			// Failure and error re-enable it, and on success the countdown keeps it disabled until
			// 0.
			getCode.setEnabled(false);
			if (RegexUtils.isMatchPhoneNum(phoneNum)) {
				getValidateCod(phoneNum, new ResultCallBack() {
					
					@Override
					public void onSuccess(String data) {
						startTimer();
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFailure(HttpException exception, String msg) {
						getCode.setEnabled(true);
					}
					
					@Override
					public void onError(String msg) {
						getCode.setEnabled(true);
						ToastUtils.showCenterToast(msg, BindingCardActivity.this);
					}
				});
			}else{
				ToastUtils.showCenterToast("手机号格式不正确", this);
			}
			break;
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
		commitEnable();
	}

}
