/*
 * Reads the app's settings from the default SharedPreferences, with one static getter per key.
 * Each getter starts from a default and reads the key with that default. Most getters catch every
 * exception and return the default or a fixed fallback, so a failed read becomes a returned value
 * instead of an error. List choices are stored as strings; the int getters parse them with
 * Integer.valueOf, and getNumberDays and getDayMonth also pass the number through
 * BaseActivity.isDayCount. Only getCurrencyFormat writes shared state, copying its result into
 * BaseActivity.amountMode.
 */
package com.dalrivio.taqseedFree.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;

/**
 * Every member is static and takes the Context it reads preferences through, so no instance is
 * needed to call any of them.
 */
public class SettingsPrefs extends SettingsActivity {
    public static int getWhenLockApp(Context context) {
        // A stored "0" or a missing key gives 0. A string that doesn't parse, such as "x", gives
        // -1 rather than the stored default.
        int whenLockApp = 0;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String choice = prefs.getString("list_whenLockApp", "0");
            whenLockApp = Integer.valueOf(choice);
        } catch (Exception e) {
            whenLockApp = -1;
        }
        return whenLockApp;
    }

    /**
     * The throws clause never fires: parsing happens inside the try, and its catch swallows every
     * exception and returns 1.
     */
    public static int getNumberDays(Context context)throws NumberFormatException {
        int numberDay=1;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String choice = prefs.getString("howNumberDay", "1");
            int choiceInt=Integer.valueOf(choice);
            // The parsed value is kept only when BaseActivity.isDayCount accepts it; a non-numeric
            // string such as "abc" leaves the result at 1.
            if(BaseActivity.isDayCount(choiceInt))
                numberDay=choiceInt;
        } catch (Exception e) {

        }
        return numberDay;
    }

    public static boolean isBioMetricLogin(Context context) {
        boolean resultBool =false;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key and a read failure both yield false.
            resultBool = prefs.getBoolean("sw_loginByBioMetric", false);
        } catch (Exception e) {

        }
        return resultBool;
    }

    public static boolean isShowTaxAndDiscount(Context context) {
        boolean showAmount =true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("showTaxAndDiscount", true);
        } catch (Exception e) {
            showAmount=true;
            // Unlike the other getters, a failure here also shows the exception message in a short
            // toast, so a failing call needs a thread with a Looper.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return showAmount;
    }

    public static String getIdIncrementOrNumber(Context context) {
        // Returned as the raw stored string, with no parsing or range check; "1" when absent or on
        // failure.
        String choice="1";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            choice = prefs.getString("idIncrementOrNumber", "1");
        } catch (Exception e) {

        }
        return choice;
    }

    public static boolean isShowLogo(Context context) {
        boolean showAmount=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("logoOrNo", true);
        } catch (Exception e) {
            showAmount=true;

        }
        return showAmount;
    }

    public static boolean isNotifyNumberLate(Context context) {
        boolean isNotifyNumberLate=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            isNotifyNumberLate = prefs.getBoolean("OnNotificationNumberLate", true);
        } catch (Exception e) {
            isNotifyNumberLate=true;

        }
        return isNotifyNumberLate;
    }

    public static int getCharOrNumberForCreditor(Context context) {
        int choice=1;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A non-numeric stored value such as "a" makes Integer.valueOf throw, and the method
            // then returns 1.
            choice = Integer.valueOf(prefs.getString("charOrNumberForCreditor", "1"));
        } catch (Exception e) {

        }
        return choice;
    }

    public static boolean isPlusOrDesc(Context context) {
        boolean showAmount=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("PlusOrDesc", true);
        } catch (Exception e) {
            showAmount=true;

        }
        return showAmount;
    }

    public static boolean isShowAllOperator(Context context) {
        boolean showAmount=false;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("showAllOperator", false);
        } catch (Exception e) {
            showAmount=false;

        }
        return showAmount;
    }

    public static boolean isShowCreditorAndContracts(Context context) {
        boolean showAmount=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("showCreditorAndContracts", true);
        } catch (Exception e) {
            showAmount=true;

        }
        return showAmount;
    }

    public static boolean isShowCreditorMain(Context context) {
        boolean showAmount=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("showCreditorMain", true);
        } catch (Exception e) {
            showAmount=true;

        }
        return showAmount;
    }

    public static boolean isShowFullPayment(Context context) {
        boolean showAmount=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("showFullPayment", true);
        } catch (Exception e) {
            showAmount=true;

        }
        return showAmount;
    }

    public static boolean isShowIncreaseOperate(Context context) {
        boolean showAmount=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("showIncreaseOperate", true);
        } catch (Exception e) {
            showAmount=true;

        }
        return showAmount;
    }
    public static boolean isShowNumberOperate(Context context) {
        boolean showAmount=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showAmount = prefs.getBoolean("showNumberOperate", true);
        } catch (Exception e) {
            showAmount=true;
        }
        return showAmount;
    }
    public static int getDayMonth(Context context)throws NumberFormatException {
        int dayMonth=30;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String choice = prefs.getString("dayMonth_list", "30");
            int number=Integer.valueOf(choice);
            // Same rule as getNumberDays: an unparseable value, or one BaseActivity.isDayCount
            // rejects, keeps 30.
            if(BaseActivity.isDayCount(number))
                dayMonth=number;
        } catch (Exception e) {

        }
        return dayMonth;
    }

    public static String getPrintOrShow(Context context) {
        String choice="1";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            choice = prefs.getString("printOrShow", "1");
        } catch (Exception e) {
            // Failures are only logged; the result stays "1".
            Log.d("big", ""+e.getMessage());
        }
        return choice;
    }

    public static boolean isCalculatorAutoSwitched(Context context) {
        boolean result =false;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = prefs.getBoolean("switchedCalculatorAutoOrNo", false);
        } catch (Exception e) {
            result=false;
        }
        return result;
    }

    public static String getTitleExtra(Context context) {
        String result ="";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = prefs.getString("titleExtra", "");
            // Trimmed, so "  Ltd " comes back as "Ltd" and a value of only spaces comes back as
            // "".
            result=result.trim();
        } catch (Exception e) {
            result="";
        }
        return result;
    }

    public static String getImageType(Context context) {
        String result ="png";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored string is returned unvalidated; "png" is used when the key is absent or
            // the read fails.
            result = prefs.getString("typeImage", "png");
        } catch (Exception e) {
            result="png";
        }
        return result;
    }

    public static boolean isPdfOrImage(Context context) {
        boolean isPdfOrImage=true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            isPdfOrImage = prefs.getBoolean("PdfOrImage", true);
        } catch (Exception e) {
            isPdfOrImage=true;

        }
        return isPdfOrImage;
    }

    public static int getCharOrNumberForCustomers(Context context) {
        int choice=1;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            choice = Integer.valueOf(prefs.getString("charOrNumberForCustomers", "1"));
        } catch (Exception e) {

        }
        return choice;
    }

    public static String getCalculatorAutoText(Context context) {
        String result ="";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = prefs.getString("edCalculatorAutoOrNo", "");
            if(result.equals("")){
                result="";
            }
            // Trimming here turns a value of only spaces into "", and removes spaces around any
            // other text.
            result=result.trim();
        } catch (Exception e) {
            result="";
        }
        return result;
    }

    public static String getWhatsAppPackage(Context context) {
        String result ="com.whatsapp";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = prefs.getString("edWhatsApp", "com.whatsapp");
            // The empty check runs before the trim, so only a stored "" falls back to the default;
            // "  com.x  " is returned as "com.x".
            if(result.equals("")){
                result="com.whatsapp";
            }
            result=result.trim();
        } catch (Exception e) {
            result="com.whatsapp";
        }
        return result;
    }

    public static int getCurrencyFormat(Context context) {
        // On success the parsed stored number is returned, so "3" gives 3. Any failure returns 2,
        // the same as the key's default string.
        int amountMode=1;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
           String mode = prefs.getString("formatCurrency", "2");
            amountMode = Integer.valueOf(mode);
            // As a side effect the parsed mode is copied into the static BaseActivity.amountMode,
            // so every call refreshes that shared value. The catch keeps the two in step by
            // setting both to 2.
            BaseActivity.amountMode =amountMode;
        } catch (Exception e) {
            BaseActivity.amountMode =2;
            amountMode=2;
        }
        return amountMode;
    }

    public static String getCallByCreditor(Context context) {
        String callBy="4";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The choice is kept as a string code and returned unparsed; it is "4" when absent or
            // on failure.
            callBy = prefs.getString("choseCallByInCreditor", "4");
        } catch (Exception e) {
            callBy="4";
        }
        return callBy;
    }

    public static String getCallByIndex(Context context) {
        String callBy="4";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            callBy = prefs.getString("choseCallByIndex", "4");
        } catch (Exception e) {
            callBy="4";
        }
        return callBy;
    }

    public static String getFontChoice(Context context) {
        String font="default";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            font = prefs.getString("font_chose", "default");
        } catch (Exception e) {
            font="default";
        }
        return font;
    }

    public static String getHomeChoice(Context context) {
        String choice="MainActivity";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The default is the string "MainActivity", and the stored value is returned
            // unchecked.
            choice = prefs.getString("home_chose", "MainActivity");
        } catch (Exception e) {
            choice="MainActivity";
        }
        return choice;
    }

    public static String getLangChoice(Context context) {
        String choice="default";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            choice = prefs.getString("lang_chose", "default");
        } catch (Exception e) {
            choice="default";
        }
        return choice;
    }

    public static String getNightModeChoice(Context context) {
        String choice="-1";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returned as a string, "-1" by default; no parsing happens here.
            choice = prefs.getString("nightMod_chose", "-1");
        } catch (Exception e) {
            choice="-1";
        }
        return choice;
    }

    public static int getCharOrNumberForProduct(Context context) {
        int choice=1;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            choice = Integer.valueOf(prefs.getString("charOrNumberForProduct", "1"));
        } catch (Exception e) {

        }
        return choice;
    }

    public static int getOrderByProducts(Context context) {
        int choice=1;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Same parse-or-keep-1 rule as the other int getters: a stored value that isn't a
            // number returns 1.
            choice = Integer.valueOf(prefs.getString("orderByProducts", "1"));
        } catch (Exception e) {

        }
        return choice;
    }

    public static String getOrderOpr(Context context) {
        String orderOpr="desc";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            orderOpr = prefs.getString("orderOpr", "desc");
        } catch (Exception e) {
            orderOpr="desc";
        }
        return orderOpr;
    }

    public static String getCountryCode(Context context){
        String codeCountry="";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Empty string when the key is absent; a failure also leaves it empty.
            codeCountry = prefs.getString("codeCountry", "");
        } catch (Exception e) {
        }
        return codeCountry;
    }

    public static String getOrderByCustom(Context context){
        String orderBy="NAME ASC";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returned exactly as stored, with no check of its content; the default is "NAME ASC".
            orderBy = prefs.getString("orderByCustom", "NAME ASC");
        } catch (Exception e) {
        }
        return orderBy;
    }

    public static String getOrderByCustomForCreditor(Context context){
        String orderBy="NAME ASC";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            orderBy = prefs.getString("orderByCustomForCreditor", "NAME ASC");
        } catch (Exception e) {
        }
        return orderBy;
    }

    public static String getInfoText(Context context)
    {
        String result;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The resource text serves as the default for a missing key and also replaces a stored
            // empty string below, so the try path never returns "".
            result = prefs.getString("stringInfoOrOther", context.getText(R.string.description).toString());

            if(result.equals(""))
            {
                result= context.getText(R.string.description).toString();
            }
        } catch (Exception e) {

            result=context.getText(R.string.description).toString();

        }
        return result;
    }

    public static String getJobText(Context context)
    {
        String result;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Same pattern as getInfoText, with R.string.JobCustom as the fallback text.
            result = prefs.getString("stringJobOrOther", context.getText(R.string.JobCustom).toString());
            if(result.equals(""))
            {
                result= context.getText(R.string.JobCustom).toString();
            }
        } catch (Exception e) {

            result=context.getText(R.string.JobCustom).toString();

        }
        return result;
    }

    public static long getWhenNotification(Context context) {
       // 604800000 fits in an int (max 2147483647). This matters because the stored string is
       // parsed with Integer.valueOf and only then widened to long.
       long whenNotification=604800000L;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
           String number = prefs.getString("when_Notification", "604800000");
            // A stored value above 2147483647, such as "3000000000", fails int parsing, throws
            // NumberFormatException and falls back to 604800000.
            whenNotification = Integer.valueOf(number);
        } catch (Exception e) {
            whenNotification =604800000L;
        }
        return whenNotification;
    }
}
