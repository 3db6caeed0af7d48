/*
 * Forces an unbounded AT_MOST height, so the grid sizes itself to all of its rows.
 */
package com.pelratra.studio.collage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The share screen's target grid. It sits in the sliding panel, so it measures at its full height
 * instead of scrolling on its own.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size inside the bits that a MeasureSpec leaves beside its
        // two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
