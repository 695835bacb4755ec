// Stand-in for Firebase Auth FirebaseUser; it is not the library.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String displayName;
    private final String email;

    FirebaseUser(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** getDisplayName under the shrunk name the app also calls. */
    public String I() {
        return getDisplayName();
    }

    /** getEmail under the shrunk name the app also calls. */
    public String L() {
        return getEmail();
    }
}
