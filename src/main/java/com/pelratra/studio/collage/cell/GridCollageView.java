/*
 * Shows a collage of images in a fixed grid chosen by layout id. setLayout fetches the normalised
 * cell rectangles, and rebuildCells pairs rectangle i with the i-th loaded image, leaving any
 * extra cells empty. refreshCells recomputes cell geometry after a size, spacing or border change.
 * Touches go first to the renderer, then the drag controller, then the long-press detector, then
 * the pinch detector while a cell is selected, and last to the view's own tap, pan and menu
 * handling. selectedCell and lastTouch hold the cell being edited and the previous pan point;
 * picked and edited bitmaps are written back into selectedCell.
 */
package com.pelratra.studio.collage.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelratra.studio.collage.drag.DragController;
import com.pelratra.studio.collage.editor.CollageMenu;
import com.pelratra.studio.collage.editor.PinchDetector;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.Logger;
import com.pelratra.studio.collage.util.Navigator;
import com.pelratra.studio.collage.view.CollageConfig;

import java.util.ArrayList;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class GridCollageView extends com.pelratra.studio.collage.view.CollageView2 implements DragController.DragListener, PinchDetector.PinchListener, TuSdkComponent.TuSdkComponentDelegate {
    /**
     * Result of CollageCell.hitTest: NONE misses the cell, IGNORE falls in its spacing, and INSIDE
     * is on the image.
     */
    public enum HitArea {
        NONE,
        IGNORE,
        INSIDE
    }

    public CollageMenu cellMenu = new CollageMenu(context, this);

    private CollageCell selectedCell;
    private PointF lastTouch;
    private RectF[] cellRects;
    private ArrayList<CellImage> images = new ArrayList<>();
    private ArrayList<CollageCell> cells = new ArrayList<>();
    private DragController interactionController;
    private PinchDetector touchHandler;
    private GestureDetector gestureDetector;
    private int spacingPercent = 10;
    private int layoutId;

    public GridCollageView(Context context) {
        super(context);
        borderPercent = 0;
        // The drag controller keeps this same list object, which is why rebuildCells clears and
        // refills it rather than replacing it.
        interactionController = new DragController(this, cells);
        initHandlers();
    }

    private void initHandlers() {
        touchHandler = new PinchDetector(this);
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // A drag starts only when the long press lands inside the cell that is already
                // selected. The coordinates are made relative to bounds, as the cells expect.
                if (interactionController != null && selectedCell != null && selectedCell.isSelected() && selectedCell.containsPoint(e.getX() - bounds.left, e.getY() - bounds.top)) {
                    interactionController.startDrag(selectedCell, e.getX() - bounds.left, e.getY() - bounds.top);
                }
                notifyListener();
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);

    }

    private synchronized void rebuildCells() {
        Logger.log("onLayoutChange " + bounds);
        deselect();
        if (cells == null) {
            cells = new ArrayList<>();
        } else {
            cells.clear();
        }

        // Circularity is decided once for the whole layout and applies to every cell.
        boolean isCircle = CollageConfig.isCircular(cellRects);

        for (int i = 0; cellRects != null && i < cellRects.length; i++) {
            CollageCell cell = null;
            // Cells past the last loaded image are created empty. ensureValid resets a reused
            // image's region to its whole bitmap.
            if (i > images.size() - 1) {
                cell = new CollageCell(cellRects[i], this, null, isCircle);
            } else {
                cell = new CollageCell(cellRects[i], this, images.get(i).ensureValid(), isCircle);
            }
            cells.add(cell);
        }
        notifyListener();
    }

    private synchronized void refreshCells() {
        deselect();
        for (CollageCell cell : cells) {
            cell.update();
        }
        notifyListener();
    }

    private void selectCell(CollageCell cell) {
        if (selectedCell != null) {
            selectedCell.setSelected(false);
        }
        selectedCell = cell;
        selectedCell.setSelected(true);
        notifyListener();
    }

    private synchronized void drawCells(Canvas canvas) {
        // Clears the bounds area to transparent, then translates so that cells draw in
        // bounds-relative coordinates, the same ones hitTest uses.
        canvas.clipRect(bounds, Region.Op.REPLACE);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        for (CollageCell cell : cells) {
            cell.draw(canvas);
        }
        canvas.translate(-bounds.left, -bounds.top);
        canvas.restore();
    }

    @Override
    public void onDragEnd() {
        // An empty cell keeps its selection when a drag ends.
        if (selectedCell != null && !selectedCell.isEmptyImage()) {
            selectedCell.setSelected(false);
            selectedCell = null;
            lastTouch = null;
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        deselect();
        notifyListener();
    }

    @Override
    public void setBorderPercent(int percent) {
        super.borderPercent = percent;
        refreshCells();
    }

    @Override
    public synchronized void setSize(int w, int h) {
        super.setSize(w, h);
        renderer.setRects(new Rect(0, 0, width, height), bounds);
        notifyListener();
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        CellImage image = new CellImage(bitmap);
        // The image is only stored here; it appears in a cell at the next rebuildCells.
        images.add(image);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        drawCells(canvas);
        drawBackground(canvas);
        canvas.restore();
        drawRenderer(canvas);

        // The drag controller draws after everything else, so its overlay stays on top.
        if (interactionController != null) interactionController.draw(canvas);
    }

    @Override
    public void onPinch(MotionEvent e, int direction) {
        if (selectedCell != null) {
            selectedCell.zoomImage(direction);
            notifyListener();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        float x = event.getX() - bounds.left;
        float y = event.getY() - bounds.top;

        // A touch taken by the renderer clears the cell selection.
        if (renderer.onTouchEvent(event)) {
            if (selectedCell != null) deselect();
            notifyListener();
            handled = true;
        } else if (interactionController != null && interactionController.onTouch(event.getAction(), x, y)) {
            notifyListener();
            handled = true;
        } else if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            handled = true;
        } else {
            if (selectedCell != null) {
                // While a cell is selected, every event also feeds the pinch detector. During a
                // pinch the event is consumed and lastTouch is cleared, so panning does not jump
                // when the fingers lift.
                if (touchHandler != null) touchHandler.onTouchEvent(event);
                if (touchHandler != null && touchHandler.isTracking()) {
                    lastTouch = null;
                    return true;
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press first hides the menu and releases the current selection.
                    cellMenu.hide();
                    release();
                    // Cells are tested from last to first, so a later cell wins where two overlap.
                    // A hit in any cell's spacing stops the search with nothing selected.
                    for (int i = cells.size() - 1; i >= 0; i--) {
                        CollageCell cell = cells.get(i);
                        HitArea region = cell.hitTest(x, y);
                        if (region == HitArea.INSIDE) {
                            if (!cell.isEmptyImage()) {
                                selectCell(cell);
                                // Raw event coordinates are enough here, because panning uses only
                                // the differences between them.
                                lastTouch = new PointF(event.getX(), event.getY());
                                return true;
                            }
                            // The empty cell is kept as selectedCell so the picked bitmap can go
                            // into it, and the album picker opens with request code 1001.
                            selectedCell = cell;
                            Navigator.openAlbumSelectForResult(context, 1, 1001);
                            return false;
                        } else if (region == HitArea.IGNORE) break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastTouch != null && selectedCell != null && selectedCell.isSelected()) {
                        // Pans by the finger's movement since the previous event, then moves the
                        // anchor to the current point.
                        selectedCell.moveImage((int) (event.getX() - lastTouch.x), (int) (event.getY() - lastTouch.y));
                        lastTouch.set(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastTouch = null;
                    if (selectedCell != null) {
                        // The menu is placed at the cell's horizontal centre, between its top and
                        // bottom edges, in view coordinates.
                        cellMenu.show((int) (selectedCell.getDrawRect().centerX() + bounds.left),
                                (int) (selectedCell.getDrawRect().top + bounds.top),
                                (int) (selectedCell.getDrawRect().bottom + bounds.top), width, height);
                    }
                    break;
                default:
                    break;
            }
            notifyListener();
            handled = true;
        }
        return handled;
    }

    public void setLayout(int layoutId) {
        Logger.log("setLayout " + layoutId);
        this.layoutId = layoutId;
        cellRects = CollageConfig.getLayoutRects(layoutId);
        rebuildCells();
    }

    @Override
    public synchronized void onSizeChanged(int w, int h) {
        super.setSize(w, h);
        renderer.setRectsKeepRatio(new Rect(0, 0, width, height), bounds);
    }

    public void setCellImage(Bitmap bitmap) {
        if (selectedCell != null) {
            // A cell with no image gets a new CellImage, appended to images; otherwise its bitmap
            // is replaced and the old one recycled. update then refits the region to the cell, and
            // release clears the selection.
            if (selectedCell.getImage() == null) {
                CellImage image = new CellImage(bitmap);
                images.add(image);
                selectedCell.setImage(image);
            } else {
                selectedCell.getImage().setBitmap(bitmap);
            }
            selectedCell.update();
        }
        release();
        notifyListener();
    }

    @Override
    public boolean isEditable() {
        return selectedCell != null || cellMenu.isShowing();
    }

    @Override
    public boolean onPinchStart(MotionEvent e) {
        // A pinch counts only when its first two pointers are both inside the selected cell.
        return selectedCell != null && bounds != null && selectedCell.containsPoint(e.getX(0) - bounds.left, e.getY(0) - bounds.top) && selectedCell.containsPoint(e.getX(1) - bounds.left, e.getY(1) - bounds.top);
    }

    public void setSpacing(int percent) {
        spacingPercent = percent;
        refreshCells();
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        Logger.log("onComponentFinished " + result);
        if (result != null && CollageUtils.isBitmapValid(result.image)) {
            if (selectedCell != null) {
                // The edited bitmap replaces the selected cell's bitmap, and update refits its
                // region to the cell.
                selectedCell.getImage().setBitmap(result.image);
                selectedCell.update();
                notifyListener();
            }
        }
    }

    @Override
    public synchronized void updateBounds() {
        // The selection is cleared before the bounds change because refreshCells rebuilds every
        // cell's geometry right after.
        deselect();
        super.updateBounds();
        refreshCells();
        notifyListener();
    }

    @Override
    public void onReplace() {
        if (selectedCell != null) {
            // Uses the same picker request code, 1001, as a tap on an empty cell.
            Navigator.openAlbumSelectForResult(context, 1, 1001);
        }
    }

    @Override
    public void onEdit() {
        if (selectedCell != null) {
            // Edits the selected bitmap without saving it to the album or to temp storage. The
            // result comes back through onComponentFinished, since this view is the delegate.
            TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(((Activity) context), this);
            TuEditMultipleOption option = component.componentOption().editMultipleOption();
            option.setSaveToAlbum(false);
            option.setSaveToTemp(false);
            component.setImage(selectedCell.getImage().getBitmap())
                    .setAutoDismissWhenCompleted(true)
                    .showComponent();
        }
    }

    @Override
    public void onCancel() {
        cellMenu.hide();
        release();
    }

    @Override
    public void refreshRenderer() {
        super.refreshRenderer();
        // Each CellImage hands its bitmap to recycleBitmap and nulls its regions; the objects stay
        // in images.
        for (CellImage image : images) {
            image.recycle();
        }
        background.recycle();
    }

    public int getLayout() {
        return layoutId;
    }

    // Spacing in pixels: the percent applied to one ninth of the width
    public int getSpacingPx() {
        // Example: a width of 900 and 10 percent give 0.1 × 100 = 10 px.
        return (int) ((spacingPercent / 100f) * (0.11111111F * width));
    }

    public int getSpacing() {
        return spacingPercent;
    }

    public void deselect() {
        // Also drops the pan anchor, so move events do nothing until the next press.
        cellMenu.hide();
        if (selectedCell != null) {
            selectedCell.setSelected(false);
        }
        selectedCell = null;
        lastTouch = null;
    }
}
