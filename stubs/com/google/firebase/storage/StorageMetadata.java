// Stand-in for Firebase Storage StorageMetadata; it is not the library.
package com.google.firebase.storage;

public class StorageMetadata {
    private final long sizeBytes;
    private final long updatedTimeMillis;

    StorageMetadata(long sizeBytes, long updatedTimeMillis) {
        this.sizeBytes = sizeBytes;
        this.updatedTimeMillis = updatedTimeMillis;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
