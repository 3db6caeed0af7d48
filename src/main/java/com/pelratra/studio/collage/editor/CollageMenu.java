/*
 * Positions and shows a floating three-button menu, already present in the activity's layout, near
 * a point on screen, and forwards each button click to a listener as replace, edit or cancel. The
 * constructor looks up the layout and wires the clicks, so it must receive an Activity whose
 * current layout contains the menu view and its three buttons. A null listener is allowed; clicks
 * then do nothing.
 */
package com.pelratra.studio.collage.editor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelratra.studio.collage.R;

public class CollageMenu implements View.OnClickListener {

	private Context context;
	private View menuLayout;
	private CollageMenuListener listener;
	
	private int itemWidth;
	private int itemHeight;
	
	public interface CollageMenuListener {
		public void onReplace();
		public void onEdit();
		public void onCancel();
	}
	
	public CollageMenu(Context context, CollageMenuListener listener) {
		this.context = context;
		this.listener = listener;
		
		itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.collage_menu_item_layout_width);
		itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.collage_menu_item_layout_height);
		
		menuLayout = ((Activity) context).findViewById(R.id.collage_menu_layout);
		menuLayout.findViewById(R.id.collage_menu_replace).setOnClickListener(this);
		menuLayout.findViewById(R.id.collage_menu_edit).setOnClickListener(this);
		menuLayout.findViewById(R.id.collage_menu_cancel).setOnClickListener(this);
	}
	
	public void hide() {
		if(this.isShowing()) {
			menuLayout.setVisibility(View.GONE);
		}
	}
	
	public void show(int topCenterX, int topCenterY, int bottomAlignedY, int screenWidth, int screenHeight) {
		// x coordinate
		int leftXPos = topCenterX - itemWidth / 2;
		// Centers the menu on topCenterX, then clamps it to the screen: with itemWidth 200 and
		// screenWidth 1080, topCenterX 50 gives -50 and becomes 0, and topCenterX 1050 gives 950
		// and becomes 880.
		if (leftXPos < 0) {
			leftXPos = 0;
		} else if (leftXPos > screenWidth - itemWidth) {
			leftXPos = screenWidth - itemWidth;
		}
		
		// y coordinate
		int topYPos = topCenterY - itemHeight;
		// The menu goes above topCenterY; if that would cross the top edge, it moves to
		// bottomAlignedY when it still fits below, and otherwise to 0.
		if(topYPos < 0) {
			if(bottomAlignedY <= screenHeight - itemHeight) {
				topYPos = bottomAlignedY;
			} else {
				topYPos = 0;
			}
		}
		// The cast requires the menu's parent to be a RelativeLayout, since the margins carry the
		// position.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
		params.leftMargin = leftXPos;
		params.topMargin = topYPos;
		menuLayout.setLayoutParams(params);
		
		menuLayout.setVisibility(View.VISIBLE);
	}
	
	public boolean isShowing() {
		return menuLayout != null && menuLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.collage_menu_replace:
			if(this.listener != null) {
				this.listener.onReplace();
			}
			break;
		case R.id.collage_menu_edit:
			if(this.listener != null) {
				this.listener.onEdit();
			}
			break;
		case R.id.collage_menu_cancel:
			if(this.listener != null) {
				this.listener.onCancel();
			}
			break;
		default:
			// do nothing
			break;
		}
	}
	
}
