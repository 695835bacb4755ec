/*
 * Exercises the home screen, its archive counterpart and their shared toolbar menu against a
 * DatabaseHelper that setUp seeds with one creditor and three customers. Each customer has one
 * contract and one increment row, and the third is archived. Helpers start activities and drain
 * the main looper, read customer rows from the CustomerAdapter under the SwipeRecyclerView, and
 * click past the screens' throttle. Tests then assert on rows, totals, started intents, dialogs
 * and toasts. MainActivity's static fields are reset in setUp so each test begins with no saved
 * state and no pending reload.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Creditors.CreditorMain;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.Customers.CustomerAdapter;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.MoreThanMonth.MoreThanMonth;
import com.dalrivio.taqseedFree.Reports.Reports;
import com.dalrivio.taqseedFree.Settings.SettingsActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.products.ListOfProducts;
import com.google.firebase.FirebaseApp;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The home list, archives, shared menu, search, sort and ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    private DatabaseHelper db;
    /**
     * Row ids returned by customer(). They are used to check which records a delete touched and
     * which customer an intent names.
     */
    private int ali, omar, zaid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // FirebaseApp.initializeApp fails when the default app already exists, so it is only
        // called when none is registered.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        // These statics outlive a single activity, so they are cleared for each test to start with
        // no saved list state and no pending reload.
        MainActivity.savedState = null;
        MainActivity.reloadPending = false;
        db = new DatabaseHelper(app);
        // Every contract inserted by customer() points to this creditor through idCreditor "1".
        db.insertRow("creditor", new String[]{"createDate", "name_Creditor", "phoneNumber", "Currency"},
                new String[]{"2024-01-01", "Owner", "+966 55 555 1234", "SAR"});
        // The two active customers are left with (1000 − 200) and (500 − 0) and pay 100 and 50
        // monthly. The archived customer has 300 left and pays 70.
        ali = customer("Ali", "+966 51 234 5678", "100", "false", "1000", "200");
        omar = customer("Omar", "+966 52 999 0000", "50", "false", "500", "0");
        zaid = customer("Zaid", "+966 53 111 2222", "70", "true", "300", "0");
    }

    private int customer(String name, String phone, String monthly, String archived, String debt, String paid) {
        // Inserts the customer, then one contract linked to it and to creditor 1, then one
        // increment row with the debt in amountPlus and the paid part in amountDesc. The archived
        // flag is stored as the string "true" or "false". The new customer id is returned narrowed
        // to int.
        int id = (int) db.insertRow("custom", new String[]{"createDate", "name", "age", "job", "phoneNumber", "info"},
                new String[]{"2024-01-01", name, "30", "Trader", phone, ""});
        long contract = db.insertRow("contracts", new String[]{"createDate", "nameContracts", "monthlyInstallment", "archives", "idCustom", "idCreditor"},
                new String[]{"2024-01-01", "Phone", monthly, archived, String.valueOf(id), "1"});
        db.insertRow("increment", new String[]{"createDate", "amountPlus", "amountDesc", "idc", "idContracts"},
                new String[]{"2024-01-02 10:00:00", debt, paid, String.valueOf(id), String.valueOf(contract)});
        return id;
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start and resume. Idling the main looper afterwards runs what those
        // callbacks posted, such as the first list load.
        T activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static SwipeRecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_main_customers);
    }

    /** Customer rows shown, without the free app's ad rows. */
    private static ArrayList<String> names(Activity a) {
        ArrayList<String> names = new ArrayList<>();
        // SwipeRecyclerView wraps the list's adapter, so the customer adapter and its rows are
        // reached through getOriginAdapter().
        for (Customer c : ((CustomerAdapter) list(a).getOriginAdapter()).customers) {
            if (c.getType() == 0) {
                names.add(c.getName());
            }
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Idling first lets a dialog whose show() was posted appear before the latest dialog is
        // read. Without it, an older dialog or null could come back.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** ThrottledClickListener drops clicks within a second of the previous one. */
    private static void click(View v) {
        // Advancing the fake clock two seconds puts the click outside any earlier click's window.
        // Idling afterwards runs whatever the click posted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText in the tree, or null when there is
        // none. It reaches the search view's text field, which is not looked up by id here.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeListsActiveCustomersWithTotalsOpensAccountAndAsksBeforeLeaving() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        // Only the two non-archived customers are listed, and the customer inserted first is at
        // the top.
        assertEquals(2, names(main).size());
        assertEquals("Ali", names(main).get(0));
        assertTrue(text(main, R.id.tv_main_activity_number_custom).endsWith(" 2"));
        // 1,300.00 matches the active customers' remaining amounts, (1000 − 200) + (500 − 0).
        // 150.00 matches their monthly installments, 100 + 50. The archived customer's 300 and 70
        // are left out.
        assertEquals("1,300.00", text(main, R.id.tv_main_total_amount));
        assertEquals("150.00", text(main, R.id.tv_main_monthly));
        // every customer row has the swipe menu (call, add operation, delete); ad rows have none
        ArrayList<Customer> rows = ((CustomerAdapter) list(main).getOriginAdapter()).customers;
        for (int i = 0; i < rows.size(); i++) {
            ViewGroup menu = list(main).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.swipe_right);
            // Each customer row (type 0) must have three menu items, and any other row must have
            // none.
            assertEquals("row " + i, rows.get(i).getType() == 0 ? 3 : 0, menu.getChildCount());
        }

        // Tapping the first row opens EditCustomer for a result, with request code 71 and the
        // customer's id in the "iid" extra.
        click(list(main).findViewHolderForAdapterPosition(0).itemView);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(71, opened.requestCode);
        assertEquals(EditCustomer.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(ali, opened.intent.getIntExtra("iid", 0));

        // a customer added elsewhere shows on return
        customer("Basem", "+966 54 000 1111", "10", "false", "10", "0");
        // The new row is only picked up because reloadPending is set before the pause and resume,
        // which raises the count from 2 to 3.
        MainActivity.reloadPending = true;
        controller.pause().resume();
        assertEquals(3, names(main).size());

        // Back does not finish at once. It shows a confirmation, and only the positive button
        // finishes the activity.
        main.onBackPressed();
        AlertDialog exit = dialog();
        assertEquals(main.getText(R.string.Do_you_want_to_exit_the_app).toString(),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void archivesListArchivedCustomersDeleteWithOwnMessageAndReturnHome() {
        // The archives screen lists only the archived customer.
        MainActivityArchives archives = start(MainActivityArchives.class);
        assertEquals(1, names(archives).size());
        assertEquals("Zaid", names(archives).get(0));

        RecyclerView.ViewHolder row = list(archives).findViewHolderForAdapterPosition(0);
        // the free app's interstitial shows when a customer is opened, once
        assertNotNull(archives.interstitialAd);
        click(row.itemView);
        assertEquals(71, shadowOf(archives).getNextStartedActivityForResult().requestCode);
        // The stored interstitial is cleared once it has been shown, which is why it is null after
        // the first opening.
        assertNull(archives.interstitialAd);

        ViewGroup menu = row.itemView.findViewById(R.id.swipe_right);
        // Child 2 of the swipe menu is the delete item. Its confirmation text starts with the
        // archive-specific prefix followed by the customer's name.
        menu.getChildAt(2).performClick();
        AlertDialog confirm = dialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString()
                .startsWith(archives.getText(R.string.Delete_all_archived_inactive_contracts_for) + " Zaid"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming removes the archived customer's archived contracts and leaves another
        // customer's active contract in place. The list then shows the empty-archive text.
        assertEquals(0, db.countContractsByArchive(zaid, true));
        assertEquals(1, db.countContractsByArchive(ali, false));
        assertEquals(archives.getText(R.string.There_are_currently_no_archived_clients).toString(), text(archives, R.id.tv_main_empty));

        archives.onBackPressed();
        // Back from the archives starts MainActivity, which is read from the application's queue
        // of started activities, and finishes the archives screen.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(archives.isFinishing());
    }

    @Test
    public void sharedMenuOpensEachScreen() {
        MainActivity main = start(MainActivity.class);
        // Pairs of menu item id and the activity class that item must start. Each item is clicked
        // in turn and checked against the next started intent.
        Object[][] items = {
                {R.id.men_menu_index_Reports, Reports.class}, {R.id.men_menu_index_about, About.class},
                {R.id.men_menu_index_archives, MainActivityArchives.class}, {R.id.men_menu_index_info, Info.class},
                {R.id.men_menu_index_moreMonth, MoreThanMonth.class}, {R.id.men_menu_index_products, ListOfProducts.class},
                {R.id.men_menu_index_setting, SettingsActivity.class}, {R.id.men_menu_index_creditorMain, CreditorMain.class},
                {R.id.men_menu_index_sing_google_file, SingInGoogleTaqseed.class}};
        for (Object[] item : items) {
            shadowOf(main).clickMenuItem((Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // the home list hides its own entry and shows search
        android.view.Menu menu = main.toolbar.getMenu();
        assertFalse(menu.findItem(R.id.men_menu_index_customer).isVisible());
        assertTrue(menu.findItem(R.id.men_menu_index_search).isVisible());
        assertTrue(menu.findItem(R.id.men_menu_index_sing_google_file).isVisible());
    }

    @Test
    public void searchByNameAndArabicDigitsOfThePhone() {
        MainActivity main = start(MainActivity.class);
        MaterialSearchView search = main.findViewById(R.id.search_main);
        search.showSearch();
        EditText query = findEditText(search);
        // Matching ignores case: the upper-case query still finds the one customer whose name
        // starts with those letters.
        query.setText("OMA");
        assertEquals("[Omar]", names(main).toString());
        query.setText("\u0665\u0661\u0662\u0663");  // ٥١٢٣ : Ali's 51 234
        assertEquals("[Ali]", names(main).toString());
        // A query that matches nobody shows the no-result message in the same empty-text view the
        // archives screen uses.
        query.setText("nobody");
        assertEquals(main.getText(R.string.noCutomeSearch).toString(), text(main, R.id.tv_main_empty));
    }

    @Test
    public void sortByChosenOrderRefusedWhileSearching() {
        MainActivity main = start(MainActivity.class);
        // Tapping the name header opens a choice dialog. Item 1 stores "Name Desc" under
        // orderByCustom and reverses the two active rows.
        click(main.findViewById(R.id.tv_main_name));
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("Name Desc", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("orderByCustom", ""));
        assertEquals("[Omar, Ali]", names(main).toString());

        ((MaterialSearchView) main.findViewById(R.id.search_main)).showSearch();
        // With the search view open, the same tap is refused with a toast instead of a dialog.
        click(main.findViewById(R.id.tv_main_name));
        assertEquals(main.getText(R.string.cannot_be_reordered_while_searching).toString(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeAppAddsCustomerAfterRewardedAd() {
        MainActivity main = start(MainActivity.class);
        // The floating button first shows a limit question. Its positive button leads to
        // AddCustomer, started for a result with request code 7.
        click(main.findViewById(R.id.fab));
        AlertDialog limit = dialog();
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, add.requestCode);
        assertEquals(AddCustomer.class.getName(), add.intent.getComponent().getClassName());
    }

    /**
     * Native graphics mode gives real text measurement, so the message layout's line metrics can
     * be compared with the span's paint.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void limitQuestionIsLaidOutAsItIsDrawn() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.fab));
        TextView message = dialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        TextPaint drawn = new TextPaint(message.getPaint());
        // A copy of the message paint is passed through the first CustomTypefaceSpan, which gives
        // the font metrics the span draws with.
        text.getSpans(0, text.length(), CustomTypefaceSpan.class)[0].updateDrawState(drawn);
        Layout layout = message.getLayout();
        assertTrue(layout.getLineCount() > 1);
        // The last line's descent must equal that paint's bottom metric. The earlier check for
        // more than one line makes sure a wrapped message is covered.
        assertEquals(drawn.getFontMetricsInt().bottom, layout.getLineDescent(layout.getLineCount() - 1));
    }

    @Test
    public void cancellingTheWaitForTheNextAdReleasesItsThread() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.fab));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the first ad is used up; the next is loaded while the wait dialog shows, and cancelled
        click(main.findViewById(R.id.fab));
        AlertDialog limit = dialog();
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls up to 100 times, 20 ms apart, until a newer dialog replaces the limit dialog. Each
        // pass runs one queued main-thread task so posted work moves on while real threads run.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == limit; i++) {
            Thread.sleep(20);
            if (!looper.isIdle()) looper.runOneTask();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wait_cancel).performClick();
        // After the cancel, a short real-time pause lets worker threads end. No live thread's
        // stack may then hold a frame from RewardedAdManager or its nested classes, whose names
        // share that prefix.
        Thread.sleep(200);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.toString(), frame.getClassName().startsWith(RewardedAdManager.class.getName()));
            }
        }
    }
}
