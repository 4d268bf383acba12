/*
 * An ImageView that zooms with two fingers while still passing single taps to its click listener.
 * Every touch goes to a ScaleGestureDetector. Once a pinch starts, the view cancels its own
 * pending press, switches to matrix scaling from the current image matrix, and swallows events
 * until the gesture ends. Setting a new image restores the scale type saved at construction and
 * resets the scale.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以两指缩放的ImageView，单击仍走setOnClickListener
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/**
	 * Scale type from the layout, restored on each new image.
	 */
	private ScaleType mScaleType;
	private Matrix mMatrix;
	/**
	 * Total zoom relative to the matrix captured when zooming began, kept between 1 and 4.
	 */
	private float mScale = 1f;
	private boolean isScaling = false;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleType = getScaleType();
		mMatrix = new Matrix();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// 开始缩放，取消这次点击
				isScaling = true;
				MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
				// The cancel goes to ImageView's handler rather than this override, so the press
				// state clears without re-entering the detector.
				TouchImageView.super.onTouchEvent(cancel);
				cancel.recycle();
				if (getScaleType() != ScaleType.MATRIX) {
					// Copying the current matrix first keeps the image where it was drawn when the
					// mode changes.
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// 缩放范围为原图显示大小的1到4倍
				float factor = detector.getScaleFactor();
				float scale = Math.max(1f, Math.min(mScale * factor, MAX_SCALE));
				// The factor is recomputed from the clamped total: at 3.5 with 1.5 requested the
				// total caps at 4 and the applied factor is 4/3.5, about 1.14.
				factor = scale / mScale;
				mScale = scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换图时恢复原来的显示方式
		if (mMatrix != null) {
			mScale = 1f;
			setScaleType(mScaleType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (isScaling) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				isScaling = false;
			}
			return true;
		}
		// Returning true even when super ignores the event keeps the whole gesture coming here,
		// which the detector needs to see a second finger.
		super.onTouchEvent(event);
		return true;
	}
}
