/*
 * Wraps ViewPager with a flag that is checked before its own touch handling.
 */
package com.pelratra.studio.collage.ui.collage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The sub-menu's ViewPager. With paging off, swipes don't change pages; setCurrentItem still does.
 */
public class MyViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the pages' children instead of taking them for a
        // swipe. False from onTouchEvent likewise lets the pager ignore them.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
