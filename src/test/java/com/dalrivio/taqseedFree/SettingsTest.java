/*
 * Drives the settings pages under Robolectric and checks that each change lands in the default
 * shared preferences under the key the app reads, and that another screen, job or report then acts
 * on it. A test reaches a page through open, which starts Info, taps its settings menu item and
 * relaunches the SettingsActivity that tap started straight onto one fragment with headers hidden.
 * The helpers click, choose and typeInto work that fragment's preferences and idle the main looper
 * afterwards, so dialogs and listeners have run before the asserts. statement builds one customer
 * with one debt and returns the PDF that EditCustomer writes, so the report tests can read what
 * was printed.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Creditors.CreditorMain;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.JobScheduler.JobServiceNotification1;
import com.dalrivio.taqseedFree.Settings.CustomizeReportCustomer;
import com.dalrivio.taqseedFree.Settings.SettingsActivity;
import com.dalrivio.taqseedFree.apps.AppItem;
import com.dalrivio.taqseedFree.biometric.BiometricAuth;
import com.dalrivio.taqseedFree.uploadImageAndCrop.ImageCrop;
import com.dalrivio.taqseedFree.wizard.BiometricWaitSplash;
import com.dalrivio.taqseedFree.wizard.Splash;
import com.google.firebase.FirebaseApp;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Each setting is stored under the key the code reads and changes what the code does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CustTestSupport {
    /**
     * The SettingsActivity started by the last open call; tests pass it to next to see which
     * screen a preference change started.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // initializeApp throws if the default FirebaseApp already exists, so it runs only when
        // none is registered for app.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
    }

    private SharedPreferences prefs() {
        // Settings changed through the preference pages are written here, so every stored-value
        // assertion reads this store.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** From a screen of the app, the menu's settings item, then the page's header. */
    private PreferenceFragment open(Class<?> page) {
        // Starting from Info and its menu item reuses the intent the app itself builds for the
        // settings screen.
        Info info = start(Info.class, new Intent(app, Info.class));
        shadowOf(info).clickMenuItem(R.id.men_menu_index_setting);
        // EXTRA_SHOW_FRAGMENT names the page class to show and EXTRA_NO_HEADERS skips the header
        // list, so only that page is shown.
        Intent intent = shadowOf(info).getNextStartedActivity()
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        settings = start(SettingsActivity.class, intent);
        // With headers hidden the requested page is the only fragment added, hence index 0.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    /** The next screen started, passing over permission requests. */
    private static Intent next(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Started intents without an explicit component are drained until one naming a screen
        // appears; an empty queue returns null.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    private static void click(PreferenceFragment page, String key) {
        // performClick against the page's screen does what a tap does, toggling a switch or
        // opening the preference's dialog, and idling the looper lets posted work such as showing
        // the dialog run.
        page.findPreference(key).performClick(page.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }

    /** Taps a list preference, then its entry for {@code value}. */
    private static void choose(PreferenceFragment page, String key, String value) {
        click(page, key);
        // The latest dialog is the one this click opened.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row is found from the position of value among the ListPreference's entry values, so
        // callers pick by stored value rather than by visible label.
        entries.performItemClick(entries, ((ListPreference) page.findPreference(key)).findIndexOfValue(value), 0);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a text preference, types {@code text} and presses OK. */
    private static void typeInto(PreferenceFragment page, String key, String text) {
        // The EditText is the preference's own, shown in its dialog, so setting it and pressing OK
        // saves the text the way a user's input would.
        click(page, key);
        ((EditTextPreference) page.findPreference(key)).getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The customer statement PDF of EditCustomer, for one customer with one debt. */
    private PdfReader statement() throws Exception {
        // One customer with one contract and one increment gives the statement a debt to print.
        int id = customer("Ali Hassan");
        increment(id, contract(id, "TV", "100", "30", "false", ""), "2024-01-01 10:00:00", "1000", "0", "true", null);
        EditCustomer account = start(EditCustomer.class, customerIntent(EditCustomer.class, id, "Ali Hassan"));
        // Screens started while EditCustomer opened are discarded, so the polling below only sees
        // what the PDF button starts.
        while (shadowOf(account).getNextStartedActivity() != null) {
            // earlier screens are not what this click opens
        }
        throttledClick(account.findViewById(R.id.btn_EditCustom_createPdf));
        Intent viewer = null;
        // The PDF button's result arrives later, so this polls up to 200 times, 50 ms apart (about
        // 10 seconds), idling the looper each time until a screen is started.
        for (int i = 0; i < 200 && viewer == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            viewer = next(account);
        }
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        // The statement is read back from report.pdf in filesDir.
        return new PdfReader(new File(app.getFilesDir(), "report.pdf").getPath());
    }

    @Test
    public void homeScreenAndLateDaysAreStoredAndFollowed() {
        PreferenceFragment page = open(SettingsActivity.GeneralPreferenceFragment.class);
        // Choosing CreditorMain as home stores the value and restarts the app at Splash with
        // FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared.
        choose(page, "home_chose", "CreditorMain");
        assertEquals("CreditorMain", prefs().getString("home_chose", null));
        Intent restart = next(settings);
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A fresh Info's home menu item now opens CreditorMain, showing the stored choice is
        // followed and not only saved.
        Info after = start(Info.class, new Intent(app, Info.class));
        shadowOf(after).clickMenuItem(R.id.men_menu_index_index);
        assertEquals(CreditorMain.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());

        // Typing 45 is read back as the int 45 by SettingsPrefs.getDayMonth; an empty entry is
        // then stored as "30".
        typeInto(page, "dayMonth_list", "45");
        assertEquals(45, com.dalrivio.taqseedFree.Settings.SettingsPrefs.getDayMonth(app));
        typeInto(page, "dayMonth_list", "");
        assertEquals("30", prefs().getString("dayMonth_list", null));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeDarkensTheOtherScreensToo() {
        // "follow the system", the default choice, on a device in night mode
        TypedValue light = new TypedValue();
        // The app theme on Info resolves isLightTheme to 0 (false) with the device in night mode
        // and the mode left at its default.
        start(Info.class, new Intent(app, Info.class)).getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoChosenInSettingsIsSavedAndPrintedOnTheStatement() throws Exception {
        PreferenceFragment page = open(SettingsActivity.ReportPreferenceFragment.class);
        // Turning logoOrNo off stores false and removes the uploadImage row from the page; the
        // second click turns it back on and restores the row.
        click(page, "logoOrNo");
        assertFalse(prefs().getBoolean("logoOrNo", true));
        assertNull(page.findPreference("uploadImage"));
        click(page, "logoOrNo");
        Preference logoRow = page.findPreference("uploadImage");
        // The row's view is built against the page's list so its choose button exists and can be
        // clicked; that click starts ImageCrop.
        logoRow.getView(null, page.getView().findViewById(android.R.id.list)).findViewById(R.id.bt_choose).performClick();

        ImageCrop crop = start(ImageCrop.class, next(settings));
        // A 640 by 480 JPEG written to cacheDir is returned to ImageCrop as the picked image.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker request that ImageCrop started is answered with RESULT_OK and the file's Uri
        // as data.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, ImageCrop.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // Saving writes logo_report.jpg to internal storage; from the 640 by 480 source the saved
        // logo is 200 by 200, and ImageCrop then returns to SettingsActivity.
        crop.onClickSave(null);
        Bitmap logo = BitmapFactory.decodeFile(FileUtils.getInternalFile(app, "logo_report.jpg").getPath());
        assertEquals(200, logo.getWidth());
        assertEquals(200, logo.getHeight());
        assertEquals(SettingsActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        PdfReader pdf = statement();
        // PdfReader numbers pages from 1; the logo counts as printed if any XObject in page 1's
        // resources has subtype Image.
        PdfDictionary objects = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        boolean image = false;
        for (PdfName name : objects.getKeys()) {
            // |= keeps image true once any XObject has been an image.
            image |= PdfName.IMAGE.equals(objects.getAsStream(name).getAsName(PdfName.SUBTYPE));
        }
        pdf.close();
        assertTrue("logo in the statement", image);
    }

    @Test
    public void reportLabelsAreSavedResetAndPrinted() throws Exception {
        PreferenceFragment page = open(SettingsActivity.ReportPreferenceFragment.class);
        click(page, "customize_report_customer");
        // Before any save the creditor field is empty and shows the default creditor label as its
        // hint.
        CustomizeReportCustomer labels = start(CustomizeReportCustomer.class, next(settings));
        EditText creditorLabel = labels.findViewById(R.id.edit_creditor_name);
        assertEquals("", creditorLabel.getText().toString());
        assertEquals(labels.getText(R.string.creditor).toString(), creditorLabel.getHint().toString());

        creditorLabel.setText("Seller");
        // Saving stores the typed label under tx_customize_name_creditor, and the next statement
        // prints it.
        labels.onClickSave_customize(null);
        assertEquals("Seller", prefs().getString("tx_customize_name_creditor", null));
        PdfReader pdf = statement();
        // The extracted page 1 text carries the saved label, while the details label, left empty,
        // prints its default string.
        String text = PdfTextExtractor.getTextFromPage(pdf, 1);
        assertTrue(text.contains("Seller"));
        assertTrue("a label left empty prints its default", text.contains(labels.getText(R.string.Details_report)));
        pdf.close();

        // The reset button clears the field back to the hinted default but leaves the stored value
        // unchanged until save is pressed again.
        labels.findViewById(R.id.i_btn_customize_creditor_name).performClick();
        assertEquals("", creditorLabel.getText().toString());
        assertEquals(labels.getText(R.string.creditor).toString(), creditorLabel.getHint().toString());
        assertEquals("Seller", prefs().getString("tx_customize_name_creditor", null));
    }

    @Test
    public void customerJobLabelIsShownOnTheCustomerForm() {
        PreferenceFragment page = open(SettingsActivity.CustomersPreferenceFragment.class);
        // The typed label becomes the preference's summary and, on an AddCustomer opened from
        // MainActivity, both the job field's caption and its hint.
        typeInto(page, "stringJobOrOther", "Workplace");
        assertEquals("Workplace", prefs().getString("stringJobOrOther", null));
        assertEquals("Workplace", page.findPreference("stringJobOrOther").getSummary());
        AddCustomer form = start(AddCustomer.class, new Intent(app, AddCustomer.class).putExtra("fromWhere", "MainActivity"));
        assertEquals("Workplace", ((TextView) form.findViewById(R.id.tv_AddCustom_job)).getText().toString());
        assertEquals("Workplace", ((EditText) form.findViewById(R.id.ed_AddCustom_job)).getHint().toString());
    }

    @Test
    public void appLockSwitchLocksTheScreensAgain() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // With biometrics reported available, the lock page shows no lock-timing list until the
        // lock switch is turned on.
        PreferenceFragment page = open(SettingsActivity.BiometricPreferenceFragment.class);
        assertNull(page.findPreference("list_whenLockApp"));
        click(page, "sw_loginByBioMetric");
        assertTrue(prefs().getBoolean("sw_loginByBioMetric", false));
        assertNotNull(page.findPreference("list_whenLockApp"));

        // the screen goes off and on again after list_whenLockApp (0 ms): the next screen asks to unlock
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // The sleep puts the screen-on broadcast a few milliseconds after screen-off, longer than
        // the lock delay.
        Thread.sleep(5);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        Info locked = start(Info.class, new Intent(app, Info.class));
        // The next screen Info starts is BiometricWaitSplash, the unlock screen.
        assertEquals(BiometricWaitSplash.class.getName(), next(locked).getComponent().getClassName());
        // BiometricAuth.active is a static field, so it is cleared here to keep the next tests
        // from starting locked.
        BiometricAuth.active = false;
    }

    @Test
    public void reminderSwitchAndPeriodCancelAndRescheduleJob1() {
        PreferenceFragment page = open(SettingsActivity.NotificationPreferenceFragment.class);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The job is scheduled first so that turning the switch off has a pending job 1 to cancel.
        BaseActivity.scheduleLateReminderJob(app);
        // Switching reminders off stores false, cancels job 1 and hides the when_Notification
        // period list.
        click(page, "OnNotificationNumberLate");
        assertFalse(prefs().getBoolean("OnNotificationNumberLate", true));
        assertNull(scheduler.getPendingJob(1));
        assertNull(page.findPreference("when_Notification"));

        click(page, "OnNotificationNumberLate");
        // Switching back on reschedules job 1 for JobServiceNotification1.
        assertEquals(JobServiceNotification1.class.getName(), scheduler.getPendingJob(1).getService().getClassName());
        // Choosing the 86400000 ms entry (one day) stores it as a string and reschedules job 1
        // with that interval.
        choose(page, "when_Notification", "86400000");
        assertEquals("86400000", prefs().getString("when_Notification", null));
        assertEquals(86400000L, scheduler.getPendingJob(1).getIntervalMillis());
    }

    @Test
    public void calculatorChosenFromInstalledAppsOpensFromTheMenu() throws Exception {
        // A package with a MAIN/LAUNCHER activity is registered with the package manager so the
        // app picker can list it.
        PackageInfo calc = new PackageInfo();
        calc.packageName = "com.example.calc";
        calc.versionName = "1";
        calc.applicationInfo = new android.content.pm.ApplicationInfo();
        calc.applicationInfo.packageName = calc.packageName;
        shadowOf(app.getPackageManager()).installPackage(calc);
        ComponentName main = new ComponentName(calc.packageName, calc.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        PreferenceFragment page = open(SettingsActivity.GeneralPreferenceFragment.class);
        // Turning the switch on stores true and opens a dialog listing launchable apps.
        click(page, "switchedCalculatorAutoOrNo");
        assertTrue(prefs().getBoolean("switchedCalculatorAutoOrNo", false));
        ListView apps = null;
        // The list fills later, so this polls up to 100 times, 50 ms apart, until the dialog's
        // list has an adapter.
        for (int i = 0; i < 100 && (apps == null || apps.getAdapter() == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            apps = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_my_app);
        }
        // The calculator's row is found by scanning the adapter's AppItems for its package name.
        int row = 0;
        while (!((AppItem) apps.getAdapter().getItem(row)).getPackageName().equals(calc.packageName)) row++;
        // Tapping the row stores its package name under edCalculatorAutoOrNo.
        apps.performItemClick(apps, row, row);
        assertEquals(calc.packageName, prefs().getString("edCalculatorAutoOrNo", null));

        // The calculator menu item on the settings screen then launches an activity in the chosen
        // package.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.men_menu_index_calculator));
        Intent opened = next(settings);
        assertEquals(calc.packageName, opened.getComponent().getPackageName());
    }
}
