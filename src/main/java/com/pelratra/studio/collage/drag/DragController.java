package com.pelratra.studio.collage.drag;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.pelratra.studio.collage.util.Logger;
import com.pelratra.studio.collage.cell.CellImage;
import com.pelratra.studio.collage.cell.CollageCell;
import com.pelratra.studio.collage.cell.GridCollageView;

import java.util.ArrayList;

/**
 * Collage Cell Drag Controller
 * 
 */
public class DragController {

	private GridCollageView collage;
	private ArrayList<CollageCell> items;
	
	private DragListener listener;

	private CollageCell dragItem;
	private CollageCell hoverItem;

	private PointF lastPoint;
	
	private ItemOutline dragOutline;

	/**
	 * The layout acts as both the owner and the drag listener. The cell list is the caller's own
	 * list, so any later change to it is seen here.
	 */
	public DragController(GridCollageView master, ArrayList<CollageCell> items) {
		collage = master;
		this.listener = master;
		this.items = items;
	}

	/**
	 * Item dragged to point
	 *
	 * @param px
	 *            drag to x
	 * @param py
	 *            drag to y
	 */
	private void dragTo(float px, float py) {
		// find hover item at point
		CollageCell item = findItemAt(px, py);
		// setHoverItem clears the previous highlight first, so at most one cell is highlighted at
		// a time.
		setHoverItem(item);

		// move item
		dragOutline.offset(lastPoint.x - px, lastPoint.y - py);
		// offset receives last minus current and subtracts it, so the outline follows the finger.
		// Moving from (100,50) to (110,45) shifts it by +10 and -5. The point advances by the whole
		// pixels moved, so the fractions that offset drops add up over a slow drag.
		lastPoint.offset(-(int) (lastPoint.x - px), -(int) (lastPoint.y - py));
	}

	private void setHoverItem(CollageCell item) {
		clearHover();
		hoverItem = item;
		if (hoverItem != null)
			hoverItem.setHighlighted(true);
	}

	private void swapItems(CollageCell a, CollageCell b) {
		// swap cell images
		CellImage o = a.getImage();
		a.setImage(b.getImage());
		// Only the images are exchanged; each cell keeps its own position and shape.
		b.setImage(o);
		
		// refresh both cells
		a.update();
		b.update();
	}

	/**
	 * Item drop at point
	 */
	private void drop(float px, float py) {
		CollageCell target = findItemAt(px, py);
		if (target != null && dragItem != null) {
			swapItems(dragItem, target);
		}

		// Cleanup runs whether or not a swap happened. Once dragItem is null, onTouch stops
		// consuming events.
		clearHover();

		if (dragOutline != null){
			dragOutline.release();
		}

		dragOutline = null;

		if (dragItem != null) {
			dragItem.setEditing(false);
		}
		dragItem = null;

		if (listener != null) {
			listener.onDragEnd();
		}
	}
	
	/**
	 * Find the topmost item at a point, null if none or if it is being edited
	 */
	private CollageCell findItemAt(float px, float py) {
		// The last cell in the list is treated as topmost. An IGNORE hit ends the search with
		// null, even if a lower cell contains the point.
		for (int i= items.size() - 1; i >= 0; --i) {
			CollageCell item = items.get(i);
			GridCollageView.HitArea state = item.hitTest(px, py);
			if (state == GridCollageView.HitArea.IGNORE) {
				return null;
			} else if (state == GridCollageView.HitArea.INSIDE) {
				return !item.isEditing() ? item : null;
			}
		}
		return null;
	}

	/**
	 * Cancel hover item
	 */
	public void clearHover() {
		if (hoverItem != null)
			hoverItem.setHighlighted(false);
		hoverItem = null;
	}

	public void draw(Canvas canvas) {
		if (dragOutline != null){
			dragOutline.draw(canvas);
		}
	}

	/**
	 * @param item
	 *            begin drag
	 */
	public void startDrag(CollageCell item, float px, float py) {
		Logger.log("startDragItem ");
		
		dragItem = item;
		dragOutline = item.createEditParams();

		lastPoint = new PointF(px, py);
	}

	public boolean onTouch(int action, float px, float py) {
		// Touches are consumed only while a drag is active; otherwise the caller handles them.
		if (dragItem == null || lastPoint == null || dragOutline == null) {
			return false;
		}
		
		switch (action){
			case MotionEvent.ACTION_MOVE: {
				dragTo(px, py);
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// drop at point
				drop(px, py);
				break;
			}
		}

		// Any other action during a drag, such as ACTION_DOWN, is ignored but still consumed.
		return true;
	}

	public interface DragListener {
		void onDragEnd();
	}

}
