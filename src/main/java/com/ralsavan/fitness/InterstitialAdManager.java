package com.ralsavan.fitness;

import android.app.Activity;

import com.koonat.workout.R;

/**
 * Tells a screen whether it should build an interstitial ad: only when an ad unit is configured in
 * R.string.InterstitialAds.
 */
public final class InterstitialAdManager {
    private final Activity activity;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    public boolean shouldShowAd() {
        return !activity.getString(R.string.InterstitialAds).isEmpty();
    }
}
