/*
 * Image-loader target that also exposes its inner ImageView and ProgressBar, so callers can show
 * load progress.
 */
package com.meltabex.xmqq.view;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 结合文字、进度条、图片的控件 抽象接口
 */

public interface ImageProgress extends ImageAware{
	public ImageView getImageView();
	
	public ProgressBar getProgressBar();
}
