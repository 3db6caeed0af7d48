/*
 * Maps a double range onto an int SeekBar. A progress p is stored as round(p·STEPS) - minSteps and
 * read back as (int + minSteps) / STEPS. The range comes from layout attributes that are read once
 * in the constructor. The inner SeekBar's change callback becomes this view's own listener call
 * only for moves the user makes.
 */
package com.pelratra.studio.collage.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.pelratra.studio.collage.R;

/**
 * A seek bar over [minProgress, maxProgress] (layout attributes, default 0..100) with a double
 * progress in steps of 1 / STEPS. It wraps a SeekBar whose int progress counts steps from
 * minProgress. The listener only hears moves made by the user, not setProgress.
 */
public class DoubleSeerBar extends FrameLayout {
    /**
     * Ten steps per unit, so progress moves in tenths.
     */
    private static final int STEPS = 10;

    public interface OnProgressChangeListener {
        void onProgressChanged(DoubleSeerBar seekBar, double progress);
    }

    private SeekBar seekBar;
    // minProgress in steps
    private int minSteps;
    private OnProgressChangeListener listener;

    public DoubleSeerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleSeerBar);
        float min = a.getFloat(R.styleable.DoubleSeerBar_minProgress, 0);
        float max = a.getFloat(R.styleable.DoubleSeerBar_maxProgress, 100);
        a.recycle();

        minSteps = Math.round(min * STEPS);
        seekBar = new SeekBar(context);
        // Example with min 1.5 and max 3: minSteps is 15 and the inner max is 30 - 15 = 15, giving
        // positions 1.5, 1.6 … 3.0.
        seekBar.setMax(Math.round(max * STEPS) - minSteps);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onProgressChanged(DoubleSeerBar.this, getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    // Rounded to the nearest step and kept in range; does not call the listener.
    public void setProgress(double progress) {
        // Example with min 1.5: 2.04 becomes round(20.4) = 20, and minus 15 gives 5; getProgress
        // then returns (5 + 15) / 10 = 2.0. Math.round of a double yields a long, hence the cast.
        seekBar.setProgress((int) Math.round(progress * STEPS) - minSteps);
    }

    public double getProgress() {
        // Dividing as a double keeps the tenth, which int division would drop.
        return (double) (seekBar.getProgress() + minSteps) / STEPS;
    }
}
