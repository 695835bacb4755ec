package com.dalrivio.taqseedFree.products;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Screen that edits or deletes one row of the products table. ProductsAdapter opens it with request
 * code 47 and the extras id, date, name, cost, amount (the price) and info; cost and price arrive
 * in display form.
 */
public class EditProducts extends BaseActivity {
    private DatabaseHelper dbHelper;
    private EditText editName, editCost, editPrice, editInfo, editDate;
    private TextView textId;
    private int productId;
    private Calendar selectedDate = Calendar.getInstance();

    private void updateDateField() {
        editDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.getTime()));
    }

    private void addAmountWatcher(final EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatAmountWhileTyping(field, this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Same rules as AddProducts: a name is required and empty amounts are stored as "0".
     */
    public void onClickEdit(View view) {
        String name = editName.getText().toString().trim();
        String cost = stripFormatting(editCost.getText().toString().trim());
        String price = stripFormatting(editPrice.getText().toString().trim());
        if (name.isEmpty()) {
            editName.setError(getText(R.string.empityName));
            editName.requestFocus();
            return;
        }
        if (cost.isEmpty()) {
            cost = "0";
        }
        if (price.isEmpty()) {
            price = "0";
        }
        long i = dbHelper.updateRows("products",
                new String[]{"createDate", "productName", "productCost", "productPrice", "description"},
                new String[]{editDate.getText().toString(), name, cost, price, editInfo.getText().toString().trim()},
                "id", String.valueOf(productId));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_products);
        setTitle(getText(R.string.products));
        dbHelper = new DatabaseHelper(this);

        textId = findViewById(R.id.tv_EditProducts_numberId);
        editName = findViewById(R.id.ed_EditProducts_name);
        editCost = findViewById(R.id.ed_EditProducts_cost);
        editPrice = findViewById(R.id.ed_EditProducts_price);
        editInfo = findViewById(R.id.ed_EditProducts_info);
        editDate = findViewById(R.id.ed_EditProducts_date);

        Intent in = getIntent();
        productId = in.getIntExtra("id", 0);
        textId.setText(String.valueOf(productId));
        editDate.setText(in.getStringExtra("date"));
        editName.setText(in.getStringExtra("name"));
        editCost.setText(in.getStringExtra("cost"));
        editPrice.setText(in.getStringExtra("amount"));
        editInfo.setText(in.getStringExtra("info"));

        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selectedDate.set(year, month, dayOfMonth);
                updateDateField();
            }
        };
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditProducts.this, dateSetListener, selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        addAmountWatcher(editCost);
        addAmountWatcher(editPrice);
        limitInputLength(this, new EditText[]{editCost, editPrice});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}
