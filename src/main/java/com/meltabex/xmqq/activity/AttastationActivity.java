/*
 * Collects a real name and an 18-character ID number and sends them to the service. On success it
 * marks the user as verified and opens the success screen. The submit button is enabled only while
 * the check box is ticked; commit validates the inputs, and RequestData builds a MESSAGE JSON from
 * a Head with the stored token and a RealName body. The isFromRegist extra decides which info
 * block is shown and which success type is passed on, and the skip link just closes the screen.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;

public class AttastationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type codes sent to AttastationSuccessActivity in the "type" extra: 2 after a plain
     * verification, 3 when this screen was reached from registration.
     */
    public static final int ATTASTATIONSUCCESS = 2;
    public static final int REGISTSUCCESS = 3;
    private EditText name, id;
    private Button commit;
    private TextView info, jump;
    private LinearLayout registSuccess;
    private CheckBox checkBox;
    private LoginSpUtils loginSpUtils;
    /**
     * True when the registration flow opened this screen; read once from the intent in onCreate.
     */
    private boolean isFromRegist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attestation);
        isFromRegist = getIntent().getBooleanExtra("isFromRegist", false);
        loginSpUtils = new LoginSpUtils(this);
        setUI();
    }


    @Override
    protected void setUI() {
        name = getView(R.id.activity_attestation_name);
        id = getView(R.id.activity_attestation_id_card);
        commit = getView(R.id.activity_attastation_commit);
        commit.setOnClickListener(this);
        jump = getView(R.id.activity_attastation_jump);
        jump.setOnClickListener(this);
        info = getView(R.id.activity_attestation_text_info_1);
        registSuccess = getView(R.id.activity_attestation_text_info_2);
        // The registration flow shows the success block in place of the usual info text.
        if (isFromRegist) {
            info.setVisibility(View.GONE);
            registSuccess.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.VISIBLE);
            registSuccess.setVisibility(View.GONE);
        }
        checkBox = getView(R.id.activity_attastation_check_box);
        // Keeps the submit button's enabled state equal to the box's checked state.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    commit.setEnabled(true);
                } else {
                    commit.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void RequestData(String url) {
        // Reads the fields again instead of taking the values commit checked, so this must run
        // only after commit's checks pass.
        String realName = name.getText().toString();
        // The ID text goes through Base64Utils.getEncodedString before sending.
        String idNumber = Base64Utils.getEncodedString(id.getText().toString());
        RequestParams params = new RequestParams();
        // The body is a single MESSAGE field holding the JSON of a Message, made of a Head named
        // "RealName" with the saved token and the name/ID pair.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("RealName", "", loginSpUtils.getToken()), new RealName(realName, idNumber))));
        // The inherited postSend drives the callbacks: onStart shows a progress dialog, and
        // onSuccess, onFailure and onError each dismiss it.
        postSend(url, params, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                progressDialogDismiss();
                // The verified flag and RESULT_OK are set before finish, so the caller receives
                // the result when this screen closes.
                loginSpUtils.setIded();
                setResult(RESULT_OK);
                Intent intent = new Intent(AttastationActivity.this, AttastationSuccessActivity.class);
                // The type chosen here decides the next screen's texts and where its button leads.
                if (isFromRegist) {
                    intent.putExtra("type", REGISTSUCCESS);
                } else {
                    intent.putExtra("type", ATTASTATIONSUCCESS);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                progressDialogDismiss();
            }

            // Shows the error message as a centred toast.
            @Override
            public void onError(String msg) {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, AttastationActivity.this);
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: an empty name first, then any length
     * other than 18. E.g. a 15-character ID is rejected. Only the length is checked, not the
     * characters.
     */
    private void commit() {
        String realName = name.getText().toString();
        String idNum = id.getText().toString();
        if (realName.length() < 1) {
            ToastUtils.showCenterToast("请输入姓名", this);
        } else if (idNum.length() != 18) {
            ToastUtils.showCenterToast("身份证号应为18位", this);
        } else {
            RequestData("https://www.app-service.example/MobileService/service");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_attastation_commit:
                commit();
                break;
            case R.id.activity_attastation_jump:
                finish();
                break;
        }
    }

    /**
     * Request body. fastjson serialises its public fields realName and idNumber; idNumber is
     * already encoded when it is set.
     */
    class RealName {

        public String realName, idNumber;

        public RealName(String realName, String idNumber) {
            this.realName = realName;
            this.idNumber = idNumber;
        }
    }
}
