/*
 * Stand-in for the Umeng social SDK's WXCallbackActivity (a share and sign-in service),
 * written for this project from its one caller: com.meltabex.wxapi.WXEntryActivity
 * extends it. A plain Activity that closes at once, as there is no WeChat answer to read.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without reading the intent; Umeng's class handles WeChat's answer first.
        finish();
    }
}
