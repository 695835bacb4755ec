package com.dalrivio.taqseedFree.products;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Screen that adds one row to the products table. ListOfProducts opens it with request code 42 and
 * reloads its list on RESULT_OK.
 */
public class AddProducts extends BaseActivity {
    private DatabaseHelper dbHelper;
    private EditText editName, editCost, editPrice, editInfo, editDate;
    private Calendar selectedDate = Calendar.getInstance();

    /**
     * Locale.US keeps the digits Latin, so the stored date sorts as text in ListOfProducts.
     */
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
     * The name is required, because the list may show its first letter. Empty cost or price is
     * stored as "0", since the list parses both as numbers when sorting.
     */
    public void onClickSave(View view) {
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
        long id = dbHelper.insertRow("products",
                new String[]{"createDate", "productName", "productCost", "productPrice", "description"},
                new String[]{editDate.getText().toString(), name, cost, price, editInfo.getText().toString().trim()});
        if (id != -1) {
            Toast.makeText(getApplicationContext(), getText(R.string.addOk), Toast.LENGTH_SHORT).show();
            // The list shows everything on return, so the new product is not hidden by an old search.
            ListOfProducts.suppressSearchRestore = true;
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getText(R.string.addNo), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_products);
        setTitle(getText(R.string.products));
        dbHelper = new DatabaseHelper(this);

        editName = findViewById(R.id.ed_AddProducts_name);
        editCost = findViewById(R.id.ed_AddProducts_cost);
        editPrice = findViewById(R.id.ed_AddProducts_price);
        editInfo = findViewById(R.id.ed_AddProducts_info);
        editDate = findViewById(R.id.ed_AddProducts_date);

        updateDateField();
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
                new DatePickerDialog(AddProducts.this, dateSetListener, selectedDate.get(Calendar.YEAR),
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
