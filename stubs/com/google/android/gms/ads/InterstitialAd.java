// Stand-in for the ad network's full-screen ad (com.google.android.gms.ads.InterstitialAd): serves
// no ad and shows nothing; show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Loads at once, takes no AdRequest and never fails, unlike the library's InterstitialAd.
     */
    public void loadAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
