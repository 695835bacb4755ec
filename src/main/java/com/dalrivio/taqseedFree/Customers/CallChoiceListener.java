/*
 * Handles a tap in the contact-method dialog that ContactClickListener builds, using the activity,
 * main phone and alternate number held by that listener. Position 0 places a direct call, 1 opens
 * an SMS to the main phone through BaseActivity.sendSms, and 2 opens a chat for the alternate
 * number through EditCustomer.openChat; any other position does nothing.
 */
package com.dalrivio.taqseedFree.Customers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.dalrivio.taqseedFree.BaseActivity;

class CallChoiceListener implements DialogInterface.OnClickListener {

    /**
     * Shared with the listener that opened the dialog, so the activity and numbers used here are
     * the ones that listener was built with.
     */
    final ContactClickListener contactListener;

    CallChoiceListener( ContactClickListener customerListener) {
        this.contactListener =customerListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index in the dialog's adapter, so these cases must follow the
        // order of the items list given to IconAdapter.
        switch (which) {
            case 0:
                try {
                    // Before Android 6.0, CALL_PHONE is granted at install time and
                    // checkSelfPermission does not exist, so the call starts at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Intent callintent = new Intent(Intent.ACTION_CALL);
                        callintent.setData(Uri.parse("tel:" + contactListener.phone));
                        contactListener.editCustomer.startActivity(callintent);
                    }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if (contactListener.editCustomer.checkSelfPermission(Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED) {
                            // Without the permission, this tap places no call; it only sends the
                            // permission request with code 3 to the activity.
                            contactListener.editCustomer.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
                        }
                        else {

                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + contactListener.phone));
                            contactListener.editCustomer.startActivity(callIntent);

                        }
                    }
                } catch (Exception e) {
                    // Failures such as no app able to handle the intent show as a short toast
                    // instead of crashing the dialog.
                    Toast.makeText(contactListener.editCustomer, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                break;
            case 1:
                try {
                    BaseActivity.sendSms(contactListener.editCustomer, "", contactListener.phone);
                } catch (Exception e) {
                    Toast.makeText(contactListener.editCustomer, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                contactListener.editCustomer.openChat(contactListener.altNumber);
                break;

        }
    }
}
