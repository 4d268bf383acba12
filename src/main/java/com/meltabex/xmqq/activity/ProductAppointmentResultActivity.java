/*
 * Shows the date until which the appointment amount is held and offers two ways out. Back-home
 * returns RESULT_OK, so the appointment screen and the product screen close behind it. The order
 * button passes the received order on to BaoDanActivity, and this screen stays underneath.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.OrderProductListPojo;

/**
 * 产品预约结果界面
 */
public class ProductAppointmentResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order summary built by ProductAppointmentActivity.generateOrder. It is read as a
     * Serializable extra and passed on unchanged.
     */
    private OrderProductListPojo data;

    //有效期时间
    private String validTime;

    //时间提示
    private TextView validTimeTv;

    //返回首页
    private Button backHome;

    //查看报单
    private Button baoDan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_appointment_result);
        validTime = getIntent().getStringExtra("validTime");
        data = (OrderProductListPojo) getIntent().getSerializableExtra("order");
        setUI();
    }

    @Override
    protected void setUI() {
        validTimeTv = getView(R.id.product_appointment_result_remind);
        // If the validTime extra is missing, string concatenation puts the text "null" into the
        // message.
        validTimeTv.setText("预约金额有效期至" + validTime + ",请尽快完成交易。");

        backHome = getView(R.id.product_appointment_result_back_index);
        backHome.setOnClickListener(this);

        baoDan = getView(R.id.product_appointment_result_form);
        baoDan.setOnClickListener(this);
    }

    @Override
    protected void RequestData(String url) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_appointment_result_back_index:
                // RESULT_OK is what lets the appointment screen, and after it the product screen,
                // finish in turn.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.product_appointment_result_form:
                // Started without a result, so returning from the order view lands back on this
                // screen.
                Intent intent = new Intent(this, BaoDanActivity.class);
                intent.putExtra("order", data);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
