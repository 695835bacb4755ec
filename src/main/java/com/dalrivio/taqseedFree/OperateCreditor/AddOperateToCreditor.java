/*
 * Records one deposit or withdrawal for a single creditor, whose name, id and available balance
 * arrive as intent extras. onCreate binds the views, reads the extras, fills the date field and
 * the note, and attaches the amount formatter and the length limit. A tap on the enter button
 * strips the amount text and validates it, checking withdrawals against the balance. It then opens
 * a confirmation dialog whose yes button calls saveDeposit or saveWithdrawal. Each save inserts
 * one row into creditorOperations and, on success, returns RESULT_OK and closes the screen.
 */
package com.dalrivio.taqseedFree.OperateCreditor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddOperateToCreditor extends BaseActivity {

    /**
     * Captured when the activity is created and used only to fill the date field with today's date
     * before any pick.
     */
    protected Calendar now = Calendar.getInstance();
    protected DatabaseHelper dbHelper;
    protected EditText editDate;
    /**
     * Holds the date picked in the dialog and seeds the dialog's initial year, month and day; it
     * is created in initDatePicker.
     */
    protected Calendar dateCalendar;
    protected EditText editAmount;
    protected String typeLabel;
    protected EditText editInfo;
    protected RadioButton radioDeposit;
    protected RadioButton radioWithdrawal;
    protected String creditorName;
    protected String creditorPhone;
    protected String registrationNo;
    protected String equityCapital;
    protected String currency;
    protected String infoCreditor;
    protected int creditorId;
    /**
     * Read from the "stay" extra, 0.0 when absent; a withdrawal larger than this is refused.
     */
    protected double availableBalance;
    protected TextView noteResult;
    protected DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Unformatted amount text set by onClickEnterAddOperate and read later by the dialog and both
     * save methods, so those must only run after a validated click.
     */
    private String amount;

    /**
     * The watcher passes itself to formatAmountWhileTyping on every change; the before and after
     * callbacks do nothing.
     */
    private void addAmountWatcher() {
        editAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                formatAmountWhileTyping(editAmount, this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the message from the selected type label, the formatted amount, a to/from note and
     * the creditor's name. The note reads "from the investor" only when withdrawal is checked and
     * "to" otherwise. On yes, the checked radio picks the save method, and with neither checked
     * nothing is saved. Any exception while building the dialog is only logged.
     */
    private void showConfirmDialog() {
        try {
            String investorNote, toInvestor, fromInvestor;
            toInvestor = getText(R.string.To_the_investor).toString();
            fromInvestor = getText(R.string.From_the_investor).toString();
            investorNote = radioWithdrawal.isChecked() ? fromInvestor : toInvestor;
            AlertDialog.Builder builder = new AlertDialog.Builder(AddOperateToCreditor.this);
            builder.setMessage(new CustomTypefaceSpan(AddOperateToCreditor.this).applySpan(getText(R.string.AreYouSureOf) + " " +
                    getSelectedTypeLabel() + " " + getText(R.string.amount) + " " + formatAmount(amountMode, amount)+" "+ investorNote + " " + creditorName));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (radioWithdrawal.isChecked()) {
                        saveWithdrawal();
                    } else if (radioDeposit.isChecked()) {
                        saveDeposit();
                    }

                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Log.d("logDialogAmount", e.getMessage());
        }
    }

    /**
     * creditorId falls back to 1 and availableBalance to 0.0 when their extras are missing; string
     * extras stay null when absent, and creditorName is printed as is in the note and dialog.
     */
    private void readIntentExtras() {
        Intent intentProperty = getIntent();
        creditorName = intentProperty.getStringExtra("_nameCreditor");
        creditorPhone = intentProperty.getStringExtra("_phoneCreditor");
        registrationNo = intentProperty.getStringExtra("_registrationNO");
        equityCapital = intentProperty.getStringExtra("_equityCapital");
        currency = intentProperty.getStringExtra("_edCurrency");
        infoCreditor = intentProperty.getStringExtra("_infoCreditor");
        creditorId = intentProperty.getIntExtra("idSelectCreditor", 1);
        availableBalance = intentProperty.getDoubleExtra("stay", 0.0);
    }

    /**
     * Locale.US keeps the digits and layout of the stored date the same whatever the device
     * locale.
     */
    private void updateDateField() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editDate.setText(sdf.format(dateCalendar.getTime()));
    }

    /**
     * Writes addAmount only; withdrawAmount is left out of the insert. A result of -1 is treated
     * as failure, so no message is shown and the screen stays open; only an exception shows the
     * addNo toast. RESULT_OK before finish tells the calling screen that a row was added.
     */
    public void saveDeposit() {
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String time = timeFormat.format(Calendar.getInstance().getTime());
            // The date comes from the field, and the time is when the row is saved.
            String mDate = editDate.getText().toString() + " " + time;
            String addAmount = amount;
            String information = editInfo.getText().toString().trim();
            String creditorIdString = String.valueOf(creditorId);
            long i = dbHelper.insertRow("creditorOperations",
                    new String[]{"createDate", "addAmount", "description", "creditorId"}, new String[]{mDate, addAmount, information, creditorIdString});
            if (i != -1) {
                Toast.makeText(this, R.string.addOk, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.addNo, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same steps as saveDeposit but fills withdrawAmount instead of addAmount, so each inserted
     * row carries one of the two amounts. Example: amount "250" saved at 14:05:09 gives createDate
     * "<picked date> 14:05:09".
     */
    public void saveWithdrawal() {

        try {

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

            String time = timeFormat.format(Calendar.getInstance().getTime());
            String mDate = editDate.getText().toString() + " " + time;

            String withdrawalAmount = amount;
            String information = editInfo.getText().toString().trim();
            String creditorIdSTR = String.valueOf(creditorId);

            long i = dbHelper.insertRow("creditorOperations", new String[]{"createDate", "withdrawAmount", "description", "creditorId"}
                    , new String[]{mDate, withdrawalAmount, information, creditorIdSTR});

            if (i != -1) {
                Toast.makeText(this, R.string.addOk, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.addNo, Toast.LENGTH_SHORT).show();


        }

    }

    /**
     * The field starts as today's date taken from now, and dateCalendar starts at the current
     * moment, so the dialog first opens on today. DatePicker months are zero-based like
     * Calendar's, so month is stored unchanged.
     */
    protected void initDatePicker() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editDate.setText(sdf.format(now.getTime()));
        dateCalendar = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateCalendar.set(Calendar.YEAR, year);
                dateCalendar.set(Calendar.MONTH, month);
                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }

        };
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddOperateToCreditor.this, dateSetListener, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });
    }

    /**
     * The checks run in order: empty, then not above zero, then, for withdrawals only, balance
     * minus amount must be at least zero. Example: a balance of 100 allows a withdrawal of 100
     * (100 - 100 = 0) but refuses 100.01. Deposits skip the balance check and go straight to
     * confirmation.
     */
    public void onClickEnterAddOperate(View v) {

        try {
            Log.d("klklkl_stay", "" + formatTwoDecimals(availableBalance));

            amount = stripFormatting(editAmount.getText().toString().trim());


            // The empty check comes first so parseDouble never sees "". Non-numeric text throws
            // and the catch below shows its message.
            if (amount.equals("")) {
                editAmount.setError(getText(R.string.NoValueEmpity));
                editAmount.requestFocus();
                return;
            } else if (Double.parseDouble(amount) <= 0) {
                editAmount.setError(getText(R.string.notzero));
                editAmount.requestFocus();
                return;
            }else  if(radioWithdrawal.isChecked()){
                // The balance goes through formatTwoDecimals and is parsed back before the
                // subtraction, so the check uses that two-decimal text rather than the raw double.
                if (Double.parseDouble(formatTwoDecimals(availableBalance)) - Double.valueOf(amount) >= 0) {
                    showConfirmDialog();

                } else { //The amount available in the portfolio is insufficient
                    Toast.makeText(this, getText(R.string.The_investor_portfolio_is_not_enough_to_withdraw_this_amount), Toast.LENGTH_LONG).show();
                }
            }else{showConfirmDialog();
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Views are bound before initDatePicker and showNoteResult need them, and showNoteResult runs
     * after readIntentExtras because it prints creditorName and availableBalance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_operate_to_creditor);

        setTitle(getText(R.string.AddProcess));

        dbHelper = new DatabaseHelper(this);

        radioDeposit = (RadioButton) findViewById(R.id.rb_AddOperateCreditor_Deposit);
        radioWithdrawal = (RadioButton) findViewById(R.id.rb_AddOperateCreditor_Withdrawal);

        editDate = (EditText) findViewById(R.id.ed_AddOperateCreditor_date);
        editAmount = (EditText) findViewById(R.id.ed_AddOperateCreditor_amount);
        editInfo = (EditText) findViewById(R.id.ed_AddOperateCreditor_info);

        noteResult = (TextView) findViewById(R.id.tv_AddOperateCreditor_noteResult);


        readIntentExtras();

        initDatePicker();

        showNoteResult();

        addAmountWatcher();

        limitInputLength(this, new EditText[]{editAmount});

    }

    /**
     * Returns the text of the checked radio; with neither checked it returns the label stored
     * last, which is null before any call.
     */
    public String getSelectedTypeLabel() {
        if (radioWithdrawal.isChecked()) {
            typeLabel = radioWithdrawal.getText().toString();
        } else if (radioDeposit.isChecked()) {
            typeLabel = radioDeposit.getText().toString();
        }
        return typeLabel;
    }
    /**
     * An exception is only logged, which leaves the note text unset.
     */
    public void showNoteResult() {
        try {
            String note = getText(R.string.This_process_will_be_added_to_the_investor_operations) +
                    " (" + creditorName + ") " + "\n" +
                    getText(R.string.The_amount_available_in_the_investor_portfolio) + " (" + formatAmount(amountMode, formatTwoDecimals(availableBalance))+")";
            noteResult.setText(note);
        } catch (Exception ex) {
            Log.d("setNoteResult", ex.getMessage());
        }
    }

}
