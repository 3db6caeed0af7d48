/*
 * Keeps one image inside a frame rect and handles its editing. bounds is the unrotated rect,
 * rotation turns it about the centre, and updateHandles derives the centre, the rotated corners
 * and the rounded clip path from them. The owning ItemController feeds touches: hitTest on
 * touch-down sets mode, then onMove drags the item (mode 1) or scales and rotates it (mode 4).
 * draw paints the clipped image, plus the border and handles while mode is non-zero.
 */
package com.pelratra.studio.collage.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.pelratra.studio.collage.editor.PaintCache;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.Logger;

public class CollageItem {

	private Bitmap topLeftIcon;
	private Bitmap bottomRightIcon;
	protected Bitmap bottomLeftIcon;
	public Bitmap image;
	public Rect imageBounds;
	public RectF bounds;
	/**
	 * Half the remove icon's height; a touch nearer than this on both axes to a corner point hits
	 * that handle.
	 */
	protected int touchSlop = 0;
	public RectF frame;
	public int rotation;
	public Path clipPath;
	public int minSize = 0;
	public int referenceSize = 0;

	/**
	 * 0 none, 1 body drag, 2 top-left remove handle, 3 top-right, 4 bottom-right rotate-and-scale
	 * handle, 5 bottom-left edit handle, 6 set by markEdit.
	 */
	public int mode;
	/**
	 * Angle to the unrotated bottom-right corner, taken in hitTest; rotateTo subtracts it so
	 * rotation continues from its current value instead of jumping.
	 */
	public int baseAngle;

	protected PointF topLeft = null;
	protected PointF topRight = null;
	protected PointF bottomLeft = null;
	protected PointF bottomRight = null;
	protected PointF center = null;
	protected PointF refPoint = null;
	protected PointF touchPoint = null;
	protected PointF downPoint = null;
	private ItemController parent;

	/**
	 * init must run first to create the points and frame; setFrame precedes setImage because
	 * initSize centres the bounds in the frame.
	 */
	public CollageItem(ItemController parent, Bitmap image, Rect frame) {
		this.parent = parent;
		this.init();
		setFrame(frame);
		setImage(image);
	}

	private double distance(PointF a, PointF b) {
		return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
	}

	private void moveTo(float x, float y) {
		final float halfWidth = (bounds.right - bounds.left) / 2;
		final float halfHeight = (bounds.bottom - bounds.top) / 2;

		bounds.left = x - halfWidth;
		bounds.top = y - halfHeight;
		bounds.right = x + halfWidth;
		bounds.bottom = y + halfHeight;
	}

	// Snaps the rotation to 0/90/180/270 when within 8 degrees.
	private void rotateTo(final float x, final float y) {
		touchPoint.set(x, y);

		rotation = angleBetween(center, refPoint, touchPoint) - baseAngle;

		if (rotation < 0)
			rotation = rotation + 360;
		if (rotation > 360)
			rotation = rotation - 360;

		// Anything outside 8..352 becomes 0, and values strictly inside the other windows snap, so
		// 355 and 5 give 0, 95 gives 90, and 100 stays 100.
		if (rotation <= 352 && rotation >= 8) {
			if (rotation > 82 && rotation < 98) {
				rotation = 90;
			} else {
				if (rotation > 172 && rotation < 188) {
					rotation = 180;
				} else {
					if (rotation > 262 && rotation < 278) {
						rotation = 270;
					}
				}
			}
		} else {

			rotation = 0;
		}

	}

	/**
	 * Moves the centre by the step since downPoint; if that leaves frame, only the vertical part
	 * is tried, then only the horizontal, else nothing moves. With centre (10, 50), frame left 0
	 * and step (-20, 5), (-10, 55) is outside, so the item goes to (10, 55).
	 */
	private void dragBounds(final float x, final float y) {
		float dx = x - downPoint.x;
		float dy = y - downPoint.y;

		float centerX = center.x + dx;
		float centerY = center.y + dy;

		if (!frame.contains(centerX, centerY)) {
			centerX = center.x;
			centerY = center.y + dy;
		}
		if (!frame.contains(centerX, centerY)) {
			centerX = center.x + dx;
			centerY = center.y;
		}

		if (frame.contains(centerX, centerY)) {
			moveTo(centerX, centerY);
		}

	}

	/**
	 * The image's shorter side becomes referenceSize (200 dp), centred in frame; at density 2 a
	 * 1600x800 image gives scale min(4, 2) = 2 and 800x400 bounds.
	 */
	private void initSize() {
		referenceSize = (int) (parent.getContext().getResources().getDisplayMetrics().density * 200);
		minSize = (int) (parent.getContext().getResources()
				.getDisplayMetrics().density * 20);
		if (frame != null) {
			float centerX = frame.centerX();
			float centerY = frame.centerY();

			float scale = Math.min((float) imageBounds.width()
					/ referenceSize, (float) imageBounds.height()
					/ referenceSize);

			float halfWidth = (float) imageBounds.width() / scale / 2;
			float halfHeight = (float) imageBounds.height() / scale / 2;

			setBounds(new RectF(centerX - halfWidth, centerY - halfHeight,
					centerX + halfWidth, centerY + halfHeight));
		}
	}

	/**
	 * Fits a new image around the current centre: one side matches the old bounds and the other is
	 * at least as long, so 200x200 bounds and a 400x800 image give 200x400.
	 */
	private void initFromCenter() {
		final float scale = Math.min(imageBounds.width() / bounds.width(),
				imageBounds.height() / bounds.height());

		float halfWidth = imageBounds.width() / scale / 2;
		float halfHeight = imageBounds.height() / scale / 2;
		setBounds(new RectF(center.x - halfWidth, center.y - halfHeight,
				center.x + halfWidth, center.y + halfHeight));

	}


	public float crossProduct(PointF a, PointF b, PointF c) {
		return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
	}

	/**
	 * Priority is bottom-right, top-left, top-right, bottom-left, then the body; the corners are
	 * rotated points, so handles follow rotation. 0 means nothing was hit.
	 */
	protected int hitTest(final float x, final float y) {

		mode = 0;
		if (Math.abs(x - bottomRight.x) < touchSlop
				&& Math.abs(y - bottomRight.y) < touchSlop) {
			refPoint.set(center.x, bounds.top);
			baseAngle = angleBetween(center, refPoint, new PointF(bounds.right,
					bounds.bottom));

			this.mode = 4;
		} else {

			if (Math.abs(x - topLeft.x) < touchSlop
					&& Math.abs(y - topLeft.y) < touchSlop)
				this.mode = 2;
			else if (Math.abs(x - topRight.x) < touchSlop
					&& Math.abs(y - topRight.y) < touchSlop)
				this.mode = 3;
			else if (Math.abs(x - bottomLeft.x) < touchSlop
					&& Math.abs(y - bottomLeft.y) < touchSlop)
				this.mode = 5;
			else if (isInside(x, y, topLeft, topRight, bottomRight, bottomLeft)) {
				this.downPoint.set(x, y);
				this.mode = 1;
			}
		}

		return this.mode;
	}

	/**
	 * Rotates about (px, py); with y pointing down a positive angle turns clockwise, as
	 * Canvas.rotate does. Results are rounded to pixels: (10, 0) about the origin by 90 gives (0,
	 * 10).
	 */
	public PointF rotatePoint(final float x, final float y,
			final float rotation, final float px, final float py) {
		PointF result = new PointF();

		float angle = (float) Math.toRadians(rotation);
		double cosa = Math.cos(angle);
		double sina = Math.sin(angle);

		result.x = (int) Math.round((x - px) * cosa - (y - py) * sina);
		result.y = (int) Math.round((x - px) * sina + (y - py) * cosa);

		result.x = (int) (result.x + px);
		result.y = (int) (result.y + py);

		return result;
	}

	/**
	 * The controller's icons must already be loaded, since touchSlop comes from the remove icon;
	 * minSize is 30 dp here until initSize sets 20 dp.
	 */
	protected void init() {
		topLeft = new PointF();
		topRight = new PointF();
		bottomLeft = new PointF();
		bottomRight = new PointF();
		center = new PointF();
		refPoint = new PointF();
		touchPoint = new PointF();
		downPoint = new PointF();

		Resources res = parent.getContext().getResources();

		topLeftIcon = parent.getRemoveIcon();
		bottomLeftIcon = parent.getEditIcon();
		bottomRightIcon = parent.getRotateIcon();
		if (frame == null)
			frame = new RectF();
		if (bounds == null)
			bounds = new RectF();
		this.clipPath = new Path();

		rotation = 0;

		float density = res.getDisplayMetrics().density;
		touchSlop = parent.getRemoveIcon().getHeight() / 2;
		this.minSize = (int) (density * 30);
	}


	/**
	 * Invalid bitmaps are ignored and the previous image kept; a valid one gets a fresh fit
	 * centred in frame.
	 */
	public void setImage(Bitmap image) {
		if (CollageUtils.isBitmapValid(image)) {
			this.image = image;
			this.imageBounds = new Rect(0, 0, this.image.getWidth(), this.image.getHeight());
			initSize();
		}
	}

	/**
	 * Rotating the canvas about the centre lets the image, border and handles all be drawn with
	 * the unrotated bounds.
	 */
	public void draw(Canvas canvas) {
		if (bounds != null && frame != null) {

			canvas.save();

			canvas.rotate(rotation, center.x, center.y);


			if (CollageUtils.isBitmapValid(image)) {
				canvas.save();
				canvas.clipPath(clipPath, Region.Op.REPLACE);
					canvas.drawBitmap(image, imageBounds, bounds, PaintCache.getInstance().getFilterPaint());
				canvas.restore();
			}


			if (this.mode != 0) {
				canvas.drawRect(bounds, PaintCache.getInstance().getBorderPaint(parent.getContext()));

				int rw = topLeftIcon.getWidth() >> 1;
				int rh = topLeftIcon.getHeight() >> 1;

				int r = (rh > rw) ? rh : rw;
				canvas.drawCircle(bounds.left, bounds.top, r + 5, PaintCache.getInstance().getHandlePaint());
				canvas.drawBitmap(topLeftIcon, bounds.left - rw, bounds.top
						- rh, mode == 2 ? PaintCache.getInstance().getDarkTintPaint() : PaintCache.getInstance().getRedTintPaint());

				canvas.drawCircle(bounds.right, bounds.bottom, r + 5,  PaintCache.getInstance().getHandlePaint());
				canvas.drawBitmap(bottomRightIcon, bounds.right - rw,
						bounds.bottom - rh,mode == 4 ? PaintCache.getInstance().getOrangeTintPaint() : PaintCache.getInstance().getYellowTintPaint());

				if (bottomLeftIcon != null) {
					canvas.drawCircle(bounds.left, bounds.bottom, r + 5,PaintCache.getInstance().getHandlePaint());
					canvas.drawBitmap(bottomLeftIcon, bounds.left - rw,
							bounds.bottom - rh, mode == 5 ? PaintCache.getInstance().getLightTintPaint() : PaintCache.getInstance().getPaleTintPaint());
				}

			}

			canvas.rotate(-rotation, center.x, center.y);

			canvas.restore();
		}
	}

	public void setFrame(Rect frame) {
		if (this.frame == null)
			this.frame = new RectF(frame);
		else
			this.frame.set(frame);

	}

	/**
	 * The centre's offset from the frame's top-left scales per axis, so a frame widening from 100
	 * to 200 moves an offset of 30 to 60. keepRatio scales the size by the same factors; otherwise
	 * the size stays in pixels. The old frame must be non-empty, as its sides are divisors.
	 */
	public void resize(Rect frame, boolean keepRatio) {
		final float scaleX = (float) frame.width() / this.frame.width();
		final float scaleY = (float) frame.height() / this.frame.height();

		final float dx = (center.x - this.frame.left) * scaleX;
		final float dy = (center.y - this.frame.top) * scaleY;

		setFrame(frame);

		final float centerX = this.frame.left + dx;
		final float centerY = this.frame.top + dy;
		float halfWidth = 0;
		float halfHeight = 0;

		if (keepRatio) {
			halfWidth = scaleX * (bounds.right - bounds.left) / 2;
			halfHeight = scaleY * (bounds.bottom - bounds.top) / 2;
		} else {
			halfWidth = (bounds.right - bounds.left) / 2;
			halfHeight = (bounds.bottom - bounds.top) / 2;
		}
		bounds.left = centerX - halfWidth;
		bounds.top = centerY - halfHeight;
		bounds.right = centerX + halfWidth;
		bounds.bottom = centerY + halfHeight;

		updateHandles();
	}

	public void setBounds(RectF bounds) {
		this.bounds.set(bounds);
		updateHandles();
	}

	/**
	 * True when the point lies on the positive side of all four edges; with corners passed
	 * clockwise on screen that is the interior, edges excluded.
	 */
	public boolean isInside(float x, float y, PointF a, PointF b, PointF c,
			PointF d) {
		PointF m = new PointF();
		m.set(x, y);

		return (crossProduct(a, b, m) > 0 && crossProduct(b, c, m) > 0
				&& crossProduct(c, d, m) > 0 && crossProduct(d, a, m) > 0);
	}

	/**
	 * Clockwise screen angle from the reference vector to the touch vector, in whole degrees
	 * 0..360: acos gives 0..180 and a negative cross product picks the other half. With centre (0,
	 * 0) and ref (0, -10), touch (10, 0) gives 90 and (-10, 0) gives 270.
	 */
	public int angleBetween(PointF center, PointF refPoint, PointF touchPoint) {
		PointF vRef = new PointF(); // vector represents baseline of unit circle
		PointF vPoint = new PointF(); // vector represents the touch point

		vRef.x = refPoint.x - center.x;
		vRef.y = refPoint.y - center.y;

		vPoint.x = (touchPoint.x - center.x);
		vPoint.y = (touchPoint.y - center.y);

		double lRef = Math.sqrt(vRef.x * vRef.x + vRef.y * vRef.y);
		double lPoint = Math.sqrt(vPoint.x * vPoint.x + vPoint.y * vPoint.y);

		double dotProduct = vRef.x * vPoint.x + vRef.y * vPoint.y;

		double crossProduct = vRef.x * vPoint.y - vRef.y * vPoint.x;

		double angle = Math.acos(dotProduct / (lRef * lPoint));

		angle = (int) Math.toDegrees(angle);

		if (crossProduct < 0)
			angle = 360 - angle;

		if(angle>360)
			angle = angle-360;

		return (int) angle;
	}

	public Bitmap getImage() {
		return image;
	}

	/**
	 * downPoint is refreshed after each step, so the next move uses only the new delta.
	 */
	protected void onMove(final float x, final float y) {

		switch (mode) {
		case 1:
			dragBounds(x, y);
			downPoint.set(x, y);
			break;

		case 4:
			resizeCorner(x, y);
			rotateTo(x, y);
			downPoint.set(x, y);
			break;
		}

		updateHandles();
	}

	/**
	 * Recycles the old bitmap first, so nothing else may still use it; the centre stays where it
	 * was.
	 */
	public void setImageBitmap(Bitmap image) {
		if (CollageUtils.isBitmapValid(image)) {
			CollageUtils
					.recycleBitmap(this.image);

			this.image = image;
			this.imageBounds = new Rect(0, 0, this.image.getWidth(),
					this.image.getHeight());
			initFromCenter();
		}
	}

	protected void reset() {
		this.mode = 0;
	}

	/**
	 * The finger's distance d is taken as the half-diagonal, giving h = d / sqrt(1 + r^2) and w =
	 * r * h for aspect r; d = 50 with a 400x300 image gives an 80x60 rect. It is kept only if
	 * under twice the frame and above minSize.
	 */
	protected void resizeCorner(final float x, final float y) {
		float distance = (float) distance(new PointF(x, y), center);

		float aspectRatio = (float) imageBounds.width() / imageBounds.height();

		float tempHeight = (float) Math.sqrt(distance * distance
				/ (1 + aspectRatio * aspectRatio));
		float tempWidth = aspectRatio * tempHeight;

		RectF mRectROI = new RectF((center.x) - tempWidth, (center.y)
				- tempHeight, (center.x) + tempWidth, (center.y) + tempHeight);

		Logger.log("mRectROI " + bounds + ", tempRoi = " + mRectROI);

		if ((mRectROI.width() < frame.width() * 2)
				&& (mRectROI.height() < frame.height() * 2)
				&& (mRectROI.width() > minSize && mRectROI.height() > minSize)) {
			bounds.set(mRectROI);
		}

	}

	/**
	 * Must follow any change to bounds or rotation, since hitTest and draw read these results.
	 */
	public void updateHandles() {
		this.center.set((bounds.left + bounds.right) / 2,
				(bounds.top + bounds.bottom) / 2);

		PointF tempPoint = rotatePoint(bounds.left, bounds.top, rotation,
				center.x, center.y);
		this.topLeft.set(tempPoint);

		tempPoint = rotatePoint(bounds.right, bounds.top, rotation, center.x,
				center.y);
		this.topRight.set(tempPoint);

		tempPoint = rotatePoint(bounds.left, bounds.bottom, rotation,
				center.x, center.y);
		this.bottomLeft.set(tempPoint);

		tempPoint = rotatePoint(bounds.right, bounds.bottom, rotation,
				center.x, center.y);
		this.bottomRight.set(tempPoint);

		updatePath();
	}

	/**
	 * The corner radius is the view's border size, capped at half the shorter side, so 100x60
	 * bounds with border 40 give 30.
	 */
	public void updatePath() {
		float radius = 0;
		if (parent.getCollageView() != null)
			radius = parent.getCollageView().getBorderSize();

		float roundRadius = (bounds.width() > bounds.height() ? bounds.height()
				: bounds.width()) / 2;
		if (radius > roundRadius)
			radius = roundRadius;

		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
	}

	protected void markEdit() {
		mode = 6;
		updateHandles();
	}

	/**
	 * Afterwards draw does nothing and the item must not be moved or resized.
	 */
	public void recycle() {
		image = CollageUtils
				.recycleBitmap(image);

		clipPath = null;
		bounds = null;
		frame = null;
	}

}
