/*
 * An EditText that puts a clear icon in its right compound-drawable slot while it holds text, and
 * empties itself when that icon is tapped. A text watcher shows or hides the icon on every change.
 * onTouchEvent checks where a finger was lifted to decide whether it hit the icon.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有文字时右边显示删除图标，点它清空输入
 */
public class DeleteEditText extends EditText {

	private Drawable mDeleteDrawable;

	public DeleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 布局里设了drawableRight就用它，否则用系统的删除图标
		mDeleteDrawable = getCompoundDrawables()[2];
		if (mDeleteDrawable == null) {
			mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws drawables with the bounds they already have.
		mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
		setDeleteVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setDeleteVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setDeleteVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the other three drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mDeleteDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点在删除图标上就清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit zone runs from where padding plus icon begins to where plain padding begins:
			// width 300, paddingRight 10 and a 40px icon give x between 250 and 290. A hit
			// consumes the event.
			if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
				// setText fires the watcher, which hides the icon again.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
