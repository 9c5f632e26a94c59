// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: only the members this app
// calls (AdRequest.Builder and its build()). It carries nothing, since no ad is ever requested here.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
