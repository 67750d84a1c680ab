package com.renvatro.android.smartpanicsNG.features.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's pager. Swiping between pages is allowed only while list tabs are enabled;
 * otherwise pages change through the tabs alone.
 */
public class CustomSwipeViewPager extends ViewPager {
    private boolean listTabsEnabled = true;

    public CustomSwipeViewPager(Context context) {
        super(context);
    }

    public CustomSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListTabsEnabled(boolean enabled) {
        listTabsEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return listTabsEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listTabsEnabled && super.onTouchEvent(event);
    }
}
