/*
 * Feeds a list of AppItem rows to an Android list view, showing each item's icon and label in a
 * row inflated from a layout. When the list hands back an existing row view, the adapter reuses it
 * instead of inflating a new one. The adapter reads the list it was given directly, without making
 * its own copy.
 */
package com.dalrivio.taqseedFree.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivio.R;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {
    Context context;
    ArrayList<AppItem> items;


    public AppAdapter(Context context, ArrayList<AppItem> items) {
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
        // Returns the index of the first element identical to item i. AppItem does not override
        // equals, so this is i unless the same object appears earlier in the list.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = view;
        if (view == null) {
            rowView = inflater.inflate(R.layout.model_dialog_icon_list_install_app, null);
        }
        ImageView imgLogo = rowView.findViewById(R.id.logo);
        TextView tvName = rowView.findViewById(R.id.name);
        if (items.size() > 0) {
            imgLogo.setImageDrawable(items.get(i).getIcon());
            tvName.setText(items.get(i).getLabel());
        }
        return rowView;
    }
}
