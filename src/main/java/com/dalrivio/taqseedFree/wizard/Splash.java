/*
 * Entry screen that blocks Android 6.0 and older, then waits for the biometric gate to clear
 * before moving on. When BiometricAuth.active is false, it syncs the late-reminder job with the
 * user's setting and opens Wizard after a one-second delay; while active is true, it stays where
 * it is. Every resume also logs the Firebase instance token.
 */
package com.dalrivio.taqseedFree.wizard;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.background.NotificationHelper;
import com.dalrivio.taqseedFree.biometric.BiometricAuth;

import java.io.File;

public class Splash extends BaseActivity {
    TextView versionView;
    private final int splashDelay = 1000; //1 second
    String versionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
                   // Deletes the internal logo_report.png, if it exists, each time this screen is
                   // created.
                   File file = FileUtils.getInternalFile(this, "logo_report.png");
                   if (file.exists()) {
                file.delete();
              }
        versionView=findViewById(R.id.tv_splash_version);
        versionText="9.3.8.5";
        versionView.setText(versionText);
        getSupportActionBar().hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            showUnsupportedAndroidDialog(this);
        }else{
        // active stays true while a biometric login is pending, so this branch runs only after the
        // check has passed or been skipped. Job id 1 is scheduled only when hasPendingJob finds
        // none; with the setting off, both that job and notification 1 are cancelled.
        if (!BiometricAuth.active){
            if (SettingsPrefs.isNotifyNumberLate(getBaseContext())){if (!hasPendingJob(getBaseContext(),1)) scheduleLateReminderJob(getBaseContext());}else {
                JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.cancel(1);
                new NotificationHelper(getBaseContext()).cancelNotification(getBaseContext(), 1);
                }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Splash.this, Wizard.class);
                    startActivity(intent);
                    finish();
                }
            }, splashDelay);
        }
        // The listener is bound to this activity, so Play services drops it when the activity
        // stops; the token is fetched even while the biometric gate is pending.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(
              this, new OnSuccessListener<InstanceIdResult>() {
                  @Override
                  public void onSuccess(InstanceIdResult instanceIdResult) {
                      String token=instanceIdResult.getToken();
                      Log.d("FCM Token", token);

                  }
              });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();


    }


}
