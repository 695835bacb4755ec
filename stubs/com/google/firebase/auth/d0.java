// Stand-in for Firebase Auth GoogleAuthProvider, under the name the app calls; it is not the library.
package com.google.firebase.auth;

public class d0 {

    /** getCredential(idToken, accessToken): the credential wraps the sign-in's id token. */
    public static g_2 a(String idToken, String accessToken) {
        return new g_2(idToken);
    }
}
