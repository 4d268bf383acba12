/*
 * Shows the detail page of one product, loaded by the id in the launching intent, where a boolean
 * extra picks which of two detail service codes is sent. onCreate reads the extras, binds the
 * views in setUI, then starts one detail request; its JSON reply fills the text views and income
 * list and sets the share content. The appointment, collect and send-email buttons all route
 * through onClick. A successful collect disables the button and then queries the user info, saving
 * the refreshed collection list in LoginSpUtils. Every request posts a MESSAGE body holding a
 * fastjson-serialized Message that wraps a Head and a form object.
 */
package com.meltabex.xmqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.ProductCenterZiGuanAdapter;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.bean.XingTuoDetaileInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ShareUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.BackHeaderView;
import com.meltabex.xmqq.view.MyListView;

public class ProductCenterZiGuanActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout collect;
    private ImageView collectImage;
    private TextView collectTv;
    private TextView sendEmail;
    private BackHeaderView headerView;
    private TextView useField;
    private TextView projectInfo;
    private TextView title;
    /**
     * Filled in order by setData with full name, invest time, orientation, progress, start point,
     * pay way, scale, fields, matching, guaranty rate and guaranty thing.
     */
    private TextView productInfo1, productInfo2, productInfo3, productInfo4, productInfo5, productInfo6, productInfo7, productInfo8, productInfo9, productInfo10, productInfo11;
    /**
     * Filled by setData with the raise account's name, number, bank name and notes.
     */
    private TextView raiseAccount1, raiseAccount2, raiseAccount3, raiseAccount4;
    private TextView financingInfo;
    private TextView productHot;
    private TextView paySourceWay;
    private TextView riskControl;
    private MyListView mListView;
    private Button yuyue;
    /**
     * Created on the first showEmailDialog call and reused by later calls.
     */
    private Dialog dialog;
    private ShareUtils shareUtils;
    /**
     * Overwritten in onCreate by getStringExtra, which returns null when the extra is absent, so
     * the "" default does not survive onCreate.
     */
    private String productId = "";
    private LoginSpUtils loginSpUtils;
    /**
     * Chooses the detail service code, the productType extra sent to the appointment screen and
     * the product type in the share link.
     */
    private boolean isZiGuan = false;
    /**
     * Sent as the Head's service code of the detail request and repeated as the sv parameter of
     * the share link.
     */
    private String serviceCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_center_ziguan);
        loginSpUtils = new LoginSpUtils(this);
        productId = getIntent().getStringExtra("productId");
        isZiGuan = getIntent().getBooleanExtra("isZiGuan", false);
        // Example: isZiGuan true gives "ZiGuanProductDetaileInfo"; a missing extra defaults to
        // false and gives "XingTuoProductDetaileInfo".
        if (isZiGuan) {
            serviceCode = "ZiGuanProductDetaileInfo";
        } else {
            serviceCode = "XingTuoProductDetaileInfo";
        }
        // Created before the request so the header's share button and the detail onSuccess
        // callback both find it set.
        shareUtils = ShareUtils.inization(this);
        setUI();

        // Started only after setUI, because setData writes into the views bound there.
        RequestData("https://mobile.example/AppMobile/service");
    }

    /**
     * Links the appointment launch in onClick to the check in onActivityResult.
     */
    private final int REQUEST_APPOINT = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail page closes only when the appointment screen returns RESULT_OK; a cancelled
        // appointment leaves it open.
        if (REQUEST_APPOINT == requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void setUI() {
        headerView = getView(R.id.activity_product_center_ziGuan_headerView);
        // The share content is supplied only by the detail request's onSuccess, so a tap before
        // loading finishes shares whatever ShareUtils was last given.
        headerView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.showShare(ProductCenterZiGuanActivity.this);
            }
        });
        yuyue = getView(R.id.activity_product_center_ziGuan_pointMent);
        yuyue.setOnClickListener(this);
        collectImage = getView(R.id.activity_product_center_ziGuan_collect_image);
        collectTv = getView(R.id.activity_product_center_ziGuan_collect_tv);
        collect = getView(R.id.activity_product_center_ziGuan_collect);
        collect.setOnClickListener(this);
        sendEmail = getView(R.id.activity_product_center_ziGuan_send_email);
        sendEmail.setOnClickListener(this);
        useField = getView(R.id.activity_product_center_ziGuan_useField);
        projectInfo = getView(R.id.activity_product_center_ziGuan_projectInfo);
        title = getView(R.id.activity_product_center_ziGuan_name);
        productInfo1 = getView(R.id.activity_product_center_ziGuan_product_info_1);
        productInfo2 = getView(R.id.activity_product_center_ziGuan_product_info_2);
        productInfo3 = getView(R.id.activity_product_center_ziGuan_product_info_3);
        productInfo4 = getView(R.id.activity_product_center_ziGuan_product_info_4);
        productInfo5 = getView(R.id.activity_product_center_ziGuan_product_info_5);
        productInfo6 = getView(R.id.activity_product_center_ziGuan_product_info_6);
        productInfo7 = getView(R.id.activity_product_center_ziGuan_product_info_7);
        productInfo8 = getView(R.id.activity_product_center_ziGuan_product_info_8);
        productInfo9 = getView(R.id.activity_product_center_ziGuan_product_info_9);
        productInfo10 = getView(R.id.activity_product_center_ziGuan_product_info_10);
        productInfo11 = getView(R.id.activity_product_center_ziGuan_product_info_11);
        raiseAccount1 = getView(R.id.activity_product_center_ziGuan_raise_account_1);
        raiseAccount2 = getView(R.id.activity_product_center_ziGuan_raise_account_2);
        raiseAccount3 = getView(R.id.activity_product_center_ziGuan_raise_account_3);
        raiseAccount4 = getView(R.id.activity_product_center_ziGuan_raise_account_4);
        financingInfo = getView(R.id.activity_product_center_ziGuan_financingInfo);
        productHot = getView(R.id.activity_product_center_ziGuan_productHot);
        paySourceWay = getView(R.id.activity_product_center_ziGuan_paySourceWay);
        riskControl = getView(R.id.activity_product_center_ziGuan_riskControl);
        mListView = getView(R.id.activity_product_center_ziGuan_listview);

        // Relies on productId having been read in onCreate before setUI runs; disabling the button
        // keeps collect() from being sent again for a product already in the saved collections.
        if (loginSpUtils.isCollected(productId)) {
            collectTv.setText("已收藏");
            collectImage.setVisibility(View.GONE);
            collect.setEnabled(false);
        }
    }

    private void setData(XingTuoDetaileInfoPojo pojo) {
        // A null pojo, such as a reply that parsed to null, leaves every view as laid out.
        if (pojo != null) {
            useField.setText(pojo.getUseField());
            projectInfo.setText(pojo.getProjectInfo());
            title.setText(pojo.getProductName());
            financingInfo.setText(pojo.getFinancingInfo());
            productHot.setText(pojo.getProductHot());
            paySourceWay.setText(pojo.getPaySourceWay());
            riskControl.setText(pojo.getRiskControl());
            productInfo1.setText(pojo.getProductFullName());
            productInfo2.setText(pojo.getInvestTime());
            productInfo3.setText(pojo.getOrientation());
            productInfo4.setText(pojo.getProgress());
            productInfo5.setText(pojo.getStartPoint());
            productInfo6.setText(pojo.getPayWay());
            productInfo7.setText(pojo.getScale());
            productInfo8.setText(pojo.getFields());
            productInfo9.setText(pojo.getMatching());
            productInfo10.setText(pojo.getGuarantyRate());
            productInfo11.setText(pojo.getGuarantyThing());
            // The raise account object is fetched once per field; all four of its values go to the
            // four raiseAccount views.
            raiseAccount1.setText(pojo.getRaiseAccount().getCountName());
            raiseAccount2.setText(pojo.getRaiseAccount().getCountNumber());
            raiseAccount3.setText(pojo.getRaiseAccount().getBankName());
            raiseAccount4.setText(pojo.getRaiseAccount().getNotes());
            // A new adapter is built from the income list on each setData call.
            mListView.setAdapter(new ProductCenterZiGuanAdapter(this, pojo.getIncomeInfo()));
        }
    }

    /**
     * Stays "" until the detail reply arrives; onClick passes it to the appointment screen, so
     * tapping before loading sends an empty name.
     */
    private String productName = "";

    @Override
    protected void RequestData(String url) {
        RequestParams params = new RequestParams();
        // The Head gets the chosen service code and an empty second argument; the body form
        // serializes to a single productId field.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head(serviceCode, ""), new ProductDetailForm(productId))));
        postSend("https://mobile.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                // The dialog opened in onStart is closed before parsing, so it clears even if the
                // reply parses to null.
                progressDialogDismiss();
                XingTuoDetaileInfoPojo xingTuoData = JSON.parseObject(data, XingTuoDetaileInfoPojo.class);
                setData(xingTuoData);
                // Share content and productName change only when the reply parsed to an object.
                if (xingTuoData != null) {
                    productName = xingTuoData.getProductName();
                    // Example: productId "42" with isZiGuan false fills the link with productId
                    // 42, productType xingtuo and sv XingTuoProductDetaileInfo.
                    shareUtils.setShareContent(productName, "点击查看产品详情", String.format("http://app.portal.example/Mobile/www/Productlist/trustdetailsAPP.html?productId=%s&productType=%s&sv=%s", productId, isZiGuan ? "ziguan" : "xingtuo", serviceCode));
                }
            }

            @Override
            public void onStart() {
                // The uncancelable dialog blocks the page until one of the three outcome callbacks
                // dismisses it.
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                progressDialogDismiss();
                ToastUtils.showCenterToast("网络异常，请稍后重试", ProductCenterZiGuanActivity.this);
            }

            @Override
            public void onError(String msg) {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, ProductCenterZiGuanActivity.this);
            }
        });
    }

    private void collect() {
        RequestParams params = new RequestParams();
        // Unlike the detail request, this Head uses the three-argument form with the saved login
        // token, tying the collect to the current user.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("CollectProduct", "", loginSpUtils.getToken()), new ProductDetailForm(productId))));
        postSend("https://mobile.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                // Same UI change as the already-collected branch of setUI, so the page looks the
                // same whether collected now or earlier.
                collectTv.setText("已收藏");
                collectImage.setVisibility(View.GONE);
                collect.setEnabled(false);
                // refresh the stored collection list
                getUserInfo();

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastUtils.showCenterToast("网络异常，请稍后重试", ProductCenterZiGuanActivity.this);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showCenterToast(msg, ProductCenterZiGuanActivity.this);
            }
        });
    }

    private void getUserInfo() {
        RequestParams params = new RequestParams();
        // The body is an empty Object; the token in the Head identifies the user whose info is
        // queried.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("QueryUserInfo", "", loginSpUtils.getToken()), new Object())));
        postSend("https://mobile.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                progressDialogDismiss();
                UserInfoPojo userInfo = JSON.parseObject(data, UserInfoPojo.class);
                // Saves the server's collection list, which setUI checks with isCollected the next
                // time a detail page opens.
                loginSpUtils.setCollections(userInfo.getCollections());
            }

            @Override
            public void onStart() {
                // Opened here and dismissed in each of the three outcome callbacks.
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // A failure only closes the dialog: the stored collections stay stale, while the
                // button already shows the product as collected.
                progressDialogDismiss();

            }

            @Override
            public void onError(String msg) {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, ProductCenterZiGuanActivity.this);
            }
        });
    }

    private void showEmailDialog() {
        // The layout is inflated only once; this method attaches no listeners to its views.
        if (null == dialog) {
            dialog = new Dialog(this, R.style.myDialogTheme);
            View view = LayoutInflater.from(this).inflate(R.layout.send_email_dialog_layout, null);
            dialog.setContentView(view);
        }
        // Attributes are applied after show(); example: a 1080-pixel screen width gives (int)(1080
        // * 0.8) = 864 pixels, with height wrapping the content.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getScreenWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_product_center_ziGuan_pointMent:
                // Launched for a result so a confirmed appointment can close this page through
                // onActivityResult.
                Intent intent = new Intent(this, ProductAppointmentActivity.class);
                intent.putExtra("productId", productId);
                // Uses the same ziguan or xingtuo value as the share link's product type.
                if (isZiGuan) {
                    intent.putExtra("productType", "ziguan");
                } else {
                    intent.putExtra("productType", "xingtuo");
                }

                intent.putExtra("productName",productName);
                startActivityForResult(intent, REQUEST_APPOINT);
                break;
            case R.id.activity_product_center_ziGuan_collect:
                collect();
                break;
            case R.id.activity_product_center_ziGuan_send_email:
                showEmailDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Inner form whose public productId field fastjson writes as the request body; collect and the
     * detail request both use it.
     */
    class ProductDetailForm {
        public String productId;

        public ProductDetailForm(String productId) {
            this.productId = productId;
        }
    }
}
