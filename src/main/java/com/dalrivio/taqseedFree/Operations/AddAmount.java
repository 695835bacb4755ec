/*
 * Records one operation against a customer's contract and can print it as a PDF report; the
 * operation is either a payment that lowers the balance or a debt increase with tax and discount.
 * onCreate reads the customer and contract from the launching Intent, loads the contract and
 * creditors, and lays out the form for scheduled, payment or debt mode. Text watchers keep the
 * tax, discount and after-operation totals current, and onClick copies those totals into fields,
 * validates them and opens a confirmation dialog. Its yes button writes one increment row,
 * optionally builds the report, and returns to the customer screen.
 */
package com.dalrivio.taqseedFree.Operations;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Document;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.languages.ArabicLigaturizer;
import com.itextpdf.text.pdf.draw.LineSeparator;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.DebugLog;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.PdfViewer;
import com.dalrivio.taqseedFree.TextRenderer;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.products.ProductPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity for adding one operation. The PDF cell builders, font sizes and colors used in
 * createPdf (createRightText, createPaddedText, fontSizeSmall, colorAccent and similar) are
 * inherited through its superclass chain. The fields below hold the form state, which the
 * listeners, the save methods and the report all share.
 */
public class AddAmount extends TextRenderer {

    /**
     * dateEdit holds yyyy-MM-dd text that becomes the date half of processDate. costEdit,
     * customAmountEdit and advanceEdit hold amounts that are reformatted while typing and stripped
     * of formatting before use.
     */
    private EditText dateEdit,infoEdit,costEdit,customAmountEdit,advanceEdit;
    /**
     * Debt-mode inputs: the plus amount and the tax and discount rates. Their watchers recompute
     * the values shown in taxAmountText, discountAmountText and afterOpText.
     */
    private AutoCompleteTextView plusAmountEdit,taxEdit,discountEdit;
    /**
     * reportCheckBox asks for a PDF after saving. noPaidCheckBox and advanceCheckBox are kept
     * mutually exclusive by their click listeners in onCreate, and only the payment save reads
     * them.
     */
    private CheckBox reportCheckBox,noPaidCheckBox,advanceCheckBox;
    /**
     * descRadio and plusRadio choose payment or debt. In payment mode, monthlyRadio and
     * customRadio choose between the contract installment and a typed amount, and
     * setupRadioListeners unchecks one when the other is checked.
     */
    private RadioButton plusRadio,monthlyRadio,customRadio,descRadio;
    private RadioGroup radioGroup;
    /**
     * Rows shown or hidden as the mode and the check boxes change; the same visibility pattern is
     * applied from onCreate and from the radio and check box listeners.
     */
    private LinearLayout radioGroupRow,productsRow,advanceAmountRow,advanceRow,taxDiscountRow;
    private LinearLayout entityRow, infoRow, operateRow,infoAmountRow,amountRow,noPaidRow;
    /**
     * Layout params whose weights are rewritten in place on mode switches: 20 and 15 against a sum
     * of 21 for payment, 14 and 8 against a sum of 14 for debt.
     */
    LinearLayout.LayoutParams entityParams,infoParams,operateParams;
    private LinearLayout plusRow,paidRow,costRow,scheduleRow;
    /**
     * monthlyAmountText shows the contract installment. The three totals views are written by
     * BaseActivity.updateTotals and read back by onClick.
     */
    private TextView amountLabel,noteResult,monthlyAmountText,taxAmountText,discountAmountText,afterOpText;
    /**
     * nowCalendar is fixed when the activity object is created. It supplies both the default date
     * and the HH:mm:ss part of every processDate, so the saved time is when the screen opened, not
     * the moment of saving. selectedDate tracks the date picker.
     */
    private Calendar nowCalendar = Calendar.getInstance(),selectedDate;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private View dividerView;
    /**
     * customerId and contractId key every increment row and both balance sums. contractId comes
     * from the Intent and must be nonzero for onClick to proceed. primaryColor and disabledColor
     * are set by updateThemeColors.
     */
    private int customerId,creditorId,contractId,primaryColor,disabledColor;
    int requestCode;
    /**
     * Plain numeric strings without formatting, filled by onClick from the totals views
     * (advanceAmount only when advance is checked). The dialog, the saves and the PDF read them
     * later, and they are null until the first onClick.
     */
    private String taxAmount,discountAmount,debtAmount,advanceAmount;
    /**
     * Customer details received from the launching Intent and sent back unchanged by
     * returnToCustomer. archiveContracts is later parsed with Boolean.valueOf, so anything other
     * than true, ignoring case, selects false.
     */
    private String customerName,customerAge,customerJob,customerPhone,infoDesc,archiveContracts;
    /**
     * Starts as the customer's contracts for the archive flag. updateNoteResult then replaces it
     * with the rows matching contractId, so later reads of index 0 see the selected contract.
     */
    private ArrayList<ContractItem> contracts;
    /**
     * True for a scheduled contract. The form is then locked to payment mode and the plus option
     * is hidden.
     */
    private boolean contractsScheduled;
    private DatabaseHelper database7;
    /**
     * Row id from the latest insertRow. The saves treat -1 as a failed insert, and the PDF prints
     * this value as the operation number.
     */
    private long insertedId;
    /**
     * ownerList holds all creditors and supplies the PDF author and, by default, the header
     * creditor. investorList holds the creditor whose id came in the Intent and is loaded by
     * updateNoteResult.
     */
    private ArrayList<Creditor> ownerList,investorList;

    /**
     * The date from dateEdit plus the time from nowCalendar. A save method sets it and the PDF
     * date column prints it, so a save must run before createPdf.
     */
    String processDate;


    // Method for setting up radio button listeners and their corresponding UI updates
    private void setupRadioListeners() {
        // Check the initial state of the radio buttons
        if (monthlyRadio.isChecked()) {
            // Monthly is already checked here, so custom is unchecked and the installment text
            // gets the active color. This method runs on every onResume after updateThemeColors,
            // so these colors follow the current theme.
            customRadio.setChecked(false);
            monthlyAmountText.setTextColor(primaryColor);
            customAmountEdit.setTextColor(disabledColor);
        } else  if (customRadio.isChecked()) {
            monthlyRadio.setChecked(false);
            monthlyAmountText.setTextColor(disabledColor);
            customAmountEdit.setTextColor(primaryColor);
        }

        // Set listener for the monthly radio button
        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Selecting monthly is refused when the installment text is empty or not above zero:
            // the radio unchecks itself, custom takes the active color, and a toast explains. For
            // example, the 0.0 that onCreate writes for an empty or non-positive contract status
            // bounces back to custom every time.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (monthlyAmountText.getText().toString().equals("") || (Float.parseFloat(monthlyAmountText.getText().toString()) <= 0)) {
                        monthlyRadio.setChecked(false);
                        customAmountEdit.setTextColor(primaryColor);
                        monthlyAmountText.setTextColor(disabledColor);
                        Toast.makeText(getApplicationContext(), getText(R.string.The_amount_of_the_premium_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        customRadio.setChecked(false);
                        customAmountEdit.setTextColor(disabledColor);
                        monthlyAmountText.setTextColor(primaryColor);
                    }
                    // Clear any existing errors on the amount fields when a selection is made
                    monthlyAmountText.setError(null);
                    customAmountEdit.setError(null);
                    plusAmountEdit.setError(null);
                    costEdit.setError(null);
                }
            }
        });

        // Set listener for the custom radio button
        customRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checking custom always succeeds because the typed amount is validated later in
            // onClick. Unchecking monthly here fires the monthly listener with isChecked false, a
            // case that listener ignores.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthlyRadio.setChecked(false);
                    monthlyAmountText.setTextColor(disabledColor);
                    customAmountEdit.setTextColor(primaryColor);
                    // Clear any existing errors on the amount fields when a selection is made
                    monthlyAmountText.setError(null);
                    customAmountEdit.setError(null);
                    plusAmountEdit.setError(null);
                    costEdit.setError(null);
                }
            }
        });

        // Add click listener to the monthlyAmountText to select the monthly radio button
        monthlyAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the monthly listener above, so tapping a zero installment is
                // refused the same way as tapping the radio.
                monthlyRadio.setChecked(true);
            }
        });

        // Add click listener to the customAmountEdit to select the custom radio button
        customAmountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the custom field selects custom, which unchecks monthly and swaps the
                // colors through the listener above.
                customRadio.setChecked(true);
            }
        });
    }

    // Shows a confirmation dialog for adding a payment
    private void showConfirmDialog() {
        // Builds the confirmation text from whichever field will be saved, then saves on yes and
        // optionally prints. An exception while building, such as a non-numeric debtAmount in plus
        // mode, is only logged and no dialog appears.
        try {

            // Chooses the amount to show. Only no-paid checked gives the Nothing paid string, and
            // only advance checked gives the advance text. Otherwise the amount comes from the
            // radios, which also covers both boxes being checked.
            String totalamount = null;

            // Determine the payment amount based on checkbox and radio button states
            if (noPaidCheckBox.isChecked() && !advanceCheckBox.isChecked()) {
                CharSequence nopaid = getText(R.string.Nothing_paid);
                totalamount = nopaid.toString();
            } else if (advanceCheckBox.isChecked() && !noPaidCheckBox.isChecked()) {
                totalamount = advanceEdit.getText().toString();
            } else {
                if (descRadio.isChecked()) {
                    if (monthlyRadio.isChecked()) {
                        CharSequence monthAmount = monthlyAmountText.getText();
                        totalamount = monthAmount.toString();
                    } else {
                        CharSequence customAmount = customAmountEdit.getText();
                        totalamount = customAmount.toString();
                    }
                } else if (plusRadio.isChecked()) {
                    CharSequence plused = plusAmountEdit.getText();
                    totalamount = plused.toString();
                }
            }

            // Validate the debt amount if the "plus" radio button is selected
            if (plusRadio.isChecked() && Double.valueOf(debtAmount) <= 0) {
                // Debt mode refuses a non-positive after-operation total. debtAmount is the
                // stripped afterOpText value copied in onClick, so the check applies to what
                // updateTotals produced, not to the typed plus amount.
                Toast.makeText(AddAmount.this, getText(R.string.The_amount_of_the_debt_cannot_be_zero_or_less_than_zero), Toast.LENGTH_SHORT).show();
            } else {
                // Create and configure the confirmation dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(AddAmount.this);
                // Each branch below wraps its message with CustomTypefaceSpan.applySpan before it
                // is set on the dialog.
                SpannableString str;

                if (plusRadio.isChecked()) {
                    // Prepare detailed confirmation message for "plus" operation
                    CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(this);
                    // Debt mode lists the typed basic amount and the three derived amounts, each
                    // passed through formatAmount with the app-wide amountMode, then asks about
                    // the named customer.
                    String messageDetails = "- " +
                            getText(R.string.The_basic_amount) +
                            " (" +
                            BaseActivity.formatAmount(BaseActivity.amountMode, totalamount) + ")\n" +
                            "- " + getText(R.string.Amount_of_discount) +
                            " (" + BaseActivity.formatAmount(BaseActivity.amountMode, discountAmount) + ")\n" +
                            "- " + getText(R.string.Amount_of_tax) +
                            " (" + BaseActivity.formatAmount(BaseActivity.amountMode, taxAmount) + ")\n" +
                            "- " + getText(R.string.Amount_of_debt) +
                            " (" + BaseActivity.formatAmount(BaseActivity.amountMode, debtAmount) + ")\n";
                    String details = messageDetails;
                    String customerstring = getText(R.string.Are_you_sure_you_want_to_add_this_process_to_the_customer) +
                            "(" + customerName + ")" +
                            getText(R.string.qus);
                    str = customTypefaceSpan.applySpan(details + "\n" + customerstring);
                } else {
                    // Prepare confirmation message for other operations
                    String details;
                    if (advanceCheckBox.isChecked()) {
                        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(this);
                        // Advance payments add the advance word before the amount so the question
                        // tells them apart from a regular payment.
                        details = getText(R.string.Are_you_sure_you_want_to_add_a_payment) +
                                " " + getText(R.string.advance).toString() +
                                " (" + BaseActivity.formatAmount(BaseActivity.amountMode, totalamount) + ") " +
                                getText(R.string.For_the_customer) +
                                " (" + customerName + ")" +
                                getText(R.string.qus);
                        str = customTypefaceSpan.applySpan(details);
                    } else {
                        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(this);
                        details = getText(R.string.Are_you_sure_you_want_to_add_a_payment) +
                                " (" + BaseActivity.formatAmount(BaseActivity.amountMode, totalamount) + ") " +
                                getText(R.string.For_the_customer) +
                                " (" + customerName + ")" +
                                getText(R.string.qus);
                        str = customTypefaceSpan.applySpan(details);
                    }
                }

                builder.setMessage(str);
                builder.setCancelable(true);

                // Set up positive button to confirm the payment
                builder.setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The radio picks which single save runs. Both saves call
                                // returnToCustomer, which finishes the activity, but finish does
                                // not stop this handler, so the report below is still built from
                                // the insertedId and processDate just set.
                                if (descRadio.isChecked()) {
                                    saveDescIncrement();
                                } else if (plusRadio.isChecked()) {
                                    savePlusIncrement();
                                }
                                if (reportCheckBox.isChecked()) {
                                    try {
                                        // The report always goes to the same file name under the
                                        // app files directory, and createPdf deletes any previous
                                        // copy first.
                                        String dest = FileUtils.getFilesDirPath(AddAmount.this) + "report.pdf";
                                        createPdf(dest);
                                        Log.d("_idtotalRemainOnclick", "" + getRemainingTotal());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (DocumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                // Set up negative button to cancel the payment
                builder.setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // Create and show the AlertDialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            Log.d("logDialogAmount", e.getMessage());
        }
    }
    // Sets up text change listeners for amount fields and updates the corresponding totals
    private void setupTextWatchers() {
        // Clear and set up text watcher for plus amount edit
        plusAmountEdit.setText("");
        // The field is cleared before its watcher is attached, so the reset triggers no
        // validation. Each watcher below reads all three debt inputs again and passes them to
        // BaseActivity.updateTotals, which writes the discount, tax and after-operation views that
        // onClick later copies.
        plusAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Retrieve current values from the edit fields
                String plusAmount = plusAmountEdit.getText().toString().trim();
                String taxRate = taxEdit.getText().toString().trim();
                String discountRate = discountEdit.getText().toString().trim();

                // Clear any previous error
                plusAmountEdit.setError(null);

                // Validate plus amount field
                if (plusAmount.contentEquals("")) {
                    plusAmountEdit.setError(getText(R.string.notzero));
                    plusAmountEdit.requestFocus();
                } else {
                    // Handle number formatting
                    formatAmountWhileTyping(plusAmountEdit, this);

                    // Update the totals based on current values
                    BaseActivity.updateTotals(plusAmount, taxRate, discountRate, discountAmountText, taxAmountText, afterOpText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Handle text changes before they occur
                String plusAmount = plusAmountEdit.getText().toString().trim();
                String taxRate = taxEdit.getText().toString().trim();
                String discountRate = discountEdit.getText().toString().trim();

                // Clear any previous error
                plusAmountEdit.setError(null);

                // Validate plus amount field
                if (plusAmount.contentEquals("")) {
                    plusAmountEdit.setError(getText(R.string.Please_enter_the_amount));
                    plusAmountEdit.requestFocus();
                } else {
                    // Update the totals based on current values
                    BaseActivity.updateTotals(plusAmount, taxRate, discountRate, discountAmountText, taxAmountText, afterOpText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Show empty totals
                if (plusAmountEdit.getText().toString().equals("")||plusAmountEdit.getText().toString().isEmpty()){
                    taxAmountText.setText("0");
                    discountAmountText.setText("0");
                    afterOpText.setText("0");
                }
            }
        });

        // Set up text watcher for tax rate field
        taxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Retrieve current values from the edit fields
                String plusAmount = plusAmountEdit.getText().toString().trim();
                String taxRate = taxEdit.getText().toString().trim();
                String discountRate = discountEdit.getText().toString().trim();

                // Clear any previous error
                plusAmountEdit.setError(null);

                // Validate plus amount field
                if (plusAmount.contentEquals("")) {
                    plusAmountEdit.setError(getText(R.string.notzero));
                    plusAmountEdit.requestFocus();
                } else {
                    // Update the totals based on current values
                    BaseActivity.updateTotals(plusAmount, taxRate, discountRate, discountAmountText, taxAmountText, afterOpText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Handle text changes before they occur (without action here)
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handle text processing after the text has changed (without action here)
            }
        });

        // Set up text watcher for discount rate field
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Retrieve current values from the edit fields
                String plusAmount = plusAmountEdit.getText().toString().trim();
                String taxRate = taxEdit.getText().toString().trim();
                String discountRate = discountEdit.getText().toString().trim();

                // Clear any previous error
                plusAmountEdit.setError(null);

                // Validate plus amount field
                if (plusAmount.contentEquals("")) {
                    plusAmountEdit.setError(getText(R.string.notzero));
                    plusAmountEdit.requestFocus();
                } else {
                    // Update the totals based on current values
                    BaseActivity.updateTotals(plusAmount, taxRate, discountRate, discountAmountText, taxAmountText, afterOpText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Handle text changes before they occur (without action here)
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handle text processing after the text has changed (without action here)
            }
        });

        // Set up text watcher for cost edit field
        costEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handle number formatting for cost edit field
                formatAmountWhileTyping(costEdit, this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Handle text changes before they occur (without action here)
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handle text processing after the text has changed (without action here)
            }
        });

        // Set up text watcher for custom amount edit field
        customAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handle number formatting for custom amount edit field
                formatAmountWhileTyping(customAmountEdit, this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Handle text changes before they occur (without action here)
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handle text processing after the text has changed (without action here)
            }
        });

        // Set up text watcher for advance edit field
        advanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handle number formatting for advance edit field
                formatAmountWhileTyping(advanceEdit, this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Handle text changes before they occur (without action here)
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handle text processing after the text has changed (without action here)
            }
        });
    }


    /**
     * Compares ids as decimal strings through String.matches. Digits carry no regex meaning, so
     * this is an exact match: 12 matches 12 but not 112. Returns true on the first hit and false
     * for an empty list.
     */
    private boolean containsContract(ArrayList<ContractItem> contracts, int searchedId) {
        for (ContractItem contract : contracts) {
            if (String.valueOf(contract.getContractId()).matches(String.valueOf(searchedId))) {
                System.out.println("" + contract.getContractId());
                return true;
            }
        }
        return false;
    }

    /**
     * Writes selectedDate as yyyy-MM-dd with Locale.US, the same pattern and ASCII digits as the
     * default set in onCreate, because the saves copy this text straight into processDate.
     */
    private void updateDateField() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);
        dateEdit.setText(dateFormat.format(selectedDate.getTime()));
    }

    /**
     * Opens the product picker with a header that names the customer and the contract at contracts
     * index 0, which is the selected contract after updateNoteResult. The picker receives the
     * info, cost and plus fields.
     */
    public void getDialogListOfProducts(View v) {
        String extraString = getText(R.string.This_client_will_be_added_to_the_customer) +
                " (" + customerName + ") \n" +
                "- " + getText(R.string.Contract) +
                " (" + contracts.get(0).getName() + ")";
        ProductPicker productPicker = new ProductPicker(this, AddAmount.this, infoEdit, costEdit, plusAmountEdit, extraString);
        productPicker.show();
    }

    /**
     * Saves a payment row, with processDate joining the picked yyyy-MM-dd date and nowCalendar's
     * HH:mm:ss. No-paid alone stores the literal Nothing paid, and advance alone stores
     * advanceAmount with advance set to true. Otherwise the stripped monthly or custom amount is
     * stored. Success or an exception leaves through returnToCustomer, while a -1 result only
     * shows a toast and stays.
     */
    public void saveDescIncrement() {
        try {
            // Initialize formatter for time
            String time;
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
            time = timeFormatter.format(nowCalendar.getTime());

            // Get date from dateEdit
            String date = dateEdit.getText().toString();

            // Combine date and time into processDate
            processDate = date + " " + time;

            // Get and format description amount
            String descamount = monthlyRadio.isChecked()
                    ? monthlyAmountText.getText().toString()
                    : customAmountEdit.getText().toString();
            // Formatting is stripped so amountDesc holds the plain number, the same form as
            // advanceAmount in the advance branch.
            descamount = BaseActivity.stripFormatting(descamount);

            // Get additional info from infoEdit
            String info = infoEdit.getText().toString().trim();
            // Reset so that if insertRow throws, the report cannot print the id of an earlier
            // save.
            insertedId = 0;

            // Check if 'No Paid' checkbox is checked and 'Advance' is not checked
            if (noPaidCheckBox.isChecked() && !advanceCheckBox.isChecked()) {
                insertedId = database7.insertRow(
                        "increment",
                        new String[]{"createDate", "amountDesc", "info", "idc", "idContracts"},
                        new String[]{
                                processDate,        // Date of creation
                                "Nothing paid",     // Description of the operation
                                info,               // Additional information
                                String.valueOf(customerId),    // Customer ID
                                String.valueOf(contractId)     // Contract ID
                        });
            } else if (advanceCheckBox.isChecked() && !noPaidCheckBox.isChecked()) {
                // If 'Advance' checkbox is checked and 'No Paid' is not checked
                insertedId = database7.insertRow(
                        "increment",
                        new String[]{"createDate", "amountDesc", "info", "advance", "idc", "idContracts"},
                        new String[]{
                                processDate,        // Date of creation
                                advanceAmount,      // Amount to be deposited in advance
                                info,               // Additional information
                                "true",             // Indicates it's an advance payment
                                String.valueOf(customerId),    // Customer ID
                                String.valueOf(contractId)     // Contract ID
                        });
            } else {
                // Default case if neither or both checkboxes are checked
                insertedId = database7.insertRow(
                        "increment",
                        new String[]{"createDate", "amountDesc", "info", "idc", "idContracts"},
                        new String[]{
                                processDate,        // Date of creation
                                descamount,         // Amount of the operation
                                info,               // Additional information
                                String.valueOf(customerId),    // Customer ID
                                String.valueOf(contractId)     // Contract ID
                        });
            }

            // Check if insertion was successful
            if (insertedId != -1) {
                // With RESULT_OK the customer screen is reopened after the new row exists, and
                // this screen finishes.
                Toast.makeText(AddAmount.this, R.string.addOk, Toast.LENGTH_SHORT).show();
                returnToCustomer(RESULT_OK);
            } else {
                Toast.makeText(AddAmount.this, "error in addIncrementDesc", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Handle exceptions and show error message
            Toast.makeText(AddAmount.this, R.string.addNo, Toast.LENGTH_SHORT).show();
            // Any exception, including one from insertRow, is reported as a failed add, and the
            // screen is left with RESULT_CANCELED.
            returnToCustomer(RESULT_CANCELED);
        }
    }

    /**
     * Saves a debt row. onClick must run first, because debtAmount, taxAmount and discountAmount
     * are the totals it copied from the views. The typed rates go to taxRate and discountRate and
     * the derived amounts to amountTax and amountDiscount. The after-operation total goes to
     * amountPlus and the typed basic amount to amountPlusOriginal. A -1 result does nothing
     * visible.
     */
    public void savePlusIncrement() {
        try {
            // Initialize formatter for time
            String time;
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
            time = timeFormatter.format(nowCalendar.getTime());

            // Get date from dateEdit
            String date = dateEdit.getText().toString();

            // Combine date and time into processDate
            processDate = date + " " + time;

            // Get and format tax, discount, cost, and plus amount
            String taxamount = taxEdit.getText().toString().trim();
            String discountamount = discountEdit.getText().toString().trim();
            String costamount = BaseActivity.stripFormatting(costEdit.getText().toString().trim());
            String plusamount = BaseActivity.stripFormatting(plusAmountEdit.getText().toString().trim());
            String info = infoEdit.getText().toString().trim();

            // Set default values if tax or discount rates are empty
            if (taxamount.isEmpty() || taxamount.equals("")) {
                taxamount = "0";
            }
            if (discountamount.isEmpty() || discountamount.equals("")) {
                discountamount = "0";
            }

            // Attempt to insert a new row in the "increment" table
            insertedId = database7.insertRow(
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
                            "idContracts"
                    },
                    new String[]{
                            processDate,
                            String.valueOf(costamount),
                            debtAmount,
                            plusamount,
                            info,
                            taxamount,
                            discountamount,
                            taxAmount,
                            discountAmount,
                            String.valueOf(customerId),
                            String.valueOf(contractId)
                    }
            );

            // Check if the insertion was successful
            if (insertedId != -1) {
                Toast.makeText(AddAmount.this, R.string.addOk, Toast.LENGTH_SHORT).show();
                returnToCustomer(RESULT_OK);
            }
        } catch (Exception e) {
            // If an exception occurs, show an error message and return to customer
            Toast.makeText(AddAmount.this, R.string.addNo, Toast.LENGTH_SHORT).show();
            returnToCustomer(RESULT_CANCELED);
        }
    }

    // Method to update text color based on the current theme
    public void updateThemeColors() {
        // Set the primary color based on the theme
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits. Night mode uses
            // white as the active text color and day mode black, so the active amount stands out
            // against the background.
            case Configuration.UI_MODE_NIGHT_YES:
                primaryColor = Color.WHITE; // Set primary text color for dark theme
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                primaryColor = Color.BLACK; // Set primary text color for light theme
                break;
            default:
                // When night mode is undefined the method returns before disabledColor is set, so
                // both colors keep their earlier values (0 before any successful call).
                return;
        }
        // Gray marks the amount source that is not selected, in both themes.
        disabledColor= Color.GRAY;
    }


    /**
     * Builds the one-operation report into dest and opens it in PdfViewer. It reads state left by
     * onClick and the save (insertedId, processDate, taxAmount, discountAmount, debtAmount), so it
     * belongs after a save. The page holds a header with creditor, logo and extra title, a title,
     * customer and contract names, the remaining balance, and a table with a header row and one
     * data row.
     */
    public void createPdf(String dest) throws IOException, DocumentException {

        // A separate renderer is created here only for createAlignedText in the tax and discount
        // block. Every other cell builder is called on this activity.
        TextRenderer textRenderer = new TextRenderer(this);
        // The first creditor's age field is passed to createTitledText for the remaining-amount
        // cell.
        String c_age = ownerList.get(0).getAge();

        // Retrieve customization text values from SharedPreferences
        String Date_0 = BaseActivity.getStringPref(this, "tx_customize_date_report", getText(R.string.Date_report).toString());
        String creditorNameLabel = BaseActivity.getStringPref(this, "tx_customize_name_creditor", getText(R.string.creditor).toString());
        String creditorPhoneLabel = BaseActivity.getStringPref(this, "tx_customize_phone_creditor", getText(R.string.PhoneCustom).toString());
        String Details_report = BaseActivity.getStringPref(this, "tx_customize_details_report", getText(R.string.Details_report).toString());
        String customerNameLabel = BaseActivity.getStringPref(this, "tx_customize_customer_name", getText(R.string.customer_name).toString());
        String C_name = BaseActivity.getStringPref(this, "tx_customize_contract_name", getText(R.string.Contract_Name).toString());
        String Amount_of_debt = BaseActivity.getStringPref(this, "tx_customize_amount_of_debt", getText(R.string.Amount_of_debt).toString());
        String Amount_paid = BaseActivity.getStringPref(this, "tx_customize_amount_amount_paid", getText(R.string.amount_amount_paid).toString());
        String remaining_amount = BaseActivity.getStringPref(this, "tx_customize_remaining_amount", getText(R.string.remaining_amount).toString());
        String NumberOperate = BaseActivity.getStringPref(this, "tx_customize_number_operate", getText(R.string.numberOperate).toString());
        String DateOperate = BaseActivity.getStringPref(this, "tx_customize_the_date_operate", getText(R.string.theDate).toString());
        String theIncrease = BaseActivity.getStringPref(this, "tx_customize_the_increase_operate", getText(R.string.Increase).toString());
        String theDiscount = BaseActivity.getStringPref(this, "tx_customize_the_discount_operate", getText(R.string.Discount).toString());
        String Description = BaseActivity.getStringPref(this, "tx_customize_the_description_operate", getText(R.string.description).toString());
        String Date_report = BaseActivity.getStringPref(this, "tx_customize_date_bond", getText(R.string.Date_bond).toString());
        String D_Customer = BaseActivity.getStringPref(this, "tx_customize_details_bond", getText(R.string.Details_bond).toString());

        // Format and clean up the values for tax, debt, and discount amounts
        String formattedBasicAmount = BaseActivity.formatAmount(BaseActivity.amountMode, plusAmountEdit.getText().toString());
        String formattedTax = BaseActivity.formatAmount(BaseActivity.amountMode, taxAmount);
        String formattedDiscount = BaseActivity.formatAmount(BaseActivity.amountMode, discountAmount);

        // Helper passed to reshapeArabicText
        ArabicLigaturizer pdfHelper = new ArabicLigaturizer();

        // Delete the file if it already exists
        File fileDelete = new File(dest);
        if (fileDelete.exists()) {
            fileDelete.delete();
        }

        // Get the current date and time for the report header
        String timeStamp = new SimpleDateFormat(
                "EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)
                .format(new Date());

        // Try to create the PDF document
        try {
            // Create a new Document with custom page size and margins
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            Document document = new Document(pageSize, 25, 25, 50, 50);

            // The writer must exist before document.open. The EditCustomer page event is attached
            // before opening so that it sees every page.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(dest));

            // Attach the page events
            writer.setPageEvent(new EditCustomer.PageNumberEvent());

            // Open the document for content addition
            document.open();
            document.addCreationDate();

            // Use the owner's title for the document
            document.addAuthor(ownerList.get(0).getTitle());
            document.addCreator(ownerList.get(0).getTitle());

            // Determine text direction and layout direction
            Locale locale = Locale.getDefault();
            final int directionality = TextUtils.getLayoutDirectionFromLocale(locale);
            boolean RTLB = false;
            if (directionality == View.LAYOUT_DIRECTION_RTL) {
                RTLB = true;
            }

            // Create the header table for the document
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.setTotalWidth(500);
            headerTable.setHorizontalAlignment(5);
            if (RTLB) {
                headerTable.setRunDirection(3);
                headerTable.setWidths(new int[]{400, 200});
            } else {
                headerTable.setRunDirection(2);
                headerTable.setWidths(new int[]{200, 400});
            }
            headerTable.setWidthPercentage(100);

            // Add report title and date in the header
            headerTable.addCell(createRightText(Date_report, fontSizeSmall, 0, colorAccent));
            headerTable.addCell(createRightText(timeStamp, fontSizeSmall, 0, BaseColor.BLACK));

            // Add creditor information to the header (if enabled)
            String myTitleDesc;
            String myJop;
            // showCreditorMain chooses between the first of all creditors and the contract's own
            // creditor loaded in updateNoteResult. showCreditorAndContracts decides whether either
            // is printed.
            boolean showCreditorAndContracts = SettingsPrefs.isShowCreditorAndContracts(this);
            boolean showCreditorMain = SettingsPrefs.isShowCreditorMain(this);
            if (showCreditorMain) {
                myTitleDesc = ownerList.get(0).getTitle();
                myJop = ownerList.get(0).getJob();
            } else {
                myTitleDesc = investorList.get(0).getTitle();
                myJop = investorList.get(0).getJob();
            }

            if (showCreditorAndContracts) {
                headerTable.addCell(createRightText(creditorNameLabel, fontSizeSmall, 0, colorAccent));
                headerTable.addCell(createRightText(myTitleDesc, fontSizeSmall, 0, BaseColor.BLACK));
                // The job field is printed beside the phone label with all spaces removed. When it
                // is null the pair is left out, and because the cells come in pairs the row stays
                // complete either way.
                if (myJop != null) {
                    String myJop2 = myJop.replace(" ", "");
                    headerTable.addCell(createRightText(creditorPhoneLabel, fontSizeSmall, 0, colorAccent));
                    headerTable.addCell(createRightText(myJop2, fontSizeSmall, 0, BaseColor.BLACK));
                }
            }

            // Outer header table holding the creditor info, the logo and the footer text
            PdfPTable outerHeaderTable = new PdfPTable(3);
            outerHeaderTable.setTotalWidth(500);
            outerHeaderTable.setHorizontalAlignment(5);
            outerHeaderTable.setWidths(new int[]{255, 90, 255});
            if (RTLB) {
                outerHeaderTable.setRunDirection(3);
            } else {
                outerHeaderTable.setRunDirection(2);
            }
            outerHeaderTable.setWidthPercentage(100);

            // Add the header table to the outer table
            PdfPCell cellHeader = new PdfPCell();
            cellHeader.setBorder(0);
            cellHeader.addElement(headerTable);
            outerHeaderTable.addCell(cellHeader);

            // Add the logo image (if enabled)
            boolean logo = SettingsPrefs.isShowLogo(this);
            // The logo comes from logo_report.jpg in internal storage and is drawn at 70 by 70
            // points. A missing file or a load failure leaves an empty cell, and a load failure
            // also shows a toast.
            if (logo) {
                File logoFile = new File(FileUtils.getInternalFile(this, "logo_report.jpg").getPath());
                if (logoFile.exists()) {
                    try {
                        // Load the logo image into the PDF document
                        Image image = Image.getInstance(logoFile.getPath());
                        image.scaleAbsoluteHeight(70);
                        image.scaleAbsoluteWidth(70);
                        image.setAlignment(1);

                        // Add the image to the header table
                        PdfPCell cizeImage = new PdfPCell();
                        cizeImage.setBorder(0);

                        Paragraph imageParagraph = new Paragraph();
                        imageParagraph.add(new Chunk(image, 0, 0, true));
                        cizeImage.addElement(imageParagraph);

                        outerHeaderTable.addCell(cizeImage);
                    } catch (Exception e) {
                        Toast.makeText(AddAmount.this, "image1_error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        PdfPCell cizeImage = new PdfPCell();
                        cizeImage.setBorder(0);
                        outerHeaderTable.addCell(cizeImage);
                    }
                } else {
                    PdfPCell cizeImage = new PdfPCell();
                    cizeImage.setBorder(0);
                    cizeImage.addElement(new Paragraph(" "));
                    outerHeaderTable.addCell(cizeImage);
                }
            } else {
                PdfPCell cizeImage = new PdfPCell();
                cizeImage.setBorder(0);
                cizeImage.addElement(new Paragraph(" "));
                outerHeaderTable.addCell(cizeImage);
            }

            // Add the custom footer text
            PdfPCell footerForHeader = null;
            try {
                // The extra title text comes from settings and fills the third column of the outer
                // header.
                String footerReport = SettingsPrefs.getTitleExtra(this);
                footerForHeader = createRightText(footerReport, fontSizeSmall, 0, BaseColor.BLACK);
            } catch (Exception e) {
                Phrase footerText = new Phrase("");
            }
            outerHeaderTable.addCell(footerForHeader);

            outerHeaderTable.setSpacingAfter(2);
            document.add(outerHeaderTable);

            // Create a line separator and add it to the PDF document
            LineSeparator ls = new LineSeparator();
            // A black line with alpha 68 of 255 gives a faint separator, reused between sections.
            ls.setLineColor(new BaseColor(0, 0, 0, 68));

            // Add the "Detail Report" title to the PDF document
            String detailReport = D_Customer;
            // The title text is reshaped with the ligaturizer before it goes into the chunk, while
            // selectFont receives the unshaped text.
            String reshaped = reshapeArabicText(pdfHelper, detailReport);
            Chunk titleChunk = new Chunk(reshaped, selectFont(detailReport, fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph titleParagraph = new Paragraph(titleChunk);
            titleParagraph.setAlignment(1);
            document.add(titleParagraph);

            // Create a table to display customer name and contract details
            PdfPTable table = new PdfPTable(2);
            table.setTotalWidth(500);
            table.setHorizontalAlignment(5);
            if (RTLB) {
                table.setRunDirection(3);
                table.setWidths(new int[]{250, 350});
            } else {
                table.setRunDirection(2);
                table.setWidths(new int[]{350, 250});
            }
            table.setWidthPercentage(100);
            table.setSpacingBefore(10);
            // Add customer and contract information
            table.addCell(createPaddedText(customerNameLabel, fontSizeLarge, 1, colorAccent));
            table.addCell(createPaddedText(C_name, fontSizeLarge, 1, colorAccent));
            table.addCell(createPaddedText(customerName, fontSizeMedium, 0, BaseColor.BLACK));
            table.addCell(createPaddedText(contracts.get(0).getName(), fontSizeMedium, 0, BaseColor.BLACK));
            document.add(table);

            // Add line separator
            document.add(new Paragraph(""));
            document.add(new Chunk(ls));
            document.add(new Paragraph(""));

            // Create a table to display remaining amount information
            PdfPTable amountTable = new PdfPTable(1);
            amountTable.setTotalWidth(350);
            amountTable.setHorizontalAlignment(5);
            // Set run direction based on text direction
            if (RTLB) {
                amountTable.setRunDirection(3);
            } else {
                amountTable.setRunDirection(2);
            }
            amountTable.setWidthPercentage(100);
            amountTable.setSpacingBefore(10);
            // Add remaining amount information
            amountTable.addCell(createPaddedText(remaining_amount, fontSizeLarge, 1, colorAccent));
            // The balance goes through formatTwoDecimals, has that formatting stripped, then is
            // formatted for display with amountMode. For example, 1500 in debts minus 400 paid
            // gives 1100, printed in red.
            String total2remain = BaseActivity.formatTwoDecimals(getRemainingTotal());
            total2remain = BaseActivity.stripFormatting(total2remain);
            String formattedRemaining = BaseActivity.formatAmount(BaseActivity.amountMode, total2remain);
            // Add formatted remaining amount
            amountTable.addCell(createTitledText(formattedRemaining, fontSizeMedium, 0, BaseColor.RED, c_age));
            // Add the table to the PDF document
            document.add(amountTable);

            // Add line separator
            document.add(new Paragraph(""));
            document.add(new Chunk(ls));
            document.add(new Paragraph(""));
            document.add(new Paragraph("\n"));
            // Create a table with dynamic columns based on whether to show the operation number
            boolean showNumberOperate = SettingsPrefs.isShowNumberOperate(this);
            // The number column exists only when that setting is on. The relative widths total 815
            // with it and 795 without, and are again listed in reverse for the two directions.
            PdfPTable table4once;
            if (showNumberOperate) {
                table4once = new PdfPTable(4);
                table4once.setTotalWidth(1005);
                table4once.setHorizontalAlignment(5);
                // Adjust column widths based on text direction
                if (RTLB) {
                    table4once.setRunDirection(3);
                    table4once.setWidths(new int[]{315, 200, 170, 130});
                } else {
                    table4once.setRunDirection(2);
                    table4once.setWidths(new int[]{130, 170, 200, 315});
                }
            } else {
                table4once = new PdfPTable(3);
                table4once.setTotalWidth(1005);
                table4once.setHorizontalAlignment(5);
                // Adjust column widths based on text direction
                if (RTLB) {
                    table4once.setRunDirection(3);
                    table4once.setWidths(new int[]{380, 210, 205});
                } else {
                    table4once.setRunDirection(2);
                    table4once.setWidths(new int[]{205, 210, 380});
                }
            }

            // Set table layout
            table4once.setWidthPercentage(100);

            // Add headers to the table based on the visibility of operation number

            if (showNumberOperate) {

                PdfPCell ID = createBadgeText(NumberOperate, fontSizeLarge, 0, BaseColor.BLACK);
                table4once.addCell(ID);
            }

            PdfPCell date = createBadgeText(DateOperate, fontSizeLarge, 0, BaseColor.BLACK);
            table4once.addCell(date);

            // The amount header follows the mode: increase for debt, discount for payment.
            // Together with the number, date and description headers, that gives the 4 or 3 cells
            // the column count expects when one mode is checked.
            if (plusRadio.isChecked()) {
                PdfPCell  plus = createBadgeText(theIncrease, fontSizeLarge, 0, BaseColor.BLACK);
                table4once.addCell(plus);
            }

            // Add headers for discount operations if applicable
            if (descRadio.isChecked()) {
                PdfPCell  desc = createBadgeText(theDiscount, fontSizeLarge, 0, BaseColor.BLACK);
                table4once.addCell(desc);
            }

            // Add headers for description
            PdfPCell  description = createBadgeText(Description, fontSizeLarge, 0, BaseColor.BLACK);
            table4once.addCell(description);
            // The first row is marked as the header, so iText repeats it on each page the table
            // spans.
            table4once.setHeaderRows(1);
            try {
                // p_amount is the payment text and c_amount the debt text, and only the one
                // matching the mode is filled. No-paid passes the Nothing paid string through
                // formatAmount, and the custom amount is taken as typed.
                String c_amount;
                String p_amount = null;
                if (descRadio.isChecked()) {
                    // Determine the amount based on the selected payment type
                    if (noPaidCheckBox.isChecked()) {
                        String no_p = getText(R.string.Nothing_paid).toString();
                        p_amount = BaseActivity.formatAmount(BaseActivity.amountMode, no_p);
                    } else if (!noPaidCheckBox.isChecked() && monthlyRadio.isChecked()) {
                        // Monthly amount
                        p_amount = monthlyAmountText.getText().toString();
                        p_amount = BaseActivity.formatAmount(BaseActivity.amountMode, p_amount);
                    } else if (!noPaidCheckBox.isChecked() && customRadio.isChecked()) {
                        // Custom amount
                        p_amount = customAmountEdit.getText().toString();
                    }
                    c_amount = "";
                } else {
                    c_amount = debtAmount;
                    p_amount = "";
                }

                // Add the operation ID if enabled
                if (showNumberOperate) {
                    // The operation number is the row id from the save that just ran.
                    PdfPCell idRow = createLabelText(String.valueOf(insertedId), fontSizeMedium, 0, BaseColor.BLACK);
                    table4once.addCell(idRow);  // Operation ID
                }

                // Add date row
                PdfPCell datePdf = createLabelText(processDate, fontSizeMedium, 0, BaseColor.BLACK);
                table4once.addCell(datePdf);  // Date

                // Add debt row if applicable
                if (plusRadio.isChecked()) {
                    String formattedDebt = BaseActivity.formatAmount(BaseActivity.amountMode, c_amount);
                    PdfPCell debtPdf = createLabelText(formattedDebt, fontSizeMedium, 0, colorAccent);
                    table4once.addCell(debtPdf);  // Debt
                }

                // Add discount or payment amount row
                if (descRadio.isChecked()) {
                    PdfPCell amountPdf;
                    // A numeric payment is formatted. Advance payments print advanceAmount, with
                    // the advance note in green, instead of the radio amount. Non-numeric text
                    // such as the Nothing paid string is printed as it is.
                    if (BaseActivity.isNumeric(BaseActivity.stripFormatting(p_amount))) {
                        if (advanceCheckBox.isChecked()) {
                            // Handle advance payment
                            String noteAdvance = getText(R.string.advanceNote).toString();
                            String amAdvance = BaseActivity.formatAmount(BaseActivity.amountMode, advanceAmount);
                            amountPdf = createTitleRow(amAdvance, noteAdvance, fontSizeMedium, 0, colorPrimary, colorGreen);
                            table4once.addCell(amountPdf);
                        } else {
                            // Handle regular payment
                            String formattedAmount = BaseActivity.formatAmount(BaseActivity.amountMode, p_amount);
                            amountPdf = createLabelText(formattedAmount, fontSizeMedium, 0, colorPrimary);
                            table4once.addCell(amountPdf);  // Discount Payment Amount
                        }
                    } else {
                        // Handle non-numeric payment info
                        amountPdf = createLabelText(p_amount, fontSizeMedium, 0, colorPrimary);
                        table4once.addCell(amountPdf);  // Discount Payment Amount
                    }
                }

                // Add a footer row with operation details
                String footer = infoEdit.getText().toString().isEmpty() ? getText(R.string.No_details).toString() : infoEdit.getText().toString();
                PdfPCell detailsCell;

                // Check if tax and discount must be shown, and their amounts aren't zero
                if (SettingsPrefs.isShowTaxAndDiscount(this) && !(formattedTax.equals("0") && formattedDiscount.equals("0"))) {
                    // Create the outer table with one column for centralizing the content
                    PdfPTable detailsTable = new PdfPTable(1);
                    detailsTable.setTotalWidth(500);
                    detailsTable.setWidths(new int[]{800});  // One column spanning 800 width
                    detailsTable.setHorizontalAlignment(5);
                    if (RTLB) {
                        table4once.setRunDirection(3);  // Right-to-left
                        detailsTable.setRunDirection(3);  // Right-to-left
                    } else {
                        table4once.setRunDirection(2);  // Left-to-right
                        detailsTable.setRunDirection(2);  // Left-to-right
                    }
                    table4once.setWidthPercentage(100);  // 100% width for table4once

                    // Create the inner table with two columns for displaying tax and discount details
                    PdfPTable amountsTable = new PdfPTable(2);
                    amountsTable.setTotalWidth(600);  // 600 width for the inner table
                    amountsTable.setHorizontalAlignment(5);
                    amountsTable.setWidths(new int[]{300, 300});  // 2 columns, each with 300 width
                    if (RTLB) {
                        amountsTable.setRunDirection(3);  // Right-to-left
                    } else {
                        amountsTable.setRunDirection(2);  // Left-to-right
                    }
                    amountsTable.setWidthPercentage(100);  // 100% width for the inner table

                    // Add rows for the basic amount, discount and tax
                    amountsTable.addCell(createPaddedText(getText(R.string.The_basic_amount).toString(), fontSizeSmall, 0, BaseColor.BLACK));
                    amountsTable.addCell(createCenteredText(formattedBasicAmount, fontSizeSmall, 0, BaseColor.BLACK));

                    amountsTable.addCell(createPaddedText(getText(R.string.Amount_of_discount).toString(), fontSizeSmall, 0, BaseColor.BLACK));
                    amountsTable.addCell(createCenteredText(formattedDiscount, fontSizeSmall, 0, BaseColor.BLACK));

                    amountsTable.addCell(createPaddedText(getText(R.string.Amount_of_tax).toString(), fontSizeSmall, 0, BaseColor.BLACK));
                    amountsTable.addCell(createCenteredText(formattedTax, fontSizeSmall, 0, BaseColor.BLACK));

                    // Create a cell holding the inner table
                    PdfPCell amountsCell = new PdfPCell();
                    amountsCell.setBorder(2);  // Set the cell border
                    amountsCell.setVerticalAlignment(1);
                    amountsCell.setHorizontalAlignment(1);
                    amountsCell.addElement(amountsTable);
                    amountsCell.setBackgroundColor(colorGrey);  // Set background color

                    // Add the inner table to the outer table
                    detailsTable.addCell(amountsCell);
                    // In this branch detailsTable carries the details text as well, so no separate
                    // details cell is added.
                    detailsTable.addCell(textRenderer.createAlignedText(footer, fontSizeMedium, 0, BaseColor.BLACK, 1));

                    // Add the outer table to the main table
                    table4once.addCell(detailsTable);
                } else {
                    // If tax and discount amounts are zero or not shown, just display the description
                    detailsCell = createLabelText(footer, fontSizeMedium, 0, BaseColor.BLACK);
                    table4once.addCell(detailsCell);  // Operation Details
                }

            } catch (Exception e) {
                // A failure while filling the data row is shown as a toast. The table is still
                // added afterwards, possibly with only its header row.
                Toast.makeText(AddAmount.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            document.add(table4once);

            // Close the document and writer
            document.close();

            // Display a success message once the PDF is created
            Toast.makeText(AddAmount.this, getText(R.string.Created), Toast.LENGTH_SHORT).show();

            // Close the writer
            writer.close();
            writer.setCloseStream(true);

            // Navigate to the PDF viewer activity
            Intent intent = new Intent(this, PdfViewer.class);
            intent.putExtra("customName", customerName);
            intent.putExtra("iPhone", customerPhone);
            intent.putExtra("checkNumberReport", 3);
            startActivity(intent);


        } catch (IOException | DocumentException e) {
            // Write and document errors reach only the debug log, and the user sees no message for
            // them.
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(AddAmount.this, "No application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back always goes through returnToCustomer with RESULT_CANCELED, which starts the customer
     * screen again and stores contractId. onCreate also calls this to leave when the contract is
     * missing or setup fails.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToCustomer(RESULT_CANCELED);
    }

    /**
     * Save button handler. It copies the three totals first, before any check, so the dialog and
     * savePlusIncrement see the figures on screen. In payment mode it validates the advance amount
     * when advance is checked and the monthly or custom amount otherwise; in debt mode it
     * validates the plus amount. Empty values get NoValueEmpity and non-positive ones notzero.
     * Non-numeric text makes parseFloat throw, which is only logged.
     */
    public void onClick(View v) {
        discountAmount = BaseActivity.stripFormatting(discountAmountText.getText().toString());
        taxAmount = BaseActivity.stripFormatting(taxAmountText.getText().toString());
        debtAmount = BaseActivity.stripFormatting(afterOpText.getText().toString());
        // A contractId of 0 means no contract was passed, so the user is asked to select one.
        if (contractId != 0) {
            try {
                // Get and format amounts input by the user
                String m_amount = BaseActivity.stripFormatting(monthlyAmountText.getText().toString().trim());
                String c_amount = BaseActivity.stripFormatting(customAmountEdit.getText().toString().trim());
                String p_amount = BaseActivity.stripFormatting(plusAmountEdit.getText().toString().trim());

                if (descRadio.isChecked()) {
                    // Validate the advance amount instead of the monthly/custom amount when advance is selected
                    if (!advanceCheckBox.isChecked()) {
                        if (monthlyRadio.isChecked()) {
                            // Monthly Amount
                            if (m_amount.equals("")) {
                                monthlyAmountText.setError(getText(R.string.NoValueEmpity));
                                monthlyAmountText.requestFocus();
                                return;
                            } else if (Float.parseFloat(m_amount) <= 0 && !noPaidCheckBox.isChecked()) {
                                // A monthly amount that is not above zero is refused unless
                                // no-paid is checked, in which case the row is recorded as nothing
                                // paid.
                                monthlyAmountText.setError(getText(R.string.notzero));
                                monthlyAmountText.requestFocus();
                                Toast.makeText(AddAmount.this, getText(R.string.The_amount_of_the_premium_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (customRadio.isChecked()) {
                            // Custom Amount
                            if (c_amount.equals("")) {
                                customAmountEdit.setError(getText(R.string.NoValueEmpity));
                                customAmountEdit.requestFocus();
                                return;
                            } else if (Float.parseFloat(c_amount) <= 0 && !noPaidCheckBox.isChecked()) {
                                // No-paid sets the custom field to 0.0, so custom 0.0 passes when
                                // no-paid is checked and is refused with notzero when it is not.
                                customAmountEdit.setError(getText(R.string.notzero));
                                customAmountEdit.requestFocus();
                                return;
                            }
                        } else {
                            // With neither amount source selected, the handler returns without any
                            // message.
                            return; // Neither Monthly nor Custom radio button is checked
                        }
                    } else {
                        // Advance Amount
                        advanceAmount = BaseActivity.stripFormatting(advanceEdit.getText().toString().trim());
                        if (advanceAmount.equals("")) {
                            advanceEdit.setError(getText(R.string.NoValueEmpity));
                            advanceEdit.requestFocus();
                            return;
                        } else if (Float.parseFloat(advanceAmount) <= 0) {
                            advanceEdit.setError(getText(R.string.notzero));
                            advanceEdit.requestFocus();
                            return;
                        }
                    }

                } else if (plusRadio.isChecked()) {
                    // Plus Amount
                    if (p_amount.equals("")) {
                        plusAmountEdit.setError(getText(R.string.NoValueEmpity));
                        plusAmountEdit.requestFocus();
                        return;
                    } else if (Float.parseFloat(p_amount) <= 0) {
                        plusAmountEdit.setError(getText(R.string.notzero));
                        plusAmountEdit.requestFocus();
                        return;
                    }
                } else {
                    return; // Neither Description nor Plus radio button is checked
                }

                // Show confirmation dialog for the operation
                showConfirmDialog();

            } catch (Exception e) {
                Log.d("logClick", e.getMessage());
            }
        } else {
            Toast.makeText(AddAmount.this, R.string.Please_make_sure_to_select_the_contract_enter_process, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created before the try so that onDestroy finds it set even when the setup
        // below fails.
        database7 = new DatabaseHelper(this);
        try {
            // Any exception during setup shows its message and leaves through onBackPressed.
            setContentView(R.layout.activity_add_amount);
            // Views
            amountRow = findViewById(R.id.linear_Operation_amount);
            dateEdit = findViewById(R.id.ed_AddAmount_date);
            costRow = findViewById(R.id.linear_Operation_amountCost);
            noPaidCheckBox = findViewById(R.id.checkBox_operation_noPaid);
            advanceCheckBox = findViewById(R.id.checkBox_operation_advance);
            radioGroup = findViewById(R.id.radioGroup);
            descRadio = findViewById(R.id.rb_Operation_desc);
            plusRadio = findViewById(R.id.rb_Operation_plus);
            customRadio = findViewById(R.id.radio_Operation_desc_custom);
            monthlyRadio = findViewById(R.id.radio_Operation_desc_monthly);
            infoEdit = findViewById(R.id.ed_Operation_info);
            amountLabel = findViewById(R.id.tv_Operation_amount);
            noPaidRow = findViewById(R.id.lin_Operation_noPaid);
            advanceRow = findViewById(R.id.lin_Operation_advance);
            reportCheckBox=findViewById(R.id.checkbox_Operation_report);
            plusRow=findViewById(R.id.linear_Operation_amount_1row_plus);
            paidRow=findViewById(R.id.linear_Operation_amount_2row_paid);
            noteResult=findViewById(R.id.tv_Operation_noteResult);
            advanceAmountRow = findViewById(R.id.lin_AddAmount_amountWhenAdvance);
            advanceEdit = findViewById(R.id.ed_Operation_amountWhenAdvance);
            radioGroupRow = findViewById(R.id.lin_AddAmount_RadioGroup);
            scheduleRow = findViewById(R.id.lin_AddAmount_onlySchedule);
            //Bundle
            Bundle extras1 = getIntent().getExtras();
            customerId = extras1.getInt("iid");
            customerName = extras1.getString("iName");
            customerAge = extras1.getString("iAge");
            customerJob = extras1.getString("iJob");
            customerPhone = extras1.getString("iPhone");
            infoDesc = extras1.getString("iInfoDesc");
            archiveContracts = extras1.getString("iContractsArchive");
            creditorId = extras1.getInt("iIdCreditor");
            requestCode = extras1.getInt("requestCodeFromMain");
            contractId = extras1.getInt("isSelectedIdContracts");
            contractsScheduled = extras1.getBoolean("contractsScheduled");
            Log.d("AddContractsScheduled",""+contractsScheduled);
            costEdit = findViewById(R.id.ed_Operation_amountCost);
            customAmountEdit = findViewById(R.id.ed_Operation_amount_custom);
            monthlyAmountText = findViewById(R.id.ed_Operation_amount_monthly);
            plusAmountEdit = findViewById(R.id.ed_Operation_amount_plus);
            entityRow = findViewById(R.id.lin_AddAmount_entity);
            productsRow=findViewById(R.id.lin_AddAmount_products);
            taxDiscountRow=findViewById(R.id.lin_AddAmount_rateTaxAndDiscount);
            infoRow = findViewById(R.id.lin_AddAmount_info);
            // The layout params are kept so that mode switches can rewrite their weights.
            entityParams = (LinearLayout.LayoutParams) entityRow.getLayoutParams();
            operateRow = findViewById(R.id.lin_AddAmount_operate);
            operateParams = (LinearLayout.LayoutParams) operateRow.getLayoutParams();
            infoAmountRow = findViewById(R.id.lin_AddAmount_infoAmount);
            taxAmountText = findViewById(R.id.tv_AddAmount_taxAmount);
            discountAmountText = findViewById(R.id.tv_AddAmount_discountAmount);
            afterOpText= findViewById(R.id.tv_AddAmount_afterOp);
            infoParams = (LinearLayout.LayoutParams) infoEdit.getLayoutParams();
            // divider
            dividerView = findViewById(R.id.divider4);
            // AutoCompleteTextView
            taxEdit= findViewById(R.id.autoCom_Operation_tax);
            discountEdit= findViewById(R.id.autoCom_Operation_discount);
            // NowCalender
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateEdit.setText(dateFormat.format(nowCalendar.getTime()));
            // Contract
            Log.d("_idContractsGetSelected",""+contractId);
            // Loads the customer's contracts for the archive flag, here only to confirm that
            // contractId belongs to this customer. updateNoteResult later reloads the list by id.
            contracts=database7.getContractsByCustomArchive(customerId,Boolean.valueOf(archiveContracts));
            Log.d("_archiveContract",""+archiveContracts);
            // An id that is not positive, or one missing from this customer's contracts, sends the
            // user back.
            if (contractId > 0) {

                if (contractId!=0 &&!containsContract(contracts, contractId)) {
                    // Contract Id not found
                    this.onBackPressed();
                }

            } else {
                // Handle case when contractId is not positive
                this.onBackPressed();
            }


            // Three layouts. A scheduled contract gets payment mode with the plus option, radio
            // group, no-paid and advance rows hidden and the schedule row shown. Otherwise the
            // payment-or-debt setting picks payment mode (weights 20 and 15 over 21) or debt mode
            // (14 and 8 over 14).
            if (contractsScheduled){
                // Radio Desc Checked
                descRadio.setChecked(true);
                costRow.setVisibility(View.GONE);
                noPaidRow.setVisibility(View.VISIBLE);
                paidRow.setVisibility(View.VISIBLE);
                plusRow.setVisibility(View.GONE);
                amountLabel.setText(getText(R.string.amount_amount_paid));
                plusRadio.setVisibility(View.GONE);
                noPaidRow.setVisibility(View.GONE);
                productsRow.setVisibility(View.GONE);
                taxDiscountRow.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                infoAmountRow.setVisibility(View.GONE);
                entityParams.weight = 20;
                infoRow.setWeightSum(21);
                infoParams.weight = 15;
                amountRow.setWeightSum(21);
                infoAmountRow.setVisibility(View.GONE);
                advanceRow.setVisibility(View.GONE);
                radioGroupRow.setVisibility(View.GONE);
                scheduleRow.setVisibility(View.VISIBLE);
            }else if(SettingsPrefs.isPlusOrDesc(this)) {
                // Radio Desc Checked
                descRadio.setChecked(true);
                costRow.setVisibility(View.GONE);
                noPaidRow.setVisibility(View.VISIBLE);
                paidRow.setVisibility(View.VISIBLE);
                plusRow.setVisibility(View.GONE);
                amountLabel.setText(getText(R.string.amount_amount_paid));
                productsRow.setVisibility(View.GONE);
                taxDiscountRow.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                infoAmountRow.setVisibility(View.GONE);
                entityParams.weight = 20;
                infoRow.setWeightSum(21);
                infoParams.weight = 15;
                amountRow.setWeightSum(21);
                // Both checks read the no-paid box. Checked hides the amount row and sets custom
                // to 0.0, and unchecked shows the row and clears custom. The first check also
                // toggles the advance row and the second the no-paid row.
                if (noPaidCheckBox.isChecked()) {
                    amountRow.setVisibility(View.GONE);
                    customAmountEdit.setText("0.0");
                    advanceRow.setVisibility(View.GONE);
                } else {
                    amountRow.setVisibility(View.VISIBLE);
                    customAmountEdit.setText("");
                    advanceRow.setVisibility(View.VISIBLE);
                }
                if (noPaidCheckBox.isChecked()) {
                    amountRow.setVisibility(View.GONE);
                    customAmountEdit.setText("0.0");
                    noPaidRow.setVisibility(View.GONE);
                } else {
                    amountRow.setVisibility(View.VISIBLE);
                    customAmountEdit.setText("");
                    noPaidRow.setVisibility(View.VISIBLE);
                }
                infoAmountRow.setVisibility(View.GONE);
            } else {
                // Radio Plus Checked
                plusRadio.setChecked(true);
                costRow.setVisibility(View.VISIBLE);
                amountRow.setVisibility(View.VISIBLE);
                noPaidRow.setVisibility(View.GONE);
                advanceRow.setVisibility(View.GONE);
                plusRow.setVisibility(View.VISIBLE);
                paidRow.setVisibility(View.GONE);
                customAmountEdit.setText("");
                amountLabel.setText(getText(R.string.theAmount));
                productsRow.setVisibility(View.VISIBLE);
                taxDiscountRow.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                infoAmountRow.setVisibility(View.VISIBLE);
                entityParams.weight = 14;
                infoRow.setWeightSum(14);
                infoParams.weight = 8;
                amountRow.setWeightSum(14);
            }
            // No-paid and advance exclude each other. Checking no-paid unchecks and hides advance,
            // shows the advance amount row locked at 0, and sets custom to 0.0 so the zero check
            // in onClick lets it pass. Unchecking restores the amount row and empties custom.
            noPaidCheckBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (noPaidCheckBox.isChecked()) {
                                amountRow.setVisibility(View.GONE);
                                customAmountEdit.setText("0.0");
                                advanceCheckBox.setChecked(false);
                                advanceCheckBox.setVisibility(View.GONE);
                                advanceRow.setVisibility(View.GONE);
                                advanceAmountRow.setVisibility(View.VISIBLE);
                                advanceEdit.setVisibility(View.VISIBLE);
                                advanceEdit.setText("0");
                                advanceEdit.setError(null);
                                advanceEdit.setEnabled(false);
                            } else {
                                amountRow.setVisibility(View.VISIBLE);
                                customAmountEdit.setText("");
                                advanceCheckBox.setChecked(false);
                                advanceCheckBox.setVisibility(View.VISIBLE);
                                advanceRow.setVisibility(View.VISIBLE);
                                advanceAmountRow.setVisibility(View.GONE);
                                advanceEdit.setVisibility(View.GONE);
                            }
                        }
                    });
            // Checking advance hides the normal amount row and no-paid, opens an empty, enabled
            // advance field that onClick validates, and sets custom to 0.0. Unchecking restores
            // the amount row and no-paid.
            advanceCheckBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (advanceCheckBox.isChecked()) {
                                amountRow.setVisibility(View.GONE);
                                customAmountEdit.setText("0.0");
                                noPaidCheckBox.setChecked(false);
                                noPaidCheckBox.setVisibility(View.GONE);
                                noPaidRow.setVisibility(View.GONE);
                                advanceAmountRow.setVisibility(View.VISIBLE);
                                advanceEdit.setVisibility(View.VISIBLE);
                                advanceEdit.setText("");
                                advanceEdit.setError(null);
                                advanceEdit.setEnabled(true);

                            }   else {
                                amountRow.setVisibility(View.VISIBLE);
                                customAmountEdit.setText("");
                                noPaidCheckBox.setChecked(false);
                                noPaidCheckBox.setVisibility(View.VISIBLE);
                                noPaidRow.setVisibility(View.VISIBLE);
                                advanceAmountRow.setVisibility(View.GONE);
                                advanceEdit.setVisibility(View.GONE);
                            }
                        }
                    });
            // Switching to debt shows the cost, plus, products and tax rows with the 14-based
            // weights, clears errors and details, and unchecks and hides advance and no-paid.
            plusRadio.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            costRow.setVisibility(View.VISIBLE);
                            amountRow.setVisibility(View.VISIBLE);
                            noPaidRow.setVisibility(View.GONE);
                            plusRow.setVisibility(View.VISIBLE);
                            paidRow.setVisibility(View.GONE);
                            customAmountEdit.setText("");
                            amountLabel.setText(getText(R.string.the_amount));
                            productsRow.setVisibility(View.VISIBLE);
                            taxDiscountRow.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.VISIBLE);
                            infoAmountRow.setVisibility(View.VISIBLE);
                            entityParams.weight = 14;
                            infoRow.setWeightSum(14);
                            infoParams.weight = 8;
                            amountRow.setWeightSum(14);
                            monthlyAmountText.setError(null);
                            customAmountEdit.setError(null);
                            plusAmountEdit.setError(null);
                            costEdit.setError(null);
                            // Switching to debt clears the details and turns advance and no-paid
                            // off, because only the payment save reads those boxes.
                            infoEdit.setText("");
                            advanceCheckBox.setChecked(false);
                            noPaidCheckBox.setChecked(false);
                            advanceCheckBox.setVisibility(View.GONE);
                            advanceRow.setVisibility(View.GONE);
                            advanceAmountRow.setVisibility(View.GONE);
                        }
                    });



            descRadio.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // For a scheduled contract, payment mode reapplies the same layout as
                            // onCreate. Otherwise both boxes are reset to unchecked and visible,
                            // custom is cleared, and the 21-based weights return.
                            if (contractsScheduled){
                                // Radio Desc Checked
                                descRadio.setChecked(true);
                                costRow.setVisibility(View.GONE);
                                noPaidRow.setVisibility(View.VISIBLE);
                                paidRow.setVisibility(View.VISIBLE);
                                plusRow.setVisibility(View.GONE);
                                amountLabel.setText(getText(R.string.amount_amount_paid));
                                plusRadio.setVisibility(View.GONE);
                                noPaidRow.setVisibility(View.GONE);
                                productsRow.setVisibility(View.GONE);
                                taxDiscountRow.setVisibility(View.GONE);
                                dividerView.setVisibility(View.GONE);
                                infoAmountRow.setVisibility(View.GONE);
                                entityParams.weight = 20;
                                infoRow.setWeightSum(21);
                                infoParams.weight = 15;
                                amountRow.setWeightSum(21);
                                infoAmountRow.setVisibility(View.GONE);
                            } else {

                                plusRow.setVisibility(View.GONE);
                                paidRow.setVisibility(View.VISIBLE);
                                costRow.setVisibility(View.GONE);

                                amountLabel.setText(getText(R.string.amount_amount_paid));

                                productsRow.setVisibility(View.GONE);
                                taxDiscountRow.setVisibility(View.GONE);
                                dividerView.setVisibility(View.GONE);
                                infoAmountRow.setVisibility(View.GONE);
                                entityParams.weight = 20;
                                infoRow.setWeightSum(21);
                                infoParams.weight = 15;
                                amountRow.setWeightSum(21);
                                monthlyAmountText.setError(null);
                                customAmountEdit.setError(null);
                                plusAmountEdit.setError(null);
                                costEdit.setError(null);
                                infoEdit.setText("");
                                infoAmountRow.setVisibility(View.GONE);
                                noPaidCheckBox.setChecked(false);
                                noPaidCheckBox.setVisibility(View.VISIBLE);
                                noPaidRow.setVisibility(View.VISIBLE);
                                advanceCheckBox.setChecked(false);
                                advanceCheckBox.setVisibility(View.VISIBLE);
                                advanceRow.setVisibility(View.VISIBLE);
                                advanceAmountRow.setVisibility(View.GONE);
                                amountRow.setVisibility(View.VISIBLE);
                                customAmountEdit.setText("");
                            }
                        }
                    });

            selectedDate = Calendar.getInstance();
            // The picker reports a zero-based month, the same range as Calendar.MONTH, so the
            // values are stored directly. selectedDate starts at today and keeps the last pick for
            // reopening the dialog.
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    selectedDate.set(Calendar.YEAR, year);
                    selectedDate.set(Calendar.MONTH, monthOfYear);
                    selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateDateField();
                }
            };

            dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker on the last chosen date rather than on today.
                    new DatePickerDialog(AddAmount.this, dateSetListener,
                            selectedDate.get(Calendar.YEAR),
                            selectedDate.get(Calendar.MONTH),
                            selectedDate.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
            // ownerList must be loaded before any PDF is made. updateNoteResult then reloads
            // contracts and the investor and fills in the note.
            ownerList = database7.getAllCreditors();
            updateNoteResult();
            String m_amount;
            // Reads the installment of the selected contract, since updateNoteResult has just
            // reloaded contracts by id. An empty value or one not above zero switches to custom
            // and shows 0.0. The monthly listener is attached later in onResume, so checking
            // radios here fires no refusal.
            m_amount = BaseActivity.stripFormatting(contracts.get(0).getStatus());
            monthlyAmountText.setText(m_amount);
            if (BaseActivity.stripFormatting(monthlyAmountText.getText().toString()).equals("") || Float.parseFloat(
                    BaseActivity.stripFormatting(monthlyAmountText.getText().toString())) <= 0) {

                monthlyRadio.setChecked(false);
                customRadio.setChecked(true);
                monthlyAmountText.setText("0.0");
            }


            // Call the method to set up TextWatcher
            setupTextWatchers();

            // setChecked with the state the box already has is treated as no change by
            // CompoundButton, so this listener does not call itself again.
            reportCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        reportCheckBox.setChecked(true);
                    } else {
                        reportCheckBox.setChecked(false);
                    }
                }
            });
        }catch (Exception e){
            Toast.makeText(AddAmount.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            this.onBackPressed();
        }
        // Runs after the try block, so the input length limit is applied even when setup failed.
        BaseActivity.limitInputLength(this, new EditText[]{customAmountEdit, costEdit, plusAmountEdit});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened at the start of onCreate.
        database7.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title names the customer. Colors are set before the radio listeners, which apply
        // them immediately. Both steps run on every resume, so a theme change is picked up and the
        // listeners are replaced rather than stacked.
        setTitle(getString(R.string.AddProcessTo) + " " + customerName);
        updateThemeColors();
        setupRadioListeners();
    }

    /**
     * Leaves by starting a fresh customer screen with the same customer extras and then finishing
     * this one. contractId is stored under the idContractsEditContracts preference before leaving,
     * and the result code is set on the same Intent.
     */
    public void returnToCustomer(int resultCode) {
        Intent returnIntent = new Intent(AddAmount.this, EditCustomer.class);
        returnIntent.putExtra("iid", customerId);
        returnIntent.putExtra("iName", customerName);
        returnIntent.putExtra("iAge", customerAge);
        returnIntent.putExtra("iJob", customerJob);
        returnIntent.putExtra("iPhone", customerPhone);
        returnIntent.putExtra("iInfoDesc", infoDesc);
        returnIntent.putExtra("iIdCreditor", creditorId);
        BaseActivity.putIntPref(this,"idContractsEditContracts",contractId);
        setResult(resultCode, returnIntent);
        startActivity(returnIntent);
        finish();
    }

    /**
     * Reloads contracts by contractId and investorList by creditorId, then writes the summary
     * under the form: customer, contract name, open or scheduled, installment, remaining balance
     * and investor title. The installment is the raw status when above zero and 0.0 otherwise:
     * status 250 prints 250 and status 0 prints 0.0. Errors such as an empty result are only
     * logged.
     */
    public void updateNoteResult() {
        try {
            contracts=database7.getContractsWhere("contracts","id",""+contractId);
            investorList=database7.getCreditorsWhere("creditor","id",""+creditorId);
            String installment,status,note="";
            status = contracts.get(0).getStatus();
            if (status.equals("") || Float.parseFloat(BaseActivity.stripFormatting(status)) <= 0) {

                installment = "0.0";

            } else {
                installment = contracts.get(0).getStatus();
            }
            // status is reused for the contract-type label once the installment has been taken
            // from it.
            if (!contractsScheduled){
                status = getText(R.string.Open_contract).toString();
            }else {
                status = getText(R.string.Scheduled_contract).toString();
            }

            note = getText(R.string.This_client_will_be_added_to_the_customer) +
                    " (" + customerName + ") " +
                    "\n- " + getText(R.string.Contract) + " (" + contracts.get(0).getName() + ") " +
                    ", " + status +
                    " , " + getText(R.string.Installment) + " (" + installment + ") " +
                    ", " + getText(R.string.Remaining_amount2) + " (" + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(getRemainingTotal())) + ")" +
                    "\n- " + getText(R.string.Of_the_investor) + " (" + investorList.get(0).getTitle() + ")";

            noteResult.setText(note);
            Log.d("resultAdd", contracts.get(0).getStatus());
        } catch (Exception e) {
            Log.d("setNoteResult", e.getMessage());
        }
    }


    /**
     * Balance for this customer and contract: the sum of amountPlus, the after-tax debt amounts,
     * minus the sum of amountDesc, the payments. For example, debts of 1000 and 500 and a payment
     * of 400 give 1100. The database is queried on every call.
     */
    public double getRemainingTotal() {
        double totalDebts = database7.sumColmValueWhere2("increment", "amountPlus", "idc", "" + customerId, "idContracts", "" + contractId);

        double totalPaid = database7.sumColmValueWhere2("increment", "amountDesc", "idc", "" + customerId, "idContracts", "" + contractId);

        return totalDebts - totalPaid;
    }
}
