/*
 * Static helpers for app files and shared media: paths under the app's files folder and a
 * Documents subfolder, turning a File into a Uri, copying a Uri's content into a file, and finding
 * or deleting a row of the MediaStore files collection by display name. deleteFromDownloads first
 * calls findMediaUri to get the row's URI.
 */
package com.dalrivio.taqseedFree;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public final static Uri externalFilesUri = MediaStore.Files.getContentUri("external");


    /**
     * Returns false when no row matches or the delete throws, and true otherwise, whatever row
     * count delete reports; the delete repeats an exact DISPLAY_NAME match on the found URI.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public static boolean deleteFromDownloads(final Context context, final String fileName) {
        final Uri uri = findMediaUri(context, fileName);
        if (uri != null) {
            final ContentResolver resolver = context.getContentResolver();
            String[] args = new String[]{fileName};
            try {
                resolver.delete(uri, MediaStore.MediaColumns.DISPLAY_NAME + "=?", args);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }





    /**
     * Only builds the File object, nothing is created on disk; if resolving the folder throws, its
     * message is shown as a toast and null is returned.
     */
    public static File getInternalFile(Context context, String fullFileName) {
        File backup = null;
        try {
            String backupPath = getFilesDirPath(context);

            File folder = new File(backupPath);
            backup = new File(folder, fullFileName);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

        }
        return backup;
    }

    public static String getDocumentsFolderPath() {

        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DOCUMENTS
                + File.separator
                + "Installment_Accounting"
                + File.separator);

        // mkdir makes only the last folder level and its result is not checked; the returned path
        // ends with a separator so a file name can be appended.
        if (!folder.exists()) {

            folder.mkdir();
        }

        return folder.getPath() + File.separator;
    }

    public static String getFilesDirPath(Context context) {
        File folder = new File(context.getFilesDir().getPath());

        if (!folder.exists()) {

            folder.mkdir();
        }


        return folder.getPath() + File.separator;

    }


    public static Uri getUriForFile(Context context, File newFile) {
        Uri uri;
        // From API 24 up to 29 a FileProvider content URI is used, whose authority must match a
        // provider declared in the manifest; other versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            uri = FileProvider.getUriForFile(context, "com.example.provider", newFile);
        } else {
            uri = Uri.fromFile(newFile);
        }
        return uri;

    }

    public static Uri findMediaUri(Context context, final String fileName) {
        final String[] projection = {MediaStore.MediaColumns._ID};
        final ContentResolver resolver = context.getContentResolver();
        // LIKE treats % and _ in fileName as wildcards, and only the first matching row's id is
        // used, e.g. id 42 gives the collection URI followed by /42; no match returns null.
        final Cursor cursor = resolver.query(externalFilesUri, projection, MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?", new String[]{fileName}, null);
        cursor.moveToFirst();
        Uri uri = null;
        if (cursor.getCount() > 0) {
            long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
            cursor.close();

            uri = Uri.parse(externalFilesUri.toString() + "/" + id);
        } else {
            cursor.close();
        }
        return uri;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }


    public static String copyUriToFile(Context context, String destinationPath, Uri uri) throws IOException {

        final InputStream inputStream = context.getContentResolver().openInputStream(uri);


        if (inputStream != null) {
            File file = new File(destinationPath);
            // An existing target file is truncated and overwritten by FileOutputStream.
            boolean success = file.exists();
            if (!success) {
                // create the missing parent folders, not the target file itself
                File parent = file.getParentFile();
                success = parent == null || parent.exists() || parent.mkdirs();
            }
            if (success) {
                final OutputStream out = new FileOutputStream(destinationPath);
                try {
                    byte[] buf = new byte[1024];
                    int len;

                    // Copies in 1024-byte chunks until read returns -1; the finally block closes
                    // both streams even when a read or write throws, and the IOException still
                    // reaches the caller.
                    while ((len = inputStream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                    inputStream.close();
                }
                return destinationPath;
            } else {
                inputStream.close();
                return null;
            }
        }
        return null;
    }


}
