/*
 * Screen for relabeling sixteen texts used in customer reports. Each label is kept as a string
 * preference, and a string resource supplies its default. loadCustomizations runs from onResume:
 * it shows a stored value as field text, or shows an empty field with the default as hint when the
 * stored value equals that default. saveCustomizations writes every field's current text back and
 * then reloads. refreshValue resets one field on screen to its default hint without saving. The
 * binding is created in onCreate, which the activity lifecycle runs before onResume, so loading
 * always finds the views.
 */
package com.dalrivio.taqseedFree.Settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;

import app.view.binding.ReportCustomizeBinding;

public class CustomizeReportCustomer extends BaseActivity {

    /**
     * The generated view binding stays null until onCreate, so none of the methods that touch
     * fields may run before it.
     */
    private ReportCustomizeBinding binding;

    /**
     * Writes all sixteen fields in one pass, empty ones included, so a field left blank stores an
     * empty string rather than the default. Each key here must match the key read in
     * loadCustomizations, or the saved text will never be shown.
     */
    public void saveCustomizations() {
        putStringPref(this, "tx_customize_date_report", binding.editDateReport.getText().toString());
        putStringPref(this, "tx_customize_name_creditor", binding.editCreditorName.getText().toString());
        putStringPref(this, "tx_customize_phone_creditor", binding.editCreditorPhone.getText().toString());
        putStringPref(this, "tx_customize_details_report", binding.editDetailsReport.getText().toString());
        putStringPref(this, "tx_customize_customer_name", binding.editCustomerName.getText().toString());
        putStringPref(this, "tx_customize_contract_name", binding.editContractName.getText().toString());
        putStringPref(this, "tx_customize_amount_of_debt", binding.editAmountOfDebt.getText().toString());
        putStringPref(this, "tx_customize_amount_amount_paid", binding.editAmountPaid.getText().toString());
        putStringPref(this, "tx_customize_remaining_amount", binding.editRemainingAmount.getText().toString());
        putStringPref(this, "tx_customize_the_date_operate", binding.editDateOperate.getText().toString());
        putStringPref(this, "tx_customize_the_increase_operate", binding.editIncreaseOperate.getText().toString());
        putStringPref(this, "tx_customize_the_discount_operate", binding.editDiscountOperate.getText().toString());
        putStringPref(this, "tx_customize_the_description_operate", binding.editDescriptionOperate.getText().toString());
        putStringPref(this, "tx_customize_the_full_payment_operate", binding.editFullPayment.getText().toString());
        putStringPref(this, "tx_customize_date_bond", binding.editDateBond.getText().toString());
        putStringPref(this, "tx_customize_details_bond", binding.editDetailsBond.getText().toString());
        // Calls onResume directly to rerun loadCustomizations. That turns any saved value equal to
        // its default back into an empty field showing a hint.
        onResume();
    }

    /**
     * For each key, the resource text is both the fallback passed to getStringPref and the value
     * compared against. A match clears the field and shows the default as hint, so saving that
     * untouched field later writes empty text. Any other stored value, an empty string included,
     * becomes the field text, and that branch leaves the hint as it was. For example, if the
     * creditor key holds the creditor resource text, the field is empty with that hint; if it
     * holds a custom label, the field shows the label.
     */
    public void loadCustomizations() {
        String edit_text = getStringPref(this, "tx_customize_date_report",
                getText(R.string.Date_report).toString());
        // The comparison uses the resource text of the current locale. A value that matched the
        // default under one language is therefore shown as custom text once the language changes.
        if (edit_text.equals(getText(R.string.Date_report).toString())) {
            binding.editDateReport.setText("");
            binding.editDateReport.setHint(edit_text);
        } else {
            binding.editDateReport.setText(edit_text);
        }
        // The same steps repeat for each remaining key, each with its own resource and field.
        // Keys, resources and fields must stay aligned with saveCustomizations and refreshValue.
        edit_text = getStringPref(this, "tx_customize_name_creditor",
                getText(R.string.creditor).toString());
        if (edit_text.equals(getText(R.string.creditor).toString())) {
            binding.editCreditorName.setText("");
            binding.editCreditorName.setHint(edit_text);
        } else {
            binding.editCreditorName.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_phone_creditor",
                getText(R.string.PhoneCustom).toString());
        if (edit_text.equals(getText(R.string.PhoneCustom).toString())) {
            binding.editCreditorPhone.setText("");
            binding.editCreditorPhone.setHint(edit_text);
        } else {
            binding.editCreditorPhone.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_details_report",
                getText(R.string.Details_report).toString());
        if (edit_text.equals(getText(R.string.Details_report).toString())) {
            binding.editDetailsReport.setText("");
            binding.editDetailsReport.setHint(edit_text);
        } else {
            binding.editDetailsReport.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_customer_name",
                getText(R.string.customer_name).toString());
        if (edit_text.equals(getText(R.string.customer_name).toString())) {
            binding.editCustomerName.setText("");
            binding.editCustomerName.setHint(edit_text);
        } else {
            binding.editCustomerName.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_contract_name",
                getText(R.string.Contract_Name).toString());
        if (edit_text.equals(getText(R.string.Contract_Name).toString())) {
            binding.editContractName.setText("");
            binding.editContractName.setHint(edit_text);
        } else {
            binding.editContractName.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_amount_of_debt",
                getText(R.string.Amount_of_debt).toString());
        if (edit_text.equals(getText(R.string.Amount_of_debt).toString())) {
            binding.editAmountOfDebt.setText("");
            binding.editAmountOfDebt.setHint(edit_text);
        } else {
            binding.editAmountOfDebt.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_amount_amount_paid",
                getText(R.string.amount_amount_paid).toString());
        if (edit_text.equals(getText(R.string.amount_amount_paid).toString())) {
            binding.editAmountPaid.setText("");
            binding.editAmountPaid.setHint(edit_text);
        } else {
            binding.editAmountPaid.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_remaining_amount",
                getText(R.string.remaining_amount).toString());
        if (edit_text.equals(getText(R.string.remaining_amount).toString())) {
            binding.editRemainingAmount.setText("");
            binding.editRemainingAmount.setHint(edit_text);
        } else {
            binding.editRemainingAmount.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_the_date_operate",
                getText(R.string.theDate).toString());
        if (edit_text.equals(getText(R.string.theDate).toString())) {
            binding.editDateOperate.setText("");
            binding.editDateOperate.setHint(edit_text);
        } else {
            binding.editDateOperate.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_the_increase_operate",
                getText(R.string.Increase).toString());
        if (edit_text.equals(getText(R.string.Increase).toString())) {
            binding.editIncreaseOperate.setText("");
            binding.editIncreaseOperate.setHint(edit_text);
        } else {
            binding.editIncreaseOperate.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_the_discount_operate",
                getText(R.string.Discount).toString());
        if (edit_text.equals(getText(R.string.Discount).toString())) {
            binding.editDiscountOperate.setText("");
            binding.editDiscountOperate.setHint(edit_text);
        } else {
            binding.editDiscountOperate.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_the_description_operate",
                getText(R.string.description).toString());
        if (edit_text.equals(getText(R.string.description).toString())) {
            binding.editDescriptionOperate.setText("");
            binding.editDescriptionOperate.setHint(edit_text);
        } else {
            binding.editDescriptionOperate.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_the_full_payment_operate",
                getText(R.string.Full_payment).toString());
        if (edit_text.equals(getText(R.string.Full_payment).toString())) {
            binding.editFullPayment.setText("");
            binding.editFullPayment.setHint(edit_text);
        } else {
            binding.editFullPayment.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_date_bond",
                getText(R.string.Date_bond).toString());
        if (edit_text.equals(getText(R.string.Date_bond).toString())) {
            binding.editDateBond.setText("");
            binding.editDateBond.setHint(edit_text);
        } else {
            binding.editDateBond.setText(edit_text);
        }
        edit_text = getStringPref(this, "tx_customize_details_bond",
                getText(R.string.Details_bond).toString());
        if (edit_text.equals(getText(R.string.Details_bond).toString())) {
            binding.editDetailsBond.setText("");
            binding.editDetailsBond.setHint(edit_text);
        } else {
            binding.editDetailsBond.setText(edit_text);
        }
    }

    //start methods editText

    public void onClickSave_customize(View view) {
        // Saving happens before the toast, and saving also reloads the fields through onResume.
        saveCustomizations();
        Toast.makeText(this, getText(R.string.editOk), Toast.LENGTH_SHORT).show();
    }

    //end methods editText

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set as content here, before onResume calls
        // loadCustomizations.
        setTitle(getText(R.string.allocate_labels));
        binding = ReportCustomizeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    //start methods of Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class call supplies the shared menu. This screen then shows only the back and
        // index items and hides every other listed item. Each id listed must exist in that menu,
        // because findItem returns null for an unknown id.
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.men_menu_index_back).setVisible(true);
        menu.findItem(R.id.men_menu_index_index).setVisible(true);
        menu.findItem(R.id.men_menu_index_creditorMain).setVisible(false);
        menu.findItem(R.id.men_menu_index_backUp).setVisible(false);
        menu.findItem(R.id.men_menu_index_reStore).setVisible(false);
        menu.findItem(R.id.men_menu_index_archives).setVisible(false);
        menu.findItem(R.id.men_menu_index_customer).setVisible(false);
        menu.findItem(R.id.men_menu_index_setting).setVisible(false);
        menu.findItem(R.id.men_menu_index_addCustom).setVisible(false);
        menu.findItem(R.id.men_menu_index_Reports).setVisible(false);
        menu.findItem(R.id.men_menu_index_products).setVisible(false);
        menu.findItem(R.id.men_menu_index_calculator).setVisible(false);
        menu.findItem(R.id.men_menu_index_moreMonth).setVisible(false);
        menu.findItem(R.id.men_menu_index_sing_google_file).setVisible(false);
        menu.findItem(R.id.men_menu_index_sing_google_file_text).setVisible(false);
        menu.findItem(R.id.men_menu_index_info).setVisible(false);
        menu.findItem(R.id.men_menu_index_about).setVisible(false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every field on each resume, which also discards unsaved edits when the screen
        // comes back from the background.
        loadCustomizations();
    }

    /**
     * Click handler for the per-field reset buttons, matched by view id. Each case clears one
     * field and restores the same resource default as hint that loadCustomizations uses. Nothing
     * is written to preferences until saveCustomizations runs, and a later resume brings back the
     * stored value. An id not listed passes through the switch with no effect.
     */
    public void refreshValue(View view) {
        switch (view.getId()) {
            case R.id.i_btn_customize_date_report:
                binding.editDateReport.setText("");
                binding.editDateReport.setHint(getText(R.string.Date_report).toString());
                break;
            case R.id.i_btn_customize_creditor_name:
                binding.editCreditorName.setText("");
                binding.editCreditorName.setHint(getText(R.string.creditor).toString());
                break;
            case R.id.i_btn_customize_creditor_phone:
                binding.editCreditorPhone.setText("");
                binding.editCreditorPhone.setHint(getText(R.string.PhoneCustom).toString());
                break;
            case R.id.i_btn_customize_report_details:
                binding.editDetailsReport.setText("");
                binding.editDetailsReport.setHint(getText(R.string.Details_report).toString());
                break;
            case R.id.i_btn_customize_name_customer:
                binding.editCustomerName.setText("");
                binding.editCustomerName.setHint(getText(R.string.customer_name).toString());
                break;
            case R.id.i_btn_customize_name_contract:
                binding.editContractName.setText("");
                binding.editContractName.setHint(getText(R.string.Contract_Name).toString());
                break;
            case R.id.i_btn_customize_amount_of_debt:
                binding.editAmountOfDebt.setText("");
                binding.editAmountOfDebt.setHint(getText(R.string.Amount_of_debt).toString());
                break;
            case R.id.i_btn_customize_amount_amount_paid:
                binding.editAmountPaid.setText("");
                binding.editAmountPaid.setHint(getText(R.string.amount_amount_paid).toString());
                break;
            case R.id.i_btn_customize_remaining:
                binding.editRemainingAmount.setText("");
                binding.editRemainingAmount.setHint(getText(R.string.remaining_amount).toString());
                break;
            case R.id.i_btn_customize_date_operate:
                binding.editDateOperate.setText("");
                binding.editDateOperate.setHint(getText(R.string.theDate).toString());
                break;
            case R.id.i_btn_customize_Increase_operate:
                binding.editIncreaseOperate.setText("");
                binding.editIncreaseOperate.setHint(getText(R.string.Increase).toString());
                break;
            case R.id.i_btn_customize_Discount_operate:
                binding.editDiscountOperate.setText("");
                binding.editDiscountOperate.setHint(getText(R.string.Discount).toString());
                break;
            case R.id.i_btn_customize_description_operate:
                binding.editDescriptionOperate.setText("");
                binding.editDescriptionOperate.setHint(getText(R.string.description).toString());
                break;
            case R.id.i_btn_customize_Full_payment:
                binding.editFullPayment.setText("");
                binding.editFullPayment.setHint(getText(R.string.Full_payment).toString());
                break;
            case R.id.i_btn_customize_Date_bond:
                binding.editDateBond.setText("");
                binding.editDateBond.setHint(getText(R.string.Date_bond).toString());
                break;
            case R.id.i_btn_customize_Details_bond:
                binding.editDetailsBond.setText("");
                binding.editDetailsBond.setHint(getText(R.string.Details_bond).toString());
                break;
        }
    }

}
