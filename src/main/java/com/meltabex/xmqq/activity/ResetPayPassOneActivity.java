/*
 * Runs the first step of resetting the payment password: the user enters an ID number, bank card
 * number, phone and SMS code, which are posted as a ResetPaymentPasswordVerify message carrying
 * the stored login token. The commit button is enabled only while all four fields are non-empty.
 * The get-code button follows the same 11-character rule and 120-tick Timer countdown as
 * registration. A successful check opens ResetPayPassTwoActivity for result, and when that returns
 * RESULT_OK this activity passes RESULT_OK on to its own caller and finishes, so both steps close
 * together.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPayPassOneActivity extends BaseActivity implements View.OnClickListener, TextWatcher
{

    private EditText idNumEdit;
    private EditText bankNumEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCode;
    private Button commit;
    private Timer timer;
    private LoginSpUtils loginSpUtils;
    private final int NUM = 120;
    /**
     * Ticks left in the code countdown; with one tick per second the button shows 119s down to 1s.
     */
    private int curNum = NUM;
    /**
     * Request code that ties the second step's result back to onActivityResult.
     */
    private final int REQUEST_CHANGE = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pay_pass_one);
        loginSpUtils = new LoginSpUtils(this);
        setUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a second step that ends without RESULT_OK, leaves this screen
        // open so the user can try again.
        if (requestCode == REQUEST_CHANGE && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void setUI()
    {
        idNumEdit = getView(R.id.reset1_id);
        bankNumEdit = getView(R.id.reset1_bankcard);
        phoneEdit = getView(R.id.reset1_phone);
        codeEdit = getView(R.id.reset1_code);
        getCode = getView(R.id.reset1_get_code);
        commit = getView(R.id.reset1_ok);
        idNumEdit.addTextChangedListener(this);
        bankNumEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Refreshes the commit button, then gates the get-code button on length alone; the
            // phone regex is checked only on click.
            @Override
            public void afterTextChanged(Editable s)
            {
                saveEnable();
                if (s.length() == 11)
                {
                    getCode.setEnabled(true);
                }
                else
                {
                    getCode.setEnabled(false);
                }
            }
        });
        // The ID, card and code fields share afterTextChanged, which only re-runs saveEnable.
        codeEdit.addTextChangedListener(this);

        getCode.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * Only emptiness is checked; no format rule is applied to the ID or card number before
     * sending.
     */
    private void saveEnable()
    {
        String idNum = idNumEdit.getText().toString();
        String banKNum = bankNumEdit.getText().toString();
        String phoneNum = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (!TextUtils.isEmpty(idNum) && !TextUtils.isEmpty(banKNum) && !TextUtils.isEmpty(phoneNum) && !TextUtils
                .isEmpty(code))
        {
            commit.setEnabled(true);
        }
        else
        {
            commit.setEnabled(false);
        }
    }

    @Override
    protected void RequestData(String url)
    {
        // Only the ID number goes through Base64Utils.getEncodedString; card, phone and code are
        // sent as typed.
        String idNum = Base64Utils.getEncodedString(idNumEdit.getText().toString());
        String banKNum = bankNumEdit.getText().toString();
        String phoneNum = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        RequestParams params = new RequestParams();
        // Unlike the registration head, this head carries loginSpUtils.getToken(), so the request
        // includes the stored login token.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new com.meltabex.xmqq.bean.Message(new Head("ResetPaymentPasswordVerify", "",
                loginSpUtils.getToken()), new ResetPayPasswordVerifyForm(idNum, banKNum, phoneNum, code))));
        postSend("https://app-server.example/Mobile/service", params, new ResultCallBack()
        {
            @Override
            public void onSuccess(String data)
            {
                progressDialogDismiss();
                // Only success moves on to the second step; failure just closes the progress
                // dialog, and error also shows the message.
                Intent jumpIntent = new Intent(ResetPayPassOneActivity.this, ResetPayPassTwoActivity.class);
                startActivityForResult(jumpIntent, REQUEST_CHANGE);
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
            }

            @Override
            public void onError(String msg)
            {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, ResetPayPassOneActivity.this);
            }
        });
    }

    /**
     * fastjson serializes these public fields by name, so they become the JSON keys of the request
     * body.
     */
    class ResetPayPasswordVerifyForm
    {

        public String idNumber;
        public String cardNumber;
        public String phoneNumber;
        public String verificationCode;

        public ResetPayPasswordVerifyForm(String idNumber, String cardNumber, String phoneNumber, String
                verificationCode)
        {
            this.idNumber = idNumber;
            this.cardNumber = cardNumber;
            this.phoneNumber = phoneNumber;
            this.verificationCode = verificationCode;
        }

    }

    /**
     * Restarting cancels the old Timer first and resets curNum to 120; the first tick is
     * immediate, so the label shows 119s at once.
     */
    private void startTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        curNum = NUM;
        timer = null;
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer thread and only posts the count; handler updates the button on
                // the main thread.
                handler.sendEmptyMessage(--curNum);

            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops further ticks from reaching handler once the activity is destroyed.
        if (timer != null)
        {
            timer.cancel();
        }
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The tick that reaches 0 ends the countdown: the timer is cancelled and the button
            // gets back its label, colour and enabled state.
            if (msg.what == 0)
            {
                timer.cancel();
                getCode.setText("获取验证码");
                getCode.setTextColor(getResources().getColor(R.drawable.forget_pass_text_selector));
                getCode.setEnabled(true);
            }
            else
            {
                getCode.setText(curNum + "s");
                getCode.setTextColor(Color.RED);
                getCode.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.reset1_get_code:
                String phoneNum = phoneEdit.getText().toString();
                // Disabled up front against repeated taps; failure and error re-enable it, and
                // success leaves it to the countdown. On a regex mismatch the button stays off
                // until the phone text changes.
                getCode.setEnabled(false);
                if (RegexUtils.isMatchPhoneNum(phoneNum))
                {
                    getValidateCod(phoneNum, new ResultCallBack()
                    {
                        @Override
                        public void onSuccess(String data)
                        {
                            LogUtils.Log("regist", data);
                            startTimer();
                        }

                        @Override
                        public void onStart()
                        {

                        }

                        @Override
                        public void onFailure(HttpException exception, String msg)
                        {
                            LogUtils.Log("regist", msg);
                            getCode.setEnabled(true);
                        }

                        @Override
                        public void onError(String msg)
                        {
                            getCode.setEnabled(true);
                            ToastUtils.showCenterToast(msg, ResetPayPassOneActivity.this);
                        }
                    });
                }
                else
                {
                    ToastUtils.showCenterToast("手机号格式不正确", this);
                }
                break;
            case R.id.reset1_ok:
                // Commit goes straight to RequestData; saveEnable enables this button only when
                // all four fields are non-empty.
                RequestData("https://app-server.example/Mobile/service");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        saveEnable();
    }
}
