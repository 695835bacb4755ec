/*
 * Feeds a list of CreditorOperation objects to a list view, one model_operate_creditor row each.
 * getView fills a running number, the normalized date and the two formatted amounts. It also shows
 * an info icon that opens the description in a dialog when there is one, and in night mode
 * recolors the number, date and withdraw cells.
 */
package com.dalrivio.taqseedFree.OperateCreditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.ArrayList;

public class CreditorOperationAdapter extends BaseAdapter {

    private ArrayList<CreditorOperation> operations;
    private Context context;
    private DatabaseHelper dbHelper;

    public CreditorOperationAdapter(Context context, ArrayList<CreditorOperation> operations) {

        this.context = context;
        this.operations = operations;
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return operations.size();
    }

    @Override
    public Object getItem(int position) {
        return operations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf finds the first element equal to this one, which is the position itself when
        // each object appears once in the list.
        return operations.indexOf(operations.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled view is reused as is, so every field below is set again on each call rather
        // than only when inflating.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.model_operate_creditor, null);
        }
        TextView textNo = (TextView) convertView.findViewById(R.id.txt_ModelOperateCreditor_no);
        TextView textDate = (TextView) convertView.findViewById(R.id.txt_ModelOperateCreditor_date);
        TextView textAddAmount = (TextView) convertView.findViewById(R.id.txt_ModelOperateCreditor_addAmount);
        TextView textWithdrawAmount = (TextView) convertView.findViewById(R.id.txt_ModelOperateCreditor_withdrawAmount);
        final ImageView imgOpInfo = (ImageView) convertView.findViewById(R.id.txt_ModelOperateCreditor_info);

        // Numbering follows the list position starting at 1, not the row's database id.
        textNo.setText(String.valueOf(position + 1));
        textDate.setText(BaseActivity.normalizeDate(operations.get(position).getDate()));
        textWithdrawAmount.setText(operations.get(position).getFormattedWithdrawAmount());
        textAddAmount.setText(operations.get(position).getFormattedAddAmount());


        // description must not be null, since length() is called on it.
        final String description = operations.get(position).getDescription();
        if (description.length() > 0) {
            imgOpInfo.setVisibility(View.VISIBLE);
            imgOpInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.drawable.ic_info_outline_black_32dp);
                    builder.setTitle(R.string.description);
                    builder.setMessage(description);
                    builder.show();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, and an invisible
            // view takes no clicks, so a listener left from a recycled row does nothing.
            imgOpInfo.setVisibility(View.INVISIBLE);
        }

        // Colors are set only in night mode. A row with no deposit amount, that is a withdrawal,
        // gets the shaded withdraw cell and other rows get a transparent one, which also clears
        // shading left on a recycled view.
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

            textNo.setTextColor(Color.WHITE);
            textNo.setBackgroundColor(context.getColor(R.color.whiteDescDark));
            textDate.setTextColor(Color.WHITE);
            if(operations.get(position).getFormattedAddAmount().contentEquals("")) {
                textWithdrawAmount.setBackgroundColor(context.getColor(R.color.whiteDescDark));
            }else{ textWithdrawAmount.setBackgroundColor(Color.TRANSPARENT);}

        }

        return convertView;
    }


}
