package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrivio.R;

/**
 * View binding of layout report_customize: one EditText per report label, named after its id.
 */
public final class ReportCustomizeBinding {
    private final View rootView;

    public final EditText editDateReport;
    public final EditText editCreditorName;
    public final EditText editCreditorPhone;
    public final EditText editDetailsReport;
    public final EditText editCustomerName;
    public final EditText editContractName;
    public final EditText editAmountOfDebt;
    public final EditText editAmountPaid;
    public final EditText editRemainingAmount;
    public final EditText editDateOperate;
    public final EditText editIncreaseOperate;
    public final EditText editDiscountOperate;
    public final EditText editDescriptionOperate;
    public final EditText editFullPayment;
    public final EditText editDateBond;
    public final EditText editDetailsBond;

    private ReportCustomizeBinding(View rootView) {
        this.rootView = rootView;
        editDateReport = rootView.findViewById(R.id.edit_date_report);
        editCreditorName = rootView.findViewById(R.id.edit_creditor_name);
        editCreditorPhone = rootView.findViewById(R.id.edit_creditor_phone);
        editDetailsReport = rootView.findViewById(R.id.edit_details_report);
        editCustomerName = rootView.findViewById(R.id.edit_customer_name);
        editContractName = rootView.findViewById(R.id.edit_contract_name);
        editAmountOfDebt = rootView.findViewById(R.id.edit_amount_of_debt);
        editAmountPaid = rootView.findViewById(R.id.edit_amount_paid);
        editRemainingAmount = rootView.findViewById(R.id.edit_remaining_amount);
        editDateOperate = rootView.findViewById(R.id.edit_date_operate);
        editIncreaseOperate = rootView.findViewById(R.id.edit_increase_operate);
        editDiscountOperate = rootView.findViewById(R.id.edit_discount_operate);
        editDescriptionOperate = rootView.findViewById(R.id.edit_description_operate);
        editFullPayment = rootView.findViewById(R.id.edit_full_payment);
        editDateBond = rootView.findViewById(R.id.edit_date_bond);
        editDetailsBond = rootView.findViewById(R.id.edit_details_bond);
    }

    public View getRoot() {
        return rootView;
    }

    public static ReportCustomizeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ReportCustomizeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.report_customize, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ReportCustomizeBinding bind(View rootView) {
        return new ReportCustomizeBinding(rootView);
    }
}
