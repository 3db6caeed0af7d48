// Stand-in for the ad network's banner listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

/**
 * Declares only onAdLoaded; the library's AdListener also has failure, open and close callbacks.
 */
public abstract class AdListener {

    /** Called when the banner has loaded its ad. */
    public void onAdLoaded() {
    }
}
