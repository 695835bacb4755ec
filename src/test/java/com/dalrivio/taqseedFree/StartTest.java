/*
 * Checks the app's start-up under Robolectric: what Splash deletes and schedules, when the
 * biometric lock screen comes first and is rearmed, that the lock screen stays up on a prompt
 * error, and that the first-run Wizard refuses an empty name, then saves the owner. Each test
 * begins with an initialized FirebaseApp and BiometricAuth.active set to true, and sets the
 * preferences it needs through pref before building the activity under test.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.JobScheduler.JobServiceNotification1;
import com.dalrivio.taqseedFree.biometric.BiometricAuth;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.wizard.BiometricWaitSplash;
import com.dalrivio.taqseedFree.wizard.Splash;
import com.dalrivio.taqseedFree.wizard.Wizard;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** The start, the app lock and the first-run owner. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // initializeApp throws if the default FirebaseApp already exists, so it runs only when
        // none is registered.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        // BiometricAuth.active is static, so it is set before each test rather than carried over
        // from the previous one.
        BiometricAuth.active = true;
    }

    private void pref(String key, boolean value) {
        // commit writes synchronously, so the value is stored before the activity under test reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    @Test
    public void splashDeletesStaleLogoAndSchedulesOrCancelsReminderJob() throws Exception {
        File logo = new File(app.getFilesDir(), "logo_report.png");
        // A logo_report.png left in filesDir is deleted when Splash starts.
        assertTrue(logo.createNewFile());
        pref("OnNotificationNumberLate", true);
        Robolectric.buildActivity(Splash.class).setup();
        assertFalse(logo.exists());
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // With reminders on, Splash schedules job 1 for JobServiceNotification1 every 604800000
        // ms, one week.
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(JobServiceNotification1.class.getName(), job.getService().getClassName());
        assertEquals(604800000L, job.getIntervalMillis());
        // Idling a second lets Splash's delayed start fire; the screen it starts is Wizard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Wizard.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        pref("OnNotificationNumberLate", false);
        // Run again with reminders off, Splash cancels job 1.
        Robolectric.buildActivity(Splash.class).setup();
        assertNull(scheduler.getPendingJob(1));
    }

    @Test
    public void lockOnShowsLockScreenFirstAndScreenOffRearmsIt() throws Exception {
        pref("sw_loginByBioMetric", true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Robolectric.buildActivity(Splash.class).setup();
        // With the lock on and biometrics available, Splash's start after two seconds is
        // BiometricWaitSplash, and the null check shows no other screen was started with it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(BiometricWaitSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // unlocked; the screen goes off and on again after list_whenLockApp (0 ms): locked again
        BiometricAuth.active = false;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // The sleep puts screen-on a few milliseconds after screen-off, longer than the lock
        // delay.
        Thread.sleep(5);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // Back at true, so the next screen asks to unlock again.
        assertTrue(BiometricAuth.active);
    }

    @Test
    public void lockScreenStaysLockedWhenThePromptReportsAnotherError() throws Exception {
        BiometricWaitSplash lock = Robolectric.buildActivity(BiometricWaitSplash.class).setup().get();
        // getClientCallback is not accessible from here, so reflection fetches the callback the
        // lock screen registered and feeds it a permanent-lockout error.
        Method callback = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(new ViewModelProvider(lock).get(BiometricViewModel.class)))
                .onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT_PERMANENT, "locked");
        // The flag stays true, so that error does not lift the lock.
        assertTrue(BiometricAuth.active);
    }

    @Test
    public void wizardRefusesEmptyNameThenSavesOwnerAndOpensHome() {
        // With codeCountry SA the phone 0512345678 is saved in international form, +966 51 234
        // 5678.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("codeCountry", "SA").commit();
        Wizard wizard = Robolectric.buildActivity(Wizard.class).setup().get();
        EditText name = wizard.findViewById(R.id.ed_Wizard_name);
        ((EditText) wizard.findViewById(R.id.ed_Wizard_phone)).setText("0512345678");
        ((EditText) wizard.findViewById(R.id.ed_Wizard_equityCap)).setText("5000");
        ((EditText) wizard.findViewById(R.id.ed_Wizard_Currency)).setText("SAR");
        ((CheckBox) wizard.findViewById(R.id.tv_Wizard_policyCheck)).setChecked(true);

        // onClick with a null view submits the form; an empty name sets the error on the name
        // field and saves no creditor.
        wizard.onClick(null);
        assertEquals(wizard.getText(R.string.empityName), name.getError());
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals(0, db.countCreditors());

        name.setText("Owner Ltd");
        wizard.onClick(null);
        // The owner is saved as the first creditor, its formatted phone stored in the job field.
        assertEquals("Owner Ltd", db.getAllCreditors().get(0).getTitle());
        assertEquals("+966 51 234 5678", db.getAllCreditors().get(0).getJob());
        // Saving opens MainActivity and finishes the wizard, so back does not return to it.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }
}
