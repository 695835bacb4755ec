// Stand-in for Google Mobile Ads (play-services-ads) FullScreenContentCallback, under the name the app calls;
// it is not the library.
package com.google.android.gms.ads;

public abstract class m {
    /** The ad was dismissed. */
    public void a() {
    }

    /** The ad could not be shown. */
    public void b(a_2 adError) {
    }

    /** The ad was shown. */
    public void c() {
    }
}
