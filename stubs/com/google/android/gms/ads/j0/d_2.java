// Stand-in for Google Mobile Ads (play-services-ads) RewardedAdLoadCallback, under the name the app calls;
// it is not the library.
package com.google.android.gms.ads.j0;

import com.google.android.gms.ads.o;

public abstract class d_2 {
    /** The ad failed to load. */
    public void a(o loadAdError) {
    }

    /** The ad was loaded. */
    public void b(b_2 rewardedAd) {
    }
}
