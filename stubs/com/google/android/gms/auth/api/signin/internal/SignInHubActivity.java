// Stand-in for Google Sign-In's (play-services-auth) sign-in screen; it is not the library.
// There is no Google account here: the user enters a local account (name and e-mail), which is kept
// for the next sign-in and returned to the caller.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_ID_TOKEN = "requestIdToken";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    private static final String PREFS = "google-sign-in-standin";

    private EditText nameField;
    private EditText emailField;

    /** The id token stands for the account: it carries its name and e-mail. */
    public static String idToken(String name, String email) {
        // Unlike a Google id token, which is a signed JWT, this is only the URL-encoded name and
        // email query parameters, which FirebaseAuth here reads back with getQueryParameter.
        return new Uri.Builder().appendQueryParameter("name", name)
                .appendQueryParameter("email", email).build().getEncodedQuery();
    }

    public static void forgetAccount(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        nameField = new EditText(this);
        nameField.setHint("Name");
        nameField.setText(prefs.getString("name", ""));
        layout.addView(nameField);

        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setText(prefs.getString("email", ""));
        layout.addView(emailField);

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(prefs);
            }
        });
        layout.addView(okButton);

        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancelButton);
        setContentView(layout);
    }

    private void signIn(SharedPreferences prefs) {
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailField.setError("E-mail");
            return;
        }
        prefs.edit().putString("name", name).putString("email", email).apply();
        Intent data = new Intent();
        // The id is a name-based UUID of the lower-cased e-mail, so one address always gets the
        // same id, whereas Google issues account ids itself.
        data.putExtra(EXTRA_ID, UUID.nameUUIDFromBytes(
                email.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString());
        data.putExtra(EXTRA_EMAIL, email);
        data.putExtra(EXTRA_NAME, name);
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false)) {
            data.putExtra(EXTRA_ID_TOKEN, idToken(name, email));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
