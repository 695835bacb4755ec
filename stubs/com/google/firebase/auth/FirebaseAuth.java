// Stand-in for Firebase Auth FirebaseAuth; it is not the library.
// No server: signing in with a credential makes its account the current user, kept on the device
// (SharedPreferences) until sign-out.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final SharedPreferences prefs;

    private FirebaseAuth(Context context) {
        prefs = context.getSharedPreferences("firebase-auth-standin", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** getCurrentUser under the shrunk name the app also calls. */
    public FirebaseUser f() {
        return getCurrentUser();
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        if (!prefs.contains("email")) {
            return null;
        }
        return new FirebaseUser(prefs.getString("name", ""), prefs.getString("email", ""));
    }

    /**
     * signInWithCredential: the user is the account the credential's id token names. It is stored
     * before the task completes.
     */
    public Task<h_2> p(g_2 credential) {
        if (credential.idToken == null) {
            return Tasks.forException(new IllegalArgumentException("The credential has no id token"));
        }
        Uri token = new Uri.Builder().encodedQuery(credential.idToken).build();
        String name = token.getQueryParameter("name");
        String email = token.getQueryParameter("email");
        prefs.edit().putString("name", name == null ? "" : name).putString("email", email == null ? "" : email)
                .commit();
        return Tasks.forResult(new h_2(getCurrentUser()));
    }

    /** signOut. */
    public void r() {
        prefs.edit().clear().commit();
    }
}
