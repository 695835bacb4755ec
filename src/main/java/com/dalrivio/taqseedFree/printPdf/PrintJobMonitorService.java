package com.dalrivio.taqseedFree.printPdf;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;

/**
 * Follows the app's print jobs. It is started just before a job is submitted, checks the jobs
 * every POLL_DELAY milliseconds while any is still being prepared, queued, printing or blocked,
 * and stops itself when none is left.
 */
public class PrintJobMonitorService extends Service {
	private static final long POLL_DELAY = 1500L;
	private Handler handler;
	private PrintManager printManager;

	private final Runnable checkJobs = new Runnable() {
		@Override
		public void run() {
			boolean active = false;
			for (PrintJob job : printManager.getPrintJobs()) {
				int state = job.getInfo().getState();
				if (state == PrintJobInfo.STATE_CREATED || state == PrintJobInfo.STATE_QUEUED
						|| state == PrintJobInfo.STATE_STARTED || state == PrintJobInfo.STATE_BLOCKED) {
					active = true;
				}
			}
			if (active) {
				handler.postDelayed(this, POLL_DELAY);
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		printManager = (PrintManager) getSystemService(PRINT_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first check waits, so the job submitted right after startService is already there.
		handler.removeCallbacks(checkJobs);
		handler.postDelayed(checkJobs, POLL_DELAY);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkJobs);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
