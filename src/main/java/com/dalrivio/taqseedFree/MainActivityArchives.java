/*
 * Reuses the main customer-list screen in archive mode. It inherits MainActivity's views and list
 * logic, forces every list load to fetch archived records, and hides the totals, monthly and
 * add-button areas in both onCreate and onResume. onResume reloads the list. Tapping a customer
 * opens EditCustomer for a result. Back closes an open search first, and otherwise returns to
 * MainActivity. The visible navigation menu entries depend on BaseActivity.homeActivityName.
 */
package com.dalrivio.taqseedFree;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.Customers.CustomerAdapter;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Implementing the adapter's click interface is how taps on list rows reach onCustomerClick.
 */
public class MainActivityArchives extends MainActivity implements CustomerAdapter.OnCustomerClickListener {
    private TextView archiveCountView;
    private TextView totalView;
    /**
     * Opened in onCreate and closed in onDestroy, so its lifetime matches the activity.
     */
    private DatabaseHelper archiveDatabase;
    private LinearLayout fabLayout;
    private LinearLayout fabContainerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inherited fields such as toolbar and totalLayout are used right after, so they must be
        // set by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        archiveDatabase = new DatabaseHelper(MainActivityArchives.this);
        // Must be set before setupSwipeMenu(showAddProcess) reads it at the end of the try block.
        showAddProcess = true;
        // Replaces the inherited deleteMessage with the wording for deleting archived, inactive
        // contracts.
        deleteMessage = getText(R.string.Delete_all_archived_inactive_contracts_for).toString();
        // An exception stops the remaining steps with no log. Fields assigned after the failing
        // step, such as fabLayout, then stay null. onResume's catch absorbs what follows.
        try {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getColor(R.color.white));
            totalLayout.setGravity(Gravity.CENTER);
            fabLayout = findViewById(R.id.lin_MainActivity_fab);
            fabContainerLayout = findViewById(R.id.ln_main_activity_fab);
            totalAmountLayout.setVisibility(View.GONE);
            monthlyLayout.setVisibility(View.GONE);
            archiveCountView = findViewById(R.id.tv_main_activity_number_custom);
            totalView = findViewById(R.id.tv_Main_total);
            totalView.setText(getText(R.string.Archived_contracts));
            addFab = findViewById(R.id.fab);
            addFab.hide();
            setupSwipeMenu(showAddProcess);
        } catch (Exception e) {

        }
    }
    @Override
    public void loadCustomers(boolean archived) {
        // The argument is ignored and true is always passed, so even a superclass call with false
        // loads archived customers.
        super.loadCustomers(true);//تحميل زبائن الارشيف
    }
    @Override
    public void updateTotals() {
        super.updateTotals();
    }
    @Override
    public void updateEmptyState(ArrayList<Customer> customers) {
        // With no rows, the list is GONE but the header labels are INVISIBLE, so they keep their
        // space while the empty-archive text shows.
        if (customers.size() > 0) {
            customerList.setVisibility(View.VISIBLE);
            noLabel.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.VISIBLE);
            jobLabel.setVisibility(View.VISIBLE);
            totalLabel.setVisibility(View.VISIBLE);

            emptyText.setVisibility(View.GONE);
        } else {
            customerList.setVisibility(View.GONE);
            noLabel.setVisibility(View.INVISIBLE);
            nameLabel.setVisibility(View.INVISIBLE);
            jobLabel.setVisibility(View.INVISIBLE);
            totalLabel.setVisibility(View.INVISIBLE);

            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getText(R.string.There_are_currently_no_archived_clients));
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // If the try block in onCreate failed before archiveCountView was assigned, this
            // throws; the exception is caught and logged instead of stopping the activity.
            archiveCountView.setText(getText(R.string.Number_of_archive_customers));
        } catch (Exception e) {
            Log.d("errorOnStartArchives", e.getMessage());
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // These views are hidden again after super.onResume on every resume, and refreshList(true)
        // then reloads the archived rows. A null fabLayout from a failed onCreate ends the block
        // before refreshList runs.
        try {
            toolbar.setTitle(getText(R.string.theArchives));
            totalLayout.setGravity(Gravity.CENTER);
            totalLayout.setVerticalGravity(Gravity.CENTER);
            totalLayout.setHorizontalGravity(Gravity.CENTER);
            totalAmountLayout.setVisibility(View.GONE);
            monthlyLayout.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
            fabContainerLayout.setVisibility(View.GONE);
            addFab.hide();
            totalAmountLayout.setVisibility(View.GONE);
            refreshList(true);
        } catch (Exception e) {
            Log.d("errorOnResumeArchives", e.getMessage());
        }
    }
    @Override
    public void onBackPressed() {
        // While the search is open, back only closes it and stays on this screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            // MainActivity is started with clear flags, layoutState is reset, and this activity
            // finishes, so back does not return here.
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            layoutState = null;
            this.finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; this is the only place the helper opened in onCreate is
        // closed.
        archiveDatabase.close();
    }
    @Override
    public void onCustomerClick(ArrayList<Customer> customers, int position) {
        Intent editActivity = new Intent(this, EditCustomer.class);
        putCustomerExtras(customers, editActivity, position, "MainActivityArchives");
        // Request code 71 identifies this launch when EditCustomer returns a result.
        startActivityForResult(editActivity, 71);
        // The interstitial is shown right after the edit screen starts, and only when the package
        // name matches exactly and an ad has already been loaded.
        if ((BaseActivity.appPackageName).equals("com.dalrivio")) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // setVisible returns the same MenuItem, so the chained call also yields the item to attach
        // the search view to.
        MenuItem item = menu.findItem(R.id.men_menu_index_search).setVisible(true);
        searchView.setMenuItem(item);
        searchView.setHint(getText(R.string.searchC));

        MenuItem backUpMenu = menu.findItem(R.id.men_menu_index_backUp);
        backUpMenu.setVisible(true);
        MenuItem reStoreMenu = menu.findItem(R.id.men_menu_index_reStore);
        reStoreMenu.setVisible(true);
        MenuItem backMenu = menu.findItem(R.id.men_menu_index_back);
        backMenu.setVisible(false);

        MenuItem archMenu = menu.findItem(R.id.men_menu_index_archives);
        archMenu.setVisible(false);
        MenuItem creditorMenu = menu.findItem(R.id.men_menu_index_creditorMain);
        creditorMenu.setVisible(false);

        menu.findItem(R.id.men_menu_index_index).setVisible(true);
        // The pattern has no regex metacharacters, so matches here acts as an exact, whole-string
        // comparison with "MainActivity".
        if (BaseActivity.homeActivityName.matches("MainActivity")) {
            MenuItem customerMenu = menu.findItem(R.id.men_menu_index_customer);
            customerMenu.setVisible(false);
            // The creditor entry hidden above is shown again here and pinned to the action bar
            // when the home activity is MainActivity.
            menu.findItem(R.id.men_menu_index_creditorMain)
                    .setVisible(true)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuItem customerMenu = menu.findItem(R.id.men_menu_index_customer);
            customerMenu.setVisible(true)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.men_menu_index_creditorMain)
                    .setVisible(false);
        }
        return true;
    }
}
