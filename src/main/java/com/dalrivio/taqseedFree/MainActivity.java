/*
 * Drives the home list of customers whose contracts are active. onResume calls refreshList, which
 * loads rows through loadCustomers, fills the count and money totals with updateTotals, and passes
 * either the whole list or the last search results to showCustomers, which builds a fresh adapter
 * each time. The static savedState carries the scroll position from onPause to the next
 * showCustomers, and the static reloadPending lets a deletion force the whole list even while a
 * search is open. Swipe menu items lead to callCustomer, addProcess or confirmDelete, each working
 * on the rows the adapter currently holds. For a signed-in user of the Pro package, onCreate
 * queues DatabaseDownloadTask before DatabaseUploadTask on one thread, and the two share the cloud
 * copy's time through cloudBackupTime.
 */
package com.dalrivio.taqseedFree;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.m;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseUser;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Contracts.ContractSwipeAdapter;
import com.dalrivio.taqseedFree.Creditors.CreditorMain;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.Customers.CustomerAdapter;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.Operations.AddAmount;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.icons.IconAdapter;
import com.dalrivio.taqseedFree.icons.IconItem;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Home screen: the customers with active contracts, their count, balance and monthly
 * installments. A tap opens the customer account (request code 71); the swipe menu calls the
 * customer, adds an operation (request code 112) or deletes the customer's contracts.
 * MainActivityArchives shows the archived contracts' customers with the same screen.
 */
public class MainActivity extends BaseActivity implements CustomerAdapter.OnCustomerClickListener {
    /**
     * Layout state of the list under "recycler_state", applied once by the next showCustomers.
     */
    public static Bundle savedState;
    /**
     * Set by the screens that change the customers: the next refresh shows the whole list again
     * instead of the earlier search results.
     */
    public static boolean reloadPending;

    /**
     * Read only once, in onCreate, by setupSwipeMenu; the value is captured in the menu creator
     * and listener there, so changing the field later does not change the menus.
     */
    protected boolean showAddProcess = true;
    /**
     * Start of the delete confirmation text; confirmDelete appends the customer's name and
     * R.string.qus to it.
     */
    protected String deleteMessage;
    protected Toolbar toolbar;
    protected LinearLayout totalLayout;
    protected LinearLayout totalAmountLayout;
    protected LinearLayout monthlyLayout;
    protected FloatingActionButton addFab;
    protected SwipeRecyclerView customerList;
    protected TextView noLabel, nameLabel, jobLabel, totalLabel, emptyText;
    protected MaterialSearchView searchView;
    /**
     * Scroll state last written by onPause or read back by showCustomers; whether a restore
     * happens depends only on savedState.
     */
    protected Parcelable layoutState;
    protected InterstitialAd interstitialAd;

    /**
     * Created in onCreate and used for every query of this screen; loadCustomers calls close on it
     * at the end of each load, and onDestroy calls close again.
     */
    private DatabaseHelper database;
    /**
     * Replaced by a new list on every loadCustomers; in the free package it also holds ad rows of
     * type 1 between the customer rows.
     */
    private ArrayList<Customer> customers = new ArrayList<>();
    /**
     * Rebuilt on each non-empty query; refreshList shows it again while a search with a query is
     * open.
     */
    private ArrayList<Customer> searchResults = new ArrayList<>();
    private CustomerAdapter customerAdapter;
    /**
     * Lowercased text of the last query; an empty value means no filter, and refreshList tests it
     * to choose between searchResults and customers.
     */
    private String searchQuery = "";
    /**
     * Set by loadCustomers and read by updateTotals, the adapter, addProcess, openAddAmount and
     * confirmDelete, so every action uses the same archive state as the rows on screen.
     */
    private boolean archivedList;
    /**
     * Number of customer rows only, taken before ad rows are inserted, so the count shown by
     * updateTotals is not raised by ads.
     */
    private int customerCount;
    /**
     * Kept by callPhone so that onRequestPermissionsResult can still place the call after the
     * permission prompt returns.
     */
    private String selectedPhone;
    private TextView numberCustomView, totalAmountView, monthlyView;

    /**
     * The orders of R.array.orderByCustom, row by row, as stored in preference "orderByCustom".
     */
    private static final String[] CUSTOMER_ORDERS = {"Name ASC", "Name Desc", "id DESC", "id ASC", "Operate Desc", "Operate Asc"};

    /**
     * Finds the views, sets the search and swipe handlers, loads an interstitial in the free
     * package, shows a pending database warning and may start the cloud tasks; the list itself is
     * first filled by the refresh in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        database = new DatabaseHelper(this);
        deleteMessage = getText(R.string.Delete_all_active_and_archive).toString();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getColor(R.color.white));
        totalLayout = findViewById(R.id.lin_main_total);
        totalAmountLayout = findViewById(R.id.lin_main_total_amount);
        monthlyLayout = findViewById(R.id.lin_main_monthly);
        numberCustomView = findViewById(R.id.tv_main_activity_number_custom);
        totalAmountView = findViewById(R.id.tv_main_total_amount);
        monthlyView = findViewById(R.id.tv_main_monthly);
        addFab = findViewById(R.id.fab);
        customerList = findViewById(R.id.rv_main_customers);
        noLabel = findViewById(R.id.tv_main_no);
        nameLabel = findViewById(R.id.tv_main_name);
        jobLabel = findViewById(R.id.tv_main_job);
        totalLabel = findViewById(R.id.tv_main_total_title);
        emptyText = findViewById(R.id.tv_main_empty);
        searchView = findViewById(R.id.search_main);

        customerList.setLayoutManager(new LinearLayoutManager(this));
        customerList.addItemDecoration(new RecyclerDividerDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));
        // The add button goes through onClickAddCustom, which also closes an open search first.
        addFab.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onClickAddCustom();
            }
        });
        // tapping the name header offers the orders of R.array.orderByCustom
        nameLabel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showOrderDialog();
            }
        });
        // The search handlers are in place before the first showCustomers in onResume runs.
        setupSearchView();
        // The menu creator reads customerAdapter only when rows are laid out, which comes after
        // onResume has set an adapter through showCustomers.
        setupSwipeMenu(showAddProcess);
        // free app: the interstitial that MainActivityArchives shows when a customer is opened
        if (BaseActivity.appPackageName.equals("com.dalrivio")) {
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Stays null until an ad has loaded.
                            interstitialAd = ad;
                            // an ad is shown once: dismissed, it is dropped, as RewardedAdManager does
                            ad.setFullScreenContentCallback(new m() {
                                @Override
                                public void a() {
                                    interstitialAd = null;
                                }
                            });
                        }
                    });
        }

        // backupWarningPending is a static flag of DatabaseHelper; when it is set, the warning
        // dialog is shown over this screen at start.
        if (DatabaseHelper.backupWarningPending) {
            DatabaseHelper.showUpgradeWarning(this);
        }
        // automatic cloud backup of the paid app, as CreditorMain starts it
        if (BaseActivity.currentUser != null && BaseActivity.appPackageName.equals("com.dalrivio.taqseedPro")
                && database.countCustoms() > 0 && SettingsPrefs.getNumberDays(getBaseContext()) != -1) {
            // One thread runs both tasks in the order given: the upload starts only after the
            // download task has returned, so it reads the cloudBackupTime that task set; shutdown
            // lets the queued tasks finish and accepts no new ones.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new DatabaseDownloadTask(this, this, BaseActivity.currentUser));
            executor.execute(new DatabaseUploadTask(this, this, BaseActivity.currentUser));
            executor.shutdown();
        }
    }

    /**
     * Runs after onCreate and after each return from a child screen; refreshList(true) keeps the
     * scroll position that onPause saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        toolbar.setTitle(getText(R.string.app_name));
        totalAmountLayout.setVisibility(View.VISIBLE);
        monthlyLayout.setVisibility(View.VISIBLE);
        refreshList(true);
    }

    /**
     * Stores the scroll position in the static savedState, so the refresh in the next onResume, of
     * this or of a new instance in the same process, puts the list back where it was.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (customerList.getLayoutManager() != null) {
            savedState = new Bundle();
            layoutState = customerList.getLayoutManager().onSaveInstanceState();
            savedState.putParcelable("recycler_state", layoutState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 71 (account) and 112 (operation) come back to onResume, which reloads the list; a new
        // customer (7) is listed without the old scroll position
        if (requestCode == 7 && resultCode == RESULT_OK) {
            savedState = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; with CreditorMain as home it starts that screen on a
        // cleared task; otherwise it asks before finishAffinity finishes this activity and those
        // below it in the task.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (BaseActivity.homeActivityName.matches("CreditorMain")) {
            Intent intent = new Intent(this, CreditorMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            BaseActivity.createInfoDialog(this, "", getText(R.string.Do_you_want_to_exit_the_app).toString())
                    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishAffinity();
                        }
                    })
                    .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Once the superclass call has built the menu, this screen shows search, backup, restore and
     * the creditor entry and hides the back, index and customer items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.men_menu_index_search).setVisible(true);
        // setMenuItem ties the search view to the toolbar item, so tapping that item opens the
        // search.
        searchView.setMenuItem(searchItem);
        searchView.setHint(getText(R.string.searchC));
        menu.findItem(R.id.men_menu_index_backUp).setVisible(true);
        menu.findItem(R.id.men_menu_index_reStore).setVisible(true);
        menu.findItem(R.id.men_menu_index_back).setVisible(false);
        menu.findItem(R.id.men_menu_index_index).setVisible(false);
        menu.findItem(R.id.men_menu_index_customer).setVisible(false);
        menu.findItem(R.id.men_menu_index_creditorMain).setVisible(true);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3: the call asked for in the swipe menu, or the dialer when the permission is refused
        if (requestCode == 3 && selectedPhone != null) {
            Intent intent;
            // The permission is checked again rather than read from grantResults, so a refusal and
            // a cancelled prompt both fall back to ACTION_DIAL, which needs no permission and only
            // fills the dialer.
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedPhone));
            } else {
                Toast.makeText(this, R.string.phoneAccess, Toast.LENGTH_LONG).show();
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(selectedPhone)));
            }
            startActivity(intent);
        }
    }

    /**
     * The free app adds a customer after the rewarded ad; the paid app opens AddCustomer.
     */
    public void onClickAddCustom() {
        // Closing the search first means the refresh on return takes the branch that shows the
        // whole list.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        if (BaseActivity.appPackageName.equals("com.dalrivio")) {
            // The free package goes through showCustomerLimitDialog with the inherited adManager
            // instead of opening AddCustomer here.
            showCustomerLimitDialog(this, adManager);
        } else if (BaseActivity.appPackageName.equals("com.dalrivio.taqseedPro")) {
            Intent intent = new Intent(this, AddCustomer.class);
            intent.putExtra("fromWhere", "MainActivity");
            // Request code 7 makes onActivityResult drop the saved scroll state when the screen
            // returns RESULT_OK.
            startActivityForResult(intent, 7);
        }
    }

    /**
     * Reloads the customers, the totals and the list. With keepScroll the position saved by
     * onPause is applied. Earlier search results are shown again while the search is open with
     * a query, unless reloadPending asks for the whole list.
     */
    public void refreshList(boolean keepScroll) {
        // Without keepScroll the saved position is dropped and the list is shown from the top, as
        // after choosing a new order.
        if (!keepScroll) {
            savedState = null;
        }
        // Always loads active contracts here, which also sets archivedList back to false before
        // the totals are computed.
        loadCustomers(false);
        updateTotals();
        // Example: a search for "ali" is open when a child screen returns; customers is reloaded,
        // but the results built for "ali" before the reload are shown. After a deletion,
        // reloadPending sends the refresh to the else branch, which closes the search and shows
        // the whole list.
        if (searchView.isSearchOpen() && !searchQuery.isEmpty() && !reloadPending) {
            showCustomers(searchResults);
        } else {
            if (searchView.isSearchOpen()) {
                searchView.closeSearch();
            }
            showCustomers(customers);
            // Only this branch updates the empty state; the search branch leaves the labels as
            // they are.
            updateEmptyState(customers);
        }
        // Cleared after every refresh, so one request for the whole list is honoured once.
        reloadPending = false;
    }

    /**
     * Fills customers with the customers that have contracts in the given archive state, in the
     * order of preference "orderByCustom". The free app puts an ad row after every six rows.
     */
    public void loadCustomers(boolean archived) {
        archivedList = archived;
        customers = new ArrayList<>();
        // The stored order is trimmed before the tests: the two Operate orders go to the sorted
        // query with a direction, the other known orders to getCustomsByArchive as they stand.
        String orderBy = SettingsPrefs.getOrderByCustom(this).trim();
        Cursor cursor;
        if (orderBy.equals("Operate Desc")) {
            cursor = database.getCustomsByArchiveSorted("desc", archived);
        } else if (orderBy.equals("Operate Asc")) {
            cursor = database.getCustomsByArchiveSorted("asc", archived);
        } else if (Arrays.asList(CUSTOMER_ORDERS).contains(orderBy)) {
            cursor = database.getCustomsByArchive("custom", orderBy, archived);
        } else {
            cursor = database.getCustomsByArchive("custom", "Name ASC", archived);
        }
        // Row numbers start at 1 and follow the cursor order, so they are display positions, not
        // ids.
        int count = 0;
        try {
            while (cursor.moveToNext()) {
                count += 1;
                Customer customer = new Customer();
                customer.setNumber(count);
                customer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                customer.setName(cursor.getString(cursor.getColumnIndex("name")));
                customer.setAge(cursor.getString(cursor.getColumnIndex("age")));
                customer.setJob(cursor.getString(cursor.getColumnIndex("job")));
                customer.setPhone(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                customer.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                // Type 0 marks a customer row; the swipe menu gives a menu only to rows whose view
                // type is 0.
                customer.setType(0);
                customers.add(customer);
            }
        } catch (Exception e) {
            Log.d("loadCustomers", "" + e.getMessage());
        } finally {
            customerCount = count;
            // Example with 13 customers and a connection: ads go in at index 1, then 7, then 13 of
            // the growing list, so after the first customer each ad is followed by five customers.
            // The loop stops after an insert at index 150 or above, and with no connection nothing
            // is inserted at that index. A list of 0 or 1 customers gets no ad, since the loop
            // starts at index 1.
            if (BaseActivity.appPackageName.equals("com.dalrivio")) {
                // A single Customer object fills every ad slot.
                Customer adItem = new Customer();
                adItem.setType(1);
                for (int i = 1; i < customers.size(); i += 6) {
                    if (BaseActivity.isOnline(this, false)) {
                        customers.add(i, adItem);
                        if (i >= 150) {
                            break;
                        }
                    }
                }
            }
            cursor.close();
            database.close();
        }
    }

    /**
     * Customer count, balance and monthly installments of the listed contracts.
     */
    public void updateTotals() {
        // customerCount excludes ad rows, so the number shown is the number of customers.
        numberCustomView.setText(getText(archivedList ? R.string.Number_of_archive_customers : R.string.NumberOfClients2) + " " + customerCount);
        double balance = database.getArchiveBalance(archivedList);
        totalAmountView.setText(formatAmount(amountMode, formatTwoDecimals(balance)));
        // The archive flag goes into the query as the quoted text 'true' or 'false', the same text
        // confirmDelete uses when it deletes archived contracts.
        String monthly = database.sumColmValueWhereAsString("contracts", "monthlyInstallment", "archives", "'" + archivedList + "'");
        monthlyView.setText(formatAmount(amountMode, monthly));
    }

    /**
     * Shows or hides the list and its header labels together; an empty list shows
     * R.string.no_customers_yet instead. Ad rows count in the size, but they exist only beside
     * customers.
     */
    public void updateEmptyState(ArrayList<Customer> customers) {
        if (customers.size() > 0) {
            customerList.setVisibility(View.VISIBLE);
            noLabel.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.VISIBLE);
            jobLabel.setVisibility(View.VISIBLE);
            totalLabel.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            customerList.setVisibility(View.GONE);
            noLabel.setVisibility(View.GONE);
            nameLabel.setVisibility(View.GONE);
            jobLabel.setVisibility(View.GONE);
            totalLabel.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getText(R.string.no_customers_yet));
        }
    }

    /**
     * Shows the list in a new adapter; a layout state saved by onPause is applied once.
     */
    public void showCustomers(ArrayList<Customer> list) {
        // A new adapter on every call rather than a data change; the swipe listener reads
        // customerAdapter.customers, so it always works on the list passed here.
        customerAdapter = new CustomerAdapter(this, this, list, archivedList);
        customerAdapter.setOnCustomerClickListener(this);
        customerList.setAdapter(customerAdapter);
        // savedState is static, so a position written by onPause of this or an earlier instance is
        // applied; clearing it afterwards means only the first show after a pause restores a
        // position.
        if (savedState != null) {
            layoutState = savedState.getParcelable("recycler_state");
            customerList.getLayoutManager().onRestoreInstanceState(layoutState);
        }
        savedState = null;
    }

    /**
     * The extras EditCustomer and AddAmount read; also sets BaseActivity.fromWhere.
     */
    public void putCustomerExtras(ArrayList<Customer> list, Intent intent, int position, String fromWhere) {
        // fromWhere goes both into the static BaseActivity.fromWhere and into the extras; position
        // indexes the list given, which must be the list the position came from, whether search
        // results or the whole list.
        BaseActivity.fromWhere = fromWhere;
        Customer customer = list.get(position);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("iid", customer.getId());
        intent.putExtra("iName", customer.getName());
        intent.putExtra("iAge", customer.getAge());
        intent.putExtra("iJob", customer.getJob());
        intent.putExtra("iPhone", customer.getPhone());
        intent.putExtra("iInfoDesc", customer.getInfo());
    }

    /**
     * The adapter passes its own list, so a tap on a search result opens that customer and not the
     * row at the same index of customers.
     */
    @Override
    public void onCustomerClick(ArrayList<Customer> list, int position) {
        Intent intent = new Intent(this, EditCustomer.class);
        putCustomerExtras(list, intent, position, "MainActivity");
        startActivityForResult(intent, 71);
    }

    private void showOrderDialog() {
        if (searchView.isSearchOpen()) {
            Toast.makeText(this, getText(R.string.cannot_be_reordered_while_searching), Toast.LENGTH_SHORT).show();
            return;
        }
        if (customers.size() > 0) {
            // The dialog marks the row whose index matches the stored order, e.g. "Name Desc"
            // checks row 1; a value not in CUSTOMER_ORDERS gives -1 and Math.max turns it into row
            // 0.
            int checkedItem = Math.max(0, Arrays.asList(CUSTOMER_ORDERS).indexOf(SettingsPrefs.getOrderByCustom(this)));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Arrange_customers_by);
            builder.setSingleChoiceItems(R.array.orderByCustom, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the string at the same row index of CUSTOMER_ORDERS, so the array's
                    // rows must stay in that order; refreshList(false) then reloads in the new
                    // order from the top.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString("orderByCustom", CUSTOMER_ORDERS[which]).apply();
                    refreshList(false);
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    /**
     * Filters by name (any case), phone (Arabic digits read as 0-9), job or information.
     */
    private void setupSearchView() {
        // Opening the search shows the whole list, so typing starts from every customer.
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                showCustomers(customers);
                updateEmptyState(customers);
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Only the name is lowercased before comparing; job and information are compared
                // as stored against the lowercased query.
                newText = newText.toLowerCase();
                searchQuery = newText;
                if (newText.isEmpty()) {
                    showCustomers(customers);
                    updateEmptyState(customers);
                    return false;
                }
                // Arabic digits are turned into 0-9 for the phone test only; the name, job and
                // information tests use the query as typed.
                String phoneQuery = BaseActivity.containsArabicChar(newText) ? BaseActivity.convertArabicDigits(newText) : newText;
                searchResults = new ArrayList<>();
                // Rows whose name is null are skipped before the other fields are read.
                for (Customer customer : customers) {
                    if (customer.getName() == null) {
                        continue;
                    }
                    if (customer.getName().toLowerCase().contains(newText)
                            || customer.getPhone().replace(" ", "").replace("-", "").trim().contains(phoneQuery)
                            || customer.getJob().trim().contains(newText)
                            || customer.getInfo().trim().contains(newText)) {
                        searchResults.add(customer);
                    }
                }
                // No match hides the list and shows R.string.noCutomeSearch; the header labels
                // keep their state.
                if (searchResults.size() > 0) {
                    customerList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    showCustomers(searchResults);
                } else {
                    customerList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getText(R.string.noCutomeSearch));
                }
                // Both handlers return false and leave the rest of the handling to the search
                // view.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    /**
     * Every swipe item has the same width, text size and white text; a height of -1 is the value
     * of MATCH_PARENT.
     */
    private SwipeMenuItem swipeItem(int image, int background, int text) {
        return new SwipeMenuItem(this)
                .setBackground(background)
                .setImage(image)
                .setWidth(180)
                .setText(getText(text).toString())
                .setTextColor(getColor(R.color.white))
                .setTextSize(8)
                .setHeight(-1);
    }

    /**
     * Both sides offer call, add an operation (when showAddProcess) and delete; ad rows have no
     * menu.
     */
    public void setupSwipeMenu(final boolean showAddProcess) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // ad rows (view type 1) get no menu
                if (customerAdapter.getItemViewType(position) != 0) {
                    return;
                }
                // The same item objects go into both menus, so a swipe from either side offers the
                // same choices in the same order, and that order gives the positions the listener
                // tests.
                SwipeMenuItem call = swipeItem(R.drawable.ic_phone_in_talk_35dp, R.color.colorAccent, R.string.communicate);
                leftMenu.addMenuItem(call);
                rightMenu.addMenuItem(call);
                if (showAddProcess) {
                    SwipeMenuItem addProcess = swipeItem(R.drawable.ic_plus_35dp, R.color.colorPrimary, R.string.AddProcess);
                    leftMenu.addMenuItem(addProcess);
                    rightMenu.addMenuItem(addProcess);
                }
                SwipeMenuItem delete = swipeItem(R.drawable.ic_delete_forever_black_35dp, R.color.red, R.string.delete_contracts);
                leftMenu.addMenuItem(delete);
                rightMenu.addMenuItem(delete);
            }
        };
        OnItemMenuClickListener listener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // getPosition is the item's index in the opened menu: 0 is call, 1 is add
                // operation when that item exists, and anything else is delete; without
                // showAddProcess the delete item sits at 1 and falls to the else branch.
                menuBridge.closeMenu();
                // the list on screen, which may be search results
                ArrayList<Customer> shown = customerAdapter.customers;
                int item = menuBridge.getPosition();
                if (item == 0) {
                    callCustomer(shown.get(adapterPosition));
                } else if (showAddProcess && item == 1) {
                    addProcess(shown, adapterPosition);
                } else {
                    confirmDelete(shown, adapterPosition);
                }
            }
        };
        customerList.setSwipeMenuCreator(creator);
        customerList.setOnItemMenuClickListener(listener);
    }

    /**
     * Contacts the customer as preference "choseCallByIndex" says: "1" call, "2" SMS, "3"
     * WhatsApp, "4" ask.
     */
    private void callCustomer(Customer customer) {
        // A missing or empty phone returns without any action. digits drops separators and the
        // plus sign, e.g. +1 555-0100 becomes 15550100, the form handed to shareWhatsAppContact.
        final String phone = customer.getPhone();
        if (phone == null || phone.isEmpty()) {
            return;
        }
        final String digits = PhoneNumberUtils.stripSeparators(phone).replace("+", "").replace(" ", "");
        // Any stored value other than "1" to "4" does nothing.
        String callBy = SettingsPrefs.getCallByIndex(this);
        if (callBy.contentEquals("1")) {
            callPhone(phone);
        } else if (callBy.contentEquals("2")) {
            BaseActivity.sendSms(this, "", phone);
        } else if (callBy.contentEquals("3")) {
            shareWhatsAppContact(digits);
        } else if (callBy.contentEquals("4")) {
            ArrayList<IconItem> options = new ArrayList<>();
            options.add(new IconItem(R.drawable.ic_baseline_phone_in_talk_64, getText(R.string.contact_customer).toString()));
            options.add(new IconItem(R.drawable.ic_baseline_message_24, getText(R.string.send_message_sms).toString()));
            options.add(new IconItem(R.drawable.whatsapp_64, getText(R.string.Send_message_to_whatsaap).toString()));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getText(R.string.choseMethodCall) + " " + customer.getName());
            // Dialog rows follow the order of options: 0 calls, 1 sends an SMS, any other row
            // opens WhatsApp.
            builder.setAdapter(new IconAdapter(this, options), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        callPhone(phone);
                    } else if (which == 1) {
                        BaseActivity.sendSms(MainActivity.this, "", phone);
                    } else {
                        shareWhatsAppContact(digits);
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Without CALL_PHONE the request uses code 3, and onRequestPermissionsResult finishes the call
     * with selectedPhone; with the permission the call starts at once.
     */
    private void callPhone(String phone) {
        selectedPhone = phone;
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * AddAmount for the customer's contract (request code 112); with several contracts a chooser
     * lists those that take operations (cash contracts, maturity day "-1", do not).
     */
    private void addProcess(final ArrayList<Customer> list, final int position) {
        // Contracts are read in the screen's archive state. Example: zero contracts or one cash
        // contract give the cash-only message; two cash contracts give the no-open-contracts
        // message; exactly one other contract opens AddAmount without a chooser.
        ArrayList<ContractItem> contracts = database.getContractsByCustomArchive(list.get(position).getId(), archivedList);
        final ArrayList<ContractItem> available = new ArrayList<>();
        for (ContractItem contract : contracts) {
            if (!contract.getAmount().equals("-1")) {
                available.add(contract);
            }
        }
        if (available.isEmpty()) {
            Toast.makeText(this, contracts.size() <= 1 ? R.string.cash_contract_is_available_only
                    : R.string.There_are_no_open_or_scheduled_contracts_for_this_client, Toast.LENGTH_SHORT).show();
        } else if (available.size() == 1) {
            openAddAmount(list, position, available.get(0));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Choose_the_contract);
            builder.setIcon(R.drawable.ic_info_black_24dp);
            // The chooser's row index points into available, the filtered list the adapter was
            // given.
            builder.setAdapter(new ContractSwipeAdapter(this, available), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAddAmount(list, position, available.get(which));
                }
            });
            builder.show();
        }
    }

    /**
     * fromWhere follows archivedList; contractsScheduled is true only when getDate holds "true" in
     * any case, as Boolean.valueOf reads it, and iIdCreditor receives getTotal as it stands.
     */
    private void openAddAmount(ArrayList<Customer> list, int position, ContractItem contract) {
        Intent intent = new Intent(this, AddAmount.class);
        putCustomerExtras(list, intent, position, archivedList ? "MainActivityArchives" : "MainActivity");
        intent.putExtra("requestCodeFromMain", 112);
        intent.putExtra("isSelectedIdContracts", contract.getContractId());
        intent.putExtra("iIdCreditor", contract.getTotal());
        intent.putExtra("contractsScheduled", Boolean.valueOf(contract.getDate()));
        intent.putExtra("iContractsArchive", contract.getArchived());
        startActivityForResult(intent, 112);
    }

    /**
     * Asks with deleteMessage, then deletes the listed contracts of the customer (all of them on
     * the home list, the archived ones in the archives) with their operations, and the customer
     * once no contract is left.
     */
    private void confirmDelete(final ArrayList<Customer> list, final int position) {
        final Customer customer = list.get(position);
        BaseActivity.createInfoDialog(this, getText(R.string.warning).toString(),
                        deleteMessage + " " + customer.getName() + getText(R.string.qus))
                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = String.valueOf(customer.getId());
                        long incrementsDeleted;
                        long contractsDeleted;
                        if (archivedList) {
                            incrementsDeleted = database.deleteIncrementsByCustomArchive(id, "true");
                            contractsDeleted = database.deleteWhere("contracts", "idCustom", id, "archives", "true");
                        } else {
                            incrementsDeleted = database.deleteRow("increment", "idc", id);
                            contractsDeleted = database.deleteRow("contracts", "idCustom", id);
                        }
                        // Runs whether or not the deletes worked and removes customers left with
                        // no contract; a result of -1 from either delete selects the failure
                        // toast.
                        database.deleteCustomsWithoutContracts();
                        Toast.makeText(MainActivity.this, (incrementsDeleted != -1 && contractsDeleted != -1)
                                ? R.string.successfullyDeleted : R.string.noSuccessfullyDeleted, Toast.LENGTH_SHORT).show();
                        // reloadPending makes refreshList close an open search and show the whole
                        // list, since the results may still hold the removed customer.
                        reloadPending = true;
                        refreshList(true);
                    }
                })
                .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // ---------------- Automatic cloud backup (paid app, signed in) ----------------

    /**
     * Time of the cloud copy as this device last wrote or read it (preference "lastCloudBackup").
     */
    private static final String LAST_CLOUD_BACKUP = "lastCloudBackup";
    /**
     * Time of the cloud copy read by DatabaseDownloadTask for DatabaseUploadTask; 0 when there is
     * none.
     */
    private static volatile long cloudBackupTime;

    /**
     * dateBase/e-mail/e-mail.db, the object SingInGoogleTaqseed checks after sign-in.
     */
    private static com.google.firebase.storage.StorageReference cloudBackupRef(FirebaseUser user) {
        // Both tasks address this one object; user.L() gives both the folder and the file name.
        return com.google.firebase.storage.FirebaseStorage.getInstance()
                .getReferenceFromUrl("gs://app-storage.example/dateBase/" + user.L() + "/").child(user.L() + ".db");
    }

    /**
     * First task: reads the cloud copy's metadata. A copy written after this device's last backup
     * or restore comes from another install: it replaces "Qas" and the app restarts.
     */
    public static class DatabaseDownloadTask implements Runnable {
        private final Context context;
        private final Activity activity;
        private final FirebaseUser user;

        public DatabaseDownloadTask(Context context, Activity activity, FirebaseUser user) {
            this.context = context;
            this.activity = activity;
            this.user = user;
        }

        /**
         * Runs on the executor thread: Tasks.await blocks it until each Firebase task ends and
         * throws when the task fails.
         */
        @Override
        public void run() {
            com.google.firebase.storage.StorageReference backupRef = cloudBackupRef(user);
            try {
                cloudBackupTime = Tasks.await(backupRef.getMetadata()).getUpdatedTimeMillis();
            } catch (Exception e) {
                // no cloud copy yet
                cloudBackupTime = 0;
                return;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Example: the cloud copy's time is 5000 and the stored time 3000, so the copy is
            // downloaded; after this device's own upload both are equal, because the upload stores
            // the time read back from the metadata, and nothing is downloaded.
            if (cloudBackupTime > prefs.getLong(LAST_CLOUD_BACKUP, 0)) {
                try {
                    // written beside "Qas", then put in its place at once: a screen that opens "Qas"
                    // meanwhile never finds it empty and creates new tables over the copy
                    File download = new File(context.getDatabasePath("Qas") + ".cloud");
                    Tasks.await(backupRef.getFile(download));
                    if (!download.renameTo(context.getDatabasePath("Qas"))) {
                        throw new IOException("Qas not replaced");
                    }
                    // commit writes at once, so the new time is stored before the restart;
                    // otherwise the restarted app would download the same copy again.
                    prefs.edit().putLong(LAST_CLOUD_BACKUP, cloudBackupTime).commit();
                    // restartApp is run on the main thread, since this task runs on the executor
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.restartApp(activity);
                        }
                    });
                } catch (Exception e) {
                    // A failed download or rename leaves "Qas" in place and the stored time
                    // unchanged, so the next start tries again.
                    Log.d("cloudRestore", "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Second task: uploads "Qas" when there is no cloud copy or it is older than preference
     * "howNumberDay" days.
     */
    public static class DatabaseUploadTask implements Runnable {
        private final Context context;
        private final Activity activity;
        private final FirebaseUser user;

        public DatabaseUploadTask(Context context, Activity activity, FirebaseUser user) {
            this.context = context;
            this.activity = activity;
            this.user = user;
        }

        @Override
        public void run() {
            // Example: 7 days gives 604800000 ms; a cloud copy updated 3 days ago is kept, while
            // one updated 8 days ago, or none (time 0), leads to an upload.
            long period = SettingsPrefs.getNumberDays(context) * 86400000L;
            if (cloudBackupTime != 0 && System.currentTimeMillis() - cloudBackupTime < period) {
                return;
            }
            com.google.firebase.storage.StorageReference backupRef = cloudBackupRef(user);
            try {
                // Uploads the live "Qas" file, then reads the copy's update time back, so the next
                // DatabaseDownloadTask finds an equal time and does not restore this device's own
                // upload.
                Tasks.await(backupRef.putFile(Uri.fromFile(context.getDatabasePath("Qas"))));
                cloudBackupTime = Tasks.await(backupRef.getMetadata()).getUpdatedTimeMillis();
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putLong(LAST_CLOUD_BACKUP, cloudBackupTime).commit();
            } catch (Exception e) {
                // A failed upload leaves the stored time unchanged.
                Log.d("cloudBackup", "" + e.getMessage());
            }
        }
    }
}
