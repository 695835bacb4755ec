/*
 * Preference that stores a country name code as its text and shows it through a CountryCodePicker
 * in the widget area. Each bind loads the picker from the stored text, and choosing a country
 * writes the picker's name code back with setText. The picker's dialog language follows
 * BaseActivity.isDefaultLocaleRtl, and night mode recolors the picker.
 */
package com.dalrivio.taqseedFree.Settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hbb20.CountryCodePicker;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;

public class PreferenceCountry extends EditTextPreference {
    /**
     * Assigned in onBindView and null before the first bind, so applyDarkTheme must only run after
     * that assignment.
     */
    public CountryCodePicker countryPicker;
    private String selectedCode;


    public PreferenceCountry(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.pref_all_country);
        CustomTypefaceSpan spannable = new CustomTypefaceSpan(getContext());
        // The dialog message is the Write_country_code text passed through
        // CustomTypefaceSpan.applySpan.
        setDialogMessage(spannable.applySpan(context.getText(R.string.Write_country_code)));
    }

    private void applyDarkTheme(){
        int nightModeFlags =
                getContext().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                countryPicker.setDialogTextColor(Color.WHITE);
                countryPicker.setBackgroundColor(Color.GRAY);
                break;
        }
    }

    @Override
    public String getKey() {
        return super.getKey();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Any exception during binding, such as a null picker when the id is not found in the
        // widget layout, is caught and logged. The row is then left without any picker setup.
        try {
            countryPicker = view.findViewById(R.id.pref_codeCountry);
            // Loads the stored code into the picker on every bind, so a rebind shows the last
            // value the listener saved.
            countryPicker.setCountryForNameCode(getText());
            countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected() {
                    selectedCode = countryPicker.getSelectedCountryNameCode();
                    setText(selectedCode);
                }
            });
            //start darkMode
            applyDarkTheme();
            //end darkMode
            //start RTL
            if (BaseActivity.isDefaultLocaleRtl())
                countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
            else
                countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
            //end RTL

        } catch (Exception ex) {
            Log.d("12345679", ex.getMessage());
        }
    }

    @Override
    public void setDialogMessage(CharSequence dialogMessage) {
        super.setDialogMessage(dialogMessage);

    }


    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);


    }
}
