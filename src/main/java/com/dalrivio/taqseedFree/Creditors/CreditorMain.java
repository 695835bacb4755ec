/*
 * Drives the creditor screen: a spinner lists creditors, and choosing one pins its id in
 * preferences, reloads that creditor's customers, operations and money totals on a single-thread
 * executor, and then refreshViews writes the results into the static views of four tab fragments
 * (customers, operations, figures, pie chart). The spinner position in selectedCreditorIndex and
 * the id in creditorId are the shared state that most actions read, together with the customers
 * and operations lists and the total fields that reloadCreditorData fills. Swipe menus, list
 * clicks and buttons start other activities with request codes, and onActivityResult reloads the
 * data and selects a tab according to the code. The report button follows the selected tab:
 * showReportOptions calls one of five export methods, and each builds a PDF with iText on its own
 * executor and then opens PdfViewer on the UI thread. Nested page-event classes draw the PDF
 * footers, and a value formatter labels the chart slices.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Image;

import com.google.android.material.tabs.TabLayout;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Contracts.ContractSwipeAdapter;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.DebugLog;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.OperateCreditor.AddOperateToCreditor;
import com.dalrivio.taqseedFree.OperateCreditor.CreditorOperation;
import com.dalrivio.taqseedFree.OperateCreditor.CreditorOperationAdapter;
import com.dalrivio.taqseedFree.OperateCreditor.EditOperateCreditor;
import com.dalrivio.taqseedFree.Operations.AddAmount;
import com.dalrivio.taqseedFree.PdfViewer;
import com.dalrivio.taqseedFree.RecyclerDividerDecoration;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.StringListAdapter;
import com.dalrivio.taqseedFree.TextRenderer;
import com.dalrivio.taqseedFree.ThrottledClickListener;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorChartFragment;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorCustomFragment;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorInfoFragment;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorOperateFragment;
import com.dalrivio.taqseedFree.fragmentCreditor.CreditorPagerAdapter;
import com.dalrivio.taqseedFree.fragmentCreditor.CustomViewPager;
import com.dalrivio.taqseedFree.icons.IconAdapter;
import com.dalrivio.taqseedFree.icons.IconItem;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CreditorMain extends TextRenderer implements CreditorAdapter.OnCreditorClickListener {
    /**
     * Rebuilt by setupCreditorSpinner on each reloadCreditors call over the list then held in
     * creditors, so spinner positions and indexes into creditors line up.
     */
    private CreditorMainSpinnerAdapter creditorSpinnerAdapter;
    /**
     * Spinner position of the selected creditor, written by the selection listener in
     * reloadCreditors. It indexes creditors, not the database, so it is meaningful only after a
     * selection and only while creditors holds the same list the spinner shows.
     */
    private int selectedCreditorIndex;
    /**
     * The customer's phone that waits for the CALL_PHONE grant asked with request code 4.
     */
    private String customerCallPhone;
    /**
     * Creditor call button; setupCallButton shows it only when the selected creditor has a
     * non-empty phone.
     */
    private ImageView callButton;
    /**
     * Adapter last built by showCustomers. The swipe handler reads its customers list, so a swipe
     * position refers to the rows on screen, whether that is the full list or search results.
     */
    private CreditorAdapter customerAdapter;
    Toolbar toolbar;
    private MaterialSearchView searchView;
    /**
     * Customers matching the current query. reloadCreditorData and the reload branch of
     * onActivityResult replace it with an empty list; results 71 and 112 show it again while a
     * search is still open.
     */
    protected ArrayList<Customer> searchResults;
    MenuItem settingsMenuItem;
    /**
     * Index 0 to 3 of the selected tab, in the fragment order set in onCreate. It stays 0 until a
     * tab event arrives; onCreateOptionsMenu and showReportOptions branch on it.
     */
    private int currentTabIndex;
    /**
     * Recreated in onResume with the base context.
     */
    private TextRenderer textRenderer;
    /**
     * Executor of the most recent report export. Each export method replaces it with a new
     * single-thread executor and shuts that down after queueing its tasks; reloadCreditorData and
     * onCreate use local executors instead.
     */
    private ExecutorService executor;
    /**
     * Wait dialog of the latest reloadCreditorData call. The last reload task hides it, and
     * onResume and onDestroy hide it as well if it is still there.
     */
    WaitDialogHelper waitDialog;
    /**
     * Id of the customer last passed through putOperationCustomerExtras.
     */
    protected int selectedCustomerId;
    /**
     * Sums of the amountTax and amountDiscount increment columns for the selected creditor, set by
     * reloadCreditorData and shown on the figures tab and in the statistics report.
     */
    public double taxTotal;
    public double discountTotal;
    /**
     * totalDebt minus the creditor's total cost: with a debt of 1200 and a cost of 1000 it is 200.
     * It goes negative when cost is larger than debt.
     */
    public double profitability;
    /**
     * The selected creditor's getFormattedBalance() text parsed as a double by reloadCreditorData;
     * it is the first term of remainingInWallet.
     */
    public double equityCapital;
    /**
     * Deposits minus withdrawals of the creditor's operations, so 500 deposited and 200 withdrawn
     * give 300.
     */
    public double netBalance;
    /**
     * Database id of the selected creditor. Per-creditor queries and extras in this class read it,
     * so it has to stay in step with selectedCreditorIndex; the selection listener sets both
     * together.
     */
    public int creditorId;
    /**
     * Lowercased text of the last query change; null until the first change arrives.
     */
    protected String searchQuery;
    /**
     * Divider added by refreshViews, kept so the next call can remove it before adding a new one.
     */
    private RecyclerDividerDecoration customerListDivider;
    /**
     * RecyclerView layout state carried from onPause to showCustomers through
     * MainActivity.savedState.
     */
    private Parcelable savedRecyclerState;
    String currency;
    private TextView showTextView;
    /**
     * Shared database helper opened in onCreate. loadCustomers, loadOperations and onDestroy each
     * call close() on it.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Creditor chooser. Its selection listener, installed by reloadCreditors, is the only caller
     * of reloadCreditorData.
     */
    Spinner creditorSpinner;
    /**
     * All creditors from getAllCreditors in spinner order, replaced on every setupCreditorSpinner
     * call.
     */
    private ArrayList<Creditor> creditors;
    private Customer selectedCustomer;
    /**
     * Customers of the selected creditor, numbered from 1. loadCustomers may insert ad rows of
     * type 1 among them, and the reports and customerCount count only the type 0 rows.
     */
    private ArrayList<Customer> customers;
    private CreditorOperation selectedOperation;
    /**
     * Deposit and withdrawal operations of the selected creditor; each reload replaces this with a
     * new list.
     */
    private ArrayList<CreditorOperation> operations;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Result of getNetAmountTotal for the selected creditor. The figures tab and the statistics
     * report show it, and profitability is derived from it.
     */
    private double totalDebt;
    /**
     * Result of getTotalPaid; it is added into remainingInWallet and copied to totalPaid.
     */
    private double totalPayments;
    public Parcelable savedScrollState;
    /**
     * Its label follows the selected tab, and a click calls showReportOptions.
     */
    private Button reportButton;
    /**
     * Creditor details cached by putCreditorExtras from the selected row. creditorName is also
     * rewritten by each report builder and by the operation click handler before it is sent on.
     */
    private String creditorName;
    private String creditorPhone;
    private String registrationNo;
    private String equityCapitalShow;
    private String editCurrency;
    private String creditorInfo;
    /**
     * equityCapital minus total cost plus totalPayments plus netBalance, computed in
     * reloadCreditorData. It is sent as the "stay" extra and shown in the centre of the pie chart.
     */
    private double remainingInWallet;
    /**
     * Sums of the withdrawAmount and addAmount operation columns for the selected creditor.
     */
    private double totalWithdrawals;
    private double totalDeposits;
    /**
     * Copies of the total cost and totalPayments taken at the end of a successful reload; the pie
     * chart reads these instead of querying again.
     */
    private double totalCost;
    private double totalPaid;
    MenuItem searchMenuItem = null;
    private long lastClickTime = 0L;
    /**
     * Profit over cost as a whole percent followed by "%", such as "20%"; empty until the first
     * reload.
     */
    public String profitabilityPercent = "";
    /**
     * Number of customer rows read by the last loadCustomers, ad rows excluded. It appears in the
     * header of every report and on the figures tab.
     */
    int customerCount = 0;

    /**
     * Attaches a throttled click to the customers tab's header that opens a single-choice dialog
     * of six sort orders. refreshViews calls this on every refresh, so each call replaces the
     * previous listener on the same view.
     */
    private void setupReorderButton() {
        CreditorCustomFragment.nameTableLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // Reordering is refused, with cannot_be_reordered_while_searching, while
                // searchView.isSearchOpen() holds.
                if (searchView.isSearchOpen()) {
                    Toast.makeText(CreditorMain.this, getText(R.string.cannot_be_reordered_while_searching), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // With no customers loaded the click does nothing at all.
                    if (customers.size() > 0) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CreditorMain.this);
                        builder.setTitle(R.string.Arrange_customers_by);
                        int checkedItem;
                        // The stored string selects which row starts checked, rows 0 to 5 of
                        // R.array.orderByCustom. String switches are case-sensitive, so any value
                        // not spelled exactly as below, such as "NAME ASC", falls through to row
                        // 0.
                        switch (SettingsPrefs.getOrderByCustomForCreditor(CreditorMain.this)) {
                            case "Name ASC":
                                checkedItem = 0;
                                break;
                            case "Name Desc":
                                checkedItem = 1;
                                break;
                            case "id DESC":
                                checkedItem = 2;
                                break;
                            case "id ASC":
                                checkedItem = 3;
                                break;
                            case "Operate Desc":
                                checkedItem = 4;
                                break;
                            case "Operate Asc":
                                checkedItem = 5;
                                break;
                            default:
                                checkedItem = 0;
                                break;
                        }

                        // The which-to-string table here has to stay in the same order as the
                        // checked-item table above and the array resource, and loadCustomers
                        // recognises exactly these six strings.
                        builder.setSingleChoiceItems(R.array.orderByCustom, checkedItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                preferences.getString("orderByCustomForCreditor", "NAME ASC");
                                String selectedOrderBy = null;

                                switch (which) {
                                    case 0:
                                        selectedOrderBy = "Name ASC";
                                        break;
                                    case 1:
                                        selectedOrderBy = "Name Desc";
                                        break;
                                    case 2:
                                        selectedOrderBy = "id DESC";
                                        break;
                                    case 3:
                                        selectedOrderBy = "id ASC";
                                        break;
                                    case 4:
                                        selectedOrderBy = "Operate Desc";
                                        break;
                                    case 5:
                                        selectedOrderBy = "Operate Asc";
                                        break;
                                }

                                // selectedOrderBy stays null only when which is outside 0 to 5;
                                // then nothing is saved and the dialog stays open.
                                if (selectedOrderBy != null) {
                                    preferences.edit().putString("orderByCustomForCreditor", selectedOrderBy).apply();
                                    preferences.edit().commit();
                                    // reloadCreditors rebuilds the spinner and its listener, and
                                    // the direct onResume call selects the pinned creditor again
                                    // so its list is loaded under the new order.
                                    reloadCreditors();
                                    onResume();
                                    dialog.cancel();
                                }
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    Log.d("onClickChangeOrderMain", e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the customers report with createCustomersReportPdf into report.pdf under the app
     * files directory, then opens PdfViewer with checkNumberReport 1. The wait dialog is shown on
     * the UI thread before any task is queued.
     */
    private void exportCustomersReport() {
        try {
            executor = Executors.newSingleThreadExecutor();
            // Both tasks below check that this helper still reports isRunning() and still holds an
            // executor, so if either check fails the PDF is not written or the viewer is not
            // opened.
            WaitDialogHelper dialogHelper = new WaitDialogHelper(this, CreditorMain.this, executor, 1, 0L, true);

            Log.d("thread--main", customers.size() + "");
            Log.d("CreditorMain", "run123: " + Thread.currentThread().getName());
            dialogHelper.show();

            // First task: writes the PDF on the executor's worker thread, away from the UI thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                            createCustomersReportPdf(CreditorMain.this, FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                        }
                    } catch (IOException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
            });

            // A single-thread executor runs tasks one at a time in the order given, so this task
            // starts only after the PDF task has returned. It then posts the Intent, the Toast and
            // the dialog hiding to the UI thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    CreditorMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                                Intent intent = new Intent(CreditorMain.this, PdfViewer.class);
                                // getJob holds the creditor's phone in this class; creditorName
                                // was just refreshed from the selected row by the report builder.
                                String phoneNuCreditor = creditors.get(selectedCreditorIndex).getJob();
                                intent.putExtra("creditorName", creditorName);
                                intent.putExtra("iPhone", phoneNuCreditor);
                                intent.putExtra("checkNumberReport", 1);
                                CreditorMain.this.startActivity(intent);
                                Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();

                                dialogHelper.hide();
                            }
                        }
                    });
                }
            });

            // shutdown lets both queued tasks finish but accepts no new ones; the worker thread
            // ends after the last task.
            executor.shutdown();

        } catch (Exception e) {
            // Only failures during setup on the UI thread land here; exceptions inside the queued
            // tasks happen on the worker thread and never reach this catch.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pipeline as exportCustomersReport, but the file comes from createOperationsReportPdf
     * and PdfViewer gets checkNumberReport 5.
     */
    private void exportOperationsReport() {
        try {
            executor = Executors.newSingleThreadExecutor();
            WaitDialogHelper dialogHelper = new WaitDialogHelper(this, CreditorMain.this, executor, 1, 0L, true);

            Log.d("thread--main", customers.size() + "");
            Log.d("CreditorMain", "run123: " + Thread.currentThread().getName());
            dialogHelper.show();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                            // Writes the operations report, overwriting any earlier report.pdf
                            // left by another export.
                            createOperationsReportPdf(CreditorMain.this, FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                        }
                    } catch (IOException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    CreditorMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                                Intent intent = new Intent(CreditorMain.this, PdfViewer.class);
                                String phoneNuCreditor = creditors.get(selectedCreditorIndex).getJob();
                                intent.putExtra("creditorName", creditorName);
                                intent.putExtra("iPhone", phoneNuCreditor);
                                // Operations report marker; the customers and detailed exports
                                // send 1, the chart and statistics exports send 6.
                                intent.putExtra("checkNumberReport", 5);
                                CreditorMain.this.startActivity(intent);
                                Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();

                                dialogHelper.hide();
                            }
                        }
                    });
                }
            });

            executor.shutdown();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the pie-chart report in three queued steps: a pause, a capture of the chart into a
     * PNG followed by the PDF build, and the viewer launch on the UI thread with checkNumberReport
     * 6.
     */
    private void exportPieChartReport() {
        try {
            executor = Executors.newSingleThreadExecutor();
            WaitDialogHelper dialogHelper = new WaitDialogHelper(this, CreditorMain.this, executor, 1, 0L, true);

            Log.d("thread--main", customers.size() + "");
            dialogHelper.show();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Because the executor runs tasks in order, this pause of about one second
                        // delays the chart capture that follows.
                        Thread.sleep(1002L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The chart's drawing cache supplies its current pixels as a Bitmap; the
                        // chart is the static view that CreditorChartFragment exposes.
                        CreditorChartFragment.chart.setDrawingCacheEnabled(true);
                        Bitmap bitmap = CreditorChartFragment.chart.getDrawingCache();

                        File pie = new File(FileUtils.getInternalFile(getBaseContext(), "report_pieChart").getPath());
                        if (pie.exists()) {
                            pie.delete();
                        }

                        try {
                            // createPieChartReportPdf reads report_pieChart.png from the same
                            // files directory, so the base name here and the file name there have
                            // to stay in step. A failed save is only printed, and the PDF is then
                            // built without the chart.
                            BaseActivity.saveBitmap(bitmap, "png", 100, FileUtils.getFilesDirPath(getBaseContext()), "report_pieChart");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                            // The PDF is built only while the wait dialog is still running, even
                            // if the bitmap was saved.
                            createPieChartReportPdf(CreditorMain.this, FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                        }
                    } catch (IOException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    CreditorMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                                Intent intent = new Intent(CreditorMain.this, PdfViewer.class);
                                String phoneNuCreditor = creditors.get(selectedCreditorIndex).getJob();
                                intent.putExtra("creditorName", creditorName);
                                intent.putExtra("iPhone", phoneNuCreditor);
                                intent.putExtra("checkNumberReport", 6);
                                CreditorMain.this.startActivity(intent);
                                Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();

                                dialogHelper.hide();
                            }
                        }
                    });
                }
            });

            executor.shutdown();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pipeline as exportCustomersReport, but the file comes from createDetailedReportPdf;
     * PdfViewer gets checkNumberReport 1 here too.
     */
    private void exportDetailedReport() {
        try {
            executor = Executors.newSingleThreadExecutor();
            WaitDialogHelper dialogHelper = new WaitDialogHelper(this, CreditorMain.this, executor, 1, 0L, true);

            Log.d("thread--main", customers.size() + "");
            Log.d("CreditorMain", "run123: " + Thread.currentThread().getName());
            dialogHelper.show();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                            createDetailedReportPdf(CreditorMain.this, FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                        }
                    } catch (IOException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    CreditorMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                                Intent intent = new Intent(CreditorMain.this, PdfViewer.class);
                                String phoneNuCreditor = creditors.get(selectedCreditorIndex).getJob();
                                intent.putExtra("creditorName", creditorName);
                                intent.putExtra("iPhone", phoneNuCreditor);
                                intent.putExtra("checkNumberReport", 1);
                                CreditorMain.this.startActivity(intent);
                                Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();

                                dialogHelper.hide();
                            }
                        }
                    });
                }
            });

            executor.shutdown();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pipeline as exportCustomersReport, but the file comes from createStatisticsReportPdf
     * and PdfViewer gets checkNumberReport 6.
     */
    private void exportStatisticsReport() {
        try {
            executor = Executors.newSingleThreadExecutor();
            WaitDialogHelper dialogHelper = new WaitDialogHelper(this, CreditorMain.this, executor, 1, 0L, true);

            Log.d("thread--main", customers.size() + "");
            Log.d("CreditorMain", "run123: " + Thread.currentThread().getName());
            dialogHelper.show();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                            createStatisticsReportPdf(CreditorMain.this, FileUtils.getFilesDirPath(getBaseContext()) + "report.pdf");
                        }
                    } catch (IOException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    CreditorMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogHelper.isRunning() && dialogHelper.getExecutor() != null) {
                                Intent intent = new Intent(CreditorMain.this, PdfViewer.class);
                                String phoneNuCreditor = creditors.get(selectedCreditorIndex).getJob();
                                intent.putExtra("creditorName", creditorName);
                                intent.putExtra("iPhone", phoneNuCreditor);
                                intent.putExtra("checkNumberReport", 6);
                                CreditorMain.this.startActivity(intent);
                                Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();

                                dialogHelper.hide();
                            }
                        }
                    });
                }
            });

            executor.shutdown();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers two actions for one customer of the selected creditor. Both first delete the
     * customer's increments and contracts under creditorId. "Delete" then removes the customer row
     * itself, while "Keep" inserts one new contract so the customer stays linked to the creditor.
     * The dialog cannot be dismissed by tapping outside, only through a choice or the cancel
     * button.
     */
    final void showDeleteOrKeepDialog(ArrayList<Customer> customerValues, int selectedCustom) {
        // customerId and the selectedCustomId read inside the click handler come from the same
        // list entry, so they always hold the same value.
        int customerId = customerValues.get(selectedCustom).getId();

        Calendar c = Calendar.getInstance();
        // Today's date as yyyy-MM-dd; Locale.US gives ASCII digits whatever the device locale, so
        // the stored text stays sortable.
        String dateCreate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());

        String[] items = {getText(R.string.Delete_the_client).toString(), getText(R.string.Keep_the_client).toString()};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CreditorMain.this);
        builder.setTitle(getText(R.string.What_do_you_want) + "(" + customerValues.get(selectedCustom).getName() + ")");
        builder.setIcon(R.drawable.ic_info_black_24dp);
        builder.setCancelable(false);
        builder.setAdapter(new StringListAdapter(this, items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                long checkDeleteIncrements, checkDeleteContracts, checkDeleteCustomer, checkAddContract;
                int selectedCustomId = customerValues.get(selectedCustom).getId();
                switch (which) {
                    case 1:
                        checkDeleteIncrements = databaseHelper.deleteIncrementsByCreditor(String.valueOf(creditorId), String.valueOf(selectedCustomId));
                        checkDeleteContracts = databaseHelper.deleteWhere("contracts", "idCustom", String.valueOf(selectedCustomId), "idCreditor", String.valueOf(creditorId));
                        // The kept customer gets a fresh contract dated today, named from the
                        // Basic_contract string, with a monthlyInstallment of "0.0" and linked to
                        // creditorId.
                        checkAddContract = databaseHelper.insertRow("contracts",
                                new String[]{"createDate", "nameContracts", "idCustom", "monthlyInstallment", "idCreditor"},
                                new String[]{dateCreate, getText(R.string.Basic_contract).toString(), String.valueOf(customerId), "0.0", String.valueOf(creditorId)});
                        // -1 is read as a failed database call; the success toast appears only
                        // when all three calls succeed, and a failure shows no message.
                        if ((checkDeleteIncrements != -1) && (checkDeleteContracts != -1) && (checkAddContract != -1)) {
                            Toast.makeText(getBaseContext(), getText(R.string.The_client_has_been_retained_by_creating_an_empty).toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 0:
                        checkDeleteIncrements = databaseHelper.deleteIncrementsByCreditor(String.valueOf(creditorId), String.valueOf(selectedCustomId));
                        checkDeleteContracts = databaseHelper.deleteWhere("contracts", "idCustom", String.valueOf(selectedCustomId), "idCreditor", String.valueOf(creditorId));
                        // The customer row is removed by its id alone, while the increments and
                        // contracts deleted above are only those under creditorId.
                        checkDeleteCustomer = databaseHelper.deleteRow("custom", "id", String.valueOf(customerId));
                        if ((checkDeleteIncrements != -1) && (checkDeleteContracts != -1) && (checkDeleteCustomer != -1)) {
                            Toast.makeText(getBaseContext(), getText(R.string.The_client_has_been_permanently_deleted).toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // After reloading, the spinner is pointed back at the same creditor id;
                // findCreditorPosition gives 0 if that creditor has disappeared.
                reloadCreditors();
                creditorSpinner.setSelection(findCreditorPosition(creditorId));
            }
        });

        builder.setNegativeButton(getText(R.string.cancellation_the_selection_will_not_be_completed).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog without touching the database and confirms with the
                // cancel_done toast.
                dialog.cancel();
                dialog.dismiss();
                Toast.makeText(CreditorMain.this, getText(R.string.cancel_done), Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Fills an Intent with the customer at position plus creditorId under "iIdCreditor", for
     * EditCustomer. It also sets the static BaseActivity.fromWhere marker to "CreditorMain" so the
     * next screen can see where it came from.
     */
    public void putCustomerExtras(ArrayList<Customer> customerValues, Intent openYourActivity, int position) {
        BaseActivity.fromWhere = "CreditorMain";
        Customer customer = customerValues.get(position);
        int selectCId = customer.getId();
        String selectCName = customer.getName();
        String selectCAge = customer.getAge();
        String selectCJob = customer.getJob();
        String selectCPhone = customer.getPhone();
        String selectInfo = customer.getInfo();

        //Creditor Data
        openYourActivity.putExtra("iIdCreditor", creditorId);

        openYourActivity.putExtra("iid", selectCId);
        openYourActivity.putExtra("iName", selectCName);
        openYourActivity.putExtra("iAge", selectCAge);
        openYourActivity.putExtra("iJob", selectCJob);
        openYourActivity.putExtra("iPhone", selectCPhone);
        openYourActivity.putExtra("iInfoDesc", selectInfo);

        Log.d("idCreditor", "" + creditorId);
    }

    /**
     * Like putCustomerExtras, but it also records the customer id in selectedCustomerId and puts
     * no "iIdCreditor", so callers add that key themselves; the swipe handler puts the contract's
     * total there.
     */
    public void putOperationCustomerExtras(ArrayList<Customer> customerValues, Intent openYourActivity, int position) {
        selectedCustomerId = customerValues.get(position).getId();
        BaseActivity.fromWhere = "CreditorMain";
        String selectCName = customerValues.get(position).getName();
        String selectCAge = customerValues.get(position).getAge();
        String selectCJob = customerValues.get(position).getJob();
        String selectCPhone = customerValues.get(position).getPhone();
        String selectInfo = customerValues.get(position).getInfo();

        openYourActivity.putExtra("iid", selectedCustomerId);
        openYourActivity.putExtra("iName", selectCName);
        openYourActivity.putExtra("iAge", selectCAge);
        openYourActivity.putExtra("iJob", selectCJob);
        openYourActivity.putExtra("iPhone", selectCPhone);
        openYourActivity.putExtra("iInfoDesc", selectInfo);
    }

    /**
     * Refreshes the cached creditor fields from the spinner's current row and puts them in the
     * extras. Here the Creditor getters are used by role: getJob is the phone, getType the
     * registration number and getName the info text. "stay" is remainingInWallet from the last
     * reloadCreditorData.
     */
    public void putCreditorExtras(Intent openYourActivity) {
        // Needs a selected creditor: with an empty creditors list this get throws.
        Creditor creditor = creditors.get(selectedCreditorIndex);
        creditorName = creditor.getTitle();
        creditorPhone = creditor.getJob();
        registrationNo = creditor.getType();
        equityCapitalShow = creditor.getEquityCapital();
        editCurrency = creditor.getCurrency();
        creditorInfo = creditor.getName();
        //Creditor Data
        openYourActivity.putExtra("_nameCreditor", creditorName);
        openYourActivity.putExtra("_phoneCreditor", creditorPhone);
        openYourActivity.putExtra("_registrationNO", registrationNo);
        openYourActivity.putExtra("_equityCapital", equityCapitalShow);
        openYourActivity.putExtra("_edCurrency", editCurrency);
        openYourActivity.putExtra("_infoCreditor", creditorInfo);
        openYourActivity.putExtra("idSelectCreditor", creditorId);
        openYourActivity.putExtra("stay", remainingInWallet);
    }

    /**
     * Appends every operation of the creditor to operations. The caller must supply an empty list.
     * The shared databaseHelper is closed when this finishes.
     */
    public void loadOperations(int idCreditors) {
        // Rows are appended in whatever order getCreditorOperations returns them.
        Cursor creditorOperatesCursor = databaseHelper.getCreditorOperations(idCreditors);
        try {
            while (creditorOperatesCursor.moveToNext()) {
                // A new object is created on every row, so the list entries stay separate even
                // though the field holding them is reused.
                selectedOperation = new CreditorOperation();
                // If a column is missing, getColumnIndex returns -1 and the read fails; the catch
                // then keeps the operations added so far.
                selectedOperation.setId(creditorOperatesCursor.getInt(creditorOperatesCursor.getColumnIndex("id")));
                selectedOperation.setDate(creditorOperatesCursor.getString(creditorOperatesCursor.getColumnIndex("createDate")));
                selectedOperation.setAddAmount(creditorOperatesCursor.getString(creditorOperatesCursor.getColumnIndex("addAmount")));
                selectedOperation.setWithdrawAmount(creditorOperatesCursor.getString(creditorOperatesCursor.getColumnIndex("withdrawAmount")));
                selectedOperation.setDescription(creditorOperatesCursor.getString(creditorOperatesCursor.getColumnIndex("description")));
                selectedOperation.setCreditorId(creditorOperatesCursor.getString(creditorOperatesCursor.getColumnIndex("creditorId")));
                selectedOperation.setField1(creditorOperatesCursor.getString(creditorOperatesCursor.getColumnIndex("field1")));
                selectedOperation.setField2(creditorOperatesCursor.getString(creditorOperatesCursor.getColumnIndex("field2")));
                operations.add(selectedOperation);
            }
        } catch (Exception e) {
            Log.d("errCreditorOperateToLis", e.getMessage());
        } finally {
            creditorOperatesCursor.close();
            databaseHelper.close();
        }
    }

    /**
     * Appends the customers linked to one creditor to the customers field, in the order chosen in
     * settings. The caller must supply an empty list. The shared databaseHelper is closed when this
     * finishes.
     */
    public void loadCustomers(int idCreditor) {
        Cursor creditorCursor;

        // The stored order is trimmed first, and then the two id orders are renamed to the
        // idCustom_pk column the query sorts on. For example, "id DESC" becomes "idCustom_pk DESC"
        // and goes to getCustomsOfCreditor.
        String orderBy = SettingsPrefs.getOrderByCustomForCreditor(this);
        orderBy = orderBy.trim();
        if (orderBy.equals("id ASC")) {
            orderBy = "idCustom_pk ASC";
        } else if (orderBy.equals("id DESC")) {
            orderBy = "idCustom_pk DESC";
        }
        if (orderBy.equals("Name ASC") ||
                orderBy.equals("Name Desc") ||
                orderBy.equals("idCustom_pk ASC") ||
                orderBy.equals("idCustom_pk DESC")) {
            creditorCursor = databaseHelper.getCustomsOfCreditor(idCreditor, orderBy);
        } else if (orderBy.equals("Operate Desc")) {
            creditorCursor = databaseHelper.getCustomsOfCreditorByLastIncrement(idCreditor, "desc");
        } else if (orderBy.equals("Operate Asc")) {
            creditorCursor = databaseHelper.getCustomsOfCreditorByLastIncrement(idCreditor, "asc");
        } else {
            creditorCursor = databaseHelper.getCustomsOfCreditor(idCreditor, "Name ASC");
        }

        // count gives each real customer its 1-based number, which the reports print in their "#"
        // column.
        int count = 0;
        try {
            while (creditorCursor.moveToNext()) {
                count += 1;
                selectedCustomer = new Customer();
                selectedCustomer.setNumber(count);
                selectedCustomer.setId(creditorCursor.getInt(creditorCursor.getColumnIndex("idCustom_pk")));
                selectedCustomer.setName(creditorCursor.getString(creditorCursor.getColumnIndex("name")));
                selectedCustomer.setAge(creditorCursor.getString(creditorCursor.getColumnIndex("age")));
                selectedCustomer.setJob(creditorCursor.getString(creditorCursor.getColumnIndex("job")));
                selectedCustomer.setPhone(creditorCursor.getString(creditorCursor.getColumnIndex("phoneNumber")));
                selectedCustomer.setInfo(creditorCursor.getString(creditorCursor.getColumnIndex("info")));
                // Type 0 marks a real customer. Ad rows get type 1, and the reports skip them.
                selectedCustomer.setType(0);
                customers.add(selectedCustomer);
            }
        } catch (Exception e) {
            Log.d("errSetCustomToListById", e.getMessage());
        } finally {
            // Set in finally, so after a failed read customerCount still equals the rows added
            // before the failure.
            customerCount = count;
            // free version: put an ad row after every six customers
            if (BaseActivity.appPackageName.equals("com.dalrivio")) {
                // One adItem object is inserted at every ad position.
                Customer adItem = new Customer();
                adItem.setType(1);
                // Each insert grows the list, so the bound moves as the loop runs. With 13
                // customers online, inserts go to indexes 1, 7 and 13, giving c1, ad, c2 to c6,
                // ad, c7 to c11, ad, c12, c13. A single customer gets no ad, and when isOnline is
                // false nothing is inserted. The loop stops after the insert at index 151, so
                // there are at most 26 ads.
                for (int i = 1; i < customers.size(); i += 6) {
                    if (BaseActivity.isOnline(this, false)) {
                        customers.add(i, adItem);
                        if (i >= 150) {
                            break;
                        }
                    }
                }
            }

            // Both are closed even when reading failed.
            creditorCursor.close();
            databaseHelper.close();
        }
    }

    /**
     * Queries the database on every call, using the current creditorId field, so the value follows
     * the latest spinner selection.
     */
    public double getRemainingDebt() {
        return databaseHelper.getCreditorBalance(creditorId);
    }

    /**
     * Also queried on every call; reloadCreditorData calls it up to four times in one reload.
     */
    public double getTotalCost() {
        return databaseHelper.getTotalCostByCreditor(creditorId);
    }

    /**
     * Installs the swipe menu on the customers list. Both swipe directions get the same three
     * items, in the order call, add operation, delete. refreshViews calls this each time there are
     * customers to show.
     */
    public void setupSwipeMenu() {
        try {
            SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                    com.yanzhenjie.recyclerview.SwipeMenuItem callMenuItem = new com.yanzhenjie.recyclerview.SwipeMenuItem(CreditorMain.this)
                            .setBackground(R.drawable.ic_phone_in_talk_35dp)
                            .setImage(R.drawable.ic_phone_in_talk_35dp)
                            .setBackground(R.color.colorAccent)
                            .setWidth(180)
                            .setText(CreditorMain.this.getText(R.string.communicate).toString())
                            .setTextColor(CreditorMain.this.getColor(R.color.white))
                            .setTextSize(8).setHeight(-1);
                    // Adding each item to both sides in the same order makes a menu position mean
                    // the same action whichever way the row was swiped.
                    leftMenu.addMenuItem(callMenuItem);
                    rightMenu.addMenuItem(callMenuItem);

                    //swipe for operations
                    com.yanzhenjie.recyclerview.SwipeMenuItem addProcess = new com.yanzhenjie.recyclerview.SwipeMenuItem(CreditorMain.this)
                            .setBackground(R.drawable.ic_plus_35dp)
                            .setImage(R.drawable.ic_plus_35dp)
                            .setBackground(R.color.colorPrimary)
                            .setWidth(180)
                            .setText(CreditorMain.this.getText(R.string.AddProcess).toString())
                            .setTextColor(CreditorMain.this.getColor(R.color.white))
                            .setTextSize(8).setHeight(-1);
                    leftMenu.addMenuItem(addProcess);
                    rightMenu.addMenuItem(addProcess);

                    //swipe for deletion
                    com.yanzhenjie.recyclerview.SwipeMenuItem deleteProcess = new com.yanzhenjie.recyclerview.SwipeMenuItem(CreditorMain.this)
                            .setBackground(R.drawable.ic_delete_forever_black_35dp)
                            .setImage(R.drawable.ic_delete_forever_black_35dp)
                            .setBackground(R.color.red)
                            .setWidth(180)
                            .setText(CreditorMain.this.getText(R.string.delete_contracts).toString())
                            .setTextColor(CreditorMain.this.getColor(R.color.white))
                            .setTextSize(8).setHeight(-1);
                    leftMenu.addMenuItem(deleteProcess);
                    rightMenu.addMenuItem(deleteProcess);
                }
            };
            OnItemMenuClickListener swipeMenuItemClickListener = new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
                    // The menu is closed before the action, so it is not left open behind a dialog
                    // or a new screen.
                    menuBridge.closeMenu();
                    // The adapter's own list is the full list or the search results, whichever is
                    // on screen, so adapterPosition indexes what the user swiped.
                    final ArrayList<Customer> customers = customerAdapter.customers;
                    menuBridge.getDirection();
                    final int direction = menuBridge.getPosition();
                    // Positions 0, 1 and 2 follow the order of the items added in onCreateMenu:
                    // call, add operation, delete.
                    switch (direction) {
                        case 0:
                            callCustomer(adapterPosition, customers);
                            break;
                        case 1:
                            // Contracts whose getAmount() is "-1" are never offered for a new
                            // amount. With at most one contract, the first contract is used
                            // without a chooser.
                            ArrayList<ContractItem> oneCustomerContracts = databaseHelper.getContractsByCustomAndCreditor(creditorId, customers.get(adapterPosition).getId());
                            if (oneCustomerContracts.size() <= 1) {
                                if (!oneCustomerContracts.get(0).getAmount().equals("-1")) {
                                    Intent intent = new Intent(CreditorMain.this, AddAmount.class);
                                    putOperationCustomerExtras(customers, intent, adapterPosition);
                                    intent.putExtra("requestCodeFromMain", 112);
                                    intent.putExtra("isSelectedIdContracts", oneCustomerContracts.get(0).getContractId());
                                    // Here the iIdCreditor extra carries the contract's getTotal()
                                    // value, and isSelectedIdContracts carries its getContractId().
                                    intent.putExtra("iIdCreditor", oneCustomerContracts.get(0).getTotal());
                                    // Boolean.valueOf parses the text: only "true", in any letter
                                    // case, gives true; any other value, null included, gives
                                    // false.
                                    intent.putExtra("contractsScheduled", Boolean.valueOf(oneCustomerContracts.get(0).getDate()));
                                    intent.putExtra("iContractsArchive", oneCustomerContracts.get(0).getArchived());
                                    // The result arrives as code 112, which onActivityResult
                                    // handles together with 71.
                                    CreditorMain.this.startActivityForResult(intent, 112);
                                } else {
                                    Toast.makeText(CreditorMain.this, R.string.cash_contract_is_available_only, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Only the offered contracts go into the chooser, so which indexes
                                // availableContracts, not the full list.
                                final ArrayList<ContractItem> availableContracts = new ArrayList<>();
                                for (ContractItem contractItem : oneCustomerContracts) {
                                    if (!contractItem.getAmount().equals("-1")) {
                                        availableContracts.add(contractItem);
                                    }
                                }
                                if (availableContracts.size() > 0) {
                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CreditorMain.this);
                                    builder.setTitle(R.string.Choose_the_contract);
                                    builder.setIcon(R.drawable.ic_info_black_24dp);
                                    builder.setAdapter(new ContractSwipeAdapter(CreditorMain.this, availableContracts), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CreditorMain.this, AddAmount.class);
                                            putOperationCustomerExtras(customers, intent, adapterPosition);
                                            intent.putExtra("requestCodeFromMain", 112);
                                            intent.putExtra("isSelectedIdContracts", availableContracts.get(which).getContractId());
                                            intent.putExtra("iIdCreditor", availableContracts.get(which).getTotal());
                                            intent.putExtra("contractsScheduled", Boolean.valueOf(availableContracts.get(which).getDate()));
                                            intent.putExtra("iContractsArchive", availableContracts.get(which).getArchived());

                                            Log.d("connnIdContracts", availableContracts.get(which).getContractId() + "");
                                            Log.d("connnIdCreditor", availableContracts.get(which).getTotal() + "");

                                            CreditorMain.this.startActivityForResult(intent, 112);
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    Toast.makeText(CreditorMain.this, R.string.There_are_no_open_or_scheduled_contracts_for_this_client, Toast.LENGTH_SHORT).show();
                                }
                                // Emptying the full list leaves the chooser intact, because its
                                // adapter holds the separate availableContracts list.
                                oneCustomerContracts.clear();
                            }
                            break;

                        case 2:
                            // Asks first; deletion happens only through the confirm dialog's
                            // positive button.
                            confirmDeleteAllCustomerData(CreditorMain.this, customers, adapterPosition);
                            break;
                    }
                }
            };
            // Set menu listeners.
            CreditorCustomFragment.customerList.setSwipeMenuCreator(swipeMenuCreator);
            CreditorCustomFragment.customerList.setOnItemMenuClickListener(swipeMenuItemClickListener);
        } catch (Exception e) {
            Log.d("clickSwipe", e.getMessage());
        }
    }

    /**
     * Replaces creditors with the result of getAllCreditors and gives the spinner a new adapter
     * over it. The dropdown width and vertical offset are given in pixels.
     */
    public void setupCreditorSpinner() {
        try {
            creditors = new ArrayList<>();
            creditors.clear();

            creditors = databaseHelper.getAllCreditors();

            creditorSpinnerAdapter = new CreditorMainSpinnerAdapter(this, creditors);
            creditorSpinner.setAdapter(creditorSpinnerAdapter);
            creditorSpinner.setDropDownWidth(500);
            creditorSpinner.setDropDownVerticalOffset(80);
        } catch (Exception e) {
            // If loading throws, creditors is left as the empty list made above and only a toast
            // reports it.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler that showCustomers gives each adapter: it opens EditCustomer for the tapped
     * row with code 71.
     */
    @Override
    public void onCustomerClick(ArrayList<Customer> customers, int position) {
        Intent intent = new Intent(this, EditCustomer.class);
        putCustomerExtras(customers, intent, position);
        startActivityForResult(intent, 71);
    }

    /**
     * Shows the call button only when the creditor at position has a phone. The listener gets both
     * the phone as stored and a digits-only form: for "+12 345-678", stripSeparators gives
     * "+12345678", and removing "+" leaves "12345678".
     */
    public void setupCallButton(int position) {
        ArrayList<IconItem> callOptions = new ArrayList<>();
        callOptions.add(new IconItem(R.drawable.ic_baseline_phone_in_talk_64, getText(R.string.contact_creditor).toString()));
        callOptions.add(new IconItem(R.drawable.ic_baseline_message_24, getText(R.string.send_message_sms).toString()));
        callOptions.add(new IconItem(R.drawable.whatsapp_64, getText(R.string.Send_message_to_whatsaap).toString()));
        String name = creditors.get(position).getTitle();
        String phone = creditors.get(position).getJob();
        if (phone != null && !phone.isEmpty()) {
            callButton.setVisibility(View.VISIBLE);
            String standardPhone = PhoneNumberUtils.stripSeparators(phone).replace("+", "").replace(" ", "");
            callButton.setOnClickListener(new CallOptionsListener(this, phone, standardPhone, callOptions, name));
        } else {
            callButton.setVisibility(View.GONE);
        }
    }

    /**
     * Contacts a customer in the way chosen in settings: "1" calls, "2" opens SMS, "3" opens
     * WhatsApp with the digits-only number, and "4" asks with a three-option dialog. Any other
     * value does nothing.
     */
    public void callCustomer(int position, final ArrayList<Customer> customers) {
        try {
            ArrayList<IconItem> callOptions = new ArrayList<>();
            callOptions.add(new IconItem(R.drawable.ic_baseline_phone_in_talk_64, getText(R.string.contact_customer).toString()));
            callOptions.add(new IconItem(R.drawable.ic_baseline_message_24, getText(R.string.send_message_sms).toString()));
            callOptions.add(new IconItem(R.drawable.whatsapp_64, getText(R.string.Send_message_to_whatsaap).toString()));

            final String name = customers.get(position).getName();
            final String phone = customers.get(position).getPhone();
            final String standardPhone = PhoneNumberUtils.stripSeparators(phone).replace("+", "").replace(" ", "");

            // A customer with an empty phone gets no action and no message.
            if (phone.isEmpty()) {
                return;
            }
            String callBy = SettingsPrefs.getCallByIndex(this);
            // contentEquals compares the characters, giving the same result as equals here.
            if (callBy.contentEquals("1")) {
                try {
                    // CALL_PHONE needs a runtime grant from API 23 on. Without it, the permission
                    // is requested with code 4 and the call is placed from the result.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                        // Remembered so that onRequestPermissionsResult, with code 4, can call
                        // this number once the user answers.
                        customerCallPhone = phone;
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 4);
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        startActivity(callIntent);
                        Log.e("phone_check", phone);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else if (callBy.contentEquals("2")) {
                try {
                    // Opens the SMS composer for this number with empty text.
                    BaseActivity.sendSms(this, "", phone);
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else if (callBy.contentEquals("3")) {
                shareWhatsAppContact(standardPhone);

            } else if (callBy.contentEquals("4")) {
                IconAdapter iconAdapter = new IconAdapter(this, callOptions);

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle(getText(R.string.choseMethodCall) + " " + name);

                // The dialog's which follows the order of callOptions: call, SMS, WhatsApp.
                builder.setAdapter(iconAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (CreditorMain.this.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                                        customerCallPhone = phone;
                                        CreditorMain.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 4);
                                    } else {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + phone));
                                        CreditorMain.this.startActivity(callIntent);
                                        Log.e("phone_check", phone);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(CreditorMain.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                try {
                                    BaseActivity.sendSms(CreditorMain.this, "", phone);
                                } catch (Exception e) {
                                    Toast.makeText(CreditorMain.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                shareWhatsAppContact(standardPhone);
                                break;
                        }
                    }
                });

                builder.show();
            }

        } catch (Exception e) {
            Log.d("callPhone", e.getMessage());
        }
    }

    /**
     * Makes a tap on an operation open EditOperateCreditor with code 96. stay is the
     * remainingInWallet value of the refresh that installed the listener, and the tapped row is
     * read from the operations field at tap time.
     */
    public void setupOperationClick(final double stay) {
        try {
            CreditorOperateFragment.operateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    creditorName = creditors.get(selectedCreditorIndex).getTitle();
                    int selectedOperationId = operations.get(position).getId();
                    String selectedOperationDate = operations.get(position).getDate();
                    // The formatted amounts are sent, not the raw stored strings.
                    String selectedOperationAddAmount = operations.get(position).getFormattedAddAmount();
                    String selectedOperationWithdrawAmount = operations.get(position).getFormattedWithdrawAmount();
                    String selectedOperationDesc = operations.get(position).getDescription();

                    Intent openEditOperation = new Intent(CreditorMain.this, EditOperateCreditor.class);
                    openEditOperation.putExtra("idOperateCreditor", selectedOperationId);
                    openEditOperation.putExtra("dateOperate", selectedOperationDate);
                    openEditOperation.putExtra("addAmountOperate", selectedOperationAddAmount);
                    openEditOperation.putExtra("withdrawAmountOperate", selectedOperationWithdrawAmount);
                    openEditOperation.putExtra("descOperate", selectedOperationDesc);
                    openEditOperation.putExtra("_nameCreditor", creditorName);
                    openEditOperation.putExtra("stay", stay);

                    startActivityForResult(openEditOperation, 96);
                }
            });

        } catch (Exception e) {
            Log.d("lickItemListOperateCre", e.getMessage());
        }
    }

    /**
     * Asks before deleting everything for one customer under the selected creditor. The deletion
     * itself happens in DeleteConfirmListener, which gets its own DatabaseHelper.
     */
    protected void confirmDeleteAllCustomerData(Context context, final ArrayList<Customer> customerValues, final int selectedCustom) {
        // Title of the selected creditor, used in the warning text.
        String selectedCreditor = creditors.get(selectedCreditorIndex).getTitle();

        final DatabaseHelper database = new DatabaseHelper(this);
        String deleteText = getText(R.string.Delete_all_active_and_archive).toString();
        // The message is the delete text, the customer name, the "of the creditor" text, the
        // creditor title and the question-mark string, joined in that order.
        androidx.appcompat.app.AlertDialog.Builder builder = BaseActivity.createInfoDialog(context, getText(R.string.warning).toString(),
                deleteText + " " + customerValues.get(selectedCustom).getName() + " " + getText(R.string.Of_the_investor_creditor_main) + " " + selectedCreditor + getText(R.string.qus));
        builder.setPositiveButton(getText(R.string.yes).toString(), new DeleteConfirmListener(this, context, customerValues, selectedCustom, database));
        builder.setNegativeButton(getText(R.string.no).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Layout click handler that opens EditCreditor with the current creditor's extras. Code 94
     * with RESULT_OK reloads the data and goes back to the first tab.
     */
    public void editCreditorActivity(View view) {
        Intent openEditCreditor = new Intent(this, EditCreditor.class);
        putCreditorExtras(openEditCreditor);
        startActivityForResult(openEditCreditor, 94);
    }

    /**
     * Builds the portrait detailed report. It writes a header strip with date, creditor, phone, an
     * optional logo and the customer count, then a title, a payments and remaining-debt summary,
     * and a five-column table of real customers with each one's cost and balance under this
     * creditor. It runs on an export executor, which is why it uses runOnUiThread for the logo
     * toast.
     */
    public void createDetailedReportPdf(final Context context, String filePath) throws IOException, DocumentException {
        // A local helper used for the per-customer queries; it is closed in the finally after the
        // customer rows.
        DatabaseHelper database = new DatabaseHelper(context);

        // Any earlier report.pdf is removed before writing.
        File file = new File(filePath);
        if (file.exists())
            file.delete();

        String strTitle = getText(R.string.Details_report).toString();
        String pdfDate = getText(R.string.Date_report).toString();

        String strPayments = getText(R.string.Payments).toString();
        String strDebt = getText(R.string.The_remaining_debt).toString();
        String strClientName = getText(R.string.customer_name).toString();
        String strCost = getText(R.string.the_cost).toString();
        String strResidual = getText(R.string.Residual).toString();

        // Passed to the inherited reshape helpers for the title and the empty-list notice.
        com.itextpdf.text.pdf.languages.ArabicLigaturizer pdfHelper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
        // Locale.ENGLISH gives English day names and ASCII digits whatever the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        String formattedDate = simpleDateFormat.format(new Date());

        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            // A4 page with 25-point left and right margins and 50-point top and bottom margins.
            com.itextpdf.text.Document document = new com.itextpdf.text.Document(pageSize, 25f, 25f, 50f, 50f);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(filePath));
            // Draws the footer at the end of every page.
            pdfWriter.setPageEvent(new CompactReportPageEvent());
            document.open();
            document.addCreationDate();
            document.addAuthor(creditors.get(0).getTitle());
            document.addCreator(creditors.get(0).getTitle());

            // Set text alignment based on direction
            boolean isRtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);

            // Two columns, one label-and-value pair per row: labels in the accent colour, values
            // in black.
            PdfPTable infoTable = new PdfPTable(2);
            infoTable.setTotalWidth(600f);
            infoTable.setHorizontalAlignment(5);
            if (isRtl) {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                infoTable.setWidths(new int[]{400, 200});
            } else {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                infoTable.setWidths(new int[]{200, 400});
            }
            infoTable.setWidthPercentage(100f);
            infoTable.addCell(createRightText(pdfDate, TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(formattedDate, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            creditorName = creditors.get(selectedCreditorIndex).getTitle();
            String phoneNumber = creditors.get(selectedCreditorIndex).getJob();
            infoTable.addCell(createRightText(getText(R.string.The_creditor).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(creditorName, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            // The phone row is added only when the creditor has a phone, with its spaces removed.
            if (phoneNumber != null) {
                phoneNumber = phoneNumber.replace(" ", "");
                infoTable.addCell(createRightText(getText(R.string.PhoneCustom).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
                infoTable.addCell(createRightText(phoneNumber, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            }

            // Three-cell header strip, 290, 120 and 290 wide: the info table, the logo or a blank,
            // and the count table.
            PdfPTable imageTable = new PdfPTable(3);
            imageTable.setTotalWidth(700f);
            imageTable.setHorizontalAlignment(5);
            imageTable.setWidths(new int[]{290, 120, 290});
            if (isRtl) {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            imageTable.setWidthPercentage(100f);

            PdfPCell imageCell = new PdfPCell();
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.addElement(infoTable);
            imageTable.addCell(imageCell);

            // The logo is used only when isShowLogo is set and logo_report.jpg exists; otherwise a
            // blank paragraph takes its place. If loading the image throws, a blank cell is
            // added.
            if (!SettingsPrefs.isShowLogo(this)) {
                PdfPCell emptyCell = new PdfPCell();
                emptyCell.setBorder(Rectangle.NO_BORDER);
                emptyCell.addElement(new Paragraph(" "));
                imageTable.addCell(emptyCell);
            } else {
                File logoFile = new File(FileUtils.getInternalFile(context, "logo_report.jpg").getPath());
                if (logoFile.exists()) {
                    try {
                        Image logoImage = Image.getInstance(logoFile.getPath());
                        logoImage.scaleAbsoluteHeight(70f);
                        logoImage.scaleAbsoluteWidth(70f);
                        logoImage.setAlignment(Image.MIDDLE);
                        PdfPCell logoCell = new PdfPCell();
                        logoCell.setBorder(Rectangle.NO_BORDER);
                        Paragraph logoParagraph = new Paragraph();
                        logoParagraph.add(new Chunk(logoImage, 0f, 0f, true));
                        logoCell.addElement(logoParagraph);
                        imageTable.addCell(logoCell);
                    } catch (Exception e) {
                        runOnUiThread(() -> Toast.makeText(context, "imageLogo_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        PdfPCell emptyCell = new PdfPCell();
                        emptyCell.setBorder(Rectangle.NO_BORDER);
                        imageTable.addCell(emptyCell);
                    }
                } else {
                    PdfPCell emptyCell = new PdfPCell();
                    emptyCell.setBorder(Rectangle.NO_BORDER);
                    emptyCell.addElement(new Paragraph(" "));
                    imageTable.addCell(emptyCell);
                }
            }

            PdfPTable countTable = new PdfPTable(2);
            countTable.setTotalWidth(600f);
            countTable.setHorizontalAlignment(5);
            if (isRtl) {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                countTable.setWidths(new int[]{400, 200});
            } else {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                countTable.setWidths(new int[]{200, 400});
            }
            countTable.setWidthPercentage(100f);
            countTable.addCell(createRightText(getText(R.string.NumberOfClients2).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            // customerCount from the last load, so ad rows are not counted.
            countTable.addCell(createRightText(String.valueOf(customerCount), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            PdfPCell countCell = new PdfPCell();
            countCell.setBorder(Rectangle.NO_BORDER);
            countCell.addElement(countTable);
            imageTable.addCell(countCell);
            imageTable.setSpacingAfter(2f);
            document.add(imageTable);

            com.itextpdf.text.pdf.draw.LineSeparator dottedLine = new com.itextpdf.text.pdf.draw.LineSeparator();
            dottedLine.setLineColor(new BaseColor(0, 0, 0, 68));

            // Centred title in the extra-large size.
            Chunk chunkTitle = new Chunk(reshapeArabicText(pdfHelper, strTitle), selectFont(strTitle, TextRenderer.fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph paragraphTitle = new Paragraph(chunkTitle);
            paragraphTitle.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphTitle);
            String currencySign = creditors.get(selectedCreditorIndex).getCurrency();

            // Two columns: one row of labels, then one row of amounts shown with the creditor's
            // currency sign.
            PdfPTable operationTable = new PdfPTable(2);
            operationTable.setTotalWidth(500f);
            operationTable.setHorizontalAlignment(5);
            operationTable.setWidths(new int[]{400, 400});
            if (isRtl) {
                operationTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                operationTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            operationTable.setWidthPercentage(100f);
            operationTable.setSpacingBefore(15f);

            operationTable.addCell(createPaddedText(strPayments, TextRenderer.fontSizeLarge, 1, TextRenderer.colorAccent));
            operationTable.addCell(createPaddedText(strDebt, TextRenderer.fontSizeLarge, 1, TextRenderer.colorAccent));
            // totalPayments comes from the last reloadCreditorData, while the remaining debt
            // beside it is queried at this moment.
            operationTable.addCell(createTitledText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalPayments))), TextRenderer.fontSizeMedium, 0, BaseColor.BLACK, currencySign));
            operationTable.addCell(createTitledText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(getRemainingDebt()))), TextRenderer.fontSizeMedium, 0, BaseColor.RED, currencySign));
            document.add(operationTable);
            document.add(new Paragraph(""));
            document.add(new Chunk(dottedLine));
            document.add(new Paragraph(""));
            document.add(new Paragraph("\n"));

            // With no customers a red notice is added, and the table below is still written with
            // only its header.
            if (customers.size() <= 0) {
                String strStart = getText(R.string.There_no_clients_associated_investor).toString();
                Chunk chunk = new Chunk(reshapeArabic(pdfHelper, strStart), selectFont(strStart, TextRenderer.fontSizeMedium, 0, TextRenderer.colorRed));
                Paragraph paragraph = new Paragraph(chunk);
                paragraph.setAlignment(Element.ALIGN_CENTER);
                document.add(paragraph);
            }

            PdfPTable reportTable = new PdfPTable(5);
            reportTable.setTotalWidth(500f);
            reportTable.setHorizontalAlignment(5);
            if (isRtl) {
                reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                reportTable.setWidths(new int[]{85, 85, 125, 155, 50});
            } else {
                reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                reportTable.setWidths(new int[]{50, 155, 125, 85, 85});
            }
            reportTable.setWidthPercentage(100f);
            reportTable.addCell(createBadgeText("#", TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(strClientName, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(getText(R.string.PhoneCustom).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(strCost, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(strResidual, TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            // The first row is the header row, which iText repeats at the top of each page the
            // table spans.
            reportTable.setHeaderRows(1);
            try {
                Log.d("1234567 size", customers.size() + "");
                for (int i = 0; i < customers.size(); i++) {
                    // Ad rows are skipped; the "#" column prints getNumber, so numbering runs 1,
                    // 2, 3 without gaps.
                    if (customers.get(i).getType() == 0) {
                        reportTable.addCell(createLabelText(String.valueOf(customers.get(i).getNumber()), TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                        reportTable.addCell(createLabelText(customers.get(i).getName(), TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                        reportTable.addCell(createLabelText(customers.get(i).getPhone().replace(" ", ""), 15f, 0, BaseColor.BLACK));
                        // Each row runs two queries, cost and balance, for that customer under
                        // creditorId.
                        reportTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(database.getTotalCost(customers.get(i).getId(), creditorId))),
                                TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                        reportTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(database.getIncrementBalance(customers.get(i).getId(), creditorId))),
                                TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                    }
                }
            } catch (Exception e) {
                // A failure stops adding rows; rows added before it still appear in the PDF.
                Log.d("CreditorMain123456kkkk", e.getMessage());
            } finally {
                database.close();
            }

            document.add(reportTable);
            // Closing the document writes the remaining content and fires onCloseDocument, which
            // fills in the page-count template shown in each footer.
            document.close();
            pdfWriter.close();
            pdfWriter.setCloseStream(true);
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException exp) {
            Toast.makeText(getBaseContext(), "No application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the portrait operations report: the same header strip and title as
     * createDetailedReportPdf, a withdrawals and deposits summary from the last reload, and one
     * row per operation with its date, amounts and description.
     */
    public void createOperationsReportPdf(Context context, String filePath) throws IOException, DocumentException {
        // Not used for a query here; it is only closed after the rows.
        DatabaseHelper database = new DatabaseHelper(context);

        File file = new File(filePath);
        if (file.exists())
            file.delete();

        String strTitle = getText(R.string.Details_report).toString();
        String pdfDate = getText(R.string.Date_report).toString();

        com.itextpdf.text.pdf.languages.ArabicLigaturizer pdfHelper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        String formattedDate = simpleDateFormat.format(new Date());

        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            com.itextpdf.text.Document document = new com.itextpdf.text.Document(pageSize, 25f, 25f, 50f, 50f);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(filePath));
            pdfWriter.setPageEvent(new CompactReportPageEvent());
            document.open();
            document.addCreationDate();
            document.addAuthor(creditors.get(0).getTitle());
            document.addCreator(creditors.get(0).getTitle());

            // Set text alignment based on direction
            boolean isRtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);

            PdfPTable infoTable = new PdfPTable(2);
            infoTable.setTotalWidth(600f);
            infoTable.setHorizontalAlignment(5);
            if (isRtl) {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                infoTable.setWidths(new int[]{400, 200});
            } else {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                infoTable.setWidths(new int[]{200, 400});
            }
            infoTable.setWidthPercentage(100f);
            infoTable.addCell(createRightText(pdfDate, TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(formattedDate, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            creditorName = creditors.get(selectedCreditorIndex).getTitle();
            String phoneNumber = creditors.get(selectedCreditorIndex).getJob();
            infoTable.addCell(createRightText(getText(R.string.The_creditor).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(creditorName, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            if (phoneNumber != null) {
                phoneNumber = phoneNumber.replace(" ", "");
                infoTable.addCell(createRightText(getText(R.string.PhoneCustom).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
                infoTable.addCell(createRightText(phoneNumber, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            }

            PdfPTable imageTable = new PdfPTable(3);
            imageTable.setTotalWidth(700f);
            imageTable.setHorizontalAlignment(5);
            imageTable.setWidths(new int[]{290, 120, 290});
            if (isRtl) {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            imageTable.setWidthPercentage(100f);

            PdfPCell imageCell = new PdfPCell();
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.addElement(infoTable);
            imageTable.addCell(imageCell);

            if (!SettingsPrefs.isShowLogo(this)) {
                PdfPCell emptyCell = new PdfPCell();
                emptyCell.setBorder(Rectangle.NO_BORDER);
                emptyCell.addElement(new Paragraph(" "));
                imageTable.addCell(emptyCell);
            } else {
                File logoFile = new File(FileUtils.getInternalFile(context, "logo_report.jpg").getPath());
                if (logoFile.exists()) {
                    try {
                        Image logoImage = Image.getInstance(logoFile.getPath());
                        logoImage.scaleAbsoluteHeight(70f);
                        logoImage.scaleAbsoluteWidth(70f);
                        logoImage.setAlignment(Image.MIDDLE);
                        PdfPCell logoCell = new PdfPCell();
                        logoCell.setBorder(Rectangle.NO_BORDER);
                        Paragraph logoParagraph = new Paragraph();
                        logoParagraph.add(new Chunk(logoImage, 0f, 0f, true));
                        logoCell.addElement(logoParagraph);
                        imageTable.addCell(logoCell);
                    } catch (Exception e) {
                        runOnUiThread(() -> Toast.makeText(context, "imageLogo_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        PdfPCell emptyCell = new PdfPCell();
                        emptyCell.setBorder(Rectangle.NO_BORDER);
                        imageTable.addCell(emptyCell);
                    }
                } else {
                    PdfPCell emptyCell = new PdfPCell();
                    emptyCell.setBorder(Rectangle.NO_BORDER);
                    emptyCell.addElement(new Paragraph(" "));
                    imageTable.addCell(emptyCell);
                }
            }

            PdfPTable countTable = new PdfPTable(2);
            countTable.setTotalWidth(600f);
            countTable.setHorizontalAlignment(5);
            if (isRtl) {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                countTable.setWidths(new int[]{400, 200});
            } else {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                countTable.setWidths(new int[]{200, 400});
            }
            countTable.setWidthPercentage(100f);
            countTable.addCell(createRightText(getText(R.string.NumberOfClients2).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            countTable.addCell(createRightText(String.valueOf(customerCount), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            PdfPCell countCell = new PdfPCell();
            countCell.setBorder(Rectangle.NO_BORDER);
            countCell.addElement(countTable);
            imageTable.addCell(countCell);
            imageTable.setSpacingAfter(2f);
            document.add(imageTable);

            com.itextpdf.text.pdf.draw.LineSeparator dottedLine = new com.itextpdf.text.pdf.draw.LineSeparator();
            dottedLine.setLineColor(new BaseColor(0, 0, 0, 68));

            Chunk chunkTitle = new Chunk(reshapeArabicText(pdfHelper, strTitle), selectFont(strTitle, TextRenderer.fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph paragraphTitle = new Paragraph(chunkTitle);
            paragraphTitle.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphTitle);
            String currencySign = creditors.get(selectedCreditorIndex).getCurrency();

            PdfPTable operationTable = new PdfPTable(2);
            operationTable.setTotalWidth(500f);
            operationTable.setHorizontalAlignment(5);
            operationTable.setWidths(new int[]{400, 400});
            if (isRtl) {
                operationTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                operationTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            operationTable.setWidthPercentage(100f);
            operationTable.setSpacingBefore(15f);

            // Withdrawals are drawn in the accent colour and deposits in the primary colour, the
            // same colours as their columns below.
            operationTable.addCell(createPaddedText(getText(R.string.withdrawals).toString(), TextRenderer.fontSizeLarge, 1, TextRenderer.colorAccent));
            operationTable.addCell(createPaddedText(getText(R.string.deposits).toString(), TextRenderer.fontSizeLarge, 1, TextRenderer.colorAccent));
            operationTable.addCell(createTitledText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalWithdrawals))), TextRenderer.fontSizeMedium, 0, TextRenderer.colorAccent, currencySign));
            operationTable.addCell(createTitledText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalDeposits))), TextRenderer.fontSizeMedium, 0, TextRenderer.colorPrimary, currencySign));
            document.add(operationTable);
            document.add(new Paragraph(""));
            document.add(new Chunk(dottedLine));
            document.add(new Paragraph(""));
            document.add(new Paragraph("\n"));

            // With no operations a red notice is added above a table that has only its header.
            if (operations.size() <= 0) {
                String strStart = getText(R.string.There_are_no_deposits_or_withdrawals_for_this_investor).toString();
                Chunk chunk = new Chunk(reshapeArabic(pdfHelper, strStart), selectFont(strStart, TextRenderer.fontSizeMedium, 0, TextRenderer.colorRed));
                Paragraph paragraph = new Paragraph(chunk);
                paragraph.setAlignment(Element.ALIGN_CENTER);
                document.add(paragraph);
            }

            PdfPTable reportTable = new PdfPTable(5);
            reportTable.setTotalWidth(500f);
            reportTable.setHorizontalAlignment(5);
            if (isRtl) {
                reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                // Five columns: #, date, withdrawal, deposit, description; the RTL array lists the
                // same widths reversed.
                reportTable.setWidths(new int[]{150, 100, 100, 100, 50});
            } else {
                reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                reportTable.setWidths(new int[]{50, 100, 100, 100, 150});
            }

            reportTable.setWidthPercentage(100f);
            reportTable.addCell(createBadgeText("#", TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(getText(R.string.theDate).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(getText(R.string.Withdrawal).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(getText(R.string.Deposit).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(getText(R.string.description).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            reportTable.setHeaderRows(1);

            try {
                Log.d("1234567 size", customers.size() + "");

                for (int i = 0; i < operations.size(); i++) {
                    // Rows are numbered by list position, starting at 1.
                    reportTable.addCell(createLabelText(String.valueOf(i + 1), TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                    reportTable.addCell(createLabelText(operations.get(i).getDate(), TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                    reportTable.addCell(createLabelText(operations.get(i).getFormattedWithdrawAmount(), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));
                    reportTable.addCell(createLabelText(operations.get(i).getFormattedAddAmount(), TextRenderer.fontSizeNormal, 0, TextRenderer.colorPrimary));
                    // An empty description is printed as the No_details text.
                    if (operations.get(i).getDescription().isEmpty() || operations.get(i).getDescription().equals("")) {
                        reportTable.addCell(createLabelText(getText(R.string.No_details).toString(), TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                    } else {
                        reportTable.addCell(createLabelText(operations.get(i).getDescription(), TextRenderer.fontSizeNormal, 0, BaseColor.BLACK));
                    }
                }

            } catch (Exception e) {
                Log.d("CreditorMain123456kkkk", e.getMessage());
            } finally {
                database.close();
            }

            document.add(reportTable);
            document.close();
            pdfWriter.close();
            pdfWriter.setCloseStream(true);
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException exp) {
            Toast.makeText(getBaseContext(), "No application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the portrait chart report: the shared header strip and title, then the chart image
     * saved by exportPieChartReport. It uses no database helper.
     */
    public void createPieChartReportPdf(Context context, String filePath) throws IOException, DocumentException {
        File file = new File(filePath);
        if (file.exists())
            file.delete();

        String strTitle = getText(R.string.Details_report).toString();
        String pdfDate = getText(R.string.Date_report).toString();

        com.itextpdf.text.pdf.languages.ArabicLigaturizer pdfHelper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        String formattedDate = simpleDateFormat.format(new Date());

        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            com.itextpdf.text.Document document = new com.itextpdf.text.Document(pageSize, 25f, 25f, 50f, 50f);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(filePath));
            pdfWriter.setPageEvent(new CompactReportPageEvent());
            document.open();
            document.addCreationDate();
            document.addAuthor(creditors.get(0).getTitle());
            document.addCreator(creditors.get(0).getTitle());

            // Set text alignment based on direction
            boolean isRtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);

            PdfPTable infoTable = new PdfPTable(2);
            infoTable.setTotalWidth(600f);
            infoTable.setHorizontalAlignment(5);
            if (isRtl) {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                infoTable.setWidths(new int[]{400, 200});
            } else {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                infoTable.setWidths(new int[]{200, 400});
            }
            infoTable.setWidthPercentage(100f);
            infoTable.addCell(createRightText(pdfDate, TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(formattedDate, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            creditorName = creditors.get(selectedCreditorIndex).getTitle();
            String phoneNumber = creditors.get(selectedCreditorIndex).getJob();
            infoTable.addCell(createRightText(getText(R.string.The_creditor).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(creditorName, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            if (phoneNumber != null) {
                phoneNumber = phoneNumber.replace(" ", "");
                infoTable.addCell(createRightText(getText(R.string.PhoneCustom).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
                infoTable.addCell(createRightText(phoneNumber, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            }

            PdfPTable imageTable = new PdfPTable(3);
            imageTable.setTotalWidth(700f);
            imageTable.setHorizontalAlignment(5);
            imageTable.setWidths(new int[]{290, 120, 290});
            if (isRtl) {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            imageTable.setWidthPercentage(100f);

            PdfPCell imageCell = new PdfPCell();
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.addElement(infoTable);
            imageTable.addCell(imageCell);

            if (!SettingsPrefs.isShowLogo(this)) {
                PdfPCell emptyCell = new PdfPCell();
                emptyCell.setBorder(Rectangle.NO_BORDER);
                emptyCell.addElement(new Paragraph(" "));
                imageTable.addCell(emptyCell);
            } else {
                File logoFile = new File(FileUtils.getInternalFile(context, "logo_report.jpg").getPath());
                if (logoFile.exists()) {
                    try {
                        Image logoImage = Image.getInstance(logoFile.getPath());
                        logoImage.scaleAbsoluteHeight(70f);
                        logoImage.scaleAbsoluteWidth(70f);
                        logoImage.setAlignment(Image.MIDDLE);
                        PdfPCell logoCell = new PdfPCell();
                        logoCell.setBorder(Rectangle.NO_BORDER);
                        Paragraph logoParagraph = new Paragraph();
                        logoParagraph.add(new Chunk(logoImage, 0f, 0f, true));
                        logoCell.addElement(logoParagraph);
                        imageTable.addCell(logoCell);
                    } catch (Exception e) {
                        runOnUiThread(() -> Toast.makeText(context, "imageLogo_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        PdfPCell emptyCell = new PdfPCell();
                        emptyCell.setBorder(Rectangle.NO_BORDER);
                        imageTable.addCell(emptyCell);
                    }
                } else {
                    PdfPCell emptyCell = new PdfPCell();
                    emptyCell.setBorder(Rectangle.NO_BORDER);
                    emptyCell.addElement(new Paragraph(" "));
                    imageTable.addCell(emptyCell);
                }
            }

            PdfPTable countTable = new PdfPTable(2);
            countTable.setTotalWidth(600f);
            countTable.setHorizontalAlignment(5);
            if (isRtl) {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                countTable.setWidths(new int[]{400, 200});
            } else {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                countTable.setWidths(new int[]{200, 400});
            }
            countTable.setWidthPercentage(100f);
            countTable.addCell(createRightText(getText(R.string.NumberOfClients2).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            countTable.addCell(createRightText(String.valueOf(customerCount), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            PdfPCell countCell = new PdfPCell();
            countCell.setBorder(Rectangle.NO_BORDER);
            countCell.addElement(countTable);
            imageTable.addCell(countCell);
            imageTable.setSpacingAfter(2f);
            document.add(imageTable);

            new com.itextpdf.text.pdf.draw.LineSeparator().setLineColor(new BaseColor(0, 0, 0, 68));

            Chunk chunkTitle = new Chunk(reshapeArabicText(pdfHelper, strTitle), selectFont(strTitle, TextRenderer.fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph paragraphTitle = new Paragraph(chunkTitle);
            paragraphTitle.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphTitle);
            creditors.get(0).getCurrency();

            document.add(new Paragraph("\n"));
            document.add(new Paragraph("\n"));

            PdfPTable chartTable = new PdfPTable(1);
            chartTable.setTotalWidth(600f);
            chartTable.setHorizontalAlignment(5);
            if (isRtl) {
                chartTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                chartTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            chartTable.setWidthPercentage(100f);

            // Reads the PNG saved just before by exportPieChartReport. If the file is absent, the
            // PDF holds only the header and title.
            File chartFile = new File(FileUtils.getFilesDirPath(this) + "report_pieChart.png");
            if (chartFile.exists()) {
                try {
                    Image chartImage = Image.getInstance(chartFile.getPath());

                    // The image is scaled to fixed sizes, 530 by 200 points in landscape and 420
                    // by 500 in portrait, so its aspect ratio follows the screen orientation, not
                    // the bitmap.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        chartImage.scaleAbsoluteHeight(200f);
                        chartImage.scaleAbsoluteWidth(530f);
                    } else {
                        chartImage.scaleAbsoluteHeight(500f);
                        chartImage.scaleAbsoluteWidth(420f);
                    }
                    chartImage.setAlignment(Image.MIDDLE);

                    Paragraph chartParagraph = new Paragraph();
                    chartParagraph.add(new Chunk(chartImage, 0f, 0f, true));
                    chartParagraph.setAlignment(Element.ALIGN_CENTER);
                    document.add(chartParagraph);

                } catch (Exception e) {
                    // The toast has to be posted to the UI thread because this runs on the export
                    // executor; the document is still closed with whatever was added.
                    runOnUiThread(() -> Toast.makeText(context, "imageLogo_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                }
            }

            document.close();
            pdfWriter.close();
            pdfWriter.setCloseStream(true);
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException exp) {
            Toast.makeText(getBaseContext(), "No application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the portrait statistics report: the shared header strip and title, a two-column table
     * of the creditor's totals, and two footnotes. Most values come from the fields of the last
     * reload, but the remaining debt and the total cost are queried again while the PDF is
     * written.
     */
    public void createStatisticsReportPdf(Context context, String filePath) throws IOException, DocumentException {
        File file = new File(filePath);
        if (file.exists())
            file.delete();

        String strTitle = getText(R.string.Details_report).toString();
        String pdfDate = getText(R.string.Date_report).toString();

        com.itextpdf.text.pdf.languages.ArabicLigaturizer pdfHelper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        String formattedDate = simpleDateFormat.format(new Date());

        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            com.itextpdf.text.Document document = new com.itextpdf.text.Document(pageSize, 25f, 25f, 50f, 50f);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(filePath));
            pdfWriter.setPageEvent(new CompactReportPageEvent());
            document.open();
            document.addCreationDate();
            document.addAuthor(creditors.get(0).getTitle());
            document.addCreator(creditors.get(0).getTitle());

            // Set text alignment based on direction
            boolean isRtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);

            PdfPTable infoTable = new PdfPTable(2);
            infoTable.setTotalWidth(600f);
            infoTable.setHorizontalAlignment(5);
            if (isRtl) {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                infoTable.setWidths(new int[]{400, 200});
            } else {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                infoTable.setWidths(new int[]{200, 400});
            }
            infoTable.setWidthPercentage(100f);
            infoTable.addCell(createRightText(pdfDate, TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(formattedDate, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            creditorName = creditors.get(selectedCreditorIndex).getTitle();
            String phoneNumber = creditors.get(selectedCreditorIndex).getJob();
            infoTable.addCell(createRightText(getText(R.string.The_creditor).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(creditorName, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            if (phoneNumber != null) {
                phoneNumber = phoneNumber.replace(" ", "");
                infoTable.addCell(createRightText(getText(R.string.PhoneCustom).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
                infoTable.addCell(createRightText(phoneNumber, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            }

            PdfPTable imageTable = new PdfPTable(3);
            imageTable.setTotalWidth(700f);
            imageTable.setHorizontalAlignment(5);
            imageTable.setWidths(new int[]{290, 120, 290});
            if (isRtl) {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            imageTable.setWidthPercentage(100f);

            PdfPCell imageCell = new PdfPCell();
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.addElement(infoTable);
            imageTable.addCell(imageCell);

            if (!SettingsPrefs.isShowLogo(this)) {
                PdfPCell emptyCell = new PdfPCell();
                emptyCell.setBorder(Rectangle.NO_BORDER);
                emptyCell.addElement(new Paragraph(" "));
                imageTable.addCell(emptyCell);
            } else {
                File logoFile = new File(FileUtils.getInternalFile(context, "logo_report.jpg").getPath());
                if (logoFile.exists()) {
                    try {
                        Image logoImage = Image.getInstance(logoFile.getPath());
                        logoImage.scaleAbsoluteHeight(70f);
                        logoImage.scaleAbsoluteWidth(70f);
                        logoImage.setAlignment(Image.MIDDLE);
                        PdfPCell logoCell = new PdfPCell();
                        logoCell.setBorder(Rectangle.NO_BORDER);
                        Paragraph logoParagraph = new Paragraph();
                        logoParagraph.add(new Chunk(logoImage, 0f, 0f, true));
                        logoCell.addElement(logoParagraph);
                        imageTable.addCell(logoCell);
                    } catch (Exception e) {
                        runOnUiThread(() -> Toast.makeText(context, "imageLogo_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        PdfPCell emptyCell = new PdfPCell();
                        emptyCell.setBorder(Rectangle.NO_BORDER);
                        imageTable.addCell(emptyCell);
                    }
                } else {
                    PdfPCell emptyCell = new PdfPCell();
                    emptyCell.setBorder(Rectangle.NO_BORDER);
                    emptyCell.addElement(new Paragraph(" "));
                    imageTable.addCell(emptyCell);
                }
            }

            PdfPTable countTable = new PdfPTable(2);
            countTable.setTotalWidth(600f);
            countTable.setHorizontalAlignment(5);
            if (isRtl) {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                countTable.setWidths(new int[]{400, 200});
            } else {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                countTable.setWidths(new int[]{200, 400});
            }
            countTable.setWidthPercentage(100f);
            countTable.addCell(createRightText(getText(R.string.NumberOfClients2).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            countTable.addCell(createRightText(String.valueOf(customerCount), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            PdfPCell countCell = new PdfPCell();
            countCell.setBorder(Rectangle.NO_BORDER);
            countCell.addElement(countTable);
            imageTable.addCell(countCell);
            imageTable.setSpacingAfter(2f);
            document.add(imageTable);

            new com.itextpdf.text.pdf.draw.LineSeparator().setLineColor(new BaseColor(0, 0, 0, 68));

            Chunk chunkTitle = new Chunk(reshapeArabicText(pdfHelper, strTitle), selectFont(strTitle, TextRenderer.fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph paragraphTitle = new Paragraph(chunkTitle);
            paragraphTitle.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphTitle);
            creditors.get(0).getCurrency();

            document.add(new Paragraph("\n"));
            document.add(new Paragraph("\n"));

            // One label cell and one value cell per statistic, in the order the rows are added
            // below.
            PdfPTable statisticsTable = new PdfPTable(2);
            statisticsTable.setTotalWidth(500f);
            statisticsTable.setHorizontalAlignment(5);
            if (isRtl) {
                statisticsTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                statisticsTable.setWidths(new int[]{200, 300});
            } else {
                statisticsTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                statisticsTable.setWidths(new int[]{300, 200});
            }
            statisticsTable.setWidthPercentage(100f);

            statisticsTable.addCell(createBadgeText(getText(R.string.Number_of_Investor_Clients).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(String.valueOf(customerCount), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));
            statisticsTable.addCell(createBadgeText(getText(R.string.EquityCapital).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(equityCapital))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.Total_debt_without_payments).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalDebt))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.The_remaining_debt).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(getRemainingDebt()))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.total_cost).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(getTotalCost()))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.totalTax).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(taxTotal))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.totalDiscount).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(discountTotal))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            // The "*" here and the "**" on the wallet row refer to the two footnotes added at the
            // end.
            statisticsTable.addCell(createBadgeText(getText(R.string.Profitability).toString() + "*", TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            // Profit is followed by the percentage text in brackets, such as "200 (20%)".
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(profitability)) + " (" + profitabilityPercent + ")", TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.Payments).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalPayments))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.Deposit).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalDeposits))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.Withdrawal).toString(), TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalWithdrawals))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            statisticsTable.addCell(createBadgeText(getText(R.string.Remaining_in_Wallet_and_Payments).toString() + "**", TextRenderer.fontSizeLarge, 0, BaseColor.BLACK));
            statisticsTable.addCell(createLabelText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(remainingInWallet))), TextRenderer.fontSizeNormal, 0, TextRenderer.colorAccent));

            document.add(statisticsTable);

            document.add(new Paragraph("\n"));
            document.add(new Paragraph("\n"));

            PdfPTable notesTable = new PdfPTable(1);
            notesTable.setTotalWidth(500f);
            notesTable.setHorizontalAlignment(5);
            if (isRtl) {
                notesTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                notesTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            notesTable.setWidthPercentage(100f);

            // Both footnotes go into one single-column table. The blank paragraph added between
            // them is placed in the document ahead of the whole table, not between the two notes.
            String noteString = "* " + getText(R.string.Calculated_based_on1).toString() + " " + getText(R.string.Calculated_based_on2).toString();
            notesTable.addCell(createAlignedText(noteString, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK, 3));
            document.add(new Paragraph("\n"));
            String balanceString = "** " + getText(R.string.How_the_balance_in_the_portfolio_calculated2).toString();
            notesTable.addCell(createAlignedText(balanceString, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK, 3));

            document.add(notesTable);

            document.close();
            pdfWriter.close();
            pdfWriter.setCloseStream(true);
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException exp) {
            Toast.makeText(getBaseContext(), "No application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the landscape customers report. After the shared header, title and summary, each real
     * customer gets a nested block: a row with number, name and phone, then a ten-column table of
     * that customer's contracts under this creditor, closed by one totals row for all contracts
     * and one for active contracts.
     */
    public void createCustomersReportPdf(Context context, String filePath) throws IOException, DocumentException {
        DatabaseHelper database = new DatabaseHelper(context);

        File file = new File(filePath);
        if (file.exists())
            file.delete();

        String strTitle = getText(R.string.Details_report).toString();
        String pdfDate = getText(R.string.Date_report).toString();

        String strPayments = getText(R.string.Payments).toString();
        String strDebt = getText(R.string.The_remaining_debt).toString();
        String strClientName = getText(R.string.customer_name).toString();
        com.itextpdf.text.pdf.languages.ArabicLigaturizer pdfHelper = new com.itextpdf.text.pdf.languages.ArabicLigaturizer();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        String formattedDate = simpleDateFormat.format(new Date());

        try {
            // This report alone builds its page from PageSize.A4.rotate() and uses ReportPageEvent. The other
            // reports use PageSize.A4 with CompactReportPageEvent.
            Rectangle pageSize = new Rectangle(PageSize.A4.rotate());
            pageSize.setBackgroundColor(new BaseColor(255, 255, 255));
            com.itextpdf.text.Document document = new com.itextpdf.text.Document(pageSize, 25f, 25f, 50f, 50f);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(filePath));
            pdfWriter.setPageEvent(new ReportPageEvent());
            document.open();
            document.addCreationDate();
            document.addAuthor(creditors.get(0).getTitle());
            document.addCreator(creditors.get(0).getTitle());

            // Set text alignment based on direction
            boolean isRtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);

            PdfPTable infoTable = new PdfPTable(2);
            infoTable.setTotalWidth(600f);
            infoTable.setHorizontalAlignment(5);
            if (isRtl) {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                infoTable.setWidths(new int[]{400, 200});
            } else {
                infoTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                infoTable.setWidths(new int[]{200, 400});
            }
            infoTable.setWidthPercentage(100f);
            infoTable.addCell(createRightText(pdfDate, TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(formattedDate, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            creditorName = creditors.get(selectedCreditorIndex).getTitle();
            String phoneNumber = creditors.get(selectedCreditorIndex).getJob();
            infoTable.addCell(createRightText(getText(R.string.The_creditor).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            infoTable.addCell(createRightText(creditorName, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            if (phoneNumber != null) {
                phoneNumber = phoneNumber.replace(" ", "");
                infoTable.addCell(createRightText(getText(R.string.PhoneCustom).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
                infoTable.addCell(createRightText(phoneNumber, TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));
            }

            PdfPTable imageTable = new PdfPTable(3);
            imageTable.setTotalWidth(700f);
            imageTable.setHorizontalAlignment(5);
            imageTable.setWidths(new int[]{290, 120, 290});
            if (isRtl) {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                imageTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            imageTable.setWidthPercentage(100f);

            PdfPCell imageCell = new PdfPCell();
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.addElement(infoTable);
            imageTable.addCell(imageCell);

            if (!SettingsPrefs.isShowLogo(this)) {
                PdfPCell emptyCell = new PdfPCell();
                emptyCell.setBorder(Rectangle.NO_BORDER);
                emptyCell.addElement(new Paragraph(" "));
                imageTable.addCell(emptyCell);
            } else {
                File logoFile = new File(FileUtils.getInternalFile(context, "logo_report.jpg").getPath());
                if (logoFile.exists()) {
                    try {
                        Image logoImage = Image.getInstance(logoFile.getPath());
                        logoImage.scaleAbsoluteHeight(70f);
                        logoImage.scaleAbsoluteWidth(70f);
                        logoImage.setAlignment(Image.MIDDLE);
                        PdfPCell logoCell = new PdfPCell();
                        logoCell.setBorder(Rectangle.NO_BORDER);
                        Paragraph logoParagraph = new Paragraph();
                        logoParagraph.add(new Chunk(logoImage, 0f, 0f, true));
                        logoCell.addElement(logoParagraph);
                        imageTable.addCell(logoCell);
                    } catch (Exception e) {
                        runOnUiThread(() -> Toast.makeText(context, "imageLogo_error " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        PdfPCell emptyCell = new PdfPCell();
                        emptyCell.setBorder(Rectangle.NO_BORDER);
                        imageTable.addCell(emptyCell);
                    }
                } else {
                    PdfPCell emptyCell = new PdfPCell();
                    emptyCell.setBorder(Rectangle.NO_BORDER);
                    emptyCell.addElement(new Paragraph(" "));
                    imageTable.addCell(emptyCell);
                }
            }

            PdfPTable countTable = new PdfPTable(2);
            countTable.setTotalWidth(600f);
            countTable.setHorizontalAlignment(5);
            if (isRtl) {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                countTable.setWidths(new int[]{400, 200});
            } else {
                countTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                countTable.setWidths(new int[]{200, 400});
            }
            countTable.setWidthPercentage(100f);
            countTable.addCell(createRightText(getText(R.string.NumberOfClients2).toString(), TextRenderer.fontSizeSmall, 0, TextRenderer.colorAccent));
            countTable.addCell(createRightText(String.valueOf(customerCount), TextRenderer.fontSizeSmall, 0, BaseColor.BLACK));

            PdfPCell countCell = new PdfPCell();
            countCell.setBorder(Rectangle.NO_BORDER);
            countCell.addElement(countTable);
            imageTable.addCell(countCell);
            imageTable.setSpacingAfter(2f);
            document.add(imageTable);

            com.itextpdf.text.pdf.draw.LineSeparator dottedLine = new com.itextpdf.text.pdf.draw.LineSeparator();
            dottedLine.setLineColor(new BaseColor(0, 0, 0, 68));

            Chunk chunkTitle = new Chunk(reshapeArabicText(pdfHelper, strTitle), selectFont(strTitle, TextRenderer.fontSizeXLarge, 0, BaseColor.BLACK));
            Paragraph paragraphTitle = new Paragraph(chunkTitle);
            paragraphTitle.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphTitle);
            String currencySign = creditors.get(selectedCreditorIndex).getCurrency();

            PdfPTable operationTable = new PdfPTable(2);
            operationTable.setTotalWidth(500f);
            operationTable.setHorizontalAlignment(5);
            operationTable.setWidths(new int[]{400, 400});
            if (isRtl) {
                operationTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            } else {
                operationTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            }
            operationTable.setWidthPercentage(100f);
            operationTable.setSpacingBefore(15f);

            operationTable.addCell(createPaddedText(strPayments, TextRenderer.fontSizeLarge, 1, TextRenderer.colorAccent));
            operationTable.addCell(createPaddedText(strDebt, TextRenderer.fontSizeLarge, 1, TextRenderer.colorAccent));
            operationTable.addCell(createTitledText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(totalPayments))), TextRenderer.fontSizeMedium, 0, BaseColor.BLACK, currencySign));
            operationTable.addCell(createTitledText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.stripFormatting(BaseActivity.formatTwoDecimals(getRemainingDebt()))), TextRenderer.fontSizeMedium, 0, BaseColor.RED, currencySign));
            document.add(operationTable);
            document.add(new Paragraph(""));
            document.add(new Chunk(dottedLine));
            document.add(new Paragraph(""));
            document.add(new Paragraph("\n"));

            if (customers.size() <= 0) {
                String strStart = getText(R.string.There_no_clients_associated_investor).toString();
                Chunk chunk = new Chunk(reshapeArabic(pdfHelper, strStart), selectFont(strStart, TextRenderer.fontSizeMedium, 0, TextRenderer.colorRed));
                Paragraph paragraph = new Paragraph(chunk);
                paragraph.setAlignment(Element.ALIGN_CENTER);
                document.add(paragraph);
            }

            // Outer table: a header of #, name and phone, then one cell per customer spanning all
            // three columns.
            PdfPTable reportTable = new PdfPTable(3);
            reportTable.setTotalWidth(500f);
            reportTable.setHorizontalAlignment(5);
            if (isRtl) {
                reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                reportTable.setWidths(new int[]{153, 247, 50});
            } else {
                reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                reportTable.setWidths(new int[]{50, 247, 153});
            }
            reportTable.setWidthPercentage(100f);
            reportTable.addCell(createBadgeText("#", 14f, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(strClientName, 14f, 0, BaseColor.BLACK));
            reportTable.addCell(createBadgeText(getText(R.string.PhoneCustom).toString(), 14f, 0, BaseColor.BLACK));
            reportTable.setHeaderRows(1);

            try {
                for (int i = 0; i < customers.size(); i++) {
                    if (customers.get(i).getType() == 0) {

                        PdfPTable customerTable = new PdfPTable(3);
                        customerTable.setTotalWidth(500f);
                        customerTable.setHorizontalAlignment(5);
                        if (isRtl) {
                            customerTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                            customerTable.setWidths(new int[]{153, 249, 49});
                        } else {
                            customerTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                            customerTable.setWidths(new int[]{49, 249, 153});
                        }
                        customerTable.setWidthPercentage(100f);

                        customerTable.addCell(createLabelText(String.valueOf(customers.get(i).getNumber()), 14f, 0, BaseColor.BLACK));
                        customerTable.addCell(createLabelText(customers.get(i).getName(), 14f, 0, BaseColor.BLACK));
                        customerTable.addCell(createLabelText(customers.get(i).getPhone().replace(" ", ""), 14f, 0, BaseColor.BLACK));
                        customerTable.setHeaderRows(1);

                        // Ten columns: #, contract date, name, type, maturity day, installment,
                        // cost, debt, paid and remaining; the RTL array lists the same widths
                        // reversed.
                        PdfPTable contractTable = new PdfPTable(10);
                        contractTable.setTotalWidth(500f);
                        contractTable.setHorizontalAlignment(5);
                        if (isRtl) {
                            contractTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                            contractTable.setWidths(new int[]{70, 70, 70, 70, 70, 75, 65, 90, 80, 35});
                        } else {
                            contractTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                            contractTable.setWidths(new int[]{35, 80, 90, 65, 75, 70, 70, 70, 70, 70});
                        }
                        contractTable.setWidthPercentage(100f);
                        contractTable.setHorizontalAlignment(Element.ALIGN_CENTER);

                        // contract table header
                        contractTable.addCell(createCardText("#", TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.theDateContracts).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.Contract_Name).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.Contract_type).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.MaturityDayOrDay).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.Installment).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.the_cost).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.Amount_of_debt).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.amount_amount_paid).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createCardText(getText(R.string.remaining_amount).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));

                        // Each customer costs one more query through loadCreditorContracts, which
                        // opens and closes its own helper.
                        ArrayList<ContractDetails> contractlist = loadCreditorContracts(customers.get(i).getId(), creditorId);

                        double costTotal = 0;
                        double paidTotal = 0;
                        double residualTotal = 0;
                        double depositTotal = 0;
                        double currentBalance = 0;

                        // sums over contracts with nothing left (balance <= 0)
                        double costTotal2 = 0;
                        double paidTotal2 = 0;
                        double residualTotal2 = 0;
                        double depositTotal2 = 0;
                        double currentBalance2 = 0;
                        int countContracts = 0;
                        for (ContractDetails ccn : contractlist) {
                            // A value Double.valueOf cannot parse throws NumberFormatException,
                            // which ends the customer loop at the catch below; customers already
                            // added stay in the report.
                            if (Double.valueOf(ccn.getBalance()) <= 0.0) {
                                costTotal2 += Double.valueOf(ccn.getTotalAmount());
                                paidTotal2 += Double.valueOf(ccn.getPaidAmount());
                                residualTotal2 += Double.valueOf(ccn.getRemainingAmount());
                                depositTotal2 += Double.valueOf(ccn.getDueAmount());
                                currentBalance2 += Double.valueOf(ccn.getBalance());
                            }
                            // Every contract adds to the all-contracts sums. For two contracts
                            // with totals 1000 and 500, where only the second has a balance of 0,
                            // the all row shows 1500 and the active row 1500 - 500 = 1000.
                            costTotal += Double.valueOf(ccn.getTotalAmount());
                            paidTotal += Double.valueOf(ccn.getPaidAmount());
                            residualTotal += Double.valueOf(ccn.getRemainingAmount());
                            depositTotal += Double.valueOf(ccn.getDueAmount());
                            currentBalance += Double.valueOf(ccn.getBalance());
                            countContracts += 1;
                            // The ten cells follow the header order, using the ContractDetails
                            // getters that loadCreditorContracts filled from the cursor columns.
                            contractTable.addCell(createPlainText(String.valueOf(countContracts), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getEndDate()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getStartDate()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getContractStatusText()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getPaymentTypeText()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getTotalAmountText()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getPaidAmountText()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getRemainingAmountText()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getDueAmountText()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                            contractTable.addCell(createPlainText(String.valueOf(ccn.getBalanceText()), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        }

                        // The label spans the first five columns, so the five sums line up under
                        // the last five columns, in the same order as the per-contract cells.
                        PdfPCell allTotalsCell = createCardText(getText(R.string.total_for_all).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK);
                        allTotalsCell.setColspan(5);
                        contractTable.addCell(allTotalsCell);

                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(costTotal)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(paidTotal)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(residualTotal)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(depositTotal)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(currentBalance)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));

                        PdfPCell activeTotalsCell = createCardText(getText(R.string.total_for_active).toString(), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK);
                        activeTotalsCell.setColspan(5);
                        contractTable.addCell(activeTotalsCell);

                        // Active totals are the all-contract sums minus the sums over contracts
                        // whose balance is at or below zero.
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(costTotal - costTotal2)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(paidTotal - paidTotal2)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(residualTotal - residualTotal2)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(depositTotal - depositTotal2)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));
                        contractTable.addCell(createPlainText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(currentBalance - currentBalance2)), TextRenderer.fontSizeTiny, 0, BaseColor.BLACK));

                        // Zero-width borders on all four sides leave only the inner contract
                        // table's lines visible.
                        PdfPCell contractsCell = new PdfPCell();
                        contractsCell.setColspan(3);
                        contractsCell.setBorderWidthTop(0f); // top border
                        contractsCell.setBorderWidthBottom(0f); // bottom border
                        contractsCell.setBorderWidthLeft(0f); // left border
                        contractsCell.setBorderWidthRight(0f); // right border
                        contractsCell.addElement(contractTable);

                        customerTable.addCell(contractsCell);
                        PdfPCell customerCell = new PdfPCell();
                        customerCell.setColspan(3);
                        customerCell.addElement(customerTable);

                        reportTable.addCell(customerCell);
                    }
                }

            } catch (Exception e) {
                Log.e("CreditorMain123456kkkk", e.getMessage());
            } finally {
                database.close();
            }

            document.add(reportTable);
            document.close();
            pdfWriter.close();
            pdfWriter.setCloseStream(true);
        } catch (IOException | DocumentException e) {
            DebugLog.log("createPdf: Error " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException exp) {
            Toast.makeText(getBaseContext(), "No application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reacts to returns from the screens this activity starts: 71 EditCustomer, 112 AddAmount, 93
     * AddCreditor, 94 EditCreditor, 95 AddOperateToCreditor, 96 EditOperateCreditor and 97
     * AddCustomer. Most cases reload the creditors and select the tab the change belongs to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 16:
                try {
                    reloadCreditors();
                } catch (Exception e) {
                    Log.d("onActivityResult", e.getMessage());
                }
                break;
            case 71:
            case 112:
                try {
                    // The old searchResults are shown again only while searchView.isSearchOpen() holds, a
                    // query is typed and MainActivity.reloadPending is false. Otherwise the whole
                    // screen reloads and the pending flag is cleared.
                    if (searchView.isSearchOpen() && !searchQuery.isEmpty() && !MainActivity.reloadPending) {
                        showCustomers(searchResults);
                    } else {
                        // The search list is reset, and onResume selects the pinned creditor
                        // again, which reloads every tab.
                        searchResults = new ArrayList<>();
                        searchResults.clear();
                        reloadCreditors();
                        MainActivity.reloadPending = false;
                        onResume();
                    }
                    Log.d("list_or", customers.size() + "");
                    Log.d("list_found", searchResults.size() + "");
                } catch (Exception e) {
                    Log.d("onActivityResult", e.getMessage());
                }
                break;
            case 93:
            case 94:
                try {
                    // Creditor screens change the data only on RESULT_OK; the reload then returns
                    // to the customers tab.
                    if (resultCode == RESULT_OK) {
                        reloadCreditors();
                        setupTabListener();
                        onResume();
                        TabLayout.Tab tab = tabLayout.getTabAt(0);
                        tab.select();
                    }
                } catch (Exception e) {
                    Log.d("onActivityResult", e.getMessage());
                }
                break;
            case 95:
            case 96:
                try {
                    // Operation screens reload only on RESULT_OK and then show the operations tab.
                    if (resultCode == RESULT_OK) {
                        reloadCreditors();
                        onResume();
                        TabLayout.Tab tab = tabLayout.getTabAt(1);
                        tab.select();
                    }
                } catch (Exception e) {
                    Log.d("onActivityResult", e.getMessage());
                }
                break;
            case 97:
                try {
                    // AddCustomer always reloads. On RESULT_OK the saved list positions are
                    // dropped, so showCustomers finds no state to restore and the list starts at
                    // the top.
                    reloadCreditors();
                    tabLayout.getTabAt(0).select();
                    if (resultCode == RESULT_OK) {
                        savedRecyclerState = null;
                        MainActivity.savedState = null;
                    }
                } catch (Exception e) {
                    Log.d("onActivityResult", e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While searchView.isSearchOpen() holds, back only calls searchView.closeSearch(). Otherwise it returns to
        // MainActivity with the task cleared when that is the home screen, or asks before leaving
        // the app.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            // matches tests the whole string as a pattern, so only a home name of exactly
            // "MainActivity" takes this branch.
            if (BaseActivity.homeActivityName.matches("MainActivity")) {
                Intent openMainActivity = new Intent(this, MainActivity.class);
                openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(openMainActivity);
                finish();
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = BaseActivity.createInfoDialog(this, "", getText(R.string.Do_you_want_to_exit_the_app).toString());
                builder.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity.
                        finishAffinity();
                    }
                });
                builder.setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    /**
     * Layout click handler; code 93 with RESULT_OK reloads the creditors and selects the first
     * tab.
     */
    public void onClickAddCreditor(View view) {
        Intent openYourActivity = new Intent(this, AddCreditor.class);
        startActivityForResult(openYourActivity, 93);
    }

    /**
     * For the first package name this only shows the customer-limit dialog. For the second it
     * opens AddCustomer with code 97, sending the spinner position, not the creditor id, as
     * "positionPinCreditor". Any other package name does nothing.
     */
    public void onClickAddCustom(View view) {
        if (BaseActivity.appPackageName.equals("com.dalrivio")) {
            showCustomerLimitDialog(this, adManager);
        } else if (BaseActivity.appPackageName.equals("com.dalrivio.taqseedPro")) {
            Intent openYourActivity = new Intent(getBaseContext(), AddCustomer.class);
            openYourActivity.putExtra("fromWhere", "CreditorMain");
            openYourActivity.putExtra("positionPinCreditor", selectedCreditorIndex);
            startActivityForResult(openYourActivity, 97);
        }
    }

    public void onClickAddOperations(View view) {
        Intent openYourActivity = new Intent(this, AddOperateToCreditor.class);
        putCreditorExtras(openYourActivity);
        startActivityForResult(openYourActivity, 95);
    }

    /**
     * Sets up the screen in a fixed order: database helper and toolbar, empty lists, views, the
     * four tab fragments, the search view, an optional sync, the report button, the creditor
     * spinner and the tab listener. The first resume then selects the pinned creditor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditor_main);
        setTitle(R.string.Investors);

        try {
            databaseHelper = new DatabaseHelper(getBaseContext());
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getColor(R.color.white));

            // Created before anything reads them, so the search and click callbacks find lists
            // even before the first load.
            customers = new ArrayList<>();
            operations = new ArrayList<>();
            showTextView = findViewById(R.id.tv_EditCreditor_showText);

            creditorSpinner = findViewById(R.id.spinner_creditor_choseCreditor);
            callButton = findViewById(R.id.creditor_call);

            viewPager = findViewById(R.id.pager);
            tabLayout = findViewById(R.id.tabLayoutId);
            reportButton = findViewById(R.id.btn_EditCreditor_report);

            // The fragment order (customers, operations, figures, chart) defines the tab indexes
            // that onTabSelected, onCreateOptionsMenu and showReportOptions switch on.
            CreditorPagerAdapter pagerAdapter = new CreditorPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(new CreditorCustomFragment(), "");
            pagerAdapter.addFragment(new CreditorOperateFragment(), "");
            pagerAdapter.addFragment(new CreditorInfoFragment(), "");
            pagerAdapter.addFragment(new CreditorChartFragment(), "");
            viewPager.setAdapter(pagerAdapter);

            // With an offscreen limit of 4 the pager keeps all four pages created, and
            // refreshViews writes into the views of all four at once.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setPagingEnabled(false);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_people_accent_24);
            tabLayout.getTabAt(1).setIcon(R.drawable.ic_baseline_swap_vert_24);
            tabLayout.getTabAt(2).setIcon(R.drawable.ic_baseline_insights_24);
            tabLayout.getTabAt(3).setIcon(R.drawable.ic_baseline_account_balance_wallet_24);

            // Every tab gets the same custom layout, which still shows the icon set just above.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(R.layout.view_creditor_tab);
                }
            }

        } catch (Exception e) {
            Log.d("onCreate", e.getMessage());
        }

        // A static flag set by DatabaseHelper decides whether its warning is shown on this screen.
        if (DatabaseHelper.backupWarningPending) {
            DatabaseHelper.showUpgradeWarning(this);
        }

        setupSearchView();

        int countCustoms = databaseHelper.countCustoms();
        Log.d("getCountCustom", "" + countCustoms);
        // Sync runs only with a signed-in user, the second package name, at least one customer and
        // a getNumberDays setting other than -1. On the single-thread executor the download task
        // always finishes before the upload task starts.
        if (BaseActivity.currentUser != null && BaseActivity.appPackageName.equals("com.dalrivio.taqseedPro")
                && countCustoms > 0 && SettingsPrefs.getNumberDays(getBaseContext()) != -1) {
            try {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new MainActivity.DatabaseDownloadTask(this, this, BaseActivity.currentUser));
                executor.execute(new MainActivity.DatabaseUploadTask(this, this, BaseActivity.currentUser));
                executor.shutdown();
            } catch (Exception e) {
                Toast.makeText(this, "ExecutorService", Toast.LENGTH_SHORT).show();
            }
        }

        // A throttled listener, so a burst of taps does not start several exports.
        reportButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showReportOptions();
            }
        });

        // Builds the spinner and its listener; the selection that triggers the first data load is
        // made in onResume.
        reloadCreditors();

        //listen for swiping between fragments
        setupTabListener();
        // Drops any list state left by another screen, so the first list display does not restore
        // a stale scroll position.
        MainActivity.savedState = null;
    }

    /**
     * super.onCreateOptionsMenu runs first, and every id looked up below has to exist in the menu
     * it leaves, or findItem returns null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        searchMenuItem = menu.findItem(R.id.men_menu_index_search);
        settingsMenuItem = menu.findItem(R.id.men_menu_index_setting);
        menu.findItem(R.id.men_menu_index_back).setVisible(false);
        menu.findItem(R.id.men_menu_index_index).setVisible(false);

        // Search is offered only on the customers tab, the only tab whose list it filters; the
        // other tabs hide it.
        switch (currentTabIndex) {
            case 0:
                searchMenuItem.setVisible(true);
                searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // The search view is bound to the menu item each time the menu is rebuilt for tab
                // 0.
                searchView.setMenuItem(searchMenuItem);
                searchView.setHint(getText(R.string.searchC));
                settingsMenuItem.setVisible(true).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;

            case 1:
            case 2:
            case 3:
                searchMenuItem.setVisible(false);
                settingsMenuItem.setVisible(true).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
        }
        menu.findItem(R.id.men_menu_index_backUp).setVisible(true);
        menu.findItem(R.id.men_menu_index_reStore).setVisible(true);

        menu.findItem(R.id.men_menu_index_creditorMain).setVisible(false);
        menu.findItem(R.id.men_menu_index_customer).setVisible(true).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.men_menu_index_archives).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Also clears the static MainActivity.savedState, so no other screen restores this list's
     * scroll position.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseHelper.close();
        MainActivity.savedState = null;
        savedRecyclerState = null;
        savedScrollState = null;
        if (waitDialog != null) {
            waitDialog.hide();
            waitDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the list's scroll state into the static MainActivity.savedState under
     * "recycler_state"; the next showCustomers call restores it once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The layout manager is set by refreshViews only when there are customers, so with an
        // empty list nothing is saved.
        if (CreditorCustomFragment.customerList.getLayoutManager() != null) {
            MainActivity.savedState = new Bundle();
            savedRecyclerState = CreditorCustomFragment.customerList.getLayoutManager().onSaveInstanceState();
            MainActivity.savedState.putParcelable("recycler_state", savedRecyclerState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 ends with a call to the selected creditor's number from getJob, code 4
        // with a call to the customer's number. Once CALL_PHONE is granted this is ACTION_CALL;
        // otherwise a toast is shown and ACTION_DIAL is used, which needs no permission.
        String selectPhone = requestCode == 4 ? customerCallPhone : creditors.get(selectedCreditorIndex).getJob();
        if (requestCode == 3 || requestCode == 4) {
            Intent intent;
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + selectPhone));
            } else {
                Toast.makeText(this, R.string.phoneAccess, Toast.LENGTH_LONG).show();
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(selectPhone)));
            }
            startActivity(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Selects the creditor whose id was pinned in preferences, or the first row when the stored id
     * is -1. Selecting a row fires the spinner listener, which reloads that creditor.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            int spinnerCreditorId = BaseActivity.getIntPref(this, "pinSelectedIdCreditorInAllActivity");
            // findCreditorPosition returns 0 for an id no longer in the list, so a deleted
            // creditor falls back to the first row.
            int indexSpinnerCreditor = findCreditorPosition(spinnerCreditorId);
            if (spinnerCreditorId != -1) {
                creditorSpinner.setSelection(indexSpinnerCreditor);   //in-case creditor exists
            } else {
                creditorSpinner.setSelection(0); //in-case no creditor exists
            }
        } catch (Exception e) {
            // If selecting the pinned row fails, row 0 is tried; if that also fails, the activity
            // is recreated and the rest of this method is skipped.
            try {
                creditorSpinner.setSelection(0);
            } catch (Exception e2) {
                Log.d("onResume", e2.getMessage());
                recreate();
                return;
            }
        }

        try {
            // A new TextRenderer is made on every resume, and a wait dialog that is still showing
            // is hidden.
            textRenderer = new TextRenderer(getBaseContext());
            if (waitDialog != null && waitDialog.getDialog().isShowing()) {
                waitDialog.hide();
            }
        } catch (Exception e) {
            Log.d("onResume", e.getMessage());
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills the four tabs from the fields set by the last reload. Each tab has its own try, so a
     * failure in one tab leaves the others updated.
     */
    @SuppressLint("SetTextI18n")
    public void refreshViews() {
        try {
            if (customers.size() > 0) {
                CreditorCustomFragment.customerList.setVisibility(View.VISIBLE);
                CreditorCustomFragment.nameTableLayout.setVisibility(View.VISIBLE);
                CreditorCustomFragment.showText.setVisibility(View.GONE);
                // Swipe menu and divider are installed again on each refresh that has customers.
                setupSwipeMenu();
                CreditorCustomFragment.customerList.setHasFixedSize(true);
                // RecyclerView keeps every decoration added, so the previous divider is removed
                // first; without that, each reload would add one more line per row.
                if (customerListDivider != null)
                    CreditorCustomFragment.customerList.removeItemDecoration(customerListDivider);
                customerListDivider = new RecyclerDividerDecoration(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.divider));
                CreditorCustomFragment.customerList.addItemDecoration(customerListDivider);
                // A fresh single-column layout manager each time; showCustomers then restores any
                // saved scroll state into it.
                CreditorCustomFragment.customerList.setLayoutManager(new GridLayoutManager(this, 1));
                showCustomers(customers);
            } else {
                CreditorCustomFragment.nameTableLayout.setVisibility(View.GONE);
                CreditorCustomFragment.showText.setVisibility(View.VISIBLE);
                CreditorCustomFragment.customerList.setVisibility(View.GONE);
            }
            // Installed even when the list is empty, and then the click handler finds no customers
            // and does nothing.
            setupReorderButton();
        } catch (Exception e) {
            Log.d("fragment1", e.getMessage());
        }

        try {
            if (operations.size() > 0) {
                CreditorOperateFragment.headerLayout.setVisibility(View.VISIBLE);
                CreditorOperateFragment.operateList.setVisibility(View.VISIBLE);
                CreditorOperateFragment.showText.setVisibility(View.GONE);
                // A new adapter over the current operations list on every refresh.
                CreditorOperationAdapter adapter = new CreditorOperationAdapter(this, operations);
                CreditorOperateFragment.operateList.setAdapter(adapter);
            } else {
                CreditorOperateFragment.headerLayout.setVisibility(View.GONE);
                CreditorOperateFragment.operateList.setVisibility(View.GONE);
                CreditorOperateFragment.showText.setVisibility(View.VISIBLE);
                CreditorOperateFragment.showText.setText(getText(R.string.There_are_no_deposits_or_withdrawals_for_this_investor));
            }

            for (CreditorOperation indexOne : operations) {
                Log.d("BVgetAddAmount", indexOne.getFormattedAddAmount());
                Log.d("BVgetWithdrawAmount", BaseActivity.formatAmount(2, indexOne.getFormattedWithdrawAmount()));
            }
        } catch (Exception e) {
            Log.d("fragment2", e.getMessage());
        }

        try {
            // Currency of the selected creditor, appended after each amount with " \r" between
            // them.
            currency = creditors.get(selectedCreditorIndex).getCurrency();
            CreditorInfoFragment.countCustomText.setText(String.valueOf(customerCount));
            CreditorInfoFragment.equityCapitalText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(equityCapital)) + " \r" + currency);
            CreditorInfoFragment.totalText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalDebt)) + " \r" + currency);
            CreditorInfoFragment.descStayText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(getRemainingDebt())) + " \r" + currency);
            CreditorInfoFragment.totalCostText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(getTotalCost())) + " \r" + currency);
            CreditorInfoFragment.profitTaxText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(taxTotal)) + " \r" + currency);
            CreditorInfoFragment.profitDiscountText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(discountTotal)) + " \r" + currency);
            CreditorInfoFragment.profitRatioText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(profitability))
                    + " " + currency + " (" + profitabilityPercent + ")");
            CreditorInfoFragment.profitDescText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalPayments)) + " \r" + currency);
            CreditorInfoFragment.depositText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalDeposits)) + " \r" + currency);
            CreditorInfoFragment.withdrawalText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalWithdrawals)) + " \r" + currency);
            CreditorInfoFragment.stayText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(remainingInWallet)) + " \r" + currency);
            // The operation click listener is rebuilt with this refresh's remainingInWallet as its
            // "stay" value.
            setupOperationClick(remainingInWallet);
        } catch (Exception e) {
            Log.d("fragment3", e.getMessage());
        }

        try {
            CreditorChartFragment.chart.setVisibility(View.VISIBLE);

            String equityCapitalTag = getText(R.string.EquityCapital).toString();
            String withdrawalTag = getText(R.string.Withdrawal).toString();
            String depositTag = getText(R.string.Deposit).toString();
            String costTag = getText(R.string.the_cost).toString();
            String paymentsTag = getText(R.string.Payments).toString();

            Log.e("12355_EquityCapital", Double.parseDouble(creditors.get(selectedCreditorIndex).getFormattedBalance()) + "");
            Log.e("12355_Withdrawal", totalWithdrawals + "");
            Log.e("12355_addAmountOpe", totalDeposits + "");
            Log.e("12355_costTotal", totalCost + "");
            Log.e("12355_paid", totalPaid + "");

            // Equity capital is read again from getFormattedBalance here, not from the equityCapital field.
            Double equityCapitalData = Double.parseDouble(creditors.get(selectedCreditorIndex).getFormattedBalance());
            ArrayList<PieEntry> yValues = new ArrayList<>();

            // Only positive values become slices; a total of zero or below, such as no
            // withdrawals, gets no slice. Each entry carries its colour as data, and its label
            // holds the tag, the amount and the currency.
            if (!(equityCapitalData <= 0.0))
                yValues.add(new PieEntry(Float.parseFloat(String.valueOf(equityCapitalData)), " (" + equityCapitalTag + ") " + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(equityCapitalData.doubleValue())) + " \r" + currency,
                        Integer.valueOf(Color.rgb(48, 107, 53))));

            if (!(totalCost <= 0.0))
                yValues.add(new PieEntry(Float.parseFloat(String.valueOf(totalCost)), " (" + costTag + ") " + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalCost)) + " \r" + currency,
                        Integer.valueOf(Color.rgb(144, 124, 11))));
            if (!(totalPaid <= 0.0))
                yValues.add(new PieEntry((float) totalPaid, " (" + paymentsTag + ") " + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalPaid)) + " \r" + currency,
                        Integer.valueOf(Color.rgb(45, 160, 54))));
            if (!(totalDeposits <= 0.0))
                yValues.add(new PieEntry(Float.parseFloat(String.valueOf(totalDeposits)), " (" + depositTag + ") " + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalDeposits)) + " \r" + currency,
                        Integer.valueOf(Color.rgb(65, 131, 71))));
            if (!(totalWithdrawals <= 0.0))
                yValues.add(new PieEntry(Float.parseFloat(String.valueOf(totalWithdrawals)), " (" + withdrawalTag + ") " + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalWithdrawals)) + " \r" + currency,
                        Integer.valueOf(Color.rgb(180, 156, 20))));

            PieDataSet dataSet = new PieDataSet(yValues, "");
            dataSet.setValueTypeface(new CustomTypefaceSpan(getBaseContext()).typeface);
            dataSet.setValueTextColor(-1);
            // each slice takes the color stored with its entry
            ArrayList<Integer> cc = new ArrayList<>();
            for (PieEntry entry : yValues) {
                cc.add((Integer) entry.getData());
            }
            dataSet.setColors(cc);

            ChartData<IPieDataSet> data = new PieData(dataSet);
            data.setValueTextSize(12f);
            data.setValueFormatter(new PercentValueFormatter());
            CreditorChartFragment.chart.setData(data);
            // The chart centre shows remainingInWallet with the currency on a separate line.
            CreditorChartFragment.chart.setCenterText(getText(R.string.Remaining_in_Wallet_and_Payments) + "\n" + BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(remainingInWallet)) + "\n" + currency);
        } catch (Exception e) {
            Log.d("fragment4", e.getMessage());
        }
    }

    /**
     * Hides the lists and the chart and clears most figure texts while a reload runs. It is posted
     * to the UI thread by the first reload task.
     */
    public void showWaitingUi() {
        try {
            CreditorCustomFragment.customerList.setVisibility(View.GONE);
            CreditorCustomFragment.nameTableLayout.setVisibility(View.VISIBLE);
            CreditorCustomFragment.showText.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("fragmentWaitingUI1", e.getMessage());
        }

        try {
            CreditorOperateFragment.headerLayout.setVisibility(View.VISIBLE);
            CreditorOperateFragment.operateList.setVisibility(View.GONE);
            CreditorOperateFragment.showText.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("fragmentWaitingUI2", e.getMessage());
        }

        try {
            CreditorInfoFragment.totalText.setText("");
            CreditorInfoFragment.descStayText.setText("");
            CreditorInfoFragment.totalCostText.setText("");
            CreditorInfoFragment.profitTaxText.setText("");
            CreditorInfoFragment.profitDiscountText.setText("");
            CreditorInfoFragment.profitRatioText.setText("");
            CreditorInfoFragment.profitDescText.setText("");
            CreditorInfoFragment.stayText.setText("");
            CreditorInfoFragment.countCustomText.setText("");
        } catch (Exception e) {
            Log.d("fragmentWaitingUI3", e.getMessage());
        }

        try {
            CreditorChartFragment.chart.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("fragmentWaitingUI4", e.getMessage());
        }
    }

    /**
     * Reads one customer's contracts under a creditor through its own helper, which is closed
     * before returning. Each column lands in a setter whose name differs from it, and the
     * customers report depends on this mapping. For example, nameContracts goes into setStartDate
     * and createDate into setEndDate, monthlyInstallment into setTotalAmount, cost into
     * setPaidAmount, dept into setRemainingAmount, paid into setDueAmount and remain into
     * setBalance. On a read error it returns the contracts read so far.
     */
    public ArrayList<ContractDetails> loadCreditorContracts(int customerId, int creditorId) {
        DatabaseHelper database = new DatabaseHelper(getBaseContext());
        ArrayList<ContractDetails> pendingContracts = new ArrayList<>();

        Cursor cursor = database.getContractsSummary(customerId, creditorId);

        try {
            while (cursor.moveToNext()) {
                ContractDetails contract = new ContractDetails(getBaseContext(), this);
                contract.setStatus(cursor.getInt(cursor.getColumnIndex("id")));
                contract.setStartDate(cursor.getString(cursor.getColumnIndex("nameContracts")));
                contract.setEndDate(cursor.getString(cursor.getColumnIndex("createDate")));
                contract.setScheduled(cursor.getString(cursor.getColumnIndex("Scheduled")));
                contract.setFrequency(cursor.getString(cursor.getColumnIndex("type")));
                contract.setInstallments(cursor.getString(cursor.getColumnIndex("maturityDay")));
                contract.setTotalAmount(cursor.getString(cursor.getColumnIndex("monthlyInstallment")));
                contract.setPaidAmount(cursor.getString(cursor.getColumnIndex("cost")));
                contract.setRemainingAmount(cursor.getString(cursor.getColumnIndex("dept")));
                contract.setDueAmount(cursor.getString(cursor.getColumnIndex("paid")));
                contract.setBalance(cursor.getString(cursor.getColumnIndex("remain")));
                pendingContracts.add(contract);
            }
        } catch (Exception e) {
            Log.d("errCreditorOperateToLis", e.getMessage());
        } finally {
            cursor.close();
            database.close();
        }

        return pendingContracts;
    }

    /**
     * Reloads everything for one creditor through four tasks on a new single-thread executor: show
     * the waiting UI, load the lists and totals off the UI thread, refresh the views, and hide the
     * wait dialog. The selectedCreditorIndex parameter shadows the field and is used only for the
     * equity read.
     */
    public void reloadCreditorData(final int idSelectCreditor, final int selectedCreditorIndex) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        waitDialog = new WaitDialogHelper(this, CreditorMain.this, null, 1, 0L, false);
        waitDialog.show();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWaitingUi();
                    }
                });
            }
        });

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // New lists are made instead of clearing the old ones, so an adapter still
                    // showing the old list keeps its rows until refreshViews replaces it.
                    customers = new ArrayList<>();
                    customers.clear();
                    searchResults = new ArrayList<>();
                    searchResults.clear();
                    loadCustomers(idSelectCreditor);
                } catch (Exception e) {
                    Log.e("fragments1", e.getMessage());
                }
                try {
                    operations = new ArrayList<>();
                    operations.clear();
                    loadOperations(idSelectCreditor);
                } catch (Exception e) {
                    Log.e("fragments2", e.getMessage());
                }

                try {
                    Log.d("idSelectCrFragment3", idSelectCreditor + "");
                    // Deposit and withdrawal totals are sums of two columns of the creditor's
                    // operations.
                    totalDeposits = databaseHelper.sumCreditorOperations(idSelectCreditor, "addAmount");
                    totalWithdrawals = databaseHelper.sumCreditorOperations(idSelectCreditor, "withdrawAmount");

                    netBalance = totalDeposits - totalWithdrawals;

                    // Total debt of all this creditor's contracts, the base for profitability.
                    totalDebt = databaseHelper.getNetAmountTotal(idSelectCreditor);

                    taxTotal = databaseHelper.sumIncrementColumn(idSelectCreditor, "amountTax");
                    discountTotal = databaseHelper.sumIncrementColumn(idSelectCreditor, "amountDiscount");
                    // Profit is total debt minus total cost. The percentage is profit over cost,
                    // cut to an int: debt 1200 and cost 1000 give a profit of 200 and "20%", and a
                    // profit of 1 on a cost of 3 gives 33.3, shown as "33%". A zero cost with a
                    // nonzero remaining or total debt is shown as "100%" without dividing.
                    profitability = totalDebt - getTotalCost();
                    if (getTotalCost() == 0.0 && (getRemainingDebt() != 0.0 || totalDebt != 0.0)) {
                        profitabilityPercent = "100%";
                    } else {
                        // This division is also reached when cost and both debts are zero: 0/0 is
                        // NaN, and the int cast turns it into "0%".
                        int rate = (int) (profitability / getTotalCost() * 100.0);
                        profitabilityPercent = rate + "%";
                    }

                    totalPayments = databaseHelper.getTotalPaid(idSelectCreditor);

                    // Equity capital is the creditor's getFormattedBalance() text parsed as a double. If
                    // parsing throws, the catch below leaves remainingInWallet, totalPaid and
                    // totalCost at the values from the previous load, while the totals above are
                    // already new.
                    equityCapital = Double.parseDouble(creditors.get(selectedCreditorIndex).getFormattedBalance());

                    // With equity 1000, cost 800, payments 300 and a net of 300 from operations:
                    // 1000 - 800 + 300 + 300 = 800.
                    remainingInWallet = equityCapital - getTotalCost() + totalPayments + netBalance;

                    totalPaid = totalPayments;
                    totalCost = getTotalCost();
                } catch (Exception e) {
                    Log.e("fragments3", e.getMessage());
                }
            }
        });

        // Queued after the load, so on the single worker thread it starts only once the fields are
        // filled.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshViews();
                    }
                });
            }
        });

        // runOnUiThread posts from the worker thread run in the order they were posted, so the
        // dialog is hidden only after refreshViews has run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (waitDialog != null && waitDialog.getDialog().isShowing()) {
                            waitDialog.hide();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Linear search for the spinner position of a creditor id. With ids 4, 9 and 12, input 9 gives
     * 1; an id not in the list, or a null list, gives 0.
     */
    public int findCreditorPosition(int inputCreditorId) {
        int pinCreditorPosition = 0;
        try {
            for (int i = 0; i < creditors.size(); i++) {
                if (creditors.get(i).getId() == inputCreditorId) {
                    pinCreditorPosition = i;
                    break;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return pinCreditorPosition;
    }

    /**
     * Shows the given list through a new adapter and restores the saved scroll state once. When a
     * saved state exists it needs the layout manager that refreshViews sets. Both the static and
     * the field copy are then cleared, so later calls start at the top.
     */
    public void showCustomers(ArrayList<Customer> customers) {
        customerAdapter = new CreditorAdapter(this, this, customers);
        customerAdapter.setOnItemClickListener(this::onCustomerClick);
        CreditorCustomFragment.customerList.setAdapter(customerAdapter);

        if (MainActivity.savedState != null) {
            savedRecyclerState = MainActivity.savedState.getParcelable("recycler_state");
            CreditorCustomFragment.customerList.getLayoutManager().onRestoreInstanceState(savedRecyclerState);
        }
        MainActivity.savedState = null;
        savedRecyclerState = null;
    }

    /**
     * Rebuilds the spinner and installs the selection listener. On each selection the listener
     * records the index and the id, pins the id in preferences for onResume, publishes it to
     * CreditorAdapter, closes any search, starts reloadCreditorData and sets up the call button
     * for the new creditor.
     */
    public void reloadCreditors() {
        setupCreditorSpinner();
        try {
            creditorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedCreditorIndex = position;
                    int idSelectCreditor = creditors.get(position).getId();
                    BaseActivity.putIntPref(CreditorMain.this, "pinSelectedIdCreditorInAllActivity", idSelectCreditor);
                    creditorId = idSelectCreditor;
                    CreditorAdapter.selectedCreditor = idSelectCreditor;
                    searchView.closeSearch();
                    reloadCreditorData(creditorId, position);

                    try {
                        // put this creditor's information on the call button
                        int creditorPosition = findCreditorPosition(creditorId);
                        setupCallButton(creditorPosition);
                    } catch (Exception e) {
                        Log.e("errorPhone()", e.getMessage());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            Log.e("onClickChangeSpinnerCr", e.getMessage());
            // If the listener cannot be installed, the screen is closed.
            finish();
        }
    }

    /**
     * Tab 0 first asks which customers report to build: the detailed one (option 0) or the one
     * with contracts (option 1). Tabs 1, 2 and 3 export the operations, statistics and chart
     * reports directly.
     */
    public void showReportOptions() {
        switch (currentTabIndex) {
            case 0: {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                String[] creditorReportOptions = {getText(R.string.reportCreditor_small).toString(),
                        getText(R.string.reportCreditor_advance).toString()};

                builder.setAdapter(new StringListAdapter(this, creditorReportOptions), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                exportDetailedReport();
                                break;
                            case 1:
                                exportCustomersReport();
                                break;
                        }
                    }
                });
                builder.show();
                break;
            }
            case 1: {
                exportOperationsReport();
                break;
            }
            case 2: {
                exportStatisticsReport();
                break;
            }
            case 3: {
                exportPieChartReport();
                break;
            }
        }
    }

    /**
     * Each call adds another listener to the tab layout. onTabSelected keeps currentTabIndex and
     * the report button label in step with the visible tab.
     */
    public void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getPosition();
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cases follow the fragment order set in onCreate. Each one stores the tab
                // index read by onCreateOptionsMenu and showReportOptions and relabels the report
                // button. Leaving the customers tab also calls searchView.closeSearch().
                switch (tab.getPosition()) {
                    case 0:
                        reportButton.setText(getText(R.string.investor_clients_report));
                        currentTabIndex = tab.getPosition();
                        invalidateOptionsMenu();
                        break;
                    case 1:
                        reportButton.setText(getText(R.string.investor_operations_report));
                        currentTabIndex = tab.getPosition();
                        invalidateOptionsMenu();
                        searchView.closeSearch();
                        break;
                    case 2:
                        reportButton.setText(getText(R.string.investor_statistics_report));
                        currentTabIndex = tab.getPosition();
                        invalidateOptionsMenu();
                        searchView.closeSearch();
                        break;
                    case 3:
                        reportButton.setText(getText(R.string.investor_pieChart_report));
                        currentTabIndex = tab.getPosition();
                        invalidateOptionsMenu();
                        searchView.closeSearch();
                        break;
                }
            }
        });
    }

    /**
     * Wires the toolbar search. Opening it shows the full customer list, and each change of the
     * query filters the customers loaded for the selected creditor.
     */
    public void setupSearchView() {
        searchView = findViewById(R.id.search_creditorMain);
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
            }

            @Override
            public void onSearchViewShown() {
                if (customers.size() > 0) {
                    CreditorCustomFragment.nameTableLayout.setVisibility(View.VISIBLE);
                    CreditorCustomFragment.showText.setVisibility(View.GONE);
                    showCustomers(customers);
                } else {
                    CreditorCustomFragment.nameTableLayout.setVisibility(View.GONE);
                    CreditorCustomFragment.showText.setVisibility(View.VISIBLE);
                }
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                newText = newText.toLowerCase();
                searchQuery = newText;

                // An empty query restores the full list, or the no-clients text when the creditor
                // has none.
                if (newText == null || newText.isEmpty()) {
                    if (customers.size() > 0) {
                        CreditorCustomFragment.customerList.setVisibility(View.VISIBLE);
                        CreditorCustomFragment.showText.setVisibility(View.GONE);
                        showCustomers(customers);
                    } else {
                        CreditorCustomFragment.nameTableLayout.setVisibility(View.GONE);
                        CreditorCustomFragment.showText.setText(getText(R.string.There_no_clients_associated_investor));
                    }

                } else {
                    //Search is active
                    searchResults = new ArrayList<>();

                    // Fields are tried in the order name, phone, job, info, and a customer is
                    // added once at its first match, so results hold no duplicates. Entries with a
                    // null name are skipped.
                    for (Customer customersFound : customers) {
                        if (customersFound.getName() != null) {
                            // When the query contains Arabic characters, the phone is compared
                            // with the query after convertArabicDigits.
                            if (BaseActivity.containsArabicChar(newText) == true) {
                                if (customersFound.getName().toLowerCase().contains(newText)) {
                                    searchResults.add(customersFound);
                                } else if (customersFound.getPhone().replace(" ", "").replace("-", "").trim().contains(BaseActivity.convertArabicDigits(newText))) {
                                    searchResults.add(customersFound);
                                } else if (customersFound.getJob().trim().contains(newText)) {
                                    searchResults.add(customersFound);
                                } else if (customersFound.getInfo().trim().contains(newText)) {
                                    searchResults.add(customersFound);
                                }
                            } else {
                                if (customersFound.getName().toLowerCase().contains(newText)) {
                                    searchResults.add(customersFound);
                                } else if (customersFound.getPhone().replace(" ", "").replace("-", "").trim().contains(newText)) {
                                    searchResults.add(customersFound);
                                } else if (customersFound.getJob().trim().contains(newText)) {
                                    searchResults.add(customersFound);
                                } else if (customersFound.getInfo().trim().contains(newText)) {
                                    searchResults.add(customersFound);
                                }
                            }
                        }
                    }
                    // No match shows the noCutomeSearch text and hides the list but keeps the
                    // header row.
                    if (searchResults.size() > 0) {
                        CreditorCustomFragment.customerList.setVisibility(View.VISIBLE);
                        CreditorCustomFragment.showText.setVisibility(View.GONE);
                        showCustomers(searchResults);
                    } else {
                        CreditorCustomFragment.nameTableLayout.setVisibility(View.VISIBLE);
                        CreditorCustomFragment.customerList.setVisibility(View.GONE);
                        CreditorCustomFragment.showText.setVisibility(View.VISIBLE);
                        CreditorCustomFragment.showText.setText(getText(R.string.noCutomeSearch));
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    // formats pie chart values with up to two decimals and a percent sign
    public class PercentValueFormatter extends ValueFormatter {

        private DecimalFormat formatter;

        public PercentValueFormatter() {
            // English symbols fix "." as the decimal separator whatever the device locale.
            DecimalFormatSymbols dotSeparator = new DecimalFormatSymbols(Locale.ENGLISH);
            formatter = new DecimalFormat("0.##", dotSeparator);
        }

        @Override
        public String getFormattedValue(float value) {
            return formatter.format(value) + " %";
        }
    }

    /**
     * Page event for the customers report. pageTemplate is created in onOpenDocument, placed in every page's
     * footer by onEndPage and written in onCloseDocument with writer.getPageNumber(). Because all footers share this one template
     * object, they all show the single value that onCloseDocument writes into it. The only difference from
     * CompactReportPageEvent is the 240 passed where that class passes 34.
     */
    public class ReportPageEvent extends PdfPageEventHelper {
        String header;
        PdfTemplate pageTemplate;

        @Override
        public void onOpenDocument(PdfWriter writer, com.itextpdf.text.Document document) {
            // Template, 30 by 16 points, that receives the page count when the document closes.
            pageTemplate = writer.getDirectContent().createTemplate(30f, 16f);
        }

        @Override
        public void onEndPage(PdfWriter writer, com.itextpdf.text.Document document) {
            PdfPTable table = new PdfPTable(3);
            try {
                // Three columns sharing a locked 527-point width in the ratio 24 : 24 : 2, each 50
                // points high with only a bottom border.
                table.setWidths(new int[]{24, 24, 2});
                table.setTotalWidth(527f);
                table.setLockedWidth(true);
                table.getDefaultCell().setFixedHeight(50f);
                table.getDefaultCell().setBorder(Rectangle.BOTTOM);
                table.addCell(header);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                // The page number is already joined into the string, so String.format has no
                // placeholder to fill and returns text such as "Page 3 of ".
                table.addCell(new Phrase(String.format("Page " + writer.getPageNumber() + " of ", Integer.valueOf(writer.getPageNumber()))));

                PdfPCell cell = new PdfPCell(Image.getInstance(pageTemplate));
                cell.setBorder(Rectangle.BOTTOM);
                table.addCell(cell);
                // Drawn with its left edge 240 points from the page's left and its top 40 points
                // above the bottom. On the landscape A4 page, 842 points wide, the 527-point table
                // ends at 767.
                table.writeSelectedRows(0, -1, 240f, 40f, writer.getDirectContent());
            } catch (DocumentException de) {
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, com.itextpdf.text.Document document) {
            ColumnText.showTextAligned(pageTemplate, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber())), 2f, 2f, 0f);
        }
    }

    /**
     * Footer page event for the portrait reports. Apart from its horizontal position it works like
     * ReportPageEvent: one shared template receives the page count when the document closes.
     */
    public class CompactReportPageEvent extends PdfPageEventHelper {
        String header;
        PdfTemplate pageTemplate;

        @Override
        public void onOpenDocument(PdfWriter writer, com.itextpdf.text.Document document) {
            pageTemplate = writer.getDirectContent().createTemplate(30f, 16f);
        }

        @Override
        public void onEndPage(PdfWriter writer, com.itextpdf.text.Document document) {
            PdfPTable table = new PdfPTable(3);
            try {
                table.setWidths(new int[]{24, 24, 2});
                table.setTotalWidth(527f);
                table.setLockedWidth(true);
                table.getDefaultCell().setFixedHeight(50f);
                table.getDefaultCell().setBorder(Rectangle.BOTTOM);
                table.addCell(header);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(new Phrase(String.format("Page " + writer.getPageNumber() + " of ", Integer.valueOf(writer.getPageNumber()))));

                PdfPCell cell = new PdfPCell(Image.getInstance(pageTemplate));
                cell.setBorder(Rectangle.BOTTOM);
                table.addCell(cell);
                // 34 points from the left on a 595-point-wide portrait A4 page, so the 527-point
                // footer ends at 561 and leaves 34 points on each side.
                table.writeSelectedRows(0, -1, 34f, 40f, writer.getDirectContent());
            } catch (DocumentException de) {
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, com.itextpdf.text.Document document) {
            ColumnText.showTextAligned(pageTemplate, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber())), 2f, 2f, 0f);
        }
    }
}
