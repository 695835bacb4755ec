/*
 * Builds dialog list rows from a list of ContractItem, showing id, name, an archive label only
 * when getArchived() equals "true", and a divider under every row but the last. Each bind clears
 * the row background to transparent. Under the light theme only, it also sets dark text colours;
 * night mode keeps the layout's own colours.
 */
package com.dalrivio.taqseedFree.Contracts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivio.R;

import java.util.ArrayList;

public class ContractSwipeAdapter extends BaseAdapter {
    Context context;
    ArrayList<ContractItem> items;

    public ContractSwipeAdapter(Context context, ArrayList<ContractItem>items) {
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
        // This equals i for distinct objects, since ContractItem keeps reference equality; a
        // repeated object gets the index of its first occurrence.
        return items.indexOf(items.get(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view==null) view= inflater.inflate(R.layout.model_dialog_contracts_swipe, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        TextView idText = (TextView) view.findViewById(R.id.id_model_stud);
        TextView date = (TextView) view.findViewById(R.id.point_model_stud);
        TextView name = (TextView) view.findViewById(R.id.name_model_stud);
        TextView archivedText = (TextView) view.findViewById(R.id.name_model_Archive);
        View divider = view.findViewById(R.id.model_divider3);
        // Masking uiMode keeps only the night bits. UI_MODE_NIGHT_UNDEFINED matches neither case
        // and leaves the colours as inflated.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_NO: // Night mode is not active, we're using the light theme
                idText.setTextColor(Color.rgb(33,33,34));
                date.setTextColor(Color.rgb(33,33,34));
                name.setTextColor(Color.rgb(33,33,34));
                break;
            case Configuration.UI_MODE_NIGHT_YES:// Night mode is active, we're using dark theme
                break;
        }
        // Id, name, archive label and divider are all reset on every bind, so a recycled row keeps
        // nothing from its last position. The divider is hidden when i+1 equals the count, for
        // example at index 4 of 5 items.
        idText.setText(String.valueOf(items.get(i).getId()));
        name.setText(items.get(i).getName());
        // Archive
        if(items.get(i).getArchived().equals("true")) archivedText.setVisibility(View.VISIBLE);
        else archivedText.setVisibility(View.GONE);

        // divider

        if(i+1 == this.getCount()) divider.setVisibility(View.GONE);
        else divider.setVisibility(View.VISIBLE);
        return view;
    }
}
