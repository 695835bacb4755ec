/*
 * Collects a new creditor's name, phone, equity capital and notes, checks them and inserts one row
 * into the creditor table. onCreate stamps the creation date and sets up the country picker, the
 * contact search button and the equity-capital formatter. onActivityResult fills the phone box
 * from a picked contact. The button handler onClick reads the fields into the shared string fields
 * and validates them, then calls saveCreditor, which writes the row and closes the screen with
 * RESULT_OK. The database helper is opened in onCreate and closed in onDestroy.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.PhoneNumberChecker;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddCreditor extends BaseActivity {

   private TextView createDateView;
    private EditText nameInput, phoneInput, equityCapitalInput,infoInput;
    private ImageView searchContactButton;
    private CountryCodePicker countryPicker;
    /**
     * createDate is set once in onCreate; the other four are set by onClick and then read by
     * saveCreditor, so calling saveCreditor before onClick would pass nulls to the insert.
     */
    private String createDate,creditorName,phoneNumber,equityCapital,info;
    private PhoneNumberChecker phoneValidator;
    /**
     * Captured when the activity object is built, so the creation date is that moment, not the
     * moment of saving.
     */
    private Calendar calendar = Calendar.getInstance();
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set the layout
        setContentView(R.layout.activity_add_creditor);
        
        // Set the title of the activity
        setTitle(getText(R.string.Add_investor));
        
        // Initialize database helper
        dbHelper = new DatabaseHelper(this);
        
        // Find all the views in the layout
        createDateView = (TextView) findViewById(R.id.tv_AddCreditor_createDate); // Creation date
        nameInput = (EditText) findViewById(R.id.ed_AddCreditor_name);// Creditor name
        phoneInput = (EditText) findViewById(R.id.ed_AddCreditor_phone); // phone number
        equityCapitalInput = (EditText) findViewById(R.id.ed_AddCreditor_EquityCapital); // equity capital
        infoInput = (EditText) findViewById(R.id.ed_AddCreditor_info); // Creditor information
        countryPicker = (CountryCodePicker) findViewById(R.id.sp_AddCreditor_phone); // Country Code
        searchContactButton = (ImageView) findViewById(R.id.lm_AddCreditor_searchContact); // Search in contact list
        
        // Get the current date and set the text in createDateView
        createDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()).toString();
        createDateView.setText(createDate);
        
        // Set the country picker to the selected country
        try {
            // Any exception from the picker setup is swallowed, so the screen still opens with
            // whatever country and language the picker already had; the language follows the
            // layout direction, Arabic for right-to-left and English otherwise.
            countryPicker.setCountryForNameCode(SettingsPrefs.getCountryCode(this));
            if (BaseActivity.isDefaultLocaleRtl()) {
                countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC); // Set the countryPicker language
            } else {
                countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
            }
        } catch (Exception ignored) {
        }
        
        // Set the onClick listener for searchContactButton
        searchContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the customer editor's helper; this screen handles a returned
                // contact in onActivityResult.
                EditCustomer.requestContactsPermission(AddCreditor.this);
            }
        });
        // format the equity capital while typing
        watchEquityCapital();
          // Limit the equity capital input length
        BaseActivity.limitInputLength(this, new EditText[]{equityCapitalInput});

    }

    @Override
    public void applyNightPickerColors() {
        // Check if the app is in dark mode
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // ANDing uiMode with UI_MODE_NIGHT_MASK isolates the night bits; in light mode the picker
        // colours are left untouched, and onResume calls this each time the screen comes back.
        boolean isDarkMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
        if (isDarkMode) {
            countryPicker.setDialogTextColor(Color.WHITE);
            countryPicker.setBackgroundColor(Color.GRAY);
        }
    }

    public void infoWritePhone(View view) {
        BaseActivity.showWritePhoneInfo(this);
    }

    /**
     * Precondition: onClick has filled and validated the fields. The columns and values arrays are
     * paired by index, so adding a column means adding its value at the same position.
     */
    public void saveCreditor(){
        try {
            // Insert data into the database
            String[] columns = {"createDate", "name_Creditor", "phoneNumber", "equityCapital","info"};
            String[] values = {createDate, creditorName, phoneNumber, equityCapital, info};
            long result = dbHelper.insertRow("creditor", columns, values);

            if (result != -1) { // Ensure a valid ID is returned
                Toast.makeText(this, R.string.The_investor_successfully, Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                // The long row id is cast to int before it is stored in the preference; the result
                // Intent carries no extras, so callers learn the new id only through that
                // preference.
                BaseActivity.putIntPref(this, "pinSelectedIdCreditorInAllActivity", (int) result);
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(this, R.string.addNo, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, database errors included, is shown as a toast and the screen stays
            // open.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Result of picking a contact
            if (requestCode == 577 && resultCode == RESULT_OK) {
                // Only a successful result with request code 577 is handled; the old error is
                // cleared first so a stale message does not stay over the new number.
                phoneInput.setError(null);
                phoneValidator = new PhoneNumberChecker(this);
                String phoneRaw = AddCustomer.getContactPhone(this, data);
                // The raw contact number is parsed against the country chosen in the picker, so a
                // number without a leading + is read as belonging to that country.
                phoneValidator.parseNumber(phoneRaw, countryPicker.getSelectedCountryNameCode());
                // INTERNATIONAL format gives a +, the country code and grouped digits, the same
                // form onClick stores.
                String formatedPhone =  PhoneNumberUtil.createInstance(this).format(phoneValidator.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                if (phoneValidator.isValidNumber(phoneValidator.phoneNumber) && !(phoneValidator.phoneNumber.equals(null))) {
                    // Set the international format number in the phone text box
                    phoneInput.setText(formatedPhone);
                } else {
                    Toast.makeText(this, R.string.Phone_number_incorrect, Toast.LENGTH_SHORT).show();
                    // An invalid number empties the box instead of leaving unverified text in it.
                    phoneInput.setText("");
                }
                Log.d("contactNumberAll", String.valueOf(formatedPhone));
            }
        } catch (Exception ignored) {
        }
        // super is called after the try block, so it still runs when parsing throws and the
        // exception is swallowed.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Buttons
    public void onClick(View view) {
        try {
            // The name is trimmed but the phone is not; the equity amount goes through
            // stripFormatting to remove the typing-time formatting before it is checked and saved.
            creditorName = nameInput.getText().toString().trim();
            phoneNumber = phoneInput.getText().toString();
            equityCapital = BaseActivity.stripFormatting(equityCapitalInput.getText().toString().trim());
            info = infoInput.getText().toString().trim();
            
            // Create a new PhoneNumberChecker instance
           PhoneNumberChecker phoneValidator = new PhoneNumberChecker(this);
            
            // Parse the phone number
            phoneValidator.parseNumber(phoneInput.getText().toString(), countryPicker.getSelectedCountryNameCode());
            
            // Get the formatted phone number
            String formatedPhone = PhoneNumberUtil.createInstance(this).format(phoneValidator.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            
            // Validate the creditor's name
            if (creditorName.isEmpty() || creditorName.contains("  ")) {
                // The checks run in a fixed order, and the first failure marks its field, moves
                // focus there and stops; e.g. ' A B ' trims to a valid name, but 'A  B' with a
                // double space is rejected.
                nameInput.setError(getText(R.string.empityName));
                nameInput.requestFocus();
                return;
            }
            
            // Validate the phone number
            if (phoneNumber.isEmpty()) {
                phoneInput.setError(getText(R.string.empityPhone));
                phoneInput.requestFocus();
                return;
            }
            
            // Check if the phone number contains only numbers
            if (phoneNumber.contains("*") || phoneNumber.contains(".") || phoneNumber.contains(",")) {
                // Only '*', '.' and ',' are rejected here; other symbols are left to the validity
                // check below.
                phoneInput.setError(getText(R.string.onlyNumbers));
                phoneInput.requestFocus();
                return;
            }
            
            // Check if the phone number is too short
            if (phoneNumber.length() < 5) {
                // Length counts every character of the untrimmed text, spaces and + included, so
                // '+1 23' (5 characters) passes this step.
                phoneInput.setError(getText(R.string.numberLess5));
                phoneInput.requestFocus();
                return;
            }
            
                      // Validate the phone number using PhoneNumberChecker
            if (!phoneValidator.isValidNumber(phoneValidator.phoneNumber)) {
                // Validity comes from the number parsed before the checks, against the picker's
                // country at that moment.
                phoneInput.setError(getText(R.string.Phone_number_incorrect));
                phoneInput.requestFocus();
                return;
            }
            if (equityCapital.isEmpty() ) {
                // Equity is checked only after the phone passes, so when both are wrong only the
                // phone error is shown.
                equityCapitalInput.setError(getText(R.string.fieldEmpty).toString());
                equityCapitalInput.requestFocus();
                return;
            }
            // Format the phone number to international format
            if (phoneValidator.isValidNumber(phoneValidator.phoneNumber)) {
                // The stored phone becomes the international form, not the text as typed.
                phoneNumber = formatedPhone;
            }
            
            // Save the creditor
            saveCreditor();
            
        } catch (Exception e) {
            // An exception anywhere above, including from parsing or formatting, ends as a toast
            // with no field error.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void watchEquityCapital () {
        // Each text change calls formatAmountWhileTyping with the field and this watcher object
        // itself; the before and after callbacks do nothing.
        equityCapitalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            formatAmountWhileTyping(equityCapitalInput, this); }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper opened in onCreate is closed here, so no code may use dbHelper after this
        // point.
        dbHelper.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only in onCreate.
        applyNightPickerColors();
    }
}
