/*
 * Turns one signed seek bar into a pair of side scales. Negative progress scales the start side
 * and positive progress scales the end side, each as 100 plus the magnitude, in percent.
 * onProgressChanged sends both percents through dispatchRange and shows them as a ratio.
 * setScaleFactor maps a single host factor back onto the bar.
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
import com.pelratra.studio.collage.ui.TextFont;
import com.pelratra.studio.collage.util.EventHub;

public class ResizeFragment extends Fragment implements DoubleSeerBar.OnProgressChangeListener {
    private TextFont resizeText;
    private DoubleSeerBar resizeSeekBar;

    public ResizeFragment() {
        // required empty constructor
    }

    /**
     * For example, progress -25 gives "1.25 : 1.00" and 40.7 gives "1.00 : 1.40", because the int
     * cast drops the fraction before dividing. String.format uses the default locale, so the
     * decimal separator can differ.
     */
    public void updateResizeText(double progress) {
        // show scale factor
        if (resizeText != null && resizeSeekBar != null) {
            float leftFactor = 1, rightFactor = 1;
            if (progress < 0) {
                leftFactor = ((int) (-progress + 100)) / 100f;
            } else if (progress > 0) {
                rightFactor = ((int) (progress + 100)) / 100f;
            }
            resizeText.setText(String.format("%.2f : %.2f", leftFactor, rightFactor));
        }
    }

    /**
     * Factors above 1 go to the negative side: 1.5 gives -50, which shows "1.50 : 1.00". Factors
     * below 1 go to the positive side: 0.5 gives 1/0.5*100-100 = 100, which shows "1.00 : 2.00".
     * Needs resizeSeekBar to be set.
     */
    public void setScaleFactor(float factor) {
        if (factor == 1) {
            resizeSeekBar.setProgress(0);
        } else if (factor > 1) {
            resizeSeekBar.setProgress(-(factor * 100 - 100));
        } else {
            resizeSeekBar.setProgress(1f / factor * 100 - 100);
        }
        // The text is based on the value the bar reports after setProgress, not on the computed
        // argument.
        updateResizeText(resizeSeekBar.getProgress());
    }

    @Override
    public void onProgressChanged(DoubleSeerBar seekBar, double progress) {
        // Only one side moves away from 100. For example, -30.5 gives start 130 and end 100, the
        // same truncation as the text.
        int startPercent = 100, endPercent = 100;
        if (progress < 0) {
            startPercent = ((int) (-progress + 100));
        } else if (progress > 0) {
            endPercent = ((int) (progress + 100));
        }
        updateResizeText(progress);
        EventHub.getInstance().dispatchRange(startPercent, endPercent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View panel = inflater.inflate(R.layout.resize_button_layout, null);
        resizeSeekBar = (DoubleSeerBar) panel.findViewById(R.id.seek_bar_resize);
        resizeSeekBar.setOnSeekBarChangeListener(this);

        // show resize factor
        resizeText = (TextFont) panel.findViewById(R.id.resize_view_tv);

        if (getContext() instanceof Host) {
            setScaleFactor(((Host) getContext()).getScale());
        }

        return panel;
    }
}
