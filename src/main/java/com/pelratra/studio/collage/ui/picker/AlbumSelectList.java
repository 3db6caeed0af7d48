/*
 * Builds its children straight from an adapter with no recycling and rebuilds them all on every
 * refresh. It can also clear the selected state of its whole view tree.
 */
package com.pelratra.studio.collage.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelratra.studio.collage.picker.adapter.BaseItemAdapter;

/**
 * A LinearLayout showing one child per item of a BaseItemAdapter. The orientation comes from the
 * layout.
 */
public class AlbumSelectList extends LinearLayout {
    private BaseItemAdapter adapter;

    public AlbumSelectList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseItemAdapter adapter) {
        this.adapter = adapter;
        // Shows the adapter's items at once; refresh must be called again after the adapter's data
        // changes.
        refresh();
    }

    // Rebuilds the children from the adapter.
    public void refresh() {
        // Old children are removed first, so a refresh never leaves duplicates; a null adapter
        // leaves the list empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    public void clearSelection() {
        // Walks every child and its descendants, so nested selected views are cleared too.
        for (int i = 0; i < getChildCount(); i++) {
            unselect(getChildAt(i));
        }
    }

    // setSelected reaches the children only when the view's own state changes, so each view is
    // cleared itself.
    private void unselect(View view) {
        view.setSelected(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unselect(group.getChildAt(i));
            }
        }
    }
}
