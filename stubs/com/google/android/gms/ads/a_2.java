// Stand-in for Google Mobile Ads (play-services-ads) AdError, under the name the app calls; it is not the library.
package com.google.android.gms.ads;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** The error message. */
    public String c() {
        return message;
    }
}
