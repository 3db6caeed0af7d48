// Stand-in for the ad network's full-screen ad (com.google.android.gms.ads.InterstitialAd): serves
// no ad and shows nothing; show() only counts.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** How many times show() was called in this process. */
    public static int shownCount;

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shownCount++;
    }
}
