/*
 * A frame holding an ImageView with a full-width horizontal ProgressBar centered over it, used as
 * a Universal Image Loader target. The loader writes bitmaps and drawables into the inner image
 * through ImageAware, while callers drive the bar through getProgressBar.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class ImageWithProgress extends FrameLayout implements ImageProgress {
	
	private ImageView image;
	private ProgressBar progressBar;
	private TextView text;
	private View parent;
	
	public ImageWithProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image = new ImageView(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(image);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
	public View getContainer(){
		return parent;
	}
	public ImageWithProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageWithProgress(Context context) {
		this(context, null);
	}

	/**
	 * Tells the loader to size the decoded image for cropping.
	 */
	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.CROP;
	}

	/**
	 * Returns the frame itself; ImageAware's getWidth, getHeight and getId are met by the frame's
	 * own View methods.
	 */
	@Override
	public View getWrappedView() {
		return this;
	}

	/**
	 * Never reports itself as collected, so the loader keeps delivering images to it.
	 */
	@Override
	public boolean isCollected() {
		return false;
	}

	/**
	 * Both setters report success, so the loader treats the image as shown.
	 */
	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
		return true;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		this.image.setImageDrawable(drawable);
		return true;
	}
	@Override
	public ImageView getImageView() {
		return this.image;
	}
	@Override
	public ProgressBar getProgressBar() {
		return this.progressBar;
	}
	public TextView getText(){
		return this.text;
	}
}
