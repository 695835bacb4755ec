/*
 * Shows every row of the products table in a one-column RecyclerView, with a search box that
 * filters by name and a dialog that picks one of ten sort orders kept in preferences. onCreate
 * only wires the views and the search listeners; onResume calls refreshProducts, which reloads
 * allProducts through loadProducts, sorts it with sortProducts and then either replays an open
 * search query or shows the full list, restoring the scroll position that onPause saved. Results
 * from AddProducts (request 42) and EditProducts (request 47) reload and redraw the list.
 * allProducts, filteredProducts, searchQuery and the saved layout state are shared by all of these
 * steps.
 */
package com.dalrivio.taqseedFree.products;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.RecyclerDividerDecoration;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListOfProducts  extends BaseActivity {
    private Toolbar toolbar;
    private MaterialSearchView searchView;
    /**
     * allProducts holds every loaded row in the current sort order; filteredProducts holds the
     * matches for the latest non-empty query and is rebuilt on each text change.
     */
    private ArrayList<Product> allProducts,filteredProducts;
    private Product currentProduct;
    private DatabaseHelper database;
    private RecyclerView recyclerView;
    private ConstraintLayout titleLayout;
    private TextView emptyText;
    /**
     * Set from preferences at the start of each sortProducts call, so the comparator reads one
     * value for the whole sort.
     */
    private int sortOrder;
    /**
     * Filled in onPause with the layout manager state under "recycler_state"; refreshProducts
     * restores from it once and then clears it, so setting it to null makes the next refresh start
     * at the top.
     */
    private Bundle savedState;
    private Parcelable savedLayoutState;

    /**
     * Last lower-cased query text, replayed by refreshProducts when the search box is still open
     * on resume.
     */
    private String searchQuery;
    /**
     * Kept so refreshProducts can call onQueryTextChange directly and reuse the same filtering and
     * empty-state handling.
     */
    private MaterialSearchView.OnQueryTextListener queryListener;
    /**
     * When true, the next refresh closes an open search instead of replaying the query;
     * refreshProducts sets it back to false after that branch runs.
     */
    public static boolean suppressSearchRestore = false;
    /**
     * Must run before any refresh, since refreshProducts reads searchView and queryListener.
     */
    public void setupSearchView(){
        searchView = findViewById(R.id.materialSearch_Products_search_view);
        searchView.setHint(getText(R.string.Search_by_product_name));
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
                searchView.setHint(getText(R.string.Search_by_product_name));
            }

            @Override
            public void onSearchViewShown() {
                final ProductsAdapter productsAdp;
                productsAdp= new ProductsAdapter(ListOfProducts.this,
                        ListOfProducts.this,allProducts);
                productsAdp.notifyDataSetChanged();
                recyclerView.setAdapter(productsAdp);
            }
        });
        searchView.setOnQueryTextListener(queryListener = new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Both the query and each name are lower-cased, so matching ignores case: "tea"
                // matches "Green Tea".
                query = query.toLowerCase();
                searchQuery = query;
                if(query!=null && !query.isEmpty()){
                    filteredProducts = new ArrayList<>();
                    filteredProducts.clear();
                        for (Product c : allProducts ) {
                            String name = c.getProductName().toLowerCase();
                            if (name.contains(query)){
                                filteredProducts.add(c);
                            }
                        }
                        // With at least one match only the matches are shown; with none the list
                        // is hidden, the title row stays visible and the no-results text appears.
                        if(filteredProducts.size() >0){
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);

                            showProducts(filteredProducts);
                        } else {
                            titleLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getText(R.string.noCutomeSearch));
                        }
                    } else {

                    // An empty query shows the whole list again, or, when nothing is stored, hides
                    // the title row and shows the no-products text.
                    if(allProducts.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        recyclerView.clearFocus();
                        showProducts(allProducts);
                        } else {
                        titleLayout.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(getText(R.string.noneProducts));
                    }

                }
                return false;
                }
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return true;
            }

        });
    }
    /**
     * Appends one Product per row of the products table, read in productName ascending order, to
     * allProducts. Callers clear the list first; otherwise each call would add every row again. An
     * exception while reading stops the loop and is swallowed, keeping the rows added so far, and
     * the finally block closes the cursor and the database.
     */
    public void loadProducts (){
        Cursor cursor = database.getAllRows("products","productName ASC");
        try{
            while (cursor.moveToNext()){
                // Columns are looked up by name, so the query's column order does not matter.
                final int id = cursor.getInt(cursor.getColumnIndex("id"));
                final String date = cursor.getString(cursor.getColumnIndex("createDate"));
                final String product = cursor.getString(cursor.getColumnIndex("productName"));
                final String cost = cursor.getString(cursor.getColumnIndex("productCost"));
                final String price = cursor.getString(cursor.getColumnIndex("productPrice"));
                final String info = cursor.getString(cursor.getColumnIndex("description"));
                currentProduct = new Product();
                currentProduct.setId(id);
                currentProduct.setCreateDate(date);
                currentProduct.setProductName(product);
                currentProduct.setProductCost(cost);

                currentProduct.setProductPrice(price);
                currentProduct.setDescription(info);
                allProducts.add(currentProduct);

            }
        }catch (Exception e){
        } finally {
            cursor.close();
            database.close();
        }
    }
    /**
     * Request 42 is started by onClickFloat (AddProducts) and request 47 by a row tap in
     * ProductsAdapter (EditProducts); any other code, or a result other than RESULT_OK, leaves the
     * list alone. Any exception here, including one from the super call, is swallowed.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        try {

            if (requestCode == 42) {
                if (resultCode == RESULT_OK) {
                    allProducts.clear();
                    loadProducts();
                    showProducts(allProducts);
                    // Clearing the saved state here, before onResume runs, stops refreshProducts
                    // from restoring the scroll position saved when AddProducts was opened, so the
                    // list starts at the top after an add; an edit keeps the position.
                    savedState = null;
                    savedLayoutState = null;
                }
            } else if (requestCode == 47) {
                if (resultCode == RESULT_OK) {
                    allProducts.clear();
                    loadProducts();
                    showProducts(allProducts);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
        }


    }
    /**
     * Back first closes an open search box; only a press with no search open finishes the
     * activity.
     */
    @Override
    public void onBackPressed(){
        if(searchView.isSearchOpen()){
             searchView.closeSearch();
        }else {
            finish();
        }
    }
    /**
     * Closes an open search before opening AddProducts, so the list is not left filtered when this
     * screen comes back.
     */
    public void onClickFloat(View view){
        if(searchView.isSearchOpen()){
            searchView.closeSearch();
        }
        Intent addActivity = new Intent(this, AddProducts.class);
        startActivityForResult(addActivity,42);
    }
    /**
     * Reordering is refused with a toast while searching, and does nothing when no products are
     * loaded.
     */
    public void onClickOrder(View view) {
        if (searchView.isSearchOpen()) {
            Toast.makeText(ListOfProducts.this, getText(R.string.cannot_be_reordered_while_searching), Toast.LENGTH_SHORT).show();
        } else {
            try {

                if (allProducts.size() > 0) {
                    AlertDialog.Builder orderByDialog
                            = new AlertDialog.Builder(ListOfProducts.this);
                    orderByDialog.setTitle(R.string.Arrange_product_by);
                    // Maps the stored order number 1 to 10 to the zero-based dialog row, e.g.
                    // stored 7 (price high to low) preselects row 6; any other value leaves row 0
                    // selected.
                    int orderNumber = SettingsPrefs.getOrderByProducts(this);
                    int selection = 0;
                    switch (orderNumber) {

                        case 1: // sorted alphabetically ascending
                            selection = 0;
                            break;
                        case 2: // sorted alphabetically descending
                            selection = 1;
                            break;
                        case 3: // sorted the newest item descending
                            selection = 2;
                            break;
                        case 4: // sorted the oldest item ascending
                            selection = 3;
                            break;
                        case 5: // sorted items from newest to oldest
                            selection = 4;
                            break;
                        case 6: // sorted items from oldest to newest

                            selection = 5;
                            break;
                        case 7: // sorted items from higher to lower price
                            selection = 6;
                            break;
                        case 8: // sorted items from lowest to highest price
                            selection = 7;
                            break;
                        case 9: // sorted items from higher to lower cost
                            selection = 8;
                            break;
                        case 10: // sorted items from lowest to highest cost
                            selection = 9;
                            break;

                    }

                    // The rows come from R.array.orderByProduct, whose order has to match both
                    // switch statements here and the cases in sortProducts.
                    orderByDialog.setSingleChoiceItems(R.array.orderByProduct, selection, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String present_orderBy = pref.getString("orderByProducts", "1");

                            String choose_orderBy = null;

                            // Converts the tapped row back to the stored string, always row plus
                            // one, e.g. row 9 stores "10".
                            switch (which) {
                                case 0:
                                    choose_orderBy = "1";

                                    break;
                                case 1:
                                    choose_orderBy = "2";

                                    break;
                                case 2:
                                    choose_orderBy = "3";

                                    break;
                                case 3:
                                    choose_orderBy = "4";

                                    break;
                                case 4:
                                    choose_orderBy = "5";

                                    break;
                                case 5:
                                    choose_orderBy = "6";

                                    break;
                                case 6:
                                    choose_orderBy = "7";

                                    break;
                                case 7:
                                    choose_orderBy = "8";

                                    break;
                                case 8:
                                    choose_orderBy = "9";

                                    break;
                                case 9:
                                    choose_orderBy = "10";

                                    break;

                            }

                            // Saves the choice, drops the saved scroll position and calls
                            // onResume, which reloads and resorts the list with the new order,
                            // then closes the dialog.
                            if (choose_orderBy != null) {
                                pref.edit().putString("orderByProducts", choose_orderBy).apply();
                                pref.edit().commit();
                                savedLayoutState = null;
                                onResume();
                                dialog.cancel();

                            }

                        }
                    }).show();
                }

            } catch (Exception e) {
                Log.d("onClickChangeOrderMain", e.getMessage());

            }

        }
    }
    /**
     * Data is not loaded here; onResume, which follows onCreate, does the first load. The list
     * stays hidden until refreshProducts decides what to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_products);
        setTitle(getText(R.string.products));
        database = new DatabaseHelper(this);
        allProducts = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar_Products_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getColor(R.color.white));
        recyclerView = findViewById(R.id.lv_Products_showCustom);
        recyclerView.setVisibility(View.GONE);
        titleLayout = findViewById(R.id.const_list_products_name_title);
        emptyText = findViewById(R.id.tv_Products_showText);
        // Needs recyclerView, titleLayout and emptyText already found, since its listeners use
        // them.
        setupSearchView();
    }
    /**
     * Shows the search item and binds it to the search view so the toolbar icon opens it, and
     * hides the entry for this products screen and the back entry.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem  item = menu.findItem(R.id.men_menu_index_search);
        item.setVisible(true);
        searchView.setMenuItem(item);
        MenuItem  item2 = menu.findItem(R.id.men_menu_index_backUp);
        item2.setVisible(true);
        MenuItem  item3 = menu.findItem(R.id.men_menu_index_reStore);
        item3.setVisible(true);
        MenuItem  item4 = menu.findItem(R.id.men_menu_index_back);
        item4.setVisible(false);
        MenuItem  item5 = menu.findItem(R.id.men_menu_index_archives);
        item5.setVisible(true);
        MenuItem  item6 = menu.findItem(R.id.men_menu_index_index);
        item6.setVisible(true);
        MenuItem  item7 = menu.findItem(R.id.men_menu_index_products);
        item7.setVisible(false);
        // homeActivityName decides which of the customer or creditor entries is hidden.
        if(homeActivityName.contentEquals("MainActivity")){

            MenuItem  item8 = menu.findItem(R.id.men_menu_index_customer);
            item8.setVisible(false);
        }else {
            MenuItem  item8 = menu.findItem(R.id.men_menu_index_creditorMain);
            item8.setVisible(false);
        }

        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the scroll position for the next refreshProducts; a layout manager exists only after
     * showProducts has run at least once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(recyclerView.getLayoutManager() != null) {
            savedState = new Bundle();
            savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
            savedState.putParcelable("recycler_state",savedLayoutState);
        }
    }

    /**
     * Runs on every return to the screen and also when the reorder dialog calls it directly,
     * reloading from the database each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        allProducts.clear();
        refreshProducts();
    }
    /**
     * Shows a wait dialog, then reloads, sorts and redraws. The new Thread only posts work with
     * runOnUiThread, so the database read, the sort and all view updates run on the main thread,
     * and the nested runOnUiThread runs at once because it is already on that thread.
     */
    protected void refreshProducts() {

        final WaitDialogHelper wdh = new WaitDialogHelper(this,ListOfProducts.this,null,1,0L,false);
        wdh.show();
        new Thread(() -> {
            runOnUiThread(()-> {
                // A new list object replaces the old one, so adapters built earlier keep their
                // previous list.
                allProducts=new ArrayList<>();
                allProducts.clear();
                loadProducts();
                runOnUiThread(() -> {
                    sortProducts(allProducts);
                    // With the search still open, a non-empty query and the flag off, the query is
                    // put back and filtered again; this branch leaves the scroll state and the
                    // flag untouched.
                    if(searchView.isSearchOpen() && !searchQuery.isEmpty() && !suppressSearchRestore){
                        searchView.setQuery(searchQuery, false);
                        queryListener.onQueryTextChange(searchQuery);
                    } else {
                        filteredProducts = new ArrayList<Product>();
                        filteredProducts.clear();
                        // Otherwise any open search is closed, so a resumed screen never shows a
                        // search box whose text no longer filters the list.
                        if (searchView.isSearchOpen()) {
                            searchView.closeSearch();
                        }
                        showProducts(allProducts);
                        if (allProducts.size() < 1) {
                            recyclerView.setVisibility(View.GONE);

                            titleLayout.setVisibility(View.INVISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getText(R.string.noneProducts));

                        } else {
                            titleLayout.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            showProducts(allProducts);
                            // Restores the position only when onPause saved one and neither an add
                            // nor a reorder cleared it, then clears both fields so the position is
                            // used once.
                            if (savedState != null) {
                                savedLayoutState = savedState.getParcelable("recycler_state");
                                recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
                            }
                            savedState = null;
                            savedLayoutState = null;
                        }
                        ListOfProducts.suppressSearchRestore = false;
                    }
                    // Runs after either branch, so the wait dialog closes whether or not a query
                    // was replayed.
                    wdh.hide();
                    });


            });
        }).start();
    }
    /**
     * Sorts the list in place by the stored order: 1/2 by name, 3/4 by id, 5/6 by createDate, 7/8
     * by price, 9/10 by cost, each pair descending for the higher-to-lower or newest-first entry;
     * any other value sorts names A to Z. Names and dates compare as plain strings, so case
     * matters, e.g. "apple" sorts after "Zinc", and dates order by their text as stored. Price and
     * cost are parsed with Double.valueOf, so a value that does not parse throws
     * NumberFormatException out of the sort.
     */
    public void sortProducts(ArrayList<Product> list) {

        sortOrder = SettingsPrefs.getOrderByProducts(this);
        Collections.sort(list, new Comparator<Product>() {
            @Override
            public int compare(Product p1, Product p2) {
                switch (sortOrder) {
                    case 1: // Sort products A-Z
                        return p1.getProductName().compareTo(p2.getProductName());
                    case 2: // Sort products Z-A
                        return p2.getProductName().compareTo(p1.getProductName());
                    case 3: // Sort IDs descending (newest→oldest)
                        return Integer.valueOf(p2.getId()).compareTo(p1.getId());
                    case 4: // Sort IDs ascending (oldest→newest)
                        return Integer.valueOf(p1.getId()).compareTo(p2.getId());
                    case 5: // Sort dates descending (newest→oldest)
                        return p2.getCreateDate().compareTo(p1.getCreateDate());
                    case 6: // Sort dates ascending (oldest→newest)
                        return p1.getCreateDate().compareTo(p2.getCreateDate());
                    case 7: // Sort price descending
                        return Double.compare(Double.valueOf(p2.getNormalizedPrice()), Double.valueOf(p1.getNormalizedPrice()));
                    case 8: // Sort price ascending
                        return Double.compare(Double.valueOf(p1.getNormalizedPrice()), Double.valueOf(p2.getNormalizedPrice()));
                    case 9: // Sort cost descending
                        return Double.compare(Double.valueOf(p2.getNormalizedCost()), Double.valueOf(p1.getNormalizedCost()));
                    case 10: // Sort cost ascending
                        return Double.compare(Double.valueOf(p1.getNormalizedCost()), Double.valueOf(p2.getNormalizedCost()));
                    default: // Sort products A-Z
                        return p1.getProductName().compareTo(p2.getProductName());
                }
            }
        });
    }
    /**
     * Builds a new adapter on the given list, which shadows the field, and sets a new one-column
     * GridLayoutManager each call, dropping the current scroll position; that is why
     * refreshProducts restores the saved state after calling it.
     */
    public void showProducts (ArrayList<Product> allProducts){

        final ProductsAdapter productsAdp = new ProductsAdapter(ListOfProducts.this,ListOfProducts.this,allProducts);

        recyclerView.setHasFixedSize(true);
        RecyclerDividerDecoration div = new RecyclerDividerDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        // The divider is added only when the list has no decoration yet, so repeated calls do not
        // stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(div);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(ListOfProducts.this, 1));
        recyclerView.setAdapter(productsAdp);

    }
}
