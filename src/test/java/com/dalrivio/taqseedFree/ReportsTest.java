/*
 * Tests the operations report screen end to end: it filters increment rows, writes report.pdf with
 * iText and starts PdfViewer. Setup writes one creditor, two customers, an active contract for the
 * first and an archived one for the second, and five operations dated relative to today through
 * daysAgo, so the filters give the same result whatever day the tests run. awaitStartedActivity
 * waits for the screen to start the viewer, and pdfText pulls the text of every page so its
 * content can be checked. Other tests cover cancelling the wait dialog, a logo file that fails to
 * decode, the date pickers, and refusing a report with no payment kind.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Reports.Reports;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** The filtered operations report. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Context ctx;

    /**
     * Today's local date minus days, as yyyy-MM-dd; Locale.US gives ASCII digits whatever the
     * default locale.
     */
    static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    /**
     * Splits the comma list into column names, inserts the values in that order, and returns the
     * new row id as text for use as a foreign key.
     */
    static String row(DatabaseHelper db, String table, String columns, String... values) {
        return String.valueOf(db.insertRow(table, columns.split(","), values));
    }

    /** Lets the app's worker threads finish and runs what they post, until a screen is started. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Up to 200 rounds of idle, check and 50 ms sleep, about 10 s; returns null if no screen
        // was started.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1; a newline follows each page's text.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(ctx);
        row(db, "creditor", "createDate,name_Creditor", daysAgo(100), "Owner");
        String lina = row(db, "custom", "createDate,name,phoneNumber", daysAgo(90), "Lina Haddad", "+1 555 0101");
        String omar = row(db, "custom", "createDate,name,phoneNumber", daysAgo(90), "Omar Said", "+1 555 0202");
        String fridge = row(db, "contracts", "createDate,nameContracts,idCustom", daysAgo(90), "Fridge", lina);
        String sofa = row(db, "contracts", "createDate,nameContracts,idCustom,archives", daysAgo(90), "Sofa", omar, "true");
        // First customer: an active Fridge contract with a 1200 debt 90 days ago and payments of
        // 150 (5 days ago), 40 (2 days ago) and 999 (60 days ago). Second customer: an archived
        // Sofa contract with a 70 payment 3 days ago.
        String cols = "createDate,amountPlus,amountDesc,idc,idContracts";
        row(db, "increment", cols, daysAgo(90), "1200", "0", lina, fridge);
        row(db, "increment", cols, daysAgo(5), "0", "150", lina, fridge);
        row(db, "increment", cols, daysAgo(2), "0", "40", lina, fridge);
        row(db, "increment", cols, daysAgo(60), "0", "999", lina, fridge);
        row(db, "increment", cols, daysAgo(3), "0", "70", omar, sofa);
        // the first tap after start-up would fall in ThrottledClickListener's 1 s window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void paymentsOfActiveContractsInTheLastMonthGoToThePdfViewer() throws Exception {
        Reports reports = Robolectric.buildActivity(Reports.class).setup().get();
        reports.findViewById(R.id.btn_Reports_clickReport).performClick();

        Intent viewer = awaitStartedActivity(reports);
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer is told this is report kind 4.
        assertEquals(4, viewer.getIntExtra("checkNumberReport", 0));
        String text = pdfText(new File(ctx.getFilesDir(), "report.pdf"));
        assertTrue(text, text.contains("Lina Haddad"));
        assertTrue(text, text.contains("Fridge"));
        // Only the 150 and 40 payments qualify, for a total of 190; the archived contract's
        // customer, the 60-day-old 999 and the 1200 debt are left out.
        assertTrue(text, text.contains("150") && text.contains("40"));
        assertTrue(text, text.contains("190"));
        assertFalse(text, text.contains("Omar Said"));
        assertFalse(text, text.contains("999"));
        assertFalse(text, text.contains("1200"));
    }

    @Test
    public void cancellingTheWaitKeepsTheViewerClosed() throws Exception {
        Reports reports = Robolectric.buildActivity(Reports.class).setup().get();
        reports.findViewById(R.id.btn_Reports_clickReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the report is written and the viewer waits for the main thread when the user cancels
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        // Cancel is pressed on the wait dialog before the posted work runs; once the looper runs
        // that work, no viewer may start.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wait_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(reports).getNextStartedActivity());
    }

    @Test
    public void aLogoThatFailsToLoadStillGivesTheWholeReport() throws Exception {
        // Writes plain text under the logo file name, so decoding the logo fails while the rest of
        // the report must still be written.
        Files.write(new File(ctx.getFilesDir(), "logo_report.jpg").toPath(), "not an image".getBytes());
        Reports reports = Robolectric.buildActivity(Reports.class).setup().get();
        reports.findViewById(R.id.btn_Reports_clickReport).performClick();

        assertEquals(PdfViewer.class.getName(), awaitStartedActivity(reports).getComponent().getClassName());
        String text = pdfText(new File(ctx.getFilesDir(), "report.pdf"));
        assertTrue(text, text.contains("Lina Haddad") && text.contains("190"));
    }

    @Test
    public void anEndDatePickedAfterACancelledStartPickLeavesTheStartDate() {
        Reports reports = Robolectric.buildActivity(Reports.class).setup().get();
        EditText start = reports.findViewById(R.id.ed_Reports_startDate);
        EditText end = reports.findViewById(R.id.ed_Reports_endDate);
        // The start date shown before any pick, which a cancelled pick must leave as it is.
        String startDate = start.getText().toString();
        start.performClick();
        // Cancels the start picker without choosing, then picks yesterday in the end picker;
        // Calendar months are zero-based, as updateDate expects.
        ShadowDialog.getLatestDialog().cancel();
        end.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(startDate, start.getText().toString());
        assertEquals(daysAgo(1), end.getText().toString());
    }

    @Test
    public void aReportWithNoPaymentKindChosenIsRefused() throws Exception {
        Reports reports = Robolectric.buildActivity(Reports.class).setup().get();
        // The click clears the paid checkbox, leaving no payment kind chosen, so the report button
        // must only show the toast.
        reports.findViewById(R.id.checkbox_Reports_paid).performClick();
        reports.findViewById(R.id.btn_Reports_clickReport).performClick();

        assertEquals(reports.getText(R.string.not_chosen) + " "
                        + reports.getText(R.string.classification_of_payment_operations),
                ShadowToast.getTextOfLatestToast());
        // Gives any worker 300 ms and runs what it posted, to show that no viewer starts later.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(reports).getNextStartedActivity());
    }
}
