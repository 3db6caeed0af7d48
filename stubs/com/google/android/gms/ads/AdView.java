// Stand-in for the ad network's banner view (com.google.android.gms.ads.AdView): a plain
// label "Ad"; no ad network is contacted and no real ad is served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This is a TextView here, while the library's AdView is a ViewGroup that holds the ad it serves.
 */
public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the label, then tells the listener set by then, on the main looper, that the ad has loaded. */
    public void loadAd() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
