/*
 * Static helpers that send info and debug messages to the Android log under the same tag, so one
 * filter shows them all.
 */
package com.pelratra.studio.collage.util;

import android.util.Log;

/**
 * Writes the app's log lines under one tag.
 */
public class Logger {
    private static final String TAG = "PhotoCollage";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
