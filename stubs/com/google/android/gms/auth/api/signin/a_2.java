// Stand-in for Google Sign-In (play-services-auth) GoogleSignIn, under the name the app calls; it is not the library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class a_2 {

    /** getClient. */
    public static c_2 a(Activity activity, GoogleSignInOptions options) {
        return new c_2(activity, options);
    }

    /**
     * getSignedInAccountFromIntent: the account the sign-in screen returned, as a completed task.
     * No data (the screen was cancelled) fails the task with an ApiException. The account is the
     * served play-services-base GoogleSignInAccount, built through its constructor.
     */
    public static Task<GoogleSignInAccount> c(Intent data) {
        if (data == null || data.getStringExtra(SignInHubActivity.EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String id = data.getStringExtra(SignInHubActivity.EXTRA_ID);
        return Tasks.forResult(new GoogleSignInAccount(3, id,
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInHubActivity.EXTRA_NAME),
                null, null, Long.MAX_VALUE / 1000, id, new ArrayList<Scope>(), null, null));
    }
}
