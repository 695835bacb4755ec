/*
 * Carries out the deletion after the user confirms the warning, using the list, position and
 * database held by DeleteConfirmListener. Depending on two counts from the database, it either
 * deletes this customer's increments and contracts for the creditor shown in CreditorMain and
 * refreshes the creditor spinner, or hands over to CreditorMain's delete-or-keep dialog.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Customers.Customer;

class DeleteYesListener implements DialogInterface.OnClickListener {
    final DeleteConfirmListener confirmListener;

    DeleteYesListener(DeleteConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // An element that is not a Customer, or a stale position, throws and ends as a toast.
            Customer customer = (Customer) this.confirmListener.customers.get(this.confirmListener.position);
            int customerId = customer.getId();
            int countAllContracts = this.confirmListener.database.countContractsOfCustom(customerId);
            int countCreditorContracts = this.confirmListener.database.countLateInstallments(customerId, this.confirmListener.creditorMain.creditorId);
            // Rows are deleted here only when countContractsOfCustom is larger than
            // countLateInstallments for this creditor; e.g. 5 against 2 deletes, while 2 against 2
            // or 0 against 0 goes to the delete-or-keep dialog instead.
            if (countAllContracts > countCreditorContracts) {
                String creditorId = String.valueOf(this.confirmListener.creditorMain.creditorId);
                String customerIdStr = String.valueOf(customerId);
                long deleteIncrementsResult = this.confirmListener.database.deleteIncrementsByCreditor(creditorId, customerIdStr);
                long deleteCreditsResult = this.confirmListener.database.deleteWhere("contracts", "idCustom", String.valueOf(customerId), "idCreditor", String.valueOf(this.confirmListener.creditorMain.creditorId));
                // Success requires neither delete to return -1; the increments are removed before
                // the contracts.
                if (deleteIncrementsResult != -1 && deleteCreditsResult != -1) {
                    Toast.makeText(this.confirmListener.context, this.confirmListener.creditorMain.getText(R.string.Contracts_and_their_operations_have_been_deleted), Toast.LENGTH_SHORT).show();
                    // After reloading, the spinner is set back to the position of the same
                    // creditor id, so the screen stays on that creditor.
                    this.confirmListener.creditorMain.reloadCreditors();
                    this.confirmListener.creditorMain.creditorSpinner.setSelection(this.confirmListener.creditorMain.findCreditorPosition(this.confirmListener.creditorMain.creditorId));
                } else {
                    Toast.makeText(this.confirmListener.context, this.confirmListener.creditorMain.getText(R.string.noSuccessfullyDeleted), Toast.LENGTH_SHORT).show();
                }
            } else {
                this.confirmListener.creditorMain.showDeleteOrKeepDialog(this.confirmListener.customers, this.confirmListener.position);
            }
        } catch (Exception e) {
            Toast.makeText(this.confirmListener.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
