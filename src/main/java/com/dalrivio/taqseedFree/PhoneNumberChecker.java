/*
 * Wraps libphonenumber. parseNumber parses a string for a region into the phoneNumber field, and
 * isValidNumber checks a given number and records the answer in isValid. If parsing fails,
 * phoneNumber stays a fresh empty PhoneNumber and the error is only printed.
 */
package com.dalrivio.taqseedFree;

import android.content.Context;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

public class PhoneNumberChecker {
    public Context context;
    public PhoneNumber phoneNumber;
    public boolean isValid;

    public PhoneNumberChecker(Context context) {
        this.context = context;
    }

    public boolean isValidNumber(PhoneNumber  number) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            // Check the number
            if (phoneUtil.isValidNumber(number)) {
                System.out.println("yes");
                isValid = true;
            } else {
                System.out.println("no");
                isValid = false;
            }
        } catch (Exception e) {
        }

        // When the check throws, isValid is not touched, so the result repeats the previous call's
        // answer, or false on the first call.
        return isValid;
    }

    public void parseNumber(String number,String regionCode) {
        // Initialize a new PhoneNumber object
        this.phoneNumber = new PhoneNumber();
        // Parse the number
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);

        try {
            this.phoneNumber = phoneUtil.parse(number, regionCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
    }

}
