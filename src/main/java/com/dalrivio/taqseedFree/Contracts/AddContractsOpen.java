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
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.Creditors.CreditorSpinnerAdapter;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.products.ProductPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddContractsOpen extends BaseActivity {

    /**
     * Captured once when the activity is built and never updated. Both today's date in onCreate
     * and the time part of getCreateDateTime come from it.
     */
    private Calendar m_calendar = Calendar.getInstance();

    private EditText et_AddContracts_name, et_AddContracts_amountCost,
            et_AddContracts_monthly,
            et_AddContracts_info, et_AddContracts_infoAmount,
            et_AddContracts_dayLate, et_AddContracts_advanceAmount;


    private AutoCompleteTextView et_AddContracts_amountDept, actv_discountRate, actv_taxRate;
    private TextView tv_AddContracts_taxAmount, tv_AddContracts_discountAmount, tv_AddContractAfterOp;

    private int idCustom;
    private String nameCustom, ageCustom, jobCustom, phoneNumberCustom, infoCustom;
    private DatabaseHelper db;
    /**
     * Snapshot of the form taken by onClickAndAlterDialogInsertToDB and read later by
     * insertContract. It must be filled before the dialog's Yes button runs the insert.
     */
    private String stringDate, stName, stMonthlyInstallment, stNameInfo,
            stNameMaturityDay, stAmountcost, stAmountInfo, stNameDiscount, stNameTax, stAmountDept, getAmountDisc, getAmountTax, getAmountNet, stAdvanceAmount,
            getCreateDateTime;

    /**
     * True when the Intent's "FromAddCustomer" extra is set. insertContract then creates the
     * customer row itself and opens EditCustomer instead of only returning a result.
     */
    private boolean fromAddCustomerOrCreditor;
    private ArrayList<Creditor> creditors;
    private Spinner selectCreditor;
    /**
     * Id of the creditor last picked in the spinner. It stays 0 until onItemSelected runs, and
     * insertContract stores it as the contract's idCreditor.
     */
    private int selectedCreditorIdFromSpinner;
    private EditText dateEditText;
    /**
     * Separate from m_calendar: it holds the date last picked in the dialog, so the picker reopens
     * on that date rather than on today.
     */
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private int getIntentPositionSpinnerCreditor;

    /**
     * Locale.US keeps the digits and separators ASCII whatever the device language, so the saved
     * createDate string has the same shape as the one written in onCreate.
     */
    private void updateDateField() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateEditText.setText(sdf.format(calendar.getTime()));
    }

    private void setupTextWatchers() {
        // The debt-amount watcher validates the field and refreshes the three result labels by
        // passing the amount, the tax rate and the discount rate to updateTotals.
        et_AddContracts_amountDept.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before the edit is applied, so the totals here are computed from the old
                // text.
                String amountPlus = et_AddContracts_amountDept.getText().toString().trim();
                String tax = actv_taxRate.getText().toString().trim();
                String discount = actv_discountRate.getText().toString().trim();

                et_AddContracts_amountDept.setError(null);
                // An empty amount shows an error and skips updateTotals, which would otherwise get
                // an empty amount string.
                if (amountPlus.contentEquals("")) {
                    et_AddContracts_amountDept.setError(getText(R.string.Please_enter_the_amount));
                    et_AddContracts_amountDept.requestFocus();
                } else {
                    updateTotals(amountPlus, tax, discount, tv_AddContracts_discountAmount, tv_AddContracts_taxAmount, tv_AddContractAfterOp);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the text after the change but before formatAmountWhileTyping rewrites it,
                // so updateTotals sees the amount as typed.
                String amountPlus = et_AddContracts_amountDept.getText().toString().trim();
                String tax = actv_taxRate.getText().toString().trim();
                String discount = actv_discountRate.getText().toString().trim();

                et_AddContracts_amountDept.setError(null);
                if (amountPlus.contentEquals("")) {
                    et_AddContracts_amountDept.setError(getText(R.string.notzero));
                    et_AddContracts_amountDept.requestFocus();
                } else {
                    // The watcher passes itself along with the field it watches.
                    formatAmountWhileTyping(et_AddContracts_amountDept, this);
                    updateTotals(amountPlus, tax, discount, tv_AddContracts_discountAmount, tv_AddContracts_taxAmount, tv_AddContractAfterOp);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the amount resets all three derived labels to "0".
                // onClickAndAlterDialogInsertToDB later reads these labels as the discount, tax
                // and net amounts.
                if (et_AddContracts_amountDept.getText().toString().equals("") || et_AddContracts_amountDept.getText().toString().isEmpty()) {
                    tv_AddContracts_taxAmount.setText("0");
                    tv_AddContracts_discountAmount.setText("0");
                    tv_AddContractAfterOp.setText("0");
                }
            }
        });

        // إعداد TextWatcher لحقل الضريبة
        actv_taxRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String amountPlus = et_AddContracts_amountDept.getText().toString().trim();
                String tax = actv_taxRate.getText().toString().trim();
                String discount = actv_discountRate.getText().toString().trim();

                et_AddContracts_amountDept.setError(null);
                if (amountPlus.contentEquals("")) {
                    et_AddContracts_amountDept.setError(getText(R.string.notzero));
                    et_AddContracts_amountDept.requestFocus();
                } else {
                    updateTotals(amountPlus, tax, discount, tv_AddContracts_discountAmount, tv_AddContracts_taxAmount, tv_AddContractAfterOp);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // إعداد TextWatcher لحقل الخصم
        actv_discountRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String amountPlus = et_AddContracts_amountDept.getText().toString().trim();
                String tax = actv_taxRate.getText().toString().trim();
                String discount = actv_discountRate.getText().toString().trim();

                et_AddContracts_amountDept.setError(null);
                if (amountPlus.contentEquals("")) {
                    et_AddContracts_amountDept.setError(getText(R.string.notzero));
                    et_AddContracts_amountDept.requestFocus();
                } else {
                    updateTotals(amountPlus, tax, discount, tv_AddContracts_discountAmount, tv_AddContracts_taxAmount, tv_AddContractAfterOp);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The cost, monthly installment and advance fields are only reformatted while typing. They
        // do not affect the computed totals. Their separators are removed again with
        // stripFormatting before saving.
        et_AddContracts_amountCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatAmountWhileTyping(et_AddContracts_amountCost, this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_AddContracts_monthly.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatAmountWhileTyping(et_AddContracts_monthly, this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_AddContracts_advanceAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatAmountWhileTyping(et_AddContracts_advanceAmount, this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Linear search for the list index whose Creditor id matches. The first match wins, and index
     * 0 is returned when nothing matches or the search throws, for example on a null list.
     * Example: ids [5, 9, 12] with 9 gives 1, with 7 gives 0.
     */
    public static int findCreditorPosition(ArrayList<Creditor> creditors, int creditorIdToFind) {
        int creditorPosition = 0;
        try {
            for (int i = 0; i < creditors.size(); i++) {
                if (creditors.get(i).getId() == creditorIdToFind) {
                    creditorPosition = i;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return creditorPosition;
    }

    /**
     * Opens a ProductPicker wired to the info-amount, cost and debt fields, so a picked product
     * can fill them. The message names the current customer.
     */
    public void getDialogListOfProducts(View view) {
        String messageDisplayWhenItemClicked = getText(R.string.This_client_will_be_added_to_the_customer) + " (" + nameCustom + ")";

        ProductPicker productPicker = new ProductPicker(AddContractsOpen.this, this, et_AddContracts_infoAmount, et_AddContracts_amountCost, et_AddContracts_amountDept, messageDisplayWhenItemClicked
        );
        productPicker.show();

    }

    /**
     * Reads every input, strips formatting, fills defaults, validates, then shows a confirmation.
     * Nothing is written here; the database insert happens only from the dialog's Yes button.
     */
    public void onClickAndAlterDialogInsertToDB(View view) {
        stringDate = dateEditText.getText().toString();
        stName = et_AddContracts_name.getText().toString().trim();
        stMonthlyInstallment = et_AddContracts_monthly.getText().toString().trim();
        stMonthlyInstallment = stripFormatting(stMonthlyInstallment); // إزالة الفواصل
        stNameInfo = et_AddContracts_info.getText().toString().trim();
        stAmountcost = et_AddContracts_amountCost.getText().toString().trim();
        stAmountcost = stripFormatting(stAmountcost); // إزالة الفواصل
        stAmountInfo = et_AddContracts_infoAmount.getText().toString().trim();
        stNameMaturityDay = et_AddContracts_dayLate.getText().toString().trim();
        stNameTax = actv_taxRate.getText().toString().trim();
        stNameDiscount = actv_discountRate.getText().toString().trim();
        stAmountDept = et_AddContracts_amountDept.getText().toString().trim();
        stAmountDept = stripFormatting(stAmountDept); // إزالة الفواصل
        // The discount, tax and net amounts are taken from the labels the watchers maintain, not
        // recomputed, so they match what the user last saw.
        getAmountDisc = tv_AddContracts_discountAmount.getText().toString();
        getAmountDisc = stripFormatting(getAmountDisc); // إزالة الفواصل
        getAmountTax = tv_AddContracts_taxAmount.getText().toString();
        getAmountTax = stripFormatting(getAmountTax); // إزالة الفواصل
        getAmountNet = tv_AddContractAfterOp.getText().toString();
        getAmountNet = stripFormatting(getAmountNet); // إزالة الفواصل
        stAdvanceAmount = et_AddContracts_advanceAmount.getText().toString();
        stAdvanceAmount = stripFormatting(stAdvanceAmount); // إزالة الفواصل

        // تعيين القيم الافتراضية إذا كانت فارغة
        if (stNameTax.isEmpty() || stNameTax.equals("")) {
            stNameTax = "0";
        }
        if (stNameDiscount.isEmpty() || stNameDiscount.equals("")) {
            stNameDiscount = "0";
        }
        if (stNameMaturityDay == null || stNameMaturityDay.matches("")) {
            stNameMaturityDay = "0";
        }
        if (stMonthlyInstallment.isEmpty() || stMonthlyInstallment.equals("")) {
            stMonthlyInstallment = "0";
        }

        // تاريخ ووقت الإنشاء
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String timeString = df.format(m_calendar.getTime());
        // Combines the chosen date with the activity's start time. For example "yyyy-MM-dd" plus
        // "HH:mm:ss" gives "yyyy-MM-dd HH:mm:ss", used as createDate for the increment rows.
        getCreateDateTime = stringDate + " " + timeString;

        // التحقق من صحة الإدخالات
        if (stName.isEmpty()) {
            et_AddContracts_name.setError(getText(R.string.empityName));
            et_AddContracts_name.requestFocus();
        } else if (stAmountDept.equals(".") || (!stAmountDept.isEmpty() && Float.parseFloat(stAmountDept) <= 0)) {
            et_AddContracts_amountDept.setError(getText(R.string.notzero));
            et_AddContracts_amountDept.requestFocus();
        } else {
            // إذا كانت قيمة المقدم فارغة أو صفر
            if (stAdvanceAmount.equals("") && stAdvanceAmount.isEmpty() || stAdvanceAmount.equals(".") || Double.valueOf(stAdvanceAmount) <= 0) {
                stAdvanceAmount = "0";
            }
            // إذا كانت قيمة الحقل فارغة
            if (stAmountDept.isEmpty()) {
                // Shows "0" in the empty debt field so the summary has a number. The No button
                // below turns that "0" back into an empty field.
                et_AddContracts_amountDept.setText("0");
            }

            // الحصول على اسم الدائن
            int position = findCreditorPosition(creditors, selectedCreditorIdFromSpinner);
            Creditor selectedCreditor = creditors.get(position);
            String creditorName = selectedCreditor.getTitle();

            // إظهار رسالة تأكيد للمستخدم
            BaseActivity.hideKeyboard(AddContractsOpen.this);
            AlertDialog.Builder alert = new AlertDialog.Builder(AddContractsOpen.this);
            // Builds the summary text (name, advance, base amount, discount, tax, net debt,
            // installment, creditor) and styles it with CustomTypefaceSpan. Amounts are
            // reformatted with formatAmount using amountMode.
            alert.setMessage(

                    new CustomTypefaceSpan(this).applySpan(
                            "- " + getText(R.string.Contract_Name) + " (" + et_AddContracts_name.getText().toString() + ")" + "\n"
                                    + "- " + getText(R.string.advanceAmount) + " (" + BaseActivity.formatAmount(amountMode, stAdvanceAmount) + ")" + "\n"
                                    + "- " + getText(R.string.The_basic_amount) + " (" + BaseActivity.formatAmount(amountMode, et_AddContracts_amountDept.getText().toString()) + ")" + "\n"
                                    + "- " + getText(R.string.Amount_of_discount) + " (" + BaseActivity.formatAmount(amountMode, getAmountDisc) + ")" + "\n"
                                    + "- " + getText(R.string.Amount_of_tax) + " (" + BaseActivity.formatAmount(amountMode, getAmountTax) + ")" + "\n"
                                    + "- " + getText(R.string.Amount_of_debt) + " (" + BaseActivity.formatAmount(amountMode, getAmountNet) + ") " + "\n"
                                    + "- " + getText(R.string.monthly_installment) + " (" + BaseActivity.formatAmount(amountMode, stMonthlyInstallment) + ") " + "\n"
                                    + "- " + getText(R.string.creditor_name) + " (" + creditorName + ") " + "\n\n"
                                    + getText(R.string.Are_you_sure_you_want_to_add_this_contract_to_the_customer)
                                    + "(" + nameCustom + ")"
                                    + getText(R.string.qus)
                    )
            );

            alert.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    insertContract();
                }
            });

            alert.setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // إعادة تعيين القيمة إذا كانت صفر
                    if (et_AddContracts_amountDept.getText().toString().matches("0")) {
                        et_AddContracts_amountDept.setText("");
                        et_AddContracts_amountDept.setError(null);
                    }
                }
            });
            alert.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contracts_open);

        // The extras bundle must be present: the getExtras() calls below are made without a null
        // check.
        Intent i = getIntent();
        fromAddCustomerOrCreditor = i.getBooleanExtra("FromAddCustomer", false);

        idCustom = i.getExtras().getInt("iid");
        nameCustom = i.getExtras().getString("iName");
        ageCustom = i.getExtras().getString("iAge");
        jobCustom = i.getExtras().getString("iJob");
        phoneNumberCustom = i.getExtras().getString("iPhone");
        infoCustom = i.getExtras().getString("iInfoDesc");

        // Read from the Intent but not used anywhere else in this class.
        getIntentPositionSpinnerCreditor = i.getExtras().getInt("getIntentPositionSpinnerCreditor");

        setTitle(getText(R.string.Add_contract_to) + nameCustom);
        db = new DatabaseHelper(this);
        // Must run before anything below touches the view fields, because they are bound only
        // inside edText.
        edText();

        selectCreditor = (Spinner) findViewById(R.id.spinner_AddContracts_choseCreditor);

        // تعيين التاريخ الحالي في الحقل
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = df.format(m_calendar.getTime()).toString();
        dateEditText.setText(today);

        // إعداد DatePicker
        setupDatePicker();

        // ملء Spinner بالدائنين من قاعدة البيانات
        try {

            creditors = db.getAllCreditors();
            CreditorSpinnerAdapter adapter = new CreditorSpinnerAdapter(this, creditors);
            selectCreditor.setAdapter(adapter);
            // When opened from "CreditorMain", the spinner starts on the creditor id saved in the
            // shared preference. Otherwise it starts on the first entry. Any failure while loading
            // creditors is swallowed and leaves the spinner empty.
            if (fromWhere.contentEquals("CreditorMain")) {
                int idCreditor = getIntPref(this, "pinSelectedIdCreditorInAllActivity");
                int position = findCreditorPosition(creditors, idCreditor);
                selectCreditor.setSelection(position);
            } else {
                selectCreditor.setSelection(0);


            }
        } catch (Exception e) {
        }
        // Keeps selectedCreditorIdFromSpinner in step with the spinner. Both the confirmation
        // dialog and insertContract rely on it.
        selectCreditor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Creditor selectedCreditor = creditors.get(position);
                int selectedCreditorId = selectedCreditor.getId();
                selectedCreditorIdFromSpinner = selectedCreditorId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // إعداد TextWatchers للحقول
        setupTextWatchers();

        BaseActivity.limitInputLength(this, et_AddContracts_monthly, et_AddContracts_amountDept, et_AddContracts_amountCost);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // إغلاق اتصال قاعدة البيانات
        db.close();
    }

    // إدخال صف إلى قاعدة البيانات
    public void insertContract() {
        try {
            long customderLongId = 0;

            // When coming from the add-customer flow, the customer row is written first, and its
            // new id replaces idCustom so the contract and increment rows point to it.
            if (fromAddCustomerOrCreditor) {

                // Clears MainActivity's saved state before the new customer is added.
                MainActivity.savedState = null;
                customderLongId = db.insertRow("custom",
                        new String[]{"createDate", "name", "age", "job",
                                "phoneNumber", "info"},
                        new String[]{stringDate, nameCustom, ageCustom,
                                jobCustom, phoneNumberCustom, infoCustom});
                idCustom = (int) customderLongId;


            }
            // insertRow returns the new row id. This code treats -1 as a failed insert.
            long RowID = db.insertRow(
                    "contracts",
                    new String[]{"createDate", "nameContracts", "monthlyInstallment", "info",
                            "maturityDay", "idCustom", "idCreditor"},
                    new String[]{stringDate, stName, stMonthlyInstallment, stNameInfo, stNameMaturityDay, String.valueOf(idCustom), String.valueOf(selectedCreditorIdFromSpinner)});

            // The debt row stores the net amount as amountPlus and the entered base as
            // amountPlusOriginal, together with the rates and derived tax and discount. It is
            // skipped when the debt field was left empty.
            if (!stAmountDept.isEmpty()) {
                db.insertRow("increment",
                        new String[]{"createDate", "amountCost", "amountPlus",
                                "amountPlusOriginal", "info", "taxRate",
                                "discountRate", "amountTax", "amountDiscount",
                                "idc", "idContracts"},
                        new String[]{getCreateDateTime, stAmountcost, getAmountNet, stAmountDept, stAmountInfo,
                                stNameTax, stNameDiscount, getAmountTax, getAmountDisc, String.valueOf(idCustom), String.valueOf(RowID)});
            }

            // A second increment row records the advance as amountDesc with advance set to "true".
            // It is written only when the advance was normalised to something other than "0".
            if (!stAdvanceAmount.equals("0")) {
                db.insertRow("increment",
                        new String[]{"createDate", "amountDesc", "info",
                                "advance", "idc", "idContracts"},
                        new String[]{getCreateDateTime, stAdvanceAmount, getText(R.string.advanceAmount).toString(),
                                "true", String.valueOf(idCustom), String.valueOf(RowID)});
            }


            // On success, the chosen creditor and the new contract id are saved to shared
            // preferences, and RESULT_OK is returned to the caller.
            if (!fromAddCustomerOrCreditor && RowID != -1) {
                putIntPref(this, "pinSelectedIdCreditorInAllActivity", selectedCreditorIdFromSpinner);
                putIntPref(this, "idContractsEditContracts", Integer.valueOf(String.valueOf(RowID)));

                setResult(RESULT_OK);

            } else if (fromAddCustomerOrCreditor && RowID != -1) {
                // The add-customer path opens EditCustomer for the newly created customer, then
                // flags MainActivity to reload.
                Intent intent;
                intent = new Intent(this, EditCustomer.class);
                intent.putExtra("iid", (int) customderLongId);
                intent.putExtra("iName", nameCustom);
                intent.putExtra("iAge", ageCustom);
                intent.putExtra("iJob", jobCustom);
                intent.putExtra("iPhone", phoneNumberCustom);
                intent.putExtra("iInfoDesc", infoCustom);

                startActivity(intent);

                putIntPref(this, "pinSelectedIdCreditorInAllActivity", selectedCreditorIdFromSpinner);
                putIntPref(this, "idContractsEditContracts", Integer.valueOf(String.valueOf(RowID)));

                setResult(RESULT_OK);
                Toast.makeText(this, R.string.customer_contract_successfully_added, Toast.LENGTH_SHORT).show();
                MainActivity.reloadPending = true;

            } else {
                // فشل إدخال العقد: تبقى الشاشة مفتوحة
                return;
            }


            // Reached only after a successful insert. The failure branch returns first, so the
            // form stays filled.
            finish();

        } catch (Exception e) {
            // عرض رسالة خطأ في حالة حدوث استثناء
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            // Any exception during the inserts is shown as a toast and logged, and the screen
            // stays open.
            Log.d("addContracts", e.getMessage());
        }
    }

    /**
     * Opens a DatePickerDialog on each tap of the date field. A picked date updates calendar and
     * rewrites the field through updateDateField.
     */
    public void setupDatePicker() {
        calendar = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }
        };

        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the dialog on calendar's date: the current date at first, then the last
                // date picked.
                new DatePickerDialog(AddContractsOpen.this, dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    // دالة استدعاء حقول الادخال
    private void edText() {
        // Binds every form view by id. The debt field and both rate fields are
        // AutoCompleteTextViews, and the three result labels are plain TextViews.
        et_AddContracts_name = (EditText) findViewById(R.id.ed_AddContracts_name);
        dateEditText = (EditText) findViewById(R.id.ed_AddContracts_date);
        et_AddContracts_amountCost = (EditText) findViewById(R.id.ed_AddContracts_amountCost);
        et_AddContracts_amountDept = (AutoCompleteTextView) findViewById(R.id.ed_AddContracts_amountDept);

        et_AddContracts_monthly = (EditText) findViewById(R.id.ed_AddContracts_monthly);
        et_AddContracts_info = (EditText) findViewById(R.id.ed_AddContracts_info);
        et_AddContracts_infoAmount = (EditText) findViewById(R.id.ed_AddContracts_infoAmount);

        et_AddContracts_dayLate = (EditText) findViewById(R.id.ed_AddContracts_dayLate);
        actv_discountRate = (AutoCompleteTextView) findViewById(R.id.autoCom_AddContracts_discount);
        actv_taxRate = (AutoCompleteTextView) findViewById(R.id.autoCom_AddContracts_tax);
        et_AddContracts_advanceAmount = (EditText) findViewById(R.id.ed_AddContracts_advanceAmount);

        tv_AddContracts_discountAmount = (TextView) findViewById(R.id.tv_AddContracts_discountAmount);


        tv_AddContracts_taxAmount = (TextView) findViewById(R.id.tv_AddContracts_taxAmount);


        tv_AddContractAfterOp = (TextView) findViewById(R.id.tv_AddContracts_afterOp);
    }


}
