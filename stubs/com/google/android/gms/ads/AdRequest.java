// Stand-in for Google Mobile Ads (play-services-ads) AdRequest; it is not the library.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
