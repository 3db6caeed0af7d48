/*
 * Shows the entries of CollageConfig.frames as thumbnails in a RecyclerView. Each item shows its
 * frame preview and shows a mark when its position equals selectedIndex. The one click listener
 * given to the constructor goes on every item view, so that listener decides which frame was
 * tapped. setSelectedIndex rebinds all items so the mark moves.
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

public class FrameAdapter extends RecyclerView.Adapter {

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Marked position. It starts at 2 and is not range-checked, so an index outside the list
     * leaves every mark hidden.
     */
    private int selectedIndex;

    public class FrameHolder extends RecyclerView.ViewHolder {

        ImageView preview;
        View selectedMark;

        public FrameHolder(View itemView) {
            super(itemView);

            preview = (ImageView) itemView.findViewById(R.id.frame_preview);
            selectedMark = itemView.findViewById(R.id.frame_mark_selected);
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

    public FrameAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.selectedIndex = 2;
    }

    public FrameHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout parameters in favour of the
        // RecyclerView defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.frame_item, null);

        if (clickListener != null)
            view.setOnClickListener(clickListener);

        return new FrameHolder(view);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // A full rebind clears the old mark and shows the new one.
        notifyDataSetChanged();
    }

    /**
     * position indexes CollageConfig.frames directly, so it stays below getItemCount.
     */
    public void bindHolder(FrameHolder holder, int position) {
        holder.setPreviewResource(CollageConfig.frames[position]);
        holder.setMarkVisible(selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return CollageConfig.frames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only FrameHolder instances are created, so this cast always holds.
        bindHolder((FrameHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
