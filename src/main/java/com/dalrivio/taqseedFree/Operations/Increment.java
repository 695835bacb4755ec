/*
 * Holds one increment row as text fields and flags, and returns its amounts ready for display.
 * Dates given to parseDate or setFormattedDate are normalized to the "yyyy-MM-dd HH:mm:ss" form,
 * and a bare "yyyy-MM-dd" day is widened to midnight. setDate stores its text unchanged. The
 * amount getters return "0" and empty values untouched and send any other value to
 * BaseActivity.formatAmount under the shared BaseActivity.amountMode, so callers can still compare
 * a result against "0" or "". The second group of accessors maps column-style names onto the same
 * fields, so both names read and write one stored value.
 */
package com.dalrivio.taqseedFree.Operations;

import com.dalrivio.taqseedFree.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Increment {

    /**
     * Amounts are kept as text. Each amount field must be set before its getter runs, because the
     * getters call equals on it and a null field throws NullPointerException.
     */
    private String date, formattedDate, paidAmount, amount, description, info;
    private String taxAmount, discountAmount, originalAmount, reference, note;
    private int number;
    private boolean refund, advance, enabled;

    /**
     * Each instance has its own pair of formatters: the full timestamp pattern is tried first and
     * the day-only pattern is the fallback. Locale.ENGLISH makes parsing and output use
     * English-locale digits whatever the device locale is.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public Increment() {

    }

    /**
     * Normalizes the input into date. A full timestamp is kept as parsed, and a day-only string
     * becomes that day at 00:00:00. Text that matches neither pattern leaves parsedDate at the
     * current moment, so date becomes today at 00:00:00 and the stack trace is printed. The
     * finally block writes the same value the catch branch already wrote, so every path that gets
     * past parsing ends with date in the full pattern.
     */
    public void parseDate(String date) {
        Date parsedDate = new Date();
        Calendar calendar = Calendar.getInstance();
        try {
            parsedDate = dateTimeFormat.parse(date);
            calendar.setTime(parsedDate);
        } catch (ParseException e) {
            try {
                parsedDate = dateFormat.parse(date);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            calendar.setTime(parsedDate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            this.date = dateTimeFormat.format(calendar.getTime());
        } finally {
            this.date = dateTimeFormat.format(calendar.getTime());
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Uses the same normalization as parseDate but writes formattedDate, and it accepts null: a
     * null argument skips parsing and sets formattedDate to null. The local date is replaced by
     * the normalized text, so the last assignment stores that text and not the raw input.
     */
    public void setFormattedDate(String date) {
        if (date != null) {
            Date parsedDate = new Date();
            Calendar calendar = Calendar.getInstance();
            try {
                parsedDate = dateTimeFormat.parse(date);
                calendar.setTime(parsedDate);
            } catch (ParseException e) {
                try {
                    parsedDate = dateFormat.parse(date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                calendar.setTime(parsedDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                this.formattedDate = dateTimeFormat.format(calendar.getTime());
            } finally {
                this.formattedDate = dateTimeFormat.format(calendar.getTime());
            }
            date = dateTimeFormat.format(calendar.getTime());
        }
        this.formattedDate = date;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Returns "0" or "" exactly as stored, so comparisons against those literals still work on the
     * result. Any other text is formatted by BaseActivity.formatAmount.
     */
    public String getPaidAmount() {
        if (paidAmount.equals("0") || paidAmount.isEmpty() || paidAmount.equals("") || paidAmount.matches("")) {
            return paidAmount;
        } else {
            return BaseActivity.formatAmount(BaseActivity.amountMode, paidAmount);
        }
    }

    /**
     * Applies the same amount formatting to the description text. getDescriptionFormatted is the
     * variant that calls stripFormatting instead.
     */
    public String getDescription() {
        if (description.equals("0") || description.isEmpty() || description.equals("") || description.matches("")) {
            return description;
        } else {
            return BaseActivity.formatAmount(BaseActivity.amountMode, description);
        }
    }

    /**
     * Returns "0" and "" unchanged. Any other description goes to BaseActivity.stripFormatting
     * rather than formatAmount.
     */
    public String getDescriptionFormatted() {
        if (description.equals("0") || description.isEmpty() || description.equals("") || description.matches("")) {
            return description;
        } else {
            return BaseActivity.stripFormatting(description);
        }
    }

    public String getDiscountAmount() {
        if (discountAmount.equals("0") || discountAmount.isEmpty() || discountAmount.equals("") || discountAmount.matches("")) {
            return discountAmount;
        } else {
            return BaseActivity.formatAmount(BaseActivity.amountMode, discountAmount);
        }
    }

    public String getAmount() {
        if (amount.equals("0") || amount.isEmpty() || amount.equals("") || amount.matches("")) {
            return amount;
        } else {
            return BaseActivity.formatAmount(BaseActivity.amountMode, amount);
        }
    }

    /**
     * Same pass-through rule as getAmount, but a non-empty, non-zero amount goes to
     * BaseActivity.stripFormatting.
     */
    public String getAmountFormatted() {
        if (amount.equals("0") || amount.isEmpty() || amount.equals("") || amount.matches("")) {
            return amount;
        } else {
            return BaseActivity.stripFormatting(amount);
        }
    }

    public String getOriginalAmount() {
        if (originalAmount.equals("0") || originalAmount.isEmpty() || originalAmount.equals("")|| originalAmount.matches("")) {
            return originalAmount;
        } else {
            return BaseActivity.formatAmount(BaseActivity.amountMode, originalAmount);
        }
    }

    public String getTaxAmount() {
        if (taxAmount.equals("0") || taxAmount.isEmpty() || taxAmount.equals("")|| taxAmount.matches("")) {
            return taxAmount;
        } else {
            return BaseActivity.formatAmount(BaseActivity.amountMode, taxAmount);
        }
    }

    public String getDate() {
        return date;
    }

    /**
     * Parses date with the day-only pattern. DateFormat.parse reads from the start of the text and
     * ignores anything after the match, so a "yyyy-MM-dd HH:mm:ss" value returns only its
     * "yyyy-MM-dd" part. If parsing fails, the current day is returned.
     */
    public String getDateString() {
        Date parsedDate = new Date();
        try {
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateFormat.format(parsedDate);
    }

    public String getNote() {
        return note;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public int getNumber() {
        return number;
    }

    public String getInfo() {
        return info;
    }

    public String getReference() {
        return reference;
    }

    public boolean isAdvance() {
        return advance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // The members below read and write the fields above under the increment table's column
    // names, which EditCustomer and MoreThanMonth use, so IncrementAdapter shows what they fill.
    public void setId(int id) {
        setNumber(id);
    }

    public int getId() {
        return getNumber();
    }

    public void setCreateDate(String createDate) {
        setDate(createDate);
    }

    public String getCreateDate() {
        return getDate();
    }

    /**
     * Due dates go through setFormattedDate, so they are normalized to the full timestamp pattern.
     * setCreateDate, by contrast, stores its text as given.
     */
    public void setDueDate(String dueDate) {
        setFormattedDate(dueDate);
    }

    public String getDueDate() {
        return getFormattedDate();
    }

    public void setAmountCost(String amountCost) {
        setPaidAmount(amountCost);
    }

    public String getAmountCost() {
        return getPaidAmount();
    }

    public void setAmountPlus(String amountPlus) {
        setAmount(amountPlus);
    }

    public String getAmountPlus() {
        return getAmount();
    }

    /**
     * The ...Value getters return the stripFormatting variants, while the plain getters return the
     * formatAmount variants of the same field.
     */
    public String getAmountPlusValue() {
        return getAmountFormatted();
    }

    public void setAmountDesc(String amountDesc) {
        setDescription(amountDesc);
    }

    public String getAmountDesc() {
        return getDescription();
    }

    public String getAmountDescValue() {
        return getDescriptionFormatted();
    }

    public void setAmountPlusOriginal(String amountPlusOriginal) {
        setOriginalAmount(amountPlusOriginal);
    }

    public String getAmountPlusOriginal() {
        return getOriginalAmount();
    }

    public void setAmountTax(String amountTax) {
        setTaxAmount(amountTax);
    }

    public String getAmountTax() {
        return getTaxAmount();
    }

    public void setAmountDiscount(String amountDiscount) {
        setDiscountAmount(amountDiscount);
    }

    public String getAmountDiscount() {
        return getDiscountAmount();
    }

    /**
     * The tax rate shares the reference field, so setReference and setTaxRate overwrite each
     * other.
     */
    public void setTaxRate(String taxRate) {
        setReference(taxRate);
    }

    public String getTaxRate() {
        return getReference();
    }

    /**
     * The discount rate shares the note field with setNote and getNote, so writing either one
     * replaces the other.
     */
    public void setDiscountRate(String discountRate) {
        setNote(discountRate);
    }

    public String getDiscountRate() {
        return getNote();
    }
}
