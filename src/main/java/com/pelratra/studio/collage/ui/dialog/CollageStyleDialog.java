/*
 * Shows a two-item list and maps the tapped row to a style code for the listener. The codes are
 * the ones Navigator passes as collage mode.
 */
package com.pelratra.studio.collage.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelratra.studio.collage.R;

/**
 * Asks for the collage style: grid (1003) or free (1004). The pick goes to the listener.
 */
public class CollageStyleDialog {

    public interface CountListener {
        void onStyleSelected(int mode);
    }

    private Context context;
    private CountListener listener;

    public CollageStyleDialog(Context context, CountListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // Row order matters: index 0 must stay the grid entry, because onClick maps 0 to 1003 and
        // any other row to 1004.
        String[] styles = {
                context.getString(R.string.collage_style_grid),
                context.getString(R.string.collage_style_free)
        };
        new AlertDialog.Builder(context)
                .setItems(styles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an item also closes the list dialog. The listener given to the
                        // constructor must be non-null, or this call throws.
                        listener.onStyleSelected(which == 0 ? 1003 : 1004);
                    }
                })
                .show();
    }
}
