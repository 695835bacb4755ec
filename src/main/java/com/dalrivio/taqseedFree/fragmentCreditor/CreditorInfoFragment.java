/*
 * Shows the creditor summary tab: customer count, totals, profit figures, deposits, withdrawals
 * and equity. onCreateView binds the text views to static fields so outside code can write the
 * numbers. It also gives two info icons their click handlers, and each handler opens an
 * explanation dialog. onDestroy sets most references back to null.
 */
package com.dalrivio.taqseedFree.fragmentCreditor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;

public class CreditorInfoFragment  extends Fragment {



   public View rootView;


    /**
     * Static so code outside the fragment can write to them. They are assigned in onCreateView and are null
     * before it, so writers must check for null.
     */
    public  static TextView countCustomText, totalText,descStayText,totalCostText,
            profitRatioText, profitDescText, stayText, profitTaxText, profitDiscountText,
            depositText, withdrawalText,equityCapitalText;


    /**
     * The icons are instance fields. They are set in onCreateView and used only for the click
     * handlers attached there.
     */
    public  ImageView walletNoteIcon;
    public  ImageView rateNoteIcon;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_creditor_info_tab3, container, false);
        countCustomText = rootView.findViewById(R.id.text_fragment_tab2_countCustom);
        equityCapitalText = rootView.findViewById(R.id.text_fragment_tab3_EquityCapital);
        totalText = rootView.findViewById(R.id.text_fragment_tab2_total);
        descStayText = rootView.findViewById(R.id.text_fragment_tab2_descStay);
        totalCostText = rootView.findViewById(R.id.text_fragment_tab2_totalCost);
        profitDiscountText = rootView.findViewById(R.id.text_fragment_tab2_profit_discount);
        profitTaxText = rootView.findViewById(R.id.text_fragment_tab2_profit_tax);
        profitRatioText = rootView.findViewById(R.id.text_fragment_tab2_profit_Ratio);
        profitDescText = rootView.findViewById(R.id.text_fragment_tab2_profit_desc);
        stayText = rootView.findViewById(R.id.text_fragment_tab2_stay);
        walletNoteIcon=rootView.findViewById(R.id.text_fragment_tab2_note_wallet);
        rateNoteIcon = rootView.findViewById(R.id.text_fragment_tab2_note_rate);
        depositText = rootView.findViewById(R.id.text_fragment_tab3_deposit);
        withdrawalText = rootView.findViewById(R.id.text_fragment_tab3_withdrawal);

        // Builds the earnings dialog. Its message joins two strings with one space, so parts "A"
        // and "B" give "A B".
        rateNoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    androidx.appcompat.app.AlertDialog.Builder builder = BaseActivity.createInfoDialog(getContext(),getText(
                              R.string.How_is_the_estimated_earnings_process_calculated)
                                      .toString(),
                            getText(R.string.Calculated_based_on1).toString()+
                            " " +getText(R.string.Calculated_based_on2).toString());

                    // Tapping outside the dialog closes it.
                    builder.setCancelable(true);

                    builder.show();
                    builder.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    // Failures are only logged under a debug tag, so the tap does nothing visible.
                    Log.d("infoWritePhoneMethod", e.getMessage());
                }
            }
        });
        // Opens the same balance explanation that the chart tab's note icon shows, built from the
        // same two strings.
        walletNoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    androidx.appcompat.app.AlertDialog.Builder builder = BaseActivity.createInfoDialog(getContext(),
                            getText(R.string.How_the_balance_in_the_portfolio_calculated1).toString(),
                            getText(R.string.How_the_balance_in_the_portfolio_calculated2).toString());

                    builder.setCancelable(true);

                    builder.show();
                    builder.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    Log.d("infoWritePhoneMethod", e.getMessage());
                }
            }
        });



        return rootView;
    }

    /**
     * Clears the static text views so they don't keep this fragment's destroyed views reachable;
     * writers must then find them null again.
     */
    public void onDestroy() {
        super.onDestroy();
        rootView=null;
        countCustomText = null;
        equityCapitalText = null;
        totalText = null;
        descStayText = null;
        totalCostText = null;
        profitRatioText = null;
        profitDescText = null;
        stayText = null;
         walletNoteIcon=null;
        profitDiscountText = null;
        profitTaxText=null;
        depositText = null;
        withdrawalText = null;

    }
}
