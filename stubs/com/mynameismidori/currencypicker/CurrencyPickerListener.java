// Stand-in for currency-picker-android (com.mynameismidori.currencypicker) CurrencyPickerListener; it is not
// the library.
package com.mynameismidori.currencypicker;

public interface CurrencyPickerListener {
    void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID);
}
