/*
 * Provides the shared base for screens in this package. On creation it takes the HTTP client from
 * RequestClient, a LoginSpUtils instance and the screen size, and it owns one progress dialog that
 * is built on first use. Requests go through postSend, which parses the reply's head and sends the
 * response object to a ResultCallBack on the success code, logs the user out and opens
 * LoginActivity on one code, and routes any other code to onError. getValidateCod builds a
 * verification-code request on top of postSend, and subclasses must supply setUI and RequestData.
 */
package com.meltabex.xmqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ant.liao.GifView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {

	private LoginSpUtils loginSpUtils;
	
	/**
	 * A reply whose head carries this code goes to onSuccess; "111111" triggers logout, and every
	 * other code goes to onError.
	 */
	private final String RESULT_SUCCESS = "000000";
	
	private int screenHeight;
	private int screenWidth;

	private Dialog progressDialog;
	
	protected HttpUtils client;
	/**
	 * onDestroy cancels and clears this handle, but postSend does not store its request here, so
	 * only requests a subclass assigns to it are cancelled.
	 */
	protected HttpHandler<String> result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is set in onCreate, so subclasses can call postSend from their own onCreate
		// once super.onCreate has run.
		client = RequestClient.inization().getClient();
		loginSpUtils = new LoginSpUtils(this);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The screen size is read once here; the getters return these stored values.
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
		screenWidth = outMetrics.widthPixels;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(result != null){
			result.cancel();
			result = null;
		}
	}
	
	public int getScreenHeight(){
		return screenHeight;
	}
	
	public int getScreenWidth(){
		return screenWidth;
	}

	@SuppressWarnings("unchecked")
	public final <E extends View> E getView(int id) {
		try {
			return (E) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Called only when progressDialog is null, so one dialog is reused for every show and dismiss.
	 */
	private void initProgressDialog(){
		progressDialog = new Dialog(this, R.style.myDialogTheme);
		RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.gif_dialog, null);
		
		GifView dialogGif = (GifView) dialogLayout.findViewById(R.id.dialog_gif);
		dialogGif.setGifImage(R.drawable.load_gif);
		progressDialog.setContentView(dialogLayout);
	}
	
	/**
	 * Outside touches cancel this dialog. Any exception from show is swallowed, so a failed show
	 * leaves no dialog and no error.
	 */
	public void showProgressDialog(){
		if(progressDialog == null){
			initProgressDialog();
		}
		try {
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		} catch (Exception e) {
		}
	} 
	
	/**
	 * Same as showProgressDialog, except outside touches do not close it; only
	 * progressDialogDismiss does.
	 */
	public void showProgressDialogUnCancle(){
		if(progressDialog == null){
			initProgressDialog();
		}
		try {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
		}
	} 
	
	/**
	 * Does nothing if the dialog was never built or is hidden, so callbacks can call it on every
	 * outcome.
	 */
	public void progressDialogDismiss(){
		try {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	} 
	
	public boolean isProgressShowing(){
		return progressDialog.isShowing();
	} 
	
	
	/**
	 * Posts the form params and hands the outcome to callBack, which may be null. Network failures
	 * and replies that cannot be parsed both reach onFailure.
	 */
	public void postSend(String url, RequestParams params, final ResultCallBack callBack){
		
		client.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				LogUtils.Log("aaaa", "onFailure=" + msg);
				if(callBack != null){
					callBack.onFailure(exception, msg);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.Log("aaaa", responseInfo.result);
				if(responseInfo != null && responseInfo.result != null){
					JSONObject object;
					try {
						object = new JSONObject(responseInfo.result);
						// The "head" object is mapped to Head by fastjson. A reply without "head"
						// or "response" throws JSONException, which is reported through onFailure.
						Head head = JSON.parseObject(object.getJSONObject("head").toString(), Head.class);
						
						if(head.resultCode.equals(RESULT_SUCCESS)){
							if(callBack != null){
								// Only the "response" object is passed on, as a JSON string. The
								// head is dropped.
								callBack.onSuccess(object.getJSONObject("response").toString());
							}
						}else if (head.resultCode.equals("111111")) {
							progressDialogDismiss();
							Toast.makeText(BaseActivity.this, "登录失效，请重新登录", Toast.LENGTH_LONG).show();
							// After 500 ms, message 0 reaches the handler below, which clears the
							// login and opens LoginActivity. The caller's callback is not told.
							handler.sendEmptyMessageDelayed(0, 500);
						}else {
							if(callBack != null){
								callBack.onError(head.resultMessage);
							}
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
						if(callBack != null){
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					}
					
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if(callBack != null){
					callBack.onStart();
				}
			}
		});
	}

	/**
	 * Every message, whatever its what, calls loginOut and starts LoginActivity. This activity is
	 * not finished.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			loginSpUtils.loginOut();
			Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		
	};
	
	/**
	 * Wraps the number in a Message headed "QueryVerifyMessageCode" with an empty second field and
	 * no token. The JSON goes in the MESSAGE form field.
	 */
	public void getValidateCod(String phoneNum, final ResultCallBack callBack){
		Phone phone = new Phone(phoneNum);
		RequestParams params = new RequestParams();
		com.meltabex.xmqq.bean.Message message = new com.meltabex.xmqq.bean.Message(new Head("QueryVerifyMessageCode", ""), phone);
		
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		
		LogUtils.Log("aaaa", JSON.toJSONString(message));
		postSend("https://www.service.example/Mobile/service", params, callBack);
		
	}
	
	/**
	 * fastjson serializes the public field, so the body's phone object has the key phoneNumber.
	 */
	class Phone{
		public String phoneNumber;
		public Phone(String phoneNum){
			this.phoneNumber = phoneNum;
		}
	}
	
	//必须的子类来实现的方法
	protected abstract void setUI();
	protected abstract void RequestData(String url);

}
