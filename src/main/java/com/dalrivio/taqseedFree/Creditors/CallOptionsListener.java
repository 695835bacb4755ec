/*
 * Decides what happens when a creditor's phone is tapped. It reads the call-by setting on every
 * click, so a changed setting applies without rebuilding the listener. Modes 1 to 3 act at once.
 * Mode 4 shows methods through IconAdapter in a dialog and hands the choice to
 * CallMethodChoiceListener, which reads this object's fields.
 */
package com.dalrivio.taqseedFree.Creditors;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.icons.IconAdapter;

import java.util.ArrayList;

/**
 * Click handler for a creditor's phone. The call-by setting picks the action: "1" calls, "2" sends
 * SMS, "3" opens WhatsApp, "4" asks each time. Any other value does nothing.
 */
class CallOptionsListener implements View.OnClickListener {
    final CreditorMain creditorMain;
    final String phone;
    final String detailKey;
    /**
     * Raw list shown by IconAdapter in mode 4; its order must match the row indexes
     * CallMethodChoiceListener switches on.
     */
    final ArrayList methods;
    /**
     * Appended after the dialog prompt, separated by a space.
     */
    final String title;

    CallOptionsListener(CreditorMain creditorMain, String phone, String detailKey, ArrayList methods, String title) {
        this.creditorMain = creditorMain;
        this.phone = phone;
        this.detailKey = detailKey;
        this.methods = methods;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        // Read fresh on every click, not cached; contentEquals compares the text, so only an exact
        // '1' to '4' triggers anything.
        String callByDefault = SettingsPrefs.getCallByCreditor(this.creditorMain);
        if (callByDefault.contentEquals("1")) {
            try {
                // Before API 23 it dials directly; on newer versions, if CALL_PHONE is not yet
                // granted, it only requests it with code 3.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.creditorMain.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + this.phone));
                    this.creditorMain.startActivity(intent);
                } else {
                    this.creditorMain.requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        3
                    );
                }
            } catch (Exception e) {
                Toast.makeText(this.creditorMain, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (callByDefault.contentEquals("2")) {
            try {
                BaseActivity.sendSms(this.creditorMain, "", this.phone);
            } catch (Exception e) {
                Toast.makeText(this.creditorMain, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (callByDefault.contentEquals("3")) {
            this.creditorMain.shareWhatsAppContact(this.detailKey);
        } else if (callByDefault.contentEquals("4")) {
            // A new adapter and dialog are built on each tap, so changes to methods or title made
            // before the tap show up.
            IconAdapter callingAdapter = new IconAdapter(this.creditorMain, this.methods);
            AlertDialog.Builder callingDialog = new AlertDialog.Builder(this.creditorMain);
            callingDialog.setTitle(this.creditorMain.getText(R.string.choseMethodCall) + " " + this.title);
            callingDialog.setAdapter(callingAdapter, new CallMethodChoiceListener(this));
            callingDialog.show();
        }
    }
}
