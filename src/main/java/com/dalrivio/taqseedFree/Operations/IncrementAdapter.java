/*
 * Binds a list of Increment objects to rows of the model_increment layout for an AdapterView.
 * getView fills each row's number, date, amount and description. It also toggles the info, refund,
 * advance and disabled markers, and shows the original, discount and tax lines only when those
 * amounts are not "0". Rows are recycled, so every visibility that can change is set again on each
 * bind. The adapter keeps the caller's list object itself, so later changes to that list are what
 * it reads.
 */
package com.dalrivio.taqseedFree.Operations;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;

import java.util.ArrayList;

public class IncrementAdapter extends BaseAdapter {
    ArrayList<Increment> items;
    Context context;

    public IncrementAdapter(Context context, ArrayList<Increment> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses indexOf on the item. Increment does not override equals, so objects are matched by
        // identity, and the result equals position unless the same object also appears earlier in
        // the list.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates a new row only when convertView
        // is null.
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null)
            view = inflater.inflate(R.layout.model_increment, null);
        final TextView txt_no = view.findViewById(R.id.txt_ModelIncrement_no);
        final TextView txt_date = view.findViewById(R.id.txt_ModelIncrement_date);
        final TextView txt_amount = view.findViewById(R.id.txt_ModelIncrement_amountPlus);
        final TextView txt_desc = view.findViewById(R.id.txt_ModelIncrement_amountDesc);
        final ImageView txt_info = view.findViewById(R.id.txt_ModelIncrement_info);
        final TextView txt_refund = view.findViewById(R.id.txt_ModelIncrement_refund);
        final TextView txt_advance = view.findViewById(R.id.txt_ModelIncrement_advance);
        final TextView txt_enable = view.findViewById(R.id.txt_ModelIncrement_enable);
        final LinearLayout oAmountLayout = view.findViewById(R.id.lin_ModelIncrement_originalAmount);
        final LinearLayout dAmountLayout = view.findViewById(R.id.lin_ModelIncrement_discountAmount);
        final LinearLayout tAmountLayout = view.findViewById(R.id.lin_ModelIncrement_taxAmount);
        final TextView originalAmountText = view.findViewById(R.id.txt_ModelIncrement_originalAmount);
        final TextView discountAmountText = view.findViewById(R.id.txt_ModelIncrement_discountAmount);
        final TextView taxAmountText = view.findViewById(R.id.txt_ModelIncrement_taxAmount);
        // Hides all three optional amount lines first, so a recycled row does not keep lines that
        // were shown for a previous item.
        oAmountLayout.setVisibility(View.GONE);
        dAmountLayout.setVisibility(View.GONE);
        tAmountLayout.setVisibility(View.GONE);
        txt_date.setText(BaseActivity.normalizeDate(items.get(position).getDate()));
        final String info = items.get(position).getInfo();
        txt_amount.setText(items.get(position).getAmount());
        txt_desc.setText(items.get(position).getDescription());
        // The row number shown is the list position plus one, not the item's stored number.
        txt_no.setText(String.valueOf(position + 1));
        // info must be non-null. An empty string hides the info icon with INVISIBLE, which keeps
        // the icon's space in the layout.
        if (info.length() > 0) {
            txt_info.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind and captures this row's info, replacing any
            // listener left on a recycled row.
            txt_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.createInfoDialog(context,
                            context.getText(R.string.description).toString(),
                            info).show();
                }
            });
        } else {
            txt_info.setVisibility(View.INVISIBLE);
        }
        if (items.get(position).isRefund()) {
            txt_refund.setVisibility(View.VISIBLE);
        } else {
            txt_refund.setVisibility(View.GONE);
        }
        if (items.get(position).isAdvance()) {
            txt_advance.setVisibility(View.VISIBLE);
        } else {
            txt_advance.setVisibility(View.GONE);
        }
        // The enable marker is shown when the item is disabled.
        if (!items.get(position).isEnabled()) {
            txt_enable.setVisibility(View.VISIBLE);
        } else {
            txt_enable.setVisibility(View.GONE);
        }
        // Discount and tax lines apply only to rows that have an amount. getDiscountAmount and
        // getTaxAmount return "0" unformatted, so these equals checks see it. For example,
        // discount "0" with a nonzero tax shows the original and tax lines and leaves the discount
        // line hidden.
        if (!items.get(position).getAmount().equals("")) {
            if (!items.get(position).getDiscountAmount().equals("0")) {
                oAmountLayout.setVisibility(View.VISIBLE);
                dAmountLayout.setVisibility(View.VISIBLE);
                originalAmountText.setText("(" + items.get(position).getOriginalAmount() + ")");
                discountAmountText.setText("(" + items.get(position).getDiscountAmount() + ")");
            }
            if (!items.get(position).getTaxAmount().equals("0")) {
                oAmountLayout.setVisibility(View.VISIBLE);
                tAmountLayout.setVisibility(View.VISIBLE);
                originalAmountText.setText("(" + items.get(position).getOriginalAmount() + ")");
                taxAmountText.setText("(" + items.get(position).getTaxAmount() + ")");
            }
        }
        //START DARK MODE
        //check mode
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        // Only night mode changes colors here; in any other mode the colors come from the layout
        // unchanged.
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                txt_no.setTextColor(Color.WHITE);
                txt_no.setBackgroundColor(context.getColor(R.color.whiteDescDark));
                txt_date.setTextColor(Color.WHITE);

                // In night mode, a row with an empty amount gets the shaded description
                // background. Other rows are set back to transparent, because a recycled row may
                // still carry the shade.
                if (items.get(position).getAmount().contentEquals("")) {
                    txt_desc.setBackgroundColor(context.getColor(R.color.whiteDescDark));
                } else {
                    txt_desc.setBackgroundColor(Color.TRANSPARENT);
                }

                break;
        }
        //END DARK MODE
        return view;
    }
}
