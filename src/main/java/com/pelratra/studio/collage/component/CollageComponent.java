/*
 * A collage view in which an ItemController owns, lays out, draws and hit-tests the images. This
 * view forwards size, scale, border, new bitmaps and touches to the controller and keeps its
 * renderer in step with it. Editing sends the selected item through the TuSdk multi-edit
 * component, and pendingImage holds that item until the result arrives.
 */
package com.pelratra.studio.collage.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.view.CollageView2;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class CollageComponent extends CollageView2 implements TuSdkComponent.TuSdkComponentDelegate {
    public CollageComponent(Context context) {
        super(context);
        // The controller is created here and given this view, so every method below relies on it
        // being set.
        layoutManager = new ItemController(context);
        layoutManager.setCollageView(this);
    }

    private ItemController layoutManager;
    private CollageItem pendingImage;

    private synchronized void drawLayout(Canvas canvas) {
        if (layoutManager != null) {
            layoutManager.draw(canvas);
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        layoutManager.clearSelection();
        notifyListener();
    }

    @Override
    public synchronized void setScale(float scale) {
        super.setScale(scale);
        // After a scale change, item rectangles are recomputed against the full view size and the
        // current bounds.
        layoutManager.setRects(new Rect(0, 0, width, height), bounds);
        notifyListener();
    }

    @Override
    public void setBorderPercent(int percent) {
        super.setBorderPercent(percent);
        // Item outlines are rebuilt so their corners follow the new border size.
        layoutManager.updateAllPaths();
        notifyListener();
    }

    @Override
    public synchronized void setSize(int w, int h) {
        super.setSize(w, h);
        layoutManager.setRects(new Rect(0, 0, width, height), bounds);
        renderer.setRects(new Rect(0, 0, width, height), bounds);
        notifyListener();
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // Invalid bitmaps are ignored and leave the item count unchanged.
        if (CollageUtils.isBitmapValid(bitmap)) {
            layoutManager.addItem(bitmap);
            notifyListener();
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        drawLayout(canvas);
        drawBackground(canvas);
        canvas.restore();

        drawRenderer(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // A touch consumed by the renderer clears the item selection. The listener is notified for
        // every event either way.
        if (renderer.onTouchEvent(event)) {
            handled = true;
            layoutManager.clearSelection();
        } else {
            handled = layoutManager.onTouchEvent(event);
        }
        notifyListener();
        return handled;
    }

    @Override
    public synchronized void onSizeChanged(int w, int h) {
        super.setSize(w, h);
        // Both the controller and the renderer keep their content's ratio when the view is
        // resized.
        layoutManager.setRectsKeepRatio(new Rect(0, 0, width, height), bounds);
        renderer.setRectsKeepRatio(new Rect(0, 0, width, height), bounds);
    }

    @Override
    public boolean isEditable() {
        return layoutManager.hasSelection();
    }

    @Override
    public int getItemCount() {
        return layoutManager.getItemCount();
    }

    @Override
    public void onEdit() {
        if (layoutManager.getSelected() != null) {
            // The item is remembered at launch, so the result goes to it even if the selection
            // changes while the editor is open.
            pendingImage = layoutManager.getSelected();
            TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(((Activity) context), this);
            TuEditMultipleOption option = component.componentOption().editMultipleOption();
            option.setSaveToAlbum(false);
            option.setSaveToTemp(false);
            component.setImage(pendingImage.getImage())
                    .setAutoDismissWhenCompleted(true)
                    .showComponent();
        }
    }

    @Override
    public void refreshRenderer() {
        super.refreshRenderer();
        layoutManager.recycleIcons();
        background.recycle();
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        // pendingImage is cleared only when a valid result is applied to it.
        if (result != null && CollageUtils.isBitmapValid(result.image)) {
            if (pendingImage != null) {
                pendingImage.setImageBitmap(result.image);
                pendingImage = null;
                notifyListener();
            }
        }
    }
}
