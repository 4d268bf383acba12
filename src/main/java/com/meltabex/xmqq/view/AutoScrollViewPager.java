/*
 * Shows a list of views as swipeable pages with a row of dot indicators over them, and can advance
 * the pages on its own. setShowViews loads the views, builds one dot per view, can start a timer
 * and attaches click callbacks. Any page change, by swipe or by timer, updates curPage and checks
 * the matching dot. The timer thread and the main thread share curPage: the timer increments it
 * and posts a message, and the handler moves the pager to it. Set the item click listener before
 * calling setShowViews, since listeners are attached only during that call.
 */
package com.meltabex.xmqq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.utils.DensityUtil;
import com.meltabex.xmqq.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动滚动的图片列
 */

public class AutoScrollViewPager extends FrameLayout {

	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	private List<View> imageViews = new ArrayList<View>();
	private RelativeLayout layout;
	private RadioGroup radioGroup;
	/**
	 * Index of the page shown or about to be shown; written by the timer thread, the page listener
	 * and setCurPage.
	 */
	private int curPage = 0;
	private Timer timer;
	private onPagerItemClickListener mListener;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(curPage);
		};
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		layout = new RelativeLayout(context);
		radioGroup = new RadioGroup(context);
		radioGroup.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		radioGroup.setGravity(Gravity.CENTER_VERTICAL);

		radioGroup.setPadding(0, 0, 10, 5);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// Puts the dots at the bottom right of the overlay layout; setIndicatorPos can move them
		// later.
		setIndicatorPos(Gravity.RIGHT | Gravity.BOTTOM);

		layout.addView(radioGroup);
		addView(viewPager);
		addView(layout);
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeping curPage in step with swipes makes the next timer tick advance from the
				// page the user chose.
				curPage = position;
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 设置指示器的位置，默认初始值为右下角 传值参照 {@link Gravity}
	 * 
	 * @param pos
	 */
	public void setIndicatorPos(int pos) {
		if (layout != null) {
			layout.setGravity(pos);
		}
	}

	public void setOnPagerItemClickListener(onPagerItemClickListener mListener) {
		this.mListener = mListener;
	}

	private void setItemClick() {
		if (mListener != null) {
			for (int i = 0; i < imageViews.size(); i++) {
				final int position = i;
				final View item = imageViews.get(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mListener.onPagerItemClick(position, item);
						LogUtils.Log("iiii", "position=" + position);
					}
				});
			}
		}
	}

	/**
	 * Cancels any earlier timer so only one runs, then after a 2 s delay advances one page every 3
	 * s.
	 */
	private void setAutoScroll() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				synchronized (AutoScrollViewPager.this) {
					curPage++;
					// Wraps past the last page: with three views, curPage 2 becomes 3 and is reset
					// to 0. With no views each tick leaves it at 0.
					if (curPage >= imageViews.size()) {
						curPage = 0;
					}
					handler.sendEmptyMessage(0);
				}
			}
		}, 2000, 3000);
	}

	/**
	 * 停止scroll
	 */
	public void stopScroll() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window removes the pages and cancels the timer, so it schedules no further
		// page changes.
		viewPager.removeAllViews();
		stopScroll();
	}

	/**
	 * Only sets the index and does not move the pager; the next tick shows the page after it, e.g.
	 * 1 gives page 2.
	 */
	public void setCurPage(int position) {
		curPage = position;
	}

	private void setRadioButton(int size) {
		radioGroup.removeAllViews();
		// One params object, 6 dp square with a 10 px left margin, is shared by every dot; the
		// dots are not clickable.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams((int) DensityUtil.dp2px(getResources(), 6), (int) DensityUtil.dp2px(getResources(), 6));
		lp.setMargins(10, 0, 0, 0);
		for (int i = 0; i < size; i++) {
			RadioButton rbtn = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.indicator_layout, null);
			rbtn.setLayoutParams(lp);
			rbtn.setClickable(false);
			radioGroup.addView(rbtn);
		}
		// curPage may be left over from an earlier list or set through setCurPage, so past the end
		// it moves to the last page, as the pager's own current item does.
		if (size > 0) {
			if (curPage >= size) {
				curPage = size - 1;
			}
			((RadioButton) radioGroup.getChildAt(curPage)).setChecked(true);
		}
	}

	/**
	 * 设置需要滚动的视图
	 * 
	 * @param lists
	 */
	public void setShowViews(List<? extends View> lists, boolean needScroll) {
		if (lists != null) {
			// The views are copied into imageViews, so later adds or removals in the caller's list
			// are not seen; a null list changes nothing.
			imageViews.clear();
			imageViews.addAll(lists);
			setRadioButton(lists.size());
			adapter.notifyDataSetChanged();
			if (needScroll) {
				setAutoScroll();
			}
			setItemClick();
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages of an earlier list are dropped, so setShowViews shows the views of the new one.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = imageViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	public interface onPagerItemClickListener {
		public void onPagerItemClick(int position, View view);
	}
}
