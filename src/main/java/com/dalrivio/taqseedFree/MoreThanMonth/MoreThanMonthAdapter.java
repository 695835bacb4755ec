/*
 * Lists contracts together with their customer and an operation date, taken from three parallel
 * lists that share one index: row i shows customers[i], operations[i] and contracts[i]. The row
 * count comes from contracts, so the other two lists must hold at least as many entries in the
 * same order. Tapping a row opens EditCustomer with that customer's details as intent extras,
 * after it stores the contract id in a preference and sets BaseActivity.fromWhere.
 */
package com.dalrivio.taqseedFree.MoreThanMonth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.Customers.EditCustomer;
import com.dalrivio.taqseedFree.Operations.Increment;
import com.dalrivio.taqseedFree.ThrottledClickListener;

import java.util.ArrayList;

public class MoreThanMonthAdapter extends RecyclerView.Adapter<MoreThanMonthAdapter.MoreThanMonthViewHolder> {

    Context context;
    ArrayList<Customer> customers;
    /**
     * Sets the item count; customers and operations are read at the same positions.
     */
    ArrayList<ContractItem> contracts;
    ArrayList<Increment> operations;

    public MoreThanMonthAdapter(Context context, ArrayList<Customer> customers,
                                ArrayList<ContractItem> contracts,
                                ArrayList<Increment> operations) {

        this.context = context;
        this.customers = customers;
        this.contracts = contracts;
        this.operations = operations;

    }

    @Override
    public int getItemCount() {
        return contracts.size();
    }

    public class MoreThanMonthViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        TextView nameText;
        TextView dateText;
        TextView contractsNameText;
        TextView contractIdText;

        public MoreThanMonthViewHolder(View view) {
            super(view);
            numberText = (TextView) view.findViewById(R.id.txt_ModelMore_no);
            nameText = (TextView) view.findViewById(R.id.txt_ModelMore_name);
            dateText = (TextView) view.findViewById(R.id.txt_ModelMore_date);
            contractsNameText = (TextView) view.findViewById(R.id.txt_ModelMore_nameContracts);
            contractIdText = (TextView) view.findViewById(R.id.txt_ModelMore_idContracts);
        }
    }

    @Override
    public MoreThanMonthViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent view group, so the inflater returns the layout root unattached
        // and RecyclerView attaches it.
        View view = inflater.inflate(R.layout.model_more_than_month, null);
        MoreThanMonthViewHolder viewHolder = new MoreThanMonthViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MoreThanMonthViewHolder moreThanMonthViewHolder, final int position) {
        // Row numbers start at 1 and follow list order, so position 0 shows "1"; they are not the
        // customer's stored number.
        String number = String.valueOf(position + 1);
        moreThanMonthViewHolder.numberText.setText(number);
        String name = customers.get(position).getName();
        moreThanMonthViewHolder.nameText.setText(name);
        // The date comes from the operation at the same index, so operations must be ordered the
        // same way as contracts.
        String date = operations.get(position).getDateString();
        moreThanMonthViewHolder.dateText.setText(date);
        String contractName = contracts.get(position).getName();
        moreThanMonthViewHolder.contractsNameText.setText(contractName);
        int contractId = contracts.get(position).getContractId();
        moreThanMonthViewHolder.contractIdText.setText(String.valueOf(contractId));
        //this check if night mode is enable change some colors
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            moreThanMonthViewHolder.dateText.setTextColor(context.getColor(R.color.colorAccent));
            moreThanMonthViewHolder.contractIdText.setTextColor(Color.WHITE);
            moreThanMonthViewHolder.contractsNameText.setTextColor(Color.WHITE);
        }
        // A new animation on each bind replays the number animation whenever a row is re-bound.
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.translate_number_or_char);
        moreThanMonthViewHolder.numberText.setAnimation(animation);
        moreThanMonthViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The extras are filled from the position captured at bind time, before the
                // activity starts.
                Intent cus = new Intent(context, EditCustomer.class);
                putCustomerExtras(customers, contracts, cus, position);
                context.startActivity(cus);

            }
        });
    }

    /**
     * Copies one customer's fields into the intent under the keys iid, iName, iAge, iJob, iPhone
     * and iInfoDesc, which the receiving activity must read under the same names. The contract id
     * goes through a shared preference instead of the intent, and the static fromWhere is set to
     * "MainActivity". Both are written before startActivity, so they are in place when
     * EditCustomer opens.
     */
    public void putCustomerExtras(ArrayList<Customer> listCustomers, ArrayList<ContractItem> listContracts, Intent intent, int position) {
        BaseActivity.fromWhere = "MainActivity";
        int id = listCustomers.get(position).getId();
        String n = listCustomers.get(position).getName();
        String a = listCustomers.get(position).getAge();
        String j = listCustomers.get(position).getJob();
        String p = listCustomers.get(position).getPhone();
        String d = listCustomers.get(position).getInfo();
        // Uses the same position in the contracts list, pairing the row's customer with that row's
        // contract.
        int idContracts = listContracts.get(position).getContractId();


        intent.putExtra("iid", id);
        intent.putExtra("iName", n);
        intent.putExtra("iAge", a);
        intent.putExtra("iJob", j);
        intent.putExtra("iPhone", p);
        intent.putExtra("iInfoDesc", d);
        BaseActivity.putIntPref(context, "idContractsEditContracts", idContracts);

    }
}
