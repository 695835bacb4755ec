/*
 * Robolectric tests for the screen that lists customers whose last payment is older than a day
 * limit held in the dayMonth_list preference. setUp seeds one creditor and two customers, each
 * with a contract carrying a 1000 debt and one 100 payment; only Late Lina's payment is old enough
 * to count as late. Each test builds MoreThanMonth and waits in awaitList for the list to load. It
 * then checks the listed row, the tap into EditCustomer, the stored day limit, the PDF report, and
 * that the list survives pause and resume.
 */
package com.dalrivio.taqseedFree;

import static com.dalrivio.taqseedFree.ReportsTest.awaitStartedActivity;
import static com.dalrivio.taqseedFree.ReportsTest.daysAgo;
import static com.dalrivio.taqseedFree.ReportsTest.pdfText;
import static com.dalrivio.taqseedFree.ReportsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.MoreThanMonth.MoreThanMonth;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The customers who have not paid for dayMonth_list days. */
@RunWith(RobolectricTestRunner.class)
public class LateCustomersTest {
    /**
     * Database ids, as strings, of the late customer and of her TV contract; the tests compare
     * them with intent extras and with report text.
     */
    private String lateId, tvId;

    @Before
    public void setUp() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        row(db, "creditor", "createDate,name_Creditor", daysAgo(200), "Owner");
        lateId = row(db, "custom", "createDate,name,phoneNumber", daysAgo(90), "Late Lina", "+1 555 0101");
        String prompt = row(db, "custom", "createDate,name,phoneNumber", daysAgo(90), "Prompt Pete", "+1 555 0202");
        // The TV contract id is kept because the report is expected to list contracts as "id -
        // name".
        String tv = tvId = row(db, "contracts", "createDate,nameContracts,monthlyInstallment,idCustom", daysAgo(90), "TV", "100", lateId);
        String oven = row(db, "contracts", "createDate,nameContracts,monthlyInstallment,idCustom", daysAgo(90), "Oven", "100", prompt);
        String cols = "createDate,amountPlus,amountDesc,idc,idContracts";
        // Each customer gets a 1000 debit and one 100 payment. Lina's payment is at daysAgo(40)
        // and Pete's at daysAgo(5), so against the 30-day limit the tests expect only Lina to be
        // late.
        row(db, "increment", cols, daysAgo(90), "1000", "0", lateId, tv);
        row(db, "increment", cols, daysAgo(40), "0", "100", lateId, tv);
        row(db, "increment", cols, daysAgo(90), "1000", "0", prompt, oven);
        row(db, "increment", cols, daysAgo(5), "0", "100", prompt, oven);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds). Each pass idles the main looper so
     * results posted to it are delivered, and polling stops once the list has an adapter or the
     * no-late text is visible. The fixed 1080x1920 measure and layout is needed because
     * RecyclerView creates no child views until it is laid out, and the tests read getChildAt(0).
     */
    private static RecyclerView awaitList(MoreThanMonth screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.rv_recycler);
        for (int i = 0; i < 200 && list.getAdapter() == null
                && screen.findViewById(R.id.txt_ModelMore_noLate).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void customersLateForThirtyDaysAreListedAndATapOpensTheAccount() throws Exception {
        MoreThanMonth screen = Robolectric.buildActivity(MoreThanMonth.class).setup().get();
        RecyclerView list = awaitList(screen);

        // One row: Pete's payment is recent, so only Lina is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Late Lina", ((TextView) first.findViewById(R.id.txt_ModelMore_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        first.performClick();
        Intent account = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditCustomer.class.getName(), account.getComponent().getClassName());
        // The account screen receives the customer id as an int extra, so the string id from setUp
        // is parsed to compare; the default of -1 makes a missing extra fail.
        assertEquals(Integer.parseInt(lateId), account.getIntExtra("iid", -1));
        assertEquals("Late Lina", account.getStringExtra("iName"));
    }

    @Test
    public void changingTheDaysIsStoredInThePreference() throws Exception {
        MoreThanMonth screen = Robolectric.buildActivity(MoreThanMonth.class).setup().get();
        awaitList(screen);
        // The click handler is called directly with a null view instead of through a button tap.
        screen.onClickChangeDay(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_model_dialog_change_days_number)).setText("50");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The limit is saved as the typed text, not as a number.
        assertEquals("50", PreferenceManager.getDefaultSharedPreferences(screen)
                .getString("dayMonth_list", ""));
    }

    @Test
    public void theLateReportPdfNamesOnlyTheLateCustomers() throws Exception {
        MoreThanMonth screen = Robolectric.buildActivity(MoreThanMonth.class).setup().get();
        awaitList(screen);
        screen.onClickReport(null);

        Intent viewer = awaitStartedActivity(screen);
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        // 7 is the report type the viewer is expected to receive for the late-customers report.
        assertEquals(7, viewer.getIntExtra("checkNumberReport", 0));
        String text = pdfText(new File(screen.getFilesDir(), "report.pdf"));
        assertTrue(text, text.contains("Late Lina"));
        // (30) is the day limit the test expects printed in the report when the preference has not
        // been changed.
        assertTrue(text, text.contains("(30)"));
        assertTrue(text, text.contains(tvId + " - TV"));
        assertFalse(text, text.contains("Prompt Pete"));
    }

    @Test
    public void aLogoThatFailsToLoadStillGivesTheLateReport() throws Exception {
        MoreThanMonth screen = Robolectric.buildActivity(MoreThanMonth.class).setup().get();
        awaitList(screen);
        // A file with the logo's name but non-image bytes makes the logo load fail; the report
        // must still be written and the viewer opened.
        Files.write(new File(screen.getFilesDir(), "logo_report.jpg").toPath(), "not an image".getBytes());
        screen.onClickReport(null);

        assertEquals(PdfViewer.class.getName(), awaitStartedActivity(screen).getComponent().getClassName());
        String text = pdfText(new File(screen.getFilesDir(), "report.pdf"));
        assertTrue(text, text.contains("Late Lina") && text.contains(tvId + " - TV"));
    }

    @Test
    public void theShownListKeepsItsRowsWhileTheScreenResumes() throws Exception {
        ActivityController<MoreThanMonth> controller = Robolectric.buildActivity(MoreThanMonth.class).setup();
        RecyclerView list = awaitList(controller.get());
        // The RecyclerView fetched before pausing is the one checked afterwards, so resuming must
        // leave its single row in place.
        controller.pause().resume();

        assertEquals(1, list.getAdapter().getItemCount());
    }
}
