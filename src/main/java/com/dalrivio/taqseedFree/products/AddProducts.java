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
 * reloads its list on RESULT_OK. EditProducts shows the same form.
 */
public class AddProducts extends BaseActivity {
    /** The products columns that the form fills, in the order of {@link #readForm()}. */
    static final String[] COLUMNS = {"createDate", "productName", "productCost", "productPrice", "description"};
    protected DatabaseHelper dbHelper;
    protected EditText editName, editCost, editPrice, editInfo, editDate;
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
     * The values for {@link #COLUMNS}, or null when the name is empty. The name is required, because
     * the list may show its first letter. Empty cost or price is stored as "0", since the list parses
     * both as numbers when sorting.
     */
    protected String[] readForm() {
        String name = editName.getText().toString().trim();
        String cost = stripFormatting(editCost.getText().toString().trim());
        String price = stripFormatting(editPrice.getText().toString().trim());
        if (name.isEmpty()) {
            editName.setError(getText(R.string.empityName));
            editName.requestFocus();
            return null;
        }
        return new String[]{editDate.getText().toString(), name, cost.isEmpty() ? "0" : cost,
                price.isEmpty() ? "0" : price, editInfo.getText().toString().trim()};
    }

    public void onClickSave(View view) {
        String[] values = readForm();
        if (values == null) {
            return;
        }
        long id = dbHelper.insertRow("products", COLUMNS, values);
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

    /**
     * Finds the form's fields in the layout already set, with a date picker on the date and amount
     * formatting on cost and price.
     */
    protected void setupForm(int name, int cost, int price, int info, int date) {
        editName = findViewById(name);
        editCost = findViewById(cost);
        editPrice = findViewById(price);
        editInfo = findViewById(info);
        editDate = findViewById(date);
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

    /**
     * Sets this screen's layout and fields; EditProducts sets its own.
     */
    protected void setupScreen() {
        setContentView(R.layout.activity_add_products);
        setupForm(R.id.ed_AddProducts_name, R.id.ed_AddProducts_cost, R.id.ed_AddProducts_price,
                R.id.ed_AddProducts_info, R.id.ed_AddProducts_date);
        updateDateField();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.products));
        dbHelper = new DatabaseHelper(this);
        setupScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}
