/*
 * Checks two background rules. ColorPicker marks the swatch of a preset colour and the manual
 * swatch for any other colour, and it stores only a custom colour in selectedColor.
 * BackgroundController refuses colour 0 and moves from a texture to a plain colour once one is
 * set. assertMarked checks that exactly the expected swatch carries a picture.
 */
package com.pelratra.studio.collage.panel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.TestSupport;
import com.pelratra.studio.collage.menu.adapter.ColorPicker;
import com.pelratra.studio.collage.view.BackgroundController;
import com.pelratra.studio.collage.view.CollageView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The background panel's rules: which swatch a colour marks, and the colour 0 that means "bitmap". */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRulesTest {
    /**
     * The seven preset swatches in order, then the manual one.
     */
    private static final int[] SWATCHES = {R.id.color_picker_01, R.id.color_picker_02, R.id.color_picker_03,
            R.id.color_picker_04, R.id.color_picker_05, R.id.color_picker_06, R.id.color_picker_07,
            R.id.color_picker_manual};

    @Test
    public void aPresetColourMarksItsSwatchAnyOtherTheManualOne() {
        View panel = LayoutInflater.from(TestSupport.app()).inflate(R.layout.background_button_layout, null);
        ColorPicker picker = new ColorPicker(TestSupport.app(), panel);
        picker.setColor(0xff123456);
        assertMarked(panel, R.id.color_picker_manual);
        assertEquals(0xff123456, picker.selectedColor);
        // a preset is not stored: the custom dialog still opens with the custom colour
        picker.setColor(ColorPicker.colors[2]);
        assertMarked(panel, R.id.color_picker_03);
        assertEquals(0xff123456, picker.selectedColor);
    }

    @Test
    public void colourZeroIsRejectedAndAColourDropsTheTexture() {
        CollageView2 host = new CollageView2(TestSupport.app());
        host.setSize(90, 90);
        BackgroundController bg = host.getBackground();
        // Index 4 stands for a texture. A valid colour then moves the index to 1, and colour 0
        // afterwards changes neither the colour nor the index.
        bg.setBgIndex(4);
        assertEquals(4, bg.getBgIndex());
        bg.setColor(0xff00ff00);
        bg.setColor(0);
        assertEquals(0xff00ff00, bg.getColor());
        assertEquals(1, bg.getBgIndex());
        Bitmap shot = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        // Drawing into a bitmap the size of the 90x90 view shows the kept colour at its centre.
        bg.draw(new Canvas(shot));
        assertEquals(0xff00ff00, shot.getPixel(45, 45));
    }

    private static void assertMarked(View panel, int marked) {
        // Every swatch is checked, so the marked one must be the only one with a bitmap.
        for (int id : SWATCHES) {
            // the mark is the only picture a swatch gets; cleared swatches hold an empty bitmap drawable
            Drawable mark = ((ImageView) panel.findViewById(id)).getDrawable();
            assertEquals(id == marked, mark instanceof BitmapDrawable && ((BitmapDrawable) mark).getBitmap() != null);
        }
    }
}
