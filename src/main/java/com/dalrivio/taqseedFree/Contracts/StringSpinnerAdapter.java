/*
 * Shows each string of a list as one simple spinner row, reusing the recycled view when the
 * spinner passes one in.
 */
package com.dalrivio.taqseedFree.Contracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivio.R;

import java.util.ArrayList;

public class StringSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> items;

    public StringSpinnerAdapter(Context context, ArrayList<String>items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Strings compare by value, so a repeated entry gets its first occurrence's index: for
        // ["a", "b", "a"], position 2 yields id 0.
        return items.indexOf(items.get(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated only when no recycled view is supplied; the text is set on every call either
        // way.
        if (view==null) view= inflater.inflate(R.layout.model_spinner_simple, null);
        TextView text = (TextView) view.findViewById(R.id.text_model_spinner_simple);
        text.setText(items.get(i));
        return view;
    }
}
