/*
 * Opens a second warning before deleting a customer's contracts with the current creditor. Its Yes
 * button goes to DeleteYesListener and its No button to DeleteCancelListener. Both receive this
 * object, which carries the customer list, row position and database they need.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.content.Context;
import android.content.DialogInterface;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CreditorMain creditorMain;
    final Context context;
    final ArrayList customers;
    /**
     * Index into customers of the row to delete; it is fixed when the listener is made, so it must
     * still point at that row when Yes is pressed.
     */
    final int position;
    final DatabaseHelper database;

    DeleteConfirmListener(CreditorMain creditorMain, Context context, ArrayList customers, int position, DatabaseHelper database) {
        this.creditorMain = creditorMain;
        this.context = context;
        this.customers = customers;
        this.position = position;
        this.database = database;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored, so whichever button carries this listener opens the
        // warning.
        androidx.appcompat.app.AlertDialog.Builder deleteDialogBuilder = BaseActivity.createInfoDialog(
            this.context,
            this.creditorMain.getText(R.string.warning).toString(),
            this.creditorMain.getText(R.string.This_process_is_focused_and_will_not_be_able).toString()
        );
        deleteDialogBuilder.setPositiveButton(this.creditorMain.getText(R.string.yes).toString(), new DeleteYesListener(this));
        deleteDialogBuilder.setNegativeButton(this.creditorMain.getText(R.string.no).toString(), new DeleteCancelListener(this));
        deleteDialogBuilder.show();
    }
}
