/*
 * Builds one row per call for the list of chosen images. Each row has a 150-pixel Glide thumbnail
 * and a remove button.
 */
package com.pelratra.studio.collage.picker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.picker.element.Image;

import java.util.ArrayList;

public class SelectedImageAdapter extends BaseItemAdapter<Image> {
	private int thumbSize = 150;
	public SelectedImageAdapter(Context context, ArrayList<Image> items) {
		super(context, items);
	}

	@Override
	public View getView(int position) {
		View view = inflater.inflate(R.layout.listview_selected_item, null);
		ImageView selectedImageView = (ImageView) view.findViewById(R.id.select_image_view);
		// The remove button carries the Image object itself, not its position, so a click handler
		// still gets the right item after earlier rows were removed.
		view.findViewById(R.id.btn_remove_select_item).setTag(getItem(position));

		Glide.with(context).load(items.get(position).path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(thumbSize, thumbSize).centerCrop()
				.placeholder(R.drawable.image_placeholder).error(R.drawable.img_missing).into(selectedImageView);

		return view;
	}
}
