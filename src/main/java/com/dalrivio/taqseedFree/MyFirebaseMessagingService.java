package com.dalrivio.taqseedFree;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void p(com.google.firebase.messaging.u remoteMessage) {
        super.p(remoteMessage);
        // Both values are written only to the debug log.
        Log.d("ContentValues", "From: " + remoteMessage.L());
        Log.d("ContentValues", "Message data payload: " + remoteMessage.I());
    }
    @Override
    public void r(String s) {
        // This only delegates to the superclass, and nothing is stored from s.
        super.r(s);
    }
}
