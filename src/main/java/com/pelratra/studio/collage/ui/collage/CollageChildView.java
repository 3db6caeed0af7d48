/*
 * Keeps a list of fractional cell rectangles and turns each one into a CollageFrame sized to the
 * view. Every frame is drawn with the view's selected state.
 */
package com.pelratra.studio.collage.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.pelratra.studio.collage.editor.CollageFrame;

/**
 * A layout thumbnail: one CollageFrame outline per cell, highlighted while the view is selected.
 */
public class CollageChildView extends View {
    private RectF[] childRects;
    private CollageFrame[] frames;

    public CollageChildView(Context context) {
        super(context);
    }

    /**
     * rects are fractions of this view's size.
     */
    public void setChildRect(RectF[] rects) {
        childRects = rects;
        buildFrames();
        invalidate();
    }

    private void buildFrames() {
        // The frames take the pixel size at build time. Before the first layout that size is 0,
        // which is why onSizeChanged builds them again.
        frames = new CollageFrame[childRects.length];
        for (int i = 0; i < childRects.length; i++) {
            frames[i] = new CollageFrame(getContext(), childRects[i], getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before setChildRect is called there are no rects to build from.
        if (childRects != null) {
            buildFrames();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frames == null) {
            return;
        }
        for (CollageFrame frame : frames) {
            // The highlight is read from isSelected on each draw, so a selection change only needs
            // a redraw.
            frame.setHighlighted(isSelected());
            frame.draw(canvas);
        }
    }
}
