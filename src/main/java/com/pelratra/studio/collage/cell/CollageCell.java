/*
 * Turns one layout rectangle, given as fractions of the view's bounds, into pixel rectangles and
 * draws the cell there. update computes outerRect (the whole cell), drawRect (the cell inset by
 * the spacing), a rounded clip path and the two regions hitTest uses. It also hands drawRect to
 * the CellImage so the image's region matches the cell's shape. draw shows the image, a grey block
 * while editing, or an add icon for an empty cell, plus selection and highlight borders. The
 * constructor runs update once, and it must run again whenever the view size, spacing or border
 * changes.
 */
package com.pelratra.studio.collage.cell;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.pelratra.studio.collage.drag.ItemOutline;
import com.pelratra.studio.collage.editor.PaintCache;

public class CollageCell {

    public CollageCell(RectF normRect, GridCollageView view, CellImage image, boolean clip) {
        this.normRect = normRect;
        this.view = view;
        selected = editing = highlighted = false;
        circular = clip;
        setImage(image);
        update();
    }

    /**
     * drawRect is stored by the CellImage as its display rect, so later changes made by update are
     * seen there too.
     */
    private RectF drawRect, normRect, outerRect, iconRect;
    private Region clipRegion, outerRegion;
    private Path clipPath;
    private CellImage image;
    private GridCollageView view;
    private float cornerRadius;
    private boolean highlighted, circular, emptyImage, selected, editing;

    /**
     * The objects are created once and reused. The path and regions are emptied first because
     * addRoundRect in update adds to the existing path; without this the old outline would stay
     * part of the clip.
     */
    private void ensureShapes() {
        if (drawRect == null) drawRect = new RectF();
        if (clipRegion == null) clipRegion = new Region();
        if (iconRect == null) iconRect = new RectF();
        if (outerRect == null) outerRect = new RectF();
        if (outerRegion == null) outerRegion = new Region();
        if (clipPath == null) clipPath = new Path();

        clipRegion.setEmpty();
        outerRegion.setEmpty();
        clipPath.reset();
    }

    /**
     * Coordinates are relative to the view's bounds and are truncated to ints. INSIDE is the
     * rounded image area, IGNORE is the spacing around it within the cell, and NONE is anything
     * else.
     */
    public GridCollageView.HitArea hitTest(float x, float y) {
        if (clipRegion != null && clipRegion.contains((int) x, (int) y)) {
            return GridCollageView.HitArea.INSIDE;
        }

        if (outerRegion != null && outerRegion.contains((int) x, (int) y)) {
            return GridCollageView.HitArea.IGNORE;
        }

        return GridCollageView.HitArea.NONE;
    }

    public CellImage getImage() {
        return image;
    }

    public void zoomImage(int direction) {
        if (image != null) {
            image.zoom(direction);
        }
    }

    public void moveImage(int offsetX, int offsetY) {
        if (image != null) image.move(offsetX, offsetY);
    }

    public void draw(Canvas canvas) {
        if (clipPath == null || outerRect == null) return;

        // Erases the whole cell area, spacing included, before anything else is drawn.
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, PaintCache.getInstance().getClearPaint());
        if (editing) {
            canvas.drawPath(clipPath, PaintCache.getInstance().getGrayPaint());
        } else if (image != null && image.hasBitmap()) {
            // Clips to the rounded outline so the bitmap's corners follow cornerRadius, and draws
            // the image's roi scaled into drawRect. The clip is then replaced with the full bounds
            // so the border strokes and later cells are not cut off.
            canvas.clipPath(clipPath, Region.Op.REPLACE);
            canvas.drawBitmap(image.getBitmap(), image.getRoi(), drawRect, PaintCache.getInstance().getFilterPaint());
            canvas.clipRect(0, 0, view.getBoundsWidth(), view.getBoundsHeight(), Region.Op.REPLACE);
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, PaintCache.getInstance().getThinStrokePaint());
            if (selected)
                canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, PaintCache.getInstance().getBorderPaint(view.getContext()));
        } else if (emptyImage) {
            canvas.clipPath(clipPath, Region.Op.REPLACE);
            canvas.drawPath(clipPath, PaintCache.getInstance().getFillPaint());
            canvas.drawBitmap(PaintCache.getInstance().getAddItemBitmap(view.getContext()), PaintCache.getInstance().getAddItemBounds(), iconRect, PaintCache.getInstance().getFilterPaint());
            canvas.clipRect(0, 0, view.getBoundsWidth(), view.getBoundsHeight(), Region.Op.REPLACE);
        }

        // The highlight is drawn last, over whichever content the branches above drew.
        if (highlighted) {
            canvas.drawPath(clipPath, PaintCache.getInstance().getOverlayPaint());
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, PaintCache.getInstance().getBorderPaint(view.getContext()));
        }
    }

    /**
     * A null image marks the cell empty, which makes draw show the add icon and makes a tap in
     * GridCollageView open the album picker.
     */
    public void setImage(CellImage image) {
        if (image != null) {
            this.image = image;
            emptyImage = false;
        } else {
            this.image = null;
            emptyImage = true;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean containsPoint(float x, float y) {
        return clipRegion != null && clipRegion.contains((int) x, (int) y);
    }

    public void setEditing(boolean value) {
        editing = value;
    }

    public boolean isEmptyImage() {
        return emptyImage;
    }

    public ItemOutline createEditParams() {
        // Setting editing makes draw show only the grey placeholder for this cell until
        // setEditing(false) is called.
        editing = true;
        return new ItemOutline(image, drawRect, cornerRadius, view);
    }

    public boolean isEditing() {
        return editing;
    }

    public RectF getDrawRect() {
        return drawRect;
    }

    public void update() {
        ensureShapes();

        outerRect.left = normRect.left * view.getBoundsWidth();
        outerRect.top = normRect.top * view.getBoundsHeight();
        outerRect.right = normRect.right * view.getBoundsWidth();
        outerRect.bottom = normRect.bottom * view.getBoundsHeight();

        if (circular) {
            // A circular layout insets every side by the full spacing around the same centre.
            int doubleSpacing = view.getSpacingPx() * 2;
            float w = normRect.width() * view.getBoundsWidth() - doubleSpacing;
            float h = normRect.height() * view.getBoundsHeight() - doubleSpacing;
            drawRect.left = normRect.centerX() * view.getBoundsWidth() - w / 2;
            drawRect.top = normRect.centerY() * view.getBoundsHeight() - h / 2;
            drawRect.right = normRect.centerX() * view.getBoundsWidth() + w / 2;
            drawRect.bottom = normRect.centerY() * view.getBoundsHeight() + h / 2;
        } else {
            // Scaling by bounds minus spacing and shifting by half the spacing leaves the same gap
            // between neighbours as at the outer edges. Example: with bounds 900 wide and spacing
            // 10, normRect 0..0.5 gives 10..445 and 0.5..1 gives 455..890.
            float w = normRect.width() * (view.getBoundsWidth() - view.getSpacingPx()) - view.getSpacingPx();
            float h = normRect.height() * (view.getBoundsHeight() - view.getSpacingPx()) - view.getSpacingPx();
            drawRect.left = normRect.centerX() * (view.getBoundsWidth() - view.getSpacingPx()) + view.getSpacingPx() / 2 - w / 2;
            drawRect.top = normRect.centerY() * (view.getBoundsHeight() - view.getSpacingPx()) + view.getSpacingPx() / 2 - h / 2;
            drawRect.right = normRect.centerX() * (view.getBoundsWidth() - view.getSpacingPx()) + view.getSpacingPx() / 2 + w / 2;
            drawRect.bottom = normRect.centerY() * (view.getBoundsHeight() - view.getSpacingPx()) + view.getSpacingPx() / 2 + h / 2;
        }

        // The icon is a square whose side is 7% of the shorter bounds side. For 1000x800 bounds,
        // iconSize is 28 and the icon is 56 px.
        float iconSize = (view.getBoundsWidth() > view.getBoundsHeight() ? view.getBoundsHeight() * 0.07f : view.getBoundsWidth() * 0.07f) / 2;
        iconRect.set(drawRect.centerX() - iconSize, drawRect.centerY() - iconSize, drawRect.centerX() + iconSize, drawRect.centerY() + iconSize);
        // The radius is the border size capped at half the shorter drawRect side, so the corners
        // can at most form a full semicircle.
        float maxRadius = drawRect.width() > drawRect.height() ? drawRect.height() / 2 : drawRect.width() / 2;
        cornerRadius = view.getBorderSize() > maxRadius ? maxRadius : view.getBorderSize();
        clipPath.addRoundRect(drawRect, cornerRadius, cornerRadius, Path.Direction.CW);

        Path outerPath = new Path();
        outerPath.addRoundRect(outerRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Region.setPath needs a clip region, so the cell's own rectangle, truncated to ints, is
        // used.
        outerRegion.setPath(outerPath, new Region((int) outerRect.left, (int) outerRect.top, (int) outerRect.right, (int) outerRect.bottom));

        clipRegion.setPath(clipPath, new Region((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom));

        if (image != null) {
            // Refits the image's region to the aspect of the new drawRect.
            image.setDisplayRect(drawRect);
        }
    }
}
