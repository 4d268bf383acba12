/*
 * A title bar with left, middle and right text views inflated from header_layout. Attributes of
 * the headerView styleable set their texts, colors, drawables and the bar's background, and
 * setters change the right, middle and left views at runtime. A tap on the left view finishes the
 * hosting Activity, so the view must be created with an Activity context.
 */
package com.meltabex.xmqq.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.DensityUtil;

/**
 *@Des:头部
 *
 */
public class BackHeaderView extends RelativeLayout implements View.OnClickListener {

	private TextView tv_left;
	private TextView tv_middle;
	private TextView tv_right;
	private Context mContext;
	private static final int DEFAULT_BG_COLOR = 0xffffffff;
	private static final int DEFAULT_TEXT_COLOR = 0xff000000;
	private static int DEFAULT_TEXT_SIZE = 14;

	/**
	 * Built from code, the bar gets no attribute values and shows what header_layout defines.
	 */
	public BackHeaderView(Context context) {
		super(context);
		init(context);
	}

	public BackHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	public BackHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		// Only attributes that have a value in XML or the style are visited, so unset ones keep
		// the layout's values.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.headerView, defStyleAttr, 0);
		int n = ta.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			switch (attr) {
			// No break: after the drawable is set, control falls into the next case and also reads
			// leftText, which is null if only the drawable was given.
			case R.styleable.headerView_leftDrawable:
				Drawable drawable = ta.getDrawable(attr);
				if (drawable != null) {
					// Compound drawables need explicit bounds; the intrinsic size is used here.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					tv_left.setCompoundDrawables(drawable, null, null, null);
				}
				// 继续设置左侧文字
			case R.styleable.headerView_leftText:
				tv_left.setText(ta.getString(R.styleable.headerView_leftText));
				break;
			case R.styleable.headerView_leftTextColor:
				tv_left.setTextColor(ta.getColor(attr, DEFAULT_TEXT_COLOR));
				break;
			case R.styleable.headerView_middleText:
				tv_middle.setText(ta.getString(attr));
				break;
			case R.styleable.headerView_middleTextColor:
				tv_middle.setTextColor(ta.getColor(attr, DEFAULT_TEXT_COLOR));
				break;
			case R.styleable.headerView_rightText:
				tv_right.setText(ta.getText(attr));
				break;
			case R.styleable.headerView_rightDrawable:
				
				Drawable drawable1 = ta.getDrawable(attr);
				if (drawable1 != null) {
					drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
					tv_right.setCompoundDrawables(drawable1, null, null, null);
				}

				break;

			case R.styleable.headerView_rightTextColor:
				tv_right.setTextColor(ta.getColor(attr, DEFAULT_TEXT_COLOR));
				break;

			case R.styleable.headerView_headerBackcolor:
				setBackgroundColor(ta.getColor(attr, DEFAULT_BG_COLOR));
				break;
			default:
				break;
			}
		}
		// Returns the TypedArray to the system; it must not be read afterwards.
		ta.recycle();

	}

	private void init(Context context) {
		mContext = context;
		// Inflated with attachToRoot true, so the header views become children of this layout and
		// findViewById finds them.
		LayoutInflater.from(context).inflate(R.layout.header_layout, this,true);
		tv_left = (TextView) findViewById(R.id.header_left);
		tv_right = (TextView) findViewById(R.id.header_right);
		tv_middle = (TextView) findViewById(R.id.header_middle);
		// Only the left view routes taps to onClick; the right view gets a listener only through
		// setRightClickListener.
		tv_left.setOnClickListener(this);
		DEFAULT_TEXT_SIZE = DensityUtil.px2dip(context, 18);
	}

	/**
	 * 设置右边监听
	 * 
	 * @param listener
	 */
	public void setRightClickListener(OnClickListener listener) {
		tv_right.setOnClickListener(listener);
	}
	/**
	 * 设置右侧标题
	 * 
	 * @param str
	 */
	public void setRightText(String str) {
		tv_right.setText(str);
	}
	/**
	 * 设置右侧颜色
	 * @param color
	 */
	public void setRightColor(int color) {
		tv_right.setTextColor(color);
	}
	/**
	 * 设置右侧图标
	 */
	public void setRightDrawable(int drawable_id){
		// Sizes the icon to its minimum width and height and puts it to the right of the text; an
		// unknown id makes getDrawable throw.
		Drawable drawable = mContext.getResources().getDrawable(drawable_id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_right.setCompoundDrawables(null, null, drawable,null);
	}
	/**
	 * 设置右侧view的可见性
	 * 
	 * @param visibility
	 */
	public void setRightVisibility(int visibility) {
		tv_right.setVisibility(visibility);
	}
	/**
	 * 设置中间标题
	 * 
	 * @param str
	 */
	public void setMiddleText(String str) {
		tv_middle.setText(str);
	}

	/**
	 * 设置header左侧点击的可见性
	 * 
	 * @param visibility
	 */
	public void setLeftVisibility(int visibility) {
		tv_left.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Casts mContext to Activity; any other context makes this throw ClassCastException.
		case R.id.header_left:

			((Activity)mContext).finish();
			break;
		default:
			break;
		}
	}
}
