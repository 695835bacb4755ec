package com.dalrivio.taqseedFree;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class StoragePermissions {

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Both permissions are asked for together in one request.
     */
    public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    public static String[] contactsPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,};

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity the activity in which you need to check and request permission.
     */
    public static void requestStoragePermissions(Activity activity) {
        // Check if we have read or write permission
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Asks for both when either one is missing. The result comes back with request code
        // REQUEST_EXTERNAL_STORAGE, 2, which is the code to match where results are handled.
        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user

            androidx.core.app.ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_EXTERNAL_STORAGE);
        }

    }


}
