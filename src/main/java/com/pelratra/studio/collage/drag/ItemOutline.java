/*
 * Holds the floating copy of a collage cell while it is being dragged. It keeps a rounded
 * rectangle, a path built from that rectangle, and the cell's image drawn through the path. The
 * rectangle starts at the cell's rect, shifted by the collage's left and top bounds plus 20 on
 * each axis. DragController moves it with offset on every move event and draws it from its own
 * draw. On drop, DragController calls release and then drops its reference.
 */
package com.pelratra.studio.collage.drag;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.pelratra.studio.collage.editor.PaintCache;
import com.pelratra.studio.collage.cell.CellImage;
import com.pelratra.studio.collage.cell.GridCollageView;

/**
 * Collage Cell Outline for Drag
 * 
 */
public class ItemOutline {

	private GridCollageView collage;

	private CellImage content;
	private RectF bounds;

	private Path path;
	private float radius;


	/**
	 * The same radius rounds both the clip path and the stroked outline.
	 */
	public ItemOutline(CellImage image, RectF rect, float radius, GridCollageView collage) {
		content = image;
		bounds = new RectF(rect.left + collage.getBoundsLeft() + 20.0F,
				rect.top + collage.getBoundsTop() + 20.0F,
				rect.right + collage.getBoundsLeft() + 20.0F,
				rect.bottom + collage.getBoundsTop() + 20.0F);

		path = new Path();
		this.radius = radius;
		this.collage = collage;
		updatePath();
	}

	/**
	 * The path is a separate copy of bounds, so it must be rebuilt after every change to bounds.
	 * After release, bounds is null and this does nothing.
	 */
	public void updatePath() {
		if (bounds != null) {
			path.reset();
			path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		}
	}

	/**
	 * Moves the outline back by the given whole-pixel amounts
	 */
	public void offset(float x, float y) {
		if (bounds != null) {
			// The cast cuts toward zero, so x = -10.7 moves the rectangle right by 10.
			float left = bounds.left - (int) x;
			float right = bounds.right - (int) x;
			float top = bounds.top - (int) y;
			float bottom = bounds.bottom - (int) y;
			bounds.set(left, top, right, bottom);
			updatePath();
		}
	}

	/**
	 * Nothing is drawn, not even the outline, unless the content has a bitmap.
	 */
	public void draw(Canvas canvas) {
		// draw cell under this outline
		if (content != null && content.hasBitmap()){
			// draw cell image
			canvas.clipPath(path, Region.Op.REPLACE);
			// The roi region of the cell's bitmap is stretched into bounds, clipped to the rounded
			// path.
			canvas.drawBitmap(content.getBitmap(), content.getRoi(), bounds, PaintCache.getInstance().getTranslucentPaint());

			// draw outline
			canvas.clipRect(0, 0, collage.getBoundsWidth(), collage.getBoundsHeight(), Region.Op.REPLACE);
			// The clip was first reset to the collage's full width and height, so the stroke is
			// not cut by the rounded path.
			canvas.drawRoundRect(bounds, radius, radius, PaintCache.getInstance().getThinStrokePaint());
		}
	}

	public void release() {
		bounds = null;
		path = null;
	}
}
