/*
 * Checks the server for a newer app build and, if there is one, offers it in a dialog.
 * getVersionData posts a CheckUpdate message through the shared request client. The success
 * callback reads the head's result code and the response's versionCode and compares it with the
 * installed versionCode. Only when the server's version is higher does it call showDialog.
 * Choosing update opens the download URL in whichever app handles it, and the dialog is held in a
 * field so both buttons can dismiss it.
 */
package com.meltabex.xmqq.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.http.RequestClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateVersion {

	private Activity activity;
	private int dialogWidth;
	/**
	 * The open update dialog; each showDialog call replaces it.
	 */
	private Dialog dialog;

	public UpdateVersion(Activity activity, int dialogWidth) {
		this.activity = activity;
		this.dialogWidth = dialogWidth;
	}

	/** 获取服务器版本信息 */
	public void getVersionData() {
		RequestParams params = new RequestParams();
		// The request is wrapped as a head plus an empty body object and sent as the form field
		// MESSAGE.
		params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("CheckUpdate", ""), new Object())));
		RequestClient.inization().getClient().send(HttpRequest.HttpMethod.POST, HttpUrls.BASE_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					Head head = JSON.parseObject(object.getJSONObject("head").toString(), Head.class);
					// "000000" marks success; any other code ends without a prompt.
					if ("000000".equals(head.resultCode)) {
						JSONObject response = object.getJSONObject("response");
						// getInt and getString throw if versionCode, versionName or url is
						// missing, which the catch below handles without showing a dialog.
						// description uses optString, so its absence gives an empty string.
						int versionCode = response.getInt("versionCode");
						// With server 12 against installed 11 the dialog shows; with 11 or lower
						// nothing happens.
						if (versionCode > getVersionCode()) {
							showDialog(response.getString("versionName"), response.optString("description"), response.getString("url"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures are only logged; the user sees nothing.
				LogUtils.Log("update", msg);
			}
		});
	}

	private int getVersionCode() {
		try {
			// If the package can't be found this returns 0, so any positive server version prompts
			// an update.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void showDialog(String versionName, String description, final String url) {
		dialog = new Dialog(activity, R.style.myDialogTheme);
		// Inflated with no parent; the dialog becomes its parent through setContentView.
		View view = LayoutInflater.from(activity).inflate(R.layout.book_detail_dialog_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.book_detail_dialog_text);
		textView.setText("发现新版本" + versionName + "\n" + description);
		TextView sure = (TextView) view.findViewById(R.id.book_detail_dialog_btn_sure);
		sure.setText("更新");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.book_detail_dialog_btn_cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		// Width is applied after show() so the caller's dialogWidth sizes the window; height wraps
		// the content.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = dialogWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}
}
