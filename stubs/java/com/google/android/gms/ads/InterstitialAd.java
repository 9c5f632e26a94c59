// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: only the members this
// app calls. No ad is ever loaded here: isLoaded() is always false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing: this stand-in has no ad service.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Kept for the call only: with no ad ever shown, the listener is never called.
     */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, since no ad is ever loaded.
     */
    public void show() {
    }
}
