// Stand-in for currency-picker-android (com.mynameismidori.currencypicker) CurrencyPickerListener, under the
// name the app calls; it is not the library.
package c.d.a;

public interface c_2 {
    /** onSelectCurrency. */
    void a(String name, String code, String symbol, int flagDrawableResID);
}
