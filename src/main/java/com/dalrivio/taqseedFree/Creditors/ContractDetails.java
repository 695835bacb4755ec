/*
 * Holds one contract's values as strings, each set through its own setter, and turns them into
 * display text for the UI. The amount getters return "0" when a value is null or empty. Their Text
 * variants pass a present value through BaseActivity.formatAmount, using the mode shared in
 * BaseActivity.amountMode. The payment-type and status labels are chosen from installments,
 * scheduled and frequency and read as localized strings from the activity, so those three setters
 * must have been called before either label method runs.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.app.Activity;
import android.content.Context;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;

public class ContractDetails {

    Context context;
    /**
     * The activity supplies every localized label returned below through getText.
     */
    Activity activity;
    //constructor
    public ContractDetails(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }


    /**
     * All values are kept as strings. An installments value of "-1" marks a cash contract,
     * scheduled is compared with "true" and "false", and frequency with single letters.
     */
    private String installments,totalAmount,dueAmount,balance,startDate,endDate,paidAmount,remainingAmount,scheduled,frequency;
    private int status;


    public String getPaidAmount() {
        // Null and empty both fall back to the literal "0", so callers always get a non-null
        // string; the other raw amount getters repeat this rule.
        if (paidAmount != null && !paidAmount.equals("") && !paidAmount.isEmpty()) {
            return paidAmount;
        } else {
            return "0";
        }

    }
    public String getPaidAmountText() {
        if (paidAmount != null && !paidAmount.equals("") && !paidAmount.isEmpty()) {
            // The "0" fallback is returned unformatted, while a present value goes through
            // formatAmount with the shared amount mode.
            return BaseActivity.formatAmount(BaseActivity.amountMode,paidAmount);
        } else {
            return "0";
        }

    }
    public String getEndDate() {
        return endDate;
    }
    public String getRemainingAmount() {
        if (remainingAmount != null && !remainingAmount.equals("") && !remainingAmount.isEmpty()) {
            return remainingAmount;
        } else {
            return "0";
        }

    }

    public String getRemainingAmountText() {
        if (remainingAmount != null && !remainingAmount.equals("") && !remainingAmount.isEmpty()) {
            return BaseActivity.formatAmount(BaseActivity.amountMode,remainingAmount);
        } else {
            return "0";
        }

    }

    /**
     * Installments "-1" gives the cash label and an empty value gives "0". A scheduled contract
     * with frequency "d" or "w" gives the daily or weekly label, and any other frequency returns
     * the installments value as it stands. An unscheduled contract gives the late-day label
     * followed by the installments in parentheses, so installments "5" yields the late-day text
     * plus " (5)".
     */
    public String getPaymentTypeText() {

        // installments "-1" marks a cash contract
        if(!installments.equals("-1")) {
            if (installments.equals("") || installments.isEmpty() || installments == null) {

                return "0";
            } else {

                // contract but not cash
                 if (scheduled.equals("true")){// scheduled contract
                   if(frequency.equals("d")){
                       return    activity.getText(R.string.daily).toString();

                     }else if(frequency.equals("w")){
                       return    activity.getText(R.string.weekly).toString();

                   }else
                   // otherwise return the installments value itself
                return installments;



                }else {

                   // Reached whenever scheduled is anything other than "true", not only "false".
                   return  activity.getText(R.string.late_day).toString()+" ("+installments+")";

                }

            }
        }else{
            // cash type
            return  activity.getText(R.string.cash).toString();
        }

    }


    public String getTotalAmount() {
        if (totalAmount != null && !totalAmount.equals("") && !totalAmount.isEmpty()) {
            return totalAmount;
        } else {
            return "0";
        }

    }public String getTotalAmountText() {
        if (totalAmount != null && !totalAmount.equals("") && !totalAmount.isEmpty()) {
            return BaseActivity.formatAmount(BaseActivity.amountMode,totalAmount);
        } else {
            return "0";
        }

    }

    public String getStartDate() {
        return startDate;
    }
    public String getDueAmount() {
        if (dueAmount != null && !dueAmount.equals("") && !dueAmount.isEmpty()) {
            return dueAmount;
        } else {
            return "0";
        }

    }


    public String getDueAmountText() {
        if (dueAmount != null && !dueAmount.equals("") && !dueAmount.isEmpty()) {
            return BaseActivity.formatAmount(BaseActivity.amountMode,dueAmount);
        } else {
            return "0";
        }

    }

    public String getBalance() {
        if (balance != null && !balance.equals("") && !balance.isEmpty()) {
            return balance;
        } else {
            return "0";
        }

    }

    public String getBalanceText() {
        if (balance != null && !balance.equals("") && !balance.isEmpty()) {
            return BaseActivity.formatAmount(BaseActivity.amountMode,balance);
        } else {
            return "0";
        }

    }
    /**
     * With installments not "-1", scheduled "true" gives the scheduled-contract label plus, on a
     * new line, the monthly, yearly, daily or weekly label for frequency "m", "y", "d" or "w".
     * Scheduled "false" gives the open-contract label. Every other case falls through to the cash
     * label, including installments "-1", a scheduled frequency outside those four letters, or a
     * scheduled value that is neither string.
     */
    public String getContractStatusText() {
        if(scheduled.equals("true") && !installments.equals("-1")) {
            String scheduledLabel = activity.getText(R.string.Scheduled_contract).toString();
            if(frequency.equals("m")){
                return  scheduledLabel+"\n"+ activity.getText(R.string.monthly).toString() ;

            }else if(frequency.equals("y")){
                return  scheduledLabel+"\n"+ activity.getText(R.string.Yearly).toString() ;

            }else  if(frequency.equals("d")){
                return  scheduledLabel+"\n"+ activity.getText(R.string.daily).toString() ;

            }else if(frequency.equals("w")) {
                    return scheduledLabel + "\n" + activity.getText(R.string.weekly).toString();

                }

                }else if (scheduled.equals("false") && !installments.equals("-1")){
            return activity.getText(R.string.Open_contract).toString();


                }

                // Shared exit for cash contracts and for every combination not matched above.
                return activity.getText(R.string.cash).toString();




                    }





    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRemainingAmount(String remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
