/*
 * Binds products to RecyclerView rows, showing a row label, the name and the localized cost and
 * price, and opens EditProducts with the product's fields when a row is tapped. The list passed to
 * the constructor is used directly, so the rows follow whatever that list holds; ListOfProducts
 * builds a new adapter for each list it shows.
 */
package com.dalrivio.taqseedFree.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {

    Context context;

    Activity activity;
    ArrayList<Product> products;
    DatabaseHelper database;
    /**
     * Sends the product's fields to EditProducts, with cost and price as stored. Request
     * code 47 is what ListOfProducts.onActivityResult checks to reload after an edit.
     */
    private void openEditProduct (ArrayList<Product> prod, int position){

        final int id;
        final String  date,name,cost,amount, info;
        id = prod.get(position).getId();
        date = prod.get(position).getCreateDate();
        name = prod.get(position).getProductName();
        cost = prod.get(position).getNormalizedCost();
        amount = prod.get(position).getNormalizedPrice();
        info = prod.get(position).getDescription();


        Intent extraEdit = new Intent(context,EditProducts.class);
        extraEdit.putExtra("id",id);
        extraEdit.putExtra("date",date);
        extraEdit.putExtra("name", name);
        extraEdit.putExtra("cost",cost);
        extraEdit.putExtra("amount",amount);
        extraEdit.putExtra("info",info);
        // Started from the activity passed in, so its onActivityResult receives the result.
        activity.startActivityForResult(extraEdit,47);
    }
    public ProductsAdapter(Context context, Activity activity, ArrayList<Product> products) {
        this.context = context;
        this.activity = activity;
        this.products = products;
        this.database = new DatabaseHelper(context);
    }


    @Override
    public int getItemCount() {
        return this.products.size();
    }

    @Override
    public void onBindViewHolder(final ProductsAdapter.ProductViewHolder holder, final int position) {
        final Product product = products.get(position);
        // When the preference equals 2 the label is the name's first character, e.g. "Milk" shows
        // "M"; any other value shows the 1-based position, e.g. position 0 shows "1".
        if(SettingsPrefs.getCharOrNumberForProduct(context) == 2) {
            final char myChar = product.getProductName().charAt(0);
            holder.number.setText(String.valueOf(myChar));

        }else {
            holder.number.setText("" + (position + 1));

        }
        holder.name.setText(product.getProductName());
        holder.cost.setText(product.getLocalizedCost());
        holder.amount.setText(product.getLocalizedPrice());

        // Masks uiMode to its night bits; only in night mode does the cost cell get the dark
        // background and white text.
        if((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK ) == Configuration.UI_MODE_NIGHT_YES){
            holder.cost.setBackgroundColor(context.getColor(R.color.whiteDescDark));
            holder.cost.setTextColor(Color.WHITE);

        }
        Animation myaniAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_number_or_char);
        holder.number.setAnimation(myaniAnimation);
        // The listener captures the position given at bind time and opens the product at that
        // index of the adapter's list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditProduct(products, position);
            }
        });
    }
    @Override
    public ProductsAdapter.ProductViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with no parent, so layout parameters on the row layout's root are not applied
        // by the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_products, null, false);
        ProductsAdapter.ProductViewHolder prodVH = new ProductsAdapter.ProductViewHolder(view);
        return prodVH;
    }

    /**
     * Finds the four text views once per inflated row, so each bind only sets their text.
     */
    public class ProductViewHolder extends  RecyclerView.ViewHolder{
        TextView number, name,cost,amount;

        public ProductViewHolder(final View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.txt_Model_product_no);

            name = itemView.findViewById(R.id.txt_Model_product_name);
            cost = itemView.findViewById(R.id.txt_Model_product_cost);
            amount = itemView.findViewById(R.id.txt_Model_product_amount);
        }

    }
}
