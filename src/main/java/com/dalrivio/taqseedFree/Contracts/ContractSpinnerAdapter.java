/*
 * Builds spinner rows from a list of ContractItem, showing each contract's id and name, an archive
 * label only when getArchived() equals "true", and a divider on every row but the last. The list
 * reference passed in is kept, not copied, so rows reflect later changes to it once the spinner
 * redraws.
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

public class ContractSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<ContractItem> items;

    public ContractSpinnerAdapter(Context context, ArrayList<ContractItem>items) {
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
        // indexOf finds the first element equal to the one at i. ContractItem does not override
        // equals, so this compares references and yields i unless the same object sits in the list
        // twice.
        return items.indexOf(items.get(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view==null) view= inflater.inflate(R.layout.model_spinner_contracts_in_editcusumer, null);
        TextView idText = (TextView) view.findViewById(R.id.id_model_stud);
        TextView name = (TextView) view.findViewById(R.id.name_model_stud);
        TextView archivedText = (TextView) view.findViewById(R.id.name_model_Archive);
        View divider = view.findViewById(R.id.model_divider3);
        idText.setText(String.valueOf(items.get(i).getId()));
        name.setText(items.get(i).getName());

        if(items.get(i).getArchived().equals("true")) archivedText.setVisibility(View.VISIBLE);
        else archivedText.setVisibility(View.GONE);
        if(i+1 == this.getCount()) divider.setVisibility(View.GONE);
        else divider.setVisibility(View.VISIBLE);

        return view;
    }
}
