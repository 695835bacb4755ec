// Stand-in for Firebase Messaging RemoteMessage, under the name the app calls; it is not the library.
package com.google.firebase.messaging;

import java.util.Map;

public class u {
    private final String from;
    private final Map<String, String> data;

    public u(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    /** getData. */
    public Map<String, String> I() {
        return data;
    }

    /** getFrom. */
    public String L() {
        return from;
    }
}
