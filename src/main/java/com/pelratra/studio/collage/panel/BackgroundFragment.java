/*
 * Builds the background panel: a horizontal list of background choices above two option layouts, a
 * blur seek bar and a color picker, with only one of the two visible at a time. Tapping item 0
 * opens album selection, item 1 shows the color picker and sends the first color as event 4101,
 * and any other item shows the blur bar and sends its index as event 4102. Moving the blur bar
 * sends event 4105. The host context supplies the starting mode, blur value and color. An EventHub
 * listener, registered at the end of onCreateView and removed in onDestroyView, reacts to events
 * 4103 and 4104.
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
import com.pelratra.studio.collage.menu.adapter.BackgroundAdapter;
import com.pelratra.studio.collage.menu.adapter.ColorPicker;
import com.pelratra.studio.collage.ui.DoubleSeerBar;
import com.pelratra.studio.collage.util.EventHub;
import com.pelratra.studio.collage.util.Navigator;

import java.util.HashMap;

/**
 * Passed to BackgroundAdapter as the click listener, and onClick turns the clicked view back into
 * its list position; also listens to the blur bar.
 */
public class BackgroundFragment extends Fragment implements View.OnClickListener, DoubleSeerBar.OnProgressChangeListener {
    private BackgroundAdapter backgroundAdapter;
    /**
     * This layout and colorPickerLayout are always toggled together, so exactly one of them is
     * visible after any mode change.
     */
    private View blurSeerBarLayout;
    private RecyclerView backgroundList;

    private View colorPickerLayout;
    private DoubleSeerBar blurSeekBar;
    private ColorPicker colorPicker;

    public BackgroundFragment() {
        // required empty constructor
    }

    /**
     * Sets the blur bar from the host's getSampleSize() value. Does nothing before the view is
     * created or when the context is not a Host.
     */
    public void syncBlurProgress() {
        // Both fields are null until onCreateView runs, and the instanceof test is false when
        // there is no context, so early calls do nothing.
        if(blurSeekBar != null && getContext() instanceof Host) {
            blurSeekBar.setProgress(((Host) getContext()).getSampleSize());
        }
    }

    /**
     * Mode 1 shows the color picker; any other value shows the blur bar. Fields are used without
     * null checks, so this must run only after onCreateView.
     */
    public void setPanelMode(int mode) {
        colorPickerLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        blurSeerBarLayout.setVisibility(mode != 1 ? View.VISIBLE : View.GONE);
        backgroundAdapter.setSelectedIndex(mode);
        // Unlike a click on item 1, this restores the host's current color instead of resetting to
        // the first palette entry.
        if(mode == 1) refreshColorPicker();
    }

    EventHub.Listener eventListener = new EventHub.Listener() {
        @Override
        public void onEvent(int id, HashMap<Integer, Integer> args) {
            switch (id) {
                // Resets to mode 0, which shows the blur bar and highlights the first item.
                case 4103:
                    setPanelMode(0);
                    break;
                case 4104:
                    syncBlurProgress();
                    break;
            }
        }
    };

    // blur seek bar moved
    @Override
    public void onProgressChanged(DoubleSeerBar seekBar, double progress) {
        // The cast truncates toward zero, so 12.9 is sent as 12.
        EventHub.getInstance().dispatchWithValue(4105, (int) progress);
    }

    public void refreshColorPicker() {
        if(colorPicker != null && getContext() instanceof Host) {
            colorPicker.setColor(((Host) getContext()).getBgColor());
        }
    }

    @Override
    public void onClick(View v) {
        int index = backgroundList.getChildLayoutPosition(v);

        // Tapping the color item again while the picker is open keeps the user's chosen color
        // instead of resetting it.
        if(colorPickerLayout.getVisibility() == View.VISIBLE && index == 1) {
            // color picker is already shown
        } else if(index == 0) {
            // Album Select Mode
            Navigator.openAlbumSelectForResult(getContext(), 1, 1002);
        } else {
            // For example, tapping position 3 hides the picker, shows the blur bar, highlights 3
            // and sends 4102 with 3.
            colorPickerLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
            blurSeerBarLayout.setVisibility(index != 1 ? View.VISIBLE : View.GONE);
            backgroundAdapter.setSelectedIndex(index);

            if(index == 1) {
                // color background, starting with the first color
                colorPicker.setColor(ColorPicker.colors[0]);
                // The picker and the event both start at colors[0], so the view and the listeners
                // agree.
                EventHub.getInstance().dispatchWithValue(4101, ColorPicker.colors[0]);
            } else {
                // background at the selected index
                EventHub.getInstance().dispatchWithValue(4102, index);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View panel = inflater.inflate(R.layout.background_button_layout, null);
        // select a background
        backgroundList = ((RecyclerView) panel.findViewById(R.id.background_list));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundList.setLayoutManager(layoutManager);

        // layouts to show or hide
        blurSeerBarLayout = panel.findViewById(R.id.blur_seer_bar_layout);
        colorPickerLayout = panel.findViewById(R.id.color_picker_layout);

        // blur
        blurSeekBar = (DoubleSeerBar) panel.findViewById(R.id.seek_bar_blur);
        blurSeekBar.setOnSeekBarChangeListener(this);

        // show background texture
        backgroundAdapter = new BackgroundAdapter(getContext(), this);
        backgroundList.setAdapter(backgroundAdapter);

        // color picker
        colorPicker = new ColorPicker(getContext(), panel);

        // Mode comes from the host's getBgIndex() value. It is applied before the listener is
        // added, so no event can interleave with setup.
        if(getContext() instanceof Host) {
            // This must come after the layouts and adapter are assigned above, because
            // setPanelMode uses them.
            setPanelMode(((Host) getContext()).getBgIndex());
        }

        // sync blur seek bar
        syncBlurProgress();

        EventHub.getInstance().addListener(eventListener);

        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops 4103 and 4104 from reaching views that no longer exist.
        EventHub.getInstance().removeListener(eventListener);
    }
}
