// Stand-in for Firebase Storage FirebaseStorage, under the name the app calls; it is not the library.
// Objects are files under <filesDir>/firebase-storage/<path> on the device; nothing goes to a server.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class d_2 {
    private static d_2 instance;

    private final File root;

    private d_2(File root) {
        this.root = root;
    }

    /** getInstance. */
    public static synchronized d_2 d() {
        if (instance == null) {
            instance = new d_2(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                    "firebase-storage"));
        }
        return instance;
    }

    /** getReferenceFromUrl("gs://bucket/path"): the bucket is not used, the path is. */
    public k j(String url) {
        Uri uri = Uri.parse(url);
        return new k(root, "").d(uri.getPath() == null ? "" : uri.getPath());
    }
}
