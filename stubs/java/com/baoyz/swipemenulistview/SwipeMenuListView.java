/*
 * Stand-in for the swipemenulistview library's SwipeMenuListView, written for this
 * project from its callers (MyCollectActivity, MyMessageActivity,
 * PullToRefreshSwipeMenuListView): a ListView whose rows, dragged sideways past half
 * their menu's width, open the menu the SwipeMenuCreator builds for them; tapping a menu
 * item calls the OnMenuItemClickListener. setCanNotOpen/setIsCanOpen turn swiping off/on.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private boolean canOpen = true;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean swiping;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** Rows can no longer be swiped open; an open row closes. */
    public void setCanNotOpen() {
        canOpen = false;
        closeOpenView();
    }

    public void setIsCanOpen() {
        canOpen = true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        layout.close();
        if (openView == layout) {
            openView = null;
        }
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
    }

    private void closeOpenView() {
        if (openView != null) {
            openView.close();
            openView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    touchView.swipe(downOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Only how far the row was dragged decides here; the library also opens or
                    // closes a menu on a fast fling, whatever the distance.
                    if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                        touchView.open();
                        openView = touchView;
                    } else {
                        touchView.close();
                        if (openView == touchView) {
                            openView = null;
                        }
                    }
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchView != null && touchView.isOpen()) {
                    // a tap on an open row closes its menu instead of clicking the row
                    closeOpenView();
                    touchView.close();
                    cancelListTouch(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        downOffset = touchView == null ? 0 : touchView.getScrollX();
        if (openView != null && openView != touchView) {
            closeOpenView();
        }
    }

    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        if (!canOpen || touchView == null || touchView.getMenuWidth() == 0) {
            return false;
        }
        float dx = downX - ev.getX();
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            cancelListTouch(ev);
            return true;
        }
        return false;
    }

    /** Ends the list's own handling of this gesture (press, click, long click). */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** Wraps each row of the app's adapter with its menu. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = adapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            if (layout == null || layout.getContentView() != content) {
                layout = new SwipeMenuLayout(content, SwipeMenuListView.this);
            }
            if (openView == layout) {
                openView = null;
            }
            // A new menu is built and the creator is called on every getView, unlike the library.
            // The library builds a row's menu only when it creates a new row view and keeps that
            // menu when the view is reused. It also sets the menu's view type from
            // getItemViewType, which this menu never gets.
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            layout.bind(position, menu);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
