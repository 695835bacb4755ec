/*
 * Robolectric tests for AddAmount and EditAmount, the screens that add, edit and delete payments
 * and debts on one contract. setUp seeds a creditor, a customer, a Fridge contract and a 1000 debt
 * row in increment. Each test opens a screen with the extras EditCustomer would pass, fills
 * fields, presses a button found by text or id, and confirms the dialog. Results are read back
 * from the increment table through row, from getRemainingTotal, from the intents the screen
 * started and from the first page of report.pdf.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.Operations.AddAmount;
import com.dalrivio.taqseedFree.Operations.EditAmount;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Operations on a customer's open contract, as EditCustomer opens them. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {
    /**
     * Ids returned by insertRow, narrowed to int because the screens take them as int extras.
     */
    private DatabaseHelper db;
    private int customer, contract;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertRow("creditor", new String[]{"createDate", "name_Creditor", "phoneNumber", "Currency"},
                new String[]{"2024-01-01", "Main Shop", "0500", "USD"});
        customer = (int) db.insertRow("custom", new String[]{"createDate", "name", "age", "job", "phoneNumber"},
                new String[]{"2024-01-01", "Ali Hassan", "30", "Trader", "0551234567"});
        // idCreditor is "1", which matches the creditor above only while it is the first row in
        // its table.
        contract = (int) db.insertRow("contracts", new String[]{"createDate", "nameContracts", "contractsCost",
                        "contractsTotal", "monthlyInstallment", "maturityDay", "idCreditor", "idCustom"},
                new String[]{"2024-01-01", "Fridge", "800", "1000", "100", "30", "1", "" + customer});
        // This 1000 debt is the base for every remaining-total check: 750 after paying 250, 2100
        // after a taxed 1100 debt, and 700 after a 300 advance.
        db.insertRow("increment", new String[]{"createDate", "amountPlus", "amountPlusOriginal", "idc", "idContracts"},
                new String[]{"2024-01-01 10:00:00", "1000", "1000", "" + customer, "" + contract});
    }

    /** The extras EditCustomer puts when its add-operation button opens AddAmount. */
    private AddAmount openAddAmount() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddAmount.class);
        i.putExtra("iid", customer);
        i.putExtra("iName", "Ali Hassan");
        i.putExtra("iAge", "30");
        i.putExtra("iJob", "Trader");
        i.putExtra("iPhone", "0551234567");
        i.putExtra("iInfoDesc", "");
        i.putExtra("iContractsArchive", "false");
        i.putExtra("iIdCreditor", 1);
        // The contract chosen here is the one row() filters on, so operations recorded elsewhere
        // would not be found.
        i.putExtra("isSelectedIdContracts", contract);
        i.putExtra("contractsScheduled", false);
        return Robolectric.buildActivity(AddAmount.class, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text.
     * It returns null when nothing matches, so a changed label makes the caller fail with a
     * NullPointerException.
     */
    private static Button button(View v, CharSequence text) {
        if (v instanceof Button && text.equals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Presses the positive button of the most recent alert dialog, then idles the main looper so
     * work posted by the click runs before the test reads the database.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the first increment row of this contract that also meets where, which is pasted into
     * the SQL as is. Columns come back by index: 0 amountPlus, 1 amountDesc, 2 amountPlusOriginal,
     * 3 amountTax, 4 amountCost, 5 advance, 6 id. Returns null when no row matches;
     * try-with-resources closes the cursor.
     */
    private String[] row(String where) {
        try (Cursor c = db.getReadableDatabase().rawQuery("select amountPlus, amountDesc, amountPlusOriginal, amountTax,"
                + " amountCost, advance, id from increment where idContracts=" + contract + " and " + where, null)) {
            if (!c.moveToFirst()) return null;
            String[] r = new String[7];
            for (int k = 0; k < 7; k++) r[k] = c.getString(k);
            return r;
        }
    }

    /**
     * Only page 1 is read, so the receipt checks hold only while the name and amount appear on the
     * first page.
     */
    private static String pdfText() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        PdfReader reader = new PdfReader(f.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }

    @Test
    public void paymentWithReceipt() throws Exception {
        AddAmount a = openAddAmount();
        a.findViewById(R.id.rb_Operation_desc).performClick();
        a.findViewById(R.id.radio_Operation_desc_custom).performClick();
        type(a, R.id.ed_Operation_amount_custom, "250");
        ((CheckBox) a.findViewById(R.id.checkbox_Operation_report)).setChecked(true);
        button(a.getWindow().getDecorView(), a.getText(R.string.enter)).performClick();
        confirm();

        assertEquals(250.0, Double.parseDouble(row("amountDesc<>'0'")[1]), 0);
        // 1000 debt minus the 250 payment.
        assertEquals(750.0, a.getRemainingTotal(), 0);
        // The test expects the receipt viewer (report type 3) to be started first, and the return
        // to EditCustomer second.
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("checkNumberReport", 0));
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(EditCustomer.class.getName(), back.getComponent().getClassName());
        String text = pdfText();
        assertTrue(text, text.contains("Ali Hassan") && text.contains("250"));
    }

    @Test
    public void debtWithTax() {
        AddAmount a = openAddAmount();
        a.findViewById(R.id.rb_Operation_plus).performClick();
        type(a, R.id.ed_Operation_amount_plus, "1000");
        type(a, R.id.autoCom_Operation_tax, "10");
        type(a, R.id.ed_Operation_amountCost, "700");
        button(a.getWindow().getDecorView(), a.getText(R.string.enter)).performClick();
        confirm();

        // amountCost<>'' skips the setup row, whose amountCost was never set, so the comparison is
        // not true for it. This leaves the new debt row, even though both rows have
        // amountPlusOriginal 1000.
        String[] r = row("amountPlusOriginal='1000' and amountCost<>''");
        // 1000 plus 10% tax gives 1000 + 100 = 1100 stored as amountPlus, with 100 in amountTax
        // and the typed 1000 kept in amountPlusOriginal.
        assertEquals(1100.0, Double.parseDouble(r[0]), 0.001);
        assertEquals(100.0, Double.parseDouble(r[3]), 0.001);
        // The cost is stored as the typed text.
        assertEquals("700", r[4]);
        // Setup debt of 1000 plus the taxed 1100.
        assertEquals(2100.0, a.getRemainingTotal(), 0.001);
    }

    @Test
    public void emptyDebtIsRefused() {
        AddAmount a = openAddAmount();
        a.findViewById(R.id.rb_Operation_plus).performClick();
        type(a, R.id.ed_Operation_amount_plus, "");
        button(a.getWindow().getDecorView(), a.getText(R.string.enter)).performClick();

        // No confirmation dialog means the empty amount was stopped before any save; the field
        // error and the unchanged 1000 total back this up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(((TextView) a.findViewById(R.id.ed_Operation_amount_plus)).getError() != null);
        assertEquals(1000.0, a.getRemainingTotal(), 0);
    }

    @Test
    public void nothingPaidAndAdvance() {
        AddAmount a = openAddAmount();
        a.findViewById(R.id.rb_Operation_desc).performClick();
        a.findViewById(R.id.radio_Operation_desc_monthly).performClick();
        a.findViewById(R.id.checkBox_operation_noPaid).performClick();
        button(a.getWindow().getDecorView(), a.getText(R.string.enter)).performClick();
        confirm();
        // With the nothing-paid box checked, the monthly payment is stored as the text 'Nothing
        // paid' in amountDesc instead of a number.
        assertTrue(row("amountDesc='Nothing paid'") != null);

        // A fresh screen is opened for the advance case.
        a = openAddAmount();
        a.findViewById(R.id.rb_Operation_desc).performClick();
        a.findViewById(R.id.checkBox_operation_advance).performClick();
        type(a, R.id.ed_Operation_amountWhenAdvance, "0");
        button(a.getWindow().getDecorView(), a.getText(R.string.enter)).performClick();
        // An advance of 0 is refused with a field error, and the test then types 300 on the same
        // screen.
        assertTrue(((TextView) a.findViewById(R.id.ed_Operation_amountWhenAdvance)).getError() != null);
        type(a, R.id.ed_Operation_amountWhenAdvance, "300");
        button(a.getWindow().getDecorView(), a.getText(R.string.enter)).performClick();
        confirm();
        // Column 5 is advance, stored as the text "true".
        assertEquals("true", row("amountDesc='300'")[5]);
        // 1000 minus the 300 advance; the 'Nothing paid' row took nothing off the total.
        assertEquals(700.0, a.getRemainingTotal(), 0);
    }

    /** The extras EditCustomer.openEditAmount puts for a payment row. */
    private EditAmount openEditAmount(String id, String paid) {
        // idInc is the increment row being edited, parsed to int; iDesc carries its paid amount,
        // so callers pass the value currently stored.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditAmount.class);
        i.putExtra("idInc", Integer.parseInt(id));
        i.putExtra("iCreateDate", "2024-02-01 09:00:00");
        i.putExtra("iAmountCost", "");
        i.putExtra("iDesc", paid);
        i.putExtra("iPlus", "");
        i.putExtra("iAmountPlusOriginal", "0");
        i.putExtra("iInfo", "cash");
        i.putExtra("iRefund", "false");
        i.putExtra("iEnable", "true");
        i.putExtra("iAdvance", "false");
        i.putExtra("taxRate", "0");
        i.putExtra("discountRate", "0");
        i.putExtra("iAmountTax", "0");
        i.putExtra("iAmountDiscount", "0");
        i.putExtra("isSelectedIdContracts", contract);
        i.putExtra("iid", customer);
        i.putExtra("iName", "Ali Hassan");
        i.putExtra("iPhone", "0551234567");
        i.putExtra("iIdCreditor", 1);
        i.putExtra("remainAmount", "800");
        i.putExtra("contractsMaturityDay", "30");
        i.putExtra("contractsScheduled", false);
        return Robolectric.buildActivity(EditAmount.class, i).setup().get();
    }

    @Test
    public void editThenReceiptThenDelete() throws Exception {
        // A 200 payment row for this contract; its id is kept as a string for the where clauses
        // passed to row.
        String id = "" + db.insertRow("increment", new String[]{"createDate", "amountDesc", "info", "idc", "idContracts"},
                new String[]{"2024-02-01 09:00:00", "200", "cash", "" + customer, "" + contract});

        EditAmount e = openEditAmount(id, "200");
        e.findViewById(R.id.btn_EditAmount_instrument).performClick();
        String text = pdfText();
        assertTrue(text, text.contains("Ali Hassan") && text.contains("200"));
        // Report type 3 is the receipt, as in paymentWithReceipt.
        assertEquals(3, shadowOf(e).getNextStartedActivity().getIntExtra("checkNumberReport", 0));

        type(e, R.id.ed_EditAmount_amount, "350");
        e.findViewById(R.id.btn_EditAmount_instrument).performClick();
        // Once the amount is changed but not saved, the receipt button starts nothing.
        assertNull(shadowOf(e).getNextStartedActivity());
        e.findViewById(R.id.btn_EditAmount_edit).performClick();
        confirm();
        assertEquals(350.0, Double.parseDouble(row("id=" + id)[1]), 0);
        // A saved edit sets RESULT_OK for the screen that opened EditAmount.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

        // Reopened with the saved 350 so the screen's extras match the stored row before deleting.
        e = openEditAmount(id, "350");
        e.findViewById(R.id.btn_EditAmount_delete).performClick();
        confirm();
        assertNull(row("id=" + id));
    }

    @Test
    public void emptyAmountIsRefused() {
        String id = "" + db.insertRow("increment", new String[]{"createDate", "amountDesc", "info", "idc", "idContracts"},
                new String[]{"2024-02-01 09:00:00", "200", "cash", "" + customer, "" + contract});
        EditAmount e = openEditAmount(id, "200");
        type(e, R.id.ed_EditAmount_amount, "");
        e.findViewById(R.id.btn_EditAmount_edit).performClick();
        // No dialog and the stored 200 left unchanged show that an empty amount is refused before
        // any confirmation.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("200", row("id=" + id)[1]);
    }
}
