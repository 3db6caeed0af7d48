/*
 * Keeps a bitmap together with the region of it (roi) that a cell shows, and pans and zooms that
 * region in bitmap pixels. setDisplayRect stores the cell's rectangle and reshapes roi to the
 * cell's aspect. move and zoom convert screen distances to bitmap pixels through getScale, then
 * pass each new region through clampToBounds so it stays inside originalRoi, the whole bitmap.
 * recycle drops the bitmap and nulls every rectangle, after which hasBitmap reports false.
 */
package com.pelratra.studio.collage.cell;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.Logger;

public class CellImage {
    private Rect originalRoi, roi, drawRoi;
    private Bitmap bitmap;
    private RectF cellRect;

    public CellImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        originalRoi = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        roi = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawRoi = new Rect();
    }

    /**
     * Fits the region to the bitmap size first, then slides it without resizing until it lies
     * inside the bitmap. The Rect passed in is changed and returned. Example with a 200x200
     * bitmap: (-20, 0, 80, 100) becomes (0, 0, 100, 100).
     */
    private Rect clampToBounds(Rect drawROI) {
        Rect roi = fitToAspect(drawROI);
        if (originalRoi == null || originalRoi.contains(roi)) return roi;

        if (roi.left < 0) {
            roi.right = roi.right - roi.left;
            roi.left = 0;
        }

        if (roi.right > originalRoi.right) {
            int diff = originalRoi.right - roi.right;
            roi.left += diff;
            roi.right += diff;
        }

        if (roi.top < 0) {
            roi.bottom = roi.bottom - roi.top;
            roi.top = 0;
        }

        if (roi.bottom > originalRoi.bottom) {
            int diff = originalRoi.bottom - roi.bottom;
            roi.top += diff;
            roi.bottom += diff;
        }

        return roi;
    }

    /**
     * Zoom stays between 1x and 4x of the whole bitmap as measured by getScaleFor. A negative
     * direction is refused at or below 1 and a positive one at or above 4.
     */
    private boolean isZoomLimit(int direction) {
        if ((direction < 0 && getScaleFor(roi) <= 1) || (direction > 0 && getScaleFor(roi) >= 4)) {
            return true;
        }
        return false;
    }

    // Shrinks the region around its center so it is no larger than the bitmap, keeping its aspect ratio
    private Rect fitToAspect(Rect drawROI) {
        if (drawROI != null && originalRoi != null && cellRect != null) {
            float w = drawROI.width();
            float h = drawROI.height();
            float cx = drawROI.centerX();
            float cy = drawROI.centerY();

            if (w > originalRoi.width()) {
                float halfW = originalRoi.width() / 2.0F;
                // Example with a 400x300 bitmap: a 500x250 region centred at (250, 150) becomes
                // (50, 50, 450, 250). The height check below still uses the old h, 250, so it
                // leaves the region alone.
                float halfH = originalRoi.width() * h / w / 2.0F;
                drawROI.set((int) (cx - halfW), (int) (cy - halfH), (int) (halfW + cx), (int) (halfH + cy));
            }

            if (h > originalRoi.height()) {
                float halfH = originalRoi.height() / 2.0F;
                float halfW = w * originalRoi.height() / h / 2.0F;
                drawROI.set((int) (cx - halfW), (int) (cy - halfH), (int) (halfW + cx), (int) (cy + halfH));
            }
        }

        return drawROI;
    }

    /**
     * Gives screen pixels per bitmap pixel, measured on roi's narrower side against the matching
     * cell side, and 1 until a display rect is set. Example: a 300 px wide cell showing a taller
     * roi 150 px wide gives 2.
     */
    private float getScale() {
        if (cellRect != null) {
            if (roi.width() < roi.height()) {
                return cellRect.width() / (float) roi.width();
            } else {
                return cellRect.height() / (float) roi.height();
            }
        }
        return 1.0f;
    }

    /**
     * Takes the smaller ratio, so a 400x300 bitmap seen through a 100x100 region gives min(4, 3) =
     * 3.
     */
    public float getScaleFor(Rect rect) {
        float factorX = (float) originalRoi.width() / (float) rect.width();
        float factorY = (float) originalRoi.height() / (float) rect.height();
        return Math.min(factorX, factorY);
    }

    public CellImage ensureValid() {
        if (CollageUtils.isBitmapValid(bitmap)) {
            originalRoi = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            roi = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawRoi = new Rect();
        }
        return this;
    }

    public void zoom(int direction) {
        if (roi == null || originalRoi == null || cellRect == null || isZoomLimit(direction)) return;

        float mScale = getScale();
        // A positive direction narrows the region by 2/scale bitmap pixels, which zooms in. The
        // height follows the cell's aspect so the image is not stretched.
        float dw = roi.width() - (direction / mScale) * 2f;
        float dh = cellRect.height() * dw / cellRect.width();
        int l, t, r, b;
        l = (int) (roi.centerX() - dw / 2f);
        t = (int) (roi.centerY() - dh / 2f);
        r = (int) (roi.centerX() + dw / 2f);
        b = (int) (roi.centerY() + dh / 2f);
        drawRoi.set(l, t, r, b);
        drawRoi.set(clampToBounds(drawRoi));
        roi.set(drawRoi);
    }

    public void move(int offsetX, int offsetY) {
        if (roi == null || originalRoi == null) return;

        if (Math.abs(offsetX) >= 2 || Math.abs(offsetY) >= 2) {
            float mScale = getScale();

            // Subtracting offset/scale makes the content follow the finger. With scale 2, a 20 px
            // drag to the right moves the region 10 bitmap pixels left.
            int l = roi.left - (int) (offsetX / mScale);
            int r = roi.right - (int) (offsetX / mScale);
            int t = roi.top - (int) (offsetY / mScale);
            int b = roi.bottom - (int) (offsetY / mScale);

            drawRoi.set(l, t, r, b);
            // clampToBounds returns the Rect it was given, so from here roi and drawRoi are one
            // object.
            roi = clampToBounds(drawRoi);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // The old bitmap goes to recycleBitmap before the new one is stored, so callers must stop
        // using it.
        this.bitmap = CollageUtils.recycleBitmap(this.bitmap);
        this.bitmap = bitmap;
        ensureValid();
    }

    public void setDisplayRect(RectF rect) {
        cellRect = rect;
        updateRoi();
    }

    public Rect getRoi() {
        return roi;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled() && roi != null;
    }

    /**
     * Needs roi and cellRect to be set. It keeps roi's centre and width, sets the height to width
     * / cell aspect, then clamps. Example: a 400x300 roi in a 100x200 cell gives a 400x800 region,
     * which fitToAspect shrinks to (125, 0, 275, 300).
     */
    public void updateRoi() {
        float bitmapAspect = (float) roi.width() / (float) roi.height();
        float cellAspect = cellRect.width() / cellRect.height();
        int cx = roi.centerX();
        int cy = roi.centerY();

        int sWidth, sHeight;

        if (bitmapAspect > 0 && cellAspect < 0) {
            sHeight = roi.height();
            sWidth = (int) (sHeight * cellAspect);
        } else {
            sWidth = roi.width();
            sHeight = (int) (sWidth / cellAspect);
        }

        drawRoi.set(cx - sWidth / 2, cy - sHeight / 2, cx + sWidth / 2, cy + sHeight / 2);
        roi = clampToBounds(drawRoi);

        Logger.log("mBitmapROI = " + roi + ", mOrgROI = " + originalRoi + ", mDrawROI = " + cellRect);
    }

    public void recycle() {
        bitmap = CollageUtils.recycleBitmap(bitmap);
        originalRoi = roi = null;
        cellRect = null;
        drawRoi = null;
    }
}
