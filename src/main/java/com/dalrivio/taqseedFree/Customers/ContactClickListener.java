/*
 * Reacts to a tap on a customer's contact control by reading the preferred contact method from
 * SettingsPrefs and acting on it at once. "1" calls the main phone, "2" opens an SMS to it, "3"
 * opens a chat for the alternate number, and "4" shows a chooser dialog. The chooser lists the
 * given items through IconAdapter and hands the choice to a CallChoiceListener, which reads this
 * object's fields to perform the same actions.
 */
package com.dalrivio.taqseedFree.Customers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.icons.IconAdapter;

import java.util.ArrayList;

class ContactClickListener implements View.OnClickListener {

    final EditCustomer editCustomer;
    final String phone;
    final String altNumber;
    /**
     * Rows for the chooser dialog; their order decides which index CallChoiceListener receives for
     * each action.
     */
    final ArrayList items;

    ContactClickListener(EditCustomer customer, String phone, String altNumber, ArrayList items) {
        this.editCustomer = customer;
        this.phone = phone;
        this.altNumber = altNumber;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        String method_call = SettingsPrefs.getCallByIndex(editCustomer);
        Log.e("ohhjkhk", method_call);
        // A value other than "1" to "4" leaves the tap without effect.
        if (method_call.contentEquals("1")) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent callintent = new Intent(Intent.ACTION_CALL);
                    callintent.setData(Uri.parse("tel:" + phone));
                    editCustomer.startActivity(callintent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (editCustomer.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Same permission flow as the chooser: a missing CALL_PHONE permission
                        // only triggers a request with code 3, and no call is placed.
                        editCustomer.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
                    } else {

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        editCustomer.startActivity(callIntent);

                    }
                }

            } catch (Exception e) {
                Toast.makeText(editCustomer, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (method_call.contentEquals("2")) {
            try {
                BaseActivity.sendSms(editCustomer, "", phone);
            } catch (Exception e) {
                Toast.makeText(editCustomer, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (method_call.contentEquals("3")) {
            editCustomer.openChat(altNumber);
        } else if (method_call.contentEquals("4")) {
            IconAdapter adapter = new IconAdapter(editCustomer, items);
            AlertDialog.Builder builder = new AlertDialog.Builder(editCustomer);
            // The title uses the name field's current text, so it shows unsaved edits rather than
            // the stored name.
            builder.setTitle(editCustomer.getText(R.string.choseMethodCall) + " " + editCustomer.nameEdit.getText().toString());
            // The chooser gets this listener itself, so both paths share one phone, alternate
            // number and activity.
            builder.setAdapter(adapter, new CallChoiceListener( this));

            builder.show();


        }
    }
}
