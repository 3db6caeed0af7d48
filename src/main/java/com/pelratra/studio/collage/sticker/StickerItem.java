/*
 * Extends ItemController so that clicking a sticker preview adds the matching asset image as an
 * item, and draws an optional frame bitmap over the content. setFrame loads the frame from assets
 * and records its source bounds. draw stretches the frame into contentRect after the inherited
 * drawing, and recycleIcons frees it.
 */
package com.pelratra.studio.collage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.editor.PaintCache;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.component.ItemController;

/**
 * Sticker Item Controller
 */
public class StickerItem extends ItemController {

    private int frameId;
    private Bitmap frameBitmap;
    private Rect frameBounds;

    public StickerItem(Context context) {
        super(context);
    }

    /**
     * A tag of love_1 loads stickers/love_1.png. When the asset can't be loaded, nothing is added
     * and the listener is not notified.
     */
    private void loadSticker(String tag) {
        Bitmap stickerBmp = CollageUtils.loadAssetBitmap(context, "stickers/" + tag + ".png");
        if (stickerBmp != null) {
            addItem(stickerBmp);
            collageView.notifyListener();
        }
    }

    public void setFrame(int frameId){
        this.frameId = frameId;

        frameBitmap = CollageUtils.recycleBitmap(frameBitmap);

        // A frameId of 0 means no frame. The old bitmap has already been passed to recycleBitmap,
        // and an id of 3, for example, loads frame/3.png.
        if (frameId != 0){
            frameBitmap = CollageUtils.loadAssetBitmap(context, "frame/"+frameId+".png");
            updateFrameBounds();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (CollageUtils.isBitmapValid(frameBitmap)){
            canvas.save();
            // The frame's whole bitmap is stretched over contentRect, on top of what super.draw
            // painted.
            canvas.drawBitmap(frameBitmap, frameBounds, contentRect, PaintCache.getInstance().getFilterPaint());
            canvas.restore();
        }
    }

    public void onPreviewClick(View v) {
        if (v.getId() == R.id.sticker_preview){
            loadSticker((String) v.getTag());
        }
    }

    @Override
    public Bitmap getEditIcon() {
        return null;
    }

    @Override
    public void recycleIcons() {
        super.recycleIcons();

        // frameId is kept, so getFrame still returns it after the bitmap is freed.
        frameBitmap = CollageUtils.recycleBitmap(frameBitmap);
    }

    public int getFrame() {
        return frameId;
    }

    public void updateFrameBounds() {
        // With no frame bitmap, the previous frameBounds is left as it was.
        if (frameBitmap != null){
            frameBounds = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        }
    }
}
