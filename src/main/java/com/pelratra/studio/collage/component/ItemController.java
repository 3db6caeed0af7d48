/*
 * Keeps the CollageItems of one canvas in draw order, last on top, and routes touches to them.
 * Touch-down selects the topmost item hit and moves it to the end; moves go to that item; on lift,
 * the remove handle deletes and recycles it, the edit handle calls the listener, and anything else
 * marks it edited. setRects and setRectsKeepRatio resize all items and rebuild the shaded strips
 * outside the content rect.
 */
package com.pelratra.studio.collage.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.activity.CollageActivity;
import com.pelratra.studio.collage.editor.CollageMenu.CollageMenuListener;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.view.CollageView2;

import java.util.ArrayList;

public class ItemController {

	private ArrayList<CollageItem> items;
	protected CollageView2 collageView;

	private Bitmap editIcon;
	private Bitmap rotateIcon;
	private Bitmap removeIcon;
	private Paint borderPaint;
	private CollageItem selected;
	private CollageMenuListener listener;
	/**
	 * Frame for new items; setRects or setRectsKeepRatio must set it before addItem.
	 */
	protected Rect contentRect;
	private Rect viewRect;
	private RectF leftRegion;
	private RectF rightRegion;

	protected Context context;

	public ItemController(Context context) {
		this.context = context;
		items = new ArrayList<CollageItem>();
		loadIcons();
		initPaint();
	}

	public CollageView2 getCollageView() {
		return collageView;
	}

	/**
	 * Invalid bitmaps are ignored; new items go on top.
	 */
	public void addItem(Bitmap image) {
		if (CollageUtils.isBitmapValid(image)) {
			CollageItem item = new CollageItem(this, image, contentRect);
			items.add(item);
		}
	}

	/**
	 * The strips are drawn after the items, hiding any part that reaches outside the content rect.
	 */
	public void draw(Canvas canvas) {
		if (viewRect != null && contentRect != null) {

			canvas.save();

			for (CollageItem item : items) {
				item.draw(canvas);
			}
			canvas.drawRect(leftRegion, borderPaint);
			canvas.drawRect(rightRegion, borderPaint);
			canvas.restore();
		}
	}

	public void setRects(Rect view, Rect content) {
		viewRect = new Rect(view);
		contentRect = new Rect(content);

		for (CollageItem item : items)
			item.resize(contentRect, false);

		updateRegions();
	}

	public void setCollageView(CollageView2 collageView2) {
		this.collageView = collageView2;
		listener = collageView2;
	}

	/**
	 * Returns true only while an item is selected and receiving the gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			clearSelection();

			// Topmost item under the touch wins and is moved to the front.
			for (int i = items.size() - 1; i >= 0; i--) {
				CollageItem item = items.get(i);
				if (item.hitTest(x, y) != 0) {
					selected = item;
					break;
				}
			}

			// Reordering puts the selection on top; resetting the rest leaves only its handles
			// visible.
			if (selected != null) {
				items.remove(selected);
				for (CollageItem item : items)
					item.reset();
				items.add(selected);

				return true;
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (selected != null) {
					// The lift point is hit-tested again: still on the top-left remove handle
					// deletes the item, and on the bottom-left edit handle calls onEdit.
					if (selected.hitTest(x, y) == 2) {
						items.remove(selected);
						selected.recycle();
						selected = null;
						onDeselect();
					} else if (selected.hitTest(x, y) == 5) {
						if (listener != null)
							listener.onEdit();
					} else {
						selected.markEdit();
					}


				return true;
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (selected != null) {
				selected.onMove(x, y);
				return true;
			}

			break;
		}

		return false;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Like setRects, but item sizes scale with the content rect.
	 */
	public void setRectsKeepRatio(Rect view, Rect content) {
		viewRect = new Rect(view);
		contentRect = new Rect(content);

		for (CollageItem item : items)
			item.resize(contentRect, true);

		updateRegions();
	}

	public void initPaint() {
		borderPaint = new Paint();
		borderPaint.setColor(0xB33A3A3A);

	}

	public int getItemCount() {
		return items.size();
	}

	public CollageItem getSelected() {
		return selected;
	}

	public void updateAllPaths() {
		for (CollageItem item : items)
			item.updatePath();
	}

	/**
	 * When the content spans the full width the two strips lie above and below it, otherwise left
	 * and right; a 1080x1920 view with 1080x1080 content at top 420 gives strips up to y 420 and
	 * from y 1500.
	 */
	public void updateRegions() {
		if (contentRect.width() == viewRect.width()) {
			leftRegion = new RectF(viewRect.left, viewRect.top, viewRect.right,
					contentRect.top);

			rightRegion = new RectF(viewRect.left, contentRect.bottom,
					viewRect.right, viewRect.bottom);
		} else {
			leftRegion = new RectF(viewRect.left, viewRect.top,
					contentRect.left, viewRect.bottom);

			rightRegion = new RectF(contentRect.right, viewRect.top,
					viewRect.right, viewRect.bottom);
		}
	}

	public void loadIcons() {
		Resources res = context.getResources();

		rotateIcon = BitmapFactory.decodeResource(res,
				(R.drawable.ic_rotate_scale));

		removeIcon = BitmapFactory
				.decodeResource(res, (R.drawable.ic_remove));

		editIcon = BitmapFactory.decodeResource(res,
				(R.drawable.ic_edit_handler));
	}


	public Bitmap getRemoveIcon() {
		return removeIcon;
	}

	public Bitmap getRotateIcon() {
		return rotateIcon;
	}

	public Bitmap getEditIcon() {
		return editIcon;
	}

	public boolean hasSelection() {
		return selected != null;
	}

	public void clearSelection() {
		if (selected != null)
			selected.reset();

		selected = null;
	}

	public void onDeselect() {
		if(context!=null && context instanceof CollageActivity)
			((CollageActivity) context).updateAddButton();
	}


	/**
	 * Also recycles every item, though the items stay in the list.
	 */
	public void recycleIcons() {
		rotateIcon = CollageUtils.recycleBitmap(rotateIcon);
		removeIcon = CollageUtils
				.recycleBitmap(removeIcon);
		editIcon = CollageUtils
				.recycleBitmap(editIcon);

		for (CollageItem item : items)
			item.recycle();
	}

}
