/*
 * Robolectric tests that drive the contract screens from start to end and check the rows these
 * screens write to the database. Most tests start with addContractScreen. It seeds a customer with
 * one basic contract, opens that customer's account screen, taps the add button, picks a contract
 * kind from the chooser and launches the screen the account screen asked for. The test then fills
 * the fields, calls the screen's save handler directly and confirms the dialog. Edit and delete
 * tests use editContract instead, which passes the contract id through a preference. The
 * customerId field is set by addContractScreen or by the test itself, and contractsOf and
 * editContract read it, so it must be assigned before either runs.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Contracts.AddContractsCash;
import com.dalrivio.taqseedFree.Contracts.AddContractsOpen;
import com.dalrivio.taqseedFree.Contracts.AddContractsScheduled;
import com.dalrivio.taqseedFree.Contracts.EditContracts;
import com.dalrivio.taqseedFree.Customers.EditCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Contracts made, edited and deleted from a customer's account screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest extends CustTestSupport {
    /**
     * Id of the customer the current test works on. It is shared by contractsOf, editContract and
     * the SQL each test builds.
     */
    private int customerId;

    /** Opens the account screen, taps "add contract" and picks the kind; returns the screen it opens. */
    private <T extends Activity> T addContractScreen(Class<T> screen, int kind) {
        // The seeded basic contract gives the account screen a contract to load before another one
        // is added.
        customerId = customer("Ali");
        contract(customerId, "Basic contract", "0.0", "0", "false", "");
        EditCustomer account = start(EditCustomer.class, customerIntent(EditCustomer.class, customerId, "Ali"));
        // throttledClick first moves the clock past the button's click throttle, so this tap is
        // not dropped.
        throttledClick(account.findViewById(R.id.btn_EditCustom_addContracts));
        // The chooser position decides which screen opens. Tests here use 0 for the cash screen, 1
        // for the open screen and 2 for the scheduled screen.
        pickItem(kind);
        // Robolectric only records an activity started for a result. The recorded intent, with the
        // extras the account screen put on it, is reused below to start that screen for real.
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(152, next.requestCode);
        return start(screen, next.intent);
    }

    /**
     * Reads one column of this customer's contract with the given name, binding the name as a
     * query argument. It returns null when no such contract exists, and the refusal tests rely on
     * that.
     */
    private String contractsOf(String column, String name) {
        return one("select " + column + " from contracts where idCustom=" + customerId + " and nameContracts=?", name);
    }

    @Test
    public void cashContractWritesContractAndTwoOperations() {
        AddContractsCash a = addContractScreen(AddContractsCash.class, 0);
        type(a, R.id.ed_AddContracts_name, "Fridge");
        type(a, R.id.ed_AddContracts_amountCost, "800");
        type(a, R.id.ed_AddContracts_amountDept, "1000");
        type(a, R.id.autoCom_AddContracts_discount, "10");
        type(a, R.id.autoCom_AddContracts_tax, "5");
        // The save handler is called directly with a null View instead of through a click. It
        // raises a confirmation dialog, and press confirms it so the rows get written.
        a.onClickAndAlterDialogInsertToDB(null);
        press(DialogInterface.BUTTON_POSITIVE);

        String id = contractsOf("id", "Fridge");
        // maturityDay -1 marks the contract as cash. The contract points at the investor made in
        // set-up.
        assertEquals("-1", contractsOf("maturityDay", "Fridge"));
        assertEquals(String.valueOf(creditorId), contractsOf("idCreditor", "Fridge"));
        // 1000 less 10 % is 900, plus 5 % tax is 945
        assertEquals("945.00", one("select amountPlus from increment where idContracts=" + id + " and amountPlusOriginal='1000'"));
        // The same sale row keeps the cost of 800 next to the tax of 45.00 (5 % of 900) and the
        // discount of 100.00 (10 % of 1000).
        assertEquals("800", one("select amountCost from increment where idContracts=" + id + " and amountTax='45.00' and amountDiscount='100.00'"));
        // The second operation is the payment itself: 945.00 paid at once with nothing added, so
        // the sale and the payment cancel out.
        assertEquals("945.00", one("select amountDesc from increment where idContracts=" + id + " and amountPlus='0'"));
        // The screen reports success back to the account screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void missingAmountIsRefused() {
        AddContractsCash a = addContractScreen(AddContractsCash.class, 0);
        type(a, R.id.ed_AddContracts_name, "Fridge");
        // With the debt amount left empty, that field gets an error and no dialog is confirmed, so
        // no contract row exists afterwards.
        a.onClickAndAlterDialogInsertToDB(null);
        assertEquals(a.getText(R.string.fieldEmpty),
                ((EditText) a.findViewById(R.id.ed_AddContracts_amountDept)).getError().toString());
        assertNull(contractsOf("id", "Fridge"));
    }

    @Test
    public void openContractWithMonthlyLateDaysAndAdvance() {
        AddContractsOpen a = addContractScreen(AddContractsOpen.class, 1);
        type(a, R.id.ed_AddContracts_name, "Laptop");
        type(a, R.id.ed_AddContracts_amountDept, "1200");
        type(a, R.id.ed_AddContracts_monthly, "100");
        type(a, R.id.ed_AddContracts_dayLate, "30");
        type(a, R.id.ed_AddContracts_advanceAmount, "200");
        a.onClickAndAlterDialogInsertToDB(null);
        press(DialogInterface.BUTTON_POSITIVE);

        String id = contractsOf("id", "Laptop");
        // The monthly amount and the late-day count are stored on the contract row as typed.
        assertEquals("100", contractsOf("monthlyInstallment", "Laptop"));
        assertEquals("30", contractsOf("maturityDay", "Laptop"));
        // The full 1200 goes in as the debt row. The 200 advance is a separate payment row flagged
        // advance='true'; it does not lower the debt row.
        assertEquals("1200.00", one("select amountPlus from increment where idContracts=" + id + " and advance='false'"));
        assertEquals("200", one("select amountDesc from increment where idContracts=" + id + " and advance='true'"));
    }

    @Test
    public void anAdvanceOfOnlyADecimalPointCountsAsNone() {
        AddContractsOpen a = addContractScreen(AddContractsOpen.class, 1);
        type(a, R.id.ed_AddContracts_name, "Laptop");
        type(a, R.id.ed_AddContracts_amountDept, "1200");
        // The test expects a lone decimal point to count as no advance: the debt row is still
        // written and no advance row is.
        type(a, R.id.ed_AddContracts_advanceAmount, ".");
        a.onClickAndAlterDialogInsertToDB(null);
        press(DialogInterface.BUTTON_POSITIVE);

        String id = contractsOf("id", "Laptop");
        assertEquals("1200.00", one("select amountPlus from increment where idContracts=" + id + " and advance='false'"));
        // count wraps the query in count(*), so zero here means there is no advance row at all.
        assertEquals(0, count("select * from increment where idContracts=" + id + " and advance='true'"));
    }

    /**
     * Fills the scheduled screen for a contract named Car with the given debt and instalment, then
     * sets the period and first-due-date spinners. The next test's assertions expect these
     * positions to give monthly instalments due on day 5, starting in January of next year.
     */
    private AddContractsScheduled scheduled(String debt, String monthly) {
        AddContractsScheduled a = addContractScreen(AddContractsScheduled.class, 2);
        type(a, R.id.ed_AddContracts_name, "Car");
        type(a, R.id.ed_AddContracts_amountDept, debt);
        type(a, R.id.ed_AddContracts_monthly, monthly);
        Spinner period = a.findViewById(R.id.ed_AddContracts_spinnerYearOrMonthly);
        // The period spinner must offer four choices. Position 2 gives the monthly type "m", and
        // position 1, which the weekly test uses, gives a weekly schedule.
        assertEquals(4, period.getCount());
        period.setSelection(2);
        ((Spinner) a.findViewById(R.id.spinner_AddContracts_day)).setSelection(5);
        ((Spinner) a.findViewById(R.id.spinner_AddContracts_month)).setSelection(1);
        Spinner year = a.findViewById(R.id.spinner_AddContracts_year);
        // The dates asserted below expect position 17 of the year list to be next year.
        year.setSelection(17);
        return a;
    }

    @Test
    public void scheduledContractWritesOneRowPerInstalment() throws Exception {
        AddContractsScheduled a = scheduled("1200", "100");
        // addContractsSch checks the fields, then asks for confirmation before writing anything.
        a.addContractsSch(null);
        press(DialogInterface.BUTTON_POSITIVE);

        // The expected dates follow the current clock, just as the year spinner's entries do.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        String id = contractsOf("id", "Car");
        assertEquals("true", contractsOf("Scheduled", "Car"));
        assertEquals("m", contractsOf("type", "Car"));
        assertEquals(next + "-01-05", contractsOf("startDate", "Car"));
        assertEquals(next + "-12-05", contractsOf("endDate", "Car"));
        // 1200 at 100 a month gives 12 instalments. Each is written disabled (not yet paid) with
        // its own due date, on day 5 of each month from January through December.
        assertEquals(12, count("select * from increment where idContracts=" + id + " and enabled='false' and amountDesc='100.00'"));
        // Ordered by due date, offset 2 is the third instalment, which falls in March.
        assertEquals(next + "-03-05", one("select dueDate from increment where idContracts=" + id + " and enabled='false' order by dueDate limit 1 offset 2"));
        // The debt itself is one row with no due date, holding the full 1200.
        assertEquals("1200.00", one("select amountPlus from increment where idContracts=" + id + " and dueDate is null"));
    }

    @Test
    public void moreThan120InstalmentsIsRefused() throws Exception {
        // 12100 at 100 each would be 121 instalments, one over the 120 limit. A toast is shown and
        // no contract is saved.
        AddContractsScheduled a = scheduled("12100", "100");
        a.addContractsSch(null);
        assertEquals(a.getText(R.string.Installments_can_not_be_more_than_120_installments), ShadowToast.getTextOfLatestToast());
        assertNull(contractsOf("id", "Car"));
    }

    @Test
    public void anInstalmentOfOnlyADecimalPointIsRefused() throws Exception {
        // On this screen a lone decimal point as the instalment is refused with a field error. The
        // open screen's advance field treats the same input as none.
        AddContractsScheduled a = scheduled("1200", ".");
        a.addContractsSch(null);
        assertEquals(a.getText(R.string.NoValueEmpity),
                ((EditText) a.findViewById(R.id.ed_AddContracts_monthly)).getError().toString());
        assertNull(contractsOf("id", "Car"));
    }

    @Test
    public void weeklyContractFromTheLastDaysOfDecemberKeepsItsDates() throws Exception {
        // Weekly case: 300 at 100 gives three instalments. The typed dates near the end of
        // December replace the day, month and year spinner values, as the startDate assertion
        // shows.
        AddContractsScheduled a = scheduled("300", "100");
        ((Spinner) a.findViewById(R.id.ed_AddContracts_spinnerYearOrMonthly)).setSelection(1);
        type(a, R.id.ed_AddContracts_date, "2025-12-29");
        type(a, R.id.ed_AddContracts_date_start, "2025-12-29");
        a.addContractsSch(null);
        press(DialogInterface.BUTTON_POSITIVE);

        String id = contractsOf("id", "Car");
        assertEquals("2025-12-29", contractsOf("startDate", "Car"));
        // Three weekly instalments end two weeks after the start, in the next year. The second
        // falls one week after the start, so no date shifts when the year changes.
        assertEquals("2026-01-12", contractsOf("endDate", "Car"));
        assertEquals("2026-01-05", one("select dueDate from increment where idContracts=" + id + " and enabled='false' order by dueDate limit 1 offset 1"));
    }

    /**
     * Opens the edit screen for one contract. The id goes through the preference that the account
     * screen's editContracts reads, and the intent it starts for a result then opens
     * EditContracts. It reads the customerId field, so the caller sets that first.
     */
    private EditContracts editContract(int contractId) {
        BaseActivity.putIntPref(app, "idContractsEditContracts", contractId);
        EditCustomer account = start(EditCustomer.class, customerIntent(EditCustomer.class, customerId, "Ali"));
        account.editContracts(null);
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(153, next.requestCode);
        return start(EditContracts.class, next.intent);
    }

    @Test
    public void editContractSavesItsChanges() {
        customerId = customer("Ali");
        // An open contract with 100 a month and 30 late days, seeded straight into the database.
        int tv = contract(customerId, "TV", "100", "30", "false", "");
        EditContracts a = editContract(tv);
        // the contract's date, not its scheduled flag
        assertEquals("2024-01-01", ((TextView) a.findViewById(R.id.ed_EditContracts_date)).getText().toString());
        type(a, R.id.ed_EditContracts_name, "Smart TV");
        type(a, R.id.ed_EditContracts_monthly, "150");
        type(a, R.id.ed_EditContracts_dayLate, "15");
        // As on the add screens, saving asks for confirmation first.
        a.editContracts(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Smart TV", one("select nameContracts from contracts where id=" + tv));
        assertEquals("150", one("select monthlyInstallment from contracts where id=" + tv));
        assertEquals("15", one("select maturityDay from contracts where id=" + tv));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void deleteContractThenLastOneKeepsOrDeletesClient() {
        customerId = customer("Ali");
        int tv = contract(customerId, "TV", "100", "30", "false", "");
        int fridge = contract(customerId, "Fridge", "0", "-1", "false", "");
        // An operation on TV, so the test can see it removed together with its contract.
        increment(customerId, tv, "2024-01-01", "500", "0", "true", null);

        EditContracts a = editContract(tv);
        a.deleteContracts(null);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting a contract that is not the customer's last removes it and its operations and
        // returns RESULT_FIRST_USER.
        assertEquals(0, count("select * from increment where idContracts=" + tv));
        assertNull(one("select id from contracts where id=" + tv));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());

        // the last contract: keep the client with an empty basic contract
        a = editContract(fridge);
        // Fridge is now the only contract, so deleting it raises a further choice. Item 1 keeps
        // the client, and an empty basic contract takes the deleted contract's place.
        a.deleteContracts(null);
        press(DialogInterface.BUTTON_POSITIVE);
        pickItem(1);
        assertEquals("Basic contract", one("select nameContracts from contracts where idCustom=" + customerId));
        assertEquals(1, count("select * from contracts where idCustom=" + customerId));
        // RESULT_FIRST_USER has the value 1, so both deletes report the same result code.
        assertEquals(1, shadowOf(a).getResultCode());

        // and once more: delete the client
        a = editContract(Integer.parseInt(one("select id from contracts where idCustom=" + customerId)));
        a.deleteContracts(null);
        press(DialogInterface.BUTTON_POSITIVE);
        // Item 0 deletes the client together with all of its contracts.
        pickItem(0);
        assertNull(one("select id from custom where id=" + customerId));
        assertEquals(0, count("select * from contracts where idCustom=" + customerId));
    }

    /** Waits for the picker's loader thread and its UI step. */
    private static Dialog pickerSettled() throws InterruptedException {
        // Up to 100 tries 20 ms apart, about two seconds in all. The sleep lets the loader thread
        // run, and idling the main looper runs the UI step it posts.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            ListView list = d.findViewById(R.id.lv_list_products);
            // The picker counts as settled once the dialog has no product list, as in the
            // no-products case where a message shows, or once the list has its adapter.
            if (list == null || list.getAdapter() != null) return d;
        }
        throw new AssertionError("product picker did not load");
    }

    @Test
    public void withoutProductsTheHintShows() throws Exception {
        AddContractsCash a = addContractScreen(AddContractsCash.class, 0);
        // No product rows are seeded, so the picker must show the hint as its message.
        a.getDialogListOfProducts(null);
        Dialog d = pickerSettled();
        assertEquals(a.getText(R.string.There_are_no_products_entered_You_can_add_products_by_selecting).toString(),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }
}
