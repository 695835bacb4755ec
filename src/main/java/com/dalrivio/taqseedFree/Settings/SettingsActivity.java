/*
 * The activity hosts a header-based settings screen: headers come from pref_headers, and each
 * header opens a fragment that inflates one preferences XML and wires listeners that show or hide
 * dependent preferences, save choices and often restart the app. onCreate chooses a light or night
 * theme from the stored night-mode choice before calling super, and creates the DatabaseHelper and
 * BackupManager2 used later. Numeric request codes link the backup, restore and file-pick actions
 * to onActivityResult and onRequestPermissionsResult. Firebase sign-in state is kept in the static
 * BaseActivity.currentUser, which GeneralPreferenceFragment refreshes and the options menu reads
 * to label the linked account. The static summaryChangeListener is shared by every preference
 * passed to bindPreferenceSummary.
 */
package com.dalrivio.taqseedFree.Settings;

import android.annotation.TargetApi;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.RewardedAdManager;
import com.dalrivio.taqseedFree.SingInGoogleTaqseed;
import com.dalrivio.taqseedFree.StoragePermissions;
import com.dalrivio.taqseedFree.apps.AppPickerDialog;
import com.dalrivio.taqseedFree.backup.BackupManager2;
import com.dalrivio.taqseedFree.background.NotificationHelper;
import com.dalrivio.taqseedFree.biometric.BiometricAuth;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.List;

public class SettingsActivity extends DelegatingPreferenceActivity {

    /**
     * Created in onCreate and null before it. It is used by deleteAllData, by both restore paths,
     * and by the BaseActivity wrapper built for each menu selection.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Replaced on every options-item selection, so it holds no state between selections.
     */
    BaseActivity appUtils;
    /**
     * Created only when BaseActivity.appPackageName equals the package checked in onCreate.
     * Otherwise it stays null and is passed as null to handleMenuItem. onResume reads
     * adManager.rewardedAd under the same package condition, so it depends on onCreate having
     * built it.
     */
    private RewardedAdManager adManager;
    /**
     * Used only by the permission callback for request code 150, to open the restore dialog or the
     * document picker.
     */
    private BackupManager2 storageHelper;

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        // The same static instance serves every bound preference, so it must not keep
        // per-preference state. It reads everything it needs from the preference argument.
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // For a ListPreference this is the stored entry value, not the label the user sees.
            // The label is found below.
            String stringValue = newValue.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // Returns -1 when the value is not in the preference's entry values. For example,
                // the empty string that bindPreferenceSummary passes for an unset key gives -1,
                // and the summary is cleared to null.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).
                    preference.setSummary(R.string.pref_ringtone_silent);

                } else {
                    // Resolves the stored URI string into a Ringtone so its title can be shown
                    // instead of the raw URI.
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    // A URI that no longer resolves, such as a deleted sound, leaves no title to
                    // show, so the summary is emptied rather than left stale.
                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the framework save the new value. This listener only updates the
            // summary and never rejects a change.
            return true;
        }
    };

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context) {
        // Masks the size bits out of screenLayout and compares them with the xlarge bucket, so
        // only xlarge screens count. onIsMultiPane uses this to choose the two-pane layout.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #summaryChangeListener
     */
    private static void bindPreferenceSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(summaryChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        summaryChangeListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext() )
                        .getString(preference.getKey(), ""));
    
    
    }

    /**
     * Resets the database by running the helper's onUpgrade from version 13 to 14 on the open
     * database. What is actually cleared is decided by that upgrade path in DatabaseHelper. On
     * success the user gets a toast, this activity closes, and MainActivity is started. Any
     * exception is shown as a toast instead, and the activity stays open.
     */
    public void deleteAllData(final Context context) {

        try {

            // Opening the writable database can throw, for example when storage is full. The
            // surrounding catch turns that into a toast.
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

                databaseHelper.onUpgrade(db, 13, 14);

            Toast.makeText(context, R.string.deleteAllData_done, Toast.LENGTH_SHORT).show();
            // finish runs before startActivity, so the settings screen is not left under the new
            // MainActivity. The Intent is built from the activity itself, not from the context
            // argument.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } catch (Exception ee) {
            Toast.makeText(context, ee.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity calls this before it creates a fragment named by a header or an
        // intent extra. Any class not matched here is refused, so a new settings fragment must be
        // added to this list as well as to pref_headers.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || DataSyncPreferenceFragment.class.getName().equals(fragmentName)
                || CustomersPreferenceFragment.class.getName().equals(fragmentName)
                || CustomPreferenceFragment.class.getName().equals(fragmentName)
                || CreditorPreferenceFragment.class.getName().equals(fragmentName)
                || ProductsPreferenceFragment.class.getName().equals(fragmentName)
                || ReportPreferenceFragment.class.getName().equals(fragmentName)
                || BackupPreferenceFragment.class.getName().equals(fragmentName)
                || BiometricPreferenceFragment.class.getName().equals(fragmentName)
                || NotificationPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request codes: 52 backs up the database and 53 restores it, each only on RESULT_OK.
            // 51 rebuilds the menu whatever the result. 1133 copies a picked file over the
            // database. Other codes are ignored.
            switch (requestCode) {

                case 52:
                    if (resultCode == RESULT_OK) {
                        BaseActivity.backupDatabase(this, this);
                    }
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                case 53:
                    if (resultCode == RESULT_OK) {

                        BaseActivity.restoreDatabase(this, this, databaseHelper);

                    }
                    break;

                // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the linked-account
                // label is rebuilt from the current BaseActivity.currentUser.
                case 51:
                    invalidateOptionsMenu();
                    break;
                // The picked document is copied byte-for-byte over the database file named "Qas",
                // and then the app is restarted. The restart matters because open connections
                // would still point at the old file.
                case 1133:
                    String restoreFailure = "";
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getData() != null) {

                            // The copy needs a non-null Uri. The check above sends a missing Uri
                            // to the failure path instead of this call.
                            FileUtils.copyUriToFile(this, getDatabasePath("Qas").toString(), data.getData());

                            Log.d("lmnPath", "" + data.getData());
                            BaseActivity.restartApp(this);
                            return;
                        } else {
                            // The failure text is only written to the log. The user sees no
                            // message when the result holds no Uri.
                            restoreFailure = "قاعدة البيانات فارغة او الاستدعاء به مشكلة";
                        }
                    } else {
                        // A cancelled picker, meaning any result other than RESULT_OK, is also
                        // only logged.
                        restoreFailure = "لم تقم باختيار شيء";
                    }

                    Log.d("lmn", restoreFailure);
                    break;

            }
        } catch (Exception ee) {
            // Exceptions from the copy, backup or restore calls become a short toast showing the
            // exception message, so the activity keeps running.
            Toast.makeText(this, ee.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Two panes, with headers on one side and the fragment on the other, are used only on
        // xlarge screens, as judged by isXLargeTablet.
        return isXLargeTablet(this);
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        // Fills target with the headers declared in pref_headers. The loop below can then drop
        // entries that the device cannot support.
        loadHeadersFromResource(R.xml.pref_headers, target);
        // Without Google Play services the backup header is removed, so the user cannot open
        // BackupPreferenceFragment at all.
        if (!BaseActivity.isPlayServicesAvailable(getBaseContext())) {
            for (Header h : target) {
                if (h.id == R.id.sw_backup) {
                    // Only the first header with this id is removed.
                    target.remove(h);
                    // Iteration stops right after the removal, because a for-each loop cannot
                    // safely continue over a list changed in the middle of the loop.
                    break;
                }

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DataSyncPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This fragment only inflates pref_data_sync and shows the "sync_frequency" value as
            // its summary. It has no listeners of its own.
            addPreferencesFromResource(R.xml.pref_data_sync);
            setHasOptionsMenu(true);
            bindPreferenceSummary(findPreference("sync_frequency"));
        }
    }

    /**
     * This fragment shows general preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * onSharedPreferenceChanged reads this field. It is assigned before the fragment registers
         * as a listener a few lines below, so the callback never sees it null.
         */
        EditTextPreference dayMonthPref;
        PreferenceScreen screen;
        ListPreference langPref;
        ListPreference fontPref, nightModePref, currencyPref, homePref;
        PreferenceScreen calcScreen;
        SwitchPreference calcSwitch;
        EditTextPreference calcEditPref, whatsAppEditPref;
        /**
         * Captured once in onCreate. The language listener uses it to apply the saved locale
         * before restarting.
         */
        Context context;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);
            context = getContext();

            // Bind the summaries of EditText/List/Dialog/Ringtone
            // preferences to their values. When their values change, their
            // summaries are updated to reflect the new value, per the Android
            // Design guidelines.
            bindPreferenceSummary(findPreference("dayMonth_list"));
            // The same preference was bound just above. This reference is kept so its dialog
            // message and stored text can be changed directly.
            dayMonthPref = (EditTextPreference) findPreference("dayMonth_list");
            // The summary becomes the string stored under this key, or empty when nothing is
            // stored.
            bindPreferenceSummary(findPreference("deleteAllData_key"));
            // The dialog message is passed through CustomTypefaceSpan so it is drawn in the app's
            // chosen font.
            dayMonthPref.setDialogMessage(new CustomTypefaceSpan(getContext()).applySpan(getText(R.string.This_preparation_for_all_contracts)));

            homePref = (ListPreference) findPreference("home_chose");
            homePref.setDefaultValue("MainActivity");

            langPref = (ListPreference) findPreference("lang_chose");
            langPref.setDefaultValue("default");

            fontPref = (ListPreference) findPreference("font_chose");
            fontPref.setDefaultValue("default");

            SharedPreferences sharedPref =
                    PreferenceManager.getDefaultSharedPreferences(this.getContext());
            // From here on, every write to the default preferences calls
            // onSharedPreferenceChanged, whichever key changed.
            sharedPref.registerOnSharedPreferenceChangeListener(this);

            // The home, language, font, night-mode and currency listeners all follow the same
            // pattern. They act only while the fragment is attached and only when the value really
            // changes. They save the value with a synchronous commit and then restart the app so
            // every screen rebuilds with it.
            homePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // isAdded guards against a detached fragment, where getContext would be null
                    // and restartApp would have no context.
                    if (isAdded()) {
                        // Picking the entry that is already selected does nothing, which avoids a
                        // restart for no reason.
                        if (!homePref.getValue().equals(newValue.toString())) {
                            homePref.setValue(newValue.toString());
                            Log.d("erru2", homePref.getValue());
                            SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
                            editor.putString(preference.getKey(), homePref.getValue());
                            // commit writes synchronously, so the new value is on disk before
                            // restartApp tears the app down. A deferred apply could be lost.
                            editor.commit();

                            BaseActivity.restartApp(getContext());
                        }
                    }
                    return true;
                }
            });
            langPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (isAdded()) {
                        if (!langPref.getValue().equals(newValue.toString())) {
                            langPref.setValue(newValue.toString());
                            Log.d("erru2", langPref.getValue());
                            SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
                            editor.putString(preference.getKey(), langPref.getValue());
                            editor.commit();
                            // The saved locale is applied to the captured context before the
                            // restart, so the restarted screens use the new language.
                            BaseActivity.applySavedLanguage(context);
                            BaseActivity.restartApp(getContext());
                        }
                    }
                    return true;
                }
            });
            fontPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (isAdded()) {
                        if (!fontPref.getValue().equals(newValue.toString())) {
                            fontPref.setValue(newValue.toString());
                            Log.d("erru2", fontPref.getValue());
                            SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
                            editor.putString(preference.getKey(), fontPref.getValue());
                            editor.commit();
                            BaseActivity.restartApp(getContext());
                        }
                    }
                    return true;
                }
            });

            nightModePref = (ListPreference) findPreference("nightMod_chose");
            screen = getPreferenceScreen();
            // Below Android P the night-mode choice is removed from the screen. onCreate also
            // forces the light theme there, so the choice would have no effect.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                screen.removePreference(nightModePref);
            }
            nightModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (isAdded()) {
                        if (!nightModePref.getValue().equals(newValue.toString())) {
                            nightModePref.setValue(newValue.toString());
                            SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
                            editor.putString(preference.getKey(), nightModePref.getValue());
                            editor.commit();
                            BaseActivity.restartApp(getContext());
                        }
                    }
                    return true;
                }
            });

            // Changing the currency format restarts the app so that amounts already on screen are
            // formatted again.
            currencyPref = (ListPreference) findPreference("formatCurrency");

            currencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (isAdded()) {
                        if (!currencyPref.getValue().equals(newValue.toString())) {
                            currencyPref.setValue(newValue.toString());
                            SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
                            editor.putString(preference.getKey(), currencyPref.getValue());
                            editor.commit();
                            BaseActivity.restartApp(getContext());
                        }
                    }
                    return true;
                }
            });

            //Calculator
            calcScreen = getPreferenceScreen();
            // The calculator app field is shown only while its switch is on. The same rule is
            // applied here at load time and again in the switch listener below.
            calcSwitch = (SwitchPreference) findPreference("switchedCalculatorAutoOrNo");
            calcEditPref = (EditTextPreference) findPreference("edCalculatorAutoOrNo");
            if (!calcSwitch.isChecked()) {
                calcScreen.removePreference(calcEditPref);

            } else {
                calcScreen.addPreference(calcEditPref);
                calcEditPref.getEditor().apply();
                // When shown, the field's summary displays the stored app text.
                calcEditPref.setSummary(calcEditPref.getText());

            }

            calcSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A SwitchPreference delivers a Boolean, so equals(false) matches the switch
                    // being turned off. Turning it on shows the field and opens AppPickerDialog
                    // right away so the field gets filled.
                    if (newValue.equals(false)) {
                        calcScreen.removePreference(calcEditPref);
                    } else {
                        calcScreen.addPreference(calcEditPref);
                        new AppPickerDialog(getContext(), getActivity(), calcEditPref, true, false).show();
                    }
                    return true;
                }
            });

            calcEditPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Preference.performClick opens the edit dialog before it calls this listener.
                    // The dialog is therefore already showing and is dismissed so that the app
                    // picker replaces it.
                    calcEditPref.getDialog().dismiss();
                    new AppPickerDialog(getContext(), getActivity(), calcEditPref, true, false).show();
                    return true;
                }
            });

            whatsAppEditPref = (EditTextPreference) findPreference("edWhatsApp");
            // The summary shows the stored text when the screen loads.
            whatsAppEditPref.setSummary(whatsAppEditPref.getText());

            whatsAppEditPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Same as the calculator field: the edit dialog opened by the click is closed
                    // and AppPickerDialog is shown in its place. This call passes different flags
                    // and the extra "whats" argument.
                    whatsAppEditPref.getDialog().dismiss();
                    new AppPickerDialog(getContext(), getActivity(), whatsAppEditPref, true, true, "whats").show();

                    return true;
                }
            });

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // The Up button starts a new SettingsActivity instead of popping the back stack, which
            // returns to the header list.
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onResume() {
            super.onResume();

            // The static user is refreshed from FirebaseAuth on every resume. The activity's menu
            // reads this value to build the linked-account label.
            BaseActivity.currentUser = FirebaseAuth.getInstance().f();
            FirebaseUser currentUser = BaseActivity.currentUser;
            if (currentUser != null) {
                String email = currentUser.L();
                // The email is logged only when a user is present.
                Log.d("user-in-setting", email);
            }


        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // The field was found by this exact key, so this test always passes. The check below
            // therefore runs for every changed key, not only for dayMonth_list.
            if (dayMonthPref.getKey().equals("dayMonth_list")) {

                // The value defaults to "30" when nothing is stored under dayMonth_list. An empty
                // value, or one that BaseActivity.isDayCount rejects, falls back to 30.
                String dayValue = sharedPreferences.getString("dayMonth_list", "30");
                if (dayValue.isEmpty() || dayValue.equals("") || !BaseActivity.isDayCount(dayValue)) {

                    // On fallback, the edit field shows "30" and "30" is committed under the key
                    // that triggered this callback. That commit fires this listener once more.
                    dayMonthPref.getEditText().setText("30");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(key, "30");
                    editor.commit();
                    Log.d("kkkk", "" + "30");
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // A new BaseActivity wrapper is built around the current databaseHelper for each
        // selection. It handles the item with the current home activity name and the ad manager,
        // which may be null. The super result is still returned afterwards.
        appUtils = new BaseActivity(databaseHelper);
        appUtils.handleMenuItem(this, this, item, BaseActivity.homeActivityName, adManager);
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onHeaderClick(SettingsActivity.Header header, int position) {
        // Only delegates to PreferenceActivity, which either opens the header's fragment or
        // switches the right-hand pane.
        super.onHeaderClick(header, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Language, typeface, helpers and the theme are all set before super.onCreate. A theme set
        // after the window is created would not apply to this activity's views.
        BaseActivity.applySavedLanguage(this);
        new CustomTypefaceSpan(this, this);
        databaseHelper = new DatabaseHelper(this);
        storageHelper = new BackupManager2(this);
        setTitle(getText(R.string.title_activity_settings));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // The stored choice must be numeric text, because parseInt throws on anything else.
            // With AppCompatDelegate's values, "2" (MODE_NIGHT_YES) gives the night style. "1"
            // (MODE_NIGHT_NO) and any other value except "-1" give the light style. "-1"
            // (MODE_NIGHT_FOLLOW_SYSTEM) follows the system.
            if (Integer.parseInt(SettingsPrefs.getNightModeChoice(getBaseContext())) == AppCompatDelegate.MODE_NIGHT_YES) {
                setTheme(R.style.SettingsFragmentStyleNight);
            } else if (Integer.parseInt(SettingsPrefs.getNightModeChoice(getBaseContext())) != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {

                setTheme(R.style.SettingsFragmentStyleNoNight);
            } else {

                // Only the night bits of uiMode are kept, leaving one of the three UI_MODE_NIGHT
                // constants.
                int currentNightMode = getBaseContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active, we're using the light theme
                        setTheme(R.style.SettingsFragmentStyleNoNight);
                        break;
                    // When the system reports no night state, the light style is used, the same as
                    // the explicit no-night case.
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        setTheme(R.style.SettingsFragmentStyleNoNight);
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active, we're using dark theme
                        setTheme(R.style.SettingsFragmentStyleNight);
                        break;
                }

            }
        } else {
            // Below Android P the light style is always used, which matches the night-mode choice
            // being removed from the general settings on those versions.
            setTheme(R.style.SettingsFragmentStyleNoNight);
        }

        // The rewarded-ad manager is built only for the package name checked here. onResume relies
        // on it existing under that same condition.
        if (BaseActivity.appPackageName.equals("com.dalrivio") && adManager == null) {
            adManager = new RewardedAdManager(SettingsActivity.this, this);
        }

        // Runs only after the theme has been set, so the preference headers and fragments inflate
        // with that theme.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_index, menu);

        MenuItem backItem = menu.findItem(R.id.men_menu_index_back);

        MenuItem searchItem = menu.findItem(R.id.men_menu_index_search);
        // Search, settings and archives are hidden because they lead nowhere useful from the
        // settings screen.
        searchItem.setVisible(false);

        MenuItem settingItem = menu.findItem(R.id.men_menu_index_setting);
        settingItem.setVisible(false);

        MenuItem archivesItem = menu.findItem(R.id.men_menu_index_archives);
        archivesItem.setVisible(false);

        // Hide the correct menu item based on the current layout
        MenuItem customerItem = menu.findItem(R.id.men_menu_index_customer);
        MenuItem creditorItem = menu.findItem(R.id.men_menu_index_creditorMain);

        // Only one of the customer and creditor shortcuts stays visible. When home is
        // "MainActivity" the customer item is hidden, and for any other home choice the creditor
        // item is hidden.
        String homeChoice = SettingsPrefs.getHomeChoice(this);

        if (homeChoice.contentEquals("MainActivity")) {

            customerItem.setVisible(false);
        } else {
            creditorItem.setVisible(false);
        }

        // The account label is built only when Play services are present and a user is signed in.
        // Without Play services both sign-in items are hidden.
        if (BaseActivity.isPlayServicesAvailable(getBaseContext())) {
            MenuItem userEmailTextItem = menu.findItem(R.id.men_menu_index_sing_google_file_text);
            FirebaseUser currentUser = BaseActivity.currentUser;
            if (currentUser != null) {


                // userDisplayName is used when it is non-empty, otherwise userEmail is used.
                // Either name is cut to its first 14 characters once it reaches 15. For example, a
                // 16-character name shows 14 characters, while a 14-character name shows in full.
                String userDisplayName = currentUser.I();
                String userEmail = BaseActivity.currentUser.L();

                String labelText;
                if (!userDisplayName.isEmpty()) {

                    if (userDisplayName.length() >= 15) {

                        labelText = getText(R.string.linkedTo) + " " + userDisplayName.substring(0, 14);

                    } else {
                        labelText = getText(R.string.linkedTo) + " " + userDisplayName;
                    }

                } else {

                    if (userEmail.length() >= 15) {
                        labelText = getText(R.string.linkedTo) + " " + userEmail.substring(0, 14);
                    } else {
                        labelText = getText(R.string.linkedTo) + " " + userEmail;
                    }

                }

                userEmailTextItem.setTitle(labelText);
            } else {
                // When signed out, only the label is hidden. The sign-in item stays visible so the
                // user can link an account.
                userEmailTextItem.setVisible(false);
                return true;

            }
        } else {
            menu.findItem(R.id.men_menu_index_sing_google_file).setVisible(false);
            menu.findItem(R.id.men_menu_index_sing_google_file_text).setVisible(false);
            return true;
        }
        // Every path returns true, so the menu is always displayed.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch checks the current WRITE_EXTERNAL_STORAGE state instead of grantResults.
        // Code 150 opens a restore, 151 creates a backup in the documents folder, 66 backs up and
        // 67 restores. Any other code returns with no message.
        if (requestCode == 150) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                // Below Android R the restore uses BackupManager2's dialog. On R and later it
                // opens the system document picker instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    storageHelper.showRestoreDialog(databaseHelper);
                    return;
                }
                storageHelper.openDocumentPicker();
                return;
            }
        } else if (requestCode == 151) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                BackupManager2.showCreateBackupDialog(this, FileUtils.getDocumentsFolderPath());
                return;
            }
        } else if (requestCode == 66) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                BaseActivity.backupDatabase(this, this);
                return;
            }
        } else {
            // Unknown request codes leave quietly, so the denial toast below is shown only for the
            // four codes handled here.
            if (requestCode != 67) {
                return;
            }
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                BaseActivity.restoreDatabase(this, this, databaseHelper);
                return;
            }
        }
        // Reached only when the requested permission was denied
        Toast.makeText(this, R.string.Sorry_approve_permission_write, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The biometric check runs on every resume, so returning to settings from another app asks
        // for authentication again.
        BiometricAuth.startBiometricCheck(this, this);
        // A new ad manager is built whenever the current one holds no loaded rewarded ad, so an ad
        // is ready again after one has been used.
        if (BaseActivity.appPackageName.equals("com.dalrivio") && adManager.rewardedAd == null) {
            adManager = new RewardedAdManager(this, this);
        }
    }

    /**
     * The public (View) signature allows a layout button to call this through android:onClick.
     * Confirming runs deleteAllData, which finishes this screen and starts MainActivity, and then
     * restartApp. Cancelling just closes the dialog.
     */
    public void resetAllDataButton(View view) {
        AlertDialog.Builder builder = BaseActivity.createInfoDialog(this, getText(R.string.warning).toString(),
                getText(R.string.deleteAllData).toString());
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllData(SettingsActivity.this);
                BaseActivity.restartApp(SettingsActivity.this.getBaseContext());
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class CreditorPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This fragment only inflates pref_creditor. Its values are saved by the framework
            // without custom listeners.
            addPreferencesFromResource(R.xml.pref_creditor);
            setHasOptionsMenu(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class CustomPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This fragment only inflates pref_custom and adds no listeners.
            addPreferencesFromResource(R.xml.pref_custom);
            setHasOptionsMenu(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class BiometricPreferenceFragment extends PreferenceFragment {
        Context context;
        SwitchPreference biometricSwitch;
        ListPreference lockListPref;
        PreferenceScreen screen;
        PreferenceCategory lockCategory;
        String categoryTitle;
        /**
         * Rebuilt in every onResume from categoryTitle plus one status suffix.
         */
        String baseTitle;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_biometric);
            setHasOptionsMenu(true);
            context = getContext();
            biometricSwitch = (SwitchPreference) findPreference("sw_loginByBioMetric");
            lockListPref = (ListPreference) findPreference("list_whenLockApp");
            lockCategory = (PreferenceCategory) findPreference("category_lock");

            // The category title from the XML is captured once. onResume starts from this copy
            // each time, so status suffixes do not pile up over repeated resumes.
            categoryTitle = String.valueOf(lockCategory.getTitle());

        }

        @Override
        public void onResume() {
            super.onResume();
            baseTitle = categoryTitle;
            screen = getPreferenceScreen();
            // Below Android P biometric login is turned off and locked, the lock-timing list is
            // hidden, and the title says why.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                biometricSwitch.setChecked(false);
                biometricSwitch.setEnabled(false);
                screen.removePreference(lockListPref);

                baseTitle += " (" + getText(R.string.android_9_or_later_is_required) + ")";
            } else {


                // canAuthenticate is called again in each branch. Results 0 and -1 uncheck and
                // disable the switch and hide the list, each with its own suffix. Result 1 keeps
                // the switch usable. Any other result adds no suffix and leaves the switch and
                // list as they are.
                if (BiometricAuth.canAuthenticate(context) == 0) {

                    baseTitle += " (" + getText(R.string.you_have_no_vital_signs_of_authentication) + ")";
                    biometricSwitch.setChecked(false);
                    biometricSwitch.setEnabled(false);
                    screen.removePreference(lockListPref);

                } else if (BiometricAuth.canAuthenticate(context) == -1) {

                    baseTitle += " (" + getText(R.string.Your_device_does_not_have_biometrics_for_authentication) + ")";
                    biometricSwitch.setChecked(false);
                    biometricSwitch.setEnabled(false);
                    screen.removePreference(lockListPref);

                } else if (BiometricAuth.canAuthenticate(context) == -1) {
                    baseTitle += " (" + getText(R.string.biometric_equipment_not_available) + ")";

                    biometricSwitch.setChecked(false);
                    biometricSwitch.setEnabled(false);
                    screen.removePreference(lockListPref);

                } else if (BiometricAuth.canAuthenticate(context) == 1) {

                    // With biometrics available, the lock-timing list is shown only while the
                    // switch is on. The same rule is kept at load time and in the listener below.
                    baseTitle += " (" + getText(R.string.can_be_accessed_with_available_biometrics) + ")";

                    if (!biometricSwitch.isChecked()) {
                        screen.removePreference(lockListPref);
                    } else {
                        screen.addPreference(lockListPref);
                    }

                    // The default "0" only affects the preference object. The list's stored value
                    // is not rewritten here.
                    lockListPref.setDefaultValue("0");
                    // The switch listener is attached only in this branch. In every other branch
                    // the switch is disabled, so it cannot be toggled.
                    biometricSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            if (newValue.equals(false)) {
                                screen.removePreference(lockListPref);

                            } else {
                                screen.addPreference(lockListPref);
                            }
                            return true;
                        }
                    });
                }

            }

            // Applied last so the title shows whichever suffix the branches above added.
            lockCategory.setTitle(baseTitle);

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class NotificationPreferenceFragment extends PreferenceFragment {

        /**
         * The framework calls this preference's change listener. bindPreferenceSummary is replaced
         * by the custom listener below.
         */
        private ListPreference whenNotificationPref;
        private String lastValue;
        PreferenceScreen screen;
        private SwitchPreference lateSwitch;
        Context context;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);
            setHasOptionsMenu(true);
            context = getContext();

            screen = getPreferenceScreen();

            // Bind the summaries of EditText/List/Dialog/Ringtone
            // preferences to their values. When their values change, their
            // summaries are updated to reflect the new value, per the Android
            // Design guidelines.
            bindPreferenceSummary(findPreference("when_Notification"));
            lateSwitch = (SwitchPreference) findPreference("OnNotificationNumberLate");
            whenNotificationPref = (ListPreference) findPreference("when_Notification");

            // The reminder timing list is shown only while the late-reminder switch is on, both at
            // load time and when toggled.
            if (!lateSwitch.isChecked()) {
                screen.removePreference(whenNotificationPref);

            } else {
                screen.addPreference(whenNotificationPref);
            }

            lateSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.equals(false)) {
                        screen.removePreference(whenNotificationPref);
                        // Turning reminders off cancels only the job and the notification with id
                        // 1. Turning them on schedules the job through
                        // BaseActivity.scheduleLateReminderJob.
                        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        jobScheduler.cancel(1);
                        new NotificationHelper(context).cancelNotification(context, 1);

                    } else {
                        screen.addPreference(whenNotificationPref);
                        BaseActivity.scheduleLateReminderJob(context);
                    }
                    return true;
                }
            });

            // Stored and logged when the screen is built. It is not read again later.
            lastValue = whenNotificationPref.getValue();
            Log.d("erru1", lastValue);
            // This replaces the summaryChangeListener that bindPreferenceSummary installed above,
            // so the summary has to be updated by hand in this listener.
            whenNotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (isAdded()) {

                        // Rescheduling happens only on a real change. Picking the current entry
                        // again neither cancels nor reschedules the job.
                        if (!whenNotificationPref.getValue().equals(newValue.toString())) {

                            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                            // The value is saved before rescheduling, so anything the scheduler
                            // reads from preferences already holds the new choice.
                            whenNotificationPref.setValue(newValue.toString());
                            Log.d("erru2", whenNotificationPref.getValue());
                            // getEntry returns the label for the value just set, standing in for
                            // the summary update that the replaced listener used to make.
                            whenNotificationPref.setSummary(whenNotificationPref.getEntry());

                            // The old job is cancelled first so only one schedule exists, now at
                            // the new interval.
                            jobScheduler.cancel(1);
                            BaseActivity.scheduleLateReminderJob(context);
                        }
                    }

                    return true;
                }
            });
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // Same as in the general fragment: Up starts a fresh SettingsActivity, which returns
            // to the header list.
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class CustomersPreferenceFragment extends PreferenceFragment {
        EditTextPreference jobEditPref, infoEditPref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_customers);
            setHasOptionsMenu(true);

            jobEditPref = (EditTextPreference) findPreference("stringJobOrOther");
            infoEditPref = (EditTextPreference) findPreference("stringInfoOrOther");
            // matches("") is true only for the empty string. A non-empty text replaces the XML
            // summary, while an empty one leaves that summary in place.
            if (!jobEditPref.getText().matches("")) {
                jobEditPref.setSummary(jobEditPref.getText());
            }
            if (!infoEditPref.getText().matches("")) {
                infoEditPref.setSummary(infoEditPref.getText());
            }

            jobEditPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    // The text is set and then mirrored into the summary. Returning true lets the
                    // framework save the same value again.
                    jobEditPref.setText(newValue.toString());
                    jobEditPref.setSummary(jobEditPref.getText());

                    return true;
                }
            });
            infoEditPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {

                    // Same handling as the job field: store the text, show it as the summary, then
                    // allow the save.
                    infoEditPref.setText(newValue.toString());
                    infoEditPref.setSummary(infoEditPref.getText());

                    return true;
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ProductsPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_products);
            setHasOptionsMenu(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ReportPreferenceFragment extends PreferenceFragment {
        PreferenceScreen screen;
        ListPreference typeImagePref;
        ListPreference idIncrementPref;
        SwitchPreference pdfOrImageSwitch;
        SwitchPreference showNumberSwitch;
        Preference uploadImagePref;
        SwitchPreference logoSwitch;
        PreferenceUploadImageBanner uploadImageBanner;
        EditTextPreference titleExtraPref;
        Preference customizePref;

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_report);
            setHasOptionsMenu(true);

            // تحقق من الأذونات عند تحميل الإعدادات
            StoragePermissions.requestStoragePermissions(getActivity());

            // Each toggle below follows the same pattern. The dependent preference is added to or
            // removed from the screen when the fragment loads, and again in the switch's change
            // listener.
            screen = getPreferenceScreen();
            uploadImagePref = findPreference("uploadImage");
            logoSwitch = (SwitchPreference) findPreference("logoOrNo");
            // Fetches the same "uploadImage" preference again, this time as a
            // PreferenceUploadImageBanner, for the logo toggle to show or hide.
            uploadImageBanner = (PreferenceUploadImageBanner) findPreference("uploadImage");

            idIncrementPref = (ListPreference) findPreference("idIncrementOrNumber");
            // A missing value is set to the first entry, so the list always has a selection once
            // it is shown.
            if (idIncrementPref.getValue() == null) {
                idIncrementPref.setValueIndex(0);
            }
            showNumberSwitch = (SwitchPreference) findPreference("showNumberOperate");
            // The numbering-style list appears only while showNumberOperate is on.
            if (showNumberSwitch.isChecked()) {
                screen.addPreference(idIncrementPref);

            } else {
                screen.removePreference(idIncrementPref);
            }

            showNumberSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.equals(true)) {

                        screen.addPreference(idIncrementPref);
                    } else {
                        screen.removePreference(idIncrementPref);
                    }
                    return true;
                }
            });

            typeImagePref = (ListPreference) findPreference("typeImage");
            if (typeImagePref.getValue() == null) {
                typeImagePref.setValueIndex(0);
            }
            pdfOrImageSwitch = (SwitchPreference) findPreference("PdfOrImage");
            // The image-type list follows the opposite rule to the switch. It is hidden when
            // PdfOrImage is true and shown when it is false.
            if (pdfOrImageSwitch.isChecked()) {
                screen.removePreference(typeImagePref);

            } else {
                screen.addPreference(typeImagePref);
            }

            pdfOrImageSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.equals(true)) {

                        screen.removePreference(typeImagePref);
                    } else {
                        screen.addPreference(typeImagePref);
                    }
                    return true;
                }
            });

            // The banner upload preference appears only while the logo switch is on.
            if (logoSwitch.isChecked()) {
                screen.addPreference(uploadImageBanner);

            } else {
                screen.removePreference(uploadImageBanner);
            }

            logoSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.equals(false)) {
                        screen.removePreference(uploadImageBanner);

                    } else {
                        screen.addPreference(uploadImageBanner);
                    }
                    return true;
                }
            });

            titleExtraPref = (EditTextPreference) findPreference("titleExtra");
            CharSequence dialogMessage = getText(R.string.You_can_add_text_next_to_the_logo);
            titleExtraPref.setDialogMessage(new CustomTypefaceSpan(getContext()).applySpan(dialogMessage));
            // The summary shows the prefix from BaseActivity.safeSubstring with a limit of 15,
            // followed by "...". "..." is added even to short text, so "Shop" shows as "Shop...".
            String subNameString = BaseActivity.safeSubstring(titleExtraPref.getText(), 0, 15);
            titleExtraPref.setSummary(subNameString + "...");
            titleExtraPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {

                    // The new text is stored first so the summary below is built from the updated
                    // value.
                    titleExtraPref.setText(newValue.toString());
                    String subNameString = BaseActivity.safeSubstring(titleExtraPref.getText(), 0, 15);
                    titleExtraPref.setSummary(subNameString + "...");
                    return true;
                }
            });
            customizePref = findPreference("customize_report_customer");
            customizePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens CustomizeReportCustomer as its own activity, outside this preference
                    // screen.
                    Intent intent = new Intent(getContext(), CustomizeReportCustomer.class);
                    startActivity(intent);
                    return false;
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class BackupPreferenceFragment extends PreferenceFragment {
        private ListPreference howNumberDayPref;
        private PreferenceCategory categoryPref;
        private Context context;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_backup);
            setHasOptionsMenu(true);
            context = getContext();
            categoryPref = (PreferenceCategory) findPreference("titleBackupCategory");
            howNumberDayPref = (ListPreference) findPreference("howNumberDay");
        }

        @Override
        public void onResume() {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

            FirebaseUser currentUser = firebaseAuth.f();
            // Only for this package name does the backup-interval list act as a working list. Any
            // other package labels the section as paid-only and redirects the click.
            if (BaseActivity.appPackageName.equals("com.dalrivio.taqseedPro")) {

                if (currentUser == null) {

                    howNumberDayPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // performClick has already opened the list dialog, so it is closed, a
                            // toast explains why, and the sign-in screen opens instead.
                            howNumberDayPref.getDialog().dismiss();
                            Toast.makeText(context, getText(R.string.Before_using_automatic_copying), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, SingInGoogleTaqseed.class);
                            startActivity(intent);
                            return false;
                        }
                    });

                } else {

                    howNumberDayPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // For a signed-in user the list behaves normally. The dialog opened by
                            // the click is shown again and the click is marked as handled.
                            howNumberDayPref.getDialog().show();
                            return true;
                        }
                    });
                }


            } else {

                // The category title gets the paid-only note appended in parentheses.
                String title = getText(R.string.Backing_up_the_database) + "(" + getText(R.string.forThePaidVersionOnly) + ")";
                categoryPref.setTitle(title);
                // The value is reset to the fourth entry on every resume, so it cannot stay
                // changed in this edition.
                howNumberDayPref.setValueIndex(3);
                howNumberDayPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The list dialog that the click opened is closed and the paid-feature
                        // dialog is shown in its place.
                        howNumberDayPref.getDialog().dismiss();
                        BaseActivity.showPaidFeatureDialog(context);

                        return false;
                    }
                });

            }
            // super.onResume runs only after the click listeners and titles have been updated for
            // the current sign-in state.
            super.onResume();
        }
    }

}
