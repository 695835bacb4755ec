// Stand-in for Google Mobile Ads (play-services-ads) InterstitialAdLoadCallback; it is not the library.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }
}
