/*
 * Screen for one customer: the stored customer fields are shown for editing, with a spinner of
 * that customer's contracts above the chosen contract's operations list. Beside the list it shows
 * total debt, amount paid, remaining balance, installment count and late amount. Choosing a
 * contract in the spinner copies its fields into activity fields, loads its increment rows through
 * DatabaseHelper and recomputes every total, so most other actions end by rebuilding the spinner
 * adapter and reselecting the contract id saved in the idContractsEditContracts preference. Adding
 * amounts, archiving, restoring, adding contracts and making the PDF all first require the edit
 * boxes to match the values received in the intent; otherwise the edits are validated, saved and
 * the screen reopened. The PDF statement is built with iText on a worker thread from the same
 * totals and operations list, optionally stamped when nothing remains owed, and each page footer
 * is written by the nested page event.
 */
package com.dalrivio.taqseedFree.Customers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.languages.LanguageProcessor;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Document;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;

import com.hbb20.CountryCodePicker;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Contracts.AddContractsCash;
import com.dalrivio.taqseedFree.Contracts.AddContractsOpen;
import com.dalrivio.taqseedFree.Contracts.AddContractsScheduled;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Contracts.ContractSpinnerAdapter;
import com.dalrivio.taqseedFree.Contracts.EditContracts;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.DebugLog;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.Operations.AddAmount;
import com.dalrivio.taqseedFree.Operations.EditAmount;
import com.dalrivio.taqseedFree.Operations.Increment;
import com.dalrivio.taqseedFree.Operations.IncrementAdapter;
import com.dalrivio.taqseedFree.PdfViewer;
import com.dalrivio.taqseedFree.PhoneNumberChecker;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.StringListAdapter;
import com.dalrivio.taqseedFree.TextRenderer;
import com.dalrivio.taqseedFree.ThrottledClickListener;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.icons.IconItem;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends TextRenderer, whose cell and font helpers (createRightText, createPaddedText,
 * createBadgeText, selectFont, the font size and colour fields) are called directly while the
 * report is built; a second TextRenderer kept in pdfHelper supplies some of the cells as well.
 */
public class EditCustomer extends TextRenderer {
    private static final String TAG = "EditCustomer";

    private TextView numberMonthlyByContracts;
    private Button editButton;
    private TextView numberContracts;
    private Button cancelEditButton;
    private TextView nameCreditor;
    private Button createPdfButton;
    private TextView isScheduledView;
    private Button addAmountButton;
    private ImageView callPhoneView;
    private Button restoreContractsButton;
    private ImageView searchContactView;
    private Button archiveButton;
    /**
     * Customer values read from the intent by readIntentExtras, together with originalAge,
     * originalJob, originalPhone and originalInfo below; the field watchers and every action
     * button compare the five edit boxes against these strings to decide whether unsaved edits
     * exist.
     */
    private String originalName;
    private Button addContractsButton;
    private String originalAge;
    /**
     * Wait dialog created in onCreate; loadContracts, loadCreditors and the spinner listener check
     * whether its dialog is already showing before opening another, and onDestroy hides it and
     * drops the reference.
     */
    WaitDialogHelper progressDialog;
    private String originalJob;
    private String originalPhone;
    private String originalInfo;
    private AlertDialog.Builder editAlertBuilder;
    private Button createPdfButtonCopy;
    private Button archiveButtonCopy;
    /**
     * Adapter over operationsList, rebuilt on each contract selection; the order dialog only
     * notifies it, so it relies on the adapter and the reload sharing the same list object.
     */
    private IncrementAdapter operationsAdapter;
    private String todayString;
    private String lateAmountText;
    /**
     * Late amount from calculateLateAmountOpen before it is limited to the remaining balance for
     * display.
     */
    private double lateAmount;
    private Spinner contractsSpinner;
    ContractSpinnerAdapter contractsAdapter;
    /**
     * Database id of the contract chosen in the spinner; set in onItemSelected and used as the key
     * for contract updates, increment queries, the report's contract name and the saved
     * preference.
     */
    private int selectedContractId;
    private String currency;
    /**
     * Fields copied from the selected ContractItem in onItemSelected; editContracts hands them to
     * EditContracts unchanged.
     */
    private String contractDate;
    private String contractName;
    /**
     * Recreated in onResume, so it is only ready once the activity has resumed; createPdf and
     * stampFullPayment use it for some cells and the stamp font.
     */
    public TextRenderer pdfHelper;
    // Ad shown before the report in the free app. No ad helper is set up, so it stays null.
    AdHelper adHelper;
    private String contractCost;
    /**
     * Operations of the selected contract in query order, filled by loadOperations; the totals,
     * both late-amount methods, the list adapter and the PDF all read this one list, so every
     * reload clears it first.
     */
    private ArrayList<Increment> operationsList;
    private String contractDept;
    private ArrayList<Customer> customersList;
    private String contractMonthly;
    private Increment currentOperation;
    /**
     * Installment amount of the selected contract with formatting removed by
     * BaseActivity.stripFormatting, so that Double.valueOf can parse it; it can be an empty string
     * when no installment is set.
     */
    private String monthlyAmount;
    EditText nameEdit;
    private String contractInfo;
    private EditText ageEdit;
    /**
     * Maturity days of the contract as a string; with scheduled false, the value "-1" marks a cash
     * contract, which hides the bottom panel and the add-amount button and blocks editing rows
     * that carry a payment.
     */
    private String maturityDay;
    private EditText jobEdit;
    /**
     * Period type of a scheduled contract: "m" steps late periods by month, any other value by
     * year, and an empty value triggers the question in checkContractType.
     */
    private String contractType;
    private EditText phoneEdit;
    /**
     * Archive flag of the contract as the string "true" or "false"; updateArchiveViews picks the
     * archive or restore button from it.
     */
    private String contractsArchive;
    private EditText infoEdit;
    private boolean scheduled;
    private int customerId;
    private int creditorId;
    /**
     * Spinner position to select; it starts at 0 and keeps its last value when no contract id is
     * stored in the preference.
     */
    private int selectedContractIndex;
    private PhoneNumberChecker phoneChecker;
    private ListView operationsListView;
    private CountryCodePicker countryCodePicker;
    private TextView jobView;
    private LinearLayout archiveBorderLayout;
    private TextView infoView;
    private LinearLayout listViewLayout;
    private TextView noView;
    private LinearLayout archiveNoticeLayout;
    private TextView dateView;
    private LinearLayout bottomLayout;
    private TextView plusColorView;
    private TextView archiveWarningView;
    private TextView descColorView;
    private DatabaseHelper db;
    private TextView infoLabelView;
    /**
     * Scroll state of the operations list saved in onPause and reapplied in onResume and, once, by
     * calculateTotals after a full-payment reload.
     */
    private Parcelable listViewState;
    private TextView emptyTextView;
    /**
     * Sums built by calculateTotals together with totalPaid and remaining; remaining = totalPlus -
     * totalPaid is read by both late-amount methods and by the report.
     */
    private double totalPlus;
    private TextView remainingView;
    private double totalPaid;
    private TextView numberMonthlyView;
    private double remaining;
    private TextView lateAmountView;
    /**
     * Name and phone of the contract's creditor, looked up in creditors by creditorId on each
     * contract selection; the report may print them instead of the first creditor's details.
     */
    String creditorName;
    private TextView monthlyByContractsView;
    String creditorPhone;
    private TextView paidOkView;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Filled by loadCreditors from db.getAllCreditors; index 0 supplies the currency, the PDF
     * author and creator, and, with the creditor-main setting on, the report's creditor name and
     * phone.
     */
    private ArrayList<Creditor> creditors = new ArrayList<>();
    private ArrayList<ContractItem> contracts = new ArrayList<>();
    /**
     * Set just before the full-payment dialog so the next calculateTotals puts the list back at
     * the saved scroll position.
     */
    private boolean restoringListState = false;

    // Asks whether a scheduled contract without a type is monthly or yearly.
    private void checkContractType(int position) {
        // matches("") is true only for an empty type string, so contracts already marked with a
        // type skip the question, and so does every non-scheduled contract.
        if (contracts.get(position).getType().matches("") && scheduled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getText(R.string.Is_this_contract_monthly_or_yearly));
            builder.setCancelable(true);
            // The positive button is labelled Yearly and writes "y"; the negative one is labelled
            // Monthly and writes "m". A result of -1 from updateRows counts as failure and leaves
            // the screen open with no message.
            builder.setPositiveButton(getText(R.string.Yearly).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (db.updateRows("contracts", new String[]{"type"}, new String[]{"y"}, "id",
                                String.valueOf(selectedContractId)) != -1L) {
                            // The screen closes once the type is stored; the letter is read back
                            // as contractType the next time this contract is loaded.
                            finish();
                            Toast.makeText(EditCustomer.this, getText(R.string.editOk), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("checkTypeMOrYear", e.getMessage());
                    }
                }
            });
            builder.setNegativeButton(getText(R.string.Monthly).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (db.updateRows("contracts", new String[]{"type"}, new String[]{"m"}, "id",
                                String.valueOf(selectedContractId)) != -1L) {
                            finish();
                            Toast.makeText(EditCustomer.this, getText(R.string.editOk), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("checkTypeMOrYear", e.getMessage());
                    }
                }
            }).show();
        }
    }

    // Shows the save/cancel area only while a customer field differs from the stored value.
    private void watchFieldChanges(EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The two rows share one weighted parent; moving 0.7 of weight from the fields row
                // to the actions row makes room for the save and cancel buttons, and 5.0 and 0.0
                // give the whole width back to the fields.
                LinearLayout fieldsLayout = (LinearLayout) findViewById(R.id.lin_field_custom1);
                LinearLayout actionsLayout = (LinearLayout) findViewById(R.id.lin_field_custom2);
                LinearLayout.LayoutParams fieldsParams = (LinearLayout.LayoutParams) fieldsLayout.getLayoutParams();
                LinearLayout.LayoutParams actionsParams = (LinearLayout.LayoutParams) actionsLayout.getLayoutParams();
                int visibility;
                // Each keystroke in any watched field re-checks all five fields, so the actions
                // row hides again as soon as the text is typed back to its original value.
                // Example: changing one letter of the name gives weights 4.3 and 0.7 and VISIBLE;
                // typing it back gives 5.0, 0.0 and GONE.
                if (nameEdit.getText().toString().contentEquals(originalName)
                        && ageEdit.getText().toString().contentEquals(originalAge)
                        && jobEdit.getText().toString().contentEquals(originalJob)
                        && phoneEdit.getText().toString().contentEquals(originalPhone)
                        && infoEdit.getText().toString().contentEquals(originalInfo)) {
                    fieldsParams.weight = 5.0F;
                    actionsParams.weight = 0.0F;
                    visibility = View.GONE;
                } else {
                    fieldsParams.weight = 4.3F;
                    actionsParams.weight = 0.7F;
                    visibility = View.VISIBLE;
                }
                actionsLayout.setVisibility(visibility);
            }
        });
    }

    /**
     * Asks before archiveContract marks the selected contract archived; the message names the
     * contract through contractName, which the spinner listener keeps in step with the selection.
     */
    private void confirmArchive() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new CustomTypefaceSpan(this)
                    .applySpan(getText(R.string.archivesContractsAlter) + " (" + contractName + ") "
                    + getText(R.string.to_archive) + getText(R.string.qus)));
            builder.setIcon(R.drawable.ic_info_black_24dp);
            builder.setTitle(R.string.warning);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    archiveContract();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            Toast.makeText(this, "clickArchive " + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Offers the three contract kinds; the chosen list index picks the activity, and each is
     * started with request code 152, whose RESULT_OK branch in onActivityResult reloads creditors
     * and contracts.
     */
    private void showAddContractDialog() {
        String[] items = {getText(R.string.cash).toString(),
                getText(R.string.Open_contract).toString(),
                getText(R.string.Scheduled_contract).toString()};
        new AlertDialog.Builder(this).setAdapter(new StringListAdapter(this, items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // which is 0 for cash, 1 for open and 2 for scheduled; any other index returns
                // without starting anything.
                if (which != 0) {
                    if (which != 1) {
                        if (which != 2) {
                            return;
                        }
                        intent = new Intent(EditCustomer.this, AddContractsScheduled.class);
                    } else {
                        intent = new Intent(EditCustomer.this, AddContractsOpen.class);
                    }
                } else {
                    intent = new Intent(EditCustomer.this, AddContractsCash.class);
                }
                // putCustomerExtras adds the customer id, the current field texts and the selected
                // contract and creditor ids before the add screen starts.
                putCustomerExtras(intent);
                startActivityForResult(intent, 152);
            }
        }).show();
    }

    /**
     * Shown for a disabled operation: answering yes marks that increment enabled, so
     * calculateTotals starts counting its payment, while the other choice opens EditAmount for the
     * same row.
     */
    private void confirmFullPayment(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(new CustomTypefaceSpan(this)
                .applySpan(getText(R.string.You_have_paid_the_installment) + " " + operationsList.get(position).getAmountDesc() + " "
                + getText(R.string.Fully)));
        // The yes label sits on the negative button; it writes enabled = "true" for the
        // operation's id and only then closes the dialog and refreshes.
        builder.setNegativeButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Long.valueOf(db.updateRows("increment", new String[]{"enabled"}, new String[]{"true"},
                        "id", String.valueOf(operationsList.get(position).getId())))
                        .longValue() != -1L) {
                    dialog.dismiss();
                    // A new adapter followed by selectSavedContract makes the spinner select the
                    // contract again, and that selection event reloads the operations and totals
                    // with the updated flag.
                    contractsAdapter = new ContractSpinnerAdapter(getBaseContext(), contracts);
                    contractsSpinner.setAdapter(contractsAdapter);
                    selectSavedContract();
                }
            }
        });
        builder.setPositiveButton(getText(R.string.No_I_will_enter_another_amount), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openEditAmount(position);
            }
        }).show();
        db.close();
    }

    // Builds the PDF report on a worker thread, then opens it in the viewer.
    private void createReport() {
        // The phone field is checked first; an invalid number sets the error on the field and no
        // thread or dialog is started.
        if (BaseActivity.isValidPhone(phoneEdit.getText().toString())) {
            try {
                // A single-thread executor runs its two tasks in submission order, so the viewer
                // task only starts after createPdf has returned or thrown.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                WaitDialogHelper waitDialog = new WaitDialogHelper(this, this, executor, 1, 0L, true);
                Log.d(TAG, "run123: " + Thread.currentThread().getName());
                waitDialog.show();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // isRunning is checked before the work; once the wait dialog is no
                            // longer running, the file is not written and the second task does not
                            // open the viewer.
                            if (waitDialog.isRunning()) {
                                // Writes report.pdf in the app's files directory; createPdf
                                // deletes any earlier copy at that path first.
                                createPdf(getBaseContext(), FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                    }
                });
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Starting the viewer and showing a toast need the main thread, so the
                        // second task only posts this block to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (waitDialog.isRunning()) {
                                    // PdfViewer receives the customer name and phone from the edit
                                    // boxes plus checkNumberReport = 2.
                                    Intent intent = new Intent(getBaseContext(), PdfViewer.class);
                                    intent.putExtra("customName", nameEdit.getText().toString());
                                    intent.putExtra("iPhone", phoneEdit.getText().toString());
                                    intent.putExtra("checkNumberReport", 2);
                                    startActivity(intent);
                                    Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();
                                    waitDialog.hide();
                                }
                            }
                        });
                    }
                });
                // shutdown stops new submissions but lets both queued tasks run, after which the
                // executor's thread ends.
                executor.shutdown();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            phoneEdit.setError(getText(R.string.Phone_number_incorrect));
            phoneEdit.requestFocus();
        }
    }

    // Number of installments left, rounded up.
    public static int calculateRemainingInstallments(Context context, double remainingAmount, double monthly) {
        int count = 0;
        try {
            // A monthly amount of zero or less cannot divide the balance; a short toast is shown
            // and 0 is returned.
            if (monthly > 0.0) {
                // The quotient's whole part counts full installments and any fractional part adds
                // one more. Example: remaining 250 with monthly 100 gives ratio 2.5, whole 2 and a
                // count of 3; remaining 300 gives exactly 3.
                double ratio = remainingAmount / monthly;
                int whole = (int) ratio;
                count = ratio != whole ? (int) (ratio + 1.0) : whole;
            } else {
                Toast.makeText(context, "nooooo", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            System.out.println("not number");
        }
        return count;
    }

    /**
     * Returns the list position of the contract with that id, or 0 when no contract matches or the
     * access throws, so callers fall back to the first contract; an empty list also yields 0, and
     * indexing with it then throws in the caller.
     */
    public static int indexOfContract(ArrayList<ContractItem> list, int contractId) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == contractId) {
                    return i;
                }
            }
            return 0;
        } catch (Exception e) {}
        return 0;
    }

    /**
     * Recomputes the summary views for the selected contract from operationsList and
     * monthlyAmount. Order matters: paidOkView is written before the late-amount step because both
     * late-amount methods read the paid total back from that view's text.
     */
    private void calculateTotals() {
        // An empty or non-positive monthly amount is shown as 0; a non-numeric one makes
        // Double.valueOf throw, which reaches the caller's try.
        if (!monthlyAmount.isEmpty() && !(Double.valueOf(monthlyAmount) <= 0.0)) {
            monthlyByContractsView.setText(BaseActivity.formatAmount(BaseActivity.amountMode, monthlyAmount));
        } else {
            monthlyByContractsView.setText("0");
        }
        totalPlus = 0.0;
        totalPaid = 0.0;
        remaining = 0.0;
        // Increases are summed from every operation whose amountPlus is numeric; payments only
        // when also not a refund and enabled, so unconfirmed and refunded payments leave the
        // balance unchanged. Example: increases totalling 1000, enabled payments 300 and 200 and a
        // disabled 100 give totalPaid 500 and remaining 500.
        for (Increment operation : operationsList) {
            if (BaseActivity.isNumeric(BaseActivity.stripFormatting(operation.getAmountPlus()))) {
                totalPlus += Double.parseDouble(operation.getAmountPlusValue());
                Log.d("plusPPLN", operation.getAmountPlusValue());
            }
            if (BaseActivity.isNumeric(BaseActivity.stripFormatting(operation.getAmountDesc())) && !operation.isRefund()
                    && operation.isEnabled()) {
                totalPaid += Double.parseDouble(operation.getAmountDescValue());
                Log.d("descPPLN", operation.getAmountDescValue());
            }
        }
        remaining = totalPlus - totalPaid;
        remainingView.setText("" + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(remaining)));
        double remainingAmount = remaining;
        try {
            Double monthly = Double.valueOf(monthlyAmount);
            // With remaining 500 and monthly 200 the count shown is 3; a balance of zero or less
            // shows the No_religion string instead of a count, and a missing monthly amount shows
            // the Put_value_monthly prompt.
            if (!(monthly <= 0.0)) {
                if (remainingAmount <= 0.0) {
                    numberMonthlyByContracts.setText(R.string.No_religion);
                } else {
                    numberMonthlyByContracts.setText(String.valueOf(
                            calculateRemainingInstallments(this, remainingAmount, monthly.doubleValue())));
                }
            } else {
                numberMonthlyByContracts.setText(getText(R.string.Put_value_monthly));
            }
            // The saved scroll position is applied once after the full-payment reload and the flag
            // cleared, but only when onPause actually captured a state.
            if (restoringListState) {
                if (listViewState != null) {
                    operationsListView.onRestoreInstanceState(listViewState);
                    restoringListState = false;
                }
            }
        } catch (Exception e) {
            numberMonthlyByContracts.setText(getText(R.string.Put_value_monthly));
        }
        try {
            // The installment count comes from DatabaseHelper.countMonthlyInstallments for this
            // customer and contract and is displayed exactly as returned.
            lateAmountText = db.countMonthlyInstallments(customerId, selectedContractId);
            numberMonthlyView.setText(lateAmountText);
        } catch (Exception e) {
            Log.d("LateAmount()", e.getMessage());
        }
        paidOkView.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalPaid)));
        try {
            // Open and cash contracts use the day-interval rule; scheduled contracts count
            // calendar periods by contractType. A ParseException puts the qus string in the late
            // view.
            if (!scheduled) {
                calculateLateAmountOpen(monthlyAmount, maturityDay);
            } else {
                calculateLateAmountScheduled(monthlyAmount);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            lateAmountView.setText(getText(R.string.qus));
        }
    }

    /**
     * Long toast telling the user how to make increases appear; createPdf posts it to the UI
     * thread when the increase column is off and every row was filtered out.
     */
    private void showIncrementHint(Context context) {
        Toast.makeText(context,
                getText(R.string.To_show_the_increment_process_please_edit_the_option).toString(), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Code 577 returns to onActivityResult, which parses and formats the picked number; code 37 is
     * only the permission request, and onRequestPermissionsResult here acts on code 3 alone.
     */
    public static void requestContactsPermission(Activity activity) {
        // With READ_CONTACTS granted the contact picker opens with code 577; otherwise it is requested with code 37.
        if (activity.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 577);
        } else {
            activity.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 37);
        }
    }

    /**
     * Moves the spinner to the contract whose id is stored in idContractsEditContracts; -1 means
     * nothing stored and keeps selectedContractIndex. onPause, archiveContract and
     * confirmRestoreContract write the id and onDestroy resets it, so the same contract stays
     * selected across reloads within one visit.
     */
    private void selectSavedContract() {
        int savedContractId = BaseActivity.getIntPref(this, "idContractsEditContracts");
        if (savedContractId != -1) {
            selectedContractIndex = indexOfContract(contracts, savedContractId);
            Log.d("lokOncreate", "" + savedContractId);
        }
        try {
            // If selecting the computed index throws, the first entry is selected instead.
            contractsSpinner.setSelection(selectedContractIndex);
        } catch (Exception e) {
            contractsSpinner.setSelection(0);
        }
    }

    /**
     * Confirms, then clears the archive flag of the selected contract and restarts this screen
     * with the same customer extras so the contract list is built again from the database.
     */
    private void confirmRestoreContract() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new CustomTypefaceSpan(this)
                    .applySpan(getText(R.string.Do_you_want_to_recover_this_contract) + " (" + contractName + ") "
                    + getText(R.string.from_archive) + getText(R.string.qus)));
            builder.setIcon(R.drawable.ic_info_black_24dp);
            builder.setTitle(R.string.warning);
            builder.setCancelable(true);
            builder.setPositiveButton(getText(R.string.yes).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (db.updateRows("contracts", new String[]{"archives"}, new String[]{"false"}, "id",
                            String.valueOf(selectedContractId)) != -1L) {
                        // reloadPending tells MainActivity to refresh its data; fromWhere becomes
                        // MainActivity unless the screen came from CreditorMain, so loadContracts
                        // in the new instance lists active contracts, where the restored one now
                        // belongs.
                        MainActivity.reloadPending = true;
                        if (!BaseActivity.fromWhere.equals("CreditorMain")) {
                            BaseActivity.fromWhere = "MainActivity";
                        }
                        Toast.makeText(EditCustomer.this, getText(R.string.Nodes_successfully_restored), Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent(EditCustomer.this, EditCustomer.class);
                        intent.putExtra("fromWhere", BaseActivity.fromWhere);
                        intent.putExtra("iid", customerId);
                        intent.putExtra("iName", nameEdit.getText().toString());
                        intent.putExtra("iAge", ageEdit.getText().toString());
                        intent.putExtra("iJob", jobEdit.getText().toString());
                        intent.putExtra("iPhone", phoneEdit.getText().toString());
                        intent.putExtra("iInfoDesc", infoEdit.getText().toString());
                        intent.putExtra("iContractsArchive", contractsArchive);
                        // Storing the contract id before restarting lets the new instance's
                        // selectSavedContract select the restored contract.
                        BaseActivity.putIntPref(getBaseContext(), "idContractsEditContracts", selectedContractId);
                        finish();
                        startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton(getText(R.string.no).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            Log.d("restoreContractsById", e.getMessage());
        }
    }

    /**
     * Passes every stored field of the chosen operation plus customer, contract and creditor
     * context to EditAmount; request code 200's RESULT_OK branch reruns onResume and rebuilds the
     * spinner so the edited amounts are reloaded.
     */
    private void openEditAmount(int position) {
        Intent intent = new Intent(this, EditAmount.class);
        int operationId = operationsList.get(position).getId();
        String createDate = operationsList.get(position).getCreateDate();
        String dueDate = operationsList.get(position).getDueDate();
        String amountCost = operationsList.get(position).getAmountCost();
        String amountPlus = operationsList.get(position).getAmountPlus();
        String amountDesc = operationsList.get(position).getAmountDesc();
        String amountPlusOriginal = operationsList.get(position).getAmountPlusOriginal();
        String info = operationsList.get(position).getInfo();
        String refund = String.valueOf(operationsList.get(position).isRefund());
        String enabled = String.valueOf(operationsList.get(position).isEnabled());
        String advance = String.valueOf(operationsList.get(position).isAdvance());
        String taxRate = operationsList.get(position).getTaxRate();
        String amountTax = operationsList.get(position).getAmountTax();
        String amountDiscount = operationsList.get(position).getAmountDiscount();
        String discountRate = operationsList.get(position).getDiscountRate();
        intent.putExtra("idInc", operationId);
        intent.putExtra("iCreateDate", createDate);
        intent.putExtra("dueDate", dueDate);
        intent.putExtra("iAmountCost", amountCost);
        intent.putExtra("iDesc", amountDesc);
        intent.putExtra("iPlus", amountPlus);
        intent.putExtra("iAmountPlusOriginal", amountPlusOriginal);
        intent.putExtra("iInfo", info);
        intent.putExtra("iRefund", refund);
        intent.putExtra("iEnable", enabled);
        intent.putExtra("iAdvance", advance);
        intent.putExtra("taxRate", taxRate);
        intent.putExtra("discountRate", discountRate);
        intent.putExtra("iAmountTax", amountTax);
        intent.putExtra("iAmountDiscount", amountDiscount);
        intent.putExtra("isSelectedIdContracts", selectedContractId);
        intent.putExtra("iid", customerId);
        intent.putExtra("iName", nameEdit.getText().toString());
        intent.putExtra("iPhone", phoneEdit.getText().toString());
        intent.putExtra("iIdCreditor", creditorId);
        intent.putExtra("isSelectedIdContracts", selectedContractId);
        intent.putExtra("creditorName", creditorName);
        // remainAmount carries the formatted text of remainingView, not a parsed number.
        intent.putExtra("remainAmount", remainingView.getText());
        intent.putExtra("contractsMaturityDay", maturityDay);
        intent.putExtra("contractsScheduled", scheduled);
        startActivityForResult(intent, 200);
    }

    // Late amount of an open contract: one installment due every maturityDays days since the first operation.
    public void calculateLateAmountOpen(String monthly, String maturityDays) throws ParseException {
        try {
            String amount = monthly;
            // Blank monthly or maturity values become "0", so one string check below covers both
            // empty and zero input.
            if (monthly.equals("") || monthly.isEmpty()) {
                amount = "0";
            }
            String days = maturityDays;
            if (maturityDays.equals("") || maturityDays.isEmpty()) {
                days = "0";
            }
            // The day rule needs a positive balance, an installment amount and a period; otherwise
            // the later branches show No_religion when both are set but nothing remains,
            // Determine_the_late_term when only the period is missing, and Put_value_monthly when
            // the amount is missing.
            if (remaining > 0.0 && !amount.equals("0") && !days.equals("0")) {
                if (operationsList.size() > 0) {
                    ArrayList<Increment> list = new ArrayList<>();
                    list.addAll(operationsList);
                    // Formatting and parsing the current date gives today at midnight, so the
                    // difference below counts whole calendar days.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date today = format.parse(format.format(new Date()));
                    // createDate is a yyyy-MM-dd string, so string comparison orders by date and
                    // list.get(0) is the earliest operation.
                    Collections.sort(list, new Comparator<Increment>() {
                        @Override
                        public int compare(Increment first, Increment second) {
                            return first.getCreateDate().compareTo(second.getCreateDate());
                        }
                    });
                    Iterator<Increment> iterator = list.iterator();
                    double advancePaid = 0.0;
                    // Advance payments are summed apart and taken out of the paid total, so money
                    // paid ahead does not cancel installments that are already due.
                    while (iterator.hasNext()) {
                        Increment operation = iterator.next();
                        if (operation.isAdvance()) {
                            advancePaid += Double.valueOf(BaseActivity.stripFormatting(operation.getAmountDesc()));
                        }
                    }
                    for (Increment operation : list) {
                        Log.v("kjkh", operation.getAmountDescValue().equals("")
                                ? operation.getCreateDate() + "   plus " + operation.getAmountPlusValue()
                                : operation.getCreateDate() + "   desc " + operation.getAmountDescValue());
                    }
                    Date firstDate = format.parse(list.get(0).getCreateDate());
                    list.clear();
                    // 86400000 ms is one day; the division truncates to whole days since the first
                    // operation.
                    int elapsedDays = (int) ((today.getTime() - firstDate.getTime()) / 86400000L);
                    double paid = Double.valueOf(BaseActivity.stripFormatting(paidOkView.getText().toString()));
                    // elapsedDays / days is integer division, so only completed periods count.
                    // Example: first operation 45 days ago, period 30, installment 100, paid 60
                    // with no advance: 45/30 = 1, so 1*100 - 60 = 40 late. A maturity value of -1
                    // makes the period count zero or negative.
                    lateAmount = elapsedDays / Integer.valueOf(days).intValue() * Double.valueOf(amount) - (paid - advancePaid);
                    System.out.println("lateAmount " + lateAmount);
                    double late = lateAmount;
                    // A late amount of zero or less shows 0; a positive one is limited to the
                    // remaining balance, so late 400 with 250 remaining shows 250.
                    if (!(late > 0.0)) {
                        lateAmountView.setText("0");
                        return;
                    }
                    double remainingAmount = remaining;
                    if (late >= remainingAmount) {
                        lateAmountView.setText(BaseActivity.formatAmount(BaseActivity.amountMode,
                                BaseActivity.formatTwoDecimals(remainingAmount)));
                    } else {
                        lateAmountView.setText(BaseActivity.formatAmount(BaseActivity.amountMode,
                                BaseActivity.formatTwoDecimals(late)));
                    }
                } else {
                    lateAmountView.setText(getText(R.string.No_religion));
                }
            } else if (!amount.equals("0") && !amount.equals("")) {
                if (!days.equals("0") && !days.equals("")) {
                    lateAmountView.setText(getText(R.string.No_religion));
                } else {
                    lateAmountView.setText(getText(R.string.Determine_the_late_term));
                }
            } else {
                lateAmountView.setText(getText(R.string.Put_value_monthly));
            }
        } catch (Exception e) {
            Log.d(TAG, "calculatorLateAmountOpen " + e.getMessage());
        }
    }

    // Late amount of a scheduled contract: counts the monthly or yearly due dates already passed.
    public void calculateLateAmountScheduled(String monthly) throws ParseException {
        try {
            // Result: due periods passed times the installment, minus payments other than
            // advances, shown only while a balance remains.
            double remainingAmount = remaining;
            if (remainingAmount > 0.0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date today = format.parse(format.format(new Date()));
                ArrayList<Increment> list = new ArrayList<>();
                list.addAll(operationsList);
                // Sorting by due date puts the earliest scheduled installment first; when either
                // due date is null the pair compares as equal.
                Collections.sort(list, new Comparator<Increment>() {
                    @Override
                    public int compare(Increment first, Increment second) {
                        if (first.getDueDate() != null && second.getDueDate() != null) {
                            return first.getDueDate().compareTo(second.getDueDate());
                        }
                        return 0;
                    }
                });
                Iterator<Increment> iterator = list.iterator();
                double advancePaid = 0.0;
                while (iterator.hasNext()) {
                    Increment operation = iterator.next();
                    if (operation.isAdvance()) {
                        advancePaid += Double.valueOf(BaseActivity.stripFormatting(operation.getAmountDesc()));
                    }
                }
                // The first due date comes from the earliest row with no increase that is not an
                // advance, which is an installment row. With no such row dueDate stays null, the
                // next dereference throws, the outer catch logs it and the late view keeps its old
                // text.
                Date dueDate = null;
                for (Increment operation : list) {
                    if (operation.getAmountPlusValue().isEmpty() && !operation.isAdvance()) {
                        dueDate = format.parse(operation.getDueDate());
                        break;
                    }
                }
                boolean monthlyType = contractType.equals("m");
                int duePeriods = 0;
                // From that first due date each pass moves one month forward and counts the new
                // date if it is still before today. Example: first due 70 days ago counts 1, the
                // next about 40 days ago 2, the next about 10 days ago 3, and the following one
                // lies ahead and ends the loop: 3 periods.
                if (monthlyType) {
                    list.clear();
                    if (dueDate.getTime() < today.getTime()) {
                        duePeriods = 1;
                    }
                    while (dueDate.before(today)) {
                        Calendar next = new GregorianCalendar();
                        next.setTime(dueDate);
                        Calendar current = Calendar.getInstance();
                        current.setTime(dueDate);
                        // MONTH set to the current month + 1 rolls over into January of the next
                        // year after December, because Calendar normalizes the field.
                        next.set(Calendar.MONTH, current.get(Calendar.MONTH) + 1);
                        dueDate = next.getTime();
                        if (dueDate.before(today)) {
                            duePeriods++;
                        }
                    }
                } else {
                    list.clear();
                    if (dueDate.getTime() < today.getTime()) {
                        duePeriods = 1;
                    }
                    while (dueDate.before(today)) {
                        Calendar next = new GregorianCalendar();
                        next.setTime(dueDate);
                        Calendar current = Calendar.getInstance();
                        current.setTime(dueDate);
                        next.set(Calendar.YEAR, current.get(Calendar.YEAR) + 1);
                        dueDate = next.getTime();
                        if (dueDate.before(today)) {
                            duePeriods++;
                        }
                    }
                }
                Log.d("lateSchedulenumber", "" + duePeriods);
                // No due date passed yet means nothing is late.
                if (duePeriods == 0) {
                    lateAmountView.setText("0");
                    return;
                }
                double late;
                try {
                    double paid = Double.valueOf(BaseActivity.stripFormatting(paidOkView.getText().toString()));
                    // Example: 3 periods of 100 with 250 paid, 50 of it in advance: 3*100 - (250 -
                    // 50) = 100 late. If the paid text or the monthly value cannot be parsed the
                    // late amount counts as 0.
                    late = duePeriods * Double.valueOf(monthly) - (paid - advancePaid);
                } catch (Exception e) {
                    Log.d(TAG, " lateAmount error try :" + e.getMessage());
                    late = 0.0;
                }
                Log.d(TAG, "remaining :" + remaining);
                Log.d(TAG, "lateAmount :" + late);
                // A positive late amount below the balance is shown as is; one at or above the
                // balance shows the balance itself; zero or negative shows 0.
                if (late > 0.0 && late < remaining) {
                    lateAmountView.setText(BaseActivity.formatAmount(BaseActivity.amountMode,
                            BaseActivity.formatTwoDecimals(late)));
                } else {
                    if (!(late > 0.0)) {
                        lateAmountView.setText("0");
                        return;
                    }
                    double currentRemaining = remaining;
                    if (!(late >= currentRemaining)) {
                        lateAmountView.setText("0");
                        return;
                    }
                    lateAmountView.setText(BaseActivity.formatAmount(BaseActivity.amountMode,
                            BaseActivity.formatTwoDecimals(currentRemaining)));
                }
            } else {
                // With a balance of zero or less the No_religion string is shown.
                if (!(remainingAmount < 0.0) && remainingAmount != 0.0) {
                    lateAmountView.setText("0");
                    return;
                }
                lateAmountView.setText(getText(R.string.No_religion));
            }
        } catch (Exception e) {
            Log.d(TAG, "calculatorLateAmountScheduled " + e.getMessage());
        }
    }

    // Opens a WhatsApp chat with the digits-only number.
    public void openChat(String digits) {
        shareWhatsAppContact(digits);
    }

    /**
     * Builds the three contact choices (call, SMS, chat message) and hands them to
     * ContactClickListener with the phone as typed and a copy with separators, plus signs and
     * spaces removed; an empty phone hides the icon while keeping its space in the layout.
     */
    public void setupCallButton() {
        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(R.drawable.ic_baseline_phone_in_talk_64,
                getText(R.string.contact_customer).toString()));
        items.add(new IconItem(R.drawable.ic_baseline_message_24,
                getText(R.string.send_message_sms).toString()));
        items.add(new IconItem(R.drawable.whatsapp_64,
                getText(R.string.Send_message_to_whatsaap).toString()));
        String phone = phoneEdit.getText().toString();
        String digits = PhoneNumberUtils.stripSeparators(phone).replace("+", "").replace(" ", "");
        if (!phoneEdit.getText().toString().isEmpty()) {
            callPhoneView.setOnClickListener(new ContactClickListener(this, phone, digits, items));
        } else {
            callPhoneView.setVisibility(View.INVISIBLE);
        }
    }

    // Adjusts the layout for archived contracts and for contracts viewed from a creditor.
    public void updateArchiveViews() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade);
        try {
            archiveButtonCopy = (Button) findViewById(R.id.btn_EditCustom_archive);
            listViewLayout = (LinearLayout) findViewById(R.id.lin_EditCustom_listView);
            archiveNoticeLayout = (LinearLayout) findViewById(R.id.lin_edit_custom_you_now_in_archive);
            // The list area's weight starts at 13.4 and is set per case below so it grows when the
            // bottom summary or the notice strip is hidden.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listViewLayout.getLayoutParams();
            layoutParams.weight = 13.4F;
            // Only the button matching the archive state is shown: archive for active contracts,
            // restore for archived ones.
            if (contractsArchive.matches("false")) {
                findViewById(R.id.btn_EditCustom_restoreContracts).setVisibility(View.GONE);
                findViewById(R.id.btn_EditCustom_archive).setVisibility(View.VISIBLE);
                archiveButtonCopy.setText(getText(R.string.Archives));
            } else if (contractsArchive.matches("true")) {
                findViewById(R.id.btn_EditCustom_restoreContracts).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_EditCustom_archive).setVisibility(View.GONE);
                archiveButtonCopy.setVisibility(View.GONE);
            }
            // Opened from the archive list: the notice strip is shown; cash contracts hide the
            // bottom summary and give the list weight 16.1, other contracts keep it with 12.1.
            if (BaseActivity.fromWhere.matches("MainActivityArchives")) {
                if (!scheduled && maturityDay.equals("-1")) {
                    bottomLayout.setVisibility(View.GONE);
                    layoutParams.weight = 16.1F;
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    layoutParams.weight = 12.1F;
                }
                archiveNoticeLayout.setVisibility(View.VISIBLE);
            } else {
                // Normal entry: both returns skip the notice animation, and the notice is hidden
                // only for non-cash contracts.
                if (!BaseActivity.fromWhere.matches("CreditorMain")) {
                    if (!scheduled && maturityDay.equals("-1")) {
                        bottomLayout.setVisibility(View.GONE);
                        layoutParams.weight = 17.4F;
                        return;
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    layoutParams.weight = 13.4F;
                    archiveNoticeLayout.setVisibility(View.GONE);
                    return;
                }
                if (!scheduled && maturityDay.equals("-1")) {
                    bottomLayout.setVisibility(View.GONE);
                    layoutParams.weight = 16.1F;
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    layoutParams.weight = 12.1F;
                }
                // Opened from a creditor: the notice turns orange and names the creditor, cut to
                // its first 15 characters plus ".." when longer, so a 20-character name loses its
                // last 5.
                archiveNoticeLayout.setBackgroundColor(getColor(R.color.orangeForCreditor));
                String shortName = creditorName.length() > 15 ? creditorName.substring(0, 15) + ".." : creditorName;
                archiveNoticeLayout.setVisibility(View.VISIBLE);
                archiveWarningView.setText(getText(R.string.You_are_now_viewing_the_investor_client_contracts).toString()
                        + " " + shortName);
            }
            archiveWarningView.setAnimation(animation);
        } catch (Exception e) {}
    }

    /**
     * Attaches the change watcher to the five customer fields; onResume calls it, so every resume
     * adds one more watcher per field, each running the same comparison.
     */
    public void watchAllFields() {
        watchFieldChanges(nameEdit);
        watchFieldChanges(ageEdit);
        watchFieldChanges(jobEdit);
        watchFieldChanges(phoneEdit);
        watchFieldChanges(infoEdit);
    }

    /**
     * Writes the customer statement for the selected contract to path. It reads on-screen state,
     * so calculateTotals must already have run for the current contract: totalPlus, totalPaid,
     * remainingView and operationsList feed the amounts and the table. Labels come from
     * tx_customize_* preferences with string resources as defaults.
     */
    public void createPdf(Context context, String path) throws IOException, DocumentException {
        String customerName = nameEdit.getText().toString();
        String dateLabel = BaseActivity.getStringPref(this, "tx_customize_date_report", getText(R.string.Date_report).toString());
        String creditorLabel = BaseActivity.getStringPref(this, "tx_customize_name_creditor", getText(R.string.creditor).toString());
        String phoneLabel = BaseActivity.getStringPref(this, "tx_customize_phone_creditor", getText(R.string.PhoneCustom).toString());
        String detailsLabel = BaseActivity.getStringPref(this, "tx_customize_details_report",
                getText(R.string.Details_report).toString());
        String customerLabel = BaseActivity.getStringPref(this, "tx_customize_customer_name",
                getText(R.string.customer_name).toString());
        String contractLabel = BaseActivity.getStringPref(this, "tx_customize_contract_name",
                getText(R.string.Contract_Name).toString());
        String debtLabel = BaseActivity.getStringPref(this, "tx_customize_amount_of_debt",
                getText(R.string.Amount_of_debt).toString());
        String paidLabel = BaseActivity.getStringPref(this, "tx_customize_amount_amount_paid",
                getText(R.string.amount_amount_paid).toString());
        String remainingLabel = BaseActivity.getStringPref(this, "tx_customize_remaining_amount",
                getText(R.string.remaining_amount).toString());
        String numberLabel = BaseActivity.getStringPref(this, "tx_customize_number_operate",
                getText(R.string.numberOperate).toString());
        String dateColumnLabel = BaseActivity.getStringPref(this, "tx_customize_the_date_operate", getText(R.string.theDate).toString());
        String increaseLabel = BaseActivity.getStringPref(this, "tx_customize_the_increase_operate",
                getText(R.string.Increase).toString());
        String discountLabel = BaseActivity.getStringPref(this, "tx_customize_the_discount_operate",
                getText(R.string.Discount).toString());
        String descriptionLabel = BaseActivity.getStringPref(this, "tx_customize_the_description_operate",
                getText(R.string.description).toString());
        // The ligaturizer joins Arabic letters into their connected forms before text is placed in
        // chunks.
        com.itextpdf.text.pdf.languages.ArabicLigaturizer textProcessor = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
        // Any earlier report at the path is removed so the writer starts a fresh file.
        if (new File(path).exists()) {
            new File(path).delete();
        }
        String reportDate = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            // A4 page with 25 pt side margins and 50 pt top and bottom margins; the bottom margin
            // leaves room for the footer PageNumberEvent draws at y 40.
            Document document = new Document(pageSize, 25.0F, 25.0F, 50.0F, 50.0F);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            writer.setPageEvent(new PageNumberEvent());
            document.open();
            document.addCreationDate();
            // creditors.get(0) provides author and creator, so loadCreditors must have found at
            // least one creditor or the report throws here.
            document.addAuthor(creditors.get(0).getTitle());
            document.addCreator(creditors.get(0).getTitle());
            // Direction comes from the device locale; each table then gets the matching run
            // direction and mirrored column widths so label and value columns trade sides.
            boolean rightToLeft = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

            // Header: report date and creditor
            PdfPTable infoTable = new PdfPTable(2);
            infoTable.setTotalWidth(600.0F);
            infoTable.setHorizontalAlignment(5);
            if (rightToLeft) {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                infoTable.setWidths(new int[]{400, 200});
            } else {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                infoTable.setWidths(new int[]{200, 400});
            }
            infoTable.setWidthPercentage(100.0F);
            infoTable.addCell(createRightText(dateLabel, fontSizeSmall, 0, colorAccent));
            infoTable.addCell(createRightText(reportDate, fontSizeSmall, 0, BaseColor.BLACK));
            // Creditor rows appear only with the show-creditor setting; the values are the first
            // creditor's when the creditor-main setting is on, otherwise those of the selected
            // contract's creditor. A null phone skips the phone row, and spaces are removed from a
            // present one.
            boolean showCreditor = SettingsPrefs.isShowCreditorAndContracts(context);
            String reportCreditorName;
            String reportCreditorPhone;
            if (SettingsPrefs.isShowCreditorMain(context)) {
                reportCreditorName = creditors.get(0).getTitle();
                reportCreditorPhone = creditors.get(0).getPhone();
            } else {
                reportCreditorName = creditorName;
                reportCreditorPhone = creditorPhone;
            }
            if (showCreditor) {
                infoTable.addCell(createRightText(creditorLabel, fontSizeSmall, 0, colorAccent));
                infoTable.addCell(createRightText(reportCreditorName, fontSizeSmall, 0, BaseColor.BLACK));
                if (reportCreditorPhone != null) {
                    String phone = reportCreditorPhone.replace(" ", "");
                    infoTable.addCell(createRightText(phoneLabel, fontSizeSmall, 0, colorAccent));
                    infoTable.addCell(createRightText(phone, fontSizeSmall, 0, BaseColor.BLACK));
                }
            }
            // Three-column banner at 290:120:290 relative widths: the info table, the logo or a
            // blank cell, and the extra title from settings.
            PdfPTable topTable = new PdfPTable(3);
            topTable.setTotalWidth(700.0F);
            topTable.setHorizontalAlignment(5);
            topTable.setWidths(new int[]{290, 120, 290});
            if (rightToLeft) {
                topTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                topTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            topTable.setWidthPercentage(100.0F);
            PdfPCell infoCell = new PdfPCell();
            infoCell.setBorder(Rectangle.NO_BORDER);
            infoCell.addElement(infoTable);
            topTable.addCell(infoCell);
            if (!SettingsPrefs.isShowLogo(this)) {
                PdfPCell emptyCell = new PdfPCell();
                emptyCell.setBorder(Rectangle.NO_BORDER);
                emptyCell.addElement(new Paragraph(" "));
                topTable.addCell(emptyCell);
            } else {
                // The logo is read from logo_report.jpg in internal storage and forced to 70 by 70
                // pt; a missing file or a load failure leaves an empty cell so the banner still
                // has three cells.
                File logoFile = new File(FileUtils.getInternalFile(context, "logo_report.jpg").getPath());
                if (!logoFile.exists()) {
                    PdfPCell emptyCell = new PdfPCell();
                    emptyCell.setBorder(Rectangle.NO_BORDER);
                    emptyCell.addElement(new Paragraph(" "));
                    topTable.addCell(emptyCell);
                } else {
                    try {
                        Image logo = Image.getInstance(logoFile.getPath());
                        logo.scaleAbsoluteHeight(70.0F);
                        logo.scaleAbsoluteWidth(70.0F);
                        logo.setAlignment(Image.MIDDLE);
                        PdfPCell logoCell = new PdfPCell();
                        logoCell.setBorder(Rectangle.NO_BORDER);
                        Paragraph logoParagraph = new Paragraph();
                        logoParagraph.add(new Chunk(logo, 0.0F, 0.0F, true));
                        logoCell.addElement(logoParagraph);
                        topTable.addCell(logoCell);
                    } catch (Exception e) {
                        // createPdf runs on the executor thread, so the toast is posted to the UI
                        // thread.
                        runOnUiThread(() -> Toast.makeText(context, "imageLogo_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        PdfPCell emptyCell = new PdfPCell();
                        emptyCell.setBorder(Rectangle.NO_BORDER);
                        topTable.addCell(emptyCell);
                    }
                }
            }
            PdfPCell footerCell;
            try {
                footerCell = createRightText(SettingsPrefs.getTitleExtra(context), fontSizeSmall, 0, BaseColor.BLACK);
            } catch (Exception e) {
                new Paragraph("");
                throw null;
            }
            topTable.addCell(footerCell);
            topTable.setSpacingAfter(2.0F);
            document.add(topTable);

            com.itextpdf.text.pdf.draw.LineSeparator separator = new com.itextpdf.text.pdf.draw.LineSeparator();
            separator.setLineColor(new BaseColor(0, 0, 0, 68));
            Chunk titleChunk = new Chunk(reshapeArabicText(textProcessor, detailsLabel),
                    selectFont(detailsLabel, fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph title = new Paragraph(titleChunk);
            title.setAlignment(Element.ALIGN_CENTER);
            document.add(title);
            PdfPTable summaryTable = new PdfPTable(4);
            summaryTable.setTotalWidth(500.0F);
            summaryTable.setHorizontalAlignment(5);
            if (rightToLeft) {
                summaryTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                summaryTable.setWidths(new int[]{200, 130, 200, 130});
            } else {
                summaryTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                summaryTable.setWidths(new int[]{130, 200, 130, 200});
            }
            summaryTable.setWidthPercentage(100.0F);
            ArrayList<ContractItem> contractList = contracts;
            // The contract name is looked up by selectedContractId; an unknown id falls back to
            // the first contract through indexOfContract.
            String reportContractName = contractList.get(indexOfContract(contractList, selectedContractId)).getName();

            // Customer and contract names
            PdfPTable customerTable = new PdfPTable(2);
            customerTable.setTotalWidth(500.0F);
            customerTable.setHorizontalAlignment(5);
            if (rightToLeft) {
                customerTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                customerTable.setWidths(new int[]{250, 350});
            } else {
                customerTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                customerTable.setWidths(new int[]{350, 250});
            }
            customerTable.setWidthPercentage(100.0F);
            customerTable.setSpacingBefore(10.0F);
            customerTable.addCell(createPaddedText(customerLabel, fontSizeLarge, 1, colorAccent));
            customerTable.addCell(createPaddedText(contractLabel, fontSizeLarge, 1, colorAccent));
            customerTable.addCell(pdfHelper.createPaddedText(customerName, fontSizeMedium, 0, BaseColor.BLACK));
            customerTable.addCell(createPaddedText(reportContractName, fontSizeMedium, 0, BaseColor.BLACK));
            document.add(customerTable);
            document.add(new Paragraph(""));
            document.add(new Chunk(separator));
            document.add(new Paragraph(""));

            // Totals
            PdfPTable amountsTable = new PdfPTable(3);
            amountsTable.setTotalWidth(500.0F);
            amountsTable.setHorizontalAlignment(5);
            amountsTable.setWidths(new int[]{200, 200, 200});
            if (rightToLeft) {
                amountsTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                amountsTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            amountsTable.setWidthPercentage(100.0F);
            // Amounts are labelled with the first creditor's currency; the remaining figure is
            // re-read from remainingView's text, while debt and paid come from the totals fields.
            String reportCurrency = creditors.get(0).getCurrency();
            amountsTable.addCell(createPaddedText(debtLabel, fontSizeLarge, 1, colorAccent));
            amountsTable.addCell(createPaddedText(paidLabel, fontSizeLarge, 1, colorAccent));
            amountsTable.addCell(createPaddedText(remainingLabel, fontSizeLarge, 1, colorAccent));
            String remainingValue = BaseActivity.stripFormatting(remainingView.getText().toString());
            String plusText = BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalPlus));
            String paidText = BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalPaid));
            String remainingText = BaseActivity.formatAmount(BaseActivity.amountMode, remainingValue);
            amountsTable.addCell(createTitledText(plusText, fontSizeMedium, 0, BaseColor.BLACK, reportCurrency));
            amountsTable.addCell(createTitledText(paidText, fontSizeMedium, 0, BaseColor.BLACK, reportCurrency));
            amountsTable.addCell(createTitledText(remainingText, fontSizeMedium, 0, colorRed, reportCurrency));
            document.add(amountsTable);
            document.add(new Paragraph(""));
            document.add(new Chunk(separator));
            document.add(new Paragraph(""));
            document.add(new Paragraph("\n"));
            // With no operations the message is printed, and the table added below still carries
            // its header row.
            if (operationsList.size() <= 0) {
                String message = getText(R.string.No_processes_for_client).toString();
                Chunk messageChunk = new Chunk(reshapeArabic(textProcessor, message), selectFont(message, fontSizeMedium, 0, colorRed));
                Paragraph messageParagraph = new Paragraph(messageChunk);
                messageParagraph.setAlignment(Element.ALIGN_CENTER);
                document.add(messageParagraph);
            }

            // Operations table; its columns depend on the report settings
            boolean showNumber = SettingsPrefs.isShowNumberOperate(this);
            boolean showIncrease = SettingsPrefs.isShowIncreaseOperate(this);
            PdfPTable operationsTable;
            // The column count depends on two settings: number and increase columns both on gives
            // 5 columns, both off gives 3, exactly one gives 4, each with its own widths, listed
            // in reverse for left-to-right pages.
            if (showNumber && showIncrease) {
                operationsTable = new PdfPTable(5);
                operationsTable.setTotalWidth(1005.0F);
                operationsTable.setHorizontalAlignment(5);
                if (rightToLeft) {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    operationsTable.setWidths(new int[]{305, 195, 195, 170, 140});
                } else {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                    operationsTable.setWidths(new int[]{140, 170, 195, 195, 305});
                }
            } else if (!showNumber && !showIncrease) {
                operationsTable = new PdfPTable(3);
                operationsTable.setTotalWidth(1005.0F);
                operationsTable.setHorizontalAlignment(5);
                if (rightToLeft) {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    operationsTable.setWidths(new int[]{380, 210, 205});
                } else {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                    operationsTable.setWidths(new int[]{205, 210, 380});
                }
            } else if (!showNumber && showIncrease) {
                operationsTable = new PdfPTable(4);
                operationsTable.setTotalWidth(1005.0F);
                operationsTable.setHorizontalAlignment(5);
                if (rightToLeft) {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    operationsTable.setWidths(new int[]{380, 210, 210, 205});
                } else {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                    operationsTable.setWidths(new int[]{205, 210, 210, 380});
                }
            } else {
                operationsTable = new PdfPTable(4);
                operationsTable.setTotalWidth(1005.0F);
                operationsTable.setHorizontalAlignment(5);
                if (rightToLeft) {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    operationsTable.setWidths(new int[]{400, 225, 210, 170});
                } else {
                    operationsTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                    operationsTable.setWidths(new int[]{170, 210, 225, 400});
                }
            }
            operationsTable.setWidthPercentage(100.0F);
            // "1" numbers rows sequentially under a "#" header; any other value prints the
            // operation's database id under the number label.
            String numberingMode = SettingsPrefs.getIdIncrementOrNumber(context);
            if (showNumber) {
                operationsTable.addCell(createBadgeText(numberingMode.equals("1") ? "#" : numberLabel, fontSizeLarge, 0, BaseColor.BLACK));
            }
            operationsTable.addCell(createBadgeText(dateColumnLabel, fontSizeLarge, 0, BaseColor.BLACK));
            if (showIncrease) {
                operationsTable.addCell(createBadgeText(increaseLabel, fontSizeLarge, 0, BaseColor.BLACK));
            }
            operationsTable.addCell(createBadgeText(discountLabel, fontSizeLarge, 0, BaseColor.BLACK));
            operationsTable.addCell(createBadgeText(descriptionLabel, fontSizeLarge, 0, BaseColor.BLACK));
            // The first row is repeated at the top of each page the table spans.
            operationsTable.setHeaderRows(1);
            int shownCount = 0;
            int rowNumber = 0;
            try {
                for (int index = 0; index < operationsList.size(); index++) {
                    // Without the increase column, rows that carry an increase are skipped;
                    // shownCount counts kept rows, and when the last row is reached with none kept
                    // the no-operations message is printed and the hint toast shown.
                    if (!showIncrease) {
                        if (!operationsList.get(index).getAmountPlus().equals("")) {
                            if (operationsList.size() == index + 1 && shownCount == 0) {
                                String message = getText(R.string.No_processes_for_client).toString();
                                Chunk messageChunk = new Chunk(reshapeArabic(textProcessor, message),
                                        selectFont(message, fontSizeMedium, 0, colorRed));
                                Paragraph messageParagraph = new Paragraph(messageChunk);
                                messageParagraph.setAlignment(Element.ALIGN_CENTER);
                                document.add(messageParagraph);
                                runOnUiThread(() -> showIncrementHint(context));
                            }
                            continue;
                        }
                        shownCount++;
                    }
                    // rowNumber advances before the enabled filter below, so rows hidden by that
                    // filter still use a number in sequential mode.
                    rowNumber++;
                    boolean show;
                    // With the show-all setting off only enabled operations get a row; with it on,
                    // every operation gets one.
                    if (!SettingsPrefs.isShowAllOperator(context)) {
                        show = operationsList.get(index).isEnabled();
                    } else if (!operationsList.get(index).isEnabled() && operationsList.get(index).isEnabled()) {
                        show = false;
                    } else {
                        show = true;
                    }
                    if (!show) {
                        continue;
                    }
                    String number;
                    if (!numberingMode.equals("1")) {
                        number = String.valueOf(operationsList.get(index).getId());
                    } else {
                        number = String.valueOf(rowNumber);
                    }
                    String date = BaseActivity.normalizeDate(String.valueOf(operationsList.get(index).getCreateDate()));
                    String plus = String.valueOf(operationsList.get(index).getAmountPlus());
                    String desc = String.valueOf(operationsList.get(index).getAmountDesc());
                    String basicAmount = operationsList.get(index).getAmountPlusOriginal();
                    String tax = String.valueOf(operationsList.get(index).getAmountTax());
                    String discount = String.valueOf(operationsList.get(index).getAmountDiscount());
                    boolean refund = operationsList.get(index).isRefund();
                    boolean advance = operationsList.get(index).isAdvance();
                    String refundNote = getText(R.string.Refundable).toString();
                    String notPaidNote = getText(R.string.notPaid).toString();
                    String advanceNote = getText(R.string.advanceNote).toString();
                    if (showNumber) {
                        operationsTable.addCell(createLabelText(number, fontSizeMedium, 0, BaseColor.BLACK));
                    }
                    operationsTable.addCell(createLabelText(date, fontSizeMedium, 0, BaseColor.BLACK));
                    if (showIncrease) {
                        operationsTable.addCell(createLabelText(plus, fontSizeMedium, 0, colorAccent));
                    }
                    // Numeric payment cells carry a coloured note: refunds in red, advances in
                    // green, disabled payments in red as not paid; enabled ordinary payments and
                    // non-numeric text print plain.
                    if (BaseActivity.isNumeric(BaseActivity.stripFormatting(desc))) {
                        if (refund) {
                            operationsTable.addCell(createTitleRow(desc, refundNote, fontSizeMedium, 0, colorPrimary, colorRed));
                        } else {
                            PdfPCell descCell;
                            if (advance) {
                                descCell = createTitleRow(desc, advanceNote, fontSizeMedium, 0, colorPrimary, colorGreen);
                            } else {
                                descCell = !operationsList.get(index).isEnabled()
                                        ? createTitleRow(desc, notPaidNote, fontSizeMedium, 0, colorPrimary, colorRed)
                                        : createLabelText(desc, fontSizeMedium, 0, colorPrimary);
                            }
                            operationsTable.addCell(descCell);
                        }
                    } else {
                        operationsTable.addCell(createLabelText(desc, fontSizeMedium, 0, colorPrimary));
                    }
                    String details;
                    // An empty info string prints the No_details text in the details column.
                    if (String.valueOf(operationsList.get(index).getInfo()).isEmpty()) {
                        details = getText(R.string.No_details).toString();
                    } else {
                        details = String.valueOf(operationsList.get(index).getInfo());
                    }
                    SettingsPrefs.isShowTaxAndDiscount(context);
                    // With the increase column, a row whose tax or discount is anything but "0"
                    // gets a nested cell: a grey breakdown of basic amount, discount and tax above
                    // the details text. Without that column the details always print plain.
                    if (showIncrease) {
                        if (tax.equals("0") && discount.equals("0")) {
                            operationsTable.addCell(createLabelText(details, fontSizeMedium, 0, BaseColor.BLACK));
                        } else {
                            // Details cell with a nested table of basic amount, discount and tax
                            PdfPTable detailsTable = new PdfPTable(1);
                            detailsTable.setTotalWidth(500.0F);
                            detailsTable.setWidths(new int[]{800});
                            detailsTable.setHorizontalAlignment(5);
                            if (rightToLeft) {
                                detailsTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                            } else {
                                detailsTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                            }
                            detailsTable.setWidthPercentage(100.0F);
                            PdfPTable breakdownTable = new PdfPTable(2);
                            breakdownTable.setTotalWidth(600.0F);
                            breakdownTable.setHorizontalAlignment(5);
                            breakdownTable.setWidths(new int[]{300, 300});
                            if (rightToLeft) {
                                breakdownTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                            } else {
                                breakdownTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                            }
                            breakdownTable.setWidthPercentage(100.0F);
                            breakdownTable.addCell(pdfHelper.createPaddedText(getText(R.string.The_basic_amount)
                                    .toString(), fontSizeSmall, 0, BaseColor.BLACK));
                            breakdownTable.addCell(pdfHelper.createCenteredText(basicAmount, fontSizeSmall, 0, BaseColor.BLACK));
                            breakdownTable.addCell(pdfHelper.createPaddedText(getText(R.string.Amount_of_discount)
                                    .toString(), fontSizeSmall, 0, BaseColor.BLACK));
                            breakdownTable.addCell(pdfHelper.createCenteredText(discount, fontSizeSmall, 0, BaseColor.BLACK));
                            breakdownTable.addCell(pdfHelper.createPaddedText(getText(R.string.Amount_of_tax).toString(),
                                    fontSizeSmall, 0, BaseColor.BLACK));
                            breakdownTable.addCell(pdfHelper.createCenteredText(tax, fontSizeSmall, 0, BaseColor.BLACK));
                            PdfPCell breakdownCell = new PdfPCell();
                            breakdownCell.setBorder(Rectangle.BOTTOM);
                            breakdownCell.setVerticalAlignment(1);
                            breakdownCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            breakdownCell.addElement(breakdownTable);
                            breakdownCell.setBackgroundColor(colorGrey);
                            detailsTable.addCell(breakdownCell);
                            detailsTable.addCell(pdfHelper.createAlignedText(details, fontSizeMedium, 0, BaseColor.BLACK, 1));
                            operationsTable.addCell(detailsTable);
                        }
                    } else {
                        operationsTable.addCell(pdfHelper.createLabelText(details, fontSizeMedium, 0, BaseColor.BLACK));
                    }
                }
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            }
            document.add(operationsTable);
            document.close();
            // With the full-payment setting on, operations present and a balance of zero or less,
            // the closed file is stamped into report1.pdf, which then replaces report.pdf. These
            // fixed names in the files directory match the path createReport passes in.
            if (SettingsPrefs.isShowFullPayment(context) && operationsList.size() > 0) {
                try {
                    File report = new File(FileUtils.getFilesDirPath(getApplicationContext())
                            + "report.pdf");
                    File stampedReport = new File(FileUtils.getFilesDirPath(getApplicationContext())
                            + "report1.pdf");
                    if (Double.parseDouble(BaseActivity.stripFormatting(remainingView.getText().toString())) <= 0.0) {
                        stampFullPayment(report.getPath(), stampedReport.getPath());
                        report.delete();
                        stampedReport.renameTo(report);
                    }
                } catch (Exception e) {
                    Log.d("eeee", e.getMessage());
                }
            }
            writer.close();
            writer.setCloseStream(true);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found to open this file.", Toast.LENGTH_SHORT).show();
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        }
    }

    /**
     * Reloads this customer's contracts from the source matching fromWhere and returns how many
     * were found: MainActivity lists active contracts, MainActivityArchives archived ones, any
     * other origin those of the creditor stored in pinSelectedIdCreditorInAllActivity. An empty
     * result closes the screen; otherwise the saved contract is selected.
     */
    public int loadContracts() {
        contracts.clear();
        try {
            // A new wait dialog replaces the field only when the current one is not showing.
            if (!progressDialog.getDialog().isShowing()) {
                (progressDialog = new WaitDialogHelper(this, this, null, 545, 44L, false)).show();
            }
            ArrayList<ContractItem> list;
            if (BaseActivity.fromWhere.matches("MainActivity")) {
                list = db.getContractsByCustomArchive(customerId, false);
            } else if (BaseActivity.fromWhere.matches("MainActivityArchives")) {
                list = db.getContractsByCustomArchive(customerId, true);
            } else {
                int pinnedCreditorId = BaseActivity.getIntPref(this, "pinSelectedIdCreditorInAllActivity");
                list = db.getContractsByCreditorAndCustom(pinnedCreditorId, customerId);
            }
            // The field now points at the list the helper returned, so adapters built earlier
            // still hold the old list; callers create a new adapter after this call.
            contracts = list;
            if (contracts.size() < 1) {
                finish();
            } else {
                selectSavedContract();
            }
        } catch (Exception e) {
            Log.e("getDataFromDateBase", e.getMessage());
        }
        return contracts.size();
    }

    /**
     * Loads all creditors and takes the first one's currency. The currency line is outside the
     * try, so an empty list throws to the caller; in onCreate the surrounding try then shows the
     * message and closes the screen.
     */
    public void loadCreditors() {
        try {
            if (!progressDialog.getDialog().isShowing()) {
                (progressDialog = new WaitDialogHelper(this, this, null, 545, 44L, false)).show();
            }
            creditors = db.getAllCreditors();
        } catch (Exception e) {
            Log.e(TAG, "getDataFromDateBase" + e.getMessage());
        }
        currency = creditors.get(0).getCurrency();
    }

    @Override
    public void applyNightPickerColors() {
        // In night mode the country picker dialog gets white text on grey; in day mode the picker
        // keeps its own colours.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            countryCodePicker.setDialogTextColor(Color.WHITE);
            countryCodePicker.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Reads the customer id and the five strings that act as the unchanged baseline; every place
     * that restarts this screen passes the same keys: iid, iName, iAge, iJob, iPhone and
     * iInfoDesc.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        customerId = getIntent().getExtras().getInt("iid");
        originalName = intent.getExtras().getString("iName");
        originalAge = intent.getExtras().getString("iAge");
        originalJob = intent.getExtras().getString("iJob");
        originalPhone = intent.getExtras().getString("iPhone");
        originalInfo = intent.getExtras().getString("iInfoDesc");
    }

    // Writes a semi-transparent "full payment" text over every page of the report.
    public void stampFullPayment(String sourcePath, String targetPath) throws IOException, DocumentException {
        String stampText = BaseActivity.getStringPref(this, "tx_customize_the_full_payment_operate",
                getText(R.string.Full_payment).toString());
        LanguageProcessor processor = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
        PdfReader reader = new PdfReader(sourcePath);
        int pageCount = reader.getNumberOfPages();
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(targetPath));
        Font stampFont = pdfHelper.selectFont(stampText, 35.0F, 0, colorRed);
        Phrase stampPhrase = new Phrase(processor.process(stampText), stampFont);
        PdfGState graphicsState = new PdfGState();
        // Opacity 0.4 lets the table underneath stay readable through the stamp.
        graphicsState.setFillOpacity(0.4F);
        for (int page = 1; page <= pageCount; page++) {
            Rectangle pageRect = reader.getPageSize(page);
            // x is the horizontal centre and y a third of the way up the page: on A4 (595 by 842
            // pt) that is 297.5 and about 280.7.
            float x = (pageRect.getLeft() + pageRect.getRight()) / 2.0F;
            float y = (pageRect.getTop() + pageRect.getBottom()) / 3.0F;
            PdfContentByte canvas = stamper.getOverContent(page);
            // saveState and restoreState keep the transparency from applying to anything drawn
            // later on that page's over-content.
            canvas.saveState();
            canvas.setGState(graphicsState);
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, stampPhrase, x, y, 0.0F);
            canvas.restoreState();
        }
        // Closing the stamper finishes targetPath; the caller then deletes the source and renames
        // the target into its place.
        stamper.close();
        reader.close();
    }

    /**
     * Validates the edited customer fields, asks for confirmation, writes them to the custom
     * table, then starts target with updated extras and finishes this screen. Checks run in order:
     * empty name, empty phone, phone containing *, . or a comma, fewer than 5 characters, then
     * validity for the picked country; the first failure puts its error on that field and focuses
     * it.
     */
    public void saveCustomerAndOpen(Class<?> target, int requestCode) {
        String name = nameEdit.getText().toString().trim();
        String age = ageEdit.getText().toString().trim();
        String jobText = jobEdit.getText().toString().trim();
        String phone = this.phoneEdit.getText().toString().trim();
        String info = infoEdit.getText().toString().trim();
        PhoneNumberChecker checker = new PhoneNumberChecker(this);
        checker.parseNumber(this.phoneEdit.getText().toString(), countryCodePicker.getSelectedCountryNameCode());
        // The international form of the parsed number is what gets stored and put back in the
        // field, so a national number typed with the picker set is saved with its + country code
        // prefix.
        String formattedPhone = PhoneNumberUtil.createInstance(this).format(checker.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        String jobValue = jobText.isEmpty() ? "" : jobText;
        EditText focusField;
        if (name.isEmpty()) {
            nameEdit.setError(getText(R.string.empityName));
            focusField = nameEdit;
        } else {
            int errorRes;
            if (phone.isEmpty()) {
                errorRes = R.string.empityPhone;
            } else if (!phone.contains("*") && !phone.contains(".") && !phone.contains(",")) {
                // Example: "1234" is rejected as shorter than 5 characters, while "12345" goes on
                // to the validity check.
                if (phone.length() < 5) {
                    errorRes = R.string.numberLess5;
                } else {
                    if (checker.isValidNumber(checker.phoneNumber)) {
                        if (checker.isValidNumber(checker.phoneNumber)) {
                            this.phoneEdit.setText(formattedPhone);
                        }
                        editAlertBuilder = BaseActivity.createInfoDialog(this, "", getText(R.string.editAlter).toString());
                        editAlertBuilder.setCancelable(true);
                        String job = jobValue;
                        editAlertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Name, age, job, formatted phone and info go into one update
                                    // keyed by customerId; a result of -1 shows only the failure
                                    // toast and keeps this screen open.
                                    if (db.updateRows("custom",
                                            new String[]{"name", "age", "job", "phoneNumber", "info"},
                                            new String[]{name, age, job, formattedPhone, info}, "id", String.valueOf(customerId))
                                            != -1L) {
                                        Toast.makeText(EditCustomer.this, R.string.editOk, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(EditCustomer.this, target);
                                        intent.putExtra("fromWhere", BaseActivity.fromWhere);
                                        intent.putExtra("iid", customerId);
                                        intent.putExtra("iName", nameEdit.getText().toString());
                                        intent.putExtra("iAge", ageEdit.getText().toString());
                                        intent.putExtra("iJob", jobEdit.getText().toString());
                                        intent.putExtra("iInfoDesc", infoEdit.getText().toString());
                                        intent.putExtra("iPhone", phoneEdit.getText().toString());
                                        intent.putExtra("iContractsArchive", contractsArchive);
                                        intent.putExtra("iIdCreditor", creditorId);
                                        intent.putExtra("isSelectedIdContracts", selectedContractId);
                                        intent.putExtra("creditorName", creditorName);
                                        intent.putExtra("remainAmount", (CharSequence) remainingView.getText());
                                        intent.putExtra("contractsScheduled", scheduled);
                                        // The new screen receives the saved values as its
                                        // baseline, so its action buttons work without another
                                        // save.
                                        startActivityForResult(intent, requestCode);
                                        MainActivity.reloadPending = true;
                                        finish();
                                    } else {
                                        Toast.makeText(EditCustomer.this, R.string.editNo, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.d("methodGoToEditCustomWit", e.getMessage());
                                }
                            }
                        });
                        editAlertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        editAlertBuilder.create().show();
                        return;
                    }
                    errorRes = R.string.Phone_number_incorrect;
                }
            } else {
                errorRes = R.string.onlyNumbers;
            }
            this.phoneEdit.setError(getText(errorRes));
            focusField = this.phoneEdit;
        }
        focusField.requestFocus();
    }

    // Each action saves pending customer edits first; it only runs when nothing was changed.
    public void setupButtons() {
        new PhoneNumberChecker(getBaseContext()).parseNumber(phoneEdit.getText().toString(), countryCodePicker.getSelectedCountryNameCode());
        editButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                saveCustomerAndOpen(EditCustomer.class, 151);
            }
        });
        cancelEditButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // Putting the intent values back also makes the watchers hide the save and cancel
                // row again.
                nameEdit.setText(originalName);
                ageEdit.setText(originalAge);
                jobEdit.setText(originalJob);
                phoneEdit.setText(originalPhone);
                infoEdit.setText(originalInfo);
            }
        });
        createPdfButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (nameEdit.getText().toString().contentEquals(originalName)
                        && ageEdit.getText().toString().contentEquals(originalAge)
                        && jobEdit.getText().toString().contentEquals(originalJob)
                        && phoneEdit.getText().toString().contentEquals(originalPhone)
                        && infoEdit.getText().toString().contentEquals(originalInfo)) {
                    // The interstitial is shown only when the package name matches and an ad has
                    // finished loading; the report is created either way.
                    if (BaseActivity.appPackageName.equals("com.dalrivio") && adHelper != null) {
                        adHelper.showAd(EditCustomer.this);
                    }
                    createReport();
                } else {
                    saveCustomerAndOpen(EditCustomer.class, 150);
                }
            }
        });
        addAmountButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                try {
                    if (nameEdit.getText().toString().contentEquals(originalName)
                            && ageEdit.getText().toString().contentEquals(originalAge)
                            && jobEdit.getText().toString().contentEquals(originalJob)
                            && phoneEdit.getText().toString().contentEquals(originalPhone)
                            && infoEdit.getText().toString().contentEquals(originalInfo)) {
                        // Even without pending edits the stored phone must pass isValidPhone
                        // before AddAmount opens.
                        if (!BaseActivity.isValidPhone(phoneEdit.getText().toString())) {
                            phoneEdit.setError(getText(R.string.Phone_number_incorrect));
                            phoneEdit.requestFocus();
                        } else {
                            Intent intent = new Intent(EditCustomer.this, AddAmount.class);
                            intent.putExtra("fromWhere", BaseActivity.fromWhere);
                            intent.putExtra("iid", customerId);
                            intent.putExtra("iName", nameEdit.getText().toString());
                            intent.putExtra("iAge", ageEdit.getText().toString());
                            intent.putExtra("iJob", jobEdit.getText().toString());
                            intent.putExtra("iPhone", phoneEdit.getText().toString());
                            intent.putExtra("iInfoDesc", originalInfo);
                            intent.putExtra("iContractsArchive", contractsArchive);
                            intent.putExtra("iIdCreditor", creditorId);
                            intent.putExtra("isSelectedIdContracts", selectedContractId);
                            intent.putExtra("creditorName", creditorName);
                            intent.putExtra("remainAmount", (CharSequence) remainingView.getText());
                            intent.putExtra("contractsScheduled", scheduled);
                            // AddAmount is started for a result and this screen finishes straight
                            // away.
                            startActivityForResult(intent, 150);
                            finish();
                        }
                    } else {
                        saveCustomerAndOpen(AddAmount.class, 150);
                    }
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "hooo" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        restoreContractsButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (nameEdit.getText().toString().contentEquals(originalName)
                        && ageEdit.getText().toString().contentEquals(originalAge)
                        && jobEdit.getText().toString().contentEquals(originalJob)
                        && phoneEdit.getText().toString().contentEquals(originalPhone)
                        && infoEdit.getText().toString().contentEquals(originalInfo)) {
                    confirmRestoreContract();
                } else {
                    saveCustomerAndOpen(EditCustomer.class, 150);
                }
            }
        });
        archiveButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (nameEdit.getText().toString().contentEquals(originalName)
                        && ageEdit.getText().toString().contentEquals(originalAge)
                        && jobEdit.getText().toString().contentEquals(originalJob)
                        && phoneEdit.getText().toString().contentEquals(originalPhone)
                        && infoEdit.getText().toString().contentEquals(originalInfo)) {
                    confirmArchive();
                } else {
                    saveCustomerAndOpen(EditCustomer.class, 150);
                }
            }
        });
        addContractsButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (nameEdit.getText().toString().contentEquals(originalName)
                        && ageEdit.getText().toString().contentEquals(originalAge)
                        && jobEdit.getText().toString().contentEquals(originalJob)
                        && phoneEdit.getText().toString().contentEquals(originalPhone)
                        && infoEdit.getText().toString().contentEquals(originalInfo)) {
                    showAddContractDialog();
                } else {
                    saveCustomerAndOpen(EditCustomer.class, 150);
                }
            }
        });
    }

    /**
     * Extras shared by the add-contract screens; iInfoDesc carries the intent's info value, which
     * equals the field because adding a contract requires no pending edits.
     */
    public void putCustomerExtras(Intent intent) {
        intent.putExtra("iid", customerId);
        intent.putExtra("iName", nameEdit.getText().toString());
        intent.putExtra("iAge", ageEdit.getText().toString());
        intent.putExtra("iJob", jobEdit.getText().toString());
        intent.putExtra("iPhone", phoneEdit.getText().toString());
        intent.putExtra("iInfoDesc", originalInfo);
        intent.putExtra("iIdCreditor", creditorId);
        intent.putExtra("isSelectedIdContracts", selectedContractId);
    }

    /**
     * Appends the selected contract's increment rows to operationsList; callers clear the list
     * first. Raw values are normalized: amountPlus "0" and amountDesc "0" become empty, the stored
     * Nothing paid marker becomes the localized text, and refund, advance and enabled are parsed
     * from "true"/"false".
     */
    public void loadOperations(int position) {
        Cursor cursor;
        // Non-scheduled contracts are queried by createDate in the order saved in settings;
        // scheduled ones go through getContractIncrements with a descending flag. The choice reads
        // the contract at position, so callers pass the selected contract's index.
        if (contracts.get(position).getScheduled().matches("false")) {
            cursor = db.queryOrderedByDate("increment", "createDate", "id", "idc", String.valueOf(customerId), "idContracts",
                    String.valueOf(selectedContractId), SettingsPrefs.getOrderOpr(this));
        } else {
            boolean descending;
            if (SettingsPrefs.getOrderOpr(this).equals("desc")) {
                descending = true;
            } else {
                descending = false;
            }
            cursor = db.getContractIncrements(descending, String.valueOf(customerId), String.valueOf(selectedContractId));
        }
        Log.d("isScheduled", "" + scheduled);
        try {
            while (cursor.moveToNext()) {
                (currentOperation = new Increment()).setId(cursor.getInt(cursor.getColumnIndex("id")));
                currentOperation.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                currentOperation.setDueDate(cursor.getString(cursor.getColumnIndex("dueDate")));
                currentOperation.setAmountCost(cursor.getString(cursor.getColumnIndex("amountCost")));
                if (cursor.getString(cursor.getColumnIndex("amountPlus")).matches("0")) {
                    currentOperation.setAmountPlus("");
                } else {
                    currentOperation.setAmountPlus(cursor.getString(cursor.getColumnIndex("amountPlus")));
                }
                if (cursor.getString(cursor.getColumnIndex("amountDesc")).matches("Nothing paid")) {
                    currentOperation.setAmountDesc(getText(R.string.Nothing_paid).toString());
                } else if (cursor.getString(cursor.getColumnIndex("amountDesc")).matches("0")) {
                    currentOperation.setAmountDesc("");
                } else {
                    currentOperation.setAmountDesc(cursor.getString(cursor.getColumnIndex("amountDesc")));
                }
                currentOperation.setAmountPlusOriginal(cursor.getString(cursor.getColumnIndex("amountPlusOriginal")));
                currentOperation.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                currentOperation.setRefund(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("refund"))));
                currentOperation.setAdvance(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("advance"))));
                currentOperation.setEnabled(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("enabled"))));
                currentOperation.setTaxRate(cursor.getString(cursor.getColumnIndex("taxRate")));
                currentOperation.setDiscountRate(cursor.getString(cursor.getColumnIndex("discountRate")));
                currentOperation.setAmountTax(cursor.getString(cursor.getColumnIndex("amountTax")));
                currentOperation.setAmountDiscount(cursor.getString(cursor.getColumnIndex("amountDiscount")));
                operationsList.add(currentOperation);
            }
        } catch (Exception e) {} finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Installs the selection listener that drives the screen: it copies the chosen contract into
     * fields, loads its operations, wires list clicks, updates the creditor and kind labels and
     * recomputes all views. An exception anywhere inside closes the screen.
     */
    public void setupContractsSpinner() {
        contractsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    WaitDialogHelper waitDialog = null;
                    // A second wait dialog is opened only when the activity's own dialog is not
                    // showing.
                    if (!progressDialog.getDialog().isShowing()) {
                        waitDialog = new WaitDialogHelper(EditCustomer.this, EditCustomer.this, null, 141, 545454L, false);
                        waitDialog.show();
                    }
                    ContractItem contract = contracts.get(position);
                    selectedContractId = contract.getId();
                    contractDate = contract.getAddress();
                    contractName = contract.getName();
                    contractCost = contract.getCost();
                    contractDept = contract.getDept();
                    contractMonthly = contract.getMonthly();
                    monthlyAmount = BaseActivity.stripFormatting(contractMonthly);
                    contractInfo = contract.getInfo();
                    maturityDay = contract.getMaturityDay();
                    scheduled = Boolean.valueOf(contract.getScheduled());
                    contractType = contract.getType();
                    contractsArchive = contract.getArchive();
                    creditorId = contract.getCreditorId();
                    // Operations load on another thread, but the loop below waits until it ends,
                    // so the list is complete before the adapter is built on the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            operationsList.clear();
                            loadOperations(position);
                        }
                    });
                    thread.start();
                    // Waits for the operations to be loaded.
                    while (thread.isAlive()) {}
                    operationsAdapter = new IncrementAdapter(EditCustomer.this, operationsList);
                    operationsListView.setAdapter(operationsAdapter);
                    operationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                            // Rows of a cash contract that carry a payment cannot be edited; a
                            // disabled row first asks whether it was paid in full, marking the
                            // scroll state to restore afterwards; any other row opens EditAmount.
                            if (!scheduled && maturityDay.equals("-1")
                                    && !operationsList.get(index).getAmountDesc().equals("")
                                    && !operationsList.get(index).getAmountDesc().equals("0")) {
                                Toast.makeText(EditCustomer.this,
                                        R.string.cache_node_operations_cannot_be_modified, Toast.LENGTH_SHORT).show();
                            } else if (!operationsList.get(index).isEnabled()) {
                                onPause();
                                restoringListState = true;
                                confirmFullPayment(index);
                            } else {
                                openEditAmount(index);
                            }
                        }
                    });
                    // The last creditor with a matching id wins; with no match creditorName and
                    // creditorPhone keep the values from the previous selection.
                    for (Creditor creditor : creditors) {
                        if (creditor.getId() == creditorId) {
                            creditorName = String.valueOf(creditor.getTitle());
                            creditorPhone = creditor.getPhone();
                        }
                    }
                    nameCreditor.setText(getText(R.string.Investor_Number)
                            + "  : " + creditorId + "   "
                            + getText(R.string.creditor_name) + "  : "
                            + creditorName);
                    // Scheduled with a maturity day other than -1 is labelled scheduled,
                    // non-scheduled with -1 cash, other non-scheduled contracts open; cash hides
                    // the add-amount button. A scheduled contract with -1 leaves label and button
                    // as they were.
                    if (scheduled && !maturityDay.equals("-1")) {
                        isScheduledView.setText(getText(R.string.Scheduled_contract));
                        addAmountButton.setVisibility(View.VISIBLE);
                    } else if (scheduled || maturityDay.equals("-1")) {
                        if (!scheduled && maturityDay.equals("-1")) {
                            isScheduledView.setText(getText(R.string.cash));
                            addAmountButton.setVisibility(View.GONE);
                        }
                    } else {
                        isScheduledView.setText(getText(R.string.Open_contract));
                        addAmountButton.setVisibility(View.VISIBLE);
                    }
                    try {
                        numberContracts.setText(String.valueOf(contracts.size()));
                    } catch (Exception e) {
                        Log.e("nuuuuuuu", "" + contracts.size());
                    }
                    // These run after the fields are set because each reads scheduled,
                    // maturityDay, contractsArchive or selectedContractId; setupButtons registers
                    // fresh click listeners for the new selection.
                    updateArchiveViews();
                    checkContractType(position);
                    updateOperationsHeaderVisibility();
                    setupButtons();
                    try {
                        calculateTotals();
                    } catch (Exception e) {
                        Toast.makeText(EditCustomer.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The activity's dialog is hidden when it is up, otherwise the one opened at
                    // the top of this handler.
                    if (progressDialog.getDialog().isShowing()) {
                        progressDialog.hide();
                    } else {
                        waitDialog.hide();
                    }
                } catch (Exception e) {
                    finish();
                    Log.e(TAG, "onItemSelected: " + e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Opens EditContracts with the selected contract's fields; its result returns as request code
     * 153, where RESULT_OK reloads everything and result code 1 reloads contracts and closes this
     * screen if none remain. The View parameter lets the layout bind it as a click handler.
     */
    public void editContracts(View view) {
        try {
            Intent intent = new Intent(this, EditContracts.class);
            intent.putExtra("fromWhere", BaseActivity.fromWhere);
            intent.putExtra("CustomId", customerId);
            intent.putExtra("CustomName", originalName);
            intent.putExtra("contractsId", selectedContractId);
            intent.putExtra("contractsDate", contractDate);
            intent.putExtra("contractsName", contractName);
            intent.putExtra("contractsCost", contractCost);
            intent.putExtra("contractsDept", contractDept);
            intent.putExtra("contractsMonthly", contractMonthly);
            intent.putExtra("contractsInfo", contractInfo);
            intent.putExtra("contractsMaturityDay", maturityDay);
            intent.putExtra("contractsScheduled", scheduled);
            intent.putExtra("contractsType", contractType);
            intent.putExtra("contractsIdCreditor", creditorId);
            startActivityForResult(intent, 153);
        } catch (Exception e) {}
    }

    /**
     * Shows the column headers and the list when the database holds any increment for this
     * customer and contract, otherwise the empty-text view; INVISIBLE keeps the headers' space
     * reserved.
     */
    public void updateOperationsHeaderVisibility() {
        if (db.countIncrements("idc", String.valueOf(customerId), "idContracts", String.valueOf(selectedContractId)) > 0) {
            noView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            plusColorView.setVisibility(View.VISIBLE);
            descColorView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            infoLabelView.setVisibility(View.VISIBLE);
            operationsListView.setVisibility(View.VISIBLE);
        } else {
            noView.setVisibility(View.INVISIBLE);
            dateView.setVisibility(View.INVISIBLE);
            plusColorView.setVisibility(View.INVISIBLE);
            descColorView.setVisibility(View.INVISIBLE);
            infoLabelView.setVisibility(View.INVISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
            operationsListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click handler from the layout that explains the job field in an info dialog.
     */
    public void infoWriteJob(View view) {
        BaseActivity.createInfoDialog(this, getText(R.string.note).toString(), getText(R.string.changeJob).toString())
                .show();
    }

    public void infoWritePhone(View view) {
        BaseActivity.showWritePhoneInfo(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 200) {
                if (resultCode == RESULT_OK) {
                    onResume();
                    contractsAdapter = new ContractSpinnerAdapter(getBaseContext(), contracts);
                    contractsSpinner.setAdapter(contractsAdapter);
                    selectSavedContract();
                }
            } else if (requestCode == 577) {
                // Phone number picked from the contacts
                if (resultCode == RESULT_OK) {
                    try {
                        (phoneChecker = new PhoneNumberChecker(this)).parseNumber(AddCustomer.getContactPhone(this, data),
                                countryCodePicker.getSelectedCountryNameCode());
                        String formattedPhone = PhoneNumberUtil.createInstance(this).format(phoneChecker.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                        if (phoneChecker.isValidNumber(phoneChecker.phoneNumber) && !phoneChecker.phoneNumber.equals(null)) {
                            phoneEdit.setText(formattedPhone);
                        } else {
                            Toast.makeText(this, R.string.Phone_number_incorrect, Toast.LENGTH_SHORT).show();
                            phoneEdit.setText("");
                        }
                    } catch (Exception e) {}
                }
            } else {
                switch (requestCode) {
                    case 150:
                        if (resultCode == RESULT_OK) {
                            contractsAdapter = new ContractSpinnerAdapter(getBaseContext(), contracts);
                            contractsSpinner.setAdapter(contractsAdapter);
                            selectSavedContract();
                        } else {
                            Toast.makeText(this, R.string.NoValueNew, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 151:
                        if (resultCode == RESULT_OK) {
                            MainActivity.reloadPending = true;
                            onResume();
                        } else {
                            Toast.makeText(this, R.string.NoValueNew, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 152:
                        if (resultCode == RESULT_OK) {
                            // After adding a contract the archive origin is dropped, so
                            // loadContracts reads active contracts unless the screen came from a
                            // creditor.
                            if (!BaseActivity.fromWhere.matches("CreditorMain") && !BaseActivity.fromWhere.matches("MainActivity")) {
                                BaseActivity.fromWhere = "MainActivity";
                            }
                            updateArchiveViews();
                            loadCreditors();
                            loadContracts();
                            contractsAdapter = new ContractSpinnerAdapter(this, contracts);
                            contractsSpinner.setAdapter(contractsAdapter);
                            selectSavedContract();
                            setupContractsSpinner();
                        }
                        break;
                    case 153:
                        if (resultCode == RESULT_OK) {
                            try {
                                updateArchiveViews();
                                loadCreditors();
                                loadContracts();
                                contractsAdapter = new ContractSpinnerAdapter(this, contracts);
                                contractsSpinner.setAdapter(contractsAdapter);
                                selectSavedContract();
                                setupContractsSpinner();
                                Toast.makeText(this, R.string.Contract_successfully_modified,
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        } else if (resultCode == 1) {
                            MainActivity.reloadPending = true;
                            if (loadContracts() > 0) {
                                (contractsAdapter = new ContractSpinnerAdapter(this, contracts))
                                        .notifyDataSetChanged();
                                contractsSpinner.setAdapter(contractsAdapter);
                                selectSavedContract();
                            } else {
                                finish();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {}
    }

    /**
     * Lets the user pick ascending or descending operation order when the list has rows; the
     * choice is saved as orderOpr and the operations reloaded for the selected contract, without
     * recomputing totals since order does not change them.
     */
    public void onClickChangeOrderOperate(View view) {
        try {
            if (operationsList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.Order_of_operations);
                String order = SettingsPrefs.getOrderOpr(this);
                // Item 1 is pre-checked for "asc" and item 0 otherwise; picking item 0 stores
                // "desc" and item 1 stores "asc".
                int checkedItem = order.equals("asc") ? 1 : 0;
                builder.setSingleChoiceItems(R.array.orderOpr, checkedItem,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String selectedOrder = "desc";
                        defaultSharedPreferences.getString("orderOpr", "desc");
                        if (which != 0) {
                            if (which != 1) {
                                selectedOrder = null;
                            } else {
                                selectedOrder = "asc";
                            }
                        }
                        if (selectedOrder != null) {
                            defaultSharedPreferences.edit().putString("orderOpr", selectedOrder).apply();
                            defaultSharedPreferences.edit().commit();
                            operationsList.clear();
                            loadOperations(indexOfContract(contracts, selectedContractId));
                        }
                        operationsAdapter.notifyDataSetChanged();
                        dialog.cancel();
                    }
                }).show();
            }
        } catch (Exception e) {
            Log.d("onClickChangeOrderEditC", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer);
        // free app: the ad shown before the statement PDF
        if (BaseActivity.appPackageName.equals("com.dalrivio")) {
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Once an ad loads, its show method is stored through the AdHelper
                            // interface; until then adHelper stays null and the report button
                            // skips the ad.
                            adHelper = ad::show;
                        }
                    });
        }
        editButton = (Button) findViewById(R.id.btn_EditCustom_edit);
        cancelEditButton = (Button) findViewById(R.id.btn_EditCustom_cancel_edit);
        createPdfButton = (Button) findViewById(R.id.btn_EditCustom_createPdf);
        addAmountButton = (Button) findViewById(R.id.btn_EditCustom_addAmount);
        restoreContractsButton = (Button) findViewById(R.id.btn_EditCustom_restoreContracts);
        archiveButton = (Button) findViewById(R.id.btn_EditCustom_archive);
        addContractsButton = (Button) findViewById(R.id.btn_EditCustom_addContracts);
        try {
            db = new DatabaseHelper(getBaseContext());
            todayString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
            operationsList = new ArrayList<>();
            customersList = new ArrayList<>();
            nameEdit = (EditText) findViewById(R.id.ed_EditCustom_name);
            ageEdit = (EditText) findViewById(R.id.ed_EditCustom_age);
            jobEdit = (EditText) findViewById(R.id.ed_EditCustom_job);
            phoneEdit = (EditText) findViewById(R.id.ed_EditCustom_phone);
            infoEdit = (EditText) findViewById(R.id.ed_EditCustom_infoDes);
            contractsSpinner = (Spinner) findViewById(R.id.spinner_EditCustom_choseContracts);
            numberMonthlyView = (TextView) findViewById(R.id.tx_EditCustom_numberMonthly);
            lateAmountView = (TextView) findViewById(R.id.tv_EditCustom_LateAmount);
            monthlyByContractsView = (TextView) findViewById(R.id.tx_EditCustom_monthlyByContracts);
            paidOkView = (TextView) findViewById(R.id.tx_EditCustom_paidOkByContracts);
            numberMonthlyByContracts = (TextView) findViewById(R.id.tv_EditCustom_numberMonthlyByContracts);
            nameCreditor = (TextView) findViewById(R.id.tv_EditCustom_nameCreditor);
            jobView = (TextView) findViewById(R.id.tv_EditCustom_job);
            infoView = (TextView) findViewById(R.id.tv_EditCustom_info);
            operationsListView = (ListView) findViewById(R.id.lv_EditCustom_showIn);
            remainingView = (TextView) findViewById(R.id.tx_EditCustom_remaining);
            searchContactView = (ImageView) findViewById(R.id.lm_EditCustom_searchContact);
            noView = (TextView) findViewById(R.id.tx_editCustom_no);
            dateView = (TextView) findViewById(R.id.tx_editCustom_date);
            plusColorView = (TextView) findViewById(R.id.tx_editCustom_plusColor);
            descColorView = (TextView) findViewById(R.id.tx_editCustom_descColor);
            infoLabelView = (TextView) findViewById(R.id.tx_editCustom_info);
            emptyTextView = (TextView) findViewById(R.id.tv_EditCustom_showText);
            callPhoneView = (ImageView) findViewById(R.id.lm_EditCustom_callPhone);
            numberContracts = (TextView) findViewById(R.id.txv_EditCustom_numberContracts);
            isScheduledView = (TextView) findViewById(R.id.tv_EditCustom_isScheduled);
            createPdfButtonCopy = (Button) findViewById(R.id.btn_EditCustom_createPdf);
            archiveBorderLayout = (LinearLayout) findViewById(R.id.lin_EditCustom_LinBorderRedForArchive);
            archiveWarningView = (TextView) findViewById(R.id.tv_EditCustom_warring_redArchives);
            bottomLayout = (LinearLayout) findViewById(R.id.lin_EditCustom_des_bottom);
            // The bottom summary stays hidden until updateArchiveViews decides for the selected
            // contract.
            bottomLayout.setVisibility(View.GONE);
            countryCodePicker = (CountryCodePicker) findViewById(R.id.sp_EditCustom_phone);
            // The dialog is shown only when the helper has no dialog yet; if binding fails,
            // onCreate returns before the fields are filled.
            progressDialog = new WaitDialogHelper(this, this, null, 141, 545454L, false);
            if (progressDialog != null && progressDialog.getDialog() == null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            return;
        }
        try {
            readIntentExtras();
            nameEdit.setText(originalName);
            ageEdit.setText(originalAge);
            jobEdit.setText(originalJob);
            phoneEdit.setText(originalPhone);
            infoEdit.setText(originalInfo);
            setTitle(originalName);
            setupCallButton();
            try {
                // The stored phone starts with "+<country code> "
                char[] chars = originalPhone.toCharArray();
                int end;
                // end stops at the first space, so substring(1, end) drops the + and keeps the
                // digits before the space: "+44 20..." gives 44. A phone with no digits there
                // makes Integer.valueOf throw, which is only logged.
                for (end = 0; end < chars.length && !String.valueOf(chars[end]).equals(" "); end++) {}
                countryCodePicker.setCountryForPhoneCode(Integer.valueOf(originalPhone.substring(1, end)));
                // The picker's language follows the locale direction: Arabic for right-to-left,
                // English otherwise.
                if (BaseActivity.isDefaultLocaleRtl()) {
                    countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
                } else {
                    countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
                }
                applyNightPickerColors();
            } catch (Exception e) {
                Log.d(TAG, " ed_phone " + e.getMessage());
            }
            searchContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestContactsPermission(EditCustomer.this);
                }
            });
            try {
                loadCreditors();
                loadContracts();
                contractsAdapter = new ContractSpinnerAdapter(this, contracts);
                contractsSpinner.setAdapter(contractsAdapter);
                selectSavedContract();
                setupContractsSpinner();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                e.getLocalizedMessage();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, "onCreate", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
        BaseActivity.putIntPref(this, "idContractsEditContracts", -1);
        WaitDialogHelper waitDialog = progressDialog;
        if (waitDialog != null) {
            waitDialog.hide();
            progressDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            listViewState = operationsListView.onSaveInstanceState();
            Log.d("stateListViewPosition", listViewState.toString());
            BaseActivity.putIntPref(getBaseContext(), "idContractsEditContracts", selectedContractId);
        } catch (Exception e) {
            listViewState = null;
            Log.d("ErrorStateListViewPos", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            Intent intent;
            if (checkSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phoneEdit.getText().toString()));
            } else {
                Toast.makeText(this, R.string.phoneAccess, Toast.LENGTH_LONG).show();
                intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + Uri.encode(phoneEdit.getText().toString())));
            }
            startActivity(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            jobView.setText(SettingsPrefs.getJobText(getBaseContext()));
            jobEdit.setHint(SettingsPrefs.getJobText(getBaseContext()));
            infoView.setText(SettingsPrefs.getInfoText(getBaseContext()));
            infoEdit.setHint(SettingsPrefs.getInfoText(getBaseContext()));
            pdfHelper = new TextRenderer(getBaseContext());
            watchAllFields();
            if (listViewState != null) {
                operationsListView.onRestoreInstanceState(listViewState);
            }
        } catch (Exception e) {
            Log.d(TAG, "onResume " + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets archives = "true" for the selected contract, then reloads creditors and contracts and
     * stores the id for selectSavedContract. When the reloaded list no longer holds that id,
     * indexOfContract falls back to the first contract, and loadContracts closes the screen when
     * none are left.
     */
    public void archiveContract() {
        try {
            if (db.updateRows("contracts", new String[]{"archives"}, new String[]{"true"}, "id", String.valueOf(selectedContractId)) != -1L) {
                Toast.makeText(this, R.string.archivesOk, Toast.LENGTH_SHORT).show();
                MainActivity.reloadPending = true;
                updateArchiveViews();
                loadCreditors();
                loadContracts();
                contractsAdapter = new ContractSpinnerAdapter(this, contracts);
                contractsSpinner.setAdapter(contractsAdapter);
                setupContractsSpinner();
                BaseActivity.putIntPref(getBaseContext(), "idContractsEditContracts", selectedContractId);
                selectSavedContract();
            } else {
                Toast.makeText(this, R.string.archivesNo, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {} finally {
            db.close();
        }
    }

    /**
     * Single-method interface that lets a loaded interstitial's show method be kept as a method
     * reference.
     */
    interface AdHelper {
        void showAd(Activity activity);
    }

    // Page event that writes the "Page x of" footer on every page.
    public static class PageNumberEvent extends PdfPageEventHelper {
        String header;
        PdfTemplate totalTemplate;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // totalTemplate is created once here and filled in onCloseDocument with writer.getPageNumber(). Every footer
            // built in onEndPage refers to this same object, so all pages show the same value once it is
            // filled.
            totalTemplate = writer.getDirectContent().createTemplate(30.0F, 16.0F);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Three cells on a locked 527 pt wide table at widths 24:24:2: the header text, "Page
            // n of" right-aligned, and the shared total template as an image, drawn 34 pt from the
            // left with its top at 40 pt.
            PdfPTable footer = new PdfPTable(3);
            try {
                footer.setWidths(new int[]{24, 24, 2});
                footer.setTotalWidth(527.0F);
                footer.setLockedWidth(true);
                footer.getDefaultCell().setFixedHeight(50.0F);
                footer.getDefaultCell().setBorder(Rectangle.BOTTOM);
                footer.addCell(header);
                footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                // writer.getPageNumber() here is the number of the page being finished.
                footer.addCell(new Phrase(String.format("Page " + writer.getPageNumber() + " of ", Integer.valueOf(writer.getPageNumber()))));
                PdfPCell totalCell = new PdfPCell(Image.getInstance(totalTemplate));
                totalCell.setBorder(Rectangle.BOTTOM);
                footer.addCell(totalCell);
                footer.writeSelectedRows(0, -1, 34.0F, 40.0F, writer.getDirectContent());
            } catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // The count is drawn 2 pt in from the template's lower-left corner.
            ColumnText.showTextAligned(totalTemplate, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber())), 2.0F, 2.0F, 0.0F);
        }
    }
}
