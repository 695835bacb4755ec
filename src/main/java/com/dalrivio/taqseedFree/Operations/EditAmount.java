/*
 * Edits one row of the "increment" table, which holds either a payment or an increase, and can
 * export it as a PDF receipt. onCreate reads the row's values from the intent extras and picks one
 * of three screen modes: a payment, a payment marked "Nothing paid", or an increase with tax and
 * discount. Checkbox listeners and text watchers keep the form and the tax, discount and
 * after-operation views in step while the user types. The edit button goes from onClick through
 * validation to editIncome, whose confirmation dialog writes the row through DatabaseHelper,
 * stores the contract id in the default preferences and finishes with RESULT_OK. deleteIncome
 * follows the same path after a confirmation dialog. loadContractInfo must run before createPdf or
 * the product picker, because both read the contract list it fills.
 */
package com.dalrivio.taqseedFree.Operations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.DebugLog;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.PdfViewer;
import com.dalrivio.taqseedFree.TextRenderer;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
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
 * Extends TextRenderer, which supplies the PDF cell builders createPdf calls without a qualifier
 * (createRightText, createPaddedText, createLabelText, createTitleRow and others) and the colours
 * colorAccent, colorPrimary, colorRed and colorGreen.
 */
public class EditAmount extends TextRenderer {
    private TextView idView;
    private TextView typeView;
    private EditText amountCostField;
    private AutoCompleteTextView amountField;
    private EditText infoField;
    private Button deleteButton;
    private EditText dateField;
    /**
     * Primary key of the row being edited; every update and the delete are keyed on it as the "id"
     * column.
     */
    private int incomeId;
    private String createDateText;
    /**
     * Base amount of an increase before tax and discount; "0" means none was stored, and the
     * screen then falls back to plusText.
     */
    private String amountPlusOriginal;
    private String costAmount;
    /**
     * Final increase amount of the row; the empty string marks the row as a payment rather than an
     * increase.
     */
    private String plusText;
    /**
     * Paid amount of the row; the empty string marks an increase, and the localized "Nothing paid"
     * text marks a payment with nothing paid.
     */
    private String descText;
    private String infoOriginal;
    private String baseAmount;
    private String costText;
    private TextView amountLabel,noPaidNoteView;
    private LinearLayout costRow,noPaidRow,amountRow,refundRow,advanceRow;
    private CheckBox noPaidCheck,advanceCheck,refundCheck;
    private String newCreateDate;
    private String infoText;
    /**
     * Amount kept when "nothing paid" is ticked; onClick overwrites it with the literal "Nothing
     * paid" before any edit is saved, and that literal is what the non-scheduled no-paid update
     * writes.
     */
    private String savedAmount;
    /**
     * Result of the contract lookup in loadContractInfo; only element 0 is ever read, by the
     * report, the product picker and the scheduled no-paid update.
     */
    private ArrayList<ContractItem> contracts;
    private ArrayList<Creditor> creditors;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private Calendar calendar;
    private LinearLayout amountEntityRow;

    private LinearLayout infoAmountRow;
    private LinearLayout infoRow;

    private LinearLayout.LayoutParams amountEntityParams;
    private LinearLayout.LayoutParams amountParams;
    private LinearLayout.LayoutParams infoParams ;
    private EditText dueDateField;
    private LinearLayout dueDateRow;
    private LinearLayout noteTopRow;
    /**
     * Every creditor row, loaded at the end of onCreate; createPdf reads its first element for the
     * document author, the phone cell and the remaining-amount row.
     */
    private ArrayList<Creditor> customers;
    private DatabaseHelper dbHelper;
    private int itemId;
    private String customerName;
    private String customerPhone;
    private int creditorId;
    private int contractId;
    private String remainingAmount;
    /**
     * Installment text of the contract, normalized by loadContractInfo to "0.0" when it is empty
     * or not positive; the no-paid checkbox copies it into the amount field for scheduled
     * contracts.
     */
    private String installment;
    private TextView noteTopView;
    /**
     * True for a scheduled contract; such rows lock their primary fields, and their no-paid edits
     * store the installment instead of a zero amount.
     */
    private boolean scheduled;
    /**
     * Maturity day of the contract as text; "-1" on a non-scheduled contract selects the cash
     * variant in the labels, the dialog text and the extra update in editIncome.
     */
    private String maturityDay;
    private AutoCompleteTextView taxField,discountField;
    private TextView taxAmountView,discountAmountView,afterOpView,noteResultView;
    private String taxRate;
    private String discountRate;
    private String taxAmountText;
    private String discountAmountText;
    private LinearLayout taxDiscountRow;
    /**
     * Parsed from string extras with Boolean.valueOf, so each is true only when the extra reads
     * "true" in any case and false when it is missing.
     */
    private Boolean refund,advance;

    private String dueDate;
    /**
     * Snapshot of the after-operation amount taken once onCreate finishes; the report button
     * compares the current value against it to tell whether the increase was changed.
     */
    private String afterOpText;
    private String discountText;
    private String taxText;
    private String taxRateText;
    private String discountRateText;
    /**
     * Debt after tax and discount as read back from afterOpView; editIncome stores it as
     * amountPlus and rejects it when it is not positive while a rate is set.
     */
    private String debtText;



    /**
     * Closes the database helper opened in onCreate, so no query may run after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }



    /**
     * Writes the contract id under "idContractsEditAmount" in the default shared preferences.
     * commit() writes synchronously, so the value is stored before the caller finishes the
     * activity.
     */
    public void saveContractId(int contractId){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("idContractsEditAmount", contractId);
        editor.commit();
    }
    /**
     * Binds the views, reads the row from the intent extras, picks the screen mode, installs the
     * listeners, loads the contract summary and only then attaches the text watchers. The watchers
     * are added last so the initial setText calls do not trigger a recalculation of the totals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_amount);

        dbHelper = new DatabaseHelper(this);

        idView=(TextView)findViewById(R.id.tv_EditAmount_numberId);
        typeView=(TextView)findViewById(R.id.tv_EditAmount_isTypeAmount);
        amountCostField=(EditText)findViewById(R.id.ed_EditAmount_amountCost);
        amountField=(AutoCompleteTextView)findViewById(R.id.ed_EditAmount_amount);
        infoField=(EditText)findViewById(R.id.ed_EditAmount_info);
        deleteButton=(Button)findViewById(R.id.btn_EditAmount_delete);
        dateField=(EditText)findViewById(R.id.ed_EditAmount_date);
        costRow=(LinearLayout)findViewById(R.id.linear_editAmount_amounCost);
        amountLabel=(TextView)findViewById(R.id.tv_edit_amount_amount);

        noPaidRow=(LinearLayout)findViewById(R.id.lin_editAmount_noPaid);
        advanceRow=(LinearLayout) findViewById(R.id.lin_editAmount_advance);
        noPaidCheck=(CheckBox)findViewById(R.id.checkBox_editAmount_noPaid);
        advanceCheck=(CheckBox)findViewById(R.id.checkBox_editAmount_advance);
        amountRow=(LinearLayout)findViewById(R.id.linear_EditAmount_amount);

        noteResultView=(TextView) findViewById(R.id.tv_editAmount_noteResult);
        noPaidNoteView=(TextView) findViewById(R.id.tv_editAmount_noPaidTextSch);


        refundRow=(LinearLayout) findViewById(R.id.lin_editAmount_reFund);
        refundCheck=(CheckBox)findViewById(R.id.checkBox_editAmount_reFund);
        taxDiscountRow=(LinearLayout) findViewById(R.id.lin_EditAmount_taxAndDiscountAndProducts);
        amountEntityRow=(LinearLayout) findViewById(R.id.linear_editAmount_amountEntity);

        infoAmountRow=(LinearLayout) findViewById(R.id.lin_EditAmount_infoAmount);

        // These parameter objects are the views' own layout params, so changing their weight below
        // changes the layout in place and no setLayoutParams call is made.
        amountEntityParams=(LinearLayout.LayoutParams)amountEntityRow.getLayoutParams();
        amountParams=(LinearLayout.LayoutParams)amountField.getLayoutParams();
        infoParams=(LinearLayout.LayoutParams)infoField.getLayoutParams();

        infoRow=(LinearLayout) findViewById(R.id.lin_EditAmount_info);
        taxField=(AutoCompleteTextView)findViewById(R.id.autoCom_editAmount_tax);
        discountField=(AutoCompleteTextView)findViewById(R.id.autoCom_editAmount_discount);

        taxAmountView=(TextView)findViewById(R.id.tv_editAmount_taxAmount);
        discountAmountView=(TextView)findViewById(R.id.tv_editAmount_discountAmount);
        afterOpView=(TextView)findViewById(R.id.tv_editAmount_afterOp);

        noteTopRow=(LinearLayout) findViewById(R.id.lin_EditAmount_thisNoteTop);
        dueDateRow=(LinearLayout) findViewById(R.id.lin_EditAmount_date_due);
        dueDateField=(EditText)findViewById(R.id.ed_EditAmount_date_due);
        noteTopView=(TextView) findViewById(R.id.tv_EditAmount_thisNoteTop);

        // getExtras() is dereferenced for every value, so this screen expects to be started with
        // the full set of row extras.
        Intent intent= getIntent();
        incomeId=intent.getExtras().getInt("idInc");
        createDateText=intent.getExtras().getString("iCreateDate");
        dueDate=intent.getExtras().getString("dueDate");
        costAmount=intent.getExtras().getString("iAmountCost");
        plusText=intent.getExtras().getString("iPlus");
        descText=intent.getExtras().getString("iDesc");
        amountPlusOriginal=intent.getExtras().getString("iAmountPlusOriginal");
        infoOriginal=intent.getExtras().getString("iInfo");
        taxRate=intent.getExtras().getString("taxRate");
        discountRate=intent.getExtras().getString("discountRate");
        taxAmountText=intent.getExtras().getString("iAmountTax");
        discountAmountText=intent.getExtras().getString("iAmountDiscount");
        refund=Boolean.valueOf(intent.getExtras().getString("iRefund"));
        advance=Boolean.valueOf(intent.getExtras().getString("iAdvance"));
        Log.v("allData",
                "\nid ="+
                        incomeId+
                        "\n createDate = "+
                        createDateText+
                        "\n dueDate ="+
                        dueDate+
                        "\n amountCost ="+
                        costAmount+
                        "\n amountPlus ="+
                        plusText+
                        "\n amountDesc ="+
                        descText+
                        "\n amountPlusOriginal ="+
                        amountPlusOriginal+
                        "\n info ="+
                        infoOriginal+
                        "\n taxRate ="+
                        taxRate+
                        "\n discountRate ="+
                        discountRate+
                        "\n amountTax ="+
                        taxAmountText+
                        "\n amountDiscount ="+
                        discountAmountText+
                        "\n refund ="+
                        refund+
                        "\n advance ="+
                        advance+
                        "\n");

        // idContractsEditAmount, saved on success, and every contract lookup use this id, so it
        // must be the contract the row belongs to.
        contractId=intent.getExtras().getInt("isSelectedIdContracts");
        scheduled=intent.getExtras().getBoolean("contractsScheduled");
        maturityDay=intent.getExtras().getString("contractsMaturityDay");
        Log.d("contractsScheduled", scheduled+"");
        itemId=intent.getExtras().getInt("iid");
        customerName=intent.getExtras().getString("iName");
        customerPhone=intent.getExtras().getString("iPhone");
        creditorId=intent.getExtras().getInt("iIdCreditor");
        contractId=intent.getExtras().getInt("isSelectedIdContracts");
        remainingAmount =intent.getExtras().getString("remainAmount");
        idView.setText(String.valueOf(incomeId));
        dateField.setText(createDateText);
        infoField.setText(infoOriginal);


        // Payment mode. plusText.matches("") holds only for the empty string, and matches treats
        // the localized "Nothing paid" text as a regular expression that must cover all of
        // descText. A paid amount such as "150" therefore enters here.
        if (plusText.matches("") && !descText.matches(getText(R.string.Nothing_paid).toString())){
            setTitle(R.string.editDesc);
            amountField.setText(descText);

            typeView.setText(R.string.editDesc);
            typeView.setBackgroundColor(getColor(R.color.colorPrimary));
            typeView.setTextColor(getColor(R.color.white));

            costRow.setVisibility(View.GONE);
            amountLabel.setText(getText(R.string.amount_amount_paid));
            refundRow.setVisibility(View.GONE);

            // Hides the tax and discount controls and widens the amount entity row; the
            // info-amount row is made invisible rather than gone, so it still keeps its space.
            taxDiscountRow.setVisibility(View.GONE);amountEntityParams.weight = 20;
            infoAmountRow.setVisibility(View.INVISIBLE);

            advanceRow.setVisibility(View.VISIBLE);
            advanceCheck.setChecked(false);
            advanceCheck.setEnabled(true);
            // A scheduled payment hides the advance option. When a due date came with the intent,
            // the due date is shown and delete is hidden.
            if (scheduled){
                if (dueDate != null){
                    dueDateRow.setVisibility(View.VISIBLE);
                    dueDateField.setText(dueDate);
                    deleteButton.setVisibility(View.GONE);
                }
                advanceRow.setVisibility(View.GONE);
            }
            // A refundable payment shows the top note and hides the no-paid, info-amount and
            // advance rows.
            if (refund){
                noPaidRow.setVisibility(View.GONE);
                infoAmountRow.setVisibility(View.GONE);
                noteTopRow.setVisibility(View.VISIBLE);
                advanceRow.setVisibility(View.GONE);
            }
            // An advance on a non-scheduled contract can be unticked. On a scheduled contract the
            // checkbox, amount and date are all locked, delete is hidden, and the note explains
            // that primary fields cannot be changed.
            if (advance && !scheduled){
                noPaidRow.setVisibility(View.GONE);
                infoAmountRow.setVisibility(View.GONE);
                noteTopRow.setVisibility(View.GONE);
                advanceRow.setVisibility(View.VISIBLE);
                advanceCheck.setChecked(true);
                advanceCheck.setEnabled(true);
            } else if (advance && scheduled){
                noPaidRow.setVisibility(View.GONE);
                advanceRow.setVisibility(View.VISIBLE);
                advanceCheck.setChecked(true);
                advanceCheck.setEnabled(false);
                infoAmountRow.setVisibility(View.GONE);
                amountField.setEnabled(false);
                ((Button) findViewById(R.id.btn_EditAmount_delete)).setVisibility(View.GONE);
                dateField.setEnabled(false);
                noteTopView.setText(getText(R.string.Primary_fields_will_not_be_able_to_be_modified));
                noteTopRow.setVisibility(View.VISIBLE);
            }




        }else if (descText.matches(getText(R.string.Nothing_paid).toString())){
            setTitle(R.string.editDesc);
            noPaidCheck.setChecked(true);



            amountRow.setVisibility(View.GONE);



            amountField.setText(descText);
            typeView.setText(R.string.editDesc);
            typeView.setBackgroundColor(getColor(R.color.colorPrimary));
            typeView.setTextColor(getColor(R.color.white));
            refundRow.setVisibility(View.GONE);
            amountLabel.setText(getText(R.string.amount_amount_paid));
            amountField.setText("0");

            taxDiscountRow.setVisibility(View.GONE);amountEntityParams.weight = 20;
            infoAmountRow.setVisibility(View.INVISIBLE);

            advanceRow.setVisibility(View.GONE);advanceCheck.setChecked(false);
            amountRow.setVisibility(View.VISIBLE);
            amountField.setEnabled(false);
            // Clears the error left by the amount watcher being absent here; setting "0" leaves
            // the field non-empty, so no error should remain shown.
            amountField.setError(null);




        }
        else    {
            setTitle(R.string.editPlus);
            amountField.setText(amountPlusOriginal.equals("0") ? plusText : amountPlusOriginal);

            typeView.setText(R.string.editPlus);
            typeView.setBackgroundColor(getColor(R.color.colorAccent));
            typeView.setTextColor(getColor(R.color.white));

            costRow.setVisibility(View.VISIBLE);
            amountCostField.setText(costAmount);
            amountLabel.setText(getText(R.string.the_amount));

            // A stored rate of "0" is shown as an empty field, so only real rates appear in the
            // inputs.
            taxField.setText(taxRate.equals("0") ? "" : taxRate);
            discountField.setText(discountRate.equals("0") ? "" : discountRate);
            noPaidRow.setVisibility(View.GONE);

            refundRow.setVisibility(View.VISIBLE);

            // Computed results are shown in parentheses; later reads pass them through
            // BaseActivity.stripFormatting before they are parsed, compared or stored.
            taxAmountView.setText("("+taxAmountText+")");
            discountAmountView.setText("("+discountAmountText+")");
            afterOpView.setText("("+plusText+")");

            // Gives the amount and info inputs 8 of 14 weight units each so they share their rows
            // with the result views.
            amountRow.setWeightSum(14);

            amountParams.weight = 8;

            infoRow.setWeightSum(14);

            infoParams.weight = 8;
            // scheduled contracts keep their primary fields locked
            if (scheduled){

                dateField.setEnabled(false);
                amountField.setEnabled(false);
                discountField.setEnabled(false);
                taxField.setEnabled(false);


                refundRow.setVisibility(View.GONE);

                noteTopRow.setVisibility(View.VISIBLE);noteTopView.setText(getText(R.string.Primary_fields_will_not_be_able_to_be_modified));
                deleteButton.setVisibility(View.GONE);
                dueDateRow.setVisibility(View.GONE);

            }
            // A non-scheduled contract whose maturity day is "-1" (labelled cash in
            // loadContractInfo) hides the refund option, the top note, delete and the due date.
            if (!scheduled&&maturityDay.equals("-1")) {
                refundRow.setVisibility(View.GONE);
                noteTopRow.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                dueDateRow.setVisibility(View.GONE);
            }
        }
        // Ticking the box on a scheduled contract prefills the installment from loadContractInfo
        // and shows the note. On other contracts the typed amount goes into savedAmount and the
        // field is set to "0". Either way the advance option is hidden and the amount is locked.
        noPaidCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (noPaidCheck.isChecked()){
                     if (scheduled){
                         noPaidNoteView.setVisibility(View.VISIBLE);
                         amountField.setText(installment);


                     }else {
                         amountRow.setVisibility(View.GONE);savedAmount=amountField.getText().toString();
                         amountField.setText("0");

                     }
                     advanceRow.setVisibility(View.GONE);

                    amountField.setEnabled(false);

                }else {

                    if (scheduled){advanceRow.setVisibility(View.GONE);
                        noPaidNoteView.setVisibility(View.INVISIBLE);}else {
                        noPaidNoteView.setVisibility(View.INVISIBLE);
                        noteTopView.setVisibility(View.GONE);
                    amountField.setText("");


                    advanceRow.setVisibility(View.VISIBLE);
                     }
                    amountField.setEnabled(true);
                }   amountRow.setVisibility(View.VISIBLE);
                advanceCheck.setChecked(false);amountField.setError(null);

            }
        });
        // Advance and no-paid exclude each other: ticking advance hides the no-paid row, and
        // unticking brings back the amount and no-paid rows. Both paths untick no-paid and clear
        // the amount.
        advanceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (advanceCheck.isChecked()){

                    noPaidRow.setVisibility(View.GONE);amountField.setError(null);

                }else {
                    amountRow.setVisibility(View.VISIBLE);noPaidNoteView.setVisibility(View.INVISIBLE);
                    noPaidRow.setVisibility(View.VISIBLE);noteTopView.setVisibility(View.GONE);


                }  noPaidCheck.setChecked(false);
                amountField.setText("");



                // The amount watcher flags an empty field as an error in onTextChanged, so the
                // error is removed after the field is cleared above.
                amountField.setError(null);

            }
        });
        // Ticking refund restores the original increase amount with the same base-or-plusText
        // fallback as onCreate, fills an empty cost from the stored value and locks both fields,
        // so the saved refund uses the stored amount.
        refundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (refundCheck.isChecked()){

                    amountField.setText(amountPlusOriginal.equals("0") ? plusText : amountPlusOriginal);

                    if (amountCostField.getText().toString().isEmpty()){
                        amountCostField.setText(costAmount);
                    }


                    amountField.setEnabled(false);
                    amountCostField.setEnabled(false);

                }else {
                    amountField.setEnabled(true);
                    amountCostField.setEnabled(true);

                }

            }
        });
        // Shared by both pickers and started at the current moment, not at the date in the field;
        // each listener sets its own part and rewrites the field from the whole calendar.
        calendar = Calendar.getInstance();

        // Initialize listeners
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateDateField();
            }
        };

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }
        };

        // date field click listener
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialogs open on one click. The date dialog is shown last so it sits above
                // the time dialog, and picking a date and then a time leaves both parts in the
                // calendar.
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditAmount.this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditAmount.this, timeSetListener,
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
                datePickerDialog.show();
            }
        });


        // Must run before any report or picker use, because it fills contracts, creditors and
        // installment.
        loadContractInfo();

        // Snapshots of the stripped result views as loaded. onClick refreshes them, and createPdf
        // formats these fields.
        debtText=BaseActivity.stripFormatting(afterOpView.getText().toString());
        taxText=BaseActivity.stripFormatting(taxAmountView.getText().toString());
        discountText=BaseActivity.stripFormatting(discountAmountView.getText().toString());


        setupTextWatchers();
        BaseActivity.limitInputLength( this, new EditText[]{amountField,amountCostField});
        // customers is loaded here, after the contract lookup. createPdf indexes it at 0 without a
        // check.
        customers=dbHelper.getAllCreditors();
        afterOpText = BaseActivity.stripFormatting(afterOpView.getText().toString());

    }

    /**
     * Uses Locale.US so the digits stay ASCII and the text contains "-", which the edit validation
     * in onClick checks for.
     */
    private void updateDateField() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateField.setText(format.format(calendar.getTime()));
    }


    /**
     * A scheduled contract only gets an information dialog. Otherwise the picker gets the info,
     * cost and amount fields together with a customer and contract line built from the first
     * contract.
     */
    public void getDialogListOfProducts(View v){
        if (scheduled) {
            AlertDialog.Builder custom = new AlertDialog.Builder(this);
            custom.setMessage(new CustomTypefaceSpan(EditAmount.this).applySpan(getText(R.string.This_feature_is_not_allowed_when_the_contract_is_scheduled)));
            custom.setPositiveButton(getText(R.string.Okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            custom.show();
        } else {String pickerMessage =
                getText(R.string.This_client_will_be_added_to_the_customer) +
                        " (" +
                        customerName + ") " +
                        "\n- "+
                        getText(R.string.Contract) +
                        " (" +
                        contracts.get(0).getName()+")";
            ProductPicker productPicker=new ProductPicker(this,this, infoField,amountCostField,amountField,pickerMessage);
          productPicker.show();


        }


    }
    /**
     * Shared click handler: it snapshots every input into fields first, because editIncome and its
     * dialog callbacks read those fields rather than the views.
     */
    public void onClick(View v){
        baseAmount=BaseActivity.stripFormatting(amountField.getText().toString());
        costText=BaseActivity.stripFormatting(amountCostField.getText().toString());
        newCreateDate=dateField.getText().toString();
        infoText=infoField.getText().toString();
        // Overwrites any amount kept by the no-paid checkbox; this literal is what the
        // non-scheduled no-paid update stores.
        savedAmount="Nothing paid";
        taxRateText=taxField.getText().toString().trim();
        discountRateText=discountField.getText().toString().trim();
        discountText=BaseActivity.stripFormatting(discountAmountView.getText().toString());
        taxText=BaseActivity.stripFormatting(taxAmountView.getText().toString());
        debtText = BaseActivity.stripFormatting(afterOpView.getText().toString());




        if (v.getId()==R.id.btn_EditAmount_edit){

            // Validation applies only when "nothing paid" is not ticked. The order is empty
            // amount, then a non-positive amount (Double.parseDouble rejects non-numeric text),
            // then an empty date, then a date without "-".
            if (!noPaidCheck.isChecked()){


            if (baseAmount.matches("")){amountField.setError(getText(R.string.fieldEmpty));amountField.requestFocus();}
            else if ((Double.parseDouble(baseAmount)<=0) && !noPaidCheck.isChecked()){amountField.setError(getText(R.string.notzero));amountField.requestFocus();}
            else if(dateField.getText().toString().matches("")){dateField.setError(getText(R.string.fieldEmpty));dateField.requestFocus();}


            else if (dateField.getText().toString().contains("-")){


                try{

                    // An empty plusText means the row is a payment, so the paid column
                    // "amountDesc" is updated. For an increase, a ticked refund turns it into a
                    // payment stored in amountDesc; otherwise amountPlus is updated.
                    if (plusText.matches("")) {


                        editIncome("amountDesc");
                    } else if (descText.matches("") ||descText.matches("Nothing paid")){
                        if (refundCheck.isChecked()){
                            editIncome("amountDesc");
                        }else {
                            editIncome("amountPlus");
                        }

                    }

                }catch (Exception ex){//Will Catch any Exception that might happen 
                    Toast.makeText(EditAmount.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }



            }else {dateField.setError("هذا ليس تاريخ صحيح!");dateField.requestFocus();}

        }else {
                try{

                    editIncome("amountDesc");
                }catch (Exception ex){
                }

                           }
        } else if (v.getId()==R.id.btn_EditCustom_addAmount){

        } else  if (v.getId()==R.id.btn_EditAmount_instrument){

            // the report is only created when the shown data is unchanged
            boolean isAll = false;
            // The report reflects the saved row, so each mode compares what it shows with the
            // values loaded from the intent. Example: a payment loaded as "150" but now showing
            // "160" produces no PDF, and the modified-data toast appears instead.
            if (plusText.matches("") && !descText.matches(getText(R.string.Nothing_paid).toString())) {
                if (descText.contentEquals(amountField.getText().toString()) && createDateText.contentEquals(dateField.getText().toString()) &&
                        infoOriginal.contentEquals(infoField.getText().toString())
                ) {
                    isAll = true;
                    try {
                        createPdf(FileUtils.getFilesDirPath(this) + "report.pdf");
                    } catch (Exception e) {
                        Log.d("createPdf_EditAmount", e.getMessage());
                    }
                }
            } else if (descText.matches(getText(R.string.Nothing_paid).toString())) {
                if (noPaidCheck.isChecked() && createDateText.contentEquals(dateField.getText().toString()) &&
                        infoOriginal.contentEquals(infoField.getText().toString())
                ) {
                    isAll = true;
                    try {
                        createPdf(FileUtils.getFilesDirPath(this) + "report.pdf");
                    } catch (Exception e) {
                        Log.d("createPdf_EditAmount", e.getMessage());
                    }
                }
            } else if (plusText.matches("") && !descText.matches(getText(R.string.Nothing_paid).toString()) && advance) {
                if (advanceCheck.isChecked() && createDateText.contentEquals(dateField.getText().toString()) &&
                        infoOriginal.contentEquals(infoField.getText().toString())
                ) {
                    isAll = true;
                    try {
                        createPdf(FileUtils.getFilesDirPath(this) + "report.pdf");
                    } catch (Exception e) {
                        Log.d("createPdf_EditAmount", e.getMessage());
                    }
                }

            }else {
                // For an increase, the after-operation amount, date, info and cost must all match
                // what was loaded, and refund must be unticked.
                String afterOpAmount = BaseActivity.stripFormatting(afterOpView.getText().toString());
                if (afterOpText.contentEquals(afterOpAmount) && createDateText.contentEquals(dateField.getText().toString()) &&
                        infoOriginal.contentEquals(infoField.getText().toString()) && costAmount.contentEquals(amountCostField.getText().toString()) &&
                        !refundCheck.isChecked()) {
                    isAll = true;
                    try {
                        createPdf(FileUtils.getFilesDirPath(this) + "report.pdf");
                    } catch (Exception e) {
                        Log.d("createPdf_EditAmount", e.getMessage());
                    }
                }

            }

            if (!isAll) {
                Toast.makeText(this,R.string.You_have_modified_the_data, Toast.LENGTH_SHORT).show();
            }

        }else if (v.getId()==R.id.btn_EditAmount_delete){

            // Deletion goes through a yes/no dialog; only "yes" reaches deleteIncome.
            AlertDialog.Builder custom=new AlertDialog.Builder(this);
            custom.setMessage(new CustomTypefaceSpan(EditAmount.this).applySpan(getText(R.string.AreDelete)));
            custom.setCancelable(true);
            custom.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteIncome();

                }
            });
            custom.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertD = custom.create();
            alertD.show();



        }
    }
    /**
     * Every change to the amount, tax or discount recomputes the three result views through
     * BaseActivity.updateTotals from the current trimmed text. The amount watcher also reformats
     * its own field as the user types.
     */
    private void setupTextWatchers() {amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An emptied amount resets the tax, discount and after-operation views to "(0)",
                // so no stale totals remain.
                if (amountField.getText().toString().equals("")) {
                    taxAmountView.setText("(0)");
                    discountAmountView.setText("(0)");
                    afterOpView.setText("(0)");
                } else if (amountField.getText().toString().isEmpty()) {
                    taxAmountView.setText("(0)");
                    discountAmountView.setText("(0)");
                    afterOpView.setText("(0)");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String baseAmount = amountField.getText().toString().trim();
                String tax = taxField.getText().toString().trim();
                String discount = discountField.getText().toString().trim();
                amountField.setError(null);

                if (baseAmount.contentEquals("")) {
                    amountField.setError(getText(R.string.Please_enter_the_amount));
                    amountField.requestFocus();
                } else if (plusText.matches("") || descText.matches(getText(R.string.Nothing_paid).toString())) {
                    // Do nothing
                } else {
                    BaseActivity.updateTotals(baseAmount, tax, discount, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String baseAmount = amountField.getText().toString().trim();
                String tax = taxField.getText().toString().trim();
                String discount = discountField.getText().toString().trim();
                amountField.setError(null);
                if (baseAmount.contentEquals("")) {
                    amountField.setError(getText(R.string.notzero));
                    amountField.requestFocus();
                } else {
                    // The watcher itself is passed along with the field to the formatting helper,
                    // which runs from inside this callback.
                    formatAmountWhileTyping(amountField,this);
                    BaseActivity.updateTotals(baseAmount, tax, discount, discountAmountView, taxAmountView, afterOpView);
                    Log.d("yuyuyu55",debtText);
                }
            }
        });
        taxField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String baseAmount = amountField.getText().toString().trim();
                String tax = taxField.getText().toString().trim();
                String discount = discountField.getText().toString().trim();
                amountField.setError(null);
                if (baseAmount.contentEquals("")) {
                    amountField.setError(getText(R.string.notzero));
                    amountField.requestFocus();
                } else {
                    BaseActivity.updateTotals(baseAmount, tax, discount, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        discountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String baseAmount = amountField.getText().toString().trim();
                String tax = taxField.getText().toString().trim();
                String discount = discountField.getText().toString().trim();
                amountField.setError(null);
                if (baseAmount.contentEquals("")) {
                    amountField.setError(getText(R.string.notzero));
                    amountField.requestFocus();
                } else {
                    BaseActivity.updateTotals(baseAmount, tax, discount, discountAmountView, taxAmountView, afterOpView);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // The cost field is only reformatted, since it does not feed the totals.
        amountCostField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatAmountWhileTyping(amountCostField,this);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        }





    /**
     * Builds the receipt PDF at dest with iText and then opens PdfViewer. It needs a non-empty
     * customers list, a non-empty contracts list, and creditors whenever the creditor-as-main
     * setting is off, because element 0 of each is read without a check.
     */
    public void createPdf(String dest) throws IOException, DocumentException {

        TextRenderer textRenderer = new TextRenderer(this);
        // The first creditor's getAge value; it is handed to createTitledText with the remaining
        // amount further down.
        String cusPhone = customers.get(0).getAge();

        // get strings from prefs
        BaseActivity.getStringPref(this, "tx_customize_date_report", getText(R.string.Date_report).toString());
        String tx_customize_name_creditor = BaseActivity.getStringPref(this, "tx_customize_name_creditor", getText(R.string.creditor).toString());
        String tx_customize_phone_creditor = BaseActivity.getStringPref(this, "tx_customize_phone_creditor", getText(R.string.PhoneCustom).toString());
        BaseActivity.getStringPref(this, "tx_customize_details_report", getText(R.string.Details_report).toString());
        String tx_customize_customer_name = BaseActivity.getStringPref(this, "tx_customize_customer_name", getText(R.string.customer_name).toString());
        String tx_customize_contract_name = BaseActivity.getStringPref(this, "tx_customize_contract_name", getText(R.string.Contract_Name).toString());
        BaseActivity.getStringPref(this, "tx_customize_amount_of_debt", getText(R.string.Amount_of_debt).toString());
        BaseActivity.getStringPref(this, "tx_customize_amount_amount_paid", getText(R.string.amount_amount_paid).toString());
        String tx_customize_remaining_amount = BaseActivity.getStringPref(this, "tx_customize_remaining_amount", getText(R.string.remaining_amount).toString());
        String tx_customize_number_operate = BaseActivity.getStringPref(this, "tx_customize_number_operate", getText(R.string.numberOperate).toString());
        String tx_customize_the_date_operate = BaseActivity.getStringPref(this, "tx_customize_the_date_operate", getText(R.string.theDate).toString());
        String tx_customize_the_increase_operate = BaseActivity.getStringPref(this, "tx_customize_the_increase_operate", getText(R.string.Increase).toString());
        String tx_customize_the_discount_operate = BaseActivity.getStringPref(this, "tx_customize_the_discount_operate", getText(R.string.Discount).toString());
        String tx_customize_the_description_operate = BaseActivity.getStringPref(this, "tx_customize_the_description_operate", getText(R.string.description).toString());
        String tx_customize_date_bond = BaseActivity.getStringPref(this, "tx_customize_date_bond", getText(R.string.Date_bond).toString());
        String tx_customize_details_bond = BaseActivity.getStringPref(this, "tx_customize_details_bond", getText(R.string.Details_bond).toString());

        // get amount
        String resultFormatted = BaseActivity.formatAmount(BaseActivity.amountMode, amountField.getText().toString());
        String taxText = BaseActivity.formatAmount(BaseActivity.amountMode, this.taxText);
        String resultDiscount = BaseActivity.formatAmount(BaseActivity.amountMode, discountText);

        // shapes the title text for the pdf
        com.itextpdf.text.pdf.languages.ArabicLigaturizer textShaper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();


        // check
        File oldReport = new File(dest);
        // Any earlier report at the same path is removed before a new FileOutputStream is opened
        // on it.
        if (oldReport.exists()) {
            oldReport.delete();
        }


        String formattedDate = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());

        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            // A4 page with a white background and margins of 25, 25, 50 and 50 points.
            // EditCustomer.PageNumberEvent is registered as the writer's page event before the
            // document opens.
            Document document = new Document(pageSize, 25, 25, 50, 50);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(dest));
            EditCustomer.PageNumberEvent event = new EditCustomer.PageNumberEvent();
            writer.setPageEvent(event);

            document.open();
            document.addCreationDate();
            // header
            document.addAuthor(customers.get(0).getTitle());
            document.addCreator(customers.get(0).getTitle());
            // The run direction of every table follows the layout direction of the default locale,
            // 3 for right-to-left and 2 otherwise; the width arrays are reversed between the two
            // cases.
            boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

            // contract info table
            PdfPTable tableInfo = new PdfPTable(2);
            tableInfo.setTotalWidth(500);
            tableInfo.setHorizontalAlignment(5);
            if (isRtl) {
                tableInfo.setRunDirection(3);
                tableInfo.setWidths(new int[]{400, 200});
            } else {
                tableInfo.setRunDirection(2);
                tableInfo.setWidths(new int[]{200, 400});
            }
            tableInfo.setWidthPercentage(100);

            // add infos Related to the contract report to the table
            tableInfo.addCell(
                    createRightText(
                            tx_customize_date_bond,
                            TextRenderer.fontSizeSmall,
                            0,
                            colorAccent
                    )
            );
            tableInfo.addCell(
                    createRightText(
                            formattedDate,
                            TextRenderer.fontSizeSmall,
                            0,
                            BaseColor.BLACK
                    )
            );

            String creditorName;
            String phone;
            // The creditor block appears only when creditors and contracts are shown. Its name and
            // phone come from the first entry of customers or of creditors, depending on the
            // creditor-as-main setting.
            boolean isCreditor = SettingsPrefs.isShowCreditorAndContracts(this);
            boolean KEY_PREF_CUSTOMER_AS_CREDITOR = SettingsPrefs.isShowCreditorMain(this);
            if (KEY_PREF_CUSTOMER_AS_CREDITOR) {
                creditorName = customers.get(0).getTitle();
                phone = customers.get(0).getJob();
            } else {
                creditorName = creditors.get(0).getTitle();
                phone = creditors.get(0).getJob();
            }

            if (isCreditor) {
                tableInfo.addCell(
                        createRightText(
                                tx_customize_name_creditor,
                                TextRenderer.fontSizeSmall,
                                0,
                                colorAccent
                        )
                );
                tableInfo.addCell(
                        createRightText(
                                creditorName,
                                TextRenderer.fontSizeSmall,
                                0,
                                BaseColor.BLACK
                        )
                );

                // A missing phone leaves out both the label and the value cell, so the two-column
                // info table keeps whole rows.
                if (phone != null) {
                    phone = phone.replace(" ", "");
                    tableInfo.addCell(
                            createRightText(
                                    tx_customize_phone_creditor,
                                    TextRenderer.fontSizeSmall,
                                    0,
                                    colorAccent
                            )
                    );
                    tableInfo.addCell(
                            createRightText(
                                    phone,
                                    TextRenderer.fontSizeSmall,
                                    0,
                                    BaseColor.BLACK
                            )
                    );

                }
            }

            // table main
            PdfPTable headerTable = new PdfPTable(3); // Columns: info, logo, header text
            headerTable.setTotalWidth(500);
            headerTable.setHorizontalAlignment(5);
            headerTable.setWidths(new int[]{255, 90, 255});
            if (isRtl) {
                headerTable.setRunDirection(3);
            } else {
                headerTable.setRunDirection(2);
            }
            headerTable.setWidthPercentage(100);
            // add too table main
            PdfPCell infoCell = new PdfPCell();
            infoCell.setBorder(0);
            infoCell.addElement(tableInfo);
            headerTable.addCell(infoCell);
            boolean showLogo = SettingsPrefs.isShowLogo(this);


            // Every branch adds exactly one cell to the middle column, including the two fallbacks
            // used when the logo file is missing or fails to load.
            if (showLogo) {

                File df = new File(FileUtils.getInternalFile(this, "logo_report.jpg").getPath());
                if (df.exists()) {
                    try {
                        // resize
                        Image imgLogo = Image.getInstance(df.getPath());
                        imgLogo.scaleAbsoluteHeight(70); // Set desired width
                        imgLogo.scaleAbsoluteWidth(70); // Set desired height
                        imgLogo.setAlignment(1);
                        // add img
                        PdfPCell cellRightImage = new PdfPCell();
                        cellRightImage.setBorder(0);
                        Paragraph paragraph = new Paragraph();
                        paragraph.add(new Chunk(imgLogo, 0, 0, true));
                        cellRightImage.addElement(paragraph);
                        headerTable.addCell(cellRightImage);
                    } catch (Exception e) {
                        Toast.makeText(this, "image1_error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        PdfPCell cellRightImage = new PdfPCell();
                        cellRightImage.setBorder(0);
                        headerTable.addCell(cellRightImage);
                    }

                } else {
                    PdfPCell cellRightImage = new PdfPCell();
                    cellRightImage.setBorder(0);
                    cellRightImage.addElement(new Paragraph(" "));
                    headerTable.addCell(cellRightImage);
                }
            } else {
                // space
                PdfPCell cellRightImage = new PdfPCell();
                cellRightImage.setBorder(0);
                cellRightImage.addElement(new Paragraph(" "));
                headerTable.addCell(cellRightImage);

            }

            // header text from the settings
            PdfPCell titleExtraCell = null;
            // When the header text cannot be built, titleExtraCell stays null and is passed to
            // addCell as is.
            try {
                String titleExtra = SettingsPrefs.getTitleExtra(this);
                titleExtraCell = createRightText(
                        titleExtra, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK);
            } catch (Exception e) {
                new Phrase("");
            }
            headerTable.addCell(titleExtraCell);
            headerTable.setSpacingAfter(2);
            document.add(headerTable);

            // separator line between the sections
            com.itextpdf.text.pdf.draw.LineSeparator lineSeparator = new com.itextpdf.text.pdf.draw.LineSeparator();
            // Black line with alpha 68, so it draws as a light grey rule between the sections.
            lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));
            // title of the bond
            Chunk titleChunk = new Chunk(reshapeArabicText(textShaper, tx_customize_details_bond), selectFont(tx_customize_details_bond, TextRenderer.fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph titleParagraph = new Paragraph(titleChunk);
            titleParagraph.setAlignment(1);
            document.add(titleParagraph);

            // extract infos Related to the contract report
            String contract_name = contracts.get(0).getName();

            // customer and contract table
            PdfPTable table = new PdfPTable(2);
            table.setTotalWidth(500);
            table.setHorizontalAlignment(5);
            if (isRtl) {
                table.setRunDirection(3);
                table.setWidths(new int[]{250, 350});
            } else {
                table.setRunDirection(2);
                table.setWidths(new int[]{350, 250});
            }
            table.setWidthPercentage(100);
            // bottom space
            table.setSpacingBefore(10f);

            // Two label cells followed by two value cells give one header row and one value row in
            // the two-column table.
            table.addCell(
                    createPaddedText(
                            tx_customize_customer_name,
                            TextRenderer.fontSizeLarge,
                            1,
                            colorAccent
                    )
            );
            table.addCell(
                    createPaddedText(
                            tx_customize_contract_name,
                            TextRenderer.fontSizeLarge,
                            1,
                            colorAccent
                    )
            );
            table.addCell(
                    createPaddedText(
                            customerName,
                            TextRenderer.fontSizeMedium,
                            0,
                            BaseColor.BLACK
                    )
            );
            table.addCell(
                    createPaddedText(
                            contract_name,
                            TextRenderer.fontSizeMedium,
                            0,
                            BaseColor.BLACK
                    )
            );

            document.add(table);
            // make space
            document.add(new Paragraph(""));
            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph(""));

            PdfPTable remainingTable = new PdfPTable(1);
            remainingTable.setTotalWidth(350);
            remainingTable.setHorizontalAlignment(5);
            if (isRtl) {
                remainingTable.setRunDirection(3);
            } else {
                remainingTable.setRunDirection(2);
            }
            remainingTable.setWidthPercentage(100);
            // bottom space
            remainingTable.setSpacingBefore(10f);
            // remaining amount
            remainingTable.addCell(createPaddedText(
                    tx_customize_remaining_amount, TextRenderer.fontSizeLarge, 1, colorAccent));
            // The remaining amount is stripped and reformatted in the current amount mode and
            // drawn in red.
            remainingTable.addCell(createTitledText(
                    BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(remainingAmount)),
                    TextRenderer.fontSizeMedium, 0, BaseColor.RED, cusPhone));
            document.add(remainingTable);
            // make space
            document.add(new Paragraph(""));
            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph(""));
            document.add(new Paragraph("\n"));

            // amounts Contents
            PdfPTable operationTable;
            boolean showOperationNumber = SettingsPrefs.isShowNumberOperate(this);

            // Four columns when operation numbers are shown, three otherwise. The header adds one
            // of the increase and discount columns, so the cell count fits only when exactly one
            // of descText and plusText is empty.
            if (showOperationNumber) {
                operationTable = new PdfPTable(4); // Number of columns

                operationTable.setTotalWidth(1005);
                operationTable.setHorizontalAlignment(5);
                if (isRtl) {
                    operationTable.setRunDirection(3);
                    operationTable.setWidths(new int[]{315, 200, 170, 130});
                } else {
                    operationTable.setRunDirection(2);
                    operationTable.setWidths(new int[]{130, 170, 200, 315});
                }
            } else {
                operationTable = new PdfPTable(3); // Number of columns

                operationTable.setTotalWidth(1005);
                operationTable.setHorizontalAlignment(5);
                if (isRtl) {
                    operationTable.setRunDirection(3);
                    operationTable.setWidths(new int[]{380, 210, 205});
                } else {
                    operationTable.setRunDirection(2);
                    operationTable.setWidths(new int[]{205, 210, 380});
                }

            }


            operationTable.setWidthPercentage(100);

            if (showOperationNumber) {
                operationTable.addCell(createRightText(
                        tx_customize_number_operate, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            }
            operationTable.addCell(createRightText(
                    tx_customize_the_date_operate, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            // The increase column appears only for increase rows, where descText is empty; the
            // discount column appears only for payment rows, where plusText is empty.
            if (descText.matches("") && !descText.matches(getText(R.string.Nothing_paid).toString())) {
                operationTable.addCell(createRightText(
                        tx_customize_the_increase_operate, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            }
            if (plusText.matches("")) {
                operationTable.addCell(createRightText(
                        tx_customize_the_discount_operate, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            }
            operationTable.addCell(createRightText(
                    tx_customize_the_description_operate, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            // ended header
            operationTable.setHeaderRows(1);

            // Any exception while filling the data row is rethrown as a DocumentException, so no
            // header-only report is produced.
            try {
                String debtAmount;
                String paidText = null;

                // For a payment the paid cell shows either the "Nothing paid" text or the
                // formatted amount, and the debt cell stays empty. For an increase the debt is the
                // stripped after-operation amount.
                if (plusText.matches("")) {
                    if (noPaidCheck.isChecked()){
                        paidText = getText(R.string.Nothing_paid).toString();

                    }else if (!noPaidCheck.isChecked()){
                        paidText = BaseActivity.formatAmount(BaseActivity.amountMode,amountField.getText().toString());

                    }
                    debtAmount = "";

                } else {
                    debtAmount = debtText;
                    paidText = "";
                }

                if (showOperationNumber){
                    operationTable.addCell(createLabelText(String.valueOf(incomeId), TextRenderer.fontSizeMedium, 0, BaseColor.BLACK));
                }

                operationTable.addCell(createLabelText(dateField.getText().toString(), TextRenderer.fontSizeMedium, 0, BaseColor.BLACK));

                // The data cells repeat the header conditions in the same order, so each value
                // falls under its own column.
                if (descText.matches("") && !descText.matches(getText(R.string.Nothing_paid).toString())) {
                    operationTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode,debtAmount), TextRenderer.fontSizeMedium, 0, colorAccent));
                }
                if (plusText.matches("")) {
                    PdfPCell paidCell;
                    // The check runs on the text printed, so the no-paid text goes in as it is.
                    if (BaseActivity.isNumeric(BaseActivity.stripFormatting(paidText))) {
                        if (refund) {
                            String refundAmount = getText(R.string.Refundable).toString();
                            paidCell = createTitleRow(BaseActivity.formatAmount(BaseActivity.amountMode,paidText), refundAmount,
                                    TextRenderer.fontSizeMedium, 0, colorPrimary, colorRed);
                        } else if (advance) {
                            String advanceAmount = getText(R.string.advanceNote).toString();
                            paidCell = createTitleRow(BaseActivity.formatAmount(BaseActivity.amountMode,paidText), advanceAmount,
                                    TextRenderer.fontSizeMedium, 0, colorPrimary, colorGreen);
                        } else {
                            paidCell = createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode,paidText),
                                    TextRenderer.fontSizeMedium, 0, colorPrimary);
                        }
                    } else {
                        paidCell = createLabelText(
                                paidText, TextRenderer.fontSizeMedium, 0, colorPrimary);
                    }

                    operationTable.addCell(paidCell);
                }
                String details = infoField.getText().toString().isEmpty() ?
                        getText(R.string.No_details).toString() : infoField.getText().toString();

                // With the setting on and a non-zero tax or discount, the description cell becomes
                // a nested table: a grey bordered breakdown of base, discount and tax, then the
                // details. Otherwise it is the details text alone.
                if (SettingsPrefs.isShowTaxAndDiscount(this)) {
                    if (!taxText.equals("0") || !resultDiscount.equals("0")) {
                        PdfPTable tableTax = new PdfPTable(1);
                        tableTax.setTotalWidth(500);
                        tableTax.setWidths(new int[]{800});
                        tableTax.setHorizontalAlignment(5);
                        if (isRtl){
                            operationTable.setRunDirection(3);
                            tableTax.setRunDirection(3);
                        }else{
                            operationTable.setRunDirection(2);
                            tableTax.setRunDirection(2);
                        }

                        operationTable.setWidthPercentage(100);

                        // Two equal columns holding label and value pairs for the basic amount,
                        // discount and tax.
                        PdfPTable amountsTable = new PdfPTable(2);
                        amountsTable.setTotalWidth(600);
                        amountsTable.setHorizontalAlignment(5);
                        amountsTable.setWidths(new int[]{300, 300});
                        if (isRtl){
                            amountsTable.setRunDirection(3);
                        }else{
                            amountsTable.setRunDirection(2);
                        }
                        amountsTable.setWidthPercentage(100);
                        // add taxes to the table (if available)
                        amountsTable.addCell(createPaddedText(
                                getText(R.string.The_basic_amount).toString(), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
                        amountsTable.addCell(createCenteredText(resultFormatted, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

                        amountsTable.addCell(createPaddedText(
                                getText(R.string.Amount_of_discount).toString(), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
                        amountsTable.addCell(createCenteredText(resultDiscount, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

                        amountsTable.addCell(createPaddedText(
                                getText(R.string.Amount_of_tax).toString(), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
                        amountsTable.addCell(createCenteredText(taxText, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));


                        // Add a cell to the tableTax that contains a border around itself
                        PdfPCell borderCell = new PdfPCell();
                        borderCell.setBorder(2);

                        borderCell.setVerticalAlignment(1);
                        borderCell.setHorizontalAlignment(1);
                        borderCell.addElement(amountsTable);
                        borderCell.setBackgroundColor(TextRenderer.colorGrey);
                        tableTax.addCell(borderCell);

                        tableTax.addCell(textRenderer.createAlignedText(details,
                                TextRenderer.fontSizeMedium, 0, BaseColor.BLACK,
                                1));
                        operationTable.addCell(tableTax);

                    } else {
                        operationTable.addCell(createLabelText(details, TextRenderer.fontSizeMedium, 0, BaseColor.BLACK));
                    }

                } else {
                    operationTable.addCell(createLabelText(details, TextRenderer.fontSizeMedium, 0, BaseColor.BLACK));
                }

            } catch (Exception ex) {
                // Wrapping any failure as a DocumentException sends it to the outer catch, so the
                // document is neither added to nor closed and the viewer is not started.
                throw new DocumentException(ex);
            }
            // add amount Contents to sheet
            document.add(operationTable);
            // close the document
            document.close();
            // The success toast and the viewer start only after document.close() returns. The
            // viewer gets the customer name, phone and report type 3.
            Toast.makeText(this, getText(R.string.Created), Toast.LENGTH_SHORT).show();
            writer.close();
            writer.setCloseStream(true);
            Intent intent = new Intent(this, PdfViewer.class);
            intent.putExtra("customName",customerName);
            intent.putExtra("iPhone",customerPhone);
            intent.putExtra("checkNumberReport",3);
            startActivity(intent);
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, "No application found to open this file.", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * deleteRow returns the affected count, so 0 means no row with this id was removed. On success
     * the activity reports RESULT_OK, stores the contract id and finishes.
     */
    public void deleteIncome(){
        long delete=dbHelper.deleteRow("increment","id",String.valueOf(incomeId));
        if (delete!=0){
            Toast.makeText(EditAmount.this, getText(R.string.successfullyDeleted), Toast.LENGTH_SHORT).show();
            Intent data=new Intent(EditAmount.this,EditCustomer.class);
            setResult(Activity.RESULT_OK,data);
            saveContractId(contractId);

            EditAmount.this.finish();
        }else {
            Toast.makeText(EditAmount.this, getText(R.string.noSuccessfullyDeleted), Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * updateWith names the column that receives the paid amount. It runs the final checks, then
     * shows a confirmation dialog whose "yes" writes the row. Increase rows (empty descText) use
     * the first dialog, payments the second, and success stores the contract id and finishes with
     * RESULT_OK.
     */
    public void editIncome(String updateWith){
        // Empty rate fields are stored as "0", and Float.valueOf below can then parse them.
        if (taxRateText.isEmpty()||taxRateText.equals("")){taxRateText="0";}
        if (discountRateText.isEmpty()||discountRateText.equals("")){discountRateText="0";}

        if (baseAmount.isEmpty()&&!noPaidCheck.isChecked()){
            Toast.makeText(this, getText(R.string.fieldEmpty), Toast.LENGTH_SHORT).show();

        }else if( (Float.valueOf(taxRateText)>0||Float.valueOf(discountRateText)>0)&& (Double.parseDouble(debtText)<=0) ){
            Toast.makeText(this, getText(R.string.The_amount_of_the_debt_cannot_be_zero_or_less_than_zero), Toast.LENGTH_SHORT).show();
        }else {
        if (descText.matches("")){

            AlertDialog.Builder custom = new AlertDialog.Builder(this);
            // A refund gets a single question. Otherwise the message lists base amount, discount,
            // tax and debt, adds a note for cash contracts and ends with the confirmation
            // question.
            if (refundCheck.isChecked()){
                custom.setMessage(new CustomTypefaceSpan(this).applySpan(getText(R.string.Do_you_want_to_modify_this_process_to_recoverable)));
            }else{
                String customMessage ="";
                customMessage += (
                        "- " +
                                getText(R.string.The_basic_amount) +
                                " (" + BaseActivity.formatAmount(BaseActivity.amountMode, baseAmount)
                                + ")" + "\n"+
                            "- " +
                                getText(R.string.Amount_of_discount) +
                                " (" + BaseActivity.formatAmount(BaseActivity.amountMode, discountText)
                                   + ")" +"\n"+
                            "- " +
                                getText(R.string.Amount_of_tax) +
                                " (" + BaseActivity.formatAmount(BaseActivity.amountMode, taxText ) +
                                   ")" + "\n"+
                                "- " +
                                    getText(R.string.Amount_of_debt) +
                                    " (" + BaseActivity.formatAmount(BaseActivity.amountMode, debtText ) +
                                       ")" + "\n"

                ) ;
                if (!scheduled){
                    if (maturityDay.equals("-1")){
                        customMessage += (

                                "\n"+ getText(R.string.when_the_increase_is_modified_auto_change_desc).toString()

                        ) ;
                    }
                }
                customMessage += (
                        "\n"+
                                getText(R.string.Do_you_want_to_modify_the_process_with_this_data))

                ;
                custom.setMessage(new CustomTypefaceSpan(this).applySpan(customMessage));
            }
            custom.setCancelable(true);
            custom.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    long editInc;
                    if (refundCheck.isChecked()){
                        // Converting an increase to a refund stores the base amount in the column
                        // named by updateWith, clears cost, zeroes amountPlus, the original
                        // amount, rates and computed amounts, and sets refund to true.
                        editInc=dbHelper.updateRows("increment",new String[]{"createDate","amountCost", updateWith, "amountPlus","amountPlusOriginal","info","refund","taxRate","discountRate","amountTax","amountDiscount"}, new String[]{newCreateDate,"", baseAmount,"0","0",infoText,String.valueOf(true),"0","0","0","0"}, "id", String.valueOf(incomeId));

                    }else {
                        // A normal increase stores the debt as amountPlus and the typed base as
                        // amountPlusOriginal, together with rates, computed amounts and enabled
                        // true.
                        editInc=dbHelper.updateRows("increment",new String[]{"createDate","amountCost", "amountPlus","amountPlusOriginal","info","taxRate","discountRate","amountTax","amountDiscount","enabled"}, new String[]{newCreateDate,costText,debtText,baseAmount,infoText,taxRateText,discountRateText,taxText,discountText,String.valueOf(true)}, "id", String.valueOf(incomeId));
                        if (!scheduled){
                            if (maturityDay.equals("-1")){
                                // On a cash contract the row's date and amountDesc are also set to
                                // the new debt, through a call given this row's id and the
                                // contract id.
                                dbHelper.updateTwoFields("increment", "createDate", newCreateDate, "amountDesc", debtText, "id", String.valueOf(incomeId), "idContracts", String.valueOf(contractId));

                            }
                        }

                    }
                    // updateRows signals failure with -1, so any other value counts as success.
                    if (editInc!=-1){
                        Toast.makeText(EditAmount.this.getApplicationContext(), getText(R.string.editOk), Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();

                        setResult(Activity.RESULT_OK, data);
                        saveContractId(contractId);
                        EditAmount.this.finish();
                    }else {
                        Toast.makeText(EditAmount.this.getApplicationContext(), getText(R.string.editNo), Toast.LENGTH_SHORT).show();

                    }

                }
            });
            custom.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertD = custom.create();
            alertD.show();

        }else {

        AlertDialog.Builder custom=new AlertDialog.Builder(this);
            // The message depends on which of "nothing paid" and advance is ticked; the listeners
            // keep the two boxes from both being ticked.
            if (noPaidCheck.isChecked() && !advanceCheck.isChecked()){
                custom.setMessage(new CustomTypefaceSpan(this).applySpan(getText(R.string.Are_you_sure_you_want_to_modify_the_payment_process_to)+
                        " ("+ getText(R.string.Nothing_paid)  + ")"+ getText(R.string.qus)));

            }else if (advanceCheck.isChecked() && !noPaidCheck.isChecked()){
                custom.setMessage(new CustomTypefaceSpan(this).applySpan(getText(R.string.Are_you_sure_you_want_to_modify_the_amount_paid_to)+" "+
                        getText(R.string.paid).toString()+" "+getText(R.string.advance).toString() + " (" + BaseActivity.formatAmount(BaseActivity.amountMode, baseAmount) + ")" + getText(R.string.qus) ));

            }else {
                custom.setMessage(new CustomTypefaceSpan(this).applySpan(getText(R.string.Are_you_sure_you_want_to_modify_the_amount_paid_to)+" ("+BaseActivity.formatAmount(BaseActivity.amountMode, baseAmount)+")"+getText(R.string.qus)));

            }


            custom.setCancelable(true);
            custom.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each branch below assigns editInc, so the initial 0 never decides the
                    // outcome.
                    long editInc=0;
                    if (noPaidCheck.isChecked() && !advanceCheck.isChecked()){
                        // Outside scheduled contracts, "nothing paid" stores savedAmount (the
                        // literal set in onClick), zeroes the original amount and sets enabled
                        // true and advance false. On a scheduled contract it stores the contract's
                        // installment text and sets enabled to false.
                        if (!scheduled){

                        editInc=dbHelper.updateRows("increment",new String[]{"createDate","amountCost", updateWith, "amountPlusOriginal", "info","enabled","advance"}, new String[]{newCreateDate,costText,savedAmount,"0",infoText,String.valueOf(true),String.valueOf(false)}, "id", String.valueOf(incomeId));
                        }else {
                        String installAmount=contracts.get(0).getStatus();

                        editInc=dbHelper.updateRows("increment",new String[]{"createDate","amountCost", updateWith, "info","enabled"}, new String[]{newCreateDate,costText,installAmount,infoText,String.valueOf(false)}, "id", String.valueOf(incomeId));
                        }
                    }else  {
                        // An advance stores the typed amount with advance true; a plain payment
                        // stores it with advance false. Both set enabled to true.
                        if (advanceCheck.isChecked() && !noPaidCheck.isChecked()){

                            editInc=dbHelper.updateRows("increment",new String[]{"createDate","amountCost", updateWith, "amountPlusOriginal", "info","enabled","advance"}, new String[]{newCreateDate,costText,baseAmount,"0",infoText,String.valueOf(true),String.valueOf(true)}, "id", String.valueOf(incomeId));

                        }else {
                            editInc=dbHelper.updateRows("increment",new String[]{"createDate","amountCost", updateWith,"info","enabled","advance"}, new String[]{newCreateDate,costText,baseAmount, infoText,String.valueOf(true),String.valueOf(false)}, "id", String.valueOf(incomeId));
                        }
                    }


                    if (editInc!=-1){
                        Toast.makeText(EditAmount.this.getApplicationContext(), getText(R.string.editOk), Toast.LENGTH_SHORT).show();
                        Intent data=new Intent();
                        setResult(Activity.RESULT_OK,data);
                        saveContractId(contractId);
                        EditAmount.this.finish();

                    }else {
                        Toast.makeText(EditAmount.this.getApplicationContext(), getText(R.string.editNo), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            custom.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertD = custom.create();
            alertD.show();

            }

        }

    }

    /**
     * Loads the contract and creditor by their ids, normalizes the installment and writes the
     * summary note under the form. Any failure, such as an empty result, is only logged, and
     * fields set before the failure keep their values.
     */
    public void loadContractInfo() {
        try {
            contracts =dbHelper.getContractsWhere("contracts", "id", String.valueOf(contractId));



            creditors =dbHelper.getCreditorsWhere("creditor", "id", String.valueOf(creditorId));



            // installment of the contract, 0.0 when it is empty or not positive
            installment = contracts.get(0).getStatus();
            // The stored status text is read as the installment. Example: "250" is kept, while ""
            // or "-5" becomes "0.0", so later displays and the no-paid prefill never show a
            // negative installment.
            if (installment.equals("") || Float.parseFloat(BaseActivity.stripFormatting(installment)) <= 0) {
                installment = "0.0";
            }else{
                installment = contracts.get(0).getStatus();
            }

            // The label is open contract for non-scheduled contracts with a maturity day other
            // than "-1", cash for non-scheduled ones with "-1", and scheduled contract otherwise.
            String status = !scheduled && !maturityDay.equals("-1") ? getText(R.string.Open_contract).toString() :
                    !scheduled && maturityDay.equals("-1") ? getText(R.string.cash).toString() :
                            getText(R.string.Scheduled_contract).toString();
            String resultCont;
            // The cash summary leaves out the installment and remaining amount, which the other
            // two contract types include.
            if (!scheduled && maturityDay.equals("-1")) {
                resultCont = "" +
                        getText(R.string.This_client_will_be_added_to_the_customer) +
                        " (" +
                        customerName + ") " +
                        "\n-" +
                        " " +
                        getText(R.string.Contract) +
                        " (" +
                        contracts.get(0).getName() + ")" +
                        " , " +
                        status +
                        "\n- "+
                        getText(R.string.Of_the_investor) +
                        " (" +
                        creditors.get(0).getTitle() + ")"

                ;
            } else {
                resultCont = "" +

                        getText(R.string.This_client_will_be_added_to_the_customer) +
                        " (" +
                        customerName + ") " +
                        "\n-" +
                        " " +
                        getText(R.string.Contract) +
                        " (" +
                        contracts.get(0).getName() + ")" +
                        " , " +
                        status +
                        " , " +
                        getText(R.string.Installment) +
                        " (" +
                        installment + ")" +
                        " , " +
                        getText(R.string.Remaining_amount2) +
                        " (" +
                        remainingAmount + ")" +
                        "\n- "+
                        getText(R.string.Of_the_investor) +
                        " (" +
                        creditors.get(0).getTitle() + ")"

                ;
            }

            noteResultView.setText(resultCont);
            Log.d("resultAdd", contracts.get(0).getStatus());
        } catch (Exception e) {
            Log.d("setNoteResult", e.getMessage());
        }

    }
}
