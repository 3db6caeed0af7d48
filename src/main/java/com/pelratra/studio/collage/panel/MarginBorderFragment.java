/*
 * Shows the margin and border seek bars and sends their values as events 4099 and 4100, each cast
 * to int. When the host is locked, the margin bar and its label are hidden and the margin value is
 * not loaded. Without a host, both bars keep their layout defaults.
 */
package com.pelratra.studio.collage.panel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.menu.CollageSubMenu.Host;
import com.pelratra.studio.collage.ui.DoubleSeerBar;
import com.pelratra.studio.collage.util.EventHub;

public class MarginBorderFragment extends Fragment implements DoubleSeerBar.OnProgressChangeListener {
    private DoubleSeerBar marginSeekBar, borderSeekBar;

    public MarginBorderFragment() {
        // required empty constructor
    }

    // listen to margin or border
    @Override
    public void onProgressChanged(DoubleSeerBar seekBar, double progress) {
        // Bars are matched by view id, and any bar that is not the margin bar counts as border.
        // The fields must already be set, so this runs only after onCreateView.
        if (seekBar.getId() == marginSeekBar.getId()) {
            // Truncates toward zero; a progress of 7.8 is sent as 7.
            EventHub.getInstance().dispatchWithValue(4099, (int) progress);
        } else {
            EventHub.getInstance().dispatchWithValue(4100, (int) progress);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View panel = inflater.inflate(R.layout.margin_border_button_layout, null);
        marginSeekBar = (DoubleSeerBar) panel.findViewById(R.id.seek_bar_margin);
        borderSeekBar = (DoubleSeerBar) panel.findViewById(R.id.seek_bar_border);

        // The hidden margin bar still gets a listener below, but it cannot be dragged while gone.
        if (getContext() instanceof Host) {
            // if the host is locked, hide margin seek bar and its label
            if (((Host) getContext()).isLocked()) {
                marginSeekBar.setVisibility(View.GONE);
                panel.findViewById(R.id.label_seek_bar_margin).setVisibility(View.GONE);
            } else {
                marginSeekBar.setProgress(((Host) getContext()).getSpacing());
            }

            borderSeekBar.setProgress(((Host) getContext()).getBorderWidth());
        }

        // Listeners are attached only after loading, so the setProgress calls above run with no
        // listener set.
        borderSeekBar.setOnSeekBarChangeListener(this);
        marginSeekBar.setOnSeekBarChangeListener(this);

        return panel;
    }
}
