/*
 * Edits one contract of a customer from values passed in the Intent. onCreate reads those extras
 * and picks scheduled, open or cash mode from the scheduled flag and maturityDay. It then fills
 * the form and wires the date picker, monthly amount formatting and creditor spinner.
 * editContracts checks the name, confirms, updates the contracts row and sets RESULT_OK, storing
 * the chosen creditor and contract id as preferences. deleteContracts removes the contract and its
 * increment rows. For a customer's only contract, it asks whether to delete the customer or keep
 * them with a fresh empty contract; successful deletions finish with result 1.
 */
package com.dalrivio.taqseedFree.Contracts;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.Creditors.CreditorSpinnerAdapter;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditContracts extends BaseActivity {
    private TextView numberText;
    private TextView typeText;
    private EditText nameEdit;
    private EditText costEdit;
    private EditText deptEdit;
    private EditText monthlyEdit;
    private EditText infoEdit;
    private EditText dayLateEdit;
    private LinearLayout monthlyLayout;
    private int customerId;
    private String customerName;
    /**
     * Key for every update and delete this screen issues, and the value saved under
     * idContractsEditContracts.
     */
    private int contractId;
    private String contractDate;
    private String contractName;
    private String contractCost;
    private String contractDept;
    private String contractMonthly;
    private String contractInfo;
    private String maturityDay;
    private String contractType;
    /**
     * Besides choosing the mode, a true value makes editContracts leave the stored maturityDay
     * untouched.
     */
    private boolean scheduled;
   private TextView noteText;
    private Spinner creditorSpinner;
    private ArrayList<Creditor> creditors;
    /**
     * creditorId is the contract's creditor from the Intent and only picks the initial spinner
     * row. selectedCreditorId tracks the spinner and is what gets saved; it stays 0 until the
     * spinner reports a selection.
     */
    private int creditorId, selectedCreditorId;
    private DatabaseHelper db;
    private EditText dateEdit;
    private DatePickerDialog.OnDateSetListener date;
    private Calendar myCalendar;
    /**
     * Read once in onCreate for a first date, which the contract's own date then replaces.
     */
    private Calendar nowCalendar = Calendar.getInstance();
    LinearLayout dayLateLayout;

    /**
     * Used for cash contracts. On any exception the activity logs it and finishes.
     */
    private void hideMonthlyLayout(){
        try {
            Log.d("whenBeContractsCash",scheduled+"");
            monthlyLayout.setVisibility(View.GONE);

        }catch (Exception e) {
            Log.d("whenBeContractsCash",e.getMessage());
            finish();
        }
    }
    /**
     * The day-late row is made INVISIBLE here, but onCreate sets it GONE right after this call for
     * scheduled contracts, so GONE is the final state.
     */
    private void lockScheduledFields() {
        try {
            Log.d("whenBeContractsSch",scheduled+"");
            monthlyEdit.setEnabled(false);
            dayLateLayout.setVisibility(View.INVISIBLE);

        }catch (Exception e) {
            Log.d("whenBeContractsSch",e.getMessage());
            finish();
        }
    }

    /**
     * Runs formatAmountWhileTyping on every change, handing it the field and the watcher itself;
     * editContracts removes that formatting with stripFormatting before saving. The watcher is
     * attached only from initDatePicker, once per onCreate.
     */
    private void addMonthlyTextWatcher() {
        monthlyEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatAmountWhileTyping(monthlyEdit, this);
            }
            @Override public void afterTextChanged(Editable s) {}

        });
    }

    /**
     * Reached only when the customer has one contract. Tapping outside cannot dismiss the dialog,
     * so the user must pick an item or the cancel button.
     */
    private void showDeleteClientDialog() {

        final Calendar cal = Calendar.getInstance();
        // Locale.US keeps ASCII digits in the yyyy-MM-dd date stored on the new contract, whatever
        // the device language.
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
        final String[] dialogList = {   this.getText(R.string.Delete_the_client).toString(),
                                        this.getText(R.string.Keep_the_client).toString()};

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(this.getText(R.string.What_do_you_want) + "(" + customerName + ")");
        builder.setIcon(R.drawable.ic_info_black_24dp);
        builder.setItems(dialogList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        // Deletes run from dependent rows up to the customer: this contract's
                        // increment rows, then all the customer's contracts, then the customer.
                        // Only the last delete's result is checked; on -1 the dialog closes with
                        // no message and the activity stays open.
                        db.deleteRow("increment","idContracts",String.valueOf(contractId));
                        db.deleteRow("contracts","idCustom",String.valueOf(customerId));
                        long res=db.deleteRow("custom","id",String.valueOf(customerId));
                        if(res != -1){
                            Toast.makeText(EditContracts.this,EditContracts.this.getText(R.string.The_client_has_been_permanently_deleted).toString(),Toast.LENGTH_SHORT).show();
                            setResult(1);
                            finish();
                        }

                        break;

                    case 1:
                        // Every contract of the customer is removed, not just this one, with this
                        // one's increment rows. After the insert below, the customer has exactly
                        // one empty basic contract dated today, with monthly "0.0" and creditor 1.
                        db.deleteRow("increment","idContracts",String.valueOf(contractId));
                        db.deleteRow("contracts" , "idCustom" , String.valueOf(customerId));
                        // -1 is the failure value checked here; on failure no message is shown and
                        // the activity stays open.
                        long basicContractId = db.insertRow("contracts",
                                new String[]{   "createDate","nameContracts","idCustom","monthlyInstallment", "idCreditor"},
                                new String[]{   today,getText(R.string.Basic_contract).toString(),String.valueOf(customerId), "0.0", String.valueOf(1)});

                        if(basicContractId != -1){
                            Toast.makeText(EditContracts.this,EditContracts.this.getText(R.string.The_client_has_been_retained_by_creating_an_empty).toString(),Toast.LENGTH_SHORT).show();
                            setResult(1);
                            finish();
                        }
                        break;
                }
            }
        });
        // Cancelling only shows a toast; nothing has been deleted at this point.
        builder.setNegativeButton(this.getText(R.string.cancel_not_do_anyThing), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(EditContracts.this,EditContracts.this.getText(R.string.cancel_done).toString(),Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }
    /**
     * Writes myCalendar back in the same Locale.US yyyy-MM-dd form the field is saved in.
     */
    private void updateDateField() {
        String myFormat="yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateEdit.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Confirmation comes first; the one-contract check and the actual delete happen only after
     * Yes.
     */
    public void deleteContracts(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(new CustomTypefaceSpan(this).applySpan(this.getText(R.string.Do_you_want_to_delete_the_contract)));
        builder.setIcon(R.drawable.ic_info_black_24dp);
        builder.setTitle(R.string.warning);
        builder.setCancelable(true); // true if user can cancel it, or false if they must pick one of the options

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try{
                            // With exactly one contract left, the user instead chooses between
                            // deleting the customer and keeping them with a new empty contract.
                            // Any exception from these calls is shown as a toast.
                            if(db.countContractsOfCustom(customerId) == 1) showDeleteClientDialog();
                            else {
                                // Increment rows for the contract go first, then the contract row
                                // itself; only the contract delete's result decides success.
                                db.deleteRow("increment","idContracts", String.valueOf(contractId));
                                long res=db.deleteRow("contracts","id", String.valueOf(contractId));
                                if(res!= -1){
                                    Toast.makeText(EditContracts.this, R.string.The_contract_entries_successfully_deleted,Toast.LENGTH_SHORT).show();
                                    // RESULT_FIRST_USER is 1, the same code both
                                    // showDeleteClientDialog paths set, so the caller sees one
                                    // result for any deletion.
                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                }else
                                Toast.makeText(EditContracts.this, EditContracts.this.getText(R.string.noSuccessfullyDeleted) ,Toast.LENGTH_SHORT).show();

                            }
                        }catch (Exception e){
                            Toast.makeText(EditContracts.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();

    }

    /**
     * Date, name, monthly and info are captured when the button is pressed, so edits made while
     * the confirm dialog is open are not saved. The monthly text is stripped of the formatting the
     * watcher added.
     */
    public void editContracts(View view) {
        final String curDate = dateEdit.getText().toString();
        final String curName = nameEdit.getText().toString().trim();
        final String curMonthly = stripFormatting(monthlyEdit.getText().toString().trim());
        final String curInfo = infoEdit.getText().toString().trim();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(new CustomTypefaceSpan(this).applySpan(this.getText(R.string.editAlter)));
        builder.setCancelable(true); // true if user can cancel it, or false if they must pick one of the options

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        long res;
                        // Unlike the other fields, this one is read on confirmation; a blank value
                        // is saved as "0".
                        String curDayLate = dayLateEdit.getText().toString().trim();
                        if (curDayLate == null || curDayLate.matches("")) curDayLate = "0";
                        // Scheduled contracts keep their stored maturityDay, while the other
                        // contracts also write the day-late field. Both updates set idCreditor to
                        // selectedCreditorId.
                        if(scheduled)
                            res=db.updateRows("contracts",
                                    new String[]{"createDate","nameContracts","monthlyInstallment","info", "idCreditor"},
                                    new String[]{curDate,curName,curMonthly,curInfo, String.valueOf(selectedCreditorId)},
                                    "id",String.valueOf(contractId));
                        else
                            res=db.updateRows("contracts",
                                    new String[]{"createDate","nameContracts","monthlyInstallment","info", "maturityDay", "idCreditor"},
                                    new String[]{curDate,curName,curMonthly,curInfo,curDayLate, String.valueOf(selectedCreditorId)},
                                    "id",String.valueOf(contractId));

                        // Only a result other than -1 sets RESULT_OK and finishes; otherwise the
                        // dialog closes and the form stays with no message.
                        if(res != -1) {
                            setResult(RESULT_OK);
                            // Stores the creditor chosen here and the edited contract's id as ints
                            // through BaseActivity.putIntPref, under these two keys.
                            BaseActivity.putIntPref(getBaseContext(), "pinSelectedIdCreditorInAllActivity", selectedCreditorId);
                            BaseActivity.putIntPref(getBaseContext(), "idContractsEditContracts", contractId);
                            finish();
                        }
                    }
                });
        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // The dialog is built first but shown only for a non-blank trimmed name; a blank name
        // marks the field with an error and focuses it instead.
        if(curName.isEmpty()){
            nameEdit.setError(getText(R.string.empityName).toString());
            nameEdit.requestFocus();
        }else
            alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_contracts);

        db = new DatabaseHelper(this);

        monthlyLayout = (LinearLayout)findViewById(R.id.lin_monthly_and_day);
        numberText =  (TextView)findViewById(R.id.tv_EditContracts_numberContracts);
        typeText =  (TextView)findViewById(R.id.tv_EditContracts_typeContracts);
        dateEdit =  (EditText) findViewById(R.id.ed_EditContracts_date);
        nameEdit =  (EditText) findViewById(R.id.ed_EditContracts_name);
        costEdit =  (EditText) findViewById(R.id.ed_EditContracts_amountCost);
        deptEdit =  (EditText) findViewById(R.id.ed_EditContracts_amountDept);
        monthlyEdit =  (EditText) findViewById(R.id.ed_EditContracts_monthly);
        infoEdit =  (EditText) findViewById(R.id.ed_EditContracts_info);
        dayLateEdit = (EditText) findViewById(R.id.ed_EditContracts_dayLate);
        dayLateLayout = (LinearLayout) findViewById(R.id.lin_AddContracts_dayLate);
        noteText = (TextView) findViewById(R.id.tv_EditContracts_thisNoteTop);
        creditorSpinner = findViewById(R.id.spinner_EditContracts_choseCreditor);
        // Field load date now
        final String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(nowCalendar.getTime()).toString();
        dateEdit.setText(curDate);
        //get the Intent and declare Values

        final Intent intent = getIntent();

        // getExtras() must not be null here, or onCreate throws. fromWhere is a static field on
        // BaseActivity that defaults to "MainActivity" when the extra is absent.
        BaseActivity.fromWhere = getIntent().getExtras().getString("fromWhere","MainActivity");

        // Bundle.getInt gives 0 for a missing key, so a missing CustomId or contractsId would make
        // this screen work on id 0.
        customerId = intent.getExtras().getInt("CustomId"); //idCustom

        customerName = intent.getExtras().getString("CustomName");

        contractId = intent.getExtras().getInt("contractsId");

        contractDate = intent.getExtras().getString("contractsDate");

        contractName = intent.getExtras().getString("contractsName");

        contractCost = intent.getExtras().getString("contractsCost");

        contractDept= intent.getExtras().getString("contractsDept");

        contractMonthly = intent.getExtras().getString("contractsMonthly");

        contractInfo = intent.getExtras().getString("contractsInfo");

        maturityDay = intent.getExtras().getString("contractsMaturityDay");

        scheduled = intent.getExtras().getBoolean("contractsScheduled");
        contractType = intent.getExtras().getString("contractsType");
        creditorId = intent.getExtras().getInt("contractsIdCreditor");

        this.setTitle(this.getText(R.string.Modify_contract) + customerName);
        Log.d("getIntent_maturityDay", maturityDay+"");

        Log.d("getIntent_typeCont", contractType+"");

        numberText.setText(String.valueOf(contractId));

        // Scheduled with maturityDay not "-1" gives scheduled mode, and not scheduled with
        // maturityDay not "-1" gives open mode. maturityDay "-1" gives cash mode whatever the
        // flag. maturityDay must be non-null, since equals is called on it.
        if(this.scheduled && !maturityDay.equals("-1")) {
            this.lockScheduledFields();
            this.typeText.setText(R.string.Scheduled_contract);
            this.dateEdit.setEnabled(false);
            this.dayLateLayout.setVisibility(View.GONE);
            // Widen the monthly field
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)monthlyEdit.getLayoutParams();
            params.weight = 15.0f;
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(this.getText(R.string.some_fields_cannot_be_modified_as_the_contract) + " " + this.getText(R.string.Scheduled_contract));
        } else {
            if(!this.scheduled && !maturityDay.equals("-1")) this.typeText.setText(R.string.Open_contract);
            else {
                this.hideMonthlyLayout();
                this.typeText.setText(R.string.cash);
                this.dateEdit.setEnabled(true);
            }
            noteText.setVisibility(View.GONE);
        }
        // The contract's own date replaces today's date set earlier. The picker still opens on
        // today, because myCalendar is set separately.
        dateEdit.setText(contractDate);
        nameEdit.setText(contractName);
        costEdit.setText(contractCost);
        deptEdit.setText(contractDept);
        monthlyEdit.setText(contractMonthly);
        // For cash contracts this puts "-1" in a field whose row is hidden.
        dayLateEdit.setText(maturityDay);
        infoEdit.setText(contractInfo);

        // code for DatePicker in dialog keypad
        initDatePicker();
        // code for adding comma in Monthly
        // Spiner for choise creditor
        try{
            // If loading creditors throws, the spinner gets no adapter and creditors may stay
            // null. findCreditorPosition then catches the failure and returns 0.
            creditors = db.getAllCreditors();

            CreditorSpinnerAdapter adapter = new CreditorSpinnerAdapter(this, creditors);
            creditorSpinner.setAdapter(adapter);
        }catch(Exception e){}
        creditorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter was given, so list order must not
                // change while the spinner is shown.
                int selectedId = creditors.get(i).getId();
                selectedCreditorId = selectedId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The spinner reports this initial selection through the listener above, which gives
        // selectedCreditorId the contract's creditor before any user change.
        creditorSpinner.setSelection(findCreditorPosition());
        // Limit input length for amount fields
        BaseActivity.limitInputLength(this, new EditText[]{monthlyEdit});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    public void initDatePicker() {

        // Starts at the current time, not the contract date, and afterwards keeps the last picked
        // date for reopening the picker.
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }

        };

        dateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditContracts.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        addMonthlyTextWatcher();
    }

    /**
     * Linear search for the first creditor whose id equals creditorId. Ids [1, 4, 7] with
     * creditorId 7 give position 2. creditorId 9 gives 0, and so does an exception such as a null
     * list, after a toast with its message.
     */
    public int findCreditorPosition() {
        try {
            for (int i = 0; i < creditors.size(); i++) {
                if (creditors.get(i).getId() == creditorId) return i;
            }
        } catch (Exception e) { Toast.makeText(EditContracts.this, e.getMessage(), Toast.LENGTH_SHORT).show();}
        return 0;
    }

}
