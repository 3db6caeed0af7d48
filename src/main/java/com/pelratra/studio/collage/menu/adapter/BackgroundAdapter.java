/*
 * Shows the entries of CollageConfig.backgrounds as thumbnails in a RecyclerView. Each item shows
 * its preview and shows a mark when its position equals selectedIndex. Every item view gets the
 * same click listener, so that listener must work out for itself which item was tapped.
 * setSelectedIndex rebinds all items so the mark moves.
 */
package com.pelratra.studio.collage.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.view.CollageConfig;

public class BackgroundAdapter extends RecyclerView.Adapter {

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Position that shows the mark. It starts at 2 and is not range-checked, so a value outside
     * the list marks no item.
     */
    private int selectedIndex;

    public class BackgroundHolder extends RecyclerView.ViewHolder {

        ImageView preview;
        View selectedMark;

        public BackgroundHolder(View itemView) {
            super(itemView);

            preview = (ImageView) itemView.findViewById(R.id.bg_preview);
            selectedMark = itemView.findViewById(R.id.background_mark_selected);
        }

        public void setPreviewResource(int resId) {
            preview.setImageResource(resId);
        }

        public void setMarkVisible(boolean visible) {
            if (visible)
                selectedMark.setVisibility(View.VISIBLE);
            else
                selectedMark.setVisibility(View.GONE);
        }
    }

    public BackgroundAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.selectedIndex = 2;
    }

    public BackgroundHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout parameters, so the
        // RecyclerView's defaults apply.
        View view = LayoutInflater.from(context).inflate(R.layout.background_item, null);

        if (clickListener != null)
            view.setOnClickListener(clickListener);

        return new BackgroundHolder(view);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Every item is rebound, because both the old and the new marked positions change.
        notifyDataSetChanged();
    }

    public void bindHolder(BackgroundHolder holder, int position) {
        holder.setPreviewResource(CollageConfig.backgrounds[position]);
        holder.setMarkVisible(selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return CollageConfig.backgrounds.length;
    }

    /**
     * The cast holds because onCreateViewHolder only creates BackgroundHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BackgroundHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
