/*
 * Links a row of eight color swatches to the background color: seven fixed colors and a last
 * swatch that opens a ColorPickerView dialog. Clicking a fixed swatch highlights it and dispatches
 * EventHub event 4101 with the color. Clicking the last swatch opens the dialog, seeded with the
 * current color. The dialog's pick returns through onColorPicked, is highlighted on the last
 * swatch and is dispatched the same way. setColor only updates the highlight and dispatches
 * nothing.
 */
package com.pelratra.studio.collage.menu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.ui.picker.ColorPickerView;
import com.pelratra.studio.collage.ui.picker.ColorPickerView.ColorPickerListener;
import com.pelratra.studio.collage.util.EventHub;

public class ColorPicker implements View.OnClickListener, ColorPickerListener{

    private ImageView[] colorPickerSwatches;
    private Context context;
    /**
     * Starts as a resource color and changes with dialog picks, fixed-swatch clicks and unmatched
     * setColor values.
     */
    public int selectedColor;

    /**
     * Indexed like the first seven swatches; index colors.length, which is 7, is the manual
     * swatch.
     */
    public static final int[] colors = {
            0xffffffff, 0xff000000, 0xffff0000,
            0xffff6a00, 0xffffd800, 0xffb6ff00,
            0xff4cff00
    };

    private ColorPickerView pickerView;

    
    public ColorPicker(Context ctx, View view) {
        context = ctx;

        pickerView = new ColorPickerView(context, this);

        initSwatches(view);
    }

    private void initSwatches(View view) {
        // Read from resources, not from colors[0].
        selectedColor = context.getResources().getColor(R.color.color_picker_01);

        // Each of the eight ids must exist in the given view, or the listener loop below fails on
        // a null entry.
        colorPickerSwatches = new ImageView[8];
        colorPickerSwatches[0] = (ImageView) view.findViewById(R.id.color_picker_01);
        colorPickerSwatches[1] = (ImageView) view.findViewById(R.id.color_picker_02);
        colorPickerSwatches[2] = (ImageView) view.findViewById(R.id.color_picker_03);
        colorPickerSwatches[3] = (ImageView) view.findViewById(R.id.color_picker_04);
        colorPickerSwatches[4] = (ImageView) view.findViewById(R.id.color_picker_05);
        colorPickerSwatches[5] = (ImageView) view.findViewById(R.id.color_picker_06);
        colorPickerSwatches[6] = (ImageView) view.findViewById(R.id.color_picker_07);
        colorPickerSwatches[7] = (ImageView) view.findViewById(R.id.color_picker_manual); 

        for (ImageView swatch : colorPickerSwatches) {
            swatch.setOnClickListener(this);
        }
    }

    /**
     * Clears every swatch's image before marking one, so at most one swatch is marked. index must
     * be in the range 0 to 7.
     */
    private void highlightSwatch(int index) {
        for (ImageView swatch : colorPickerSwatches) {
            swatch.setImageBitmap(null);
        }
        colorPickerSwatches[index].setImageResource(R.drawable.color_picker_selected_mark);
    }

    private void onSwatchPicked(int index) {
        // Index 7 equals colors.length and is the manual swatch; indexes 0 to 6 are fixed colors.
        if (index != colors.length) {
            highlightSwatch(index);
            selectedColor = colors[index];
            notifyColorChanged(selectedColor);
        } else {
            if (pickerView != null) {
                pickerView.openDialog(selectedColor);
            }
        }
    }

    private void notifyColorChanged(int newColor) {
        // background color change event
        EventHub.getInstance().dispatchWithValue(4101, newColor);
    }

    /**
     * A color equal to a fixed entry highlights that swatch and returns at once, leaving
     * selectedColor as it was. Any other color is stored and shown on the manual swatch.
     */
    public void setColor(int color) {
        for (int i = 0; i < colors.length; ++i) {
            if (color == colors[i]) {
                highlightSwatch(i);

                return;
            }
        }
        selectedColor = color;
        highlightSwatch(colors.length);
    }

    @Override
    public void onColorPicked(int newColor) {
        highlightSwatch(colors.length);
        selectedColor = newColor;

        notifyColorChanged(newColor);
    }

    @Override
    public void onClick(View v) {
        // Matches by view id, so clicks from views that are not swatches do nothing.
        for (int i = 0; i < colorPickerSwatches.length; ++i) {
            if (v.getId() == colorPickerSwatches[i].getId()) {
                onSwatchPicked(i);
                break;
            }
        }
    }
}
