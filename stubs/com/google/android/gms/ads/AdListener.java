// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: the events that
// InterstitialAd reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
