// Stand-in for Google Mobile Ads (play-services-ads) OnUserEarnedRewardListener, under the name the app calls;
// it is not the library.
package com.google.android.gms.ads;

public interface s {
    void a(com.google.android.gms.ads.j0.a_2 rewardItem);
}
