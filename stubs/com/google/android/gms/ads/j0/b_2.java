// Stand-in for Google Mobile Ads (play-services-ads) RewardedAd, under the name the app calls; it is not the library.
// No ad is fetched: a load succeeds at once, and showing reports shown, then the reward, then dismissed.
package com.google.android.gms.ads.j0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.s;

public class b_2 {
    private m fullScreenContentCallback;

    /** Loads an ad: the callback gets it on the main thread. */
    public static void a(Context context, String adUnitId, AdRequest request, final d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new b_2());
            }
        });
    }

    /** Sets the full-screen content callback. */
    public void b(m callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad: shown, then the reward is earned, then the ad is dismissed. */
    public void c(Activity activity, s rewardListener) {
        fullScreenContentCallback.c();
        rewardListener.a(new a_2(1, ""));
        fullScreenContentCallback.a();
    }
}
