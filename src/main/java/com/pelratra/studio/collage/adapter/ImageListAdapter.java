/*
 * Builds one row per Image in the adapter's items, showing a square thumbnail loaded by Glide and
 * a remove button tagged with its row position.
 */
package com.pelratra.studio.collage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.picker.adapter.BaseItemAdapter;
import com.pelratra.studio.collage.picker.element.Image;

import java.util.ArrayList;

public class ImageListAdapter extends BaseItemAdapter<Image> {

    /**
     * Edge length in pixels of the square thumbnail Glide decodes.
     */
    private int thumbSize = 150;

    public ImageListAdapter(Context context, ArrayList<Image> arrayList) {
        super(context, arrayList);
    }


    @Override
    public View getView(int position) {
        View view = inflater.inflate(R.layout.listview_capture_item, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.select_image_view);

        // The tag lets the row position be read back from the remove button.
        view.findViewById(R.id.btn_remove_select_item).setTag(position);

        // Caches the source on disk, decodes centre-cropped at thumbSize, and shows the
        // placeholder while loading and the missing-image drawable on failure.
        Glide.with(context).load(items.get(position).path).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(thumbSize, thumbSize)
                .centerCrop().placeholder(R.drawable.image_placeholder)
                .error(R.drawable.img_missing).into(imageView);

        return view;
    }


}
