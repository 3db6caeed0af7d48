/*
 * Lazily builds and hands out one shared set of Paint objects and one decoded bitmap for collage
 * drawing, each created on its first request and reused afterwards through a single process-wide
 * instance. Every getter returns the same object on each call, so a caller that changes a returned
 * Paint changes it for every other user. The two getters that take a Context read resources only
 * on their first call; later contexts are ignored.
 */
package com.pelratra.studio.collage.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.pelratra.studio.collage.R;

public class PaintCache {
	
	/**
	 * Created by getInstance on first use and never cleared, so the cached paints and bitmap stay
	 * alive as long as the class is loaded.
	 */
	private static PaintCache instance = null;
	private Paint borderPaint = null;
	private Paint clearPaint = null;
	private Paint filterPaint = null;
	private Paint thinStrokePaint = null;
	private Paint fillPaint = null;
	private Paint translucentPaint = null;
	private Paint overlayPaint = null;
	private Paint grayPaint = null;
	private Bitmap addItemBitmap = null;
	private Rect addItemBounds = null;
	private Paint dstOverPaint = null;
	private Paint handlePaint = null;
	private Paint darkTintPaint = null;
	private Paint redTintPaint = null;
	private Paint orangeTintPaint = null;
	private Paint yellowTintPaint = null;
	private Paint lightTintPaint = null;
	private Paint paleTintPaint = null;
	
	public static PaintCache getInstance() {
		if(instance == null) {
			instance = new PaintCache();
		}
		return instance;
	}
	
	public Paint getBorderPaint(Context context) {
		if(borderPaint == null) {
			borderPaint = new Paint();
	        borderPaint.setAntiAlias(true);
	        borderPaint.setStyle(Paint.Style.STROKE);
	        // The stroke width comes from a dimension resource in whole pixels and is read once,
	        // from the first caller's context.
	        borderPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.collage_item_stroke));
	        borderPaint.setColor(0xff81e2d2);
		}
		return borderPaint;
	}
	
	public Bitmap getAddItemBitmap(Context context) {
		if(addItemBitmap == null) {
			addItemBitmap = BitmapFactory.decodeResource( context.getResources(), R.drawable.ic_add_item);
			// The bounds span the full decoded bitmap from the origin, in the bitmap's own pixels.
			addItemBounds = new Rect(0, 0, addItemBitmap.getWidth(), addItemBitmap.getHeight());
		}
		return addItemBitmap;
	}
	
	public Paint getFillPaint() {
		if(fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setAntiAlias(true);
			fillPaint.setColor(0xff707070);
		}
		return fillPaint;
	}
	
	public Paint getClearPaint() {
		if(clearPaint == null) {
			clearPaint = new Paint();
			clearPaint.setAntiAlias(true);
			clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			clearPaint.setColor(0x00000000);
			// CLEAR mode erases the destination pixels under whatever is drawn, leaving them fully
			// transparent whatever the paint's color.
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		return clearPaint;
	}
	
	public Paint getFilterPaint() {
		if(filterPaint == null) {
			filterPaint = new Paint();
			filterPaint.setAntiAlias(true);
			// Bitmap filtering smooths bitmaps that are scaled or rotated while drawn with this
			// paint.
			filterPaint.setFilterBitmap(true);
		}
		return filterPaint;
	}
	
	public Paint getTranslucentPaint() {
		if(translucentPaint == null) {
			translucentPaint = new Paint();
			translucentPaint.setAntiAlias(true);
			// Alpha 128 of 255 draws at about half opacity.
			translucentPaint.setAlpha(128);
		}
		return translucentPaint;
	}
	
	public Paint getOverlayPaint() {
		if(overlayPaint == null) {
			overlayPaint = new Paint();
			overlayPaint.setStyle(Paint.Style.FILL);
			overlayPaint.setAntiAlias(true);
			overlayPaint.setAlpha(128);
			overlayPaint.setColor(0x7F888888);
		}
		return overlayPaint;
	}
	
	public Paint getGrayPaint() {
		if(grayPaint == null) {
			grayPaint = new Paint();
			grayPaint.setStyle(Paint.Style.FILL);
			grayPaint.setAntiAlias(true);
			grayPaint.setColor(0xff888888);
		}
		return grayPaint;
	}
	
	public Paint getThinStrokePaint() {
		if(thinStrokePaint == null) {
			thinStrokePaint = new Paint();
			thinStrokePaint.setStyle(Paint.Style.STROKE);
			thinStrokePaint.setStrokeWidth(1.0f);
			thinStrokePaint.setAntiAlias(true);
			thinStrokePaint.setColor(0x7F888888);
		}
		return thinStrokePaint;
	}

	public Paint getDstOverPaint() {
		if(dstOverPaint == null) {
			dstOverPaint = new Paint();
			dstOverPaint.setAntiAlias(true);
			// DST_OVER draws new content behind what is already on the canvas, so it shows only
			// where existing pixels are transparent or translucent.
			dstOverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}
		return dstOverPaint;
	}

	/**
	 * Returns null until getAddItemBitmap has decoded the bitmap, since the bounds are set only
	 * there.
	 */
	public Rect getAddItemBounds() {
		return addItemBounds;
	}

	public Paint getHandlePaint() {
		if(handlePaint == null) {
			handlePaint = new Paint();
			handlePaint.setAntiAlias(true);
			handlePaint.setColor(0xff252525);
		}
		return handlePaint;
	}
	
	public Paint getRedTintPaint() {
		if(redTintPaint == null) {
			redTintPaint = new Paint();
			redTintPaint.setAntiAlias(true);
			// SRC_IN with an opaque color replaces the color of every drawn pixel while keeping
			// its alpha, so a bitmap drawn with this paint shows its shape in a flat tint; the
			// other tint getters below work the same way with other colors.
			redTintPaint.setColorFilter(new PorterDuffColorFilter( 0xffff0000 , PorterDuff.Mode.SRC_IN));
		}
		return redTintPaint;
	}
	
	public Paint getDarkTintPaint() {
		if(darkTintPaint == null) {
			darkTintPaint = new Paint();
			darkTintPaint.setAntiAlias(true);
			darkTintPaint.setColorFilter(new PorterDuffColorFilter( 0xffb20000 , PorterDuff.Mode.SRC_IN));
		}
		return darkTintPaint;
	}
	
	public Paint getOrangeTintPaint() {
		if(orangeTintPaint == null) {
			orangeTintPaint = new Paint();
			orangeTintPaint.setAntiAlias(true);
			orangeTintPaint.setColorFilter(new PorterDuffColorFilter( 0xffb29400 , PorterDuff.Mode.SRC_IN));
		}
		return orangeTintPaint;
	}
	
	public Paint getYellowTintPaint() {
		if(yellowTintPaint == null) {
			yellowTintPaint = new Paint();
			yellowTintPaint.setAntiAlias(true);
			yellowTintPaint.setColorFilter(new PorterDuffColorFilter( 0xffffd800 , PorterDuff.Mode.SRC_IN));
		}
		return yellowTintPaint;
	}
	
	public Paint getLightTintPaint() {
		if(lightTintPaint == null) {
			lightTintPaint = new Paint();
			lightTintPaint.setAntiAlias(true);
			lightTintPaint.setColorFilter(new PorterDuffColorFilter( 0xffd6d6d6 , PorterDuff.Mode.SRC_IN));
		}
		return lightTintPaint;
	}
	
	public Paint getPaleTintPaint() {
		if(paleTintPaint == null) {
			paleTintPaint = new Paint();
			paleTintPaint.setAntiAlias(true);
			paleTintPaint.setColorFilter(new PorterDuffColorFilter( 0xfffafafa , PorterDuff.Mode.SRC_IN));
		}
		return paleTintPaint;
	}
}
