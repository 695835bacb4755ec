// Stand-in for Firebase Instance-ID InstanceIdResult, under the name the app calls; it is not the library.
package com.google.firebase.iid;

public class p {
    private final String token;

    p(String token) {
        this.token = token;
    }

    /** getToken. */
    public String a() {
        return token;
    }
}
