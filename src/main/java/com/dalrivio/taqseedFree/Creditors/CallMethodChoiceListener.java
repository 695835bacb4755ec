/*
 * Runs the contact action the user picks in the call-method dialog that CallOptionsListener
 * builds, taking the activity, phone and detail key from that listener. It repeats the three
 * direct actions of that listener's fixed call-by modes, so the two copies must be kept in step.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.dalrivio.taqseedFree.BaseActivity;

/**
 * Handles a row tapped in the call-method list. "which" is the row index, so the order of the
 * IconAdapter list must match these cases: 0 call, 1 SMS, 2 WhatsApp.
 */
class CallMethodChoiceListener implements DialogInterface.OnClickListener {
    /**
     * The listener that opened the dialog; it supplies the activity, phone and detail key.
     */
    final CallOptionsListener optionsListener;

    CallMethodChoiceListener(CallOptionsListener listener) {
        this.optionsListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                try {
                    // Below API 23, CALL_PHONE is granted at install, so the call goes straight
                    // out; on newer versions without the permission, only the request (code 3) is
                    // made and nothing is dialled on this tap.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || optionsListener.creditorMain.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + optionsListener.phone));
                        optionsListener.creditorMain.startActivity(intent);
                    } else {
                        optionsListener.creditorMain.requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            3
                        );
                    }
                } catch (Exception e) {
                    Toast.makeText(optionsListener.creditorMain, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                try {
                    // The body is empty, so only the recipient is filled in.
                    BaseActivity.sendSms(optionsListener.creditorMain, "", optionsListener.phone);
                } catch (Exception e) {
                    Toast.makeText(optionsListener.creditorMain, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // WhatsApp is given detailKey, not the raw phone.
                optionsListener.creditorMain.shareWhatsAppContact(optionsListener.detailKey);
                break;
        }
    }
}
