/*
 * Shows a result screen whose header, message and button text depend on the integer "type" extra.
 * The button then opens DrawingsActivity for AttastationActivity.ATTASTATIONSUCCESS and
 * MainActivity for every other type, and it finishes this screen in either case.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.view.BackHeaderView;

public class AttastationSuccessActivity extends BaseActivity implements View.OnClickListener {
    private BackHeaderView headerView;
    private TextView firstTv;
    private TextView secondTv;
    private Button button;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attastation_success);
        // A missing extra falls back to 2, so a plain start behaves like a completed verification.
        type = getIntent().getIntExtra("type", AttastationActivity.ATTASTATIONSUCCESS);
        setUI();
    }

    @Override
    protected void setUI() {
        headerView = getView(R.id.activity_attastation_success_header);
        firstTv = getView(R.id.activity_attastation_success_first_text);
        secondTv = getView(R.id.activity_attastation_success_second_text);
        button = getView(R.id.activity_attastation_success_btn);
        button.setOnClickListener(this);
        // Runs after all the views are found, because setHeaderTitle writes to the header, the
        // button and the texts.
        setHeaderTitle(type);
    }

    @Override
    protected void RequestData(String url) {

    }

    /**
     * Picks three texts by type and writes them all at the end; e.g. type 3 sets the button text
     * for the product list. Only type 1 also makes the second text visible.
     */
    private void setHeaderTitle(int type) {
        String title = "", to = "", text = "";
        switch (type) {
            case AttastationActivity.ATTASTATIONSUCCESS:
                title = "认证";
                to = "去提款";
                text = "认证成功";
                break;
            case AttastationActivity.REGISTSUCCESS:
                title = "认证";
                to = "进入产品列表";
                text = "认证成功";
                break;
            // Type 1 has no named constant; unknown types leave all texts empty.
            case DrawingsActivity.DRAWINGSSUCCESS:
                title = "提款";
                to = "返回首页";
                text = "提款申请成功";
                break;
            case 1:
                title = "我要报单";
                to = "返回首页";
                text = "提交成功";
                secondTv.setVisibility(View.VISIBLE);
                break;
        }
        headerView.setMiddleText(title);
        button.setText(to);
        firstTv.setText(text);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only ATTASTATIONSUCCESS leads to DrawingsActivity. REGISTSUCCESS, DRAWINGSSUCCESS, 1 and
        // any unknown type open MainActivity.
        if (type == AttastationActivity.ATTASTATIONSUCCESS) {
            intent = new Intent(AttastationSuccessActivity.this, DrawingsActivity.class);
        } else {
            intent = new Intent(AttastationSuccessActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes this screen, so pressing back from the next screen does not return
        // here.
        finish();
    }
}
