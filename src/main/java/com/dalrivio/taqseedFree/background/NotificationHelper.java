/*
 * Builds, posts and cancels a notification described by values set in the constructor.
 * showNotification takes one of two paths. On Android 8.0 and later it creates the channel and
 * builds with NotificationCompat using the stored intent. On older releases it uses the framework
 * builder with a newly built intent to MoreThanMonth. Both paths post under notificationId, so a
 * later call with the same id replaces the earlier notification. The class extends
 * AppCompatActivity but is created with new and used as a plain object.
 */
package com.dalrivio.taqseedFree.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.MoreThanMonth.MoreThanMonth;

public class NotificationHelper extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Assigned by showNotification; null before its first call.
     */
    protected NotificationManager manager;
    protected Notification notification;
    protected Context context;
    protected String channelId;
    protected String channelName;
    protected String channelDescription;
    protected int importance;
    protected String title;
    protected String text;
    protected Intent intent;
    protected int notificationId;

    /**
     * Sets only context; this is enough for cancelNotification, which uses just its own arguments.
     */
    public NotificationHelper(Context context) {
        this.context = context;
    }

    public NotificationHelper(Context context, String channelId, String channelName, String channelDescription, int importance, String title, String text, Intent intent, int notificationId) {
        this.context = context;
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDescription = channelDescription;
        this.importance = importance;
        this.title = title;
        this.text = text;
        this.intent = intent;
        this.notificationId = notificationId;

    }


    /**
     * Cancels by the id passed in, not by notificationId, and uses the context argument rather
     * than the field.
     */
    public void cancelNotification(Context context, int i) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(i);
    }


    public void showNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android keeps the settings of a channel id that already exists, so changing its
            // light, vibration or importance here does not affect a channel created earlier.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The values alternate wait and vibrate durations in milliseconds, starting with a 100
            // ms wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            manager.createNotificationChannel(notificationChannel);


            // Request code 0, immutable as Android 12+ requires: a matching PendingIntent that already exists is reused
            // as is.
            PendingIntent pi = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            // The large icon is decoded from resources again on every call.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_splash_home);
            // On these releases the channel's importance governs sound and heads-up display;
            // setPriority and setDefaults only matter on releases without channels.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.logo_small)
                    .setLargeIcon(bitmap)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pi).setAutoCancel(true);
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.logo_small);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_splash_home);
            builder.setLargeIcon(bitmap);
            builder.setDefaults(Notification.DEFAULT_ALL);//DEFAULT_ALL
            builder.setPriority(Notification.PRIORITY_MAX); //MAX
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            // This path ignores the stored intent and its flags, and opens MoreThanMonth through a
            // newly built intent instead.
            Intent notificationIntent = new Intent(context, MoreThanMonth.class);
            // With request code 0, FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // replaces its extras with this intent's.
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent);
            notification = builder.build();
        }
        // Calling notify with an id that is already showing replaces that notification rather than
        // adding a second one.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
    }
}
