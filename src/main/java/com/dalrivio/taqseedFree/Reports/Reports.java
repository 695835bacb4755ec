/*
 * Builds a PDF report of payment or increase operations, filtered by check boxes and a date range,
 * and opens it in a viewer screen. onCreate binds the views, fills in a default range and wires
 * the date pickers and the report button, and onResume installs the radio and check box listeners.
 * generateReport checks the choices and then queues three tasks on one background thread, in this
 * order: loadReportData fills three parallel lists from the database, createPdf writes them into a
 * table with iText, and a last task opens PdfViewer on the UI thread. The static reportHeader is
 * set in createPdf and read by the page event that draws the header on later pages.
 */
package com.dalrivio.taqseedFree.Reports;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.DebugLog;
import com.dalrivio.taqseedFree.PdfViewer;
import com.dalrivio.taqseedFree.TextRenderer;
import com.dalrivio.taqseedFree.ThrottledClickListener;
import com.dalrivio.taqseedFree.Operations.Increment;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers such as createRightText, createLabelText, createTitleRow, createBadgeText, selectFont,
 * reshapeArabic and the font size and colour fields are not declared here, so they come from
 * TextRenderer or one of its ancestors.
 */
public class Reports extends TextRenderer {

    private DatabaseHelper queryHelper;

    /**
     * Holds the last start date picked in the dialog. onCreate sets it to today while the start
     * field shows a date one month earlier, so the calendar and the field text differ until a
     * start date is picked.
     */
    Calendar startCalendar = Calendar.getInstance();

    /**
     * Holds the last end date picked. validateEndDate formats it and compares it with the start
     * field text.
     */
    Calendar endCalendar = Calendar.getInstance();
    private ContractItem currentContract;
    private Customer currentCustomer;
    private Increment currentOperation;
    /**
     * The first four boxes filter payment operations by kind. The archive and enable boxes work in
     * pairs: one box alone selects that state, and both boxes together select every row.
     */
    private CheckBox paidCheck, noPaidCheck, refundCheck, advanceCheck,
            archiveCheck, notArchiveCheck, enableCheck, notEnableCheck;
    /**
     * Shown only while the payments radio and paidCheck are both checked, because the enabled
     * filter only applies to paid operations.
     */
    private LinearLayout enableLayout;
    LinearLayout customizeLayout;
    private RadioButton paidRadio, plusRadio;
    private EditText startDateField, endDateField;
    /**
     * Static so that the inner PdfPageEvents can read it. Each createPdf call overwrites it, and
     * onEndPage uses it to draw the header on pages after the first.
     */
    protected static String reportHeader;
    /**
     * generateReport derives the archive and enable flags from the check box pairs before each run
     * and passes them to loadReportData.
     */
    boolean isRefund, isAdvance, isContractsArchive, isEnable, isAllArchive,
            isAllEnable;
    /**
     * sortOrder is passed to the query and is also used as the name of the cursor column that
     * loadReportData reads as the amount, so it must match a column of that query. reportName goes
     * into the PDF title and to the viewer.
     */
    private String reportName, sortOrder;

    /**
     * These three lists are parallel: loadReportData appends to all three for every cursor row, so
     * index i in each one describes the same operation. createPdf reads them by shared index.
     */
    private ArrayList<Increment> operations = new ArrayList<>();
    private ArrayList<ContractItem> contracts = new ArrayList<>();
    private ArrayList<Customer> customers = new ArrayList<>();

    /**
     * First brings the layouts, sortOrder and reportName into line with whichever radio is already
     * checked, then installs listeners that keep them in line. Because onResume calls it, the
     * state is set again each time the screen comes back. If neither radio is checked, sortOrder
     * and reportName keep their previous values.
     */
    private void setupCheckListeners() {
        if (paidRadio.isChecked()) {
            if (paidCheck.isChecked()) {

                enableLayout.setVisibility(View.VISIBLE);
            } else {
                enableLayout.setVisibility(View.GONE);

            }


            // Payments reports read the amountDesc column; increase reports read amountPlus.
            sortOrder = "amountDesc";
            reportName = getText(R.string.Payments).toString();
            customizeLayout.setVisibility(View.VISIBLE);


        }
        if (plusRadio.isChecked()) {
            enableLayout.setVisibility(View.GONE);


            sortOrder = "amountPlus";
            reportName = getText(R.string.Increase).toString();

        }
        /// function for choose report
        paidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The filter layouts appear only for the payments report. The enable layout also
                // depends on paidCheck, as in the initial check above.
                if (b) {
                    customizeLayout.setVisibility(View.VISIBLE);
                    if (paidCheck.isChecked()) {
                        enableLayout.setVisibility(View.VISIBLE);
                    } else {
                        enableLayout.setVisibility(View.GONE);
                    }
                    sortOrder = "amountDesc";
                    reportName = getText(R.string.Payments).toString();
                } else {

                    // Unchecking payments hides both layouts here. The plus radio's own listener
                    // reacts only when it becomes checked.
                    customizeLayout.setVisibility(View.GONE);
                    enableLayout.setVisibility(View.GONE);
                }
            }

        });

        plusRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked transition is handled. Hiding and showing the layouts when the
                // radio is unchecked is left to the paid radio's listener.
                if (b) {
                    customizeLayout.setVisibility(View.GONE);
                    enableLayout.setVisibility(View.GONE);
                    sortOrder = "amountPlus";
                    reportName = getText(R.string.Increase).toString();
                }
            }
        });

        // for enable or click on no paid, refund , advance
        paidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Paid and not-paid-yet only apply to operations that were paid, so the enable
                // filter is shown only while paidCheck is ticked.
                enableLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        refundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        advanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });


    }

    /**
     * Runs on the UI thread when the button is clicked. It resets the lists from any earlier run,
     * derives the filter flags, rejects missing choices or a bad range with a toast or a field
     * error, and only then starts the background work.
     */
    private void generateReport() {
        operations.clear();
        contracts.clear();
        customers.clear();

        final String startDate = startDateField.getText().toString().trim();
        final String endDate = endDateField.getText().toString().trim();

        // The archive pair maps to the flags like this: archive only gives isContractsArchive true
        // and isAllArchive false; not archive only gives false and false; both give false and
        // true. With neither box ticked the flags keep their previous values, and validation below
        // then stops the run.
        if (archiveCheck.isChecked() && !notArchiveCheck.isChecked()) {
            isContractsArchive = true;
            isAllArchive = false;

        } else if (!archiveCheck.isChecked() && notArchiveCheck.isChecked()) {
            isContractsArchive = false;
            isAllArchive = false;

        } else if (archiveCheck.isChecked() && notArchiveCheck.isChecked()) {
            isContractsArchive = false;
            isAllArchive = true;
        }

        // The enable pair maps the same way. With both ticked, only isAllEnable is set and
        // isEnable keeps whatever value it had before.
        if (enableCheck.isChecked() && !notEnableCheck.isChecked()) {
            isEnable = true;
            isAllEnable = false;

        } else if (!enableCheck.isChecked() && notEnableCheck.isChecked()) {
            isEnable = false;
            isAllEnable = false;

        } else if (enableCheck.isChecked() && notEnableCheck.isChecked()) {
            isAllEnable = true;
        }

        Log.v("chooose", "\nisRefund  /" + isRefund +
                "\nisAdvance  /" + isAdvance +
                "\nisContractsArchive  /" + isContractsArchive +
                "\nisEnable  /" + isEnable +
                "\nisAllArchive  /" + isAllArchive +
                "\nisAllEnable  /" + isAllEnable);


        // A payments report needs at least one payment kind, one archive choice, one enable choice
        // and a valid range, checked in that order. The first one that is missing stops the run
        // with its own message.
        if (paidRadio.isChecked()) {
            if (!paidCheck.isChecked() && !noPaidCheck.isChecked() &&
                    !refundCheck.isChecked() && !advanceCheck.isChecked()) {
                // no paid or refund and checked to show
                Toast.makeText(this, getText(R
                        .string.not_chosen) + " " + getText(R.string.classification_of_payment_operations), Toast.LENGTH_SHORT).show();
                return;
            } else if (!archiveCheck.isChecked() && !notArchiveCheck.isChecked()) {
                // no archive option checked
                Toast.makeText(this, getText(R
                        .string.not_chosen) + " " + getText(R.string.the_contract_is_archived_or_not_archived_or_both), Toast.LENGTH_SHORT).show();
                return;
            } else if (!enableCheck.isChecked() && !notEnableCheck.isChecked()) {

                // no enable checked to show
                Toast.makeText(this, getText(R
                        .string.not_chosen) + " " + getText(R.string.the_process_is_paid_or_not_paid_yet), Toast.LENGTH_SHORT).show();
                return;
            } else if (BaseActivity.daysBetween(startDate, endDate) < 0 ||
                    !BaseActivity.isIsoDate(startDate) || !BaseActivity.isIsoDate(endDate)) {
                // end date before the start date or a date in the wrong format
                endDateField.setError(getText(R.string.This_date_must_be_after_the_start_date_or_same_day));
                // The end field's click handler turns focusability off, so it is turned back on
                // here before requestFocus can move focus to the field and show the error.
                endDateField.setFocusable(true);
                endDateField.setFocusableInTouchMode(true);
                endDateField.requestFocus();
                return;
            }
            // A single-thread executor runs the queued tasks one after another in submission
            // order, so the lists are filled before createPdf reads them and the file is written
            // before the viewer is opened. The isRunning checks let the load and the viewer launch
            // be skipped once the wait dialog is no longer running.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final WaitDialogHelper waitDialog = new WaitDialogHelper(
                    this, this, executor, 1, 0L, true);
            waitDialog.show();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (waitDialog.isRunning()) {
                        // The check boxes are read here on the background thread, when the task
                        // runs, not when the button was clicked.
                        loadReportData(startDate, endDate,
                                paidCheck.isChecked(), noPaidCheck.isChecked(),
                                refundCheck.isChecked(), advanceCheck.isChecked(),
                                isContractsArchive, isEnable, isAllArchive, isAllEnable);
                    }
                }
            });
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each run writes the same file name in the files directory, and createPdf
                        // deletes any previous copy first. Exceptions are only printed, and the
                        // viewer task still runs afterwards.
                        createPdf(getBaseContext(), FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                }
            });
            // startActivity, the toast and hiding the dialog all happen through runOnUiThread,
            // because this task itself runs on the executor thread. The viewer receives only
            // reportName and the value 4, not the file path.
            Runnable writeTask = new Runnable() {
                @Override
                public void run() {

                    // launch the PDF viewer with the created file
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog.isRunning()) {

                                Intent viewReport = new Intent(Reports.this, PdfViewer.class);
                                viewReport.putExtra("reportName", reportName);
                                viewReport.putExtra("checkNumberReport", 4);
                                startActivity(viewReport);
                                Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();
                                waitDialog.hide();
                            }
                        }
                    });
                }
            };
            executor.execute(writeTask);
            // shutdown accepts no more tasks but lets the three queued tasks finish, after which
            // the thread ends.
            executor.shutdown();


        } else {
            // An increase report has no payment kind or enable filters, so only the archive choice
            // and the date range are checked.
            if (!archiveCheck.isChecked() && !notArchiveCheck.isChecked()) {
                // no archive option checked
                Toast.makeText(this, getText(R
                        .string.not_chosen) + " " + getText(R.string.the_contract_is_archived_or_not_archived_or_both), Toast.LENGTH_SHORT).show();
                return;
            } else if (BaseActivity.daysBetween(startDate, endDate) < 0 ||
                    !BaseActivity.isIsoDate(startDate) || !BaseActivity.isIsoDate(endDate)) {
                // end date before the start date or a date in the wrong format
                endDateField.setError(getText(R.string.This_date_must_be_after_the_start_date_or_same_day));
                endDateField.setFocusable(true);
                endDateField.setFocusableInTouchMode(true);
                endDateField.requestFocus();
                return;
            }
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final WaitDialogHelper waitDialog = new WaitDialogHelper(
                    this, this, executor, 1, 0L, true);
            waitDialog.show();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (waitDialog.isRunning()) {
                        // The payment flags are fixed for increase reports: all four kinds are
                        // false, isEnable is true and isAllEnable is false. Only the archive flags
                        // come from the user.
                        loadReportData(startDate, endDate,
                                false, false,
                                false, false,
                                isContractsArchive, true, isAllArchive, false);
                    }
                }
            });
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        createPdf(getBaseContext(), FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                }
            });
            Runnable writeTask = new Runnable() {
                @Override
                public void run() {

                    // launch the PDF viewer with the created file
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog.isRunning()) {

                                Intent viewReport = new Intent(Reports.this, PdfViewer.class);
                                viewReport.putExtra("reportName", reportName);
                                viewReport.putExtra("checkNumberReport", 4);
                                startActivity(viewReport);
                                Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();
                                waitDialog.hide();
                            }
                        }
                    });
                }
            };
            executor.execute(writeTask);
            executor.shutdown();
        }


    }

    public TextRenderer baseHelper;
    /**
     * Captured once when the activity instance is created; onCreate uses it for the default end
     * date and both calendars.
     */
    private Calendar today = Calendar.getInstance();

    /**
     * Called after the end calendar has been set from a pick. betweenDay is the number of days
     * from the start field text to the picked end date. For example, an end date one day before
     * the start gives -1. The field shows the picked date in both branches, because selectedDate
     * and endCalendar were set from the same pick, so the only difference is the error, focus and
     * toast.
     */
    private void validateEndDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);
        String datestart = startDateField.getText().toString().trim();
        String dateEnd = sdf.format(endCalendar.getTime());
        int betweenDay = BaseActivity.daysBetween(datestart, dateEnd);
        if (betweenDay >= 0) {
            endDateField.setText(sdf.format(
                    selectedDate.getTime()));
            endDateField.setError(null);
            Log.d("betweenDay", String.valueOf(betweenDay));
        } else {
            endDateField.setText(sdf.format(
                    endCalendar.getTime()));
            endDateField.setError(getText(R.string.This_date_must_be_after_the_start_date_or_same_day));
            endDateField.setFocusable(true);
            endDateField.setFocusableInTouchMode(true);
            endDateField.requestFocus();
            Toast.makeText(this, getText(R.string.This_date_must_be_after_the_start_date_or_same_day), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * daysBetween gets the end text first and the picked start second, so betweenDay is zero or
     * negative when the start is on or before the end. A start two days after the end gives 2 and
     * flags the end field. The start field is updated in both branches.
     */
    private void validateStartDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);

        String endDate = endDateField.getText().toString().trim();
        String dateStart = sdf.format(startCalendar.getTime());
        int betweenDay = BaseActivity.daysBetween(endDate, dateStart);
        if (betweenDay <= 0) {

            endDateField.setError(null);
            startDateField.setText(sdf.format(
                    selectedDate.getTime()));
        } else {

            startDateField.setText(sdf.format(
                    selectedDate.getTime()));

            endDateField.setError(getText(R.string.This_date_must_be_after_the_start_date_or_same_day));
            endDateField.setFocusable(true);
            endDateField.setFocusableInTouchMode(true);
            endDateField.requestFocus();
        }
    }

    /**
     * One calendar is shared by both pickers, so either dialog opens on the date that was last
     * picked in either field.
     */
    private Calendar selectedDate;
    /**
     * Tells the shared listener which field the next pick belongs to. Each field's click handler
     * sets it, and the listener clears it after each pick.
     */
    private boolean pickingStartDate = false;


    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * The same pattern that onCreate uses for the default dates, so picked and default texts have
     * the same format.
     */
    String datePattern = "yyyy-MM-dd";

    /**
     * Must be called after the fields are bound. dateSetListener is assigned at the end of this
     * method, but the click handlers only read it when a field is tapped, by which time it is set.
     */
    public void setupDatePickers() {
        selectedDate = Calendar.getInstance();

        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingStartDate = true;
                new DatePickerDialog(Reports.this, dateSetListener,
                        selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH)
                ).show();

            }

        });

        endDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingStartDate = false;
                new DatePickerDialog(Reports.this, dateSetListener,
                        selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH)
                ).show();
                // After the first tap the end field stops taking focus and keyboard input, so
                // later taps only open the picker. The error paths in generateReport and the
                // validators make it focusable again to show their errors.
                endDateField.setFocusable(false);
                endDateField.setFocusableInTouchMode(false);
                endDateField.setShowSoftInputOnFocus(false);

            }

        });


        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                // month is zero-based, as Calendar.MONTH expects, so it is stored without
                // adjustment.
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, month);
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // pickingStartDate is set by the start field's click and cleared by the end
                // field's click and after every pick, so a pick made while it is false counts as
                // the end date.
                if (pickingStartDate) {
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.MONTH, month);
                    startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                    validateStartDate();

                } else {
                    endCalendar.set(Calendar.YEAR, year);
                    endCalendar.set(Calendar.MONTH, month);
                    endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The old error is cleared first, and validateEndDate sets it again if the new
                    // end date is still before the start.
                    endDateField.setError(null);

                    validateEndDate();
                }


                // Cleared so that a pick is counted as the end date unless the start field was
                // tapped just before.
                pickingStartDate = false;
            }
        };
    }

    /**
     * Runs on the executor thread after loadReportData. It writes an A4 page with a header row
     * (generation date, optional logo, filter summary), the title and date range, a five-column
     * table built from the three lists and a total line. The local variables currentCustomer,
     * currentContract, isRefund and isAdvance hide the fields of the same names and hold localized
     * label strings here, not the report data.
     */
    public void createPdf(Context context, String dest) throws IOException, DocumentException {
        String dateLabel = getText(R.string.Date_report).toString();
        String description = getText(R.string.filter_this_report).toString();
        buildFilterSummary();
        String filter = buildFilterSummary();

        String currentCustomer = getText(R.string.the_customer).toString();
        String currentContract = getText(R.string.Contract_Name).toString();
        String theDate = getText(R.string.theDate).toString();
        String theAmount = getText(R.string.the_amount).toString();
        String isRefund = getText(R.string.Refundable).toString();
        String isAdvance = getText(R.string.advanceNote).toString();
        String isNotPaid = getText(R.string.not_paid_yet).toString();
        // Passed to reshapeArabic with each text before it is drawn.
        com.itextpdf.text.pdf.languages.ArabicLigaturizer pdfHelper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();


        // Any earlier report at the same path is removed before the new one is written.
        if (new File(dest).exists()) {
            new File(dest).delete();
        }
        // Formatted with an English locale, so the generation date uses English day names whatever
        // language the app uses.
        String generatedAt = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());

        try {

            /* Creating an instance of the Document class */
            Rectangle pageRect = new Rectangle(PageSize.A4);
            pageRect.setBackgroundColor(new BaseColor(255, 255, 255));
            // The 50-point top and bottom margins leave room for the header drawn above the top
            // margin on later pages and for the footer table near the bottom.
            Document doc = new Document(pageRect, 25, 25, 50, 50);


            PdfWriter writer = PdfWriter.getInstance(doc,
                    new FileOutputStream(dest));
            // A new page event object is used for each document, so its page-count template
            // belongs to this file only.
            writer.setPageEvent(new Reports.PdfPageEvents());
            doc.open();
            doc.addCreationDate();
            doc.addAuthor("");
            doc.addCreator("");
            Locale locale = Locale.getDefault();
            // The direction is taken from the device's default locale. In iText, run direction 3
            // is right-to-left and 2 is left-to-right, and every table below sets one of the two
            // from this flag.
            boolean isRTL = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
            Image img = null;

            PdfPTable outerTable = new PdfPTable(2);

            // Since no locked width is set, setWidthPercentage(100) makes the table span the text
            // width, and the width arrays only set proportions. Here the columns are one third and
            // two thirds, mirrored between the two directions.
            outerTable.setTotalWidth(600);
            outerTable.setHorizontalAlignment(5);
            if (isRTL) {
                outerTable.setRunDirection(3);
                outerTable.setWidths(new int[]{400, 200});
            } else {
                outerTable.setRunDirection(2);
                outerTable.setWidths(new int[]{200, 400});
            }

            outerTable.setWidthPercentage(100f);
            PdfPCell dateLabelCell = createRightText(dateLabel, fontSizeSmall, 0
                    , colorAccent);

            outerTable.addCell(dateLabelCell);
            PdfPCell date = createRightText(generatedAt, fontSizeSmall, 0
                    , BaseColor.BLACK);
            outerTable.addCell(date);

            // اعداد الجدول
            PdfPTable topTable = new PdfPTable(3);

            // One row of three cells: the date table, the logo or a blank cell, and the filter
            // table, in 290:120:290 proportions.
            topTable.setTotalWidth(700);
            topTable.setHorizontalAlignment(5);
            topTable.setWidths(new int[]{290, 120, 290});
            if (isRTL) {
                topTable.setRunDirection(3);
            } else {
                topTable.setRunDirection(2);
            }

            topTable.setWidthPercentage(100f);

            PdfPCell headerCell = new PdfPCell();
            headerCell.setBorder(0);
            headerCell.addElement(outerTable);
            topTable.addCell(headerCell);
            // Each branch adds exactly one cell, including the error path, so the row always ends
            // up with three cells and the filter cell lands in the third column.
            if (SettingsPrefs.isShowLogo(context)) {
                File f = new File(FileUtils.getInternalFile(context, "logo_report.jpg").getPath());
                if (f.exists()) {

                    try {
                        img = Image.getInstance(f.getPath());

                        // Both sides are forced to 70 points, so a logo that is not square is
                        // stretched.
                        img.scaleAbsoluteHeight(70f);
                        img.scaleAbsoluteWidth(70f);

                        // Align the image and add it to the table cell
                        img.setAlignment(1);


                        PdfPCell cellImage = new PdfPCell();
                        cellImage.setBorder(0);
                        Paragraph imgParagraph = new Paragraph();
                        imgParagraph.add(new Chunk(img, 0, 0, true));
                        cellImage.addElement(imgParagraph);
                        topTable.addCell(cellImage);

                    } catch (Exception e) {
                        // The toast is posted to the UI thread because this method runs on the
                        // executor thread.
                        runOnUiThread(() -> Toast.makeText(context, "image1_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        PdfPCell cellEmpty = new PdfPCell();
                        cellEmpty.setBorder(0);
                        topTable.addCell(cellEmpty);
                    }

                } else {
                    PdfPCell cellEmpty = new PdfPCell();
                    cellEmpty.setBorder(0);
                    cellEmpty.addElement(new Paragraph(" "));
                    topTable.addCell(cellEmpty);
                }
            } else {
                PdfPCell cellEmpty = new PdfPCell();
                cellEmpty.setBorder(0);
                cellEmpty.addElement(new Paragraph(" "));
                topTable.addCell(cellEmpty);
            }

            PdfPTable table = new PdfPTable(2);

            table.setTotalWidth(600);
            table.setHorizontalAlignment(5);
            if (isRTL) {
                table.setRunDirection(3);
                table.setWidths(new int[]{400, 200});
            } else {
                table.setRunDirection(2);
                table.setWidths(new int[]{200, 400});
            }
            table.setWidthPercentage(100f);
            PdfPCell descriptionTitle = createRightText(description, fontSizeSmall, 0
                    , colorAccent);


            table.addCell(descriptionTitle);
            PdfPCell filterText = createRightText(filter, fontSizeSmall, 0
                    , BaseColor.BLACK);

            table.addCell(filterText);

            PdfPCell filterCell = new PdfPCell();
            filterCell.setBorder(0);
            filterCell.addElement(table);

            topTable.addCell(filterCell);

            topTable.setSpacingAfter(2);


            doc.add(topTable);
            LineSeparator line = new LineSeparator();
            // An alpha of 68 out of 255 makes the separator a faint grey line.
            line.setLineColor(new BaseColor(0, 0, 0, 68));

            Chunk reportTitle = new Chunk(reshapeArabic(pdfHelper,
                    getText(R.string.Details_report).toString()), selectFont(getText(R.string.Details_report).toString(), fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph titleParagraph = new Paragraph(reportTitle);
            // Alignment 1 centres the paragraph; the same value is used for the other centred
            // lines.
            titleParagraph.setAlignment(1);


            doc.add(titleParagraph);


            doc.add(new Paragraph("\n"));
            String dateTitle = reportName + " " + getText(R.string.from).toString();
            String toLabel = getText(R.string.to).toString();
            // reportHeader is static, and PdfPageEvents.onEndPage reads it to draw its title. It must be
            // assigned before further content is added to the document.
            reportHeader = dateTitle + " " + this.startDateField.getText().toString() + " " + toLabel + " " + this.endDateField.getText().toString();
            Chunk periodChunk = new Chunk(reshapeArabic(pdfHelper,
                    reportHeader), selectFont(reportHeader, fontSizeLarge, 0, BaseColor.BLACK));
            Paragraph periodParagraph = new Paragraph(periodChunk);
            periodParagraph.setAlignment(1);

            doc.add(periodParagraph);


            doc.add(new Paragraph(""));

            Chunk lineChunk = new Chunk(line);

            doc.add(lineChunk);
            doc.add(new Paragraph(""));

            doc.add(new Paragraph(""));

            doc.add(new Paragraph(""));

            // With no rows, a red notice is written, but the header row of the table and a zero
            // total are still added below it.
            if (customers.size() <= 0) {

                String noPaymentsText = getText(R
                        .string.There_are_no_payments_on_this_date).toString();

                Chunk noPaymentsChunk = new Chunk(reshapeArabic(pdfHelper,
                        noPaymentsText), selectFont(noPaymentsText, fontSizeMedium, 0, colorRed));
                Paragraph paragraphCenter = new Paragraph(noPaymentsChunk);
                paragraphCenter.setAlignment(1);

                doc.add(paragraphCenter);

            }


            // Columns in logical order are number, customer, contract, date and amount. The widths
            // are mirrored for right-to-left so the narrow 70 column always belongs to the number.
            PdfPTable reportTable = new PdfPTable(5);

            reportTable.setTotalWidth(1000);
            reportTable.setHorizontalAlignment(5);
            if (isRTL) {
                reportTable.setRunDirection(3);
                reportTable.setWidths(new int[]{200, 200, 240, 290, 70});
            } else {
                reportTable.setRunDirection(2);
                reportTable.setWidths(new int[]{70, 290, 240, 200, 200});
            }

            reportTable.setWidthPercentage(100f);

            PdfPCell num = createBadgeText("#",
                    fontSizeLarge, 0, BaseColor.BLACK);
            reportTable.addCell(num);
            PdfPCell nameCustomer = createBadgeText(currentCustomer,
                    fontSizeLarge, 0, BaseColor.BLACK);


            reportTable.addCell(nameCustomer);
            PdfPCell nameContract = createBadgeText(currentContract,
                    fontSizeLarge, 0, BaseColor.BLACK);


            reportTable.addCell(nameContract);
            PdfPCell dateHeader = createBadgeText(theDate,
                    fontSizeLarge, 0, BaseColor.BLACK);


            reportTable.addCell(dateHeader);

            PdfPCell amount = createBadgeText(theAmount,
                    fontSizeLarge, 0, BaseColor.BLACK);


            reportTable.addCell(amount);
            // Marks the first row as the header, so iText repeats it at the top of each page the
            // table runs onto.
            reportTable.setHeaderRows(1);
            double total = 0;
            // All three lists are read at the same index, which holds because loadReportData
            // always adds to them together. Row numbers are shown from 1, so i = 0 prints 1.
            for (int i = 0; i < customers.size(); i++) {
                try {
                    String customerName = String.valueOf(customers.get(i).getName());
                    String customerPhone = String.valueOf(customers.get(i).getPhone()).replace(" ", "");
                    String contractName = String.valueOf(contracts.get(i).getName());
                    String operationDate = String.valueOf(operations.get(i).getDate());
                    String finalOperationDate = BaseActivity.normalizeDate(operationDate);
                    String finalOperationAmountDescription = "";
                    boolean isPaid = paidRadio.isChecked();

                    // The literal text Nothing paid stored as the description marks an operation
                    // with no amount. In payments reports it is replaced by the localized string.
                    if (isPaid && operations.get(i).getDescription().equals("Nothing paid")) {
                        finalOperationAmountDescription = getText(R
                                .string.Nothing_paid).toString();
                    } else {
                        finalOperationAmountDescription = String.valueOf(
                                operations.get(i).getDescription());
                    }


                    PdfPCell numValue = createLabelText(String.valueOf(i + 1),
                            fontSizeNormal, 0, BaseColor.BLACK);
                    reportTable.addCell(numValue);
                    PdfPCell nameCustomerValue = createTitleRow(customerName, customerPhone,
                            fontSizeNormal, 0, BaseColor.BLACK, colorAccent);
                    reportTable.addCell(nameCustomerValue);
                    PdfPCell nameContractValue = createLabelText(contractName,
                            fontSizeNormal, 0, BaseColor.BLACK);
                    reportTable.addCell(nameContractValue);
                    PdfPCell dateValue = createLabelText(finalOperationDate,
                            fontSizeNormal, 0, BaseColor.BLACK);
                    reportTable.addCell(dateValue);

                    // For payments the amount cell is chosen in this order: nothing paid, refund,
                    // advance, not yet paid, plain. The first match wins, so an operation that is
                    // both a refund and not enabled shows only the refund note.
                    if (paidRadio.isChecked()) {
                        if (operations.get(i).getDescription().equals("Nothing paid")) {
                            PdfPCell nullValue = createLabelText(getText(R
                                    .string.Nothing_paid).toString(),
                                    fontSizeNormal, 0, colorPrimary);
                            reportTable.addCell(nullValue);
                        } else {

                            if (operations.get(i).isRefund()) {

                                // isRefund here is the local label string, shown in red under the
                                // amount.
                                PdfPCell amountValue = createTitleRow(finalOperationAmountDescription,
                                        isRefund,
                                        fontSizeNormal, 0, colorPrimary, colorRed);
                                reportTable.addCell(amountValue);

                            } else if (operations.get(i).isAdvance()) {

                                PdfPCell amountValue = createTitleRow(finalOperationAmountDescription,
                                        isAdvance,
                                        fontSizeNormal, 0, colorPrimary, colorGreen);
                                reportTable.addCell(amountValue);
                            } else if (!operations.get(i).isEnabled()) { // false is not paid yet
                                PdfPCell amountValue = createTitleRow(finalOperationAmountDescription
                                        , isNotPaid,
                                        fontSizeNormal, 0, colorPrimary, colorRed);
                                reportTable.addCell(amountValue);
                            } else {
                                PdfPCell amountValue = createLabelText(finalOperationAmountDescription,
                                        fontSizeNormal, 0, colorPrimary);
                                reportTable.addCell(amountValue);
                            }
                        }
                    } else {
                        //plus value
                        PdfPCell amountValue = createLabelText(
                                finalOperationAmountDescription,
                                fontSizeNormal, 0, colorAccent);
                        reportTable.addCell(amountValue);
                    }
                    // The amount is parsed from the description after stripFormatting, and Nothing
                    // paid counts as 0. If parsing fails, the exception reaches the catch below,
                    // so the total only covers rows before the one that failed.
                    double finalAmountValue = Double.parseDouble(
                            operations.get(i).getDescription().equals("Nothing paid") ? "0" : BaseActivity.stripFormatting(
                                    operations.get(i).getDescription()));
                    total = total + finalAmountValue;
                } catch (Exception e) {
                    // stop at the first row that cannot be written
                    break;
                }
            }
            /* Add the table to the document */
            doc.add(reportTable);

            // The total is rounded to two decimals and formatted according to
            // BaseActivity.amountMode before it is shaped and centred.
            Chunk totalChunk = new Chunk(reshapeArabic(pdfHelper,
                    getText(R.string.TotalCustom).toString() + "   " + BaseActivity.formatAmount(
                            BaseActivity.amountMode,
                            BaseActivity.formatTwoDecimals(total))),
                    selectFont(getText(R.string.TotalCustom).toString(),
                            fontSizeXLarge,
                            0,
                            BaseColor.BLACK));
            Paragraph totalValue = new Paragraph(totalChunk);

            totalValue.setAlignment(1);
            doc.add(totalValue);
            /* Closing the document */

            doc.close();
            // Closing the document triggers onCloseDocument, which writes the page count into the
            // footer template before the file is finished.
            writer.close();
            writer.setCloseStream(true);
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found to open this file.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Draws a footer on every page with headerText, the text Page N of, and a shared template that
     * is filled with the total page count at close. On pages after the first it also repeats
     * reportHeader at the top.
     */
    class PdfPageEvents extends PdfPageEventHelper {
        String headerText;

        PdfTemplate pageTemplate; // receives the total page count when the document closes


        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // initialization of the template
            pageTemplate = writer.getDirectContent().createTemplate(30f, 16f);

        }


        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfPTable header = new PdfPTable(3);
            try {
                // setLockedWidth makes the 527-point total width binding, which writeSelectedRows
                // needs to place the table at absolute coordinates. The third column, 2 parts of
                // 50, holds the page-total template.
                header.setWidths(new int[]{24, 24, 2});
                header.setTotalWidth(527);
                header.setLockedWidth(true);
                header.getDefaultCell().setFixedHeight(50f);

                header.getDefaultCell().setBorder(2);
                header.addCell(headerText);

                // The default alignment is changed after the first cell, so only the page-number
                // cell is right-aligned.
                header.getDefaultCell().setHorizontalAlignment(2);

                // The current page number is joined into the text itself, and the total comes from
                // the template cell placed next to it.
                header.addCell(new Phrase(String.format("Page " + writer.getPageNumber() + " of ", writer.getPageNumber())));

                PdfPCell cell = new PdfPCell(Image.getInstance(pageTemplate));
                cell.setBorder(2);
                header.addCell(cell);

                // Rows 0 to -1 mean all rows, drawn with their top-left corner at x 34 and y 40 in
                // page coordinates.
                header.writeSelectedRows(0, -1, 34f, 40f, writer.getDirectContent());

                // Page one already has the title in its body, so the centred header is drawn only
                // from page two on, 10 points above the top margin.
                if (document.getPageNumber() > 1) {
                    com.itextpdf.text.pdf.languages.ArabicLigaturizer pdfHelper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            1, new Phrase(reshapeArabic(pdfHelper,
                                    reportHeader),
                                    selectFont(reportHeader,
                                            fontSizeXLarge, 0, BaseColor.BLACK)),
                            (float) (document.right() + document.left()) / 2, document.top() + 10, 0);
                }
            } catch (DocumentException de) {
                // onEndPage cannot throw a checked exception, so DocumentException is wrapped in
                // iText's unchecked ExceptionConverter.
                throw new ExceptionConverter(de);
            }
        }


        /**
         * Runs once when doc.close() is called, by which time getPageNumber holds the final count.
         * The count is left-aligned at offset 2,2 inside the template.
         */
        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // Writes writer.getPageNumber() into the one template that every page header placed as an image,
            // so all pages show the value written here.
            ColumnText.showTextAligned(pageTemplate,
                    0, new Phrase(String.valueOf(writer.getPageNumber())),
                    2, 2, 0);
        }

    }

    /**
     * The report button calls generateReport through onThrottledClick of ThrottledClickListener
     * rather than through onClick.
     */
    public void setupReportButton() {
        Button generateReport = findViewById(R.id.btn_Reports_clickReport);
        generateReport.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                generateReport();
            }
        });
    }

    /**
     * Runs on the executor thread. For each row of the filtered query it creates a new Customer,
     * ContractItem and Increment and appends them to the three lists, which createPdf reads next.
     * The amount comes from the column named by sortOrder.
     */
    public void loadReportData(String startDate, String endDate, boolean isPaid, boolean isNoPaid,
                               boolean isRefund, boolean isAdvance, boolean isContractsArchive, boolean isEnable, boolean isAllArchive, boolean isAllEnable) {
        DatabaseHelper query = new DatabaseHelper(this);
        Cursor cursor = query.queryIncrementsFiltered(
                sortOrder, startDate, endDate,
                isPaid, isNoPaid,
                isRefund, isAdvance,
                isContractsArchive, isEnable,
                isAllArchive, isAllEnable);

        try {
            while (cursor.moveToNext()) {
                currentCustomer = new Customer();
                currentContract = new ContractItem();
                currentOperation = new Increment();
                // getColumnIndex returns -1 for a missing column, and reading index -1 throws. The
                // catch then shows the message, and the rows already added stay in the lists.
                currentCustomer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                currentCustomer.setName((cursor.getString(cursor.getColumnIndex("name"))));
                currentCustomer.setPhone((cursor.getString(cursor.getColumnIndex("phoneNumber"))));
                currentContract.setName(cursor.getString(cursor.getColumnIndex("nameContracts")));
                currentOperation.setDescription(cursor.getString(cursor.getColumnIndex(sortOrder)));

                currentOperation.setDate(cursor.getString(cursor.getColumnIndex("createDate")));

                // Boolean.valueOf on a string is true only for true in any letter case. Any other
                // stored text, such as 1, or null, gives false.
                currentOperation.setRefund(Boolean.valueOf(
                        cursor.getString(cursor.getColumnIndex("refund"))));
                currentOperation.setAdvance(Boolean.valueOf(
                        cursor.getString(cursor.getColumnIndex("advance"))));
                currentOperation.setEnabled(Boolean.valueOf(
                        cursor.getString(cursor.getColumnIndex("enabled"))));

                operations.add(currentOperation);
                contracts.add(currentContract);
                customers.add(currentCustomer);
            }

        } catch (Exception e) {
            // The toast is posted to the UI thread. The loop stops at the failing row and the
            // report uses the rows read before it.
            runOnUiThread(() -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
        } finally {

            // Closed in finally so that the cursor and this local helper are released even when a
            // row fails.
            cursor.close();
            query.close();
        }
    }

    /**
     * Builds the filter text for the PDF header: one line per group, each starting with a dash,
     * with the checked box labels joined by commas. Payments reports get four lines, and increase
     * reports get the radio label and the archive line.
     */
    public String buildFilterSummary() {
        String chooseFilter;
        String isHow = "";
        String isChoose = "";
        String choosePaid = "";
        String eanbleChoose = "";
        if (paidRadio.isChecked()) {

            chooseFilter = paidRadio.getText().toString();
            if (paidCheck.isChecked()) {


                isHow += paidCheck.getText().toString();
            }
            if (noPaidCheck.isChecked()) {


                isHow += "," + noPaidCheck.getText().toString();
            }
            if (refundCheck.isChecked()) {


                isHow += "," + refundCheck.getText().toString();
            }
            if (advanceCheck.isChecked()) {


                isHow += "," + advanceCheck.getText().toString();
            }

            // the cleaned text is only kept when a leading comma is removed
            String isHowCleaned = isHow.replace(",,", ",");
            if (isHowCleaned.trim().startsWith(",")) {

                isHow = isHowCleaned.substring(1);
            }

            // In the archive line the not-archived label comes first, so with both boxes ticked
            // the line reads not-archived, archived.
            if (notArchiveCheck.isChecked()) {

                choosePaid += notArchiveCheck.getText().toString();
            }
            if (archiveCheck.isChecked()) {

                choosePaid += "," + archiveCheck.getText().toString();
            }

            String choosePaidCleaned = choosePaid.replace(",,", ",");


            if (choosePaidCleaned.trim().startsWith(",")) {

                choosePaid = choosePaidCleaned.substring(1);
            }

            if (enableCheck.isChecked()) {

                eanbleChoose += enableCheck.getText().toString();
            }
            if (notEnableCheck.isChecked()) {

                eanbleChoose += "," + notEnableCheck.getText().toString();
            }

            String eanbleChooseCleaned = eanbleChoose.replace(",,", ",");


            if (eanbleChooseCleaned.trim().startsWith(",")) {

                eanbleChoose = eanbleChooseCleaned.substring(1);
            }

            return "- " + chooseFilter + "\n- " + isHow + "\n- "
                    + choosePaid + "\n- " + eanbleChoose;

        } else {
            // Only the radio label and the archive choice apply to increase reports, with the same
            // leading comma removal.
            chooseFilter = plusRadio.getText().toString();
            if (notArchiveCheck.isChecked()) {

                isChoose += notArchiveCheck.getText().toString();
            }
            if (archiveCheck.isChecked()) {

                isChoose += "," + archiveCheck.getText().toString();
            }

            String isChooseCleaned = isChoose.replace(",,", ",");


            if (isChooseCleaned.trim().startsWith(",")) {

                isChoose = isChooseCleaned.substring(1);
            }

            return "- " + chooseFilter + "\n- " + isChoose;

        }


    }

    /**
     * Shows a note dialog explaining that the paid and not-paid choice only affects payment
     * operations.
     */
    public void infoPaidOrNotPaid(View view) {
        BaseActivity.createInfoDialog(this, getText(R
                .string.note).toString(),
                getText(R.string.this_classification_affects_only_the_payment_process).toString()).show();
    }

    /// function btn restart activity
    public void onClickRest(View view) {
        // Restarts the screen with its own intent, which resets every field, check box and list to
        // what onCreate sets up.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Binds every view before setupReportButton and setupDatePickers, which use them. The default
     * range runs from one month before today to today, in the yyyy-MM-dd format that
     * generateReport validates. Any exception during setup is logged and shown as a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        setTitle(getText(R.string.Reports));
        try {
            queryHelper = new DatabaseHelper(this);


            startDateField = findViewById(R.id.ed_Reports_startDate);
            endDateField = findViewById(R.id.ed_Reports_endDate);
            paidRadio = findViewById(R.id.radio_Reports_paid);
            plusRadio = findViewById(R.id.radio_Reports_plus);
            customizeLayout = findViewById(R.id.lin_report_customize);
            paidCheck = findViewById(R.id.checkbox_Reports_paid);
            noPaidCheck = findViewById(R.id.checkbox_Reports_no_paid);
            refundCheck = findViewById(R.id.checkbox_Reports_refund);
            advanceCheck = findViewById(R.id.checkbox_Reports_advance);
            notArchiveCheck = findViewById(R.id.checkbox_Reports_not_archive);
            archiveCheck = findViewById(R.id.checkbox_Reports_archive);
            enableLayout = findViewById(R.id.lin_report_enable);
            enableCheck = findViewById(R.id.checkbox_Reports_enable);
            notEnableCheck = findViewById(R.id.checkbox_Reports_not_enable);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar cal = Calendar.getInstance();
            // Subtracting one month is done by Calendar, so it crosses year boundaries and clamps
            // the day to the shorter month.
            cal.add(Calendar.MONTH, -1);

            String dateStart = sdf.format(cal.getTime());
            startDateField.setText(dateStart);

            endDateField.setText(sdf.format(
                    today.getTime()));


            // Both calendars start at today, not at the one-month-back start shown in the field.
            startCalendar.setTime(today.getTime());

            endCalendar.setTime(today.getTime());

            Log.d("dateStartCreate", startCalendar.getTime().toString());
            Log.d("dateEndCreate", endCalendar.getTime().toString());


            setupReportButton();
            setupDatePickers();
        } catch (Exception e) {
            Log.d("errorCreate", e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // findItem returns null if the menu has no such item, so this relies on the superclass
        // menu containing it. The item is hidden because it leads to this same screen.
        MenuItem item = menu.findItem(R.id.men_menu_index_Reports);
        item.setVisible(false);
        return true;
    }


    @Override
    protected void onResume() {
        // baseHelper is created again and setupCheckListeners runs again each time the screen
        // resumes, so the layouts, sortOrder and reportName match the current radio state.
        super.onResume();
        baseHelper = new TextRenderer(getBaseContext());
        setupCheckListeners();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The lists are emptied when the screen stops. generateReport clears them again at the
        // start of each run.
        operations.clear();
        contracts.clear();
        customers.clear();
    }

}
