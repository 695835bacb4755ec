/*
 * Shows an existing creditor, passed in as intent extras, for editing, and either saves the
 * changes or deletes the creditor together with its related data. onCreate binds the views and
 * loads the extras, toggles fields by creditor id, presets the country picker from the stored
 * phone prefix, and fills the form. saveCreditor validates the input in a fixed order and, after a
 * confirmation dialog, updates the creditor row. Deletion needs two confirmations; deleteCreditor
 * then queues the removal of related rows on one background thread, ending with
 * DeleteCreditorTask, which deletes the creditor row on the UI thread. A picked contact's number
 * is parsed against the selected country and written to the phone field in international format.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;
import com.dalrivio.taqseedFree.Customers.AddCustomer;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.PhoneNumberChecker;
import com.mynameismidori.currencypicker.CurrencyPicker;
import com.mynameismidori.currencypicker.CurrencyPickerListener;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class para editar un acreedor existente en el sistema.
 * Se encarga de validar los datos, guardar cambios en la base de datos
 * y actualizar la interfaz correspondiente.
 */
public class EditCreditor extends BaseActivity {

        // === CAMPOS DE VALIDACIÓN ===
        private String name, phone, registrationNo, equityCapital, currency, info;
        /**
         * Raw values from the intent extras, copied into the form once in onCreate; the unsuffixed
         * fields above hold what saveCreditor reads back from the form.
         */
        private String creditorName, phoneCreditor, registrationNoCreditor, equityCapitalCreditor, currencyCreditor, infoCreditor;

        // === CAMPOS DE INTERFAZ ===
        private EditText nameField, phoneField, registrationNoField, equityCapitalField, currencyField, infoField;
        private TextView numberIdText, currencyLabel;
        private Button deleteButton;
        private ImageView searchContactButton;
        private LinearLayout registrationLayout, currencyLayout;
        private CountryCodePicker countryCodePicker;

        // === HERRAMIENTAS Y UTILIDADES ===
        private DatabaseHelper databaseHelper;
        private AlertDialog.Builder alertBuilder;
        private PhoneNumberChecker phoneNumberHelper;
        /**
         * Id of the creditor being edited. It keys the update and every delete step, and it
         * decides which views are shown.
         */
        int creditorId;


        // === CARGA Y PREPARACIÓN DE DATOS ===

        /**
         * Carga los datos recibidos desde el intent.
         */
        private void loadIntentExtras() {
                // getStringExtra gives null for a missing key, so absent extras leave these fields
                // null.
                Intent intent = getIntent();
                creditorName = intent.getStringExtra("_nameCreditor");
                phoneCreditor = intent.getStringExtra("_phoneCreditor");
                registrationNoCreditor = intent.getStringExtra("_registrationNO");
                equityCapitalCreditor = intent.getStringExtra("_equityCapital");
                currencyCreditor = intent.getStringExtra("_edCurrency");
                infoCreditor = intent.getStringExtra("_infoCreditor");
                // A missing id extra falls back to 1, which selects the layout where registration
                // and currency are shown and delete is hidden.
                creditorId = intent.getIntExtra("idSelectCreditor", 1);
        }

        /**
         * Configura la visibilidad de las vistas según el id del creditor.
         */
        private void updateViewsVisibility() {
                // Id 1 shows the registration and currency rows and hides delete; any other id
                // hides those rows and offers delete. saveCreditor likewise requires a currency
                // only for id 1.
                if (creditorId == 1) {
                        registrationLayout.setVisibility(View.VISIBLE);
                        currencyLayout.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                } else {
                        registrationLayout.setVisibility(View.GONE);
                        currencyLayout.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                }
        }


        /**
         * Método sobrescrito del BaseActivity para ajustar los colores del selector de país en modo noche.
         */
        @Override
        public void applyNightPickerColors() {
                // Masks the night-mode bits out of uiMode; the picker's dialog text and background
                // change only when night mode is explicitly on.
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                        countryCodePicker.setDialogTextColor(Color.WHITE);
                        countryCodePicker.setBackgroundColor(Color.GRAY);
                }
        }

        public void infoWriteCurrency(View view) {


                // The dialog is built by createInfoDialog from BaseActivity, using the note title
                // and the currency help text.
                createInfoDialog(this, getText(R.string.note).toString(), getText(R.string.infoWriteCurrency).toString()).show();

        }

        public void infoWritePhone(View view) {
                showWritePhoneInfo(this);
        }



        /**
         * Maneja el resultado al elegir contacto desde la agenda.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only request code 577 with RESULT_OK is handled here; every result, handled or
                // not, is still passed to the superclass below.
                if (requestCode == 577 && resultCode == RESULT_OK) {
                        // Any failure while reading, parsing or formatting the picked contact is
                        // caught below and ignored, so the field keeps its earlier text.
                        try {
                                // Clears an earlier validation error before the new number is
                                // checked.
                                phoneField.setError(null);
                                phoneNumberHelper = new PhoneNumberChecker(this);
                                String phoneNumber = AddCustomer.getContactPhone(this, data);
                                // The picked number is parsed against the country chosen in the
                                // picker, so a number without an international prefix is read in
                                // that country.
                                phoneNumberHelper.parseNumber(phoneNumber, countryCodePicker.getSelectedCountryNameCode());
                                // The international form is computed before the validity check. An
                                // invalid number empties the field and shows a toast; a valid one
                                // replaces the field text.
                                String lastPhoneNumber = PhoneNumberUtil.createInstance(this).format(phoneNumberHelper.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                                if (!phoneNumberHelper.isValidNumber(phoneNumberHelper.phoneNumber) || phoneNumberHelper.phoneNumber.equals(null)) {
                                        Toast.makeText(this, R.string.Phone_number_incorrect, Toast.LENGTH_SHORT).show();
                                        phoneField.setText("");
                                } else {
                                        phoneField.setText(lastPhoneNumber);
                                }
                                Log.d("samLeeNumberAll", String.valueOf(lastPhoneNumber));
                        } catch (Exception ignored) {

                        }
                }
                super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Elimina un creditor tras una doble confirmación.
         */
        // === LÓGICA DE ELIMINACIÓN ===
        public void onClickDelete(View view) {


                // Only this dialog's Yes opens a second confirmation, and only that one's Yes
                // calls deleteCreditor, so deletion takes two Yes taps. Pressing No or cancelling
                // at either step deletes nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_info_black_24dp);
                builder.setTitle(R.string.warning);


                // The message text passes through CustomTypefaceSpan before it is set on the
                // dialog.
                CharSequence msg = new CustomTypefaceSpan(this).applySpan(getText(R.string.deleteCreditorAlter).toString());
                builder.setMessage(

                        msg

                );

                builder.setCancelable(true);
                builder.setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(EditCreditor.this);
                                        confirmBuilder.setIcon(R.drawable.ic_info_black_24dp);
                                        confirmBuilder.setTitle(R.string.warning);

                                        CharSequence msg = new CustomTypefaceSpan(getBaseContext()).applySpan(getText(R.string.deleteCreditorAlterSure).toString());
                                        confirmBuilder.setMessage(
                                                msg

                                        );

                                        confirmBuilder.setCancelable(true);
                                        confirmBuilder.setPositiveButton(
                                                R.string.yes,
                                                new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                                // Starts the background deletion; the dialog itself
                                                                // is dismissed by the button click.
                                                                deleteCreditor();
                                                        }
                                                });

                                        confirmBuilder.setNegativeButton(
                                                R.string.no,
                                                new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                        }
                                                });

                                        confirmBuilder.create().show();
                                }
                        });

                builder.setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                }
                        });

                builder.create().show();


        }

        /**
         * Guarda los cambios hechos a un creditor existente.
         */
        // === LÓGICA DE EDICIÓN ===
        public void onClickEdit(View view) {
                // Validation and the save confirmation both happen inside saveCreditor.
                saveCreditor();
        }


        // === CICLO DE VIDA ===

        /**
         * Método principal onCreate de la activity.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_edit_creditor);
                setTitle(getText(R.string.creditorEdit));
                databaseHelper = new DatabaseHelper(this);


                // Referencias de vistas
                numberIdText = findViewById(R.id.tv_EditCreditor_numberId);
                nameField = findViewById(R.id.ed_EditCreditor_name);
                phoneField = findViewById(R.id.ed_EditCreditor_phone);
                registrationNoField = findViewById(R.id.ed_EditCreditor_regNO);
                equityCapitalField = findViewById(R.id.ed_EditCreditor_equityCap);

                currencyLabel = findViewById(R.id.tv_EditCreditor_currency);
                currencyField = findViewById(R.id.ed_EditCreditor_Currency);


                infoField = findViewById(R.id.ed_EditCreditor_info);
                deleteButton = findViewById(R.id.btn_EditCreditor_delete);
                searchContactButton = findViewById(R.id.lm_EditCreditor_searchContact);
                registrationLayout = findViewById(R.id.lin_EditCreditor_Reg);
                currencyLayout = findViewById(R.id.lin_EditCreditor_currency);
                countryCodePicker = findViewById(R.id.sp_EditCreditor_phone);

                // Extras must be loaded before updateViewsVisibility, which reads creditorId, and
                // before the prefix parsing below, which reads phoneCreditor.
                loadIntentExtras();
                updateViewsVisibility();

                // Toma el prefijo del país del teléfono guardado (hasta el primer espacio)
                try {
                        // Scans for the first space to find where the country prefix ends. For a
                        // stored "+44 123", the loop stops at i = 3.
                        char[] s = phoneCreditor.toCharArray();
                        int i;
                        for (i = 0; i < s.length; i++) {
                                String s1 = String.valueOf(s[i]);
                                if (s1.equals(" ")) {
                                        break;
                                }
                        }
                        // Starting at index 1 skips the first character, such as a leading plus,
                        // so "+44 123" gives substring(1, 3) = "44" and country code 44. With no
                        // space, i equals the length and the whole remaining number is parsed. A
                        // null phone, a non-numeric prefix or an int overflow throws and is caught
                        // below, leaving the picker's default country.
                        countryCodePicker.setCountryForPhoneCode(Integer.valueOf(phoneCreditor.substring(1, i)));

                        // Right-to-left locales get Arabic and others English; the same choice is
                        // repeated after the try, so it still applies when prefix parsing throws.
                        if (isDefaultLocaleRtl()) {
                                countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);

                        } else {
                                countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
                        }


                } catch (Exception e) {
                }



                //currency picker

                currencyLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                                // A new picker is created on each tap. The chosen currency's
                                // symbol, not its code, is written to the currency field, and the
                                // picker is dismissed.
                                final CurrencyPicker picker = CurrencyPicker.newInstance("Select Currency");
                                picker.setListener(new CurrencyPickerListener() {
                                        @Override
                                        public void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID) {
                                                currencyField.setText(symbol);
                                                picker.dismiss();
                                        }
                                });
                                picker.show(getSupportFragmentManager(), "CURRENCY_PICKER");

                        }
                });

                // The form is filled only after the views are bound and the extras loaded. Equity
                // capital is shown through formatAmount with the shared amountMode, and
                // saveCreditor strips that formatting back out.
                numberIdText.setText(String.valueOf(creditorId));
                nameField.setText(creditorName);
                phoneField.setText(phoneCreditor);
                registrationNoField.setText(registrationNoCreditor);
                equityCapitalField.setText(formatAmount(amountMode, equityCapitalCreditor));
                currencyField.setText(currencyCreditor);
                infoField.setText(infoCreditor);

                searchContactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                // Contacts permission is requested through EditCustomer; the
                                // picked contact comes back through onActivityResult.
                                EditCustomer.requestContactsPermission(EditCreditor.this);
                        }
                });

                if (isDefaultLocaleRtl()) {
                        countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);

                } else {
                        countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
                }

                // The text watcher and the input-length limit both apply only to the equity
                // capital field.
                addPhoneTextWatcher();
                limitInputLength(this, new EditText[]{equityCapitalField});

        }

        /**
         * Método onResume de la activity.
         */
        @Override
        protected void onResume() {
                super.onResume();
                // Runs on each resume rather than once, so the picker colours follow the night
                // mode in effect when the activity comes back.
                applyNightPickerColors();

        }


        /**
         * Attaches to the equity capital field a watcher that calls formatAmountWhileTyping on
         * every text change, passing the watcher itself along with the field.
         */
        private void addPhoneTextWatcher() {

                equityCapitalField.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // Do nothing
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Call the format method as the user types
                                formatAmountWhileTyping(equityCapitalField, this);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                                // Do nothing
                        }
                });
        }

        /**
         * A single-thread executor runs the queued steps one after another in submission order.
         * The order is: this creditor's increments, its contracts, customers without contracts,
         * its creditor operations, and finally DeleteCreditorTask. The wait dialog is shown on the
         * calling thread and hidden only by that final step on the UI thread.
         */
        public void deleteCreditor() {
                DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());

                // 1. Crear ejecutor para tareas en background
                ExecutorService executor = Executors.newSingleThreadExecutor();

                // 2. Inicializar y mostrar el WaitDialogHelper en el Main Thread
                final WaitDialogHelper waitDialog = new WaitDialogHelper(this, this, executor, 54, 0, false);
                waitDialog.show();

                // TAREA 1: Eliminar Incrementos asociados al acreedor (Background)
                executor.execute(new Runnable() {
                        @Override
                        public void run() {
                                // First queued step; each following step starts only after this
                                // one returns, because the executor has one thread.
                                dbHelper.deleteIncrementsOfCreditor(creditorId);
                        }
                });
                executor.execute(new Runnable() {
                        @Override
                        public void run() {
                                // Because the thread is shared, this contract deletion has
                                // finished before deleteCustomsWithoutContracts runs.
                                dbHelper.deleteRow("contracts", "idCreditor", String.valueOf(creditorId));

                        }
                });

                executor.execute(new Runnable() {
                        @Override
                        public void run() {
                                dbHelper.deleteCustomsWithoutContracts();

                        }
                });

                // The last related rows removed; the task queued next then deletes the creditor
                // row itself.
                executor.execute(new Runnable() {
                        @Override
                        public void run() {
                                dbHelper.deleteRow("creditorOperations", "creditorId", String.valueOf(creditorId));

                        }
                });

                // TAREA 3: Borrar el acreedor y mostrar el resultado
                executor.execute(new DeleteCreditorTask(this, dbHelper, waitDialog));


                // shutdown lets the queued tasks finish but accepts no new ones, and this method
                // returns without waiting for them.
                executor.shutdown();
                // 4. Apagar el ejecutor.
        }

        /**
         * Reads and trims the form, then checks in order: name, empty phone, forbidden characters,
         * phone shorter than 5, phone validity, equity capital, and currency (for id 1 only). The
         * first failure sets an error on its field and focuses it; the confirmation dialog appears
         * only when every check passes.
         */
        public void saveCreditor() {
                name = nameField.getText().toString().trim();
                // The phone is not trimmed, so surrounding spaces count toward its length check.
                phone = phoneField.getText().toString();
                registrationNo = registrationNoField.getText().toString().trim();
                // The display formatting is stripped here, so both the empty check and the stored
                // value use the bare amount.
                equityCapital = stripFormatting(equityCapitalField.getText().toString().trim());
                currency = currencyField.getText().toString().trim();
                info = infoField.getText().toString().trim();

                PhoneNumberChecker phoneNumberHelper = new PhoneNumberChecker(this);
                // Parsed against the picker's country, as a picked contact is; the international
                // form is computed now but stored only when the number is valid.
                phoneNumberHelper.parseNumber(phoneField.getText().toString(), countryCodePicker.getSelectedCountryNameCode());
                String lastPhoneNumber = PhoneNumberUtil.createInstance(this).format(phoneNumberHelper.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

                View focusView = null;

                if (name.isEmpty()) {
                        nameField.setError(getText(R.string.empityName));
                        focusView = nameField;
                } else if (phone.isEmpty()) {
                        phoneField.setError(getText(R.string.empityPhone));
                        focusView = phoneField;
                } else if (phone.contains("*") || phone.contains(".") || phone.contains(",")) {
                        phoneField.setError(getText(R.string.onlyNumbers));
                        focusView = phoneField;
                } else if (phone.length() < 5) {
                        phoneField.setError(getText(R.string.numberLess5));
                        focusView = phoneField;
                } else if (!phoneNumberHelper.isValidNumber(phoneNumberHelper.phoneNumber)) {
                        phoneField.setError(getText(R.string.Phone_number_incorrect));
                        focusView = phoneField;
                } else if (equityCapital.isEmpty()) {
                        equityCapitalField.setError(getText(R.string.fieldEmpty));
                        focusView = equityCapitalField;
                } else if (currency.isEmpty() && creditorId == 1) {
                        currencyField.setError(getText(R.string.fieldEmpty));
                        focusView = currencyField;
                } else {
                        // --- Show confirmation dialog ---
                        if (phoneNumberHelper.isValidNumber(phoneNumberHelper.phoneNumber)) {
                                // A valid number is stored in international format rather than as
                                // typed.
                                phone = lastPhoneNumber;
                        }
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setMessage(new CustomTypefaceSpan(EditCreditor.this).applySpan(getText(R.string.editAlter)));
                        alertBuilder.setCancelable(true);

                        alertBuilder.setPositiveButton(
                                R.string.yes,
                                new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                                long id0;
                                                // Updates six columns of the row whose id equals
                                                // creditorId, using the values captured when Save
                                                // was pressed.
                                                id0 = databaseHelper.updateRows(
                                                        "creditor",
                                                        new String[]{"name_Creditor", "phoneNumber", "registrationNO", "equityCapital", "Currency", "info"},
                                                        new String[]{name, phone, registrationNo, equityCapital, currency, info},
                                                        "id",
                                                        String.valueOf(creditorId)
                                                );

                                                // Only -1 counts as failure: the activity then stays
                                                // open, while any other value sets RESULT_OK and
                                                // finishes.
                                                if (id0 != -1) {
                                                        Toast.makeText(getBaseContext(), R.string.editOk, Toast.LENGTH_SHORT).show();
                                                        setResult(RESULT_OK);
                                                        finish();
                                                } else {
                                                        Toast.makeText(getBaseContext(), R.string.editNo, Toast.LENGTH_SHORT).show();
                                                }
                                        }
                                });

                        alertBuilder.setNegativeButton(
                                R.string.no,
                                new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                        }
                                });

                        alertBuilder.create().show();
                        // Returning here means the focus step below runs only after a validation
                        // failure.
                        return; // Salir del flujo al mostrar el alertDialog
                }

                // focusView stays null only on the success path, which has already returned.
                if (focusView != null) {
                        focusView.requestFocus();
                }
        }



}
