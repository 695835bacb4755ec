// Stand-in for Google Mobile Ads (play-services-ads) RewardItem, under the name the app calls; it is not the library.
package com.google.android.gms.ads.j0;

public class a_2 {
    private final int amount;
    private final String type;

    public a_2(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }
}
