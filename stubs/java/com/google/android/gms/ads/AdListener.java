// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: only the member this app
// overrides (onAdClosed). Nothing calls it here, since no ad is ever shown.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
