/*
 * Creates a customer from a form. onCreate binds the views, loads all creditors and then reads the
 * intent extras. onClick copies the inputs into fields, checks the name and phone, and swaps the
 * phone for its international format. It then offers a dialog: either save the customer alone
 * through saveCustomer, which inserts the customer and a basic contract and then opens
 * EditCustomer, or hand the fields to one of three contract screens under request code 43.
 * onActivityResult fills the phone from a picked contact (code 577) and finishes this screen when
 * a contract screen returns OK.
 */
package com.dalrivio.taqseedFree.Customers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.hbb20.CountryCodePicker;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.PhoneNumberChecker;
import com.dalrivio.taqseedFree.StringListAdapter;
import com.dalrivio.taqseedFree.Contracts.AddContractsCash;
import com.dalrivio.taqseedFree.Contracts.AddContractsOpen;
import com.dalrivio.taqseedFree.Contracts.AddContractsScheduled;
import com.dalrivio.taqseedFree.Creditors.Creditor;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddCustomer extends BaseActivity {
    /**
     * Filled by onClick and read later by saveCustomer, openEditCustomer and openContractActivity,
     * so those calls only see values from the latest onClick.
     */
    private String name, age, job, phone, info;
    private EditText nameInput, ageInput, jobInput, phoneInput, infoInput;
    private DatabaseHelper database;
    private CountryCodePicker countryPicker;
    private Calendar calendar = Calendar.getInstance();
    private TextView createDateView, jobView;
    private String createDate, logTag = "AddCustom";
    private PhoneNumberChecker phoneValidator;
    private ImageView searchContactButton;
    /**
     * Holds the row id from the last insert. It is 0 before any save, and -1 is what saveCustomer
     * treats as a failed insert.
     */
    private long customerId = 0L;
    /**
     * An index into creditors, taken from the "positionPinCreditor" extra and 0 when that extra is
     * absent.
     */
    private int creditorPosition;
    private ArrayList<Creditor> creditors;


    private void readIntentExtras() {
        Intent anotherOneScreen = getIntent();
        // The starting intent must carry extras, because getString is called on the Bundle.
        // fromWhere falls back to "MainActivity" when its key is missing.
        Bundle extras = getIntent().getExtras();
        fromWhere = extras.getString("fromWhere", "MainActivity");
        creditorPosition = anotherOneScreen.getIntExtra("positionPinCreditor", 0);

    }

    private void openEditCustomer() {
        // open Editcustom activity
        Intent intent = new Intent(this, EditCustomer.class);
        // Passes the saved row id, cast to int, and the field values just entered, so EditCustomer
        // opens on the customer saveCustomer has written.
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("iid", (int) customerId);
        intent.putExtra("iName", name);
        intent.putExtra("iAge", age);
        intent.putExtra("iJob", job);
        intent.putExtra("iPhone", phone);
        intent.putExtra("iInfoDesc", info);
        startActivity(intent);

    }

    // get contact
    public static String getContactPhone(Context context, Intent data) {
        // Reads the first row's NUMBER column from the content URI in data, so data must be
        // non-null. When the query returns no row, it shows a toast and returns null.
        String phoneNumber = null;

        // getData() method will have the content of the uri
        Uri uri = data.getData();

        // Query the content uri

        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // column index of the phone number
            int column = cursor.getColumnIndex(projection[0]);
            // Fetch the phone number
            phoneNumber = cursor.getString(column);
            cursor.close();
        } else Toast.makeText(context, R.string.NoValueNew, Toast.LENGTH_SHORT).show();
        // Closes the cursor when the no-row path left it open; the success path already closed it,
        // and isClosed stops a second close.
        if (cursor != null && !cursor.isClosed()) cursor.close();

        return phoneNumber;
    }

    //   open a contract screen with the entered customer data
    private void openContractActivity(Class activity) {
        // The customer is not written here; its fields and the creditor index travel as extras.
        // Request code 43 lets onActivityResult finish this screen once the contract screen
        // returns OK.
        Intent intent = new Intent(this, activity);
        intent.putExtra("FromAddCustomer", true);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("iName", name);
        intent.putExtra("iAge", age);
        intent.putExtra("iJob", job);
        intent.putExtra("iPhone", phone);
        intent.putExtra("iInfoDesc", info);
        intent.putExtra("getIntentPositionSpinnerCreditor", creditorPosition);
        startActivityForResult(intent, 43);
    }

    @Override
    public void applyNightPickerColors() {
        //  CountryCodePicker text color DarkMode
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        // Only night mode recolors the country picker; then the base class's version runs.
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                countryPicker.setDialogTextColor(Color.WHITE);
                countryPicker.setBackgroundColor(Color.GRAY);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:

                break;
        }
        super.applyNightPickerColors();
    }

    // info write job
    public void infoWriteJob(View view) {
        AlertDialog.Builder builder = createInfoDialog(this,
                getText(R.string.note).toString(),
                getText(R.string.changeJob).toString()
        );
        builder.show();

    }

    // info write Phone
    public void infoWritePhone(View view) {
        showWritePhoneInfo(this);

    }


    /**
     * Returns with customerId at -1 and a failure toast when the customer insert fails; otherwise
     * it leaves this activity through finish().
     */
    public void saveCustomer() {
        // Clears MainActivity.savedState before the insert.
        MainActivity.savedState = null;

        customerId = 0L;
        customerId = database.insertRow("custom", new String[]{"createDate", "name", "age", "job", "phoneNumber", "info"},
                new String[]{createDate, name, age, job, phone, info});
        // The basic contract is inserted only when the customer insert succeeded, with a 0.0 monthly
        // installment and the creditor at creditorPosition. An empty creditors list throws here.
        if (customerId != -1)
            database.insertRow("contracts", new String[]{"createDate", "nameContracts", "idCustom", "monthlyInstallment", "idCreditor"},
                    new String[]{createDate, getText(R.string.Basic_contract).toString(), String.valueOf(customerId), "0.0", String.valueOf(creditors.get(creditorPosition).getId())});
        // A caller that passed "CreditorMain" just gets RESULT_OK. Any other caller gets
        // MainActivity brought forward with REORDER_TO_FRONT and CLEAR_TOP, and that activity is
        // also started.
        if (customerId != -1) {
            Toast.makeText(AddCustomer.this, R.string.addOk, Toast.LENGTH_SHORT).show();
            if (fromWhere.matches("CreditorMain")) {
                setResult(RESULT_OK);
            } else {
                Intent anotherOneScreen = new Intent(AddCustomer.this, MainActivity.class);
                anotherOneScreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, anotherOneScreen);
                startActivity(anotherOneScreen);
            }

            // Set before finish() so that MainActivity has reloadPending set when this activity
            // finishes.
            MainActivity.reloadPending = true;
            finish();

        } else
            Toast.makeText(AddCustomer.this, R.string.addNo, Toast.LENGTH_SHORT).show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // search contact
        if (requestCode == 577 && resultCode == RESULT_OK) {
            try {
                // Any exception in reading, parsing or formatting is swallowed by the empty catch,
                // which leaves phoneInput as it was.
                phoneValidator = new PhoneNumberChecker(this);
                // get phone
                String numberPhone = getContactPhone(this, data);
                //  send  number to phone number checker
                phoneValidator.parseNumber(numberPhone, countryPicker.getSelectedCountryNameCode());

                // phone number formatted
                String formatNumber = PhoneNumberUtil.createInstance(this).format(phoneValidator.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                // An invalid number clears the phone box and shows a toast; a valid one is written
                // in INTERNATIONAL format.
                if (!phoneValidator.isValidNumber(phoneValidator.phoneNumber) || phoneValidator.phoneNumber.equals(null)) {
                    Toast.makeText(this, R.string.Phone_number_incorrect, Toast.LENGTH_SHORT).show();
                    phoneInput.setText("");
                } else {
                    // set phone number
                    phoneInput.setText(formatNumber);
                }
                Log.d("contactNumberAll", String.valueOf(formatNumber));
            }catch (Exception w){}
        }else if (requestCode==43) {
            // A contract screen returning OK finishes this screen too. Any other result keeps the
            // form open with a toast, so the user can pick again.
            if (resultCode==RESULT_OK)
                finish();
                else {
                Toast.makeText(this, R.string.you_did_not_complete_the_process_contract, Toast.LENGTH_SHORT).show();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only name, age and job are trimmed; phone and info are taken as typed.
     */
    public void onClick(View v) {
        //  var string
        createDate = createDateView.getText().toString();
        name = nameInput.getText().toString().trim();
        age = ageInput.getText().toString().trim();
        job = jobInput.getText().toString().trim();
        phone = phoneInput.getText().toString();
        info = infoInput.getText().toString();

        //   phone number  formatted
        PhoneNumberChecker phoneChecker = new PhoneNumberChecker(AddCustomer.this);
        // The number is parsed against the country picker's selected region code, and the
        // INTERNATIONAL form is built before any check runs.
        phoneChecker.parseNumber(phoneInput.getText().toString(), countryPicker.getSelectedCountryNameCode());
        String formattedPhone = PhoneNumberUtil.createInstance(AddCustomer.this).format(phoneChecker.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);


        // creation date with the current time, not used further
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US); //по английскому
        String currentTime = timeFormat.format(calendar.getTime());
        String createDateTime = createDate + " " + currentTime;
        // The checks below stop at the first rule that fails, in this order: empty name, empty
        // phone, a '*', '.' or ',' in the phone, fewer than 5 characters, and then the checker's
        // validity test. For example, "12.34" fails on its '.' before its length is looked at.
        if (job.isEmpty())
            job = "";

        // empty name
        if (name.isEmpty()) {
            // generate dialog empty name
            nameInput.setError(getText(R.string.empityName));
            nameInput.requestFocus();
        } else if (phone.isEmpty()) {
            // error message empty number phone
            phoneInput.setError(getText(R.string.empityPhone));
            phoneInput.requestFocus();
        } else if (phone.contains("*") || phone.contains(".") || phone.contains(",")) {
            // error message Contains special characters
            phoneInput.setError(getText(R.string.onlyNumbers));
            phoneInput.requestFocus();

        } else if (phone.length() < 5) {
            // error message if number length < 5
            phoneInput.setError(getText(R.string.numberLess5));
            phoneInput.requestFocus();
        } else if (!phoneChecker.isValidNumber(phoneChecker.phoneNumber)) {
            // error message  if number is valid phone
            phoneInput.setError(getText(R.string.Phone_number_incorrect));
            phoneInput.requestFocus();
        } else {
            // if number is valid phone number
            if (phoneChecker.isValidNumber(phoneChecker.phoneNumber)) {
                // set format number
                phone = formattedPhone;
            }

            // By this point phone holds the international format, so both saving and the contract
            // screens receive the formatted number.
            try {
                //  show dialog add Two Steps
                //  Add Two Steps  or  Add Only Customer
                AlertDialog.Builder builderNew = new AlertDialog.Builder(this);
                builderNew.setCancelable(true);

                // list options add customer
                String[] customers = {
                        getText(R.string.Add_Client_Only).toString(),
                        getText(R.string.Add_client_and_contract_cash).toString(),
                        getText(R.string.Add_client_and_contract).toString(),
                        getText(R.string.Add_customer_and_scheduled_contract).toString()

                };
                // custom string adapter
                StringListAdapter adapterString = new StringListAdapter(this, customers);
                // Dialog positions follow the order of the customers array: 0 saves only the
                // customer, 1 opens the cash contract screen, 2 the open contract screen and 3 the
                // scheduled contract screen.
                builderNew.setAdapter(adapterString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // For position 0, saveCustomer also calls finish(), and EditCustomer is
                        // started only when the insert did not return -1.
                        switch (position) {

                            //  add customer only
                            case 0:
                                // save customer
                                saveCustomer();
                                //   open add customer  open EditCustomer Activity
                                if (customerId != -1) openEditCustomer();
                                break;
                            //  Add client and contract cash
                            case 1:
                                openContractActivity(AddContractsCash.class);
                                break;

                            case 2:
                                //  open Add Contract Activity
                                openContractActivity(AddContractsOpen.class);
                                break;
                            //   scheduled contract
                            case 3:
                                //  open Add Contract Activity
                                openContractActivity(AddContractsScheduled.class);
                                break;
                        }

                    }

                });
                builderNew.show();

            } catch (Exception e) {
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and creditors loaded before readIntentExtras runs, so creditorPosition
        // is set before any tap can reach saveCustomer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom);
        setTitle(getString(R.string.AddCustom));

        database = new DatabaseHelper(this);

        // varbile
        // code iso
        countryPicker = findViewById(R.id.sp_AddCustom_phone);
        // select the saved country code
        countryPicker.setCountryForNameCode(SettingsPrefs.getCountryCode(AddCustomer.this));
        // A right-to-left default locale switches the country picker's language to Arabic, and any
        // other locale switches it to English.
        if (isDefaultLocaleRtl())
            countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        else
            countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        // name
        nameInput = findViewById(R.id.ed_AddCustom_name);
        // age
        ageInput = findViewById(R.id.ed_AddCustom_age);
        // job
        jobInput = findViewById(R.id.ed_AddCustom_job);
        // phone
        phoneInput = findViewById(R.id.ed_AddCustom_phone);
        // note
        infoInput = findViewById(R.id.ed_AddCustom_info);
        // text creation date   view
        createDateView = findViewById(R.id.tv_AddCustom_createDate);
        //  search contact
        searchContactButton = findViewById(R.id.lm_AddCustom_searchContact);

        //  date format yyyy-MM-dd
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);   //по английскому
        // set current date  to date creation view
        createDateView.setText(dateFormat.format(calendar.getTime()));

        // creditors is loaded just below and indexed by creditorPosition when saveCustomer writes
        // the basic contract.
        jobView = findViewById(R.id.tv_AddCustom_job);
        // get all creditors
        creditors = database.getAllCreditors();
        // end varbiles

        // search contact
        searchContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the contact lookup through EditCustomer's static helper, with this
                // activity passed in.
                EditCustomer.requestContactsPermission(AddCustomer.this);


            }
        });
        readIntentExtras();

        Log.d("getPositionSpinCre", "" + creditorPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper opened in onCreate is closed when the activity is destroyed.
        database.close();
    }

    // change text view job edit text job
    @Override
    protected void onResume() {
        super.onResume();
        // The job label and hint are read from settings on every resume, so a changed job label
        // shows when the user comes back to this screen.
        jobView.setText(SettingsPrefs.getJobText(AddCustomer.this));
        jobInput.setHint(SettingsPrefs.getJobText(AddCustomer.this));
        applyNightPickerColors();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //    hide the add customer item

        MenuItem close = menu.findItem(R.id.men_menu_index_addCustom);
        close.setVisible(false);
        return true;
    }



}
