// Stand-in for Firebase Storage FirebaseStorage; it is not the library.
// Objects are files under <filesDir>/firebase-storage/<path> on the device; nothing goes to a server.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                    "firebase-storage"));
        }
        return instance;
    }

    /** The url is "gs://bucket/path": the bucket is not used, the path is. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        return new StorageReference(root, "").child(uri.getPath() == null ? "" : uri.getPath());
    }
}
