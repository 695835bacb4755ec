/*
 * Drives the info and about screens under Robolectric and checks what each action produces. A
 * topic click opens an AlertDialog filled from string resources. The suggestion action starts a
 * chooser around a mailto intent. The website action checks the ConnectivityManager's active
 * network before it starts WebSite. Each test builds its own activity, so no state carries between
 * tests.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Questions and instructions, the suggestion mail and the website. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void eachInfoTopicOpensItsOwnDialog() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        // Clicking the restore topic must show its dialog at once. The newest dialog is then read,
        // and its message and title are compared with two separate string resources.
        info.findViewById(R.id.info_4_Restore).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(info.getText(R.string.info_5_Restore).toString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(info.getText(R.string.info_5_Restore_w).toString(),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aSuggestionOpensTheMailChooserWithTheAppsSubject() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // The handler is called directly rather than through a click, so it receives a null view.
        about.onClickSendEmail(null);

        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent as EXTRA_INTENT. That intent is SENDTO with a
        // bare mailto: URI, and its subject is the note, a space, then the app name in
        // parentheses.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals(about.getText(R.string.Send_suggestion_note) + " (" + about.getText(R.string.app_name) + ")",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theWebsiteOpensOnlyWhenOnlineAndLoadsTheSite() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the action must start nothing and only show the connectivity
        // toast.
        shadowOf(network).setActiveNetworkInfo(null);
        about.onClickSendWebSite(null);
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getText(R.string.Make_sure_you_are_connected_to_the_internet).toString(),
                ShadowToast.getTextOfLatestToast());

        // A connected Wi-Fi network is installed on the same shadow, so the second call passes the
        // check and starts WebSite.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        about.onClickSendWebSite(null);
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(WebSite.class.getName(), site.getComponent().getClassName());

        // WebSite is built from the intent the about screen produced, so its extras arrive as
        // sent, and its WebView's last loaded URL is then checked.
        WebSite webSite = Robolectric.buildActivity(WebSite.class, site).setup().get();
        WebView view = webSite.findViewById(R.id.webSite_view);
        assertEquals("https://www.vendor.example", shadowOf(view).getLastLoadedUrl());
    }
}
