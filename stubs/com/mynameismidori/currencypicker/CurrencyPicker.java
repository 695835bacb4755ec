// Stand-in for currency-picker-android (com.mynameismidori.currencypicker) CurrencyPicker; it is not the library.
// A dialog listing the platform's currencies (java.util.Currency) by name, with a filter box. There are no
// flag pictures: the flag id is 0.
package com.mynameismidori.currencypicker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CurrencyPicker extends DialogFragment {
    private CurrencyPickerListener listener;
    private final List<Currency> shown = new ArrayList<>();

    public static CurrencyPicker newInstance(String dialogTitle) {
        CurrencyPicker picker = new CurrencyPicker();
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CurrencyPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(requireArguments().getString("dialogTitle"));
        final List<Currency> all = new ArrayList<>(Currency.getAvailableCurrencies());
        Collections.sort(all, new Comparator<Currency>() {
            @Override
            public int compare(Currency first, Currency second) {
                return first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
            }
        });

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(requireContext());
        search.setHint(android.R.string.search_go);
        layout.addView(search);
        ListView list = new ListView(requireContext());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        layout.addView(list);
        filter(all, "", adapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(all, s.toString(), adapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Currency currency = shown.get(position);
                if (listener != null) {
                    // The name and symbol come from java.util.Currency for the device's default
                    // locale, and getSymbol returns the ISO code when that locale has no symbol
                    // for the currency.
                    listener.onSelectCurrency(currency.getDisplayName(), currency.getCurrencyCode(), currency.getSymbol(), 0);
                }
            }
        });
        return layout;
    }

    /** Shows the currencies whose name or code contains the text, ignoring case. */
    private void filter(List<Currency> all, String text, ArrayAdapter<String> adapter) {
        String query = text.toLowerCase(Locale.getDefault());
        shown.clear();
        adapter.clear();
        for (Currency currency : all) {
            if (currency.getDisplayName().toLowerCase(Locale.getDefault()).contains(query)
                    || currency.getCurrencyCode().toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(currency);
                adapter.add(currency.getDisplayName() + " (" + currency.getCurrencyCode() + ") " + currency.getSymbol());
            }
        }
    }
}
