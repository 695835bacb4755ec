/*
 * Supplies a spinner with one row per creditor, showing a 1-based number and the creditor's title.
 * A divider is drawn under every row except the last. Row views are reused when the spinner passes
 * one in, so the divider's visibility is set on every call.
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

// adapter spinner  gave- creators   contracts - amount -  done contracts
public class CreditorMainSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<Creditor> creditors;

    public CreditorMainSpinnerAdapter(Context context, ArrayList<Creditor> creditors) {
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
        // indexOf finds the first element equal to the one at i. Creditor does not override
        // equals, so this is i unless the same object also sits at an earlier index.
        return creditors.indexOf(creditors.get(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {

            view = inflater.inflate(R.layout.model_spinner_creditor_main, null);

        }
        TextView pos = view.findViewById(R.id.id_model_stud);
        TextView creditorTitle = view.findViewById(R.id.name_model_stud);
        View divider = view.findViewById(R.id.divider3);

        // hide divider last index
        int position = i+1;
        // With three creditors, i = 2 gives position 3, which equals getCount(), so the divider is
        // hidden. Both branches set visibility because a reused view may have hidden it earlier.
        if (position == getCount())
            divider.setVisibility(View.GONE);
        else
            divider.setVisibility(View.VISIBLE);


        // The label counts from 1, so index 0 shows "1".
        pos.setText(String.valueOf(position));
        creditorTitle.setText(creditors.get(i).getTitle());


        return view;
    }
}
