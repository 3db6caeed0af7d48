/*
 * Gives every screen its window background and status bar colour from two overridable getters. The
 * dialog colour falls back to the background one, so a screen that overrides only
 * getBackgroundColor changes both.
 */
package com.pelratra.studio.collage.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's screens: paints the window with getBackgroundColor() and the status bar
 * with getThemeColor(), both of which screens override.
 */
public class BaseActivity extends FragmentActivity {

    public int getBackgroundColor() {
        return 0xff252525;
    }

    public int getThemeColor() {
        return 0xff1e1e1e;
    }

    /**
     * The colour LoadingDialog is built with.
     */
    public int getDialogTheme() {
        return getBackgroundColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The getters run inside a subclass's super.onCreate call, so an override must not read
        // state that the subclass sets later in its own onCreate.
        getWindow().setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
        getWindow().setStatusBarColor(getThemeColor());
    }
}
