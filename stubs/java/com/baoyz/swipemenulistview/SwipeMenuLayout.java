/*
 * Part of the stand-in for the swipemenulistview library, written for this project from
 * its callers: one list row, the adapter's view with the row's menu laid out to its right.
 * The row opens by scrolling sideways by the menu's width (at once, no animation).
 */
package com.baoyz.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

    private final SwipeMenuListView listView;
    private final View contentView;
    private final LinearLayout menuView;
    private SwipeMenu menu;
    private int position;
    private int menuWidth;

    SwipeMenuLayout(View contentView, SwipeMenuListView listView) {
        super(listView.getContext());
        this.listView = listView;
        this.contentView = contentView;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    void bind(int position, SwipeMenu menu) {
        this.position = position;
        this.menu = menu;
        close();
        menuView.removeAllViews();
        menuWidth = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each item becomes one TextView showing only its title, unlike the library, whose
            // menu view also shows an item's icon.
            TextView itemView = new TextView(getContext());
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            itemView.setGravity(Gravity.CENTER);
            if (item.getBackground() != 0) {
                itemView.setBackgroundResource(item.getBackground());
            }
            itemView.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            itemView.setTextColor(item.getTitleColor());
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView);
            menuWidth += item.getWidth();
        }
        requestLayout();
    }

    void swipe(int offset) {
        scrollTo(Math.max(0, Math.min(offset, menuWidth)), 0);
    }

    void open() {
        scrollTo(menuWidth, 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        LayoutParams lp = contentView.getLayoutParams();
        contentView.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuWidth, height);
    }
}
