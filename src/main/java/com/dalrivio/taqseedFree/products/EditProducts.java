/*
 * Edits and deletes a products row, reusing AddProducts for the form, its validation through
 * readForm and the shared dbHelper. The overridden setupScreen, which AddProducts.onCreate calls,
 * loads the edit layout, attaches the same field handlers and then fills every field from the
 * launching intent, keeping the row id for later. Saving writes the form back to that id, and
 * deleting asks for confirmation first. After a successful save or delete the screen returns
 * RESULT_OK and finishes; on failure it shows a toast and stays open.
 */
package com.dalrivio.taqseedFree.products;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;

/**
 * Screen that edits or deletes one row of the products table. ProductsAdapter opens it with request
 * code 47 and the extras id, date, name, cost, amount (the price) and info; cost and price arrive
 * in display form. The form and its rules are AddProducts'.
 */
public class EditProducts extends AddProducts {
    /**
     * Read from the id extra in setupScreen, or 0 when the extra is missing. It is the key for
     * both the update and the delete.
     */
    private int productId;

    public void onClickEdit(View view) {
        String[] values = readForm();
        if (values == null) {
            return;
        }
        // Rewrites all five COLUMNS of the row whose id equals productId. A result of -1 is
        // treated as failure, and any other value counts as success.
        long i = dbHelper.updateRows("products", COLUMNS, values, "id", String.valueOf(productId));
        if (i != -1) {
            Toast.makeText(getApplicationContext(), getText(R.string.editOk), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getText(R.string.editNo), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditProducts.this);
        builder.setMessage(new CustomTypefaceSpan(EditProducts.this).applySpan(getText(R.string.AreDelete)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // 0 means no row matched the id.
                long i = dbHelper.deleteRow("products", "id", String.valueOf(productId));
                if (i != 0) {
                    Toast.makeText(getApplicationContext(), getText(R.string.successfullyDeleted), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.noSuccessfullyDeleted), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void setupScreen() {
        // This replaces AddProducts.setupScreen, so updateDateField is not called here and the
        // date field shows the stored date string from the extra instead of today's date.
        setContentView(R.layout.activity_edit_products);
        setupForm(R.id.ed_EditProducts_name, R.id.ed_EditProducts_cost, R.id.ed_EditProducts_price,
                R.id.ed_EditProducts_info, R.id.ed_EditProducts_date);
        Intent in = getIntent();
        productId = in.getIntExtra("id", 0);
        ((TextView) findViewById(R.id.tv_EditProducts_numberId)).setText(String.valueOf(productId));
        editDate.setText(in.getStringExtra("date"));
        editName.setText(in.getStringExtra("name"));
        // setupForm has already attached the amount watchers, so setting these texts passes
        // through them just as typing would.
        editCost.setText(in.getStringExtra("cost"));
        editPrice.setText(in.getStringExtra("amount"));
        editInfo.setText(in.getStringExtra("info"));
    }
}
