/*
 * Displays the logged-in user's real name and ID number from LoginSpUtils, with a button that
 * closes the screen. The values are read once in setUI, so changes made elsewhere appear only when
 * the screen is opened again.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.LoginSpUtils;

public class AccountStateActivity extends BaseActivity {
    private TextView nameTv;
    private TextView idNumTv;
    private Button backBtn;
    private LoginSpUtils loginSpUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_state);
        loginSpUtils=new LoginSpUtils(this);
        setUI();
    }

    @Override
    protected void setUI() {
        nameTv=getView(R.id.account_state_name);
        idNumTv=getView(R.id.account_state_id);
        setDefault();
        backBtn=getView(R.id.account_state_ok);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both fields come from getUserInfo, so a user must already be stored when this screen opens.
     */
    private void setDefault() {
        nameTv.setText(loginSpUtils.getUserInfo().getRealName());
        idNumTv.setText(loginSpUtils.getUserInfo().getIdNumber());
    }

    @Override
    protected void RequestData(String url) {

    }
}
