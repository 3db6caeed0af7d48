package com.pelratra.studio.collage.picker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.g_2;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.picker.element.Image;

import java.util.ArrayList;

public class SelectedImageAdapter extends BaseItemAdapter<Image> {
	/**
	 * Same thumbnail size as the image grid.
	 */
	private int thumbSize = 150;
	public SelectedImageAdapter(Context context, ArrayList<Image> items) {
		super(context, items);
	}

	@Override
	public View getView(int position) {
		View view = inflater.inflate(R.layout.listview_selected_item, null);
		ImageView selectedImageView = (ImageView) view.findViewById(R.id.select_image_view);
		// Tagging the remove button with the Image itself lets its handler know which item to
		// drop.
		view.findViewById(R.id.btn_remove_select_item).setTag(getItem(position));

		g_2.b(context).a(items.get(position).path).h().a(b_2.SOURCE).a(thumbSize, thumbSize).a()
				.a(R.drawable.image_placeholder).b(R.drawable.img_missing).a(selectedImageView);

		return view;
	}
}
