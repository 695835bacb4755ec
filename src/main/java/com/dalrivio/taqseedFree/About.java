/*
 * Shows the about screen with a fixed version label and offers two actions: composing a suggestion
 * email through a system chooser, and opening the WebSite screen only when isOnline reports a
 * connection. It also hides its own entry in the options menu that the superclass sets up.
 */
package com.dalrivio.taqseedFree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.R;

public class About extends BaseActivity {
    private TextView versionView;
    private String versionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about);
        versionView = findViewById(R.id.txt_About_version1);
        // The version shown comes only from this literal; nothing here reads it from the installed
        // package.
        versionName= "9.3.8.5";
        versionView.setText(versionName);
    }
    public void onClickSendEmail(View v){
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setType("message/rfc822");
        // Intent.setData clears the type set just above, so the chooser matches apps by the
        // mailto: scheme alone. The subject reads, for example, "Note (AppName)".
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.Send_suggestion_note)+" ("+getText(R.string.app_name)+")");
        try {
            startActivity(Intent.createChooser(i, getText(R.string.sendEmail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public void onClickSendWebSite(View v){
        if (isOnline(getBaseContext(), true)) {
            Intent intent = new Intent(this, WebSite.class);
            startActivity(intent);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // findItem returns null when the menu lacks this id, so the menu the superclass builds
        // must contain it.
        MenuItem aboutMenu = menu.findItem(R.id.men_menu_index_about);
        aboutMenu.setVisible(false);
        return true;
    }
}
