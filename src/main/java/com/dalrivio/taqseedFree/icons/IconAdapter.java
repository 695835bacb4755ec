/*
 * Adapts a list of IconItem entries to a list view, filling each row's image from a drawable
 * resource id and its text from the item's name. When the list hands back an existing row view,
 * the adapter reuses it instead of inflating a new one.
 */
package com.dalrivio.taqseedFree.icons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivio.R;

import java.util.ArrayList;

public class IconAdapter extends BaseAdapter {
    Context context;
    ArrayList<IconItem> items;

    public IconAdapter(Context context, ArrayList<IconItem> items) {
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
        // Returns the index of the first element equal to item i, which is i unless the same
        // IconItem object appears earlier in the list.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = view;
        if (view == null) {
            rowView = inflater.inflate(R.layout.model_dialog_icon, null);
        }

        ImageView imgLogo = rowView.findViewById(R.id.logo);
        TextView tvName = rowView.findViewById(R.id.name);

        // setImageResource needs iconRes to hold a valid drawable resource id.
        imgLogo.setImageResource(items.get(i).getIconRes());
        tvName.setText(items.get(i).getName());
        return rowView;
    }
}
