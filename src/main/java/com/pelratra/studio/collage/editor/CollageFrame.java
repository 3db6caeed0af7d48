/*
 * Holds one collage frame as a rectangle in relative units, turns it into pixels for a given width
 * and height, and draws it as a stroked outline that is white, or green while highlighted. The
 * constructor computes the pixel rectangle before building the paint, so draw and setHighlighted
 * work from the first call. scaledRect is reused, and updateRect must run again after
 * originalRect, width or height change, because draw only reads the stored result.
 */
package com.pelratra.studio.collage.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pelratra.studio.collage.R;

public class CollageFrame {

	protected Context context;
	protected RectF originalRect;
	protected RectF scaledRect;
	protected int width;
	protected int height;
	private Paint borderPaint;
	
	public CollageFrame(Context context, RectF mFrameRect, int width, int height) {
		this.context = context;
		this.originalRect = mFrameRect;
		this.width = width;
		this.height = height;
		this.updateRect();
		this.initPaint();
	}
	
	public void initPaint() {
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.collage_thumb_stroke));
	}
	
	public void draw(Canvas canvas) {
		canvas.save();
			
		if(scaledRect != null) {
			canvas.drawRect(scaledRect, borderPaint);
		}
		
		canvas.restore();
	}
	
	public void setHighlighted(boolean isHighlighted) {
		if (borderPaint != null) {
			borderPaint.setColor(isHighlighted ? Color.GREEN : Color.WHITE);
		}
	}
	

	// Scales the relative frame rect to the given size, inset by 5% on each side
	public void updateRect() {
		if(scaledRect == null) {
			scaledRect = new RectF();
		}
		// Example: left 0.5 with width 1000 gives 500 + 50 = 550, and right 1.0 gives 1000 - 50 =
		// 950; the inset is 5% of the whole size, not of the frame.
		scaledRect.left = originalRect.left * width + width * 0.05f;
		scaledRect.top = originalRect.top * height + height * 0.05f;
		scaledRect.right = originalRect.right * width - width * 0.05f;
		scaledRect.bottom = originalRect.bottom * height - height * 0.05f;
	}
}
