/*
 * Shows or clears the late-payments notification (id 1) based on the static
 * BaseActivity.lateCount, which must already be loaded. showLateNotification builds a
 * NotificationHelper whose tap opens MoreThanMonth in a fresh task. It clears any earlier id-1
 * notification, then posts a new one only when the count is positive. The static isShown flag
 * records the outcome, and any exception sets it to false.
 */
package com.dalrivio.taqseedFree.background;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.MoreThanMonth.MoreThanMonth;

public class LateCustomerNotifier {
    public Context context;
    NotificationHelper helper ;
    /**
     * Static, so every instance shares one flag, which StartupTasks also reads for logging; it is
     * true only after a notification was posted.
     */
    public static Boolean isShown=false;

    public LateCustomerNotifier(Context context) {
        this.context = context;
    }

    public void showLateNotification() {
        try {
            Intent intent = new Intent(context, MoreThanMonth.class);
            // NEW_TASK allows starting the activity from a non-activity context; CLEAR_TASK clears
            // that task before MoreThanMonth opens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            String channelId = "my_channel_01";
            String channelName = context.getText(R.string.channel1).toString();
            String channelDescription = context.getText(R.string.This_notice_concerns_the_latecomers_since).toString();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String lateNumber=String.valueOf(BaseActivity.lateCount);
            String title =context.getText(R.string.Late_clients).toString();
            // With lateCount 3, the text is the "exist" string, then " 3 ", then the tracking
            // string.
            String text =(context.getText(R.string.exist)+" "+lateNumber+" "+context.getText(R.string.Late_payments_can_be_tracked));
            Log.d("lateVar_runNoti", ""+BaseActivity.lateCount);
            helper= new NotificationHelper(context, channelId, channelName,
                    channelDescription, importance, title, text, intent, 1);
        // Cleared first so an outdated count never stays on screen; a positive count reposts it
        // below.
        helper.cancelNotification(context, 1);

            int lateCount = BaseActivity.lateCount;
            if (lateCount>0) {
            isShown = true;
            helper.showNotification(context);
        } else if (lateCount<1) {
            helper.cancelNotification(context, 1);
            isShown = false;
        }

        }catch (Exception e){
            isShown = false;
            Log.d("jnkhkhjkk", ""+e.getMessage());
        }
    }
}
