package com.dalrivio.taqseedFree.progress;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;

import java.util.concurrent.ExecutorService;

/**
 * Shows a waiting dialog over activity, optionally with a cancel button that stops the executor.
 */
public class WaitDialogHelper {
    private  Context context;
    private  Activity activity;
    private  AlertDialog.Builder dialogBuilder;
    private  AlertDialog dialog;
    private ExecutorService executor; // لإمكانية إلغاء العمليات
    private  TextView messageText,cancelText;
    private  int delay;
    private boolean allowCancel;
    private  long timeout;
    private boolean running = true;
    private  View view;

    public WaitDialogHelper(Context context, Activity activity, ExecutorService executor, int delay, long timeout,boolean allowCancel) {
        this.context = context;
        this.activity = activity;
        this.executor = executor;
        this.delay = delay;
        this.timeout = timeout;
        this.allowCancel=allowCancel;

        // Inflated once, so every show call reuses these same view objects.
        view = LayoutInflater.from(context).inflate(R.layout.wiating, null);
        messageText = view.findViewById(R.id.tv_wait_text_waiting);
        cancelText = view.findViewById(R.id.btn_wait_cancel);



    }

    /**
     * dialog stays null until show's runnable has run on the UI thread, so calling hide earlier
     * throws NullPointerException. Does nothing if the dialog is not showing.
     */
    public void hide() {

        if (dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            // Interrupts running tasks. Because the executor is then dropped, getExecutor returns
            // null afterwards.
            if (executor != null)
                executor.shutdownNow();
            executor = null;
            // Undoes the orientation lock set in show.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }


    /** Shows the dialog on the UI thread and locks the screen orientation. */
    public void show() {
        // Posted to the UI thread because dialog and view work must run there, which lets callers
        // invoke this from a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(view);

                dialogBuilder.setCancelable(false);
                dialog = dialogBuilder.create();
                dialog.show();
                // Locking rotation avoids an activity restart that would tear the dialog down
                // while work is still running.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                if (!allowCancel) {
                    cancelText.setVisibility(View.GONE);
                } else {

                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            running = false;
                            hide();
                            if (executor != null) {
                                executor.shutdownNow();
                                executor = null;
                                running = false;
                            }

                            Toast.makeText(context, activity.getText(R.string.cancel_done), Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        });
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public ExecutorService getExecutor() {
        return executor;
    }


    /**
     * Starts true, and only the cancel button path can set it false.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * True while the dialog has been shown and not dismissed; false before show's runnable has run.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
