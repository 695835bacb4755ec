/*
 * Lists products for a picker with a checkbox, name, cost, price and a quantity stepper, and keeps
 * the choices in two static lists shared with other code: selectedIds for product ids and
 * selectedProducts for CartItem entries. getView brings those lists in line with each product's
 * selected flag as rows are drawn, and the plus and minus buttons change the quantity on both the
 * product and its cart entry. A checkbox tap sets the product's flag and redraws the list, so the
 * static lists change on the following getView. updateTotals writes the sums of cost and price
 * over selectedProducts into ProductPicker's static total views.
 */
package com.dalrivio.taqseedFree.products;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;

import java.util.ArrayList;

public class SelectableProductAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so the selection outlives any one adapter instance; getView adds or removes an id
     * and its CartItem together.
     */
    public static ArrayList <Integer> selectedIds = new ArrayList<>();
    public static ArrayList <CartItem> selectedProducts = new ArrayList<>();
    ArrayList<Product> products;
    public SelectableProductAdapter(Context context, ArrayList<Product> products){
        this.context = context;
        this.products = products;
    }
    /**
     * Strips formatting from each entry's cost and price, parses them and adds them once per entry
     * whatever its quantity; e.g. entries costing 10 and 2.5 give 12.5, which is formatted to two
     * decimals and then by amountMode. With no entries both totals show "0.0". ProductPicker's
     * total views have to be set before this runs.
     */
    public void updateTotals(){
        if (selectedProducts.size() > 0) {
            double totalCost = 0, totalPrice = 0;
            for (final CartItem item : selectedProducts) {

                totalCost += Double.valueOf(BaseActivity.stripFormatting(item.getCost()));
                totalPrice += Double.valueOf(BaseActivity.stripFormatting(item.getPrice()));
            }
            ProductPicker.totalCostView.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalCost)));
            ProductPicker.totalPriceView.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalPrice)));

        } else {
            ProductPicker.totalCostView.setText("0.0");
            ProductPicker.totalPriceView.setText("0.0");
        }

    }
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);

    }

    @Override
    public long getItemId(int position) {
        // indexOf uses Product.equals and returns the first match, so the id equals position
        // unless an earlier element is equal to this one.
        return products.indexOf(products.get(position));
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
         final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the recycled row when one is given; otherwise inflates model_dialog_products with
        // no parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.model_dialog_products, null);
         }
        final CheckBox ckSelectable = (CheckBox) convertView.findViewById(R.id.checkbox_model_products);
        final TextView tvProductName = convertView.findViewById(R.id.model_products_name);
        final TextView tvProductCost = convertView.findViewById(R.id.model_products_cost);
        final TextView tvProductPrice = convertView.findViewById(R.id.model_products_price);
        final TextView tvProductNumber = convertView.findViewById(R.id.tv_model_products_number_products);
        final TextView plusButton = convertView.findViewById(R.id.plus_model_products);
        final TextView minusButton = convertView.findViewById(R.id.min_model_products);

        tvProductName.setText(products.get(position).getProductName());
        tvProductCost.setText(products.get(position).getLocalizedCost());
        tvProductPrice.setText(products.get(position).getLocalizedPrice());
        tvProductNumber.setText(String.valueOf(products.get(position).getQuantity()));
        // Set before setChecked below, so a state change made there also reaches
        // CheckChangeListener and updates the click listener it installs.
        ckSelectable.setOnCheckedChangeListener(new CheckChangeListener(this, ckSelectable, position));
        if (products.get(position).isSelected()) {

            ckSelectable.setChecked(true);
            // The contains check stops repeated redraws from adding the same product twice; the
            // CartItem gets the stripped cost and price and the current quantity.
            if (!selectedIds.contains(products.get(position).getId())) {
                selectedIds.add(products.get(position).getId());
                CartItem cartItem = new CartItem(products.get(position).getId(), products.get(position).getProductName(),
                        BaseActivity.stripFormatting(products.get(position).getLocalizedCost()), BaseActivity.stripFormatting(products.get(position).getLocalizedPrice()),
                        products.get(position).getQuantity());
                selectedProducts.add(cartItem);
                updateTotals();
            }
        } else {
            ckSelectable.setChecked(false);
            // A product no longer flagged but still listed loses its id and every CartItem with
            // its product id, and the totals are recomputed.
            if(selectedIds.size()>0 && selectedIds.contains(products.get(position).getId())){
                // Boxing to Integer makes remove take the id as a value, not as an index into the
                // list.
                selectedIds.remove(Integer.valueOf(products.get(position).getId()));
                for(int i=0;i<selectedProducts.size();i++){
                    if(selectedProducts.get(i).getProductId()==products.get(position).getId()){
                        selectedProducts.remove(i);
                    }
                }
                updateTotals();
            }

        }
        // Captured at bind time; each button redraws the list, so the row is rebound and captures
        // the new value, e.g. 3 becomes 4 after one plus tap and the next tap starts from 4.
        final int quantity = products.get(position).getQuantity();
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                products.get(position).setQuantity(quantity + 1);

                tvProductNumber.setText(String.valueOf(products.get(position).getQuantity()));
                for(int i=0;i<selectedProducts.size();i++) {
                    if (selectedProducts.get(i).getProductId() == products.get(position).getId()) {
                        // The cart entry takes its quantity from the text just set, keeping it
                        // equal to the product's quantity.
                        selectedProducts.get(i).setQuantity(Integer.valueOf(tvProductNumber.getText().toString()));
                    }
                }

                notifyDataSetChanged();
                updateTotals();

            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 1 the minus button does nothing, so quantity never drops below 1
                // through this button, e.g. 2 goes to 1 and then stays there.
                if (quantity != 1) {

                    products.get(position).setQuantity(quantity - 1);

                    tvProductNumber.setText(String.valueOf(products.get(position).getQuantity()));
                    for(int i=0;i<selectedProducts.size();i++) {
                        if (selectedProducts.get(i).getProductId() == products.get(position).getId()) {
                            selectedProducts.get(i).setQuantity(Integer.valueOf(tvProductNumber.getText().toString()));
                        }
                    }
                    notifyDataSetChanged();
                    updateTotals();
                }
            }
        });
        // In night mode the cost and quantity cells get the dark background and white text.
        if((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK ) == Configuration.UI_MODE_NIGHT_YES){
            tvProductCost.setBackgroundColor(context.getColor(R.color.whiteDescDark));
            tvProductCost.setTextColor(Color.WHITE);
            tvProductNumber.setBackgroundColor(context.getColor(R.color.whiteDescDark));
            tvProductNumber.setTextColor(Color.WHITE);

        }
        return  convertView ;
    }
    /**
     * Each checked-state change installs a new click listener carrying the new state;
     * CompoundButton toggles its state before calling the click listener, so a tap passes the
     * state it just set.
     */
    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        final SelectableProductAdapter adapter;
        final CheckBox checkBox;
        final int position;

        CheckChangeListener(SelectableProductAdapter adapter, CheckBox checkBox, int position) {
            this.adapter = adapter;
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
            checkBox.setOnClickListener(new CheckClickListener(this, isChecked));
        }
        /**
         * Writes the carried state to the product at the captured position and redraws, and that
         * getView adds or removes the cart entry and recomputes the totals.
         */
        class CheckClickListener implements View.OnClickListener {
            private final CheckChangeListener listener;
            private final boolean checked;

            CheckClickListener(CheckChangeListener listener, boolean checked) {

                this.listener = listener;
                this.checked = checked;
            }

            @Override
            public void onClick(View v) {
                Product product = checked
                        ? listener.adapter.products.get(listener.position)
                        : listener.adapter.products.get(listener.position);
                product.setSelected(checked);
                listener.adapter.notifyDataSetChanged();
            }
        }
    }
}
