/*
 * Shows stickers by resource name. setStickerNames replaces the list and rebinds it. Each bind
 * turns a name into a drawable id through CollageUtils.getDrawableId and stores the name as the
 * image's tag. The list starts empty, so nothing shows until names are set.
 */
package com.pelratra.studio.collage.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.util.CollageUtils;

public class StickerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the caller's array as given; the count and each bind read it directly.
     */
    private String[] stickerNames;

    public class StickerHolder extends RecyclerView.ViewHolder {

        ImageView preview;

        public StickerHolder(View itemView) {
            super(itemView);

            preview = (ImageView) itemView.findViewById(R.id.sticker_preview);
        }

        public void setSticker(String name) {
            preview.setImageResource(CollageUtils.getDrawableId(context, name));
            // The name is kept as the view's tag, so code holding the image view can read which
            // sticker it shows.
            preview.setTag(name);
        }
    }

    public StickerAdapter(Context context) {
        this.context = context;
        this.stickerNames = new String[0];
    }

    public StickerHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout parameters. No click listener
        // is set here.
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, null);

        return new StickerHolder(view);
    }

    public void bindHolder(StickerHolder holder, int position) {
        holder.setSticker(stickerNames[position]);
    }

    /**
     * A null array would make getItemCount throw, so pass an empty array to clear the list.
     */
    public void setStickerNames(String[] names) {
        stickerNames = names;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickerNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StickerHolder instances.
        bindHolder((StickerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
