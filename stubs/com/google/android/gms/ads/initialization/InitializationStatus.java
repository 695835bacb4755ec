// Stand-in for Google Mobile Ads (play-services-ads) InitializationStatus; it is not the library.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
