// Stand-in for Firebase Auth AuthResult, under the name the app calls; it is not the library.
package com.google.firebase.auth;

public class h_2 {
    private final FirebaseUser user;

    h_2(FirebaseUser user) {
        this.user = user;
    }
}
