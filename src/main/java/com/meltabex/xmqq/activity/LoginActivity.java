/*
 * Logs a user in by phone number and password, or forwards to registration. A click on the login
 * button runs login(), which checks the phone with RegexUtils and checks that the password is not
 * empty; only then does it call RequestData. RequestData reads the fields again and sends a Logon
 * body under a Head named Logon. On success it stores the token, userId and UserInfoPojo through
 * LoginSpUtils. Both a successful login and a RESULT_OK from RegisterActivity end this activity
 * with RESULT_OK, so a caller that started it for a result sees the same outcome either way.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code for RegisterActivity; onActivityResult matches on it, so results from other
     * requests are ignored.
     */
    private final int REQUEST_REGIST = 110;
    //手机号
    private EditText phoneEdit;
    //密码
    private EditText passEdit;
    //登录
    private Button loginBtn;
    //注册
    private TextView registText;
    private LoginSpUtils loginSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginSpUtils = new LoginSpUtils(this);
        setUI();
    }

    @Override
    protected void setUI()
    {
        phoneEdit = getView(R.id.activity_login_phone);
        passEdit = getView(R.id.activity_login_password);
        loginBtn = getView(R.id.activity_login_btn);
        loginBtn.setOnClickListener(this);
        registText = getView(R.id.activity_login_register);
        registText.setOnClickListener(this);
    }

    /**
     * Validation stops at the first failing check, so a bad phone number shows its toast even when
     * the password is also empty.
     */
    private void login()
    {
        String phone = phoneEdit.getText().toString();
        String pass = passEdit.getText().toString();
        if (!RegexUtils.isMatchPhoneNum(phone))
        {
            ToastUtils.showCenterToast("手机格式不正确", this);
        }
        else if (TextUtils.isEmpty(pass))
        {
            ToastUtils.showCenterToast("请输入密码", this);
        }
        else
        {
            RequestData("https://app-server.example/Mobile/service");
        }
    }

    @Override
    protected void RequestData(String url)
    {
        String phone = phoneEdit.getText().toString();
        // Only the string returned by Base64Utils.getEncodedMD5String goes into the request, not
        // the typed password text.
        String password = Base64Utils.getEncodedMD5String(passEdit.getText().toString());
        RequestParams params = new RequestParams();
        // Message wraps a Head carrying the action name Logon together with the Logon object,
        // whose public fields fastjson writes as phoneNumber and password.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new com.meltabex.xmqq.bean.Message(new Head("Logon", ""), new Logon(phone, password))));
        postSend(url, params, new ResultCallBack()
        {
            @Override
            public void onSuccess(String data)
            {
                progressDialogDismiss();
                try
                {
                    // getString throws JSONException when token, userId or userInfo is missing.
                    // The text of userInfo is parsed a second time into UserInfoPojo, and LoginIn
                    // runs only after all three are read.
                    JSONObject obj = new JSONObject(data);
                    String token = obj.getString("token");
                    String userId = obj.getString("userId");
                    UserInfoPojo pojo = JSON.parseObject(obj.getString("userInfo"), UserInfoPojo.class);
                    loginSpUtils.LoginIn(pojo, token, userId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // These lines sit outside the try block, so the activity closes with RESULT_OK
                // after the catch branch as well.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart()
            {
                showProgressDialogUnCancle();
            }

            @Override
            public void onFailure(HttpException exception, String msg)
            {
                progressDialogDismiss();
                // A transport failure only logs the message; unlike onError, it shows no toast.
                LogUtils.Log("login", msg);
            }

            @Override
            public void onError(String msg)
            {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, LoginActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //注册成功即登录成功
        if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK)
        {
            // Any other request code, or a result other than RESULT_OK, leaves the login screen
            // open.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_login_btn:
                login();
                break;
            case R.id.activity_login_register:
                // The screen is started for a result so that onActivityResult can close this
                // screen once registration succeeds.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_REGIST);
                break;
        }
    }

    /**
     * Request body for Logon; fastjson uses its field names as the JSON keys.
     */
    class Logon
    {
        public String phoneNumber;
        public String password;

        public Logon(String phoneNumber, String password)
        {
            this.phoneNumber = phoneNumber;
            this.password = password;
        }
    }
}
