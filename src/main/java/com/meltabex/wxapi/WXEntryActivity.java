package com.meltabex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//微信的回调类，位于包名下wxapi文件夹下（参考）
public class WXEntryActivity extends WXCallbackActivity{
	

}
