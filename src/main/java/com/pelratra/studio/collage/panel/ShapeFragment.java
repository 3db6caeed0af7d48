/*
 * Builds the layout-shape picker as a horizontal RecyclerView created in code, with no XML layout.
 * Tapping an item selects it and sends the adapter's selected index as event 4097. The listener
 * keeps the selection in step with event 4096 when that event carries key 8193. It is registered
 * at the start of onCreateView and removed in onDestroyView. The initial selection comes from the
 * host's getLayout() value.
 */
package com.pelratra.studio.collage.panel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelratra.studio.collage.menu.CollageSubMenu.Host;
import com.pelratra.studio.collage.menu.adapter.LayoutAdapter;
import com.pelratra.studio.collage.util.EventHub;

import java.util.HashMap;

/**
 * Horizontal list of layout shapes. Kept in step with shape events and the host's getLayout()
 * value.
 */
public class ShapeFragment extends Fragment implements View.OnClickListener {
    private RecyclerView shapeList;
    private LayoutAdapter shapeAdapter;
    private LinearLayoutManager layoutManager;

    public ShapeFragment() {
        // required empty constructor
    }

    /**
     * scroll to certain position
     */
    private void scrollToShape(int shapeIndex) {
        // Does nothing if the index is already selected, so an event echoing the current shape
        // causes no scroll. The adapter and layoutManager must already be assigned.
        if (shapeIndex != shapeAdapter.getSelectedIndex()) {
            shapeAdapter.setSelectedIndex(shapeIndex);
            layoutManager.scrollToPosition(shapeIndex);
        }
    }

    // listen events
    EventHub.Listener eventListener = new EventHub.Listener() {
        @Override
        public void onEvent(int id, HashMap<Integer, Integer> args) {
            switch (id) {
                case 4096:
                    // if has shape argument ,scroll to certain position
                    if (args.get(8193) != null) {
                        scrollToShape(args.get(8193));
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The event carries the index the adapter reports back, not the raw position.
        shapeAdapter.setSelectedIndex(shapeList.getChildLayoutPosition(v));
        EventHub.getInstance().dispatchWithValue(4097, shapeAdapter.getSelectedIndex());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // register event listener
        EventHub.getInstance().addListener(eventListener);

        // horizontal list of layouts
        shapeList = new RecyclerView(getContext());
        // Kept as a field because scrollToShape scrolls through it.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeList.setLayoutManager(layoutManager);

        shapeAdapter = new LayoutAdapter(getContext(), this);
        shapeList.setAdapter(shapeAdapter);

        if (getContext() instanceof Host) {
            scrollToShape(((Host) getContext()).getLayout());
        }

        return shapeList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so each created view adds the listener once
        // and removes it once.
        EventHub.getInstance().removeListener(eventListener);
    }
}
