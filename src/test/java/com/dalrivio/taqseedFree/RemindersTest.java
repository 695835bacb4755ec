/*
 * Checks the reminder job that counts customers with an old unpaid debt and notifies about them,
 * and checks the push messaging service. Setup writes one creditor, and each customerWithDebtSince
 * call adds a customer, a contract under that creditor and a single debt on a chosen date. runJob1
 * starts the job directly, then alternates sleeps and main-looper idles until the job's worker has
 * logged under GetDataThread2 and the job reports itself finished. It returns notification 1, or
 * null if none was posted.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.JobScheduler.JobServiceNotification1;
import com.dalrivio.taqseedFree.MoreThanMonth.MoreThanMonth;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The late-customer reminder (job 1) and push messages. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Application app;
    private DatabaseHelper db;
    private NotificationManager manager;
    /**
     * Id of the creditor row, set as idCreditor on every contract the tests add.
     */
    private long investor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        manager = app.getSystemService(NotificationManager.class);
        investor = db.insertRow("creditor", new String[]{"createDate", "name_Creditor", "phoneNumber", "Currency"},
                new String[]{"2020-01-01", "Owner", "0511111111", "SAR"});
    }

    /** A customer whose only contract got a debt on {@code date} and nothing paid since. */
    private void customerWithDebtSince(String name, String date) {
        long customer = db.insertRow("custom", new String[]{"createDate", "name", "phoneNumber"}, new String[]{date, name, "0500000000"});
        long contract = db.insertRow("contracts", new String[]{"createDate", "nameContracts", "monthlyInstallment", "idCustom", "idCreditor"},
                new String[]{date, "Phone", "100", String.valueOf(customer), String.valueOf(investor)});
        db.insertRow("increment", new String[]{"createDate", "amountPlus", "amountDesc", "idc", "idContracts"},
                new String[]{date, "1000", "0", String.valueOf(customer), String.valueOf(contract)});
    }

    /** Runs job 1 as the job scheduler does and waits until its notifier has run on the main thread. */
    private Notification runJob1() throws Exception {
        // Clears earlier logs so the count below sees only the GetDataThread2 entry of this run.
        ShadowLog.clear();
        JobServiceNotification1 job = Robolectric.buildService(JobServiceNotification1.class).create().get();
        // onStartJob returns true while the job is not yet finished, so the work goes on
        // elsewhere; null params are accepted here.
        assertTrue(job.onStartJob(null));
        assertFalse(shadowOf(job).getIsJobFinished());
        // Up to 150 rounds of 200 ms, about 30 s.
        for (int i = 0; i < 150 && (ShadowLog.getLogsForTag("GetDataThread2").isEmpty() || !shadowOf(job).getIsJobFinished()); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one log entry: the worker ran once for this start.
        assertEquals(1, ShadowLog.getLogsForTag("GetDataThread2").size());
        assertTrue(shadowOf(job).getIsJobFinished());
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void job1PostsLateCountAndOpensLateListOnlyWhenSomeoneIsLate() throws Exception {
        // A debt dated today is not late, so no notification 1 is posted.
        customerWithDebtSince("On time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        assertNull(runJob1());

        // Two debts from 2020 are late, and the on-time customer is not counted, so the text holds
        // " 2 ".
        customerWithDebtSince("Late one", "2020-01-01");
        customerWithDebtSince("Late two", "2020-02-01");
        Notification n = runJob1();
        assertEquals("my_channel_01", n.getChannelId());
        assertEquals(app.getText(R.string.Late_clients).toString(), shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString().contains(" 2 "));
        // Tapping the notification opens the MoreThanMonth screen.
        assertEquals(MoreThanMonth.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushMessageReachesTheServiceAndIsOnlyLogged() {
        // The service gets the messaging-event intent with a sender and one data pair; it must log
        // the sender and the data map {k=v} under tag ContentValues and post no notification.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1").putExtra("k", "v");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("From: sender-1", ShadowLog.getLogsForTag("ContentValues").get(0).msg);
        assertEquals("Message data payload: {k=v}", ShadowLog.getLogsForTag("ContentValues").get(1).msg);
        assertNull(shadowOf(manager).getNotification(1));
    }
}
