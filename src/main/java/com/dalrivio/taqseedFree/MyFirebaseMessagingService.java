/*
 * Receives Firebase Cloud Messaging callbacks and only logs each message's sender and data map;
 * new tokens go to the superclass with nothing else done.
 */
package com.dalrivio.taqseedFree;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("ContentValues", "From: " + remoteMessage.getFrom());
        Log.d("ContentValues", "Message data payload: " + remoteMessage.getData());
    }
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
