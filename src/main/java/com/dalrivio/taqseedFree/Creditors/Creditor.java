/*
 * Holds one creditor's data as strings plus an int id, filled through setters and read back
 * through getters. The balance text can be read raw, formatted by BaseActivity.formatAmount under
 * the current BaseActivity.amountMode, or passed through BaseActivity.stripFormatting. Several
 * getters read a different field from the one their name gives, so callers should go by what each
 * getter returns.
 */
package com.dalrivio.taqseedFree.Creditors;

import com.dalrivio.taqseedFree.BaseActivity;

public class Creditor {
    private String job , name , age , type,currency,title;
    private String  balanceAmount;
    private  int id;

    public String getAge() {
        return age;
    }

    public String getBalance() {
        // Returns "0" and the empty string unchanged and sends any other text to
        // BaseActivity.formatAmount under the current BaseActivity.amountMode. setBalance must
        // have been called with a non-null value first, because every check calls a method on the
        // stored string.
        if (balanceAmount.equals("0") || balanceAmount.isEmpty() || balanceAmount.equals("") || balanceAmount.matches(""))
            return balanceAmount;
        else
        return  BaseActivity.formatAmount(BaseActivity.amountMode,  balanceAmount);
    }
    public String getFormattedBalance() {
       // Unlike getBalance, this passes the stored text through BaseActivity.stripFormatting
       // rather than adding formatting.
       return  BaseActivity.stripFormatting(balanceAmount);

    }

    public int getId() {
        return id;
    }



    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getJob() {
        return job;
    }

    public String getType() {
        return type;
    }

    public String getPhone() {
        // Reads the job field, so it returns the same value as getJob.
        return job;
    }

    /**
     * The currency sits in age (the Currency column); the currency field holds other text.
     */
    public String getCurrency() {
        return age;
    }

    /**
     * The stored balance as it is, not formatted.
     */
    public String getEquityCapital() {
        return balanceAmount;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBalance(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setType(String type) {
        this.type = type;
    }
}
