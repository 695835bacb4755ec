/*
 * Starts two background jobs in order on one worker thread when constructed. The first loads the
 * late-customer count; the second applies the saved language and posts the late-payment
 * notification to the main thread. Because the single-thread executor runs tasks in submission
 * order, LateCustomerNotifier reads BaseActivity.lateCount only after loadLateCount has returned.
 */
package com.dalrivio.taqseedFree.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dalrivio.taqseedFree.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartupTasks {

    public Context context;
    public ExecutorService executor;

    public StartupTasks(Context context) {

        this.context = context;
        try {
            // A single thread keeps the two tasks sequential; with more threads the notifier could
            // read the count before it is loaded.
            executor = Executors.newSingleThreadExecutor();
            executor.execute(new LoadDataTask(context));
            executor.execute(new LoadDataAndNotifyTask(context));
            // shutdown lets both queued tasks finish but rejects any further submissions.
            executor.shutdown();
        }catch (Exception e){
            // The toast is made on the thread running the constructor, so that thread needs a
            // Looper.
            Toast.makeText(context, "ExecutorService", Toast.LENGTH_SHORT).show();
        }



    }

    public class LoadDataTask implements Runnable {
        public Context context;
        public LoadDataTask(Context context) {
            this.context = context;
        }
        @Override
        public void run() {
            BaseActivity.loadLateCount(context);
            Log.d("GetDataThread1","GetDataThread1");
        }
    }

    public class LoadDataAndNotifyTask implements Runnable {
        public Context context;
        public LoadDataAndNotifyTask(Context context){
            this.context=context;

        }
        @Override
        public void run() {
            Log.d("numberCustomLateSplash", ""+ BaseActivity.lateCount);
            Log.d("numberCustomIsShow", ""+ LateCustomerNotifier.isShown);
            BaseActivity.applySavedLanguage(context);
            // Posting to the main looper moves notification building onto the UI thread, after
            // applySavedLanguage has finished on the worker thread.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    LateCustomerNotifier lateCustomerNotifier = new LateCustomerNotifier(context);
                    lateCustomerNotifier.showLateNotification();
                    Log.d("GetDataThread2","GetDataThread2");
                }
            });
        }
    }
}
