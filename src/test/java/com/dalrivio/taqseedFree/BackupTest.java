/*
 * Robolectric tests that run the app's backup, restore, delete-all and sign-in flows against a
 * real DatabaseHelper. setUp seeds one creditor and one customer with a contract, so the customer
 * count moves between 1 and 2, and each test uses that count to tell which copy of the database is
 * live afterwards. The helper methods answer the document picker, show pending dialogs, wait for
 * worker threads and check that the app restarted at Splash. BaseActivity's static package name
 * and current user are shared between tests and are cleared in tearDown.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Settings.SettingsActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.wizard.Splash;
import com.dalrivio.taqseedFree.wizard.Wizard;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Local backup and restore, cloud backup, deleting all data, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The package name decides which version the app acts as; the cloud test swaps in another
        // one.
        BaseActivity.appPackageName = app.getPackageName();
        // FirebaseApp.initializeApp throws if the default app already exists, so it is only called
        // when none is registered.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        db = new DatabaseHelper(app);
        // The creditor is inserted first, so in a fresh database it gets id 1, which customer()
        // hard-codes as idCreditor.
        db.insertRow("creditor", new String[]{"createDate", "name_Creditor", "phoneNumber", "Currency"},
                new String[]{"2024-01-01", "Owner", "+966 55 555 1234", "SAR"});
        customer("Ali");
    }

    @After
    public void tearDown() {
        BaseActivity.appPackageName = null;
        // Clears the static sign-in state so a user signed in by one test is not seen by the next.
        FirebaseAuth.getInstance().r();
        BaseActivity.currentUser = null;
    }

    private void customer(String name) {
        // Each customer gets one contract that points at the new customer id and at creditor 1.
        long id = db.insertRow("custom", new String[]{"createDate", "name", "job", "phoneNumber", "info"},
                new String[]{"2024-01-01", name, "", "+966 51 234 5678", ""});
        db.insertRow("contracts", new String[]{"createDate", "nameContracts", "idCustom", "idCreditor"},
                new String[]{"2024-01-01", "Phone", String.valueOf(id), "1"});
    }

    private int customers() {
        return db.countCustoms();
    }

    private static AlertDialog dialog() {
        // Dialogs are posted to the main thread, so the looper is idled before the newest one is
        // fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private File copyOfDatabase() throws Exception {
        // A snapshot of the live Qas file at this moment; rows added later are absent from it,
        // which is how the restore tests see that it was used.
        File copy = new File(app.getCacheDir(), "backup.db");
        Files.copy(app.getDatabasePath("Qas").toPath(), copy.toPath());
        return copy;
    }

    /** Answers the document picker (request 1133) with the file, as the user would pick it. */
    private void pick(Activity activity, File backup) {
        // Takes the next activity started for a result, so this must run right after the action
        // that opens the picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1133, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
    }

    /** The cloud and sign-in work runs on worker threads that post to the main thread. */
    private static void sleepAndIdle() {
        try {
            // 100 ms gives worker threads time to post their results, and idling then runs them;
            // callers loop up to 50 times, about five seconds in total.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Splash was started in a cleared task. */
    private void assertRestarted() {
        Intent restart = null;
        // Drains every started activity and keeps the last Splash intent; if none was started,
        // restart stays null and the flag check fails the test.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(Splash.class.getName())) {
                restart = next;
            }
        }
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void backupCopiesDatabaseIntoDocumentsUnderTheGivenName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.men_menu_index_backUp);
        AlertDialog create = dialog();
        ((EditText) create.findViewById(R.id.ed_model_create_backup_local_edit)).setText("shop 2024");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        create.findViewById(R.id.btn_model_create_backup_local_save).performClick();

        Uri saved;
        // startsWith allows any text after "shop 2024.db" in the stored display name.
        try (Cursor row = app.getContentResolver().query(FileUtils.externalFilesUri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns._ID}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).startsWith("shop 2024.db"));
            assertEquals("Documents/Installment_Accounting/", row.getString(1));
            saved = ContentUris.withAppendedId(FileUtils.externalFilesUri, row.getLong(2));
        }
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(saved)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                written.write(buffer, 0, n);
            }
        }
        // The saved document must match the live database byte for byte.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("Qas").toPath()), written.toByteArray());
    }

    @Test
    public void restorePickedBackupBringsOldRowsBackAndRestarts() throws Exception {
        // The snapshot has one customer; adding a second makes the count 2, so a count of 1
        // afterwards can only come from the restored file.
        File backup = copyOfDatabase();
        customer("Omar");
        assertEquals(2, customers());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.men_menu_index_reStore);
        pick(main, backup);
        assertEquals(1, customers());
        assertRestarted();
    }

    @Test
    public void wizardRestoresExistingDatabase() throws Exception {
        File backup = copyOfDatabase();
        // Emptying these tables means the single creditor counted after the restore must come from
        // the backup.
        for (String table : new String[]{"contracts", "custom", "creditor"}) {
            db.getWritableDatabase().execSQL("delete from " + table);
        }
        Wizard wizard = Robolectric.buildActivity(Wizard.class).setup().get();
        // sdk 35 has no storage permission to ask: the document picker opens at once
        wizard.existing(null);
        pick(wizard, backup);
        assertEquals(1, db.countCreditors());
        assertRestarted();
    }

    @Test
    public void paidAppBacksUpToCloudAndRestoresNewerCopy() throws Exception {
        BaseActivity.appPackageName = "com.dalrivio.taqseedPro";
        FirebaseAuth.getInstance().p(com.google.firebase.auth.d0.a(SignInHubActivity.idToken("Owner", "owner@example.com"), null));
        // The uploaded copy is checked in this file; deleting it first keeps a leftover from
        // another test from satisfying the comparison.
        File cloud = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                "firebase-storage/dateBase/owner@example.com/owner@example.com.db");
        cloud.delete();

        Robolectric.buildActivity(MainActivity.class).setup();
        // the upload ends when the time of the cloud copy is recorded
        for (int i = 0; i < 50 && PreferenceManager.getDefaultSharedPreferences(app).getLong("lastCloudBackup", 0) == 0; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("Qas").toPath()), Files.readAllBytes(cloud.toPath()));

        // another install wrote the cloud copy after this one: it replaces the local data
        customer("Omar");
        // Moving the modified time forward by 60000 ms makes the cloud copy one minute newer than
        // the local data, so the second start restores it and drops the extra customer.
        assertTrue(cloud.setLastModified(cloud.lastModified() + 60000));
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent restart = null;
        // Polls up to 50 times until the restart intent for Splash appears.
        for (int i = 0; i < 50 && restart == null; i++) {
            sleepAndIdle();
            restart = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertEquals(1, customers());
    }

    @Test
    public void deleteAllDataAfterConfirmationThenRestart() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.resetAllDataButton(null);
        // Confirming the dialog runs the delete; idling lets the restart that follows be posted.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, customers());
        assertEquals(0, db.countCreditors());
        assertRestarted();
    }

    @Test
    public void signInAndOutWhileTheFreeWizardShowsThePaidFeatureDialog() {
        Wizard wizard = Robolectric.buildActivity(Wizard.class).setup().get();
        // With the free package name set in setUp, Google sign-in only shows the paid-version
        // message.
        wizard.onClick_sing_in_google(null);
        assertEquals(wizard.getText(R.string.forThePaidVersionOnly).toString(),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        SingInGoogleTaqseed signIn = Robolectric.buildActivity(SingInGoogleTaqseed.class).setup().get();
        signIn.findViewById(R.id.signInButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        EditText[] fields = new EditText[2];
        // The hub's form is found by child position: two text fields at 0 and 1, and the submit
        // control at 2.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        fields[0] = (EditText) form.getChildAt(0);
        fields[1] = (EditText) form.getChildAt(1);
        fields[0].setText("Owner");
        fields[1].setText("tester@example.com");
        form.getChildAt(2).performClick();
        // Hands the hub's result code and intent back to the sign-in screen as the system would.
        shadowOf(signIn).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        for (int i = 0; i < 50 && !signIn.isFinishing(); i++) {
            sleepAndIdle();
        }
        assertEquals("tester@example.com", BaseActivity.currentUser.getEmail());
        assertEquals(-1, BaseActivity.backupSize);  // no cloud copy for this account yet
        assertTrue(signIn.isFinishing());

        SingInGoogleTaqseed again = Robolectric.buildActivity(SingInGoogleTaqseed.class).setup().get();
        again.findViewById(R.id.signOutButton).performClick();
        ShadowLooper.idleMainLooper();
        // Signing out must clear both the static user and the value read from the auth instance.
        assertNull(BaseActivity.currentUser);
        assertNull(FirebaseAuth.getInstance().f());
    }
}
