// Stand-in for Firebase Storage StorageMetadata, under the name the app calls; it is not the library.
package com.google.firebase.storage;

public class j {
    private final long sizeBytes;
    private final long updatedTimeMillis;

    j(long sizeBytes, long updatedTimeMillis) {
        this.sizeBytes = sizeBytes;
        this.updatedTimeMillis = updatedTimeMillis;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    /** getSizeBytes. */
    public long w() {
        return sizeBytes;
    }
}
