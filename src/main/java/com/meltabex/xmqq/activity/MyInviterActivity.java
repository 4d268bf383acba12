/*
 * Shows the signed-in user's invitation page. onCreate wires up the views, then posts a
 * "MyInvitation" request carrying the stored login token. A successful reply is parsed into pojo,
 * which fills in the reward total and the QR code image and then supplies the share text and link
 * handed to shareUtils. A click either closes the page, opens the share panel, or starts the
 * reward record or invite result screen.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.MyInvitationResultPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ShareUtils;
import com.meltabex.xmqq.utils.ToastUtils;

/**
 * 我的邀请页面
 *
 */
public class MyInviterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    /**
     * Share helper kept for the activity's lifetime; initShareContent fills its content and
     * onClick opens it.
     */
    private ShareUtils shareUtils;
    private Button shareButton;
    private RelativeLayout shareImageView, prizeRelativeLayout, resultRelativeLayout;
    private ImageView codeImage;
    private TextView totalReward;
    private BitmapUtils bitmapUtils;
    /**
     * Reply from the last successful invitation request; null until then, and initShareContent
     * checks it to choose where its text comes from.
     */
    private MyInvitationResultPojo pojo;
    private LoginSpUtils loginSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inviter);
        shareUtils = ShareUtils.inization(this);
        loginSpUtils = new LoginSpUtils(this);
        bitmapUtils = new BitmapUtils(this);
        // setUI has to run before the request, because the reply callback writes into the views it
        // looks up.
        setUI();
        RequestData("https://www.service-host.example/AppMobile/service");
    }

    @Override
    protected void setUI()
    {
        backImage = getView(R.id.my_invite_back);
        shareButton = getView(R.id.my_invite_share_btn);
        shareImageView = getView(R.id.my_invite_share);
        prizeRelativeLayout = getView(R.id.my_invite_prize);
        resultRelativeLayout = getView(R.id.my_invite_result);
        codeImage = getView(R.id.my_invite_code_image);
        totalReward = getView(R.id.my_invite_name);
        backImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        prizeRelativeLayout.setOnClickListener(this);
        resultRelativeLayout.setOnClickListener(this);
    }

    /**
     * Builds the share title, text and link. With no parsed reply it falls back to the stored
     * user's real name and the service site root; otherwise it uses the name and share URL from
     * the reply.
     */
    private void initShareContent()
    {
        String title = "注册有礼";
        String text;
        String url;
        if (pojo == null)
        {
            text = loginSpUtils.getUserInfo().getRealName()
                    + "邀请您加入小马财富，注册即送现金红包。小马财富，" + "让理财师更有态度!";
            url = "http://www.service-host.example";
        } else
        {
            text = pojo.getUserRealName() + "邀请您加入小马财富，注册即送现金红包。小马财富，"
                    + "让理财师更有态度!";
            url = pojo.getShareUrl();
            if (!url.contains("http://") && !url.contains("https://")) url = "http://" + url;
        }
        shareUtils.setShareContent(title, text, url);
    }

    private void setData(MyInvitationResultPojo pojo)
    {
        // A null reply leaves the reward text and QR image as the layout set them.
        if (pojo != null)
        {
            // The reward total is shown with 元 appended, so 25 displays as "25元".
            totalReward.setText(pojo.getRewardTotal() + "元");
            bitmapUtils.display(codeImage, pojo.getQrCodeUrl());
        }
    }

    @Override
    protected void RequestData(String url)
    {
        RequestParams params = new RequestParams();
        // The body is a single MESSAGE field holding the JSON of a Message whose head names the
        // MyInvitation action with the login token and whose body is an empty object.
        params.addBodyParameter(
                "MESSAGE",
                JSON.toJSONString(new Message(new Head("MyInvitation", "",
                        loginSpUtils.getToken()), new Object())));
        postSend("https://www.service-host.example/AppMobile/service", params, new ResultCallBack() {
            @Override
            public void onSuccess(String data)
            {
                progressDialogDismiss();
                // Parsing comes before setData and initShareContent because both read the
                // resulting pojo, so share content is set only after a successful reply.
                pojo = JSON.parseObject(data, MyInvitationResultPojo.class);
                setData(pojo);
                initShareContent();
            }

            @Override
            public void onStart()
            {
                // Shows the progress dialog when the request starts; each of the other callbacks
                // dismisses it, and only onError also shows the message as a toast.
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
                ToastUtils.showCenterToast(msg, MyInviterActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.my_invite_back:
                finish();
                break;
            // The share button and the share area trigger the same action.
            case R.id.my_invite_share_btn:
            case R.id.my_invite_share:
                shareUtils.showShare(this);
                break;
            case R.id.my_invite_prize:
                Intent intent = new Intent(MyInviterActivity.this,
                        RewardRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.my_invite_result:
                Intent inviteResultIntent = new Intent(MyInviterActivity.this,
                        InviteResultActivity.class);
                startActivity(inviteResultIntent);
                break;
        }
    }

}
