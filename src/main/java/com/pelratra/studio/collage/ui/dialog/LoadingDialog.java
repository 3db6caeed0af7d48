/*
 * Builds its view in code: a horizontal row of spinner and text on a coloured background, padded
 * by 16dp. setMessage swaps the text while the dialog shows.
 */
package com.pelratra.studio.collage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelratra.studio.collage.R;

/**
 * A modal progress dialog on the given colour: a spinner and a message, "loading" at first.
 */
public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context, int color) {
        super(context);
        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses don't close it, so the code that shows it must also dismiss it.
        setCancelable(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels, truncated by the cast; at density 2.0 that is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(color);

        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(R.string.loading);
        layout.addView(messageView);

        setContentView(layout);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
