/*
 * Starts a load through b_2.a with an AdRequest as soon as it is constructed, and keeps the
 * delivered object in the volatile rewardedAd field. showRewardedAd works on the UI thread: with a
 * stored object it calls c on it with a listener that opens AddCustomer for result. Without one it
 * queues three tasks on a single-thread executor that show a wait dialog and start a new load,
 * spin until the field is set, then call showRewardedAd again. A 15-second check hides the dialog
 * with a toast if it is still showing.
 */
package com.dalrivio.taqseedFree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.j0.b_2;
import com.google.android.gms.ads.j0.d_2;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.o;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.s;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RewardedAdManager {


    /**
     * Written by the load callback and read by the spinning executor thread; volatile makes the
     * write visible to that loop.
     */
    public volatile b_2 rewardedAd;
    Activity activity;
    Context context;

    public RewardedAdManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        loadRewardedAd();

    }




    public void loadRewardedAd() {

        // Each load also calls MobileAds.initialize; its completion listener does nothing and the
        // load below does not wait for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
            }
        });


        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        d_2 adLoadCallback = new d_2() {
            @Override
            public void b(b_2 ad) {
                Log.d("MyRewardedAd", "onAdLoaded");
                rewardedAd = ad;
                // Clearing the field in a() makes the next showRewardedAd find null and load
                // again; c() only shows a toast from the string resources.
                ad.b(new m() {
                    @Override
                    public void a() {

                        rewardedAd = null;
                    }

                    @Override
                    public void b(a_2 adError) {

                    }


                    @Override
                    public void c() {


                        Toast.makeText(context, activity.getText(R.string.viewing_the_advertisement_to_be_able_new_customer), Toast.LENGTH_LONG).show();

                    }
                });

            }

            @Override
            public void a(o loadAdError) {
                Log.d("onAdFailedToLoad", loadAdError.c());
                // A failed load leaves rewardedAd null. A wait task already queued in
                // showRewardedAd keeps waiting until a later load sets it or the dialog is hidden.
                rewardedAd = null;
            }

        };
        AdRequest adRequest = new AdRequest.Builder().build();
        b_2.a(context, adUnitId, adRequest, adLoadCallback);
    }

    public void showRewardedAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    rewardedAd.c(activity, new s() {
                        @Override
                        public void a(com.google.android.gms.ads.j0.a_2 rewardItem) {
                            Intent intent = new Intent(activity, AddCustomer.class);
                            intent.putExtra("fromWhere", "MainActivity");
                            activity.startActivityForResult(intent, 7);
                        }
                    });
                } else {
                    // Offline, only a toast is shown and no load is started.
                    if (BaseActivity.isOnline(context, true)) {
                        final ExecutorService executor = Executors.newSingleThreadExecutor();
                        final WaitDialogHelper waitDialogHelper = new WaitDialogHelper(context, activity, executor, 22,
                                0, true);
                        // First task: on the UI thread, show the dialog, start a fresh load and
                        // schedule the 15000 ms check; that check acts only if the dialog is still
                        // showing, so it does nothing once the third task has hidden it.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {


                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        waitDialogHelper.show();
                                        loadRewardedAd();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (waitDialogHelper.getDialog().isShowing()) {
                                                    waitDialogHelper.hide();
                                                    if (executor != null) {
                                                        executor.shutdown();
                                                    }
                                                    Toast.makeText(context, activity.getText(R.string.Please_try_again_are_online_to_view_the_ad), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, 15000);

                                    }
                                });
                            }
                        });
                        // Spins on the executor thread; the next task starts only when this
                        // returns. Hiding the dialog (timeout or cancel) interrupts it.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {

                                // busy-wait until an ad has been loaded
                                while (rewardedAd == null && !Thread.currentThread().isInterrupted()) {

                                }


                            }
                        });
                        // Runs only after the spin ends; it hides the dialog if still up and calls
                        // showRewardedAd again, which now takes the first branch because
                        // rewardedAd is set.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (waitDialogHelper.getDialog().isShowing()) {
                                            waitDialogHelper.hide();

                                        }
                                        showRewardedAd();
                                    }
                                });


                            }
                        });
                        // shutdown only refuses new submissions; the three queued tasks still run
                        // in order and the thread ends after the last.
                        executor.shutdown();

                    } else {
                        Toast.makeText(activity, activity.getText(R.string.Make_sure_you_are_connected_to_the_internet), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }


}
