/*
 * Edits or deletes one existing creditor operation whose id, date, amounts, description, creditor
 * name and balance come in as intent extras. The operation counts as a withdrawal when the add
 * amount is empty and as a deposit otherwise, and the same test decides which amount column an
 * edit writes. Tapping the date opens a date dialog and a time dialog that both write into one
 * calendar and refresh the field. Save and delete each ask for confirmation, change the
 * creditorOperations row by id, and on success return RESULT_OK and close.
 */
package com.dalrivio.taqseedFree.OperateCreditor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditOperateCreditor extends BaseActivity {
    private DatabaseHelper dbHelper;
    private EditText editDate, editAmount, editInfo;
    private TextView textNote, textId, textType;
    /**
     * Database id of the operation; every update and delete targets the row with this id.
     */
    private int operateId;
    private double availableBalance;
    /**
     * addAmount must not be null, because onCreate and the save dialog call contentEquals on it,
     * and "" marks the operation as a withdrawal.
     */
    private String addAmount, withdrawAmount, operateDate, operateDescription, creditorName;
    /**
     * Shared by both picker listeners, so a date pick keeps the chosen time and a time pick keeps
     * the chosen date.
     */
    private Calendar operateDateTime;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * The watcher hands itself to formatAmountWhileTyping on each change; the other two callbacks
     * are empty.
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
     * Writes the full date and time, so the field keeps the same layout that initDateTimePicker
     * parses.
     */
    private void updateDateTimeField() {
        String myFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editDate.setText(sdf.format(operateDateTime.getTime()));
    }

    /**
     * Deletion runs only after yes. deleteRow's result is compared with 0: any other value is
     * taken as a deleted row, and 0 as nothing removed.
     */
    public void onClickDeleteOperate(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(EditOperateCreditor.this);
        builder.setMessage(new CustomTypefaceSpan(EditOperateCreditor.this).applySpan(getText(R.string.AreDelete)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                long i = dbHelper.deleteRow("creditorOperations", "id", String.valueOf(operateId));
                if (i != 0) {
                    Toast.makeText(getApplicationContext(), getText(R.string.successfullyDeleted), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.noSuccessfullyDeleted), Toast.LENGTH_SHORT).show();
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

    }

    /**
     * The three texts are read once when the button is pressed and captured for the dialog, so yes
     * saves exactly those values. The date is saved as typed or picked and the description
     * untrimmed. A deposit edit writes addAmount and a withdrawal edit writes withdrawAmount,
     * leaving the other column unchanged. Only -1 from updateRows counts as failure.
     */
    public void onClickEditOperate(View view) {
        final String dateEditText = editDate.getText().toString();
        final String amountEditText = stripFormatting(editAmount.getText().toString().trim());
        final String infoEditText = editInfo.getText().toString();
        // An empty amount sets an error on the field and no dialog opens.
        if (amountEditText.isEmpty() || amountEditText.contentEquals(" ")) {
            editAmount.setError(getText(R.string.fieldEmpty));
            editAmount.requestFocus();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(EditOperateCreditor.this);
            builder.setMessage(new CustomTypefaceSpan(EditOperateCreditor.this).applySpan(getText(R.string.AreModify)));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    long i;
                    if (addAmount.contentEquals("")) {
                        i = dbHelper.updateRows("creditorOperations", new String[]{"createDate", "withdrawAmount", "description"},
                                new String[]{dateEditText, amountEditText, infoEditText}, "id", String.valueOf(operateId));
                    } else {
                        i = dbHelper.updateRows("creditorOperations", new String[]{"createDate", "addAmount", "description"},
                                new String[]{dateEditText, amountEditText, infoEditText}, "id", String.valueOf(operateId));
                    }
                    if (i != -1) {
                        Toast.makeText(getApplicationContext(), getText(R.string.editOk), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.editNo), Toast.LENGTH_SHORT).show();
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_operate_creditor);
        dbHelper = new DatabaseHelper(this);

        setTitle(getText(R.string.edit_operate));

        textId = (TextView) findViewById(R.id.tv_EditOperateCreditor_numberId);
        textType = (TextView) findViewById(R.id.tv_EditOperateCreditor_isTypeAmount);
        textNote = (TextView) findViewById(R.id.tv_EditOperateCreditor_noteResult);

        editDate = (EditText) findViewById(R.id.ed_EditOperateCreditor_date);
        editAmount = (EditText) findViewById(R.id.ed_EditOperateCreditor_amount);
        editInfo = (EditText) findViewById(R.id.ed_EditOperateCreditor_info);

        Intent in = getIntent();

        operateId = in.getExtras().getInt("idOperateCreditor");
        operateDate = in.getExtras().getString("dateOperate");
        addAmount = in.getExtras().getString("addAmountOperate");
        withdrawAmount = in.getExtras().getString("withdrawAmountOperate");
        operateDescription = in.getExtras().getString("descOperate");
        creditorName = in.getExtras().getString("_nameCreditor");
        // availableBalance falls back to 0.0 when "stay" is missing, and here it only feeds the
        // note.
        availableBalance = in.getDoubleExtra("stay", 0.);

        textId.setText(String.valueOf(operateId));
         editDate.setText(operateDate);

         // Withdrawal rows show the withdraw amount with an accent-colored label; deposit rows
         // show the add amount with a primary-colored label.
         if(addAmount.contentEquals("")){
             editAmount.setText(withdrawAmount);
             textType.setText(getText(R.string.Amount_of_withdrawal));
             textType.setBackgroundColor(getColor(R.color.colorAccent));
         }else {
             editAmount.setText(addAmount);
             textType.setText(getText(R.string.Deposit_amount));
             textType.setBackgroundColor(getColor(R.color.colorPrimary));
         }
        textType.setTextColor(getColor(R.color.white));
        editInfo.setText(operateDescription);


        // initDateTimePicker must run after operateDate is read from the extras.
        showNoteResult();
        initDateTimePicker();

        // The watcher is attached after the stored amount is put in the field, so that first text
        // is shown as passed and only later edits go through formatAmountWhileTyping.
        addAmountWatcher();

        limitInputLength(this, new EditText[]{editAmount});

    }

    public void initDateTimePicker() {
        // Starts at the stored operateDate, so both pickers open on it; a date that does not
        // read as "yyyy-MM-dd HH:mm:ss" leaves the current moment.
        operateDateTime = Calendar.getInstance();
        try {
            operateDateTime.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(operateDate));
        } catch (Exception e) {}
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change. The date part comes from this calendar, so picking
                // a time alone keeps the stored date.
                operateDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                operateDateTime.set(Calendar.MINUTE, minute);
                updateDateTimeField();
            }

        };

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                operateDateTime.set(Calendar.YEAR, year);
                operateDateTime.set(Calendar.MONTH, month);
                operateDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateTimeField();
            }

        };
        // Both dialogs open on the same tap and start at the calendar's current values. The date
        // dialog is shown second, so it appears above the time dialog, which stays open after the
        // date is set.
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(EditOperateCreditor.this, dateSetListener, operateDateTime.get(Calendar.YEAR), operateDateTime.get(Calendar.MONTH), operateDateTime.get(Calendar.DAY_OF_MONTH));
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditOperateCreditor.this, timeSetListener, operateDateTime.get(Calendar.HOUR_OF_DAY), operateDateTime.get(Calendar.MINUTE), true);
                timePickerDialog.show();
                datePickerDialog.show();
            }
        });
    }

    /**
     * Shows the creditor name and the formatted balance; an exception is only logged and leaves
     * the note unset.
     */
    public void showNoteResult() {
        try {
            String note = getText(R.string.This_process_will_be_added_to_the_investor_operations) +
                    " (" + creditorName + ") " + "\n" +
                    getText(R.string.The_amount_available_in_the_investor_portfolio) + " (" + formatAmount(amountMode, formatTwoDecimals(availableBalance)) + ")";
            textNote.setText(note);

        } catch (Exception ex) {
            Log.d("setNoteResult", ex.getMessage());
        }
    }
}
