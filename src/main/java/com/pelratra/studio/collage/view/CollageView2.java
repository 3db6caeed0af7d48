/*
 * Holds the collage size, aspect ratio and border settings, owns the background controller and the
 * sticker renderer, and computes the centred content rect that both draw into. setSize and
 * setScale recompute that rect, and setScale also passes it to the renderer. A context that
 * implements OnChangeListener is told of changes through notifyListener.
 */
package com.pelratra.studio.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.pelratra.studio.collage.editor.PaintCache;
import com.pelratra.studio.collage.editor.CollageMenu.CollageMenuListener;
import com.pelratra.studio.collage.sticker.StickerItem;
import com.pelratra.studio.collage.util.Logger;

public class CollageView2 implements CollageMenuListener{

	private OnChangeListener listener;
	public Context context;
	public StickerItem renderer;
	public Rect bounds;
	public BackgroundController background;

	public int width;
	public int height;
	public int borderPercent;
	/**
	 * Width-to-height ratio of the content rect; 1 gives a square.
	 */
	public float scale;


	public interface OnChangeListener {
		public void onChanged();
	}

	public CollageView2(Context context) {
		this.context = context;
		PaintCache.getInstance().getAddItemBitmap(this.context);
		scale = 1.0f;
		// Only a context implementing OnChangeListener receives changes.
		listener = context instanceof OnChangeListener ? (OnChangeListener) context	: null;
		background = new BackgroundController(this.context, this);
		renderer = new StickerItem(this.context);

		renderer.setCollageView(this);
	}

	/**
	 * Drops the renderer's selection under this view's lock.
	 */
	public synchronized void release() {
		if (renderer != null)
			renderer.clearSelection();
	}

	public void setScale(float scale) {
		this.scale = scale;
		updateBounds();
		renderer.setRects(new Rect(0, 0, width, height), bounds);
	}

	public void setBorderPercent(int borderPercent) {
		this.borderPercent = borderPercent;
	}

	/**
	 * Recomputes only on the first call or when the size changes.
	 */
	public synchronized void setSize(int width, int height) {
		if (bounds == null || this.width != width || this.height != height) {
			this.width = width;
			this.height = height;

			updateBounds();
		}
	}

	public void onBitmap(Bitmap bitmap) {
	}

	public synchronized void onDraw(Canvas canvas) {

	}

	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public synchronized void onSizeChanged(int w, int h) {
	}

	protected synchronized void drawRenderer(Canvas canvas) {
		if (renderer != null)
			renderer.draw(canvas);
	}

	public boolean isEditable() {
		return false;
	}

	public int getBoundsWidth() {
		return bounds != null ? bounds.width() : 0;
	}

	protected synchronized void drawBackground(Canvas canvas) {
		if (background != null)
			background.draw(canvas);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBoundsHeight() {
		return bounds != null ? bounds.height() : 0;
	}

	public int getBoundsLeft() {
		return bounds != null ? bounds.left : 0;
	}

	public int getBoundsTop() {
		return bounds != null ? bounds.top : 0;
	}

	/**
	 * borderPercent of a third of the width, so width 900 at 10 gives 30 px.
	 */
	public int getBorderSize() {
		return (int) (borderPercent / 100f * (1 / 3f * width));
	}

	public int getBorderPercent() {
		return borderPercent;
	}

	public Rect getBounds() {
		return bounds;
	}

	public float getScale() {
		return scale;
	}

	public BackgroundController getBackground() {
		return background;
	}

	public StickerItem getRenderer() {
		return renderer;
	}

	public Context getContext() {
		return context;
	}

	public synchronized void notifyListener() {
		if (listener != null)
			listener.onChanged();
	}

	// Fits a rect with the current aspect ratio, centred, into the view size.
	public synchronized void updateBounds() {
		if (bounds == null)
			bounds = new Rect();

		final float canvasScale = (float) width / height;

		int temp_width;

		int temp_height;

		// Compares the view and target ratios. A 1000x500 view (ratio 2) with scale 1 keeps height
		// 500 and width 500, giving (250, 0, 750, 500); with scale 4 it keeps width 1000 and
		// height 250, giving (0, 125, 1000, 375).
		if (canvasScale > scale) {

			temp_height = height;

			temp_width = (int) (temp_height * scale);
		} else {

			temp_width = width;

			temp_height = (int) (temp_width / scale);
		}

		bounds.set((width - temp_width) / 2, (height - temp_height) / 2,
				(width + temp_width) / 2, (height + temp_height) / 2);

		Logger.log("onSizeChange " + bounds);
	}

	public int getItemCount() {
		return 0;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onEdit() {

	}

	@Override
	public void onReplace() {

	}

	public void refreshRenderer() {
		renderer.recycleIcons();
	}
}
