// Stand-in for Google Mobile Ads (play-services-ads) LoadAdError, under the name the app calls; it is not the library.
// The stand-in never fails to load, so nothing creates one.
package com.google.android.gms.ads;

public class o extends a_2 {
    public o(String message) {
        super(message);
    }
}
