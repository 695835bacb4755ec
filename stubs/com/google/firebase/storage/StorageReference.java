// Stand-in for Firebase Storage StorageReference; it is not the library.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    /** Joined with "/", empty segments dropped. */
    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder();
        for (String segment : (path + "/" + childPath).split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(root, joined.toString());
    }

    /** Fails when no object is stored at this path. */
    public Task<StorageMetadata> getMetadata() {
        File file = new File(root, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(new StorageMetadata(file.length(), file.lastModified()));
    }

    /** Stores the content at the Uri as this object; the task gives its metadata. */
    public Task<StorageMetadata> putFile(Uri uri) {
        File file = new File(root, path);
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return getMetadata();
    }

    /** Copies this object into the file; fails when no object is stored here. */
    public Task<StorageMetadata> getFile(File destination) {
        File file = new File(root, path);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return getMetadata();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
