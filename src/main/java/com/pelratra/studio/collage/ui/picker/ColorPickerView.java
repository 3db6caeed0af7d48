/*
 * Builds a dialog layout in code: a preview strip and three 0..255 bars seeded with the red, green
 * and blue of the given colour. Each bar move repaints the preview from all three bars. OK reads
 * the bars again to build the colour it passes on.
 */
package com.pelratra.studio.collage.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pelratra.studio.collage.R;

/**
 * Opens a dialog to pick any opaque colour with three bars, red, green and blue, over a preview.
 * OK hands the colour to the listener; Cancel drops it.
 */
public class ColorPickerView {

    public interface ColorPickerListener {
        void onColorPicked(int color);
    }

    private Context context;
    private ColorPickerListener listener;

    public ColorPickerView(Context context, ColorPickerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void openDialog(int color) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final View preview = new View(context);
        // Rebuilt from the channels alone, so the preview is opaque whatever alpha the given
        // colour had; for example, 0x80FF0000 previews as opaque red.
        preview.setBackgroundColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        // The strip is three times the 16dp padding high, which is 48dp.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 3));

        final SeekBar[] bars = new SeekBar[3];
        // The starting values, in the same red, green, blue order as the bars.
        int[] values = {Color.red(color), Color.green(color), Color.blue(color)};
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads all three bars, not only the one that moved, so the preview always matches
                // the colour OK would send.
                preview.setBackgroundColor(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(values[i]);
            layout.addView(bars[i]);
        }
        // Set once all three bars exist, since the listener reads them all.
        for (SeekBar bar : bars) {
            // Attaching the listener after setProgress also keeps the seeding from firing it.
            bar.setOnSeekBarChangeListener(barListener);
        }

        // Each openDialog call builds a fresh layout and fresh bars, so no state carries over from
        // an earlier dialog.
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Color.rgb sets alpha to 255, so the listener always gets an opaque
                        // colour.
                        listener.onColorPicked(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
