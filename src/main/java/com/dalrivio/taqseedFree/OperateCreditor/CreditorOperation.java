/*
 * Holds one creditorOperations row for display, with getters that turn the stored amount strings
 * into formatted text. They return "" when an amount is "0" or empty, so a row shows only the
 * amount it carries, and the adapter uses that "" to tell withdrawal rows from deposit rows.
 */
package com.dalrivio.taqseedFree.OperateCreditor;

import com.dalrivio.taqseedFree.BaseActivity;

public class CreditorOperation {
    private String creditorName, creditorPhone, registrationNo, date, addAmount, withdrawAmount, description;
    private String creditorId, field1, field2;
    private int id;

    public CreditorOperation() {

    }
 /**
  * withdrawAmount must be set first, because a null value throws NullPointerException at equals.
  * Any other non-empty value goes through BaseActivity.formatAmount with the shared amountMode.
  * Example: "0" gives "", while "0.0" is passed on to be formatted.
  */
 public String getFormattedWithdrawAmount() {
        if (withdrawAmount.equals("0") || withdrawAmount.isEmpty()||withdrawAmount.equals("")||withdrawAmount.matches("")){
     return "";
        }else{
            return BaseActivity.formatAmount(BaseActivity.amountMode,withdrawAmount);
        }
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreditorPhone(String creditorPhone) {
        this.creditorPhone = creditorPhone;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public int getId() {

        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Applies the same rule as getFormattedWithdrawAmount to addAmount.
     */
    public String getFormattedAddAmount() {
        if (addAmount.equals("0") || addAmount.isEmpty()||addAmount.equals("")||addAmount.matches("")){
            return "";
        }else{
            return BaseActivity.formatAmount(BaseActivity.amountMode, addAmount);
        }
    }

    public void setAddAmount(String addAmount) {
        this.addAmount = addAmount;
    }

    public void setCreditorId(String creditorId) {
        this.creditorId = creditorId;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }
}
