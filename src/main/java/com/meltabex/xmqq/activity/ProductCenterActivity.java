/*
 * Shows the detail page of a private-fund product for the productId given in the intent. The page
 * is loaded with a SiMuProductDetaileInfo request as soon as it opens, and setData fills the
 * views. From here the user can share the product, collect it, open an email hint dialog or book
 * an appointment. Collecting posts CollectProduct, then refreshes the user profile so the
 * collection list kept in LoginSpUtils includes this product, which setUI checks on the next
 * visit. The product name, known only after the detail response arrives, is shared state: both the
 * share text and the appointment screen read it.
 */
package com.meltabex.xmqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.SiMuDetaileInfoPojo;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ShareUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.BackHeaderView;
import com.meltabex.xmqq.view.LineChartView;

/**
 * 产品中心
 */
public class ProductCenterActivity extends BaseActivity implements View.OnClickListener {

    //产品Id
    private String productId = "";

    //头部类
    private BackHeaderView headerView;

    //预约
    private Button yuyue;

    //是否收藏状态标示
    private TextView collectTv;

    //收藏图片
    private ImageView collectImage;

    //收藏
    private RelativeLayout collect;

    //发送邮件
    private TextView sendEmail;

    //图表
    private LineChartView linView;

    //近三月收益
    private TextView threeMonthIncome;

    //单位净值
    private TextView unitCount;

    //成立以来总收益
    private TextView totalIncome;

    //标题
    private TextView title;

    //产品名称
    private TextView productInfo1;

    //产品类型
    private TextView productInfo2;

    //管理公司
    private TextView productInfo3;

    //投资经理
    private TextView productInfo4;

    //成立日期
    private TextView productInfo5;

    //开放日
    private TextView productInfo6;

    //关闭日
    private TextView productInfo7;

    //产品状态
    private TextView productInfo8;

    //认购信息-起投点
    private TextView subscriptionInfo1;

    //认购信息-认(申)购费
    private TextView subscriptionInfo2;

    //认购信息-不变费
    private TextView subscriptionInfo3;

    //认购信息-付息频率
    private TextView subscriptionInfo4;

    //募集账户信息-户名
    private TextView raiseAccount1;

    //募集账户信息-账号
    private TextView raiseAccount2;

    //募集账户信息-银行名称
    private TextView raiseAccount3;

    //募集账户信息-备注
    private TextView raiseAccount4;

    //分成比例设置-认购金额
    private TextView commissionRate1;

    //分成比例设置-分成比例
    private TextView commissionRate2;

    //投资主线
    private TextView investField;

    //投资经理
    private TextView manager;

    //投资团队
    private TextView investorTeam;

    //公司简介
    private TextView inverteCompany;

    //提示
    private Dialog dialog;

    /**
     * Request code for the appointment screen; a RESULT_OK coming back through it closes this
     * page.
     */
    private final int REQUEST_APPOINT = 200;

    private LoginSpUtils loginSpUtils;
    private ShareUtils shareUtils;
    /**
     * Product name from the detail response. It stays empty until the response arrives, so an
     * appointment opened earlier receives an empty name.
     */
    private String productName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_center);
        productId = getIntent().getStringExtra("productId");
        loginSpUtils = new LoginSpUtils(this);
        // shareUtils must exist before setUI, because the header's right button calls it.
        shareUtils = ShareUtils.inization(this);
        setUI();
        // The request is sent after setUI, because its callbacks write into the views bound there.
        RequestData("https://www.appservice.example/XMQQMobile/service");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The appointment chain ends with RESULT_OK when the user presses back-home on the
            // result screen, and this page closes too.
            case REQUEST_APPOINT:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setUI() {
        headerView = getView(R.id.activity_product_center_headerView);
        headerView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.showShare(ProductCenterActivity.this);
            }
        });
        yuyue = getView(R.id.activity_product_center_pointMent);
        yuyue.setOnClickListener(this);
        collectTv = getView(R.id.activity_product_center_collect_tv);
        collectImage = getView(R.id.activity_product_center_collect_image);
        collect = getView(R.id.activity_product_center_collect);
        collect.setOnClickListener(this);
        sendEmail = getView(R.id.activity_product_center_send_email);
        sendEmail.setOnClickListener(this);

        linView = getView(R.id.product_center_lineChartView);

        threeMonthIncome = getView(R.id.activity_product_center_percent_2);
        unitCount = getView(R.id.activity_product_center_percent_1);
        totalIncome = getView(R.id.activity_product_center_percent_3);
        title = getView(R.id.main_activity_list_item_name);

        productInfo1 = getView(R.id.activity_product_center_product_info_1);
        productInfo2 = getView(R.id.activity_product_center_product_info_2);
        productInfo3 = getView(R.id.activity_product_center_product_info_3);
        productInfo4 = getView(R.id.activity_product_center_product_info_4);
        productInfo5 = getView(R.id.activity_product_center_product_info_5);
        productInfo6 = getView(R.id.activity_product_center_product_info_6);
        productInfo7 = getView(R.id.activity_product_center_product_info_7);
        productInfo8 = getView(R.id.activity_product_center_product_info_8);

        subscriptionInfo1 = getView(R.id.activity_product_center_subscription_info_1);
        subscriptionInfo2 = getView(R.id.activity_product_center_subscription_info_2);
        subscriptionInfo3 = getView(R.id.activity_product_center_subscription_info_3);
        subscriptionInfo4 = getView(R.id.activity_product_center_subscription_info_4);

        raiseAccount1 = getView(R.id.activity_product_center_raise_account_1);
        raiseAccount2 = getView(R.id.activity_product_center_raise_account_2);
        raiseAccount3 = getView(R.id.activity_product_center_raise_account_3);
        raiseAccount4 = getView(R.id.activity_product_center_raise_account_4);

        commissionRate1 = getView(R.id.activity_product_center_commission_rate_1);
        commissionRate2 = getView(R.id.activity_product_center_commission_rate_2);

        investField = getView(R.id.activity_product_center_investField);
        manager = getView(R.id.activity_product_center_manager);
        investorTeam = getView(R.id.activity_product_center_investorTeam);
        inverteCompany = getView(R.id.activity_product_center_inverteCompany);

        // The collected state comes from the locally stored list, so the button is disabled
        // without a network call. That list is updated only by getUserInfo.
        if (loginSpUtils.isCollected(productId)) {
            collectTv.setText("已收藏");
            collectImage.setVisibility(View.GONE);
            collect.setEnabled(false);
        }
    }

    /**
     * Copies the parsed detail into the views. Only the outer pojo is checked for null; a null
     * pojo leaves the layout's default text in place. The manager appears twice, in productInfo4
     * and in manager.
     */
    private void setData(SiMuDetaileInfoPojo pojo) {
        if (pojo != null) {
            title.setText(pojo.getProductInfo().getName());
            threeMonthIncome.setText(pojo.getThreeMonthIncome());
            totalIncome.setText(pojo.getTotalIncome());
            unitCount.setText(pojo.getUnitCount());

            productInfo1.setText(pojo.getProductInfo().getName());
            productInfo2.setText(pojo.getProductInfo().getType());
            productInfo3.setText(pojo.getProductInfo().getCompany());
            productInfo4.setText(pojo.getManager());
            productInfo5.setText(pojo.getProductInfo().getEstablishDay());
            productInfo6.setText(pojo.getProductInfo().getOpenDay());
            productInfo7.setText(pojo.getProductInfo().getCloseDay());
            productInfo8.setText(pojo.getProductInfo().getState());

            subscriptionInfo1.setText(pojo.getSubscriptionInfo().getStartPoint());
            subscriptionInfo2.setText(pojo.getSubscriptionInfo().getSubscriptionFee());
            subscriptionInfo3.setText(pojo.getSubscriptionInfo().getUnChangeFee());
            subscriptionInfo4.setText(pojo.getSubscriptionInfo().getPayRate());

            raiseAccount1.setText(pojo.getRaiseAccount().getCountName());
            raiseAccount2.setText(pojo.getRaiseAccount().getCountNumber());
            raiseAccount3.setText(pojo.getRaiseAccount().getBankName());
            raiseAccount4.setText(pojo.getRaiseAccount().getNotes());

            commissionRate1.setText(pojo.getCommissionRate().getSubscriptionMoney());
            commissionRate2.setText(pojo.getCommissionRate().getCommissionRate());

            investField.setText(pojo.getInvestField());
            manager.setText(pojo.getManager());
            investorTeam.setText(pojo.getInvestorTeam());
            inverteCompany.setText(pojo.getInverteCompany());
        }
    }

    /**
     * The detail request head carries no login token, so the page loads for guests too. The body
     * is ProductDetailForm, which serialises to {"productId": ...}.
     */
    @Override
    protected void RequestData(String url) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("SiMuProductDetaileInfo", ""),
                new ProductDetailForm(productId))));
        LogUtils.Log("aaaa", JSON.toJSONString(new Message(
                new Head("SiMuProductDetaileInfo", ""),
                new ProductDetailForm(productId))));
        postSend("https://www.appservice.example/XMQQMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                LogUtils.Log("info", data);
                progressDialogDismiss();
                SiMuDetaileInfoPojo siMuData = JSON.parseObject(data, SiMuDetaileInfoPojo.class);
                // The name is stored before setData, because later share and appointment actions
                // read productName. The share link embeds the productId through %s.
                productName = siMuData.getProductInfo().getName();
                shareUtils.setShareContent(productName, "点击查看产品详情", String.format("http://app.portal.example/Mobile/www/Productlist/productdetailsAPP.html?productId=%s&sv=SiMuProductDetaileInfo", productId));
                setData(siMuData);
            }

            @Override
            public void onStart() {
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                progressDialogDismiss();
                ToastUtils.showCenterToast("网络异常，请稍后重试", ProductCenterActivity.this);
            }

            @Override
            public void onError(String msg) {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, ProductCenterActivity.this);
            }
        });
    }


    /**
     * 邮件提示
     */
    private void showEmailDialog() {
        // The dialog is inflated once and reused on later taps.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.myDialogTheme);
            View view = LayoutInflater.from(this).inflate(R.layout.send_email_dialog_layout, null);
            dialog.setContentView(view);
        }
        dialog.show();
        // The size is set after show(), on the dialog's window. The width is 80% of the screen,
        // truncated to int; for example, 1080 px gives 864 px. The height wraps the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (this.getScreenWidth() * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 收藏产品
     */
    private void collect() {
        // Posts CollectProduct with the login token and the product id. No progress dialog is
        // shown for this request.
        RequestParams params = new RequestParams();
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("CollectProduct", "", loginSpUtils.getToken()),
                new ProductDetailForm(productId))));
        LogUtils.Log("aaaa", JSON.toJSONString(new Message(
                new Head("CollectProduct", ""),
                new ProductDetailForm(productId))));
        postSend("https://www.appservice.example/XMQQMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                // On success the collect control switches to its collected state and is disabled,
                // the same state setUI shows for an already-collected product.
                collectTv.setText("已收藏");
                collectImage.setVisibility(View.GONE);
                collect.setEnabled(false);
                // Refreshes the stored profile so that the local collection list, which setUI
                // checks, now contains this product.
                getUserInfo();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastUtils.showCenterToast("网络异常，请稍后重试", ProductCenterActivity.this);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showCenterToast(msg, ProductCenterActivity.this);
            }
        });
    }

    /**
     * 获取用户信息，为保存收藏
     */
    private void getUserInfo() {
        // Asks for the logged-in user's profile. The empty Object body serialises as {}, and only
        // the collections list from the response is stored.
        RequestParams params = new RequestParams();
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("QueryUserInfo", "", loginSpUtils.getToken()),
                new Object())));
        postSend("https://www.appservice.example/XMQQMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                progressDialogDismiss();
                UserInfoPojo userInfo = JSON.parseObject(data, UserInfoPojo.class);
                loginSpUtils.setCollections(userInfo.getCollections());
            }

            @Override
            public void onStart() {
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // A network failure only closes the progress dialog; no message is shown and the
                // stored collections stay as they were.
                progressDialogDismiss();
            }

            @Override
            public void onError(String msg) {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, ProductCenterActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_product_center_send_email:
                showEmailDialog();
                break;
            case R.id.activity_product_center_collect:
                // getUserInfo is sent before collect and both run asynchronously, so this first
                // refresh can finish before the collect is recorded. The refresh started in
                // collect's onSuccess is the one that includes the product.
                getUserInfo();
                collect();
                break;
            case R.id.activity_product_center_pointMent:
                // Only login is required here; whether the user is identity-verified is checked on
                // the appointment screen, where it controls prefilling.
                if (loginSpUtils.isLogin()) {
                    Intent intent = new Intent(this, ProductAppointmentActivity.class);
                    intent.putExtra("productId", productId);
                    // The product type is fixed to "simu" for every appointment started from this
                    // page.
                    intent.putExtra("productType", "simu");
                    intent.putExtra("productName", productName);
                    startActivityForResult(intent, REQUEST_APPOINT);
                } else {
                    Toast.makeText(this, "未登录，不能预约", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Body shared by the detail and collect requests; fastjson serialises its one public field as
     * "productId".
     */
    class ProductDetailForm {

        public String productId;

        public ProductDetailForm(String productId) {
            this.productId = productId;
        }
    }

}
