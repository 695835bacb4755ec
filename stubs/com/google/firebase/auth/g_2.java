// Stand-in for Firebase Auth AuthCredential, under the name the app calls; it is not the library.
package com.google.firebase.auth;

public class g_2 {
    final String idToken;

    g_2(String idToken) {
        this.idToken = idToken;
    }
}
