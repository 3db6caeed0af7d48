/*
 * Shows a horizontal list of frames and tracks the chosen one. Tapping an item highlights it and
 * sends its position as event 4107. The initial highlight comes from the host's getFrame() value.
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

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.menu.CollageSubMenu.Host;
import com.pelratra.studio.collage.menu.adapter.FrameAdapter;
import com.pelratra.studio.collage.util.EventHub;

public class FrameFragment extends Fragment implements View.OnClickListener {
    private FrameAdapter frameAdapter;
    private RecyclerView frameList;

    public FrameFragment() {
        // required empty constructor
    }

    /**
     * frameAdapter is assigned in onCreateView, so this cannot be called before the view exists.
     */
    public void selectFrame(int frameIndex) {
        frameAdapter.setSelectedIndex(frameIndex);
    }

    @Override
    public void onClick(View v) {
        // The click listener is handed to the adapter, so v is an item view and this gives its
        // list position.
        int index = frameList.getChildLayoutPosition(v);
        frameAdapter.setSelectedIndex(index);
        // The highlight is set before the event is sent, so the list already shows the new frame
        // when listeners run.
        EventHub.getInstance().dispatchWithValue(4107, index);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView is found in the inflated layout, unlike ShapeFragment, which builds its
        // list in code.
        View panel = inflater.inflate(R.layout.frame_button_layout, null);
        frameList = (RecyclerView) panel.findViewById(R.id.frame_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(layoutManager);

        frameAdapter = new FrameAdapter(getContext(), this);
        frameList.setAdapter(frameAdapter);

        if(getContext() instanceof Host) {
            // Initial frame comes from the host's getFrame() value.
            selectFrame(((Host) getContext()).getFrame());
        }

        return panel;
    }
}
