/*
 * Sets BiometricAuth.active from how long the screen stayed off. A screen-off broadcast reads the
 * biometric-lock flag and lock delay from SettingsPrefs and stamps the static screenOffTime. A
 * screen-on broadcast compares the current time with that stamp plus the delay. lockDelay is an
 * instance field, so it stays 0 unless a screen-off broadcast reached this same instance first.
 */
package com.dalrivio.taqseedFree.Biometric.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.biometric.BiometricAuth;

import java.util.Calendar;

public class ScreenReceiver extends BroadcastReceiver {
    public boolean lockEnabled;
    public int lockDelay;
    public static Calendar screenOffTime =Calendar.getInstance();
    public Calendar screenOnTime ;
    public final String tag = "ScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i(tag, "onReceiveBio: " + "started");
                lockEnabled = SettingsPrefs.isBioMetricLogin(context);
                lockDelay = SettingsPrefs.getWhenLockApp(context);



                screenOffTime = Calendar.getInstance();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOnTime = Calendar.getInstance();


                // add changes the shared stamp itself and treats lockDelay as milliseconds: off at
                // 10:00:00 with a delay of 30000 gives 10:00:30, so waking at 10:00:20 sets active
                // to false.
                screenOffTime.add(Calendar.MILLISECOND, lockDelay);
                if (
                        screenOnTime.getTime().getTime()>screenOffTime.getTime().getTime()){
                    //lock it
                    BiometricAuth.active=true;
                }else {
                    BiometricAuth.active=false;
                }

            }
        }catch (Exception e) {
            Toast.makeText(context, "ScreenReceiver " +e.getMessage(), Toast.LENGTH_SHORT).show();
            if (lockEnabled) {
                BiometricAuth.active = true;
            }else {
                BiometricAuth.active = false;
            }

        }
    }
}
