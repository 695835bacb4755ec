package com.dalrivio.taqseedFree.Creditors;

import android.app.Activity;
import android.widget.Toast;

import com.dalrivio.R;

// Runnable que borra el acreedor en el UI thread y muestra el resultado
class DeleteCreditorResultRunnable implements Runnable {
    private final DeleteCreditorTask task;

    DeleteCreditorResultRunnable(DeleteCreditorTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        // Eliminación final del acreedor
        long result = task.databaseHelper.deleteRow("creditor", "id", String.valueOf(task.editCreditor.creditorId));

            // A nonzero result counts as deleted. Otherwise the wait dialog is hidden, an error
            // toast is shown and the activity stays open.
            if (result != 0) {
                Toast.makeText(task.editCreditor, R.string.deleteCreditorOk, Toast.LENGTH_SHORT).show();
                // The result is set before finish so the caller receives RESULT_OK.
                task.editCreditor.setResult(Activity.RESULT_OK);

                // Cerrar el WaitDialog
                task.waitDialog.hide();

                // Espera breve (100ms) antes de finish()
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                task.editCreditor.finish();

            } else {
                task.waitDialog.hide();
                Toast.makeText(task.editCreditor, R.string.deleteNo, Toast.LENGTH_SHORT).show();

            }



    }
}
