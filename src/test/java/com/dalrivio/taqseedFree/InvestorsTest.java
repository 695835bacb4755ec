/*
 * Drives the investor screens end to end against a DatabaseHelper seeded with two creditors, two
 * customers, three contracts, four increment rows and two wallet operations, with creditor 2
 * pinned as the selected investor. Helpers open CreditorMain, follow the intent an action started
 * into the next screen, press dialog buttons or list rows, and count rows with raw SQL. settle()
 * runs after each step so executor work, and whatever it posts to the main thread, finishes.
 * Fragment state is read through static fields of the fragment classes. Tests check database rows,
 * formatted totals, started intents and the text of generated PDF reports.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Creditors.AddCreditor;
import com.dalrivio.taqseedFree.Creditors.CreditorMain;
import com.dalrivio.taqseedFree.Creditors.EditCreditor;
import com.dalrivio.taqseedFree.OperateCreditor.AddOperateToCreditor;
import com.dalrivio.taqseedFree.OperateCreditor.EditOperateCreditor;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorCustomFragment;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorInfoFragment;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorOperateFragment;
import com.google.android.material.tabs.TabLayout;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Investors, run through the app's own screens on two investors:
 * the owner (id 1) and "Sami Investor" (id 2) with two customers, contracts, payments and wallet operations.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestorsTest {
    /**
     * Used both to seed rows and to run raw counts after the screens act.
     */
    private DatabaseHelper db;

    @Before
    public void seed() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Each value array lines up with its column list by position. Ids follow insertion order,
        // so the owner is 1 and the second investor is 2.
        String[] c = {"createDate", "name_Creditor", "phoneNumber", "registrationNO", "equityCapital", "Currency", "info"};
        db.insertRow("creditor", c, new String[]{"2024-01-01", "Owner Co", "+44 7911 123456", "R-1", "10000", "$", "owner"});
        db.insertRow("creditor", c, new String[]{"2024-01-02", "Sami Investor", "+44 7911 654321", "", "5000", "$", "second"});
        String[] cu = {"createDate", "name", "age", "job", "phoneNumber", "info"};
        db.insertRow("custom", cu, new String[]{"2024-02-01", "Hana Buyer", "30", "nurse", "+44 7700 900111", ""});
        db.insertRow("custom", cu, new String[]{"2024-02-02", "Omar Client", "40", "driver", "+44 7700 900222", ""});
        String[] co = {"createDate", "nameContracts", "monthlyInstallment", "idCreditor", "idCustom"};
        // Contracts 1 and 2 belong to creditor 2, one per customer. Contract 3 links customer 1 to
        // the owner, so that customer has contracts with both investors.
        db.insertRow("contracts", co, new String[]{"2024-02-01", "Fridge", "100", "2", "1"});
        db.insertRow("contracts", co, new String[]{"2024-02-02", "Phone", "50", "2", "2"});
        db.insertRow("contracts", co, new String[]{"2024-02-03", "Owner deal", "10", "1", "1"});
        String[] in = {"createDate", "amountCost", "amountPlus", "amountDesc", "idc", "idContracts"};
        // Each increment row holds cost, added amount and paid amount for one contract. For
        // creditor 2 the cost is 800 + 200 = 1000, the added amount 1200 + 400 = 1600, and 300 is
        // paid.
        db.insertRow("increment", in, new String[]{"2024-02-01", "800", "1200", "0", "1", "1"});
        db.insertRow("increment", in, new String[]{"2024-03-01", "", "0", "300", "1", "1"});
        db.insertRow("increment", in, new String[]{"2024-02-02", "200", "400", "0", "2", "2"});
        db.insertRow("increment", in, new String[]{"2024-02-03", "50", "90", "0", "1", "3"});
        String[] op = {"createDate", "addAmount", "withdrawAmount", "description", "creditorId"};
        db.insertRow("creditorOperations", op, new String[]{"2024-04-01 10:00:00", "700", "0", "top up", "2"});
        db.insertRow("creditorOperations", op, new String[]{"2024-04-02 10:00:00", "0", "200", "payout", "2"});
        // Sami's wallet: equity 5000 - cost 1000 + payments 300 + deposits 700 - withdrawals 200 = 4800
        BaseActivity.putIntPref(RuntimeEnvironment.getApplication(), "pinSelectedIdCreditorInAllActivity", 2);
    }

    /** Lets the screen's executors finish and runs what they posted to the main thread. */
    static void settle() {
        // Each of twenty rounds gives 100 ms of virtual main-looper time and 40 ms of real sleep.
        // The sleep lets executor threads run, and each idle delivers what they posted, about 2 s
        // virtual and 0.8 s real in total.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(40); } catch (InterruptedException ignored) { }
        }
    }

    static CreditorMain openInvestors() {
        CreditorMain screen = Robolectric.buildActivity(CreditorMain.class).setup().get();
        settle();
        return screen;
    }

    /** Starts the screen that the last startActivity(ForResult) of {@code from} asked for, with its extras. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next intent from the activity's queue, checks its target class, and builds
        // that class with the same intent so its extras arrive as sent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return screen;
    }

    static void press(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Screens here show either AlertDialog class, so both are handled. The constant chooses
        // the positive, negative or neutral button.
        View b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(button)
                : ((android.app.AlertDialog) d).getButton(button);
        b.performClick();
        settle();
    }

    static void chooseRow(int row) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        // performItemClick needs a row view, so one is made through the adapter for the given
        // position, and the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
    }

    int count(String sql) {
        // Reads the first column of the first row, so the SQL must return at least one row, as
        // count(*) does.
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void spinnerPicksInvestorTabsShowItAndBackAsks() {
        // With home_chose set to this screen, back shows a dialog and leaves the screen open, as
        // checked further down.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("home_chose", "CreditorMain").commit();
        CreditorMain screen = openInvestors();
        Spinner spinner = screen.findViewById(R.id.spinner_creditor_choseCreditor);
        assertEquals(2, spinner.getCount());
        // Position 1 of the two entries is creditor 2, matching the pinned id.
        assertEquals(1, spinner.getSelectedItemPosition());
        // The customer list holds one extra row when BaseActivity.isOnline reports online, so that
        // row is subtracted to count creditor 2's two customers.
        assertEquals(2, CreditorCustomFragment.customerList.getAdapter().getItemCount() - (BaseActivity.isOnline(screen, false) ? 1 : 0));
        assertEquals(2, CreditorOperateFragment.operateList.getAdapter().getCount());
        // 4,800.00 is the wallet worked out in seed(). The amount has comma grouping and two
        // decimals, followed by a space, a carriage return and the currency.
        assertEquals("4,800.00 \r$", CreditorInfoFragment.stayText.getText().toString());

        // Choosing position 0 re-pins creditor 1 and shows its 10,000 equity. The operations list
        // is hidden because the owner has no wallet operations.
        spinner.setSelection(0);
        settle();
        assertEquals(1, BaseActivity.getIntPref(screen, "pinSelectedIdCreditorInAllActivity"));
        assertEquals("10,000.00 \r$", CreditorInfoFragment.equityCapitalText.getText().toString());
        assertEquals(View.GONE, CreditorOperateFragment.operateList.getVisibility());

        screen.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        // an investor with no customers: the customers tab says so
        db.insertRow("creditor", new String[]{"createDate", "name_Creditor"}, new String[]{"2024-01-03", "Empty Fund"});
        // Creditor 3 has no contracts, so reopening on it makes the customers tab show its empty
        // message.
        BaseActivity.putIntPref(screen, "pinSelectedIdCreditorInAllActivity", 3);
        openInvestors();
        assertEquals(View.VISIBLE, CreditorCustomFragment.showText.getVisibility());
        assertEquals(screen.getText(R.string.There_no_clients_associated_investor), CreditorCustomFragment.showText.getText());
    }

    @Test
    public void addInvestorFromTheScreen() {
        CreditorMain screen = openInvestors();
        screen.onClickAddCreditor(null);
        AddCreditor add = follow(screen, AddCreditor.class);
        ((EditText) add.findViewById(R.id.ed_AddCreditor_name)).setText("Lina Capital");
        ((EditText) add.findViewById(R.id.ed_AddCreditor_phone)).setText("+44 7911 777888");
        ((EditText) add.findViewById(R.id.ed_AddCreditor_EquityCapital)).setText("2500");
        add.onClick(null);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new creditor must be stored with id 3 and equity 2500, and it becomes the pinned
        // investor.
        assertEquals(1, count("select count(*) from creditor where name_Creditor='Lina Capital' and cast(equityCapital as real)=2500 and id=3"));
        assertEquals(3, BaseActivity.getIntPref(add, "pinSelectedIdCreditorInAllActivity"));
    }

    @Test
    public void emptyNameIsRefused() {
        AddCreditor add = Robolectric.buildActivity(AddCreditor.class).setup().get();
        ((EditText) add.findViewById(R.id.ed_AddCreditor_phone)).setText("+44 7911 777888");
        // Saving without a name sets an error on the name field and inserts nothing, so the two
        // seeded creditors remain.
        add.onClick(null);
        assertNotNull(((EditText) add.findViewById(R.id.ed_AddCreditor_name)).getError());
        assertEquals(2, count("select count(*) from creditor"));
    }

    @Test
    public void editOwnerWithRegistrationAndCurrency() {
        BaseActivity.putIntPref(RuntimeEnvironment.getApplication(), "pinSelectedIdCreditorInAllActivity", 1);
        CreditorMain screen = openInvestors();
        screen.editCreditorActivity(null);
        EditCreditor edit = follow(screen, EditCreditor.class);
        // For the owner, the registration row is visible and delete is hidden.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lin_EditCreditor_Reg).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.btn_EditCreditor_delete).getVisibility());
        assertEquals("Owner Co", text(edit, R.id.ed_EditCreditor_name));
        ((EditText) edit.findViewById(R.id.ed_EditCreditor_name)).setText("Owner Holdings");
        ((EditText) edit.findViewById(R.id.ed_EditCreditor_regNO)).setText("R-77");
        ((EditText) edit.findViewById(R.id.ed_EditCreditor_Currency)).setText("€");
        edit.onClickEdit(null);
        press(DialogInterface.BUTTON_POSITIVE);
        // After the confirmation, the owner row holds the new name, registration number and
        // currency. Equity is rewritten as 10000.00 with two decimals.
        assertEquals(1, count("select count(*) from creditor where id=1 and name_Creditor='Owner Holdings' and registrationNO='R-77' and Currency='€' and equityCapital='10000.00'"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteInvestorAfterTwoConfirmations() {
        CreditorMain screen = openInvestors();
        screen.editCreditorActivity(null);
        EditCreditor edit = follow(screen, EditCreditor.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_EditCreditor_delete).getVisibility());
        // Deleting asks twice: creditor 2 still exists after the first positive press and is gone
        // after the second.
        edit.onClickDelete(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("select count(*) from creditor where id=2"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("select count(*) from creditor where id=2"));
        // The delete cascades to creditor 2's contracts and operations, leaving only the owner
        // deal's increment row. The customer who dealt only with creditor 2 is removed, while the
        // one also tied to the owner stays.
        assertEquals(0, count("select count(*) from contracts where idCreditor=2"));
        assertEquals(0, count("select count(*) from creditorOperations where creditorId=2"));
        assertEquals(1, count("select count(*) from increment"));
        assertEquals(0, count("select count(*) from custom where name='Omar Client'"));
        assertEquals(1, count("select count(*) from custom where name='Hana Buyer'"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void investorAlreadyGoneClosesTheWaitDialog() {
        db.insertRow("creditor", new String[]{"createDate", "name_Creditor"}, new String[]{"2024-01-03", "Empty Fund"});
        BaseActivity.putIntPref(RuntimeEnvironment.getApplication(), "pinSelectedIdCreditorInAllActivity", 3);
        CreditorMain screen = openInvestors();
        screen.editCreditorActivity(null);
        EditCreditor edit = follow(screen, EditCreditor.class);
        edit.onClickDelete(null);
        press(DialogInterface.BUTTON_POSITIVE);
        // The creditor is deleted directly between the two confirmations, and a return of 1 shows
        // the row existed. The second confirmation then finds nothing: the deleteNo toast appears,
        // the latest dialog stops showing and the screen stays open.
        assertEquals(1, db.deleteRow("creditor", "id", "3"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(edit.getText(R.string.deleteNo), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void ownerHasNoDeleteEvenWithoutExtras() {
        // Built with no intent extras at all, the delete button must still be hidden.
        EditCreditor edit = Robolectric.buildActivity(EditCreditor.class).setup().get();
        assertEquals(View.GONE, edit.findViewById(R.id.btn_EditCreditor_delete).getVisibility());
    }

    @Test
    public void depositGoesIntoTheWallet() {
        CreditorMain screen = openInvestors();
        screen.onClickAddOperations(null);
        AddOperateToCreditor add = follow(screen, AddOperateToCreditor.class);
        ((RadioButton) add.findViewById(R.id.rb_AddOperateCreditor_Deposit)).setChecked(true);
        ((EditText) add.findViewById(R.id.ed_AddOperateCreditor_amount)).setText("1500");
        ((EditText) add.findViewById(R.id.ed_AddOperateCreditor_info)).setText("second top up");
        add.onClickEnterAddOperate(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("select count(*) from creditorOperations where creditorId=2 and addAmount='1500' and description='second top up'"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void withdrawalAboveTheWalletIsRefused() {
        CreditorMain screen = openInvestors();
        screen.onClickAddOperations(null);
        AddOperateToCreditor add = follow(screen, AddOperateToCreditor.class);
        ((RadioButton) add.findViewById(R.id.rb_AddOperateCreditor_Withdrawal)).setChecked(true);
        ((EditText) add.findViewById(R.id.ed_AddOperateCreditor_amount)).setText("4800.01");
        add.onClickEnterAddOperate(null);
        assertEquals(add.getText(R.string.The_investor_portfolio_is_not_enough_to_withdraw_this_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) add.findViewById(R.id.ed_AddOperateCreditor_amount)).setText("4800");
        add.onClickEnterAddOperate(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("select count(*) from creditorOperations where withdrawAmount='4800'"));
    }

    @Test
    public void editThenDeleteAnOperation() {
        CreditorMain screen = openInvestors();
        ListView ops = CreditorOperateFragment.operateList;
        // Row position 1 is the 700 deposit, as the amount field of the opened screen shows.
        ops.performItemClick(ops.getAdapter().getView(1, null, ops), 1, 1);
        EditOperateCreditor edit = follow(screen, EditOperateCreditor.class);
        assertEquals("700.00", text(edit, R.id.ed_EditOperateCreditor_amount));
        ((EditText) edit.findViewById(R.id.ed_EditOperateCreditor_amount)).setText("750");
        // Changing the amount to 750 and confirming keeps the row a deposit with a zero
        // withdrawal.
        edit.onClickEditOperate(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("select count(*) from creditorOperations where addAmount='750' and withdrawAmount='0'"));

        // The edit screen finished after saving, so a new one is built from its intent to delete
        // the same operation, which leaves only the payout.
        edit = Robolectric.buildActivity(EditOperateCreditor.class, edit.getIntent()).setup().get();
        edit.onClickDeleteOperate(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("select count(*) from creditorOperations"));
    }

    @Test
    public void changingOnlyTheTimeKeepsTheOperationDate() {
        CreditorMain screen = openInvestors();
        ListView ops = CreditorOperateFragment.operateList;
        ops.performItemClick(ops.getAdapter().getView(1, null, ops), 1, 1);
        EditOperateCreditor edit = follow(screen, EditOperateCreditor.class);
        // Tapping the date field shows a picker, and the latest dialog is cancelled. Any time
        // picker among the shown dialogs is then set to 09:30 and accepted.
        edit.findViewById(R.id.ed_EditOperateCreditor_date).performClick();
        ShadowDialog.getLatestDialog().cancel();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof TimePickerDialog) {
            ((TimePickerDialog) d).updateTime(9, 30);
            ((TimePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        edit.onClickEditOperate(null);
        press(DialogInterface.BUTTON_POSITIVE);
        // The stored value keeps the original day and takes the new time, with seconds set to
        // zero.
        assertEquals(1, count("select count(*) from creditorOperations where description='top up' and createDate='2024-04-01 09:30:00'"));
    }

    @Test
    public void contactInvestorByWhatsAppPreference() {
        // Contact choice "3" for investors opens a chat link through ACTION_VIEW. Its phone
        // parameter is the investor's number without the plus sign and spaces.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("choseCallByInCreditor", "3").commit();
        CreditorMain screen = openInvestors();
        screen.findViewById(R.id.creditor_call).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=447911654321", chat.getDataString());
    }

    @Test
    public void statisticsAndPieChart() {
        CreditorMain screen = openInvestors();
        // Figures for creditor 2 come from seed(). There are two customers and 1,300 left (added
        // 1600 − paid 300), with cost 1000, deposits 700 and withdrawals 200. The profit is 600 =
        // 1600 − 1000, shown as 60% of the cost.
        assertEquals("2", CreditorInfoFragment.countCustomText.getText().toString());
        assertEquals("5,000.00 \r$", CreditorInfoFragment.equityCapitalText.getText().toString());
        assertEquals("1,300.00 \r$", CreditorInfoFragment.descStayText.getText().toString());
        assertEquals("1,000.00 \r$", CreditorInfoFragment.totalCostText.getText().toString());
        assertEquals("700.00 \r$", CreditorInfoFragment.depositText.getText().toString());
        assertEquals("200.00 \r$", CreditorInfoFragment.withdrawalText.getText().toString());
        assertEquals("600.00 $ (60%)", CreditorInfoFragment.profitRatioText.getText().toString());
        assertEquals(View.VISIBLE, com.dalrivio.taqseedFree.fragmentCreditor.CreditorChartFragment.chart.getVisibility());
    }

    @Test
    public void eachTabReportHoldsTheInvestorAndTotals() throws Exception {
        CreditorMain screen = openInvestors();
        TabLayout tabs = screen.findViewById(R.id.tabLayoutId);
        String[][] expected = {{"1,300.00", "300.00"}, {"Fridge", "Hana Buyer", "1,200.00"}, {"700.00", "200.00", "Number 2"}, {"5,000.00", "4,800.00"}, {}};
        // Five reports over four tabs. Reports 0 and 1 are both on tab 0, where a choice dialog
        // picks the row, and report n from 2 up is on tab n − 1.
        for (int report = 0; report < 5; report++) {
            int tab = Math.max(0, report - 1);
            tabs.getTabAt(tab).select();
            // Two seconds of main-looper time let the tab change settle before the report button
            // is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            screen.findViewById(R.id.btn_EditCreditor_report).performClick();
            if (tab == 0) chooseRow(report);
            Intent viewer = null;
            // Report building runs off the main thread, so the test polls up to 200 settle rounds
            // for the PdfViewer intent.
            for (int wait = 0; viewer == null && wait < 200; wait++) {
                settle();
                viewer = shadowOf(screen).getNextStartedActivity();
            }
            assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
            // Reports 0 and 1 share number 1, and reports 3 and 4 share 6. The number alone cannot
            // tell them apart, so the text and image checks do.
            assertEquals(new int[]{1, 1, 5, 6, 6}[report], viewer.getIntExtra("checkNumberReport", 0));
            PdfReader pdf = new PdfReader(new File(screen.getFilesDir(), "report.pdf").getPath());
            String all = PdfTextExtractor.getTextFromPage(pdf, 1);
            boolean image = false;
            // Records whether page 1's XObject resources hold any image. Only report 4, the one
            // with the chart, may embed one.
            PdfDictionary xobjects = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            for (PdfName key : xobjects.getKeys()) image |= PdfName.IMAGE.equals(xobjects.getAsStream(key).getAsName(PdfName.SUBTYPE));
            pdf.close();
            assertEquals(report + ": chart image", report == 4, image);
            assertTrue(report + ": " + all, all.contains("Sami Investor"));
            // Every report must name the investor and contain its expected totals or labels.
            for (String total : expected[report]) assertTrue(report + ": " + all, all.contains(total));
        }
    }

    @Test
    public void reportTakesTheInvestorsCurrencyAndOutlivesAnUnreadableLogo() throws Exception {
        // Creditor 2's currency becomes EGP, and the report logo file is filled with non-image
        // bytes. The report must still be produced, with EGP and no dollar sign.
        db.updateRows("creditor", new String[]{"Currency"}, new String[]{"EGP"}, "id", "2");
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo_report.jpg").toPath(), "not an image".getBytes());
        CreditorMain screen = openInvestors();
        screen.findViewById(R.id.btn_EditCreditor_report).performClick();
        chooseRow(0);
        Intent viewer = null;
        for (int wait = 0; viewer == null && wait < 200; wait++) {
            settle();
            viewer = shadowOf(screen).getNextStartedActivity();
        }
        PdfReader pdf = new PdfReader(new File(screen.getFilesDir(), "report.pdf").getPath());
        String all = PdfTextExtractor.getTextFromPage(pdf, 1);
        pdf.close();
        assertTrue(all, all.contains("EGP"));
        assertFalse(all, all.contains("$"));
    }

    @Test
    public void callCustomerAfterTheGrantDialsTheCustomer() {
        // Contact choice "1" makes the customer call action request CALL_PHONE. After the grant,
        // the result callback dials the customer's stored number as a tel: URI.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("choseCallByIndex", "1").commit();
        CreditorMain screen = openInvestors();
        // Swipe item 0 is the call action.
        swipeTap("Omar Client", 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+44 7700 900222", call.getDataString());
    }

    @Test
    public void removeCustomerFromThisInvestorKeepsHisOtherContracts() {
        CreditorMain screen = openInvestors();
        // This customer also has an owner contract, so two confirmations remove only creditor 2's
        // contract and its increments. The customer row, the owner contract and its increment
        // stay.
        swipeDelete("Hana Buyer");
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("select count(*) from contracts where idCustom=1 and idCreditor=2"));
        assertEquals(1, count("select count(*) from contracts where idCustom=1 and idCreditor=1"));
        assertEquals(1, count("select count(*) from increment where idc=1"));
        assertEquals(1, count("select count(*) from custom where id=1"));
    }

    @Test
    public void customerOnlyWithThisInvestorCanBeDeletedForGood() {
        CreditorMain screen = openInvestors();
        swipeDelete("Omar Client");
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        // A customer with no other investor gets an extra choice after the two confirmations. Row
        // 0 deletes the customer along with every contract and increment.
        chooseRow(0);
        assertEquals(0, count("select count(*) from custom where id=2"));
        assertEquals(0, count("select count(*) from contracts where idCustom=2"));
        assertEquals(0, count("select count(*) from increment where idc=2"));
    }

    /** Opens the swipe menu row of the named customer and taps its third item (delete). */
    static void swipeDelete(String name) {
        swipeTap(name, 2);
    }

    /** Opens the swipe menu row of the named customer and taps its item at {@code item}. */
    static void swipeTap(String name, int item) {
        SwipeRecyclerView list = CreditorCustomFragment.customerList;
        // Scrolls to each adapter position so its row is laid out, then scans the attached
        // children for one that holds the name. If no row does, an AssertionError is thrown.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (holds(row, name)) {
                    find(row).getChildAt(item).performClick();
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no row for " + name);
    }

    static boolean holds(View v, String text) {
        // Depth-first search that is true when any TextView in the tree shows exactly the given
        // text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static SwipeMenuView find(View v) {
        // Empty SwipeMenuViews are skipped so the search goes on to the one with menu items, and
        // null is returned if none has any.
        if (v instanceof SwipeMenuView && ((SwipeMenuView) v).getChildCount() > 0) return (SwipeMenuView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            SwipeMenuView m = find(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }
}
