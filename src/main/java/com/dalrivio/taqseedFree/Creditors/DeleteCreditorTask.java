/*
 * Runs as the last background step of a creditor deletion and holds the activity, database helper
 * and wait dialog. When run, it only posts DeleteCreditorResultRunnable to the UI thread, which
 * deletes the creditor row, hides the dialog and reports the outcome.
 */
package com.dalrivio.taqseedFree.Creditors;

import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

class DeleteCreditorTask implements Runnable {
    final EditCreditor editCreditor;
    final DatabaseHelper databaseHelper;
    final WaitDialogHelper waitDialog;

    DeleteCreditorTask(EditCreditor editCreditor, DatabaseHelper databaseHelper, WaitDialogHelper waitDialog) {
        this.editCreditor = editCreditor;
        this.databaseHelper = databaseHelper;
        this.waitDialog = waitDialog;
    }

    @Override
    public void run() {
        // Redirigir al UI Thread el borrado del acreedor, Toast, hide() y finish()
        editCreditor.runOnUiThread(new DeleteCreditorResultRunnable(this));
    }
}
