/*
 * Paints the collage background, either a solid colour or a bitmap stretched over the collage
 * bounds, beneath already drawn pixels. A non-zero bgColor means colour mode; applying a bitmap
 * sets it to 0, while setColor recycles the bitmap. With sampleSize 0 the full bitmap is drawn;
 * otherwise ImageLoader resamples it and onLoaded stores the result as cachedBitmap. Changes reach
 * the screen through the view's notifyListener.
 */
package com.pelratra.studio.collage.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.pelratra.studio.collage.editor.PaintCache;
import com.pelratra.studio.collage.loader.ImageLoader;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.EventHub;

import java.io.InputStream;

public class BackgroundController implements ImageLoader.Callback {
    private int bgColor;
    private int bgIndex;
    private Bitmap bitmap;
    private Bitmap cachedBitmap;
    /**
     * True while a resample is pending; setSampleSize then waits for onLoaded.
     */
    private boolean loading;
    private CollageView2 collageView;

    private int sampleSize;
    private Context context;
    private Rect bitmapBounds;

    public BackgroundController(Context context, CollageView2 collageView) {
        this.context = context;
        bgColor = Color.WHITE;
        bitmap = null;
        cachedBitmap = null;
        sampleSize = 0;
        this.collageView = collageView;
    }

    /**
     * Invalid bitmaps are ignored; the old ones are recycled first, and sampleSize 0 shows the new
     * one at full size.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (CollageUtils.isBitmapValid(bitmap)) {
            recycle();
            this.bitmap = bitmap;
            this.cachedBitmap = bitmap;
            this.bgColor = 0;
            this.sampleSize = 0;
            EventHub.getInstance().dispatch(4104);
            updateBounds();
            refresh();
        }
    }

    private void updateBounds() {
        if (CollageUtils.isBitmapValid(bitmap)) {
            bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    private void refresh() {
        if (sampleSize == 0) {
            cachedBitmap = bitmap;
            collageView.notifyListener();
        } else {
            load();
        }
    }

    public int getColor() {
        return bgColor;
    }

    /**
     * Returns null when opening or decoding fails.
     */
    public Bitmap loadAsset(String file) {
        Bitmap bitmap = null;

        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(file);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 0 is ignored because it marks bitmap mode; an unchanged colour does nothing.
     */
    public void setColor(int color) {
        if (color != 0) {
            if (color != bgColor) {
                bgColor = color;
                collageView.notifyListener();
                recycle();
            }
        }
    }

    /**
     * If sampleSize changed during the load, refresh starts another load, or shows the full bitmap
     * for 0.
     */
    @Override
    public void onLoaded(int loadedSampleSize, Bitmap bitmap) {
        cachedBitmap = bitmap;
        collageView.notifyListener();
        loading = false;
        if (sampleSize != loadedSampleSize) {
            refresh();
        }
    }

    public void setBackground(Bitmap bitmap) {
        bgIndex = 0;
        applyBitmap(bitmap);
        EventHub.getInstance().dispatch(4103);
    }

    /**
     * DST_OVER paints only under existing pixels, so this can run after the items are drawn.
     */
    public void draw(Canvas canvas) {
        if (bgColor != 0) {
            canvas.clipRect(collageView.getBounds());
            canvas.drawColor(bgColor, PorterDuff.Mode.DST_OVER);
        } else {
            if (CollageUtils.isBitmapValid(cachedBitmap)) {
                canvas.drawBitmap(cachedBitmap, bitmapBounds, collageView.getBounds(), PaintCache.getInstance().getDstOverPaint());
            }
        }
    }

    public void load() {
        if (CollageUtils.isBitmapValid(bitmap)) {
            ImageLoader.with(context).setSampleSize(sampleSize).setCallback(this).setMode(1).load(bitmap);
            loading = true;
        }
    }

    /**
     * Reloads when the index changes or the bitmap is gone; index 3 reads bg/bg_2.jpg.
     */
    public void setBgIndex(int index) {
        if ((bgIndex != index) || (!CollageUtils.isBitmapValid(bitmap))) {
            bgIndex = index;
            applyBitmap(loadAsset("bg/bg_" + (index - 1) + ".jpg"));
        }
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
        if (loading)
            return;
        refresh();
    }

    /**
     * Gives 0 for a bitmap from setBackground, the index for an asset above 1, and 1 when there is
     * no valid bitmap or for index 1.
     */
    public int getBgIndex() {
        if (CollageUtils.isBitmapValid(bitmap) && bgIndex > 1)
            return bgIndex;
        else if (CollageUtils.isBitmapValid(bitmap) && bgIndex == 0)
            return 0;
        else
            return 1;
    }

    public void recycle() {
        bitmap = CollageUtils.recycleBitmap(bitmap);
        cachedBitmap = CollageUtils.recycleBitmap(cachedBitmap);
    }
}
