/*
 * A TextView subclass used by name in layouts and code, adding nothing to its parent.
 */
package com.pelratra.studio.collage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the layouts use for labels and buttons. No font is set: a plain TextView.
 */
public class TextFont extends TextView {

    /**
     * The three constructors match TextView's, so the view can be made in code, inflated from XML,
     * or inflated with a default style attribute.
     */
    public TextFont(Context context) {
        super(context);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
