/*
 * Copies the app's SQLite database file, named Qas, out to a backup file, and restores a backup
 * the user picks. showCreateBackupDialog asks for a name. Below API 30 it writes through
 * backupToFile to a path built from the caller's prefix; from API 30 on it inserts a MediaStore
 * entry through backupToDocuments. showRestoreDialog lists the .db files in the folder from
 * FileUtils.getDocumentsFolderPath, passes the tapped one to DatabaseHelper.importDatabase and
 * then restarts the app. The static backup methods need only a Context, while the restore dialog
 * and the document picker use the Activity held by an instance.
 */
package com.dalrivio.taqseedFree.backup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.StoragePermissions;
import com.dalrivio.taqseedFree.ThrottledClickListener;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupManager2 {
    /**
     * Used by the instance methods for dialogs, toasts, the restart and the picker; the static
     * methods take their context as an argument instead.
     */
    private final Activity activity;

    public BackupManager2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Exports the live SQLite database to Documents/Installment_Accounting using
     * {@link MediaStore}. Only works on Android 11 (API 30) and above.
     *
     * @param context      Calling context
     * @param backupFileName Name of the backup file (e.g., "backup.db")
     * @param showToast    Whether to show a confirmation toast
     * @return Uri of the inserted backup file, or null below API 30
     * @throws Exception if backup fails
     */
    @TargetApi(Build.VERSION_CODES.R)
    public static Uri backupToDocuments(Context context, String backupFileName, boolean showToast) throws Exception {
        // Stays null below API 30, so callers on older devices get null back and no file is
        // written.
        Uri newDbUri = null;

        if (android.os.Build.VERSION.SDK_INT >= 30) {
            // Relative path under shared storage, ending with a separator, so MediaStore places
            // the new entry in Documents/Installment_Accounting/.
            String dbPath = Environment.DIRECTORY_DOCUMENTS + File.separator + "Installment_Accounting" + File.separator;
            ContentResolver resolver = context.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, backupFileName);
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, dbPath);
            // Inserts a new entry into the external MediaStore Files collection; its content Uri
            // is then opened for writing and returned to the caller.
            newDbUri = resolver.insert(MediaStore.Files.getContentUri("external"), cv);

            OutputStream os = resolver.openOutputStream(newDbUri);
            // Resolves the database named Qas in the app's private database directory; the copy
            // takes the file as it is on disk at this moment.
            String dbPathSource = context.getDatabasePath("Qas").toString();
            File dbFile = new File(dbPathSource);
            FileInputStream is = new FileInputStream(dbFile);

            try {
                //copy database
                byte[] buffer = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read returns -1 at end of file; for example, a
                // 2500-byte database takes writes of 1024, 1024 and 452 bytes.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }

                os.flush();
            } finally {
                // Runs even when a read or write throws, so both streams are closed before the
                // exception leaves the method.
                os.close();
                is.close();
            }

            // The toast text is the completed message plus the folder path from FileUtils, not the
            // MediaStore Uri that was written.
            String showmsg = context.getText(R.string.Backup_Completed).toString() + "\n" + FileUtils.getDocumentsFolderPath();
            if (showToast)
                Toast.makeText(context, showmsg, Toast.LENGTH_LONG).show();

        }
        return newDbUri;
    }


    /**
     * Copies the Qas database to backupFileName, which is used as a file path, and reports success
     * or failure with a toast instead of throwing.
     */
    public static void backupToFile(Context context, String backupFileName) {
        String dbPathSource = context.getDatabasePath("Qas").toString();

        try {
            File dbFile = new File(dbPathSource);
            FileInputStream is = new FileInputStream(dbFile);
            // FileOutputStream truncates an existing file at this path, so reusing a name replaces
            // the earlier backup.
            OutputStream os = new FileOutputStream(backupFileName);

            try {
                //copy database
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }

                os.flush();
            } finally {
                os.close();
                is.close();
            }

            String showmsg = context.getText(R.string.Backup_Completed).toString() + "\n" + FileUtils.getDocumentsFolderPath();
            Toast.makeText(context, showmsg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure, including a missing source or an unwritable target, ends here;
            // concatenating with an empty string turns a null message into the text null.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    // ---------------- Dialogs ----------------

    /**
     * Shows a dialog to let the user restore a database from a backup file.
     *
     * @param dbHelper Database helper instance
     */
    public void showRestoreDialog(DatabaseHelper dbHelper) {
        // Request storage permissions if not granted
        StoragePermissions.requestStoragePermissions(activity);

        // The same folder that showCreateBackupDialog creates below API 30.
        File file = new File(FileUtils.getDocumentsFolderPath());

        // Both branches list and show the files the same way; they differ only in whether
        // restoreLegacy or restoreScoped handles the tap.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // API 27 or lower
            if (!file.exists()) {
                Toast.makeText(activity, R.string.BackupFolderNotPresent, Toast.LENGTH_SHORT).show();
                return;
            }

            // Keeps only names ending in .db, compared case-sensitively, so a file named X.DB is
            // left out.
            File[] listed = file.listFiles(
                    (dir, name) -> name.endsWith(".db")
            );
            // listFiles returns null when the folder cannot be read
            final File[] files = listed != null ? listed : new File[0];

            // Rows are added in the order of files, so the row index passed to the click handler
            // is also the index into files.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item);
            for (File f : files) {
                arrayAdapter.add(f.getName());
            }

            // An empty list, including one from an unreadable folder, gives a toast instead of an
            // empty dialog.
            if (files.length > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.restore);
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                });
                // The lambda captures this files array, so the restore uses the list as it was
                // when the dialog was built.
                builder.setAdapter(arrayAdapter, (dialog, which) -> restoreLegacy(dbHelper, files, dialog, which));
                builder.show();
            } else {
                Toast.makeText(activity, R.string.no_datebase, Toast.LENGTH_LONG).show();
            }

        } else { // API 28+ (Android 9 and above)
            if (!file.exists()) {
                Toast.makeText(activity, R.string.BackupFolderNotPresent, Toast.LENGTH_SHORT).show();
                return;
            }

            File[] listed = file.listFiles(
                    (dir, name) -> name.endsWith(".db")
            );
            // listFiles returns null when the folder cannot be read
            final File[] files = listed != null ? listed : new File[0];

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item);
            for (File f : files) {
                arrayAdapter.add(f.getName());
            }

            if (files.length > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.restore);
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                });
                builder.setAdapter(arrayAdapter, (dialog, which) -> restoreScoped(dbHelper, files, dialog, which));
                builder.show();
            } else {
                Toast.makeText(activity, R.string.no_datebase, Toast.LENGTH_LONG).show();
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    public void openDocumentPicker() {
        // Opens the system document picker; the result arrives in the activity's onActivityResult
        // under request code 1133, so the activity must check for that code there.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Only documents reported as application/octet-stream are offered, the same MIME type that
        // backupToDocuments gives its files.
        intent.setType("application/octet-stream");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Together with the read flag, this lets the receiver call takePersistableUriPermission on
        // the returned Uri to keep access across restarts.
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1133);
    }

    /**
     * Restores database for API 27 and lower using {@link DatabaseHelper#importDatabase(String)}.
     */
    private void restoreLegacy(DatabaseHelper dbHelper, File[] files, DialogInterface dialog, int which) {
        // which is the tapped row and is valid for files because the adapter mirrors its order.
        // The app restarts once importDatabase returns; importDatabase reports a failure with its
        // own toast.
        try {
            // The path comes from the listed File, so importDatabase receives a path inside the
            // backup folder.
            dbHelper.importDatabase(files[which].getPath());
            BaseActivity.restartApp(activity);
        } catch (Exception e) {
            // Reached only when importDatabase or restartApp throws.
            Toast.makeText(activity, R.string.UnableToRestore, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores database for API 28+ using {@link DatabaseHelper#importDatabase(String)}.
     */
    private void restoreScoped(DatabaseHelper dbHelper, File[] files, DialogInterface dialog, int which) {

        // Same rules as restoreLegacy.
        try {
            dbHelper.importDatabase(files[which].getPath());
            BaseActivity.restartApp(activity);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.UnableToRestore, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Prompts for a name and writes a backup on save. Below API 30 the target is dbPrefixName plus
     * the typed name, through backupToFile; from API 30 only the typed name is used, through
     * backupToDocuments, and dbPrefixName is ignored.
     */
    public static void showCreateBackupDialog(Activity activity, String dbPrefixName) {

        final String nameIntDefult;
        final AlertDialog dialog;
        final EditText ed_inputFileName;
        final Button btn_save, btn_cancel;
        final TextView tv_viewWarning;
        // The default name is day-month-year followed by hours, minutes and seconds, each with a
        // literal h, m or s. The English locale keeps Western digits, so the name does not depend
        // on the device language.
        SimpleDateFormat dataFormat = new SimpleDateFormat("dd-MM-yyyy HH'h'.mm'm'.ss's'", Locale.ENGLISH);
        nameIntDefult = dataFormat.format(new Date());

        // Below API 30 the backup is written through a plain file path, so the folder must exist
        // first; from API 30 MediaStore creates the relative path itself.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { // API 29 أو أقل

            // Request storage permissions if not granted
            StoragePermissions.requestStoragePermissions(activity);
            File f = new File(FileUtils.getDocumentsFolderPath());
            if (!f.exists()) {
                // mkdirs also creates missing parent folders; if it returns false, the dialog is
                // not shown at all.
                boolean madeDirs = f.mkdirs();
                if (!madeDirs) {
                    Toast.makeText(activity, R.string.UnableToCreateDirectory, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(activity);
            dialogBuilder2.setTitle(R.string.backupName);
            // Both branches inflate the same layout and wire the same validation; only the save
            // action differs.
            View view = LayoutInflater.from(activity).inflate(R.layout.model_create_backup_local, null);

            ed_inputFileName = view.findViewById(R.id.ed_model_create_backup_local_edit);
            tv_viewWarning = view.findViewById(R.id.tv_model_create_backup_local_text);
            btn_save = view.findViewById(R.id.btn_model_create_backup_local_save);
            btn_cancel = view.findViewById(R.id.btn_model_create_backup_local_cancel);

            Object str1 = activity.getText(R.string.this_the_working_for_create_copy_db);
            Object str2 = activity.getText(R.string.Accepts_letters_and_numbers);
            tv_viewWarning.setText(String.format("* %s\n* %s", str1, str2));

            // Prefills the timestamp so the user can save without typing.
            ed_inputFileName.setText(nameIntDefult);
            // Tapping the field clears an earlier validation error.
            ed_inputFileName.setOnClickListener(v -> ed_inputFileName.setError(null));

            dialogBuilder2.setView(view);
            dialog = dialogBuilder2.show();
            dialog.show();
            btn_save.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Checks the trimmed name in order: empty first, then
                    // BaseActivity.isValidBackupName. The dialog stays open with an error on the
                    // field until both checks pass.
                    String nameDb = ed_inputFileName.getText().toString().trim();
                    if (nameDb.isEmpty()) {
                        ed_inputFileName.setError(activity.getText(R.string.fieldEmpty));
                        ed_inputFileName.requestFocus();
                    } else if (!BaseActivity.isValidBackupName(nameDb.trim())) {
                        ed_inputFileName.setError(activity.getText(R.string.Accepts_letters_and_numbers));
                        ed_inputFileName.requestFocus();
                    } else {
                        // The prefix is joined with no separator, so prefix p and name x give
                        // px.db, which FileOutputStream opens as a path.
                        String fileName = dbPrefixName + nameDb + ".db";
                        backupToFile(activity, fileName);
                        // Closes the dialog after backupToFile returns, whether it succeeded or
                        // showed an error toast.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
            });

            btn_cancel.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });

        } else { // API 30+ (Scoped Storage)

            AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(activity);
            dialogBuilder2.setTitle(R.string.backupName);
            View view = LayoutInflater.from(activity).inflate(R.layout.model_create_backup_local, null);

            ed_inputFileName = view.findViewById(R.id.ed_model_create_backup_local_edit);
            tv_viewWarning = view.findViewById(R.id.tv_model_create_backup_local_text);
            btn_save = view.findViewById(R.id.btn_model_create_backup_local_save);
            btn_cancel = view.findViewById(R.id.btn_model_create_backup_local_cancel);

            Object str1 = activity.getText(R.string.this_the_working_for_create_copy_db);
            Object str2 = activity.getText(R.string.Accepts_letters_and_numbers);
            tv_viewWarning.setText(String.format("* %s\n* %s", str1, str2));

            ed_inputFileName.setText(nameIntDefult);
            ed_inputFileName.setOnClickListener(v -> ed_inputFileName.setError(null));

            dialogBuilder2.setView(view);
            dialog = dialogBuilder2.show();
            dialog.show();
            btn_save.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    String nameDb = ed_inputFileName.getText().toString().trim();
                    if (nameDb.isEmpty()) {
                        ed_inputFileName.setError(activity.getText(R.string.fieldEmpty));
                        ed_inputFileName.requestFocus();
                    } else if (!BaseActivity.isValidBackupName(nameDb.trim())) {
                        ed_inputFileName.setError(activity.getText(R.string.Accepts_letters_and_numbers));
                        ed_inputFileName.requestFocus();
                    } else {
                        // No prefix here: the name becomes the MediaStore display name, and the
                        // folder comes from RELATIVE_PATH in backupToDocuments.
                        String fileName = nameDb + ".db";
                        // Any exception other than IllegalStateException goes to the outer catch
                        // and is shown with no retry.
                        try {
                            backupToDocuments(activity, fileName, true);
                        } catch (IllegalStateException ee) {
                            // An IllegalStateException triggers one retry with a millisecond
                            // timestamp suffix. If the retry also fails, the toast shows the first
                            // exception's message and the second one's stack trace is printed.
                            try {
                                // The suffix goes before .db, e.g. "name.db" becomes
                                // "name-123456789.db".
                                fileName = nameDb + "-" + System.currentTimeMillis() + ".db";
                                backupToDocuments(activity, fileName, true);
                            } catch (Exception e) {
                                Toast.makeText(activity, "createFileDbFor30Api  " + ee.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, "createFileDbFor30Api  " + e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                        // Runs after every outcome of the try, so the dialog closes even when both
                        // attempts failed.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
            });

            btn_cancel.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
        }
    }

}
