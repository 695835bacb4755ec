/*
 * Shows a fixed string array in a list, one row per entry, with a divider line under every row
 * except the last.
 */
package com.dalrivio.taqseedFree;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivio.R;

public class StringListAdapter extends BaseAdapter {
    Context context;
    String[] items;


    public StringListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the item count as its id, e.g. 5 for each row of a five-item array.
        return getCount();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rootView;
        // Recycled rows are reused as they are, which is why the divider's visibility is set in
        // both branches below rather than only hidden.
        if (view == null) {
            rootView = inflater.inflate(R.layout.model_dialog_with_under_line, null, false);
        } else {
            rootView = view;
        }
        rootView.setBackgroundColor(Color.TRANSPARENT);
        TextView nameView = rootView.findViewById(R.id.name_model_text);
        View lineView = rootView.findViewById(R.id.model_divider3);

        int nightModeFlags = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        // The text is forced to near-black only in light mode; other modes keep the layout's own
        // colour.
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
            nameView.setTextColor(Color.rgb(33, 33, 34));
        }


        nameView.setText(items[position]);


        // With 3 items only position 2 satisfies position + 1 == 3, so only the last row hides its
        // divider.
        if (position + 1 == getCount()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);


        }


        return rootView;
    }


}
