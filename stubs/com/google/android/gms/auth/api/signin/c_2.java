// Stand-in for Google Sign-In (play-services-auth) GoogleSignInClient, under the name the app calls;
// it is not the library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class c_2 {
    private final Activity activity;
    private final GoogleSignInOptions options;

    c_2(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** getSignInIntent: opens the sign-in screen, where the user enters the account. */
    public Intent q() {
        return new Intent(activity, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_REQUEST_ID_TOKEN, options.isIdTokenRequested());
    }

    /** signOut: forgets the account last signed in. */
    public Task<Void> r() {
        SignInHubActivity.forgetAccount(activity);
        return Tasks.forResult(null);
    }
}
