/*
 * Collects a cash contract for one customer, confirms it in a dialog and writes it to the
 * database, first creating the customer when launched from the add-customer flow. onCreate reads
 * the customer details from the launching Intent, puts today's date in the date field, loads
 * creditors into the spinner and installs text watchers that pass the debt, tax and discount text
 * to updateTotals. onClickAndAlterDialogInsertToDB copies every field into instance strings,
 * validates them and shows a summary dialog. Only its Yes button calls saveContract, which reads
 * those same strings, so the click handler must run first.
 */
package com.dalrivio.taqseedFree.Contracts;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.Creditors.CreditorSpinnerAdapter;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.products.ProductPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddContractsCash extends BaseActivity {
    /**
     * Captured once when the activity is constructed; it gives both the default date shown in
     * dateInput and the time part appended to the stored creation date.
     */
    private Calendar now = Calendar.getInstance();
    private int customerId;
    /**
     * Written only by the spinner's item listener; stays 0 until the spinner reports a selection,
     * and is the value saved as idCreditor.
     */
    private int selectedCreditorId;
    private EditText contractNameInput, infoInput, costInput, infoAmountInput;
    private AutoCompleteTextView  debtInput;
    private AutoCompleteTextView taxInput, discountInput;
    private TextView  taxAmountView, discountAmountView, afterOpView; // Show the computed tax, discount and final amounts.
    private EditText dateInput; // Input for the date.
    private Spinner creditorSpinner; // Spinner for selecting the creditor.
    private String customerName, customerAge, customerJob, customerPhone, customerInfo, fullCreateDate;
    /**
     * Snapshot of the form taken by onClickAndAlterDialogInsertToDB; saveContract reads these
     * later, when the dialog is confirmed, rather than the live views.
     */
    private String createDate, contractName, contractInfo, amountCostText, infoAmountText, taxRate, discountRate, debtText, discountAmount, taxAmount, debtAmount, savedValue ;
    private Calendar contractDate; // Stores the selected date.
    private DatePickerDialog.OnDateSetListener dateSetListener; // Listener for the date picker dialog.
    private DatabaseHelper dbHelper;
    /**
     * When true, saveContract inserts the customer row itself and opens EditCustomer instead of
     * just returning a result.
     */
    private boolean fromAddCustomer; // Flag indicating whether the operation is from the Add Customer screen.
    private int  creditorPosition;
    private ArrayList<Creditor> creditors; // List of creditors retrieved from the database.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contracts_cash);

        Intent iin = getIntent();
        // Defaults to false, so a plain launch for an existing customer skips the customer insert.
        fromAddCustomer = iin.getBooleanExtra("FromAddCustomer",false) ;

        /** constant intent in added contracts **/
        customerId = iin.getExtras().getInt("iid");
        // Name, age, job, phone and info are kept so they can be shown in the title and dialog,
        // inserted as a new customer, and forwarded to EditCustomer.
        customerName = iin.getExtras().getString("iName");
        customerAge = iin.getExtras().getString("iAge");
        customerJob = iin.getExtras().getString("iJob");
        customerPhone = iin.getExtras().getString("iPhone");
        customerInfo = iin.getExtras().getString("iInfoDesc");
         /** Spinner Creditor Index**/
        creditorPosition = iin.getExtras().getInt("getIntentPositionSpinnerCreditor");

        // The customer name is appended directly after the resource text, so any separator must be
        // part of that string.
        setTitle(getText(R.string.Add_contract_to)+customerName);
        dbHelper = new DatabaseHelper(this);

        /** EdiText **/
        contractNameInput = findViewById(R.id.ed_AddContracts_name);
        dateInput = findViewById(R.id.ed_AddContracts_date);
        costInput = findViewById(R.id.ed_AddContracts_amountCost);
        debtInput = findViewById(R.id.ed_AddContracts_amountDept);
        infoInput = findViewById(R.id.ed_AddContracts_info);
        infoAmountInput = findViewById(R.id.ed_AddContracts_infoAmount);

        /** textView **/
        discountInput = findViewById(R.id.autoCom_AddContracts_discount);
        taxInput = findViewById(R.id.autoCom_AddContracts_tax);;
        discountAmountView = findViewById(R.id.tv_AddContracts_discountAmount);
        taxAmountView = findViewById(R.id.tv_AddContracts_taxAmount);
        afterOpView = findViewById(R.id.tv_AddContracts_afterOp);

        /** spinner choose Creditor **/
        creditorSpinner = findViewById(R.id.spinner_AddContracts_choseCreditor);

        /** insert current date in edit text **/
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        // The yyyy-MM-dd text stored here is copied unchanged into createDate, so the picker in
        // initDatePicker writes the same pattern.
        dateInput.setText(sdf.format(now.getTime()).toString());


        //Initialize the date picker.
            initDatePicker();
        // Fetch all creditors to populate the spinner.
        try {
             // The spinner positions match this list's indexes, which is why the item listener can
             // look up creditors.get(position).
             creditors = dbHelper.getAllCreditors();
             CreditorSpinnerAdapter creditorAdapter = new CreditorSpinnerAdapter(this, creditors);
            creditorSpinner.setAdapter(creditorAdapter);
            // When the screen was reached from the creditor area, the creditor id pinned in
            // preferences (which saveContract writes back) is located in the list and preselected;
            // otherwise the first creditor is selected.
            if (BaseActivity.fromWhere.contentEquals("CreditorMain") ){
                int pinSelectedCreditorId = BaseActivity.getIntPref(this, "pinSelectedIdCreditorInAllActivity");
                final int positionCreditor = AddContractsOpen.findCreditorPosition(creditors, pinSelectedCreditorId);
                creditorSpinner.setSelection(positionCreditor);
            }else creditorSpinner.setSelection(0);
        }catch (Exception e){

        }

        // Android delivers onItemSelected for the initial setSelection too, so selectedCreditorId
        // is filled even if the user never touches the spinner.
        creditorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected creditor ID based on the position
                int selectedCreditorId = creditors.get(position).getId(); // Get the ID of the selected creditor
                AddContractsCash.this.selectedCreditorId = selectedCreditorId; // Store the selected creditor ID
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Watchers are attached after the views are found and the date text set, so setting the
        // initial date does not trigger a totals calculation.
        addTextWatchers();
        // تحديد الطول الأقصى لحقول الإدخال
        limitInputLength(AddContractsCash.this, new EditText[]{debtInput, costInput});
    }
    // عندما يتم تدمير النشاط
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate; saveContract must not run after this point.
        dbHelper.close();
    }
    /**
     * Three listener sets: debt drives formatting and totals, tax and discount share one watcher
     * that only recalculates, and cost is only reformatted.
     */
    private void addTextWatchers() {
        // اضافة مستمعات تغيير النص
        debtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit is applied, so these reads still see the previous text; an
                // empty previous value shows the enter-amount error instead of recalculating.
                String debt = debtInput.getText().toString().trim();
                String taxes = taxInput.getText().toString().trim();
                String dis = discountInput.getText().toString().trim();

                debtInput.setError(null);// مسح رسالة الخطأ
                if (debt.contentEquals("")) {
                    debtInput.setError(getText(R.string.Please_enter_the_amount));
                    debtInput.requestFocus();
                } else {
                    updateTotals(debt, taxes, dis, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the new text; if it is empty the error is shown and the totals are left
                // for afterTextChanged to reset.
                String debt = debtInput.getText().toString().trim();
                String taxes = taxInput.getText().toString().trim();
                String dis = discountInput.getText().toString().trim();

                debtInput.setError(null);// مسح رسالة الخطأ
                if (debt.contentEquals("")) {
                    debtInput.setError(getText(R.string.notzero));
                    debtInput.requestFocus();
                } else {
                    // Formatting runs after debt was read, so updateTotals gets the text as it stood
                    // before reformatting.
                    formatAmountWhileTyping(debtInput, this);
                    updateTotals(debt, taxes, dis, discountAmountView, taxAmountView, afterOpView);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // When the debt field is cleared, all three result views are set to "0", so no
                // stale tax, discount or final amount remains visible.
                if (debtInput.getText().toString().equals("")||debtInput.getText().toString().isEmpty()){
                    taxAmountView.setText("0");
                    discountAmountView.setText("0");
                    afterOpView.setText("0");
                }
            }
        });

        // إضافة مستمع تغيير نص لحقول الضريبة والخصم
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tax or discount edits recalculate only while a debt amount exists; with an empty
                // debt the error is placed on the debt field, not on the field being typed in.
                String debt = debtInput.getText().toString().trim();
                String taxes = taxInput.getText().toString().trim();
                String dis = discountInput.getText().toString().trim();

                debtInput.setError(null);
                if (debt.contentEquals("")) {
                    debtInput.setError(getText(R.string.notzero));
                    debtInput.requestFocus();
                } else {
                    updateTotals(debt, taxes, dis, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The same watcher instance serves both fields because it reads all three inputs again on
        // each change, regardless of which one fired.
        taxInput.addTextChangedListener(textWatcher);
        discountInput.addTextChangedListener(textWatcher);
        costInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cost value does not feed updateTotals; it is only reformatted here and later
                // stored as amountCost.
                formatAmountWhileTyping(costInput, this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Method to update the date input field with the selected date.
     */
    private void updateDateInput() {
        // The US locale keeps the digits ASCII, matching the default text written in onCreate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateInput.setText(sdf.format(contractDate.getTime()));
    }

    /**
     * Method to show the product picker dialog.
     *
     * @param view The view that triggers this method (in this case, a button).
     */
    public void getDialogListOfProducts(View view) {
        String pickerMessage =  getText(R.string.This_client_will_be_added_to_the_customer)+ " (" +customerName +")";
        // Hands the info, cost and debt fields to ProductPicker; any text it writes into debtInput
        // passes through the debt watcher and recalculates the totals.
        ProductPicker productPickerDialog = new ProductPicker( this, this, infoAmountInput,costInput , debtInput ,pickerMessage );
        productPickerDialog.show();
    }

    /**
     * Method to handle the insertion of the contract when the user clicks the add button.
     *
     * @param view The view that triggers this method (in this case, a button).
     */
    public void onClickAndAlterDialogInsertToDB(View view) {
        // The date text is taken as shown, without validation, so it depends on the field only
        // being set by onCreate or the picker.
        createDate = dateInput.getText().toString();
        contractName = contractNameInput.getText().toString().trim();
        contractInfo = infoInput.getText().toString().trim();
         // Cost and debt are stripped of display formatting before storage and numeric checks;
         // infoAmountText is stored as typed.
         amountCostText = BaseActivity.stripFormatting(costInput.getText().toString().trim());
        infoAmountText = infoAmountInput.getText().toString().trim();
        taxRate = taxInput.getText().toString().trim();
        discountRate = discountInput.getText().toString().trim();
        debtText = BaseActivity.stripFormatting(debtInput.getText().toString().trim());
        // The computed amounts are read back from the result views, so the stored tax, discount
        // and final values are whatever updateTotals last displayed.
        discountAmount = BaseActivity.stripFormatting(discountAmountView.getText().toString());
        taxAmount = BaseActivity.stripFormatting(taxAmountView.getText().toString());
        debtAmount = BaseActivity.stripFormatting(afterOpView.getText().toString());

        // Empty tax or discount rates are stored as "0" rather than as empty strings.
        if (taxRate.isEmpty()|| taxRate.equals("")) taxRate ="0";
        if (discountRate.isEmpty()||discountRate.equals("")){
            discountRate ="0";
        }
        if (savedValue == null || savedValue.matches("")){
            savedValue = "0";
        }

        // Only the time part comes from now, which was fixed when the activity opened; for example
        // a picked date plus the opening time gives "yyyy-MM-dd HH:mm:ss", not the time of the
        // click.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
        String currentDateStr = sdf.format(now.getTime());
        fullCreateDate = createDate + " " + currentDateStr;
              // Checks run in order, so only the first failing field gets an error: empty name,
              // then empty debt, then a non-positive debt.
              if (contractName.isEmpty()) {
                contractNameInput.setError(getText(R.string.empityName));
                contractNameInput.requestFocus();
            } else if (debtText.isEmpty()) {
                debtInput.setError(getText(R.string.fieldEmpty));
                debtInput.requestFocus();
            } else if (debtText.equals(".") || (!debtText.isEmpty() && Float.parseFloat(debtText) <= 0.00f)) {
                debtInput.setError(getText(R.string.notzero));
                debtInput.requestFocus();
            } else {
                BaseActivity.hideKeyboard(this);

                // Maps the stored creditor id back to a list index only to show the creditor's
                // title in the summary.
                int positionCreditor = AddContractsOpen.findCreditorPosition(creditors, selectedCreditorId);
                 String teCreditor = creditors.get(positionCreditor).getTitle() ;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The basic amount uses the raw debt text, while discount, tax and final debt use
                // the stripped view values; all four pass through formatAmount with the current
                // amountMode.
                String message = "- " + getText(R.string.Contract_Name) + " (" + contractNameInput.getText().toString() + ")\n" +
                        "- " + getText(R.string.The_basic_amount) + " (" +formatAmount(amountMode, debtInput.getText().toString() ) + ")\n" +
                        "- " + getText(R.string.Amount_of_discount) + " (" + formatAmount(amountMode, discountAmount) + ")\n" +
                        "- " + getText(R.string.Amount_of_tax) + " (" + formatAmount(amountMode, taxAmount) + ")\n" +
                        "- " + getText(R.string.Amount_of_debt) + " (" + formatAmount(amountMode, debtAmount) + ") \n" +
                        "- " + getText(R.string.creditor_name) + " (" + teCreditor + ") \n\n" +
                        getText(R.string.Are_you_sure_you_want_to_add_this_contract_to_the_customer).toString() + "(" +
                        customerName + ")" + getText(R.string.qus).toString();
                CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(this);
                builder.setMessage(customTypefaceSpan.applySpan(message));
                builder.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing is written until Yes is pressed; dismissing the dialog leaves
                        // the form as it was.
                        saveContract();
                    }
                });
                builder.setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // matches("0") needs the whole text to be exactly "0", so only that value
                        // is cleared along with its error.
                        if (debtInput.getText().toString().matches("0")){
                            debtInput.setText("");
                            debtInput.setError(null);
                        }
                    }
                });
                builder.show();
            }
    }
    /**
     * Writes the customer (optionally), the contract and its increment rows using the strings
     * captured by onClickAndAlterDialogInsertToDB; any exception is shown as a toast and the
     * activity stays open.
     */
    public void saveContract() {
        try {
            // إذا كان الإدخال يأتي من نافذة إضافة عميل، إضافة عميل جديد وقيود جديدة
            long add_customer_id = 0;
            // Clearing MainActivity.savedState here drops the main screen's stored state, since a
            // new customer row is about to exist.
            if (fromAddCustomer) {
                 MainActivity.savedState = null;
                 add_customer_id = dbHelper.insertRow("custom", new String[]{"createDate", "name", "age", "job", "phoneNumber", "info"},
                         new String[]{createDate, customerName, customerAge, customerJob, customerPhone, customerInfo});
                // The new row id replaces the id from the Intent, so the contract and increments
                // below are linked to the customer just inserted.
                customerId = (int) add_customer_id;
            }

            // إضافة قيد جديد
            long contract_id = dbHelper.insertRow("contracts", new String[]{"createDate", "nameContracts", "info", "maturityDay", "idCustom", "idCreditor"},
                    new String[]{createDate, contractName, contractInfo, "-1", String.valueOf(customerId), String.valueOf(selectedCreditorId)});

            // On the dialog path debtText is never empty, because validation rejected it before
            // the dialog was shown.
            if (!debtText.isEmpty()) {

                // The first row records the charge: the final debtAmount as amountPlus, the
                // entered debtText as amountPlusOriginal, plus rates and computed amounts.
                dbHelper.insertRow("increment",
                        new String[]{"createDate", "amountCost" , "amountPlus", "amountPlusOriginal", "info", "taxRate", "discountRate", "amountTax", "amountDiscount", "idc", "idContracts"},
                        new String[]{fullCreateDate,amountCostText ,debtAmount, debtText, infoAmountText, taxRate, discountRate, taxAmount, discountAmount, String.valueOf(customerId), String.valueOf(contract_id)});
                // The second row stores the same final amount as amountDesc with the contract
                // info, so the charge and this entry carry equal amounts.
                dbHelper.insertRow("increment",
                        new String[]{"createDate", "amountDesc", "info", "idc", "idContracts"},
                        new String[]{fullCreateDate, debtAmount, contractInfo, String.valueOf(customerId), String.valueOf(contract_id)});
            }
            // تنفيذ العمليات بناءً على الحالة
            if (!fromAddCustomer && contract_id != -1) { /** second check contract_id != -1  to make sure the contract is added **/
                // Saves the chosen creditor so the next screen opened from the creditor area
                // preselects it, and the new contract id for the screen that handles this result.
                putIntPref(this, "pinSelectedIdCreditorInAllActivity", selectedCreditorId);
                // Converting through String throws NumberFormatException for ids beyond the int
                // range; the catch below then shows it as a toast.
                putIntPref(this,"idContractsEditContracts",Integer.valueOf(String.valueOf(contract_id)));
                setResult(RESULT_OK);
            } else if (fromAddCustomer && contract_id != -1){
                // Opens the customer screen with the newly inserted id rather than the one
                // received in the Intent.
                Intent intent = new Intent(this, EditCustomer.class);
                intent.putExtra("iid", (int) add_customer_id);
                intent.putExtra("iName", customerName);
                intent.putExtra("iAge", customerAge);
                intent.putExtra("iJob", customerJob);
                intent.putExtra("iPhone", customerPhone);
                intent.putExtra("iInfoDesc", customerInfo);
                startActivity(intent);
                putIntPref(this, "pinSelectedIdCreditorInAllActivity", selectedCreditorId);
                putIntPref(this,"idContractsEditContracts",Integer.valueOf(String.valueOf(contract_id)));
                setResult(RESULT_OK);
                Toast.makeText(this, R.string.customer_contract_successfully_added, Toast.LENGTH_SHORT).show();
                // Asks MainActivity to reload its data when shown again, since a customer was
                // added.
                MainActivity.reloadPending = true;
            } else return;
            // Reached only by the two success branches above.
            finish(); // إنهاء الأكتفيتي بعد إضافة قيد جديد
        } catch (Exception e) {
            // getMessage() may be null; Log.d requires a non-null message, so this call can itself
            // throw inside the handler.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("addContracts", e.getMessage());
        }

    }
    /**
     * Method to initialize the date picker.
     */
    public void initDatePicker() {
        // Starts at the current time, so the first picker opens on today, matching the default
        // text in dateInput.
        contractDate = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // month is zero-based here, as Calendar.MONTH expects, so it is stored without
                // adjustment.
                contractDate.set(Calendar.YEAR, year);
                contractDate.set(Calendar.MONTH, month);
                contractDate.set(Calendar.DAY_OF_MONTH, day);
                updateDateInput();
            }
        };

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen date because contractDate keeps each
                // selection.
                new DatePickerDialog(AddContractsCash.this, dateSetListener,
                        contractDate.get(Calendar.YEAR), contractDate.get(Calendar.MONTH),
                        contractDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
