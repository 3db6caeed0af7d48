/*
 * Holds the list, context and inflater for simple picker adapters. Subclasses override getView and
 * isSelected, whose defaults return null and false.
 */
package com.pelratra.studio.collage.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public class BaseItemAdapter<T> {
	protected LayoutInflater inflater;
	protected ArrayList<T> items;
	protected Context context;

	public BaseItemAdapter(Context context, ArrayList<T> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return items.size();
	}

	public View getView(int position) {
		return null;
	}

	/**
	 * After clear, getCount and getItem throw on the null list, so call it only once the adapter
	 * is no longer used.
	 */
	public void clear() {
		items = null;
		context = null;
	}

	public boolean isSelected(int position) {
		return false;
	}

	public T getItem(int position) {
		return items.get(position);
	}
}
