/*
 * Delegates drawing, layout and touch to one CollageViewListener. Drawing goes through an
 * offscreen bitmap that onDraw reuses and recreates only when the view's size changes.
 */
package com.pelratra.studio.collage.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
    private Bitmap layer;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CollageViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-sized bitmap cannot be created, so nothing is drawn until the view has a size.
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            // A layer of the view's own bounds: the collage's DST_OVER background and REPLACE
            // clips act on the collage alone, not on the window behind it. It is a bitmap of its
            // own: inside a Canvas.saveLayer layer, REPLACE clips are cut to the layer's size
            // measured from the window's origin, which cut off the grid's bottom.
            if (layer == null || layer.getWidth() != getWidth() || layer.getHeight() != getHeight()) {
                layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The bitmap is reused between frames, so the last frame is cleared before drawing
            // anew.
            layer.eraseColor(Color.TRANSPARENT);
            listener.drawCollage(new Canvas(layer));
            // A null Paint copies the layer as it is onto the view's canvas, at the view's origin.
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (listener != null) {
            // Forwarded with the view's position in its parent, as onLayout receives it.
            listener.layoutCollage(changed, left, top, right, bottom);
        }
    }

    // Without a listener, touches are not handled.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener's answer to a down event decides whether the rest of that gesture reaches
        // this view.
        return listener != null && listener.handleTouch(event);
    }
}
