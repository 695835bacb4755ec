// Stand-in for Firebase Messaging FirebaseMessagingService; it is not the library.
// Nothing delivers messages or tokens to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** onMessageReceived. */
    public void p(u remoteMessage) {
    }

    /** onNewToken. */
    public void r(String token) {
    }
}
