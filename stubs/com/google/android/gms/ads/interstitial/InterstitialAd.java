// Stand-in for Google Mobile Ads (play-services-ads) InterstitialAd; it is not the library.
// There are no ads: showing one shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public class InterstitialAd {

    public void show(Activity activity) {
    }
}
