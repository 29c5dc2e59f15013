// Stand-in for com.aurelhubert.ahbottomnavigation.AHBottomNavigation (horizontal bottom bar of selectable items).
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AHBottomNavigation extends LinearLayout {
    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private OnTabSelectedListener listener;
    private int currentItem = -1;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        final int index = getChildCount();
        TextView view = new TextView(getContext());
        view.setText(item.title);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableRes, 0, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(index);
            }
        });
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int position) {
        if (position < 0 || position >= getChildCount()) return;
        boolean wasSelected = position == currentItem;
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
        // The listener runs after the selection has changed and its return value is ignored; the
        // library calls it first and keeps the old tab when it returns false.
        if (listener != null) listener.onTabSelected(position, wasSelected);
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
