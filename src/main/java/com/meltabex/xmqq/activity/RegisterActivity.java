/*
 * Collects a phone number, SMS code, password and optional referrer phone, then validates them and
 * posts a Register message. The register button is enabled only when the first three fields are
 * non-empty and the agreement box is ticked: the text watchers and the checkbox listener all lead
 * to registEnable. The get-code button is driven separately, first by the phone length and then,
 * once a code is sent, by a 120-tick Timer whose ticks reach the UI through handler. regist runs
 * the validation chain and may detour through a yes/no referrer dialog that calls regist again.
 * sendRegist stores the returned login data, opens the attestation screen and finishes.
 */
package com.meltabex.xmqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.Base64Utils;
import com.meltabex.xmqq.utils.CallUtils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.XMDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher
{
    /**
     * Enabled only while the phone field holds exactly 11 characters, and kept disabled while a
     * countdown runs.
     */
    private Button getCode;
    //注册
    private Button registBtn;
    private ImageView backBtn;
    //语音验证
    private TextView voice;
    private CheckBox checkBox;
    //用户协议
    private TextView userProtocol;
    //密码
    private EditText passEdit;
    //手机号
    private EditText phoneEdit;
    //验证码
    private EditText codeEdit;
    /**
     * Built once in initXMDialog and reused by the voice-validation click to offer a call to the
     * service number.
     */
    private XMDialog xmDialog;
    //计时器
    private Timer timer;
    /**
     * Countdown length in ticks; startTimer ticks once a second, so the button stays locked for
     * about two minutes.
     */
    private final int NUM = 120;

    /**
     * Shared by the timer thread, which decrements it, and handler, which shows it on the button.
     */
    private int curNum = NUM;
    //推荐人
    private EditText recommendPhoneEdit;
    /**
     * Referrer question dialog, created on the first showDialog call and reused after that.
     */
    private Dialog dialog;
    /**
     * Set true when the user answers that there is no referrer, after which regist skips both
     * referrer checks; only the dialog's yes button sets it back to false.
     */
    private boolean isJumpRecommend = false;
    private LoginSpUtils loginSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // loginSpUtils and xmDialog are created before setUI, so every click handler it wires
        // finds them ready.
        loginSpUtils = new LoginSpUtils(this);
        initXMDialog();
        setUI();
    }

    private void initXMDialog()
    {
        xmDialog = new XMDialog(this);
        // Positive click closes the dialog and then dials the ke_fu_phone string through
        // CallUtils.
        xmDialog.onPositiveClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                xmDialog.dismiss();
                CallUtils.call(RegisterActivity.this, getResources().getString(R.string.ke_fu_phone));
            }
        });
        xmDialog.onNegativeClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                xmDialog.dismiss();
            }
        });
    }

    @Override
    protected void setUI()
    {
        //注册
        registBtn = getView(R.id.register_ok);
        registBtn.setOnClickListener(this);
        //获取验证码
        getCode = getView(R.id.register_get_code);
        getCode.setOnClickListener(this);
        //用户协议
        userProtocol = getView(R.id.register_user_protocol);
        userProtocol.setOnClickListener(this);
        //语音验证
        voice = getView(R.id.register_voice_volidate);
        voice.setOnClickListener(this);

        backBtn = getView(R.id.register_back);
        backBtn.setOnClickListener(this);

        //设置文字变化监听
        phoneEdit = getView(R.id.register_edit_phone);
        codeEdit = getView(R.id.register_edit_code);
        passEdit = getView(R.id.register_edit_password);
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

            // Besides refreshing the register button, this gates the get-code button on length
            // alone; the stricter phone regex check happens only when that button is clicked.
            @Override
            public void afterTextChanged(Editable s)
            {
                registEnable();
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
        // The code and password fields share the activity's own afterTextChanged, which only calls
        // registEnable.
        codeEdit.addTextChangedListener(this);
        passEdit.addTextChangedListener(this);
        //推荐人
        recommendPhoneEdit = getView(R.id.register_edit_referrer);

        //用户协议勾选框
        checkBox = getView(R.id.register_user_protocol_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Ticking re-runs the full check, so the button turns on only if the three fields
                // are also filled; unticking disables it directly.
                if(isChecked)
                {
                    registEnable();
                }else
                {
                    registBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void RequestData(String url)
    {

    }

    /**
     * Only emptiness is checked here, and format and length rules are left to regist. Example:
     * phone 123, password a and code 1 with the box ticked enable the button, and regist then
     * rejects the phone.
     */
    private void registEnable()
    {
        String phone = phoneEdit.getText().toString();
        String pass = passEdit.getText().toString();
        String vCode = codeEdit.getText().toString();
        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(vCode) && checkBox.isChecked())
        {
            registBtn.setEnabled(true);
        }
        else
        {
            registBtn.setEnabled(false);
        }
    }

    private void showDialog()
    {
        if (dialog == null)
        {
            dialog = new Dialog(this, R.style.myDialogTheme);
            View view = LayoutInflater.from(this).inflate(R.layout.book_detail_dialog_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.book_detail_dialog_text);
            textView.setText("您有推荐人吗？");
            Button sure = (Button) view.findViewById(R.id.book_detail_dialog_btn_sure);
            sure.setText("有");
            sure.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Yes: just close, so the user can type a referrer; the next register tap
                    // validates it.
                    isJumpRecommend = false;
                    dialog.dismiss();
                }
            });
            Button cancel = (Button) view.findViewById(R.id.book_detail_dialog_btn_cancel);
            cancel.setText("没有");
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // No: the choice is stored before regist runs, otherwise regist would fall
                    // into the empty-referrer branch and reopen this dialog.
                    isJumpRecommend = true;
                    dialog.dismiss();
                    regist();
                }
            });
            dialog.setContentView(view);
        }
        dialog.show();
        //宽度为屏幕的80%
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getScreenWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone regex, code of at least 4
     * characters, password of at least 6, then the referrer. An empty referrer with no earlier
     * answer opens the dialog instead of sending. A non-empty referrer must match the phone regex
     * unless the user said there is none. When isJumpRecommend is true, the referrer text is sent
     * as typed, whether empty or not.
     */
    private void regist()
    {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String pass = passEdit.getText().toString();
        String recommendPhone = recommendPhoneEdit.getText().toString();
        if (!RegexUtils.isMatchPhoneNum(phone))
        {
            ToastUtils.showCenterToast("手机格式不正确", this);
        }
        else if (code.length() < 4)
        {
            ToastUtils.showCenterToast("验证码不正确", this);
        }
        else if (pass.length() < 6)
        {
            ToastUtils.showCenterToast("密码不能少于6位", this);
        }
        else if(recommendPhone.length()==0 && !isJumpRecommend)
        {
            showDialog();
        }
        else if(!isJumpRecommend && !RegexUtils.isMatchPhoneNum(recommendPhone))
        {
            ToastUtils.showCenterToast("推荐人手机格式不正确", RegisterActivity.this);
        }
        else
        {
            //执行注册
            String password = Base64Utils.getEncodedMD5String(pass);
            // sendRegist receives only the getEncodedMD5String result, never the typed password.
            sendRegist(phone, code, password, recommendPhone);
        }
    }

    private void sendRegist(String phoneNum, String validateCode, String password, String invitationCode)
    {
        RequestParams params = new RequestParams();
        // The whole request is one MESSAGE form field holding fastjson text of a Message with a
        // Register head and a Regist body.
        params.addBodyParameter("MESSAGE", JSON.toJSONString(new com.meltabex.xmqq.bean.Message(new Head("Register", ""), new Regist(phoneNum, validateCode, password, invitationCode))));
        postSend("https://app-server.example/Mobile/service", params, new ResultCallBack()
        {
            @Override
            public void onSuccess(String data)
            {
                progressDialogDismiss();
                try
                {
                    JSONObject obj = new JSONObject(data);
                    // A missing token, userId or userInfo key throws JSONException, which is only
                    // printed; the navigation below still runs, without LoginIn having been
                    // called.
                    String token = obj.getString("token");
                    String userId = obj.getString("userId");
                    UserInfoPojo pojo = JSON.parseObject(obj.getString("userInfo"), UserInfoPojo.class);
                    loginSpUtils.LoginIn(pojo, token, userId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                Intent jumpIntent = new Intent(RegisterActivity.this, AttastationActivity.class);
                jumpIntent.putExtra("isFromRegist", true);
                // RESULT_OK goes to whatever started this screen, and the isFromRegist extra marks
                // the AttastationActivity launch as coming from registration.
                setResult(RESULT_OK);
                startActivity(jumpIntent);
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
                // A transport failure only dismisses the progress dialog and logs the message; no
                // toast appears.
                LogUtils.Log("xxxx", msg);
            }

            @Override
            public void onError(String msg)
            {
                progressDialogDismiss();
                ToastUtils.showCenterToast(msg, RegisterActivity.this);
            }
        });
    }

    /**
     * Cancels any running countdown before starting another, so two timers do not decrement curNum
     * at once. The first tick fires immediately: 120 becomes 119 and the button reads 119s. 119
     * ticks later curNum reaches 0 and handler restores the button.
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
                // Runs on the Timer's background thread, so it only posts the new count; views are
                // changed in handler, which was created on the main thread.
                handler.sendEmptyMessage(--curNum);

            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the ticks so handler gets no further updates after the activity is destroyed.
        if (timer != null)
        {
            timer.cancel();
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // A what of 0 is the last tick: cancel the timer and restore the label, colour and
            // enabled state. Other ticks display curNum as read at handling time.
            if(msg.what==0)
            {
                timer.cancel();
                getCode.setText("获取验证码");
                getCode.setTextColor(getResources().getColor(R.drawable.forget_pass_text_selector));
                getCode.setEnabled(true);
            }
            else
            {
                getCode.setText(curNum+"s");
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
            case R.id.register_user_protocol:
                Intent jumpIntent = new Intent(RegisterActivity.this, UserProtocolActivity.class);
                startActivity(jumpIntent);
                break;
            case R.id.register_back:
                finish();
                break;
            case R.id.register_get_code:

                String phoneNum = phoneEdit.getText().toString();
                // Disabled before the request so repeated taps cannot send several codes; failure
                // and error re-enable it, and success hands control to the countdown. On a regex
                // mismatch only a toast appears, and the button stays off until the phone text
                // changes again.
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
                            ToastUtils.showCenterToast(msg, RegisterActivity.this);
                            getCode.setEnabled(true);
                        }
                    });
                }
                else
                {
                    ToastUtils.showCenterToast("手机号格式不正确", this);
                }
                break;
            case R.id.register_ok:
                regist();
                break;
            case R.id.register_voice_volidate:
                // Asks whether to call the service number; the positive button set up in
                // initXMDialog places the call.
                xmDialog.showDialog("是否拨打\n" + getResources().getString(R.string.ke_fu_phone) + "?", true);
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
        registEnable();
    }

    /**
     * Body of the Register request; fastjson serializes these public fields, so their names become
     * the JSON keys sent.
     */
    class Regist
    {
        public String phoneNumber;
        public String verificationCode;
        public String password;
        public String invitationCode;

        public Regist(String phoneNumber, String verificationCode, String password, String invitationCode)
        {
            this.phoneNumber = phoneNumber;
            this.verificationCode = verificationCode;
            this.password = password;
            this.invitationCode = invitationCode;
        }
    }
}
