/*
 * Shows a product's detail page in a WebView, with back, share, collect, send-by-email and booking
 * actions above it. onCreate reads the product id, name and state from the launching Intent.
 * setType then builds the page URL and share content from the id's first two characters, and only
 * after that does setUI load the URL, so setType must run first. Collect, email and booking each
 * check the stored login first and open LoginActivity otherwise. Server calls post a JSON
 * "MESSAGE" body made of a Head, which carries a service name and the login token, plus a small
 * request object.
 */
package com.meltabex.xmqq.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ShareUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品中心
 */
public class ProductCenterH5 extends BaseActivity implements View.OnClickListener {

    private ImageView backBtn;//返回
    private RelativeLayout collectBtn;//收藏
    private ImageView collectIcon;//收藏图标
    private RelativeLayout shareBtn;//分享
    private Button sendEmailBtn;//发送邮件
    private Button bookBtn;//预约
    private ProgressBar progressBar;
    private WebView webView;
    private Dialog dialog;
    private EditText emailAddress;
    private ShareUtils shareUtils;//分享
    private LoginSpUtils loginSpUtils;//登录
    private String productId;//产品编号
    private String serviceCode = "";//产品详情的服务码
    private String productName = "";//产品名称
    private String productState = "";//产品状态
    /**
     * Request code passed to startActivityForResult for the booking screen; onActivityResult
     * matches on it.
     */
    private final int REQUEST_APPOINT = 200;//预约请求码
    /**
     * Stays empty when productId is null or shorter than two characters, because setType then
     * assigns nothing, and setUI still passes that empty string to the WebView.
     */
    private String url = "";//加载的目标路径
    /**
     * Sent as productType in the page URL and the booking Intent for ids starting with "XT".
     */
    private final String xingtuo = "xingtuo";
    /**
     * Used for every id that starts with neither "SM" nor "XT".
     */
    private final String ziguan = "ziguan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_center_h5);
        loginSpUtils = new LoginSpUtils(this);
        shareUtils = ShareUtils.inization(this);
        // Any of these extras may be absent and so null; setType and isSailOut both check for null
        // or empty before using them.
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        productState = getIntent().getStringExtra("productState");
        setType();
        setUI();
    }

    /**
     * 预约回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the booking screen closes this page too; any other result, such as
        // backing out of booking, leaves it open.
        if (REQUEST_APPOINT == requestCode) {
            //预约结果
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * 设置分享内容
     */
    private void initShareContent() {
        // Uses the product name as title, a fixed line as text and the same url the WebView loads
        // as the link, so it must run after url is set, which is why setType calls it last.
        shareUtils.setShareContent(productName, "点击查看产品详情", url);
    }

    /**
     * 设置商品类型
     */
    private void setType() {
        // The first two characters pick the product kind: "SM" gets the SiMu code and the
        // productdetailsAPP page, "XT" gets the XingTuo code with productType xingtuo, and
        // anything else, e.g. "AB123", gets the ZiGuan code with productType ziguan on the same
        // trustdetailsAPP page as XT. A null or one-character id leaves url and serviceCode empty
        // and the share content unset.
        if (null != productId && productId.length() >= 2) {
            String type = productId.substring(0, 2);
            if (type.equals("SM")) {
                serviceCode = "SiMuProductDetaileInfo";
                url = String.format("http://app.portal.example/Mobile/www/Productlist/productdetailsAPP.html?productId=%s&sv=%s", productId, serviceCode);
            } else if (type.equals("XT")) {
                serviceCode = "XingTuoProductDetaileInfo";
                url = String.format("http://app.portal.example/Mobile/www/Productlist/trustdetailsAPP.html?productId=%s&productType=%s&sv=%s", productId, xingtuo, serviceCode);
            } else {
                serviceCode = "ZiGuanProductDetaileInfo";
                url = String.format("http://app.portal.example/Mobile/www/Productlist/trustdetailsAPP.html?productId=%s&productType=%s&sv=%s", productId, ziguan, serviceCode);
            }
            LogUtils.Log("url", url);
            initShareContent();
        }
    }

    @Override
    protected void setUI() {
        backBtn = getView(R.id.activity_product_center_h5_back);
        collectBtn = getView(R.id.activity_product_center_h5_collect);
        collectIcon = getView(R.id.activity_product_center_h5_collect_image);
        shareBtn = getView(R.id.activity_product_center_h5_share);
        sendEmailBtn = getView(R.id.activity_product_center_h5_sendEmail);
        bookBtn = getView(R.id.activity_product_center_h5_pointMent);
        backBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        sendEmailBtn.setOnClickListener(this);
        bookBtn.setOnClickListener(this);
        progressBar = getView(R.id.activity_product_center_h5_progressBar);
        webView = getView(R.id.activity_product_center_webView);
        webView.loadUrl(url);
        // Page loading runs asynchronously, so a client set right after loadUrl still receives the
        // progress callbacks.
        webView.setWebChromeClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // When logged in and the product is already in the stored collection list, the icon shows
        // as collected and the button is disabled; logged-out users see it enabled and are sent to
        // login on tap.
        if (loginSpUtils.isLogin()) {
            if (loginSpUtils.isCollected(productId)) {
                collectIcon.setImageResource(R.drawable.ic_cellect_yes);//已经收藏
                collectBtn.setEnabled(false);
            }
        }
        if (isSailOut(productState)) {
            //当售完时读取这个判断
            bookBtn.setText("已售罄");
            bookBtn.setEnabled(false);
        }
    }

    /**
     * Sold out means the state from the Intent equals the PS5 string resource exactly; a null or
     * empty state never counts as sold out.
     */
    private boolean isSailOut(String productState) {
        return !TextUtils.isEmpty(productState) && productState.equals(getResources().getText(R.string.PS5));
    }

    @Override
    protected void RequestData(String endPointUrl) {

    }

    /**
     * Mirrors page load progress, 0 to 100, into the progress bar and hides the bar at 100;
     * nothing here shows it again on later loads.
     */
    class WebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 显示发送邮件对话框
     */
    private void showEmailDialog() {
        // The dialog is built on first use and then reused, so the typed address is kept across
        // closing and reopening.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.myDialogTheme);
            View view = LayoutInflater.from(this).inflate(R.layout.send_email_dialog_layout, null);
            emailAddress = (EditText) view.findViewById(R.id.send_email_edittext);
            Button sureBtn = (Button) view.findViewById(R.id.send_email_sure);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emailString = emailAddress.getText().toString();
                    // Only an empty field is rejected, with a toast; any other text goes to
                    // sendEmail as typed.
                    if (TextUtils.isEmpty(emailString)) {
                        Toast.makeText(ProductCenterH5.this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
                    } else {
                        sendEmail(emailString);
                    }
                }
            });
            Button cancelBtn = (Button) view.findViewById(R.id.send_email_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            // Touches outside don't close the dialog; it closes through cancel, or after a
            // successful send in sendEmail.
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Width is 80% of the screen width, e.g. 864 px on a 1080 px wide screen; height
            // follows the content.
            layoutParams.width = (int) (getScreenWidth() * 0.8);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        dialog.show();
    }

    /**
     * 发送邮件
     * emailString 邮箱
     */
    private void sendEmail(String emailString) {
        RequestParams params = new RequestParams();
        // Pairs a "SendProductInfo" head with a SendProduct whose public fields productId and mail
        // become the JSON keys when fastjson serializes it.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("SendProductInfo", "", loginSpUtils.getToken()), new SendProduct(productId, emailString))));
        // onStart shows a non-cancelable progress dialog and each outcome dismisses it; only
        // success also closes the email dialog, so after a failure the address is still there to
        // resend.
        postSend("https://app.portal.example/Mobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                progressDialogDismiss();
                dialog.dismiss();
                Toast.makeText(ProductCenterH5.this, "邮件发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialogDismiss();
                Toast.makeText(ProductCenterH5.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                progressDialogDismiss();
                Toast.makeText(ProductCenterH5.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void collect(){
        RequestParams params = new RequestParams();
        // Pairs a "CollectProduct" head with a ProductDetailForm, whose only field is the product
        // id.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("CollectProduct", "", loginSpUtils.getToken()),new ProductDetailForm(productId))));
        // Logs the same payload with the token replaced by a placeholder.
        LogUtils.Log("aaaa",JSON.toJSONString(new Message(new Head("CollectProduct", "", "***"),new ProductDetailForm(productId))));
        // On success the button is disabled and the icon set to collected, then getUserInfo
        // refreshes the stored collection list that setUI's isCollected check reads next time. No
        // progress dialog is shown, and a failure only shows a centered toast and leaves the
        // button enabled.
        postSend("https://app.portal.example/Mobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                collectBtn.setEnabled(false);
                collectIcon.setImageResource(R.drawable.ic_cellect_yes);
                getUserInfo();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showCenterToast("网络异常，请稍后重试",ProductCenterH5.this);
            }

            @Override
            public void onError(String error) {
                ToastUtils.showCenterToast(error,ProductCenterH5.this);
            }
        });
    }

    private void getUserInfo(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Asks for "QueryUserInfo" with an empty object as the request part, sent through a new
        // HttpUtils instead of postSend.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("QueryUserInfo", "", loginSpUtils.getToken()),new Object())));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.portal.example/Mobile/service", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.Log("xxxx",responseInfo.result);
                // Expects JSON with a "head" whose resultCode "000000" means success and a
                // "response" parsed as UserInfoPojo, of which only the collections are stored. On
                // another code, or a network failure, nothing is stored and nothing is shown; a
                // missing "head" or "response" object or unparsable text throws JSONException and
                // shows a toast.
                if (null != responseInfo && null != responseInfo.result) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseInfo.result);
                        Head head = JSON.parseObject(object.getJSONObject("head").toString(), Head.class);
                        if (head.resultCode.equals("000000")) {
                            progressDialogDismiss();
                            UserInfoPojo userInfoPojo = JSON.parseObject(object.getJSONObject("response").toString(),UserInfoPojo.class);
                            loginSpUtils.setCollections(userInfoPojo.getCollections());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showCenterToast("数据异常，请稍后重试",ProductCenterH5.this);
                    }
                }
            }
        });
    }

    /**
     * Uses startActivity, so no login result comes back through onActivityResult.
     */
    private void Login(){
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five buttons, telling them apart by view id.
        switch (v.getId()) {
            case R.id.activity_product_center_h5_back:
                finish();
                break;
            case R.id.activity_product_center_h5_share:
                shareUtils.showShare(this);
                break;
            case R.id.activity_product_center_h5_collect:
                if (loginSpUtils.isLogin()) {
                    // getUserInfo and collect each start their own request without waiting on the
                    // other, so the two can complete in either order.
                    getUserInfo();
                    collect();
                } else {
                    Login();
                }
                break;
            case R.id.activity_product_center_h5_sendEmail:
                if (loginSpUtils.isLogin()) {
                    showEmailDialog();
                } else {
                    Login();
                }
                break;
            case R.id.activity_product_center_h5_pointMent:
                if (loginSpUtils.isLogin()) {
                    Intent intent = new Intent(this, ProductAppointmentActivity.class);
                    intent.putExtra("productId", productId);
                    // Maps "SM" to "simu", "XT" to xingtuo and anything else to ziguan, the same
                    // split as setType; e.g. "XT0012" sends "xingtuo".
                    intent.putExtra("productType", productId.startsWith("SM") ? "simu" : productId.startsWith("XT") ? xingtuo : ziguan);
                    intent.putExtra("productName", productName);
                    startActivityForResult(intent, REQUEST_APPOINT);
                } else {
                    Login();
                }
                break;
        }
    }

    /**
     * Request part of the CollectProduct message; its public field name becomes the JSON key.
     */
    class ProductDetailForm {
        public String productId;

        public ProductDetailForm(String productId) {
            this.productId = productId;
        }
    }

    /**
     * 发送的东西
     */
    class SendProduct {
        public String productId;//产品编号
        public String mail;//邮箱地址

        public SendProduct(String productId, String mail) {
            this.productId = productId;
            this.mail = mail;
        }
    }
}
