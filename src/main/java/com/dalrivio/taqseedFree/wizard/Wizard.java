/*
 * First-run form that registers a creditor and then hands over to the home screen. onResume checks
 * the database first and leaves at once when a creditor already exists, so the form only shows on
 * an empty table. The submit handler validates the fields in a fixed order and stops at the first
 * error, marking that field. It then converts the phone number to international format and inserts
 * one row into the creditor table. Side paths cover picking a currency, importing a contact's
 * phone number, restoring an existing backup after a storage-permission request, and Google
 * sign-in.
 */
package com.dalrivio.taqseedFree.wizard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mynameismidori.currencypicker.CurrencyPicker;
import com.mynameismidori.currencypicker.CurrencyPickerListener;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import com.hbb20.CountryCodePicker;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Creditors.CreditorMain;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.PhoneNumberChecker;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.SingInGoogleTaqseed;
import com.dalrivio.taqseedFree.background.NotificationHelper;
import com.dalrivio.taqseedFree.backup.ActivityHolder;
import com.dalrivio.taqseedFree.backup.BackupManager2;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Wizard extends BaseActivity {
    private EditText phoneField,nameField, registrationField, equityField,currencyField,infoField;
    private Button restoreButton;
    private ImageView searchContactView;
    private String equityCapital,phoneNumber,createDate;
    private CheckBox policyCheck;
    private TextView currencyCheckView,policyView;
    /**
     * Read once, when the activity object is created, so createDate in onCreate is that day.
     */
    private Calendar calendar =Calendar.getInstance();
    private CountryCodePicker countryPicker;
    private PhoneNumberChecker contactPhoneChecker;
    private ActivityHolder activityHolder;
    private DatabaseHelper creditorDb;
    /**
     * Reformats the equity amount on every keystroke, and onClick strips this formatting again
     * before saving. The watcher passes itself to formatAmountWhileTyping along with the field.
     */
    private void watchEquityCapital() {
        equityField.addTextChangedListener(new TextWatcher() {


            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                formatAmountWhileTyping(equityField, this);
            }
        });
    }
    // night mode: light dialog text on a gray picker
    @Override
    public void applyNightPickerColors() {

        // Masking uiMode isolates the night bits, so only an active night theme recolours the
        // picker. It is called from onResume, so the check follows the theme at each resume.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

            countryPicker.setDialogTextColor(Color.WHITE);

            countryPicker.setBackgroundColor(Color.GRAY);

        }
    }
    public void existing(View v) {
        // the storage permission exists below API 30 only, as in BaseActivity.restoreDatabase
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            backupOrRestore(this,this,false);
            return;
        }
        // Request code 14 links this to onRequestPermissionsResult, which runs the same restore
        // once the permission is granted.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},14);
    }

    public void infoWriteCurrency(View view) {
        createInfoDialog(this, getText(R.string.note).toString(),getText(R.string.infoWriteCurrency).toString()
        ).show();
    }



    public  void infoWritePhone(View view){

                showWritePhoneInfo(this);

    }





    /**
     * Writes one row to the creditor table. Columns and values are paired by position, so the two
     * arrays must keep the same order and length. phoneNumber and equityCapital are set by
     * onClick, which must run first; createDate is set in onCreate.
     */
    public void saveCreditor() {
        String name_Creditor = nameField.getText().toString().trim();
        String registrationNO = registrationField.getText().toString().trim();
        String currency=currencyField.getText().toString().trim();
        String infoStr = infoField.getText().toString().trim();
        String table_name="creditor";
        String[] columns = {
                "createDate", "name_Creditor", "phoneNumber", "registrationNO","equityCapital","Currency","info"

        };

        String[] values={
                createDate,name_Creditor,phoneNumber,registrationNO,equityCapital,currency,infoStr
        };
        // A result of -1 counts as failure: the addNo toast shows and the form stays open.
        long result=creditorDb.insertRow(table_name, columns,values);

        if (result !=-1) {
            Toast.makeText(this, R.string.The_investor_successfully, Toast.LENGTH_SHORT).show();
            Intent creditorMainIntent;
            // homeActivityName picks the home screen. String.matches must match the whole string,
            // and this pattern has no special characters, so this is an exact comparison.
            if (homeActivityName.matches("MainActivity")) {
                creditorMainIntent = new Intent(this, MainActivity.class);
            }else{
                creditorMainIntent = new Intent(this, CreditorMain.class);}
            // The result is set before finish so that a caller waiting for a result receives
            // RESULT_OK; the home screen is then also started directly.
            setResult(Activity.RESULT_OK, creditorMainIntent);
            finish();
            startActivity(creditorMainIntent);
        }
        else
            Toast.makeText(this, R.string.addNo, Toast.LENGTH_SHORT).show();
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode)
        {
            // A returned contact's number is parsed against the country selected in the picker. A
            // valid number is written back in international format, so a number without a prefix
            // gains that country's code. An invalid number clears the field, and a parse failure
            // only shows a toast.
            case 577:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        phoneField.setError(null);
                        contactPhoneChecker=new PhoneNumberChecker(this);
                        contactPhoneChecker.parseNumber(
                                AddCustomer.getContactPhone(this,intent),
                                countryPicker.getSelectedCountryNameCode()
                        );

                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
                        String contactNumberFormatted= phoneUtil.format(contactPhoneChecker.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

                        if (contactPhoneChecker.isValidNumber(contactPhoneChecker.phoneNumber)&&!contactPhoneChecker.phoneNumber.equals(null))
                        {
                            phoneField.setText(contactNumberFormatted);

                        }
                        else
                        {
                            Toast.makeText(this, R.string.Phone_number_incorrect, Toast.LENGTH_SHORT).show();
                            phoneField.setText("");
                        }
                        Log.d("janeDoeNumberAll", contactNumberFormatted+"");
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(this, R.string.Phone_number_incorrect, Toast.LENGTH_SHORT).show();
                    }
                }



                break;


            // 23 is the request code used by onClick_sing_in_google; only a successful sign-in
            // shows the LoggedIn toast.
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("timeINN_Wizard", backupSize+"");
                    Toast.makeText(this, getText(R.string.LoggedIn), Toast.LENGTH_SHORT).show();
                }
                break;



        }

        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * Validates in a fixed order and stops at the first failing field, focusing it and clearing
     * errors on some earlier fields. The order is: name (empty, or containing a double space);
     * phone (empty, containing *, . or ,, shorter than 5 characters, or rejected by
     * PhoneNumberChecker); equity; currency; then the policy box. Example: a valid name with a
     * 4-character phone gives numberLess5 on the phone field and clears the name error.
     */
    public void onClick(View view) {

        String nameInput;
        nameInput = nameField.getText().toString().trim();
        // stripFormatting removes what the equity watcher inserts while typing, so the stored
        // value is the bare amount.
        equityCapital=stripFormatting(equityField.getText().toString().trim());
        phoneNumber=phoneField.getText().toString();
        String currencyInput=currencyField.getText().toString().trim();

        PhoneNumberChecker phoneChecker =new PhoneNumberChecker(this);
        phoneChecker.parseNumber(
                phoneField.getText().toString(),
                countryPicker.getSelectedCountryNameCode()
        );

        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);

        // Formatted before validation, so the success branch can reuse the international form.
        String phoneNumberTxt= phoneUtil.format(phoneChecker.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        if (nameInput.isEmpty()||nameInput.contains("  ")) {
            nameField.setError(getText(R.string.empityName));
            nameField.requestFocus();
        }else if (phoneNumber.isEmpty()) {
            phoneField.setError(getText(R.string.empityPhone));
            phoneField.requestFocus();
            nameField.setError(null);
        } else if (phoneNumber.contains("*")||phoneNumber.contains(".")||phoneNumber.contains(",")) {
            phoneField.setError(getText(R.string.onlyNumbers));
            phoneField.requestFocus();
            nameField.setError(null);
        }
        else if (phoneNumber.length()<5) {
            phoneField.setError(getText(R.string.numberLess5));
            phoneField.requestFocus();
            nameField.setError(null);
        }
        else if (!phoneChecker.isValidNumber(phoneChecker.phoneNumber))
        {
            phoneField.setError(getText(R.string.Phone_number_incorrect));
            phoneField.requestFocus();
            nameField.setError(null);
        }
        else if (equityCapital.isEmpty() || equityCapital.contains("  ")) {
            equityField.setError(getText(R.string.fieldEmpty));
            equityField.requestFocus();
            nameField.setError(null);
            phoneField.setError(null);
        }
        else if (currencyInput.matches(getText(R.string.pressToSelect).toString())||currencyInput.isEmpty())
        {
            // Reached when the currency field is empty or still shows the pressToSelect prompt;
            // matches treats that prompt text as a regular expression.
            currencyField.setError(getText(R.string.fieldEmpty).toString());
            currencyField.requestFocus();
        }

        else if (!policyCheck.isChecked())
        {
            policyCheck.setError(getText(R.string.TermsAndConditions));
            policyCheck.requestFocus();
            nameField.setError(null);
            phoneField.setError(null);
            currencyField.setError(null);
        }


        else {

            // Only here does phoneNumber change from the typed text to the international form,
            // just before saveCreditor reads it.
            if (phoneChecker.isValidNumber(phoneChecker.phoneNumber))
            {
                phoneNumber=phoneNumberTxt;
            }

            saveCreditor();


        }

    }

    public void onClick_sing_in_google(View view) {
        // When the package name equals this string, sign-in is offered only as a paid feature.
        // Otherwise the sign-in screen opens with request code 23, which is answered in
        // onActivityResult.
        if (appPackageName.equals("com.dalrivio"))
        {
            showPaidFeatureDialog(this);
        }
        else{
            Intent homeIntent = new Intent(this, SingInGoogleTaqseed.class);
            startActivityForResult(homeIntent, 23);}
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard1);
        restoreButton=findViewById(R.id.restoreDbexisting);
        storageHelper = new BackupManager2(this);
        activityHolder=new ActivityHolder(this);
        getSupportActionBar().hide();
        creditorDb=new DatabaseHelper(this);
        nameField =  findViewById(R.id.ed_Wizard_name);
        phoneField = findViewById(R.id.ed_Wizard_phone);
        registrationField =  findViewById(R.id.ed_Wizard_regNO);
        equityField = findViewById(R.id.ed_Wizard_equityCap);
        currencyCheckView = findViewById(R.id.ed_Wizard_CurrencyCheck);
        currencyField =  findViewById(R.id.ed_Wizard_Currency);
        policyView =  findViewById(R.id.tv_Wizard_policy);
        infoField =  findViewById(R.id.ed_Wizard_info);
        policyCheck = findViewById(R.id.tv_Wizard_policyCheck);
        countryPicker = findViewById(R.id.sp_Wizard_phone);
        searchContactView =  findViewById(R.id.lm_Wizard_searchContact);
        // Locale.US keeps the stored date in the yyyy-MM-dd pattern with Western digits, whatever
        // the device language.
        createDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());

        currencyCheckView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the chosen currency's symbol is written to the field, and the listener
                // closes the dialog itself.
                final CurrencyPicker picker = CurrencyPicker.newInstance("Select Currency");

                // Add listener
                picker.setListener(new CurrencyPickerListener() {
                    @Override
                    public void onSelectCurrency( String name,  String code, String symbol,  int drawableResId) {
                         currencyField.setText( symbol);
                        picker.dismiss();
                    }
                });

                // Show dialog
                picker.show(getSupportFragmentManager(), "CURRENCY_PICKER");
            }
        });
        policyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //open browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-vendor.example/taqseed/privacy_policy.html"));
                startActivity(browserIntent);
            }
        });
        searchContactView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the contacts permission request to EditCustomer, with this activity as
                // host.
                EditCustomer.requestContactsPermission(Wizard.this);
            }
        });

        // Country names in the picker follow the locale direction: Arabic for right-to-left
        // locales, English otherwise. The initial country comes from the saved settings.
        if(isDefaultLocaleRtl()){
            countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        }else {
            countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        }
        countryPicker.setCountryForNameCode(SettingsPrefs.getCountryCode(this));
        watchEquityCapital();

        policyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked())
                {
                    policyCheck.setError(null);
                }
            }
        });


        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (!isPlayServicesAvailable(this)){

            findViewById(R.id. btn_Wizard_singGoogle).setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 14:
                // Checks the permission again instead of reading grantResults, so the decision
                // follows the current grant state.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    backupOrRestore(this,this,false);
                } else {
                    Toast.makeText(this, R.string.Sorry_approve_permission_write, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        applyNightPickerColors();
        if (currentUser!=null)
        {
            String email = currentUser.L();
            Log.d("userName", email);
        }
        // With at least one creditor stored, the wizard is skipped and the home screen chosen by
        // homeActivityName opens. With none stored, notification 1 is cancelled and the form
        // stays.
        int creditorCount = creditorDb.countCreditors();
        if (creditorCount<1)
        {
            NotificationHelper notificationHelper=new NotificationHelper(getBaseContext());
            notificationHelper.cancelNotification(getBaseContext(),1);
        }
        else
        {
            Intent creditorMainIntent;
            if (homeActivityName.matches("MainActivity")){
                creditorMainIntent = new Intent(this,  MainActivity.class);
            }else{
                creditorMainIntent = new Intent(this,  CreditorMain.class);}
            startActivity(creditorMainIntent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        }


    @Override
    protected void onStop() {
        super.onStop();

    }
}
