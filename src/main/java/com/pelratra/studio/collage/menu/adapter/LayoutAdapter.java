/*
 * Builds layout thumbnails in code rather than from XML. Each item is a LinearLayout holding a
 * square, centered container as tall as a sub-button, with a CollageChildView of thumbnail size
 * inside. Binding gives that view its selected state and the rects CollageConfig.getLayoutRects
 * returns for the position. setSelectedIndex rebinds every item, and getSelectedIndex lets a
 * caller read the current choice. The one click listener goes on each item root.
 */
package com.pelratra.studio.collage.menu.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.ui.collage.CollageChildView;
import com.pelratra.studio.collage.view.CollageConfig;

/**
 * Thumbnails of CollageConfig.LAYOUTS, each drawn by a CollageChildView from
 * CollageConfig.getLayoutRects. Position 0 starts selected.
 */
public class LayoutAdapter extends RecyclerView.Adapter {

    private Context context;
    private int selectedIndex;
    /**
     * Pixel sizes read once from dimension resources: the preview's side and its square
     * container's side.
     */
    private int thumbSize;
    private int buttonSize;
    private View.OnClickListener clickListener;

    public class LayoutHolder extends RecyclerView.ViewHolder {

        CollageChildView layoutView;

        public LayoutHolder(View itemView) {
            super(itemView);

            layoutView = (CollageChildView) itemView.findViewById(R.id.collage_sub_button_content);
        }

        public void setSelectedState(boolean selected) {
            layoutView.setSelected(selected);
        }

        public void setChildRects(RectF[] rects) {
            layoutView.setChildRect(rects);
        }

    }

    public LayoutAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.thumbSize = this.context.getResources().getDimensionPixelSize(R.dimen.collage_thumb_layout_weight);
        this.buttonSize = this.context.getResources().getDimensionPixelSize(R.dimen.collage_sub_button_height);
        this.selectedIndex = 0;
        this.clickListener = clickListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public LayoutHolder createHolder(ViewGroup parent, int viewType) {
        LinearLayout rootView = new LinearLayout(context);

        LinearLayout subButtonContainer = new LinearLayout(context);
        subButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        subButtonContainer.setGravity(Gravity.CENTER);
        // The view is added before its layout params are read, because addView assigns the
        // LinearLayout.LayoutParams the cast below relies on. Read earlier, the params would be
        // null.
        rootView.addView(subButtonContainer);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subButtonContainer.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        subButtonContainer.setLayoutParams(params);

        CollageChildView layoutPreview = new CollageChildView(context);
        // The id lets LayoutHolder find the preview again with findViewById.
        layoutPreview.setId(R.id.collage_sub_button_content);
        subButtonContainer.addView(layoutPreview);

        // Same order as above: the preview is added first, so its LinearLayout params exist to be
        // resized.
        LinearLayout.LayoutParams paramsLP = (LinearLayout.LayoutParams) layoutPreview.getLayoutParams();
        paramsLP.width = thumbSize;
        paramsLP.height = thumbSize;
        layoutPreview.setLayoutParams(paramsLP);

        // The listener is on the root, so the root is the view it receives when clicked.
        if (clickListener != null)
            rootView.setOnClickListener(clickListener);

        return new LayoutHolder(rootView);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds all items so the old selection clears and the new one shows.
        notifyDataSetChanged();
    }

    public void bindHolder(LayoutHolder holder, int position) {
        holder.setSelectedState(selectedIndex == position);
        // Rects are looked up again on every bind, for that position.
        holder.setChildRects(CollageConfig.getLayoutRects(position));
    }

    @Override
    public int getItemCount() {
        // Every index below LAYOUTS.length must be valid for getLayoutRects, since bindHolder
        // passes it straight through.
        return CollageConfig.LAYOUTS.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LayoutHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
