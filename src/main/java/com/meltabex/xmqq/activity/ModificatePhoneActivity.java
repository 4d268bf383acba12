/*
 * Changes the phone number bound to the signed-in account in two steps: request a verification
 * code for the new number, then submit the number and code together. The phone field's own watcher
 * enables the code button only at exactly 11 characters, while the code field uses the activity as
 * its watcher; both re-run saveEnable for the submit button. A successful code request starts a
 * Timer whose ticks are posted to a Handler, which shows a 120-second countdown on the code button
 * and restores it at zero. Submission validates the number with RegexUtils and sends a ChangePhone
 * message with the session token.
 */
package com.meltabex.xmqq.activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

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

/**
 * 修改手机号
 */
//修改手机号码
public class ModificatePhoneActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher
{
	private EditText phoneEdit, codeEdit;
	private Button saveBtn;
	private Button getCode;
	private LoginSpUtils loginSpUtils ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modified_phone);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
	}

	@Override
	protected void setUI()
	{
		getCode = getView(R.id.modified_phoneget_code);
		getCode.setOnClickListener(this);
		phoneEdit = getView(R.id.modified_phonephone);
		codeEdit = getView(R.id.modified_phonecode);
		saveBtn = getView(R.id.modified_phoneok);
		saveBtn.setOnClickListener(this);

		phoneEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				saveEnable();

				// Length alone gates the code button here: 11 characters enable it, while 10 or 12
				// disable it. The pattern itself is checked with RegexUtils on click.
				if (s.length() == 11)
				{
					getCode.setEnabled(true);
				} else
				{
					getCode.setEnabled(false);
				}
			}
		});
		codeEdit.addTextChangedListener(this);
	}
	private void saveEnable()
	{
		String phoneNum = phoneEdit.getText().toString();
		String codeNum = codeEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(codeNum))
		{
			saveBtn.setEnabled(false);
		} else
		{
			saveBtn.setEnabled(true);
		}
	}

	@Override
	protected void RequestData(String url) {

	}

	private void save() {

		String phoneNum = phoneEdit.getText().toString();
		String codeNum = codeEdit.getText().toString();
		// The number is validated first, and the code is then checked only for being non-empty.
		// Whether the code is correct for that number is left to the response.
		if (!RegexUtils.isMatchPhoneNum(phoneNum))
		{
			ToastUtils.showCenterToast("手机号格式不正确",this);
		}else if(codeNum.length() == 0)
		{
			ToastUtils.showCenterToast("请输入验证码", this);
		}else{
			sendData(phoneNum,codeNum);
		}
	}
	/**
	 * Serialized as the body beside the Head, giving the JSON keys phoneNumber and
	 * verificationCode.
	 */
	class ChangePhoneResultForm
	{
		public ChangePhoneResultForm(String phoneNumber, String verificationCode) {
			this.phoneNumber = phoneNumber;
			this.verificationCode = verificationCode;
		}

		public String phoneNumber;
		public String verificationCode;
	}


	private void sendData(String phoneNum, String codeNum) {
		RequestParams params = new RequestParams();
		com.meltabex.xmqq.bean.Message message = new com.meltabex.xmqq.bean.Message(new Head("ChangePhone",
				"",
				loginSpUtils.getToken()),
				new ChangePhoneResultForm(phoneNum, codeNum));
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend("https://api.mobile-service.example/MobileApp/service", params, new ResultCallBack()
		{
			@Override
			public void onSuccess(String data)
			{
				finish();
				Toast.makeText(ModificatePhoneActivity.this,"修改手机号成功",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart()
			{
			}

			@Override
			public void onFailure(HttpException exception, String msg)
			{
			}

			@Override
			public void onError(String msg) {
				Toast.makeText(ModificatePhoneActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Created by startTimer, and cancelled both by the Handler when the count reaches 0 and in
	 * onDestroy.
	 */
	private Timer timer;

	private final int NUM = 120;
	/**
	 * Seconds remaining. The TimerTask decrements it on the timer thread, and the Handler reads it
	 * on the main thread to build the button label.
	 */
	private int curNum = NUM;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.what carries the remaining seconds. Any non-zero value shows a label such as
			// "119s" with the button disabled, and 0 ends the countdown and re-enables it.
			switch (msg.what)
			{
			case 0:
				timer.cancel();
				getCode.setText("获取验证码");
				getCode.setTextColor(getResources().getColor(R.drawable.forget_pass_text_selector));
				getCode.setEnabled(true);
				break;
			default:
				getCode.setText(curNum + "s");
				getCode.setTextColor(Color.RED);
				getCode.setEnabled(false);
			}
		}
	};

	private void startTimer()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		// Cancelling the old timer and resetting curNum lets a repeated request restart the
		// countdown at full length, instead of two tasks decrementing one counter.
		curNum = NUM;
		timer = null;
		timer = new Timer();
		timer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				// Because of the pre-decrement, the first tick, fired at once, sends 119; later
				// ticks come once a second, so 0 arrives after about 119 seconds and triggers the
				// reset branch.
				handler.sendEmptyMessage(--curNum);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the TimerTask so it no longer posts to the Handler once the activity is destroyed.
		if (timer != null)
		{
			timer.cancel();
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 获取验证码
		case R.id.modified_phoneget_code:
			String phoneNum = phoneEdit.getText().toString();
			// Disabled before the request so repeated taps cannot start overlapping requests.
			// onFailure and onError re-enable it, while onSuccess hands it over to the countdown.
			getCode.setEnabled(false);
			if (RegexUtils.isMatchPhoneNum(phoneNum))
			{
				getValidateCod(phoneNum,new ResultCallBack()
				{
					@Override
					public void onStart()
					{

					}

					@Override
					public void onSuccess(String data)
					{
						LogUtils.Log("regist", data);
						startTimer();
					}

					@Override
					public void onFailure(HttpException exception, String msg)
					{
						LogUtils.Log("regist",msg);
						getCode.setEnabled(true);
					}

					@Override
					public void onError(String msg)
					{
						getCode.setEnabled(true);
						ToastUtils.showCenterToast(msg, ModificatePhoneActivity.this);
					}
				});

			} else
			{
				ToastUtils.showCenterToast("手机号格式不正确",this);
			}
			break;
		case R.id.modified_phoneok:
				save();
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
