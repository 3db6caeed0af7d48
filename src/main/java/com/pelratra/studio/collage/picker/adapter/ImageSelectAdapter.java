/*
 * Grid adapter for the image picker that reuses item views through a holder kept in each view's
 * tag. Each tile is sized to imageSize and loaded by Glide at a fixed thumbnail size. A selected
 * image gets a half-transparent overlay and shows its index.
 */
package com.pelratra.studio.collage.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.ui.TextFont;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter {
	/**
	 * Stays 0 until setImageSize is called, and getView sizes both the image and the overlay from
	 * it, so it must be set before the grid shows items.
	 */
	protected int imageSize;

	protected LayoutInflater inflater;
	protected ArrayList<Image> images;
	protected Context context;
	/**
	 * Glide decodes at this size whatever imageSize is, so a larger tile is drawn from a 150-pixel
	 * bitmap.
	 */
	private int thumbnailSize;

	public ImageSelectAdapter(Context context, ArrayList<Image> images) {
		this.images = images;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.thumbnailSize = 150;
	}

	public Image getImage(int position) {
		return images.get(position);
	}

	public void clear() {
		images = null;
		context = null;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_view_item_image_select, null);
			holder = new ImageViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_imageview);
			holder.alphaView = convertView.findViewById(R.id.view_alpha);
			holder.numberView = (TextFont) convertView.findViewById(R.id.item_number_oder);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		holder.imageView.getLayoutParams().width = imageSize;
		holder.imageView.getLayoutParams().height = imageSize;

		holder.alphaView.getLayoutParams().width = imageSize;
		holder.alphaView.getLayoutParams().height = imageSize;

		convertView.setTag(holder);
		// Both branches set the overlay alpha and the number's visibility, because a recycled view
		// still shows the state of the item it held before.
		if (images.get(position).selected) {
			holder.alphaView.setAlpha(0.5f);
			holder.numberView.setText("" + images.get(position).index);
			holder.numberView.setVisibility(View.VISIBLE);
		} else {
			holder.alphaView.setAlpha(0f);
			holder.numberView.setVisibility(View.GONE);
		}

		Glide.with(context).load(images.get(position).path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.override(thumbnailSize, thumbnailSize).centerCrop().placeholder(R.drawable.image_placeholder)
		.error(R.drawable.img_missing).into(holder.imageView);


		return convertView;
	}

	private static class ImageViewHolder {
		public ImageView imageView;
		public TextFont numberView;
		public View alphaView;
	}
}
