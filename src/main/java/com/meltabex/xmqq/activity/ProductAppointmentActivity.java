/*
 * Collects a product appointment (name, phone, investor name and amount), posts it as an
 * OrderProduct message and opens the result screen. The product id, type and name come from the
 * caller's intent extras. For a logged-in, identity-verified user the name and phone are filled in
 * and locked, and the name is shown masked. Every edit in any of the four fields rechecks whether
 * the confirm button is enabled, and pressing it runs judgement before sendData posts the form.
 * When the result screen returns RESULT_OK, this screen returns RESULT_OK to its own caller and
 * closes, so the whole chain of screens closes.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.OrderProductListPojo;
import com.meltabex.xmqq.bean.OrderProductResultPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.XMDialog;

/**
 * 产品预约界面
 */
public class ProductAppointmentActivity extends BaseActivity implements TextWatcher {

    //输入姓名输入框
    private EditText nameEdit;

    //联系方式输入框
    private EditText phoneEdit;

    //投资人姓名输入框
    private EditText investNameEdit;

    //预约金额输入框
    private EditText bookMoneyEdit;

    //确认按钮
    private Button commit;

    //产品Id
    private String productId = "";

    //产品类型
    private String productType = "simu";

    //产品名称
    private String productName = "";

    //登录状态管理工具类
    private LoginSpUtils loginSpUtils;

    /**
     * Error dialog for failed or rejected requests; it is created once in onCreate and reused by
     * every sendData callback.
     */
    private XMDialog xmDialog;

    /**
     * Request code for the result screen; onActivityResult matches it so that this screen closes
     * along with the result screen.
     */
    private final int REQUEST_HOME = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_appointment);
        // These extras replace the field defaults; getStringExtra returns null for any extra the
        // caller leaves out, so productType can become null even though it defaults to "simu".
        productId = getIntent().getStringExtra("productId");
        productType = getIntent().getStringExtra("productType");
        productName = getIntent().getStringExtra("productName");
        // loginSpUtils must exist before setUI, because setDefaultName reads the login state from
        // it.
        loginSpUtils = new LoginSpUtils(this);
        xmDialog = new XMDialog(this);
        setUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the result screen (its back-home button) passes upward; any other
        // result leaves this form open.
        switch (requestCode) {
            case REQUEST_HOME:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void setUI() {
        nameEdit = getView(R.id.product_appointment_name);
        phoneEdit = getView(R.id.product_appointment_phone);
        investNameEdit = getView(R.id.product_appointment_investor_edit);
        bookMoneyEdit = getView(R.id.product_appointment_money);
        commit = getView(R.id.product_appointment_ok);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgement();
            }
        });
        // The listeners are attached before setDefaultName, so the text it fills in already
        // triggers commitEnable through afterTextChanged.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        investNameEdit.addTextChangedListener(this);
        bookMoneyEdit.addTextChangedListener(this);
        setDefaultName();
    }

    /**
     * 预先设置姓名
     */
    private void setDefaultName() {
        // Both conditions must hold (logged in and verified); otherwise the user types the name
        // and phone and both fields stay editable.
        if (loginSpUtils.isLogin() && loginSpUtils.isIded()) {
            // Names shorter than two characters are not filled in. Longer names keep the first
            // character, replace the second with '*' and keep the rest, so "ABCD" becomes "A*CD"
            // and "AB" becomes "A*".
            if (loginSpUtils.getUserInfo().getRealName().length() >= 2) {
                nameEdit.setText(loginSpUtils.getUserInfo().getRealName().charAt(0) + "*" + loginSpUtils.getUserInfo().getRealName().substring(2));
            }
            phoneEdit.setText(RegexUtils.getRegPhoneNum(loginSpUtils.getUserInfo().getPhoneNumber()));
            // The fields are locked because judgement takes the real name from the stored profile,
            // not from the masked text shown here.
            nameEdit.setEnabled(false);
            phoneEdit.setEnabled(false);
        } else {
            nameEdit.setEnabled(true);
            phoneEdit.setEnabled(true);
            nameEdit.setHint("请输入姓名");
            phoneEdit.setHint("请输入手机号");
        }
    }

    /**
     * 底部按钮是否可用
     */
    private void commitEnable() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String investor = investNameEdit.getText().toString();
        String money = bookMoneyEdit.getText().toString();
        // The button is enabled only when all four fields are non-empty. TextUtils.isEmpty checks
        // length only, so a field holding just spaces counts as filled.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(investor) && !TextUtils.isEmpty(money)) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
    }

    //预约表单判断
    private void judgement() {
        String name;
        // The stored real name is used instead of nameEdit, because for verified users that field
        // holds only the masked form.
        if (loginSpUtils.isLogin() && loginSpUtils.isIded()) {
            name = loginSpUtils.getUserInfo().getRealName();
        } else {
            name = nameEdit.getText().toString();
        }
        String phoneNumber = phoneEdit.getText().toString();
        String invertName = investNameEdit.getText().toString();
        String bookMoney = bookMoneyEdit.getText().toString();
        // The checks run in this order and stop at the first empty field, so only one toast is
        // shown per press.
        if (name.length() == 0) {
            ToastUtils.showCenterToast("请输入姓名", this);
        } else if (invertName.length() == 0) {
            ToastUtils.showCenterToast("请输入投资人姓名", this);
        } else if (bookMoney.length() == 0) {
            ToastUtils.showCenterToast("请输入预约金额", this);
        } else {
            // The amount is parsed only to reject zero (for example "0" or "000"); the original
            // string, not the parsed number, is what gets sent.
            try {
                int amount = Integer.parseInt(bookMoney);
                if (amount == 0) {
                    ToastUtils.showCenterToast("预约金额必须大于0", this);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            sendData(name, invertName, bookMoney);
        }
    }

    /**
     * Builds the order summary handed to the result screen from the current investor and amount
     * fields plus the order id returned by the server. The amount string is stored as orderNumber.
     */
    private OrderProductListPojo generateOrder(String orderId) {
        String customerName = investNameEdit.getText().toString();
        String money = bookMoneyEdit.getText().toString();
        OrderProductListPojo pojo = new OrderProductListPojo();
        pojo.setProductName(productName);
        pojo.setProductId(productId);
        pojo.setOrderId(orderId);
        pojo.setCustomerName(customerName);
        pojo.setOrderNumber(money);
        return pojo;
    }

    /**
     * Wraps the form in a Message whose OrderProduct head carries the login token, serialises it
     * to JSON and posts it as the single MESSAGE body field.
     */
    private void sendData(String realName, String invertName, String orderMoney) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(
                new Head("OrderProduct", "", loginSpUtils.getToken()),
                new OrderProductForm(productId, productType, realName, invertName, orderMoney))));
        // The logged copy is built separately and its head carries no token.
        LogUtils.Log("aaaa", JSON.toJSONString(new Message(
                new Head("OrderProduct", ""),
                new OrderProductForm(productId, productType, realName, invertName, orderMoney))));
        // onStart shows a progress dialog that cannot be cancelled, and each of the three outcomes
        // dismisses it before doing anything else.
        postSend("https://www.appservice.example/XMQQMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                progressDialogDismiss();
                OrderProductResultPojo pojo = JSON.parseObject(data, OrderProductResultPojo.class);
                Intent intent = new Intent(ProductAppointmentActivity.this, ProductAppointmentResultActivity.class);
                intent.putExtra("validTime", pojo.getValidTime());
                intent.putExtra("order", generateOrder(pojo.getOrderId()));
                // Started for a result with REQUEST_HOME, so the back-home button on the result
                // screen can close this screen as well.
                startActivityForResult(intent, REQUEST_HOME);
            }

            @Override
            public void onStart() {
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                progressDialogDismiss();
                // A transport failure shows a fixed network message; onError instead shows the
                // message text passed in by the callback.
                xmDialog.showDialog("网络异常，请稍后重试", false);
            }

            @Override
            public void onError(String msg) {
                progressDialogDismiss();
                xmDialog.showDialog(msg, false);
            }
        });
    }

    /**
     * Nothing is loaded when the screen opens; the only request is the one sendData posts when the
     * user confirms.
     */
    @Override
    protected void RequestData(String url) {

    }

    /**
     * Request body for OrderProduct. fastjson serialises its public fields, so the field names
     * become the JSON keys (productId, productType, realName, investorName, orderMoney).
     */
    class OrderProductForm {
        public String productId;
        public String productType;
        public String realName;
        public String investorName;
        public String orderMoney;

        public OrderProductForm(String productId, String productType, String realName, String investorName, String orderMoney) {
            this.productId = productId;
            this.productType = productType;
            this.realName = realName;
            this.investorName = investorName;
            this.orderMoney = orderMoney;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * This method is shared by all four fields, so any edit rechecks the whole form; the other two
     * watcher callbacks are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        commitEnable();
    }

}
