/*
 * Holds one contract row in mutable fields, read and written through plain getters and setters
 * plus a second set of role-named accessors that reach the same fields. Because the aliases share
 * storage, setScheduled and setDate overwrite each other, as do setStatus and
 * setMonthlyInstallment. getStatus is the only accessor that transforms its field: it formats
 * statusKey through BaseActivity.formatAmount, using whatever BaseActivity.amountMode holds at
 * call time.
 */
package com.dalrivio.taqseedFree.Contracts;

import com.dalrivio.taqseedFree.BaseActivity;

public class ContractItem {
    private String type;
    private String name;
    private String date;
    private String note;
    private String amount;
    /**
     * getMonthly and getMonthlyInstallment return this raw, but getStatus returns it formatted, so
     * the two kinds of getter can return different text for the same stored value.
     */
    private String statusKey;
    private String balance;
    /**
     * Read both by getTotal and by getCreditorId.
     */
    private int total;
    private int id;
    private int sortOrder;
    /**
     * The spinner adapters compare this with the exact string "true" to show their archive label;
     * any other text hides the label.
     */
    private String archived;
    private String address;
    private String phone;

    public String getArchived() {
        return archived;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public int getTotal() {
        return total;
    }

    public String getBalance() {
        return balance;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        // The output follows the shared amountMode when this is called, so the same item can
        // render differently after that mode changes.
        return BaseActivity.formatAmount(BaseActivity.amountMode, statusKey);
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

    public String getType() {
        return type;
    }

    public void setArchived(String archived) {
        this.archived = archived;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.statusKey = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Role-named getters: DatabaseHelper fills the fields by role (id, createDate in address,
    // contractsCost in phone, contractsTotal in note, monthlyInstallment in statusKey, info in
    // balance, maturityDay in amount, Scheduled in date, idCreditor in total).
    public int getContractId() {
        return id;
    }

    public String getScheduled() {
        return date;
    }

    public void setScheduled(String scheduled) {
        // Writes the same field as setDate, so whichever of the two runs last wins.
        this.date = scheduled;
    }

    public String getCost() {
        return phone;
    }

    public String getDept() {
        return note;
    }

    public String getMonthly() {
        return statusKey;
    }

    public String getMonthlyInstallment() {
        return statusKey;
    }

    public void setMonthlyInstallment(String monthlyInstallment) {
        this.statusKey = monthlyInstallment;
    }

    public String getInfo() {
        return balance;
    }

    public String getMaturityDay() {
        return amount;
    }

    public String getArchive() {
        return archived;
    }

    public int getCreditorId() {
        return total;
    }

    public void setNameContracts(String nameContracts) {
        this.name = nameContracts;
    }

    /** The contract's name, set by setNameContracts: the late report prints it after the id. */
    public String getNameContracts() {
        return name;
    }
}
