/*
 * Supplies a spinner with one row per creditor, showing a 1-based number and the creditor's title.
 * A passed-in row view is reused, and a new one is inflated only when none is given.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivio.R;

import java.util.ArrayList;

// adapter spinner - creators all contracts
public class CreditorSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<Creditor> creditors;

    public CreditorSpinnerAdapter(Context context, ArrayList<Creditor> creditors) {
        this.context = context;
        this.creditors = creditors;
    }

    @Override
    public int getCount() {
        return creditors.size();
    }

    @Override
    public Object getItem(int i) {
        return creditors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf returns the first element equal to creditors.get(i). Without an equals override
        // in Creditor, that is i unless the same object appears earlier in the list.
        return creditors.indexOf(creditors.get(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {

            view = inflater.inflate(R.layout.model_spinner_creditor, null);

        }
        TextView pos = view.findViewById(R.id.id_model_stud);
        TextView creditorTitle = view.findViewById(R.id.name_model_stud);


        // Shifts the zero-based index to a 1-based label: index 0 shows "1" and index 4 shows "5".
        int position = i+1;

        pos.setText(String.valueOf(position));
        creditorTitle.setText(creditors.get(i).getTitle());


        return view;
    }
}
