/*
 * Keeps a start counter and a rated flag in one private SharedPreferences file and uses them to
 * decide when to ask for a rating. init is called once per start and adds one to the counter.
 * showPromptIfNeeded reads both values and shows the dialog from the fifth counted start on. Rate
 * now sets the flag for good and opens the store page; Later sets the counter back to zero, so
 * five more starts pass before the next prompt.
 */
package com.pelratra.studio.collage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelratra.studio.collage.R;

/**
 * Counts the app's starts and, from START_COUNT on, asks whether to rate the app until the user
 * rates it; Later starts the count again.
 */
public class RatePrompt {
    private static final int START_COUNT = 5;
    private static final String PREFS = "rate_prompt";
    private static final String KEY_COUNT = "start_count";
    private static final String KEY_DONE = "done";

    /**
     * Every method goes through this one file name, so the values that init and the dialog buttons
     * write are the ones read here.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Counts one start.
     */
    public static void init(Context context) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(KEY_COUNT, prefs.getInt(KEY_COUNT, 0) + 1).apply();
    }

    public static void showPromptIfNeeded(final Activity activity) {
        final SharedPreferences prefs = getPrefs(activity);
        // Example: after four starts the count is 4 and nothing shows. The fifth init makes it 5
        // and the dialog appears, and it keeps appearing on later calls until a button changes the
        // stored values.
        if (prefs.getBoolean(KEY_DONE, false) || prefs.getInt(KEY_COUNT, 0) < START_COUNT) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_prompt_title)
                .setMessage(R.string.rate_prompt_message)
                .setPositiveButton(R.string.rate_prompt_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the store page is started, and from then on
                        // the first condition returns early whatever the count.
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        // The app's store page, by its package name.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_prompt_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the counter is reset. Leaving the dialog without a button changes
                        // nothing, so the next call shows it again.
                        prefs.edit().putInt(KEY_COUNT, 0).apply();
                    }
                })
                .show();
    }
}
