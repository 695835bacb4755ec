/*
 * Shared JUnit base for the Robolectric customer and contract tests. Before each test it resets
 * the static navigation flags the screens read, opens DatabaseHelper on the test application and
 * inserts one investor, whose id the seeded contracts point at. Seeding helpers insert rows
 * through insertRow and return the new ids, while one and count read results back with raw SQL.
 * The static helpers type into fields, press dialog buttons and pick list items, idling the main
 * looper afterwards so posted work has run before the test asserts.
 */
package com.dalrivio.taqseedFree;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalrivio.taqseedFree.database.DatabaseHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Shared set-up for the customer and contract tests: one investor (as the wizard makes it), the
 * phone country Saudi Arabia, and short ways to add rows and read them back through DatabaseHelper.
 */
public abstract class CustTestSupport {
    /**
     * Stored form of the seed phone number. Tests that type the local form expect the screens to
     * save and show this form.
     */
    protected static final String PHONE = "+966 51 234 5678";
    protected Application app;
    protected DatabaseHelper db;
    protected int creditorId;

    @Before
    public void baseSetUp() {
        app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the country is written before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("codeCountry", "SA").commit();
        // Static fields keep their values from one test to the next in the same JVM, so both are
        // reset here. reloadPending starts false so tests can assert that a screen set it.
        BaseActivity.fromWhere = "MainActivity";
        MainActivity.reloadPending = false;
        db = new DatabaseHelper(app);
        // The investor's id becomes idCreditor on every contract that contract() seeds.
        creditorId = (int) db.insertRow("creditor", new String[]{"createDate", "name_Creditor", "phoneNumber", "Currency"},
                new String[]{"2024-01-01", "Main investor", "+966 55 555 1234", "SAR"});
    }

    /**
     * Inserts a customer with fixed details and PHONE and returns the new row id.
     */
    protected int customer(String name) {
        return (int) db.insertRow("custom", new String[]{"createDate", "name", "age", "job", "phoneNumber", "info"},
                new String[]{"2024-01-01", name, "30", "Trader", PHONE, "note"});
    }

    /** maturityDay -1 is a cash contract; scheduled contracts take "true" and a type. */
    protected int contract(int customerId, String name, String monthly, String maturityDay, String scheduled, String type) {
        // All values are stored as strings, so tests compare column values as text.
        return (int) db.insertRow("contracts", new String[]{"createDate", "nameContracts", "monthlyInstallment", "maturityDay",
                        "Scheduled", "type", "info", "idCustom", "idCreditor"},
                new String[]{"2024-01-01", name, monthly, maturityDay, scheduled, type, "", String.valueOf(customerId),
                        String.valueOf(creditorId)});
    }

    /**
     * dueDate may be null for rows that are not instalments. The returned id lets a test look the
     * row up again.
     */
    protected long increment(int customerId, int contractId, String createDate, String plus, String desc, String enabled, String dueDate) {
        return db.insertRow("increment", new String[]{"createDate", "dueDate", "amountPlus", "amountDesc", "info", "enabled", "idc", "idContracts"},
                new String[]{createDate, dueDate, plus, desc, "", enabled, String.valueOf(customerId), String.valueOf(contractId)});
    }

    /** The extras MainActivity puts when a customer is tapped. */
    protected Intent customerIntent(Class<?> screen, int customerId, String name) {
        // Only the id and name vary. The other extras match the fixed details that customer()
        // stores.
        return new Intent(app, screen).putExtra("iid", customerId).putExtra("iName", name).putExtra("iAge", "30")
                .putExtra("iJob", "Trader").putExtra("iPhone", PHONE).putExtra("iInfoDesc", "note");
    }

    /** First column of the first row, or null. */
    protected String one(String sql, String... args) {
        // try-with-resources closes the cursor. args fill ? placeholders, while callers join ids
        // straight into the SQL text.
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected int count(String sql, String... args) {
        // Wrapping the query in count(*) lets callers pass any select; SQLite accepts the subquery
        // without an alias.
        return Integer.parseInt(one("select count(*) from (" + sql + ")", args));
    }

    protected static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static Dialog lastDialog() {
        // Idling first lets a dialog that was posted get shown before it is looked up.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top; its click goes through the main looper. */
    protected static void press(int which) {
        Dialog d = lastDialog();
        // Screens build both platform and AndroidX dialogs, so the button is fetched through
        // whichever class the top dialog is.
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    protected static void pickItem(int position) {
        ((androidx.appcompat.app.AlertDialog) lastDialog()).getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume. The one-second idle then
        // runs work the screen posted while starting.
        T a = org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    /** ThrottledClickListener drops clicks within a second of the previous one. */
    protected static void throttledClick(android.view.View v) {
        // Moving the main looper clock on two seconds puts this click outside the throttle window
        // of any earlier click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
