/*
 * Runs a job that waits ten seconds, starts the app's StartupTasks, blocks until their executor
 * terminates, and then reports the job done without rescheduling.
 */
package com.dalrivio.taqseedFree.JobScheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.dalrivio.taqseedFree.background.StartupTasks;

import java.util.concurrent.TimeUnit;

public class JobServiceNotification1 extends JobService {
    private boolean cancelled;

    private void showNotification(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                    try {
                        // An interrupt here is only printed; the tasks still start afterwards.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    StartupTasks tasks =new StartupTasks(getBaseContext());
                    try {
                        // A limit of Long.MAX_VALUE milliseconds means this returns only when the
                        // executor has terminated or the thread is interrupted.
                        tasks.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs once the startup tasks are done. false asks the scheduler not to
                    // reschedule.
                    jobFinished(params,false);

            }
        }).start();

        // Logged as soon as the worker thread starts, before its work ends.
        Log.d("ExampleJobService", "Job finished");
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d("ExampleJobService", "Job started");
       showNotification(params);

        // Returning true tells the system the work goes on in the worker thread until jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("ExampleJobService", "Job cancelled before completion");
        cancelled = true;
        // Returning true asks the system to reschedule a job that was stopped before it finished.
        return true;
    }
}
