/*
 * Opens the system share chooser with a plain-text subject and body. Content is stored by
 * setShareContent on one shared instance and sent by showShare, so a later showShare sends
 * whatever content was set last.
 */
package com.meltabex.xmqq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享工具类（系统分享）
 */
public class ShareUtils {

	private static ShareUtils shareUtils;
	private String title = "";
	private String text = "";
	private String url = "";

	private ShareUtils() {
	}

	/**
	 * Returns the same instance on every call; the context is not stored.
	 */
	public static ShareUtils inization(Context context) {
		if (shareUtils == null) {
			shareUtils = new ShareUtils();
		}
		return shareUtils;
	}

	/** 设置分享内容 */
	public void setShareContent(String title, String text, String url) {
		this.title = title;
		this.text = text;
		this.url = url;
	}

	/** 打开分享 */
	public void showShare(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Text and link go into one body, joined by a space.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
