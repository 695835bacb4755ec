/*
 * Shows a modal dialog listing stored products and fills three caller-owned fields from the
 * choice. show() inflates the layout and opens the dialog. It then runs ProductLoader and UiLoader
 * on one single-thread executor, so database rows are read in the background before the adapter,
 * search filter and reset button are wired on the UI thread. Tapping a row of a filtered list
 * copies that one product into the fields, while the positive button sums the multi-selection kept
 * in SelectableProductAdapter's static lists. Those static lists and the two static total views
 * outlive each picker, so the constructor, cancel and accept clear them.
 */
package com.dalrivio.taqseedFree.products;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProductPicker {
    /**
     * Filled only by loadProducts on the background thread, then read on the UI thread by the
     * adapter and the filter; because the executor runs the two tasks in order, every add happens
     * before the first read.
     */
    ArrayList<Product> products = new ArrayList<>();
    ListView productList;
    /**
     * These are the caller's fields written on selection: name gets a product name or a multi-line
     * note, and cost and price get formatted amounts.
     */
    public EditText nameField;
    public  EditText costField;
    public EditText priceField;
    /**
     * Text shown in the dialog's note label; the accept handler builds a separate local note and
     * leaves this one unchanged.
     */
    private String note;
    private Activity activity;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog = null;
    private Context context;
    private Product currentProduct;
    private DatabaseHelper productDb;
    private SelectableProductAdapter adapter;
    /**
     * These point at the dialog's total labels from show() until accept. The constructor and the
     * accept handler set them back to null.
     */
    public static TextView totalCostView;
    public static TextView totalPriceView;
    View dialogView;
    ProgressBar progressBar;
    /**
     * Reset to false by each show() and set to true just before any field is written.
     */
    private boolean selecting = false;
    private AutoCompleteTextView searchField;
    private TextView noResultText;
    private LinearLayout listContainer;
    private LinearLayout resultContainer;
    private LinearLayout noResultContainer;
    private TextView noteResultText;
    private Button testButton;
    public ProductPicker(Context context,
                         Activity activity,
                         EditText fragNameField,
                         EditText fragCostField,
                         EditText fragPriceField,
                         String note) {
        this.context = context;
        this.activity=activity;
        nameField =fragNameField;
        costField =fragCostField;
        priceField =fragPriceField;
        this.note =note;
        // Drops selections left from an earlier picker. Both lists are static, so reaching them
        // through the still-null adapter field does not throw.
        adapter.selectedIds.clear();
        adapter.selectedProducts.clear();
        totalCostView = null;
        totalPriceView = null;

    }

    /**
     * Binds row taps to the list the adapter currently shows, so position indexes the filtered
     * list passed in, not the full product list.
     */
    public void setupItemClick(ListView list, ArrayList<Product> products) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelecting(true);
                if (selecting) {
                    nameField.setText(products.get(position).getProductName());
                    costField.setText(products.get(position).getLocalizedCost());
                    priceField.setText(products.get(position).getLocalizedPrice());

                }
                // Dismissing here does not clear the static selections; the next picker's
                // constructor clears them.
                dialog.dismiss();

            }
        });
    }


    /**
     * Must run on the UI thread, since it builds and shows the dialog directly and only hands
     * loading to the background thread.
     */
    public void show() {
        selecting = false;
        // Inflate your custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.listview_list_products, null);
        productList = dialogView.findViewById(R.id.lv_list_products);
        progressBar = dialogView.findViewById(R.id.pro_list_products);
        totalCostView= dialogView.findViewById(R.id.tv_list_products_totalCost);
        totalPriceView = dialogView.findViewById(R.id.tv_list_products_totalPrice);
        noteResultText=dialogView.findViewById(R.id.tv_list_products_noteResult);
        testButton=dialogView.findViewById(R.id.btn_list_products_test);
        dialogBuilder = new AlertDialog.Builder(context);
        // The empty listener is only here so the positive button exists; its real behaviour is set
        // on the button view after the dialog is shown.
        dialogBuilder.setPositiveButton(context.getText(R.string.enter).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Cancel drops the multi-selection so it does not carry into the next picker; the target
        // fields keep whatever they already held.
        dialogBuilder.setNegativeButton(context.getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SelectableProductAdapter.selectedIds.clear();
                SelectableProductAdapter.selectedProducts.clear();
            }
        });

        dialogBuilder.setView(dialogView);
        // Back presses and outside taps cannot close the dialog. It closes only through these
        // buttons, a row tap, or an empty product list.
        dialogBuilder.setCancelable(false);

        // show() creates the dialog and its buttons, and getButton below returns a button only
        // after this.
        dialog = dialogBuilder.show();



        // Override button click to prevent auto-dismiss
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search text fires the filter with an empty query, which every name
                // contains, before the selection is read.
                if (searchField != null) searchField.setText("");
                setSelecting(true);
                if (selecting) {
                    // With nothing selected, the dialog stays open and only a hint toast appears.
                    if (SelectableProductAdapter.selectedProducts.size()>0){
                        String note="";
                        double totalCost=0;
                        double totalPrice=0;
                        // Example: items (2) Tea at cost "1.5", price "3" and (1) Cake at cost
                        // "4", price "6" give totalCost 3+4=7 and totalPrice 6+6=12. The note
                        // becomes "- (2) Tea.\n- (1) Cake.\n".
                        for (CartItem cartItem: SelectableProductAdapter.selectedProducts) {
                            totalCost+= Double.valueOf( cartItem.getTotalCost());
                            totalPrice+= Double.valueOf(cartItem.getTotalPrice());
                            note+="- ("+cartItem.getQuantity()+") "+cartItem.getName()+".\n";
                        }
                        nameField.setText(note);
                        double value =totalCost;

                        // The summed doubles pass through BaseActivity.formatUpToTwoDecimals
                        // before reaching the cost and price fields.
                        String formatted =BaseActivity.formatUpToTwoDecimals(value);

                        costField.setText(formatted);
                        double valuePrice =totalPrice;

                        String formattedPrice =BaseActivity.formatUpToTwoDecimals(valuePrice);

                        priceField.setText(formattedPrice);
                        // Selections are cleared only after the totals are written, since the loop
                        // above reads them; the total views are then dropped along with the closed
                        // dialog.
                        adapter.selectedIds.clear();
                        adapter.selectedProducts.clear();
                        dialog.dismiss();
                        totalCostView=null;
                        totalPriceView=null;}else {
                        Toast.makeText(context, context.getText(R.string.any_product_Press_Cancel_to_close_the_window), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        noteResultText.setText(note);
        try {
            // Use a single background thread
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // On one thread the two tasks run strictly in sequence, so UiLoader starts only after
            // ProductLoader has returned.
            executor.execute(new ProductLoader(context,activity));
            executor.execute(new UiLoader(context,activity));
            // shutdown lets both queued tasks finish and then stops the thread.
            executor.shutdown();


        }catch (Exception e){
            Toast.makeText(context, "ExecutorService", Toast.LENGTH_SHORT).show();
        }
    }




    public void setSelecting(boolean value) {
        selecting = value;
    }

    /**
     * Reads every row of the products table, ordered by productName ascending, into products as
     * one new Product per row. It runs on the executor thread, so its error toast is posted to the
     * UI thread. Any exception stops the loop and keeps the rows read so far, and the finally
     * block still closes the cursor and the database.
     */
    public void loadProducts() {
        productDb = new DatabaseHelper(context);
        Cursor cursor =  productDb.getAllRows("products","productName ASC");
        try {
            while (cursor.moveToNext()) {
                currentProduct = new Product();
                currentProduct.setId(cursor.getInt(cursor.getColumnIndex("id")));
                currentProduct.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                currentProduct.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
                currentProduct.setProductCost(cursor.getString(cursor.getColumnIndex("productCost")));
                currentProduct.setProductPrice(cursor.getString(cursor.getColumnIndex("productPrice")));
                currentProduct.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                products.add(currentProduct);


            }
        } catch (Exception e) {
            activity.runOnUiThread(() -> Toast.makeText(context, "fun_setProductsToList()", Toast.LENGTH_SHORT).show());

        }finally {
            cursor.close();
            productDb.close();
        }
    }

    /**
     * First task on the executor: it shows the spinner through the UI thread, loads products on
     * the background thread, then pauses 50 ms before the next task starts.
     */
    class ProductLoader implements Runnable {
        Context context;
        Activity activity;

        public ProductLoader(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));



            loadProducts();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second task: it posts all view work to the UI thread, where the list is built from the
     * loaded products.
     */
    public class UiLoader implements Runnable {

        Context context;
        Activity activity;

        public UiLoader(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        public void run() {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressBar.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);
                        // The adapter is built over the shared products list, whose Product
                        // objects carry the selected flags that the reset button clears.
                        adapter = new SelectableProductAdapter(context, products);
                        productList.setAdapter(adapter);
                        searchField =  dialogView.findViewById(R.id.ed_list_products);
                        noResultText = dialogView.findViewById(R.id.tv_list_ed_products_no_result);
                        listContainer = dialogView.findViewById(R.id.li_listView_list_products);
                        resultContainer = dialogView.findViewById(R.id.lin_listView_list_products);
                        noResultContainer = dialogView.findViewById(R.id.lin_listView_list_products_noResult);
                        // With no stored products, the picker closes at once and an info dialog
                        // tells the user how to add them.
                        if (products.size()<1){
                            dialog.dismiss();
                            BaseActivity baseActivity =new BaseActivity();
                            baseActivity.createInfoDialog(context,"",context.getText(R.string.There_are_no_products_entered_You_can_add_products_by_selecting).toString()).show();
                        }else {
                            listContainer.setVisibility(View.VISIBLE);
                        }

                        // Each text change replaces the adapter and its list, which is why this
                        // watcher is attached only after the first adapter exists.
                        searchField.addTextChangedListener(new android.text.TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Matching is a case-sensitive substring test on the trimmed
                                // query. The adapter and containers are reset after each product
                                // is checked, so once the loop ends the list shows all matches.
                                // With no products the loop body never runs and nothing changes.
                                ArrayList<Product> filteredProducts = new ArrayList<>();
                                for (Product product : products) {
                                    if (product.getProductName().contains(searchField.getText().toString().trim())) {
                                        filteredProducts.add(product);
                                    }
                                    if (filteredProducts.size() < 1) {
                                        adapter = new SelectableProductAdapter(context, filteredProducts);
                                        productList.setAdapter(adapter); // Update the list view
                                        resultContainer.setVisibility(View.GONE);
                                        noResultContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        adapter = new SelectableProductAdapter(context, filteredProducts);
                                        productList.setAdapter(adapter); // Update the list view
                                        // Row taps fill the fields only after a search has
                                        // produced results; the first list gets no item listener
                                        // from this class.
                                        setupItemClick(productList,filteredProducts);
                                        resultContainer.setVisibility(View.VISIBLE);
                                        noResultContainer.setVisibility(View.GONE);
                                    }

                                }



                            }


                            @Override
                            public void afterTextChanged(android.text.Editable s) {
                            }
                        });
                       // Resets every selection: the static lists, each product's flag, the
                       // redrawn rows and both total labels.
                       testButton.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               SelectableProductAdapter.selectedIds.clear();
                               SelectableProductAdapter.selectedProducts.clear();
                               for (Product product:products){
                                   product.setSelected(false);
                               }
                               adapter.notifyDataSetChanged();
                               totalCostView.setText("0.0");
                               totalPriceView.setText("0.0");
                           }
                       });


                    } catch (Exception e) {
                        // Any failure while wiring the views is shown as a toast with its message,
                        // and the dialog is left as it stands.
                        Toast.makeText(context, "Thread2"+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });


        }
    }
}
