/*
 * Robolectric tests for the add-customer screen and a customer's account screen, checked through
 * the rows they write, the intents they start and the values they show. Add-customer tests type a
 * name and phone, save, and pick from the chooser that follows. Item 0 saves the customer with a
 * basic contract; item 1 hands off to the cash contract screen, which saves customer and contract
 * together. Account tests seed a customer, contracts and operations through CustTestSupport and
 * open EditCustomer with customerIntent's extras. Background work, such as the contacts lookup and
 * the PDF statement, is driven by granting permissions, installing a fake provider and polling the
 * main looper.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Contracts.AddContractsCash;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.Operations.Increment;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Adding customers and working on a customer's account screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest extends CustTestSupport {

    private AddCustomer addCustomer(String name, String phone) {
        // fromWhere names MainActivity as the caller. The save test expects MainActivity to be
        // started again afterwards.
        AddCustomer a = start(AddCustomer.class, new Intent(app, AddCustomer.class).putExtra("fromWhere", "MainActivity"));
        type(a, R.id.ed_AddCustom_name, name);
        type(a, R.id.ed_AddCustom_phone, phone);
        // Saves with a null View. Failed checks leave an error on a field and keep the screen
        // open.
        a.onClick(null);
        return a;
    }

    private EditCustomer account(int customerId, String name) {
        return start(EditCustomer.class, customerIntent(EditCustomer.class, customerId, name));
    }

    /**
     * Timestamp a given number of days before now, in the date-time form the tests store in
     * createDate.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addCustomerOnlySavesCustomerAndBasicContractThenOpensAccount() {
        AddCustomer a = addCustomer("Ali Hassan", "0512345678");
        // Item 0 of the chooser after saving keeps the customer with only a basic contract.
        pickItem(0);

        // The typed local number is stored in the PHONE form.
        String id = one("select id from custom where name='Ali Hassan' and phoneNumber=?", PHONE);
        assertEquals("Basic contract", one("select nameContracts from contracts where idCustom=" + id + " and idCreditor=" + creditorId));
        ShadowActivity s = shadowOf(a);
        Intent account = s.getNextStartedActivity();
        assertEquals(EditCustomer.class.getName(), account.getComponent().getClassName());
        assertEquals(Integer.parseInt(id), account.getIntExtra("iid", 0));
        // After the account screen, the screen also starts MainActivity and marks it for reload.
        assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.reloadPending);
    }

    @Test
    public void emptyNameOrWrongPhoneIsRefused() {
        // An empty name, a four-digit number and a seven-digit number each get their own field
        // error. Each attempt uses a fresh screen, and nothing is saved.
        AddCustomer a = addCustomer("", "0512345678");
        assertEquals(a.getText(R.string.empityName), ((EditText) a.findViewById(R.id.ed_AddCustom_name)).getError().toString());
        a = addCustomer("Omar", "0512");
        assertEquals(a.getText(R.string.numberLess5), ((EditText) a.findViewById(R.id.ed_AddCustom_phone)).getError().toString());
        a = addCustomer("Omar", "0112345");
        assertEquals(a.getText(R.string.Phone_number_incorrect), ((EditText) a.findViewById(R.id.ed_AddCustom_phone)).getError().toString());
        assertEquals(0, count("select * from custom"));
    }

    @Test
    public void addCustomerWithCashContractWritesCustomerContractAndOperations() {
        AddCustomer a = addCustomer("Sara", "0512345678");
        // Item 1 hands off to the cash contract screen. The customer travels in the intent and is
        // not written until the contract is saved.
        pickItem(1);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(43, next.requestCode);
        assertTrue(next.intent.getBooleanExtra("FromAddCustomer", false));
        assertEquals(0, count("select * from custom"));

        AddContractsCash cash = start(AddContractsCash.class, next.intent);
        type(cash, R.id.ed_AddContracts_name, "Fridge");
        type(cash, R.id.ed_AddContracts_amountDept, "1500");
        cash.onClickAndAlterDialogInsertToDB(null);
        press(DialogInterface.BUTTON_POSITIVE);

        String id = one("select id from custom where name='Sara'");
        // maturityDay -1 marks the cash contract. Its two operations are the sale and the payment
        // made at once.
        String contract = one("select id from contracts where idCustom=" + id + " and nameContracts='Fridge' and maturityDay=-1");
        assertEquals(2, count("select * from increment where idc=" + id + " and idContracts=" + contract));
        // After saving, the cash screen opens the new customer's account and finishes.
        assertEquals(EditCustomer.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cash.isFinishing());
    }

    /** A content provider standing in for the contacts app: every phone row holds one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"0512345678"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void phoneFromContactsAfterPermission() {
        AddCustomer a = start(AddCustomer.class, new Intent(app, AddCustomer.class).putExtra("fromWhere", "MainActivity"));
        a.findViewById(R.id.lm_AddCustom_searchContact).performClick();
        // Tapping the contacts icon without the permission asks for it first.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(37, asked.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer permission requests, so the result is delivered by hand.
        // Once the permission is granted, the screen starts the contact picker.
        a.onRequestPermissionsResult(37, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(577, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Registers the fake provider under the contacts authority before the picked URI is
        // resolved.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
        // The picked local number comes back in the stored PHONE form.
        assertEquals(PHONE, text(a, R.id.ed_AddCustom_phone));
    }

    @Test
    public void accountShowsContractTotalsLateAmountAndOperations() {
        int id = customer("Ali");
        int open = contract(id, "TV", "100", "30", "false", "");
        contract(id, "Phone", "0", "-1", "false", "");
        // A debt of 1000 made 65 days ago and a payment of 150 made today, both on the open
        // contract only.
        increment(id, open, daysAgo(65), "1000", "0", "true", null);
        increment(id, open, daysAgo(0), "0", "150", "true", null);

        EditCustomer a = account(id, "Ali");
        // Both seeded contracts are offered in the spinner.
        assertEquals(2, ((Spinner) a.findViewById(R.id.spinner_EditCustom_choseContracts)).getCount());
        assertEquals("100.00", text(a, R.id.tx_EditCustom_monthlyByContracts));
        assertEquals("150.00", text(a, R.id.tx_EditCustom_paidOkByContracts));
        // Remaining is the debt less payments: 1000 − 150 = 850.
        assertEquals("850.00", text(a, R.id.tx_EditCustom_remaining));
        assertEquals("9", text(a, R.id.tv_EditCustom_numberMonthlyByContracts));
        // 65 days at one instalment of 100 every 30 days: 200 due, 150 paid
        assertEquals("50.00", text(a, R.id.tv_EditCustom_LateAmount));
        ListView ops = a.findViewById(R.id.lv_EditCustom_showIn);
        assertEquals(2, ops.getAdapter().getCount());
        // newest first by default
        assertEquals("150.00", ((Increment) ops.getAdapter().getItem(0)).getAmountDesc());
    }

    @Test
    public void editDetailsSavesAndCancelReverts() {
        int id = customer("Ali");
        contract(id, "TV", "100", "30", "false", "");
        EditCustomer a = account(id, "Ali");

        type(a, R.id.ed_EditCustom_name, "Someone else");
        throttledClick(a.findViewById(R.id.btn_EditCustom_cancel_edit));
        assertEquals("Ali", text(a, R.id.ed_EditCustom_name));

        type(a, R.id.ed_EditCustom_name, "Ali Hassan");
        type(a, R.id.ed_EditCustom_job, "Teacher");
        throttledClick(a.findViewById(R.id.btn_EditCustom_edit));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ali Hassan", one("select name from custom where id=" + id));
        assertEquals("Teacher", one("select job from custom where id=" + id));
        Intent reopened = shadowOf(a).getNextStartedActivity();
        assertEquals("Ali Hassan", reopened.getStringExtra("iName"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactUsesTheChosenMethod() {
        int id = customer("Ali");
        contract(id, "TV", "100", "30", "false", "");
        EditCustomer a = account(id, "Ali");
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // choseCallByIndex picks the contact method. 3 opens a chat app with the number as bare
        // international digits, 2 a text message, 1 a direct call, and 4 asks each time from three
        // choices.
        prefs.edit().putString("choseCallByIndex", "3").commit();
        a.findViewById(R.id.lm_EditCustom_callPhone).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=966512345678", chat.getDataString());

        prefs.edit().putString("choseCallByIndex", "2").commit();
        a.findViewById(R.id.lm_EditCustom_callPhone).performClick();
        assertEquals("smsto:" + PHONE, shadowOf(a).getNextStartedActivity().getDataString());

        prefs.edit().putString("choseCallByIndex", "1").commit();
        // A direct call needs CALL_PHONE. It is granted here so the call intent is started instead
        // of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.lm_EditCustom_callPhone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + PHONE, call.getDataString());

        prefs.edit().putString("choseCallByIndex", "4").commit();
        a.findViewById(R.id.lm_EditCustom_callPhone).performClick();
        AlertDialog chooser = (AlertDialog) lastDialog();
        assertEquals(3, chooser.getListView().getAdapter().getCount());
        // Item 1 of the chooser gives the same text message as setting 2.
        pickItem(1);
        assertEquals("smsto:" + PHONE, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void archiveContract() {
        int id = customer("Ali");
        int tv = contract(id, "TV", "100", "30", "false", "");
        contract(id, "Phone", "50", "30", "false", "");
        EditCustomer a = account(id, "Ali");
        // Archives the contract currently selected in the spinner, which is TV, the first one.
        throttledClick(a.findViewById(R.id.btn_EditCustom_archive));
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        assertEquals("true", one("select archives from contracts where id=" + tv));
        // The archived contract leaves the spinner, and MainActivity is marked to reload.
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinner_EditCustom_choseContracts)).getCount());
        assertTrue(MainActivity.reloadPending);
    }

    @Test
    public void restoreContractFromArchive() {
        int id = customer("Ali");
        int tv = contract(id, "TV", "100", "30", "false", "");
        db.updateRows("contracts", new String[]{"archives"}, new String[]{"true"}, "id", String.valueOf(tv));
        // fromWhere is set the way the archive list sets it before the account screen opens.
        BaseActivity.fromWhere = "MainActivityArchives";
        EditCustomer a = account(id, "Ali");
        throttledClick(a.findViewById(R.id.btn_EditCustom_restoreContracts));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("false", one("select archives from contracts where id=" + tv));
        // After restoring, the screen starts MainActivity in its normal mode and finishes.
        assertEquals("MainActivity", shadowOf(a).getNextStartedActivity().getStringExtra("fromWhere"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmFullPaymentOfDueInstalment() {
        int id = customer("Ali");
        // A scheduled monthly contract holding a debt of 300 and one instalment of 100 that is not
        // yet paid.
        int plan = contract(id, "Plan", "100", "5", "true", "m");
        increment(id, plan, "2024-01-01 10:00:00", "300", "0", "true", null);
        long due = increment(id, plan, "2024-02-05", "0", "100", "false", "2024-02-05");
        EditCustomer a = account(id, "Ali");
        ListView ops = a.findViewById(R.id.lv_EditCustom_showIn);
        int row = -1;
        // Finds the disabled (unpaid) instalment's position. The last match wins, and only one
        // exists.
        for (int i = 0; i < ops.getAdapter().getCount(); i++) {
            if (!((Increment) ops.getAdapter().getItem(i)).isEnabled()) row = i;
        }
        ops.performItemClick(null, row, row);
        // the dialog's "yes" sits on its negative button
        press(DialogInterface.BUTTON_NEGATIVE);
        // Confirming marks the instalment paid by setting enabled to true.
        assertEquals("true", one("select enabled from increment where id=" + due));
    }

    @Test
    public void statementPdfHoldsCustomerAndAmounts() throws Exception {
        int id = customer("Ali Hassan");
        int tv = contract(id, "TV", "100", "30", "false", "");
        increment(id, tv, daysAgo(10), "1000", "0", "true", null);
        increment(id, tv, daysAgo(1), "0", "250", "true", null);
        EditCustomer a = account(id, "Ali Hassan");
        File pdf = new File(app.getFilesDir(), "report.pdf");
        // The report file is only made on request, so it must not exist yet.
        assertFalse(pdf.exists());
        // the free app's ad before the statement is loaded
        assertNotNull(ReflectionHelpers.getField(a, "adHelper"));

        throttledClick(a.findViewById(R.id.btn_EditCustom_createPdf));
        // The PDF is written off the main thread. This polls up to 200 times at 50 ms, about ten
        // seconds, for the viewer to start.
        Intent viewer = null;
        for (int i = 0; i < 200 && viewer == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            viewer = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        // checkNumberReport 2 is the value the account statement passes to the viewer.
        assertEquals(2, viewer.getIntExtra("checkNumberReport", 0));

        PdfReader reader = new PdfReader(pdf.getPath());
        String page = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(page, page.contains("Ali Hassan"));
        assertTrue(page, page.contains("TV"));
        assertTrue(page, page.contains("1,000.00"));
        assertTrue(page, page.contains("250.00"));
        // Totals: 1,000.00 debt, 250.00 paid and 1000 − 250 = 750.00 remaining.
        assertTrue(page, page.contains("750.00"));
    }

    @Test
    public void unreadableLogoStillGivesAWholeStatement() throws Exception {
        int id = customer("Ali Hassan");
        contract(id, "TV", "100", "30", "false", "");
        // The logo file holds plain text, not an image, yet the statement must still be produced
        // with the customer's name on it.
        java.nio.file.Files.write(new File(app.getFilesDir(), "logo_report.jpg").toPath(), "not an image".getBytes());
        EditCustomer a = account(id, "Ali Hassan");
        throttledClick(a.findViewById(R.id.btn_EditCustom_createPdf));
        // Waits for the viewer with ReportsTest's polling helper instead of a local loop.
        ReportsTest.awaitStartedActivity(a);
        PdfReader reader = new PdfReader(new File(app.getFilesDir(), "report.pdf").getPath());
        String page = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(page, page.contains("Ali Hassan"));
    }
}
