/*
 * Negative button of the delete warning: it only dismisses the dialog, so nothing is deleted and
 * the list stays as it was.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteConfirmListener confirmListener;

    DeleteCancelListener(DeleteConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
