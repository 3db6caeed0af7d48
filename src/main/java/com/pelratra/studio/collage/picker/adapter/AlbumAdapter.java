/*
 * Renders one album tile per call for the album picker. Each tile shows the album name, a cover
 * that Glide loads at 200 by 200 with center crop, and a selected state read from the item's own
 * flag.
 */
package com.pelratra.studio.collage.picker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.picker.element.Album;

import java.util.ArrayList;

public class AlbumAdapter extends BaseItemAdapter<Album> {
	public AlbumAdapter(Context context, ArrayList<Album> albumItems) {
		super(context, albumItems);
	}

	@Override
	public View getView(int position) {
		// A fresh view is inflated on every call, so the selected state only has to be set when
		// true and never cleared.
		View view = inflater.inflate(R.layout.grid_view_item_album_select, null);
		AlbumViewHolder holder = new AlbumViewHolder();

		holder.imageView = (ImageView) view.findViewById(R.id.album_imageview);
		holder.titleView = (TextView) view.findViewById(R.id.text_view_album_name);
		holder.titleView.setText(items.get(position).name);
		// The position tag lets a click handler on this view find the album it belongs to.
		view.findViewById(R.id.album_item_view).setTag(position);

		if (isSelected(position)) {
			view.findViewById(R.id.album_item_view).setSelected(true);
		}

		Glide.with(context).load(items.get(position).cover).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(200, 200).centerCrop().placeholder(R.drawable.image_placeholder).centerCrop()
		.into(holder.imageView);

		return view;
	}

	@Override
	public boolean isSelected(int position) {
		return getItem(position).selected;
	}

	private static class AlbumViewHolder {
		public ImageView imageView;
		public TextView titleView;
	}
}
