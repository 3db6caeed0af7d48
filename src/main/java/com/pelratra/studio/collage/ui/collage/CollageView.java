package com.pelratra.studio.collage.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The collage's view. Drawing, layout and touches are handed to the listener.
 */
public class CollageView extends View {

    public interface CollageViewListener {
        void drawCollage(Canvas canvas);

        void layoutCollage(boolean changed, int left, int top, int right, int bottom);

        boolean handleTouch(MotionEvent motionEvent);
    }

    private CollageViewListener listener;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CollageViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (listener != null) {
            listener.drawCollage(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (listener != null) {
            listener.layoutCollage(changed, left, top, right, bottom);
        }
    }

    // Without a listener, touches are not handled.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listener != null && listener.handleTouch(event);
    }
}
