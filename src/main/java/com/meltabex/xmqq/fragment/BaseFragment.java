/*
 * Base for fragments in this app. It captures the host activity and screen size on attach, finds
 * typed views, manages one lazily built loading dialog, and posts HTTP requests through a shared
 * client. postSend reads the JSON reply's head and routes it: "000000" passes the response object
 * to onSuccess, "111111" logs the user out and opens the login screen after a delay, other codes
 * go to onError, and JSON errors go to onFailure. postSend and the dialog methods use fields set
 * in onAttach, so they work only while the fragment is attached.
 */
package com.meltabex.xmqq.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ant.liao.GifView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.LoginActivity;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the expected host type; mActivity is cast to it unchecked, so a host of another type is not
 * caught at attach.
 */
public abstract class BaseFragment<T extends Activity> extends Fragment {

    /**
     * Log tag
     */
    protected final String TAG = "Fragment";
    /**
     * Built on first use and reused by both show methods, so the cancel-on-touch setting is
     * whatever the most recent show call set.
     */
    private Dialog progressDialog;
    /**
     * 宿主
     */
    protected T mActivity = null;
    /**
     * http请求的utils
     */
    protected HttpUtils client;

    private int screenHeight;
    private int screenWidth;
    private LoginSpUtils loginSpUtils;
    /**
     * 返回数据成功标志
     */
    private final String RESULT_SUCCESS = "000000";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the handler below, which uses it to log out when the session code arrives.
        loginSpUtils = new LoginSpUtils(activity);
        // Because of erasure this cast is not checked at run time; a wrong host type fails only
        // where a T-specific member is used.
        mActivity = (T) getActivity();
        /*
         * 获取屏幕宽高
		 */
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Read once at attach, so later size changes are not reflected until the fragment is
        // attached again.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;

        // postSend sends through this client, so requests made before onAttach would have no
        // client to use.
        client = RequestClient.inization().getClient();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, code that reads mActivity sees null until the fragment is attached again.
        mActivity = null;
    }

    /**
     * @param parentView 父类view
     * @param id         控件的id
     * @param <E>        子类控件
     * @return 给定泛型类型
     */
    protected final <E extends View> E getViewById(View parentView, int id) {
        // A null parent or an id of 0 is logged and answered with null instead of a lookup.
        if (parentView == null || id == 0) {
            LogUtils.Log(TAG, "传入参数错误");
            return null;
        }
        View view = parentView.findViewById(id);
        if (view != null) {
            // Unchecked cast: if the found view is not of the caller's type E, the
            // ClassCastException appears at the caller's assignment, not here.
            return (E) view;
        }
        return null;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Needs mActivity, so it must run while attached; the dialog shows an animated GIF from
     * R.drawable.load_gif.
     */
    private void initProgressDialog() {
        progressDialog = new Dialog(mActivity, R.style.myDialogTheme);
        RelativeLayout rLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.gif_dialog, null);
        GifView gif = (GifView) rLayout.findViewById(R.id.dialog_gif);
        gif.setGifImage(R.drawable.load_gif);
        progressDialog.setContentView(rLayout);
    }

    /**
     * 展示正在加载的对话框
     */
    public void showProgressDialog() {
        // Builds the dialog only once, then reuses it.
        if (progressDialog == null) {
            initProgressDialog();
        }
        // Any exception from show is swallowed, so this method never throws from here.
        try {
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 展示正在加载的对话框 ,且不会因为用户的点击而取消，用于防止用户重复点击。
     */
    public void showProgressDialogUnCancle() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        try {
            // False keeps the dialog up when the user taps outside it, blocking further taps until
            // it is dismissed in code.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭对话框
     */
    public void progressDialogDismiss() {
        try {
            // Does nothing if the dialog was never built or is already hidden.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断对话框是否正在展示中
     */
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }


    /**
     * Every callback method is skipped when callBack is null, so a fire-and-forget request can
     * pass null.
     */
    public void postSend(String url, RequestParams params, final ResultCallBack callBack) {
        client.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (callBack != null) {
                    callBack.onFailure(e, s);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw reply before the null check below.
                LogUtils.Log("xxxx", responseInfo.result);
                // A null response or result ends here without any callback, so the caller never
                // hears back.
                if (responseInfo != null && responseInfo.result != null) {
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result);
                        // A reply without a "head" object throws JSONException and is reported
                        // through onFailure.
                        Head h = JSON.parseObject(obj.getJSONObject("head").toString(), Head.class);
                        if (h.resultCode.equals(RESULT_SUCCESS)) {
                            if (callBack != null) {
                                // If the head is a success but there is no "response" object, the
                                // JSONException goes to onFailure rather than onSuccess.
                                callBack.onSuccess(obj.getJSONObject("response").toString());
                            }
                        } else if (h.resultCode.equals("111111")) {
                            // 登录失效：关闭对话框并延时跳转登录页
                            progressDialogDismiss();
                            // The handler runs 500 ms later, while the toast and onError below run
                            // at once.
                            handler.sendEmptyMessageDelayed(0, 500);
                            Toast.makeText(mActivity, "登录失效，请重新登录", Toast.LENGTH_LONG).show();
                            if (callBack != null) {
                                callBack.onError(h.resultMessage);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(h.resultMessage);
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        if (callBack != null) {
                            // The parse error is wrapped as an HttpException so callers handle it
                            // like a network failure.
                            callBack.onFailure(new HttpException(je), je.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                // The library's own onStart runs first, then the caller's.
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
    }

    /**
     * Ignores msg.what, so any message sent here logs the user out and opens the login screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The stored login is cleared before the login screen is opened.
            loginSpUtils.loginOut();
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }
    };
}
