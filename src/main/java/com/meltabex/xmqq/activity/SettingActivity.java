/*
 * Settings screen with links to About Us, a call to the service number, advice and help dialogs
 * showing that number, logout and a message-notification toggle. Tapping the toggle flips the icon
 * and the stored preference at once and marks isModified. The server is told only in onDestroy,
 * with the stored value, so any number of taps leads to at most one request. Logout clears the
 * login through LoginSpUtils and returns RESULT_OK.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.CallUtils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.XMDialog;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout aboutUs;
	private RelativeLayout servicePhone;
	private RelativeLayout advice;
	private RelativeLayout help;
	private ImageView messageRemind;
	private Button logout;

	private LoginSpUtils loginSpUtils;

	// true 消息提醒打开
	private boolean isMessageOn = true;
	// 是否修改了开关 没有修改不需请求接口
	private boolean isModified = false;
	private XMDialog xmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		loginSpUtils = new LoginSpUtils(this);
		// The toggle state is read from the stored preference so the icon matches it on entry.
		isMessageOn = loginSpUtils.isMessageOn();
		xmDialog = new XMDialog(this);
		setUI();
	}

	/**
	 * Request form; messageSwitch is sent as "1" for on and "0" for off.
	 */
	class SettingUp {
		public String messageSwitch;

		public SettingUp(String messageSwitch) {
			super();
			this.messageSwitch = messageSwitch;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isModified only records that the switch was tapped. Example: on, off, on still sends a
		// request, with "1".
		if (isModified) {
			if (loginSpUtils.isMessageOn()) {
				switchMessageOn(true);
			} else {
				switchMessageOn(false);
			}
		}

	}

	@Override
	protected void setUI() {

		aboutUs = getView(R.id.setting_about_us);
		servicePhone = getView(R.id.setting_service_phonenumber);
		advice = getView(R.id.setting_advice);
		help = getView(R.id.setting_help);
		messageRemind = getView(R.id.setting_remind_image);
		logout = getView(R.id.setting_password_outlogin);

		logout.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		servicePhone.setOnClickListener(this);
		advice.setOnClickListener(this);
		help.setOnClickListener(this);
		messageRemind.setOnClickListener(this);

		if (isMessageOn) {
			messageRemind.setImageResource(R.drawable.ic_open_icon);
		} else {
			messageRemind.setImageResource(R.drawable.ic_close_icon);
		}

	}

	@Override
	protected void RequestData(String url) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setting_remind_image:
			isModified = true;
			setSwitchImage();
			break;
		case R.id.setting_about_us:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_service_phonenumber:
			CallUtils.call(this,
					getResources().getString(R.string.ke_fu_phone));
			break;
		case R.id.setting_advice:
			xmDialog.showDialog("如有建议请拨打\n"
					+ getResources().getString(R.string.ke_fu_phone), false);
			break;
		case R.id.setting_help:
			xmDialog.showDialog("如需帮助请拨打\n"
					+ getResources().getString(R.string.ke_fu_phone), false);
			break;
		// Clears the stored login, then RESULT_OK lets the caller react to the logout.
		case R.id.setting_password_outlogin:
			loginSpUtils.loginOut();
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Sets the icon and preference to the opposite of the current value, then flips the field.
	 * Example: true shows the close icon, calls setMessageOff and leaves isMessageOn false.
	 */
	private void setSwitchImage() {
		if (!isMessageOn) {
			messageRemind.setImageResource(R.drawable.ic_open_icon);
			loginSpUtils.setMessageOn();
		} else {
			messageRemind.setImageResource(R.drawable.ic_close_icon);
			loginSpUtils.setMessageOff();
		}
		isMessageOn = !isMessageOn;
	}

	/**
	 * 是否接受消息推送
	 * 
	 * @param isOn
	 *            true 打开 false 关闭
	 */
	private void switchMessageOn(boolean isOn) {
		RequestParams params = new RequestParams();
		Head head = new Head("SettingUp", "",loginSpUtils.getToken());
		// "1" by default, changed to "0" only when isOn is false.
		String messageSwitch = "1";
		if (!isOn) {
			messageSwitch = "0";
		}
		SettingUp setting = new SettingUp(messageSwitch);
		Message message = new Message(head, setting);
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		LogUtils.Log("aaaa",JSON.toJSONString(setting));
		postSend("https://www.service-host.example/mobile/service", params, new ResultCallBack() {

			// Nothing to update on success; the preference was already saved locally when the
			// switch was tapped.
			@Override
			public void onSuccess(String data) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException exception, String msg) {

			}

			@Override
			public void onError(String msg) {
				ToastUtils.showCenterToast(msg, SettingActivity.this);
			}
		});

	}

}
