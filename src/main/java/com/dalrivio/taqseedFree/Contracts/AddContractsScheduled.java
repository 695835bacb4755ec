/*
 * An Android screen that records a scheduled installment contract for one customer, then writes
 * the contract, its totals and its due installments to the local database. onCreate reads the
 * customer details from the starting intent, binds the views, fills the date and creditor spinners
 * and attaches text watchers that keep the discount, tax and total views in step with the amount
 * fields. The button handler addContractsSch validates the form, counts the installments, builds
 * the list of due dates and shows a summary dialog; only its confirm button calls insertContract.
 * The two methods share state through fields: dueDates, installmentCount, advanceAmount,
 * amountPlus, taxAmount, discountAmount and monthlyInstallment must be filled by addContractsSch
 * before insertContract reads them.
 */
package com.dalrivio.taqseedFree.Contracts;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.Creditors.CreditorSpinnerAdapter;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.products.ProductPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Depends on members it inherits (updateTotals, formatAmountWhileTyping, stripFormatting,
 * formatAmount, amountMode, fromWhere, preference helpers), so its arithmetic and display
 * formatting follow those shared helpers.
 */
public class AddContractsScheduled extends BaseActivity {

    /**
     * Amount strings are held after stripFormatting, as plain numbers; amountPlus is the total
     * after tax and discount as read from afterOpView, while amountPlusOriginal is the base amount
     * typed by the user.
     */
    private String contractName, amountDebt, createDate, amountCost, monthlyInstallment, info, infoAmount,
            advanceAmount, customerName, customerAge, customerJob, customerPhone, customerInfo, taxRate, discountRate,
            amountPlus, discountAmount, taxAmount, amountPlusOriginal;

    private EditText nameInput, dateInput, amountCostInput, monthlyInput, infoInput,
            infoAmountInput, advanceAmountInput, startDateInput;
    private Spinner creditorSpinner;
    /**
     * Assigned only by the creditor spinner listener, so it keeps its default of 0 until that
     * listener runs.
     */
    private int creditorId;
    /**
     * Comes from the "iid" extra, and is replaced by the new customer row id when the customer is
     * being created together with the contract.
     */
    private int customerId;
    private int creditorSpinnerPosition;

    private AutoCompleteTextView amountDebtInput, discountInput, taxInput;
    private Spinner periodSpinner, monthSpinner, yearSpinner, daySpinner;
    private DatabaseHelper database2;
    private Calendar dateCalendar, startDateCalendar;
    private DatePickerDialog.OnDateSetListener dateSetListener, startDateSetListener;
    /**
     * Captured once when the activity is built; it supplies the default dates and the time of day
     * stamped on saved rows, so that time is the moment the screen opened rather than the moment
     * of saving.
     */
    private Calendar now = Calendar.getInstance();
    /**
     * Rebuilt on every addContractsSch call, one yyyy-MM-dd entry per installment; insertContract
     * takes entry 0 as the start date and entry installmentCount - 1 as the end date.
     */
    private ArrayList<String> dueDates = new ArrayList<String>();

    private boolean fromAddCustomer;
    private ArrayList<Creditor> creditors;
    private String month, day, year;
    private TextView discountAmountView, taxAmountView, afterOpView;
    private int installmentCount;
    /**
     * The select layout holds the day/month/year spinners used by monthly and yearly contracts;
     * the click layout holds the start-date field used by daily and weekly ones.
     */
    private LinearLayout dayMonthYearSelectLayout, dayMonthYearClickLayout;

    /**
     * Each spinner puts a text label at index 0, so addContractsSch can tell "nothing chosen" by
     * checking that the selected text is not all digits.
     */
    private void initDateSpinners() {
        Calendar now = Calendar.getInstance();

        ArrayList<String> days = new ArrayList<String>();
        // Index 0 is the label and indexes 1 to 28 are the days, so any chosen day exists in every
        // month and a monthly schedule never rolls over into the next month.
        for (int i = 0; i < 29; i++) {
            days.add(i == 0 ? getText(R.string.day).toString() : "" + i);
        }
        StringSpinnerAdapter dayAdapter = new StringSpinnerAdapter(
                AddContractsScheduled.this, days);
        daySpinner.setAdapter(dayAdapter);
        daySpinner.setSelection(0);

        ArrayList<String> months = new ArrayList<String>();
        for (int i = 0; i < 13; i++) {
            months.add(i == 0 ? getText(R.string.month).toString() : "" + i);
        }
        StringSpinnerAdapter monthAdapter = new StringSpinnerAdapter(
                AddContractsScheduled.this, months);
        monthSpinner.setAdapter(monthAdapter);
        // The label occupies index 0, so each month number equals its index and Calendar.MONTH + 1
        // selects the current month.
        monthSpinner.setSelection(now.get(Calendar.MONTH) + 1);

        ArrayList<String> years = new ArrayList<String>();
        // Despite its name this is fifteen years before the current year, so the list runs from
        // fifteen years back to twenty-four years ahead.
        int thisYear = now.get(Calendar.YEAR) - 15;
        for (int i = 0; i < 40; i++) {
            // The label comes first, followed by the earliest year
            if (i == 0) {
                years.add(getText(R.string.year).toString());
            }
            years.add("" + (thisYear + i));
        }
        StringSpinnerAdapter yearAdapter = new StringSpinnerAdapter(
                AddContractsScheduled.this, years);
        yearSpinner.setAdapter(yearAdapter);
        // Searches for the current year, which sits at index 16 (label at 0, the earliest year at
        // 1); if it were not found the label at index 0 would stay selected.
        int current = 0;
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i).matches(String.valueOf(now.get(Calendar.YEAR)))) {
                current = i;
                break;
            }
        }
        yearSpinner.setSelection(current);
    }

    /**
     * Every total-affecting field recomputes through updateTotals using the current debt, tax and
     * discount text, so the three result views always reflect all three inputs together.
     */
    private void addTextWatchers() {
        amountDebtInput.addTextChangedListener(new TextWatcher() {
            // Runs on the text as it was before the edit; when typing the first digit into an
            // empty field this sets the error, and onTextChanged then clears it because it sees
            // the new text.
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                String debt = amountDebtInput.getText().toString().trim();
                String tax = taxInput.getText().toString().trim();
                String discount = discountInput.getText().toString().trim();
                amountDebtInput.setError(null);
                if (debt.contentEquals("")) {
                    amountDebtInput.setError(getText(R.string.Please_enter_the_amount));
                    amountDebtInput.requestFocus();
                } else {
                    updateTotals(debt, tax, discount, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // When this is empty the debt field is flagged; otherwise the text is reformatted
                // in place and the totals are recomputed from the new value.
                String s = amountDebtInput.getText().toString().trim();
                String tax = taxInput.getText().toString().trim();
                String discount = discountInput.getText().toString().trim();
                amountDebtInput.setError(null);
                if (s.contentEquals("")) {
                    amountDebtInput.setError(getText(R.string.notzero));
                    amountDebtInput.requestFocus();
                } else {
                    formatAmountWhileTyping(amountDebtInput, this);
                    updateTotals(s, tax, discount, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Clearing the debt field resets all three result views to "0", because the
                // branches above skip updateTotals when the debt is empty.
                if (amountDebtInput.getText().toString().equals("") || amountDebtInput.getText().toString().isEmpty()) {
                    taxAmountView.setText("0");
                    discountAmountView.setText("0");
                    afterOpView.setText("0");
                }
            }
        });

        taxInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            // A change in the tax rate recalculates with the current debt; if no debt has been
            // entered the error is shown on the debt field, which also takes focus away from the
            // tax field.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String debt = amountDebtInput.getText().toString().trim();
                String tax = taxInput.getText().toString().trim();
                String discount = discountInput.getText().toString().trim();
                amountDebtInput.setError(null);
                if (debt.contentEquals("")) {
                    amountDebtInput.setError(getText(R.string.notzero));
                    amountDebtInput.requestFocus();
                } else {
                    updateTotals(debt, tax, discount, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        discountInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            // Same recalculation as the tax watcher, triggered by a change in the discount rate.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String debt = amountDebtInput.getText().toString().trim();
                String tax = taxInput.getText().toString().trim();
                String discount = discountInput.getText().toString().trim();

                amountDebtInput.setError(null);
                if (debt.contentEquals("")) {
                    amountDebtInput.setError(getText(R.string.notzero));
                    amountDebtInput.requestFocus();
                } else {
                    updateTotals(debt, tax, discount, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Cost, installment and advance only get display formatting while typing; they do not feed
        // the total views.
        amountCostInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                formatAmountWhileTyping(amountCostInput, this);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        monthlyInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                formatAmountWhileTyping(monthlyInput, this);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        advanceAmountInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                formatAmountWhileTyping(advanceAmountInput, this);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }


    /**
     * Positions map to the period letters used in insertContract: 0 daily, 1 weekly, 2 monthly, 3
     * yearly; monthly is the default selection.
     */
    private void initPeriodSpinner() {
        periodSpinner.setSelection(2);

        periodSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent,
                                               final View view, final int position, final long id) {
                        // Daily and weekly schedules count from the start date picked in a
                        // calendar dialog, while monthly and yearly ones use the day, month and
                        // year spinners.
                        if (position == 0 || position == 1) {
                            dayMonthYearSelectLayout.setVisibility(View.GONE);
                            dayMonthYearClickLayout.setVisibility(View.VISIBLE);
                        } else if (position == 2 || position == 3) {
                            dayMonthYearSelectLayout.setVisibility(View.VISIBLE);
                            dayMonthYearClickLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Called only from the confirm button of the summary dialog; the parameters shadow the
     * same-named fields, while every other value comes from fields set by addContractsSch.
     */
    public void insertContract(String amountPlus, String monthlyInstallment) {
        createDate = dateInput.getText().toString();
        info = infoInput.getText().toString().trim();
        amountCost = stripFormatting(amountCostInput.getText().toString().trim());
        infoAmount = infoAmountInput.getText().toString().trim();
        String text = getText(R.string.PremiumOn).toString();
        taxRate = taxInput.getText().toString().trim();
        discountRate = discountInput.getText().toString().trim();
        amountPlusOriginal = stripFormatting(amountDebtInput.getText().toString().trim());
        // Blank tax or discount rates are stored as "0" so the increment row never holds an empty
        // rate.
        if (taxRate.isEmpty() || taxRate.equals("")) {
            taxRate = "0";
        }
        if (discountRate.isEmpty() || discountRate.equals("")) {
            discountRate = "0";
        }

        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String timeText = dateformat.format(now.getTime());

        // Joins the chosen contract date with the time taken from the field captured when the
        // screen opened.
        String createDateTime = createDate + " " + timeText;

        if (amountPlus.matches("")) {
            amountPlus = "0";
        }
        if (monthlyInstallment.matches("")) {
            monthlyInstallment = "0";
        }

        // The balance left after the advance; for example a total of 1000 with an advance of 200
        // leaves 800 to spread over the installments.
        double debt = Double.valueOf(amountPlus) - Double.valueOf(advanceAmount);

        double readyMonInstallment = Double.valueOf(monthlyInstallment);
        // A zero installment with a positive balance is treated as a single installment equal to
        // the whole balance.
        if (debt > 0 && readyMonInstallment == 0) {
            readyMonInstallment = debt;
        }
        String period = "d";

        if (periodSpinner.getSelectedItemPosition() == 0) {
            period = "d";
        } else if (periodSpinner.getSelectedItemPosition() == 1) {
            period = "w";
        } else if (periodSpinner.getSelectedItemPosition() == 2) {
            period = "m";
        } else {
            period = "y";
        }
        long id = 0;
        // When the customer is new, the customer row is inserted first, so that its id can be
        // stored on the contract and on each increment row.
        if (fromAddCustomer) {
            MainActivity.savedState = null;
            id = database2.insertRow("custom", new String[]{
                    "createDate",
                    "name", "age",
                    "job", "phoneNumber",
                    "info"}, new String[]{createDate,
                    customerName, customerAge, customerJob, customerPhone,
                    customerInfo});
            customerId = (int) id;
        }

        // Monthly and yearly contracts store the chosen day; daily and weekly ones store the period letter
        String maturityDay = period;
        if (periodSpinner.getSelectedItemPosition() == 2 || periodSpinner.getSelectedItemPosition() == 3) {
            maturityDay = daySpinner.getSelectedItem().toString();
        }

        // The contract row writes the field this.monthlyInstallment, which may already have been
        // reduced to the remaining balance in addContractsSch; start and end dates are the first
        // and last entries of dueDates.
        long contractId = database2.insertRow("contracts", new String[]{
                "createDate",
                "nameContracts",
                "monthlyInstallment",
                "info", "startDate",
                "endDate", "maturityDay",
                "Scheduled", "type",
                "idCustom",
                "idCreditor"},
                new String[]{createDate, contractName, this.monthlyInstallment,
                        info, dueDates.get(0), dueDates.get(installmentCount - 1),
                        maturityDay, "true", period, String.valueOf(customerId),
                        String.valueOf(creditorId)});

        // One increment row records the contract total after tax and discount, together with the
        // base amount, both rates and both computed amounts.
        database2.insertRow(
                "increment",
                new String[]{
                        "createDate",
                        "amountCost",
                        "amountPlus",
                        "amountPlusOriginal",
                        "info",
                        "taxRate",
                        "discountRate",
                        "amountTax",
                        "amountDiscount",
                        "idc",
                        "idContracts"},
                new String[]{createDateTime, amountCost, this.amountPlus,
                        amountPlusOriginal, infoAmount, taxRate, discountRate,
                        taxAmount, discountAmount,
                        String.valueOf(customerId), String.valueOf(contractId)
                });

        // A separate row, flagged as an advance and dated at creation time, is written only when
        // an advance was given.
        if (!advanceAmount.equals("0")) {
            database2.insertRow("increment",
                    new String[]{"createDate",
                            "dueDate",
                            "amountDesc",
                            "info",
                            "advance",
                            "idc",
                            "idContracts"},
                    new String[]{createDateTime, createDateTime,
                            advanceAmount,
                            getText(R.string.advanceAmount).toString(),
                            "true", String.valueOf(customerId),
                            String.valueOf(contractId)});
        }


        // Each pass writes one installment and lowers the balance; for example a balance of 1000
        // with installments of 300 and a count of 4 writes 300, 300, 300 and then the leftover
        // 100, because the fourth pass sees 100 - 300 = -200.
        if (readyMonInstallment > 0) {
            for (int i = 0; i < installmentCount; i++) {
                double remaining = debt - readyMonInstallment;

                // Once the debt is used up, the installment takes whatever is left
                if (remaining <= 0) {
                    // Installment rows are created with enabled set to "false", and both their
                    // creation date and due date are the scheduled due date.
                    database2.insertRow(
                            "increment",
                            new String[]{
                                    "createDate",
                                    "dueDate",
                                    "amountDesc",
                                    "info",
                                    "enabled",
                                    "idc",
                                    "idContracts"},
                            new String[]{dueDates.get(i),
                                    dueDates.get(i),
                                    stripFormatting(formatTwoDecimals(debt)),
                                    text + " " + dueDates.get(i),
                                    "false", String.valueOf(customerId),
                                    String.valueOf(contractId)});

                } else {
                    database2.insertRow(
                            "increment",
                            new String[]{
                                    "createDate",
                                    "dueDate",
                                    "amountDesc",
                                    "info",
                                    "enabled",
                                    "idc",
                                    "idContracts"},
                            new String[]{dueDates.get(i),
                                    dueDates.get(i),
                                    stripFormatting(formatTwoDecimals(readyMonInstallment)),
                                    text + " " + dueDates.get(i),
                                    "false", String.valueOf(customerId),
                                    String.valueOf(contractId)});
                }
                debt = remaining;
            }
        }
        // When contractId is -1, neither branch runs and the method returns before finish(), so the
        // screen stays open.
        if (!fromAddCustomer && contractId != -1) {
            // Remembers the selected creditor and the new contract id in preferences before
            // returning RESULT_OK to the caller.
            putIntPref(AddContractsScheduled.this, "pinSelectedIdCreditorInAllActivity", creditorId);
            putIntPref(AddContractsScheduled.this, "idContractsEditContracts", Integer.valueOf(String.valueOf(contractId)));
            setResult(RESULT_OK);


        } else if (fromAddCustomer && contractId != -1) {
            // When the customer was created here, the customer editing screen is opened with the
            // new customer's id and details so that it can be shown straight away.
            Intent i = new Intent(AddContractsScheduled.this,
                    EditCustomer.class);
            i.putExtra("iid", (int) id);
            i.putExtra("iName", customerName);
            i.putExtra("iAge", customerAge);
            i.putExtra("iJob", customerJob);
            i.putExtra("iPhone", customerPhone);
            i.putExtra("iInfoDesc", customerInfo);
            startActivity(i);

            putIntPref(AddContractsScheduled.this, "pinSelectedIdCreditorInAllActivity", creditorId);
            putIntPref(AddContractsScheduled.this, "idContractsEditContracts", Integer.valueOf(String.valueOf(contractId)));

            setResult(RESULT_OK);
            Toast.makeText(AddContractsScheduled.this,
                    R.string.customer_contract_successfully_added,
                    Toast.LENGTH_SHORT).show();

            // Sets MainActivity.reloadPending so that MainActivity can tell new rows were added.
            MainActivity.reloadPending = true;
        } else {
            return;
        }

        finish();
    }

    /**
     * The picker opens on the date chosen last time, because dateCalendar keeps each selection;
     * the text is written as yyyy-MM-dd with Locale.US digits so addContractsSch can parse it with
     * the same pattern.
     */
    public void setupDatePicker() {
        dateCalendar = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateCalendar.set(Calendar.YEAR, year);
                dateCalendar.set(Calendar.MONTH, monthOfYear);
                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dateInput.setText(dateFormat.format(dateCalendar.getTime()));
            }
        };

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddContractsScheduled.this, dateSetListener, dateCalendar.get(Calendar.YEAR),
                        dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Same arrangement as setupDatePicker, for the start date that daily and weekly schedules
     * count from.
     */
    public void setupStartDatePicker() {
        startDateCalendar = Calendar.getInstance();
        startDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startDateCalendar.set(Calendar.YEAR, year);
                startDateCalendar.set(Calendar.MONTH, monthOfYear);
                startDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                startDateInput.setText(dateFormat.format(startDateCalendar.getTime()));
            }
        };

        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddContractsScheduled.this, startDateSetListener, startDateCalendar.get(Calendar.YEAR),
                        startDateCalendar.get(Calendar.MONTH), startDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Button handler. Its checks run in order and stop at the first failure: name, installment,
     * base debt, and then for monthly and yearly schedules the day, month and year spinners; only
     * when all pass are the dates built and the confirmation dialog shown.
     */
    public void addContractsSch(View view) throws ParseException {
        contractName = nameInput.getText().toString().trim();
        amountDebt = stripFormatting(amountDebtInput.getText().toString());
        monthlyInstallment = stripFormatting(monthlyInput.getText().toString());
        advanceAmount = stripFormatting(advanceAmountInput.getText().toString().trim());
        String type = periodSpinner.getSelectedItem().toString();
        day = daySpinner.getSelectedItem().toString();
        month = monthSpinner.getSelectedItem().toString();
        year = yearSpinner.getSelectedItem().toString();
        // Discount, tax and the final total are read back from the views that updateTotals fills,
        // not recomputed here.
        discountAmount = stripFormatting(discountAmountView.getText().toString());
        taxAmount = stripFormatting(taxAmountView.getText().toString());
        amountPlus = stripFormatting(afterOpView.getText().toString());

        if (contractName.isEmpty()) {
            nameInput.setError(getText(R.string.empityName));
            nameInput.requestFocus();
        } else if (monthlyInstallment.isEmpty() || monthlyInstallment.matches("")
                || monthlyInstallment.equals(".")) {
            monthlyInput.setError(getText(R.string.NoValueEmpity));
            monthlyInput.requestFocus();
        } else if (Double.valueOf(monthlyInstallment) <= 0) {
            monthlyInput.setError(getText(R.string.NoZero));
            monthlyInput.requestFocus();
        } else if (amountDebt.isEmpty() || amountDebt.matches("")
                || amountDebt.equals(".")) {
            amountDebtInput.setError(getText(R.string.NoValueEmpity));
            amountDebtInput.requestFocus();
        } else if (Float.valueOf(amountDebt) <= 0) {
            amountDebtInput.setError(getText(R.string.notzero));
            amountDebtInput.requestFocus();
        } else if (!day.matches("[0-9]+") && periodSpinner.getSelectedItemPosition() != 0 && periodSpinner.getSelectedItemPosition() != 1) {
            Toast.makeText(AddContractsScheduled.this, getText(R.string.Enter_today_first_installment), Toast.LENGTH_SHORT).show();
        } else if (!month.matches("[0-9]+") && periodSpinner.getSelectedItemPosition() != 0 && periodSpinner.getSelectedItemPosition() != 1) {
            Toast.makeText(AddContractsScheduled.this, getText(R.string.Enter_month_first_installment), Toast.LENGTH_SHORT).show();
        } else if (!year.matches("[0-9]+") && periodSpinner.getSelectedItemPosition() != 0 && periodSpinner.getSelectedItemPosition() != 1) {
            Toast.makeText(AddContractsScheduled.this, getText(R.string.Enter_year_first_installment), Toast.LENGTH_SHORT).show();
        } else {

            // Because of short-circuiting, an empty advance or a lone "." becomes "0" without
            // being parsed. A negative advance also becomes "0".
            if (advanceAmount.equals("") && advanceAmount.isEmpty() || advanceAmount.equals(".") || Double.valueOf(advanceAmount) <= 0) {
                advanceAmount = "0";
            }

            // The advance must leave a positive balance; for example a total of 500 with an
            // advance of 500 leaves 0 and is reported on the advance field.
            if (Float.valueOf(amountPlus) - Double.valueOf(advanceAmount) > 0) {

                // Caps the schedule at 120 installments; for example a balance of 1200 passes with
                // an installment of 10 (exactly 120) but fails with 9.9 (about 121.2).
                if (((Float.valueOf(amountPlus) - Double.valueOf(advanceAmount)) / Float.valueOf(monthlyInstallment)) <= 120) {

                    installmentCount = EditCustomer.calculateRemainingInstallments(
                            AddContractsScheduled.this,
                            Double.valueOf(amountPlus) - Double.valueOf(advanceAmount),
                            Float.valueOf(monthlyInstallment));

                    // An installment larger than the balance is reduced to the balance; for
                    // example a balance of 250 with an installment of 400 becomes "250.0", which
                    // is what the summary shows and what the contract row stores.
                    if (Float.valueOf(monthlyInstallment) > Double.valueOf(amountPlus) - Double.valueOf(advanceAmount) && (Float.valueOf(monthlyInstallment) > (Double.valueOf(amountPlus) - Double.valueOf(advanceAmount)))) {
                        monthlyInstallment = String.valueOf(Double.valueOf(amountPlus) - Double.valueOf(advanceAmount));
                    }

                    // Clearing first keeps dates from an earlier attempt on the same screen out of
                    // the list.
                    dueDates.clear();
                    for (int i=0; i < installmentCount; i++) {
                        // Each due date starts from a fresh Calendar built from the same base and
                        // is offset by i, so errors do not add up between installments. Because
                        // Calendar is lenient, overflowing fields roll forward: day 30 of a 30-day
                        // month plus 2 daily steps gives the 2nd of the next month.
                        Calendar now = Calendar.getInstance();
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                        int y, m, d, w;
                        if (periodSpinner.getSelectedItemPosition() == 0 || periodSpinner.getSelectedItemPosition() == 1) {
                            // A start date that cannot be parsed throws ParseException out of this
                            // handler, which declares it.
                            now.setTime(dateformat.parse(startDateInput.getText().toString()));
                            y = now.get(Calendar.YEAR);
                            m = now.get(Calendar.MONTH);
                            w = now.get(Calendar.WEEK_OF_YEAR);
                            d = now.get(Calendar.DAY_OF_MONTH);
                        } else {
                            // Spinner month numbers run from 1 to 12 while Calendar months start
                            // at 0, hence the subtraction.
                            y = Integer.parseInt(year);
                            m = Integer.parseInt(month) - 1;
                            w = now.get(Calendar.WEEK_OF_YEAR);
                            d = Integer.parseInt(day);
                        }
                        if (periodSpinner.getSelectedItemPosition() == 0) {
                            now.set(Calendar.YEAR, y);
                            now.set(Calendar.MONTH, m);
                            now.set(Calendar.DAY_OF_MONTH, d + i);
                        } else if (periodSpinner.getSelectedItemPosition() == 1) {
                            // Late December days can belong to week 1 of the next year, so the
                            // week is counted in its own week year.
                            now.set(Calendar.YEAR, now.getWeekYear());
                            now.set(Calendar.MONTH, m);
                            now.set(Calendar.DAY_OF_MONTH, d);
                            now.set(Calendar.WEEK_OF_YEAR, w + i);
                        } else if (periodSpinner.getSelectedItemPosition() == 2) {
                            now.set(Calendar.YEAR, y);
                            // Month overflow rolls into later years; for example November (m = 10)
                            // with i = 3 gives month 13, which is February of the following year.
                            now.set(Calendar.MONTH, m + i);
                            now.set(Calendar.DAY_OF_MONTH, d);
                        } else {
                            now.set(Calendar.YEAR, y + i);
                            now.set(Calendar.MONTH, m);
                            now.set(Calendar.DAY_OF_MONTH, d);
                        }
                        String strDate = dateformat.format(now.getTime());
                        dueDates.add(strDate);
                    }

                    // The first due date must fall on or after the contract date; otherwise a
                    // message is shown and nothing is saved.
                    Date contractDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateInput.getText().toString());
                    SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date firstInstallment = dateformat1.parse(dueDates.get(0));
                    if (firstInstallment.compareTo(contractDate) >= 0) {
                        final int pos = AddContractsOpen.findCreditorPosition(creditors, creditorId);
                        String creditorTitle = creditors.get(pos).getTitle();
                        CustomTypefaceSpan s = new CustomTypefaceSpan(AddContractsScheduled.this);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        // Summary of everything that will be saved, with amounts passed through
                        // formatAmount; the base amount is taken from the field text as typed.
                        String msg = "- " + getText(R.string.Contract_Name) + " (" + contractName + ")"
                                + "\n" + "- " + getText(R.string.advanceAmount) + " (" + formatAmount(amountMode, advanceAmount) + ")"
                                + "\n" + "- " + getText(R.string.The_basic_amount) + " (" + formatAmount(amountMode, amountDebtInput.getText().toString()) + ")"
                                + "\n" + "- " + getText(R.string.Amount_of_discount) + " (" + formatAmount(amountMode, discountAmount) + ")"
                                + "\n" + "- " + getText(R.string.Amount_of_tax) + " (" + formatAmount(amountMode, taxAmount) + ")"
                                + "\n" + "- " + getText(R.string.Amount_of_debt) + " (" + formatAmount(amountMode, amountPlus) + ") "
                                + "\n" + "- " + getText(R.string.monthly_installment) + " (" + formatAmount(amountMode, monthlyInstallment) + ") "
                                + "\n" + "- " + getText(R.string.type_Contract) + " (" + type + ") "
                                + "\n" + "- " + getText(R.string.theDateFirstInstallment) + " (" + dueDates.get(0) + ") "
                                + "\n" + "- " + getText(R.string.Date_of_last_installment) + " (" + dueDates.get(installmentCount - 1) + ") "
                                + "\n" + "- " + getText(R.string.number_of_installments2) + " (" + installmentCount + ")"
                                + "\n" + "- " + getText(R.string.creditor_name) + " (" + creditorTitle + ") "
                                + "\n\n\n" + getText(R.string.Are_you_sure_you_want_to_add_this_contract_to_the_customer) + "(" + customerName + ")" + getText(R.string.qus);

                        dialog.setMessage(s.applySpan(msg));
                        dialog.setPositiveButton(getText(R.string.yes),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The fields amountPlus and monthlyInstallment are read
                                        // when the user taps yes, so insertContract receives the
                                        // values prepared by this call of addContractsSch.
                                        insertContract(amountPlus, monthlyInstallment);
                                    }
                                });
                        // Declining just closes the dialog; nothing is written and the form keeps
                        // its values.
                        dialog.setNegativeButton(getText(R.string.no),
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                });

                        hideKeyboard(AddContractsScheduled.this);
                        dialog.show();
                    } else {
                        Toast.makeText(AddContractsScheduled.this, getText(R.string.The_date_of_the_first_must_be_more_recent_or_equal), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddContractsScheduled.this, getText(R.string.Installments_can_not_be_more_than_120_installments), Toast.LENGTH_SHORT).show();
                }
            } else {
                advanceAmountInput.setError(getText(R.string.The_provider_must_not_make_the_debt_amount_zero_or_less));
                advanceAmountInput.requestFocus();
            }
        }
    }

    /**
     * Opens a ProductPicker that is handed the info, cost and debt fields, with a message naming
     * the customer.
     */
    public void getDialogListOfProducts(View v) {
        String createdForClint = getText(R.string.This_client_will_be_added_to_the_customer) + " (" + customerName + ")";
        ProductPicker productPicker = new ProductPicker(this, this, infoAmountInput, amountCostInput, amountDebtInput, createdForClint);
        productPicker.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contracts_scheduled);

        Intent i = getIntent();
        fromAddCustomer = i.getBooleanExtra("FromAddCustomer", false);
        // Expects the starting intent to carry extras; getExtras() returns null when there are
        // none, which would throw here.
        customerId = i.getExtras().getInt("iid");
        customerName = i.getExtras().getString("iName");
        customerAge = i.getExtras().getString("iAge");
        customerJob = i.getExtras().getString("iJob");
        customerPhone = i.getExtras().getString("iPhone");
        customerInfo = i.getExtras().getString("iInfoDesc");
        creditorSpinnerPosition = i.getExtras().getInt("getIntentPositionSpinnerCreditor");

        setTitle(getText(R.string.Add_contract_to) + customerName);

        database2 = new DatabaseHelper(this);

        nameInput = (EditText) findViewById(R.id.ed_AddContracts_name);
        dateInput = (EditText) findViewById(R.id.ed_AddContracts_date);
        startDateInput = (EditText) findViewById(R.id.ed_AddContracts_date_start);
        amountCostInput = (EditText) findViewById(R.id.ed_AddContracts_amountCost);
        amountDebtInput = (AutoCompleteTextView) findViewById(R.id.ed_AddContracts_amountDept);
        monthlyInput = (EditText) findViewById(R.id.ed_AddContracts_monthly);
        infoInput = (EditText) findViewById(R.id.ed_AddContracts_info);
        infoAmountInput = (EditText) findViewById(R.id.ed_AddContracts_infoAmount);
        advanceAmountInput = (EditText) findViewById(R.id.ed_AddContracts_advanceAmount);
        creditorSpinner = (Spinner) findViewById(R.id.spinner_AddContracts_choseCreditor);
        periodSpinner = (Spinner) findViewById(R.id.ed_AddContracts_spinnerYearOrMonthly);
        daySpinner = (Spinner) findViewById(R.id.spinner_AddContracts_day);
        monthSpinner = (Spinner) findViewById(R.id.spinner_AddContracts_month);
        yearSpinner = (Spinner) findViewById(R.id.spinner_AddContracts_year);
        discountInput = (AutoCompleteTextView) findViewById(R.id.autoCom_AddContracts_discount);
        taxInput = (AutoCompleteTextView) findViewById(R.id.autoCom_AddContracts_tax);
        discountAmountView = (TextView) findViewById(R.id.tv_AddContracts_discountAmount);
        taxAmountView = (TextView) findViewById(R.id.tv_AddContracts_taxAmount);
        afterOpView = (TextView) findViewById(R.id.tv_AddContracts_afterOp);
        dayMonthYearSelectLayout = (LinearLayout) findViewById(R.id.lin_AddContracts_day_month_year_select);
        dayMonthYearClickLayout = (LinearLayout) findViewById(R.id.lin_AddContracts_day_month_year_click);

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both the contract date and the start date default to today in the same yyyy-MM-dd form
        // that the pickers write.
        dateInput.setText(dateformat.format(now.getTime()));
        startDateInput.setText(dateformat.format(now.getTime()));
        setupDatePicker();
        setupStartDatePicker();
        initDateSpinners();

        try {
            creditors = database2.getAllCreditors();
            CreditorSpinnerAdapter noteTypeAdapter = new CreditorSpinnerAdapter(this, creditors);
            creditorSpinner.setAdapter(noteTypeAdapter);
            // When opened from the creditor screen, the creditor saved in preferences is
            // preselected; otherwise the first creditor is. Any exception while loading creditors
            // is swallowed, so the screen still opens.
            if (fromWhere.contentEquals("CreditorMain")) {
                int r = getIntPref(AddContractsScheduled.this, "pinSelectedIdCreditorInAllActivity");

                int b = AddContractsOpen.findCreditorPosition(creditors, r);

                creditorSpinner.setSelection(b);
            } else creditorSpinner.setSelection(0);
        } catch (Exception e) {

        }

        // Keeps creditorId in step with the spinner; the contract row and the saved preference
        // both use this value.
        creditorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Creditor creditor = creditors.get(position);
                int idCreditor = creditor.getId();
                creditorId = idCreditor;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The watchers and the period listener are attached only after every view has been bound,
        // because their callbacks read several fields at once.
        addTextWatchers();
        limitInputLength(this, new EditText[]{monthlyInput, amountDebtInput, amountCostInput});
        initPeriodSpinner();
        periodSpinner.setSelection(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database helper that was opened in onCreate and used for every insert on this
        // screen.
        database2.close();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
