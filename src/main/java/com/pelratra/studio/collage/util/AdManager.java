/*
 * A lazily made singleton. Every banner request also makes sure the single interstitial exists and
 * is loading, and showInterstitial shows it only once it has loaded.
 */
package com.pelratra.studio.collage.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;

/**
 * Makes the banner views and holds the interstitial ad.
 */
public class AdManager {
    private static AdManager instance;

    private InterstitialAd interstitialAd;

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * A banner of widthDp x heightDp for a FrameLayout container, already loading its ad.
     */
    public AdView createBannerAd(Activity activity, int widthDp, int heightDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        AdView adView = new AdView(activity);
        // Converted from dp with the screen density; at density 3, a 320 x 50 dp banner is 960 x
        // 150 px.
        adView.setLayoutParams(new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        adView.loadAd();
        loadInterstitial(activity);
        return adView;
    }

    /**
     * A banner as high as its container, heightDp being the container's height.
     */
    public AdView createBannerAdByHeight(Activity activity, int widthDp, int heightDp) {
        // Same as createBannerAd: the given size is used as it is.
        return createBannerAd(activity, widthDp, heightDp);
    }

    /**
     * The interstitial is made and loaded with the first banner.
     */
    private void loadInterstitial(Activity activity) {
        // Only the first banner call creates and loads the interstitial; later calls leave it as
        // it is.
        if (interstitialAd == null) {
            // Built with the application context, so the singleton holding it keeps no activity
            // alive.
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.loadAd();
        }
    }

    /**
     * Shows the interstitial when one has loaded; nothing otherwise.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
