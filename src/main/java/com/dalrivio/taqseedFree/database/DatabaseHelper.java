/*
 * Keeps the app's SQLite file named "Qas" at schema version 13: onCreate builds the creditor,
 * creditorOperations, custom, contracts, increment and products tables, and onUpgrade walks older
 * files forward through a fall-through chain of rebuild steps. The other methods insert, update,
 * delete, count and sum rows, or return a Cursor for lists. Money amounts are kept in TEXT columns
 * and flags as the strings 'true' and 'false', which the queries match against Java booleans
 * turned into text. Methods that return numbers or lists open the database and close it
 * themselves, while methods returning a Cursor leave the connection open and leave closing the
 * cursor to the caller. The static backupWarningPending flag links the upgrade to its warning: the
 * last upgrade step raises it and the OK button in showUpgradeWarning lowers it.
 */
package com.dalrivio.taqseedFree.database;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Creditors.Creditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Helper bound to the database file "Qas" at version 13. Besides the SQLiteOpenHelper callbacks it
 * holds every query the app runs against that file, and each method opens its own connection
 * through getReadableDatabase or getWritableDatabase.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used for the BackupManager notice after inserts, for finding the database file in
     * importDatabase, and for the Toast messages some count methods show on errors.
     */
    private Context context;
    /**
     * Shared by all helper instances. onUpgrade sets it when the version-12 step runs, which every
     * upgrade from versions 2 to 12 reaches through the fall-through, and the OK button of
     * showUpgradeWarning clears it.
     */
    public static boolean backupWarningPending;


    /**
     * A null cursor factory selects the default cursors. SQLiteOpenHelper compares the file's
     * stored version with 13 on the first getReadableDatabase or getWritableDatabase call. It then
     * runs onCreate for a new file or onUpgrade for an older one, and onOpen afterwards.
     */
    public DatabaseHelper(Context context) {
        super(context, "Qas", null, 13);
        this.context = context;
    }
    /**
     * Shows a modal warning asking the user to make a fresh backup after the schema change. The
     * dialog needs a context that can host windows, such as an activity. If building or showing it
     * throws, the exception is logged and backupWarningPending keeps its value.
     */
    public static void showUpgradeWarning(final Context context){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.make_new_backup_after_this_update);

            // With cancel turned off, the back key and taps outside do not dismiss the dialog, so
            // the OK button is the only way to close it.
            builder.setCancelable(false);
            builder.setPositiveButton(

                    R.string.Ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Lowering the shared flag inside the click means the warning counts
                            // as seen only once the user confirms it.
                            backupWarningPending=false;
                            dialog.cancel();

                        }
                    });
            builder.create();
            // show() builds and shows its own dialog
            builder.show();

        }catch (Exception errorDialogUpgrade){
            Log.d("errorDialogUpgrade" , errorDialogUpgrade.getMessage());

        }


    }

    /**
     * Runs after onCreate or onUpgrade on every open, so the upgrade steps execute before foreign
     * keys are switched on.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // With write-ahead logging off, committed data stays in the single main file, which is the
        // file importDatabase overwrites with a plain byte copy.
        db.disableWriteAheadLogging();
        // Foreign keys are enabled only on writable connections. The ON DELETE SET DEFAULT rules
        // on contracts and the references from creditorOperations and contracts are enforced only
        // while this setting is on.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    /**
     * Builds the version-13 schema in one pass for a new file. Each table here matches the last
     * shape the upgrade chain gives it, so a fresh install and an upgraded one end with the same
     * columns. A change in either place needs the same change in the other.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Creditors own contracts and operations. equityCapital is TEXT with default 0.0, so any
        // sum over it relies on SQLite turning numeric text into numbers.
        db.execSQL("CREATE TABLE creditor (" +
                "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",createDate DATE" +
                ", name_Creditor TEXT" +
                ", phoneNumber TEXT" +
                ",registrationNO TEXT" +
                ", equityCapital TEXT DEFAULT 0.0" +
                ", Currency TEXT" +
                ",info TEXT " +
                ") ");


        // One row per deposit or withdrawal for a creditor. creditorId is NOT NULL and references
        // creditor without an action clause. With foreign keys on, a creditor that still has
        // operations cannot be deleted until those operations are deleted.
        db.execSQL("CREATE TABLE creditorOperations (" +
                "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",createDate DATE" +
                ", withdrawAmount TEXT DEFAULT 0" +
                ", addAmount TEXT DEFAULT 0" +
                ", description TEXT" +
                ", creditorId INT not null" +
                ", field1 TEXT" +
                ",field2 TEXT " +
                ", FOREIGN KEY ( creditorId ) REFERENCES creditor ( id ) " +
                ")");

        // Customers. archives is declared BOOLEAN, but SQLite stores whatever is written, and the
        // code writes and compares the strings 'true' and 'false'. Customers carry no creditor
        // link in this shape; that link lives on contracts.
        db.execSQL("CREATE TABLE custom (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",createDate DATE" +
                ", name TEXT" +
                ", age INT" +
                ", job TEXT" +
                ", phoneNumber TEXT" +
                ",amountCost TEXT DEFAULT ''" +
                ",total TEXT DEFAULT 0.0" +
                ",monthlyInstallment TEXT DEFAULT ''" +
                ",info TEXT DEFAULT ''" +
                ",archives BOOLEAN DEFAULT 'false' " +
                ")");


        // Each contract ties one customer to one creditor. idCreditor defaults to 1, and ON DELETE
        // SET DEFAULT moves a deleted creditor's contracts to creditor 1, so creditor 1 must exist
        // when a creditor is deleted or the foreign-key check fails the delete. idCustom has no
        // action clause, so with foreign keys on, a customer that has contracts cannot be deleted.
        db.execSQL("CREATE TABLE contracts (" +
                "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",createDate DATE" +
                ", nameContracts TEXT DEFAULT '' " +
                ", contractsCost TEXT DEFAULT 0" +
                ",contractsTotal TEXT DEFAULT 0" +
                ",monthlyInstallment TEXT  DEFAULT '0' " +
                ",NameOfSponsor TEXT " +
                " ,phoneNumber TEXT" +
                ",info TEXT " +
                ", startDate DATE" +
                " ,endDate DATE" +
                " ,maturityDay int default '0'" +
                " ,Scheduled BOOLEAN DEFAULT 'false'" +
                " ,type TEXT DEFAULT ''" +
                " ,archives BOOLEAN DEFAULT 'false'" +
                " ,idCreditor INTEGER DEFAULT 1 not null" +
                ",idCustom INT not null" +
                ",  FOREIGN KEY ( idCreditor )" +
                " REFERENCES creditor ( id ) " +
                " ON UPDATE SET DEFAULT " +
                " ON DELETE SET DEFAULT " +
                " , FOREIGN KEY ( idCustom ) REFERENCES custom ( id )" +
                " )");

        // Each row is one money movement on a contract. amountPlus adds to what is owed,
        // amountDesc is a payment, and the refund, advance and enabled flags select how the row
        // counts. idc holds the customer id and idContracts the contract id, but neither is a
        // declared foreign key, so the delete methods below remove these rows themselves.
        db.execSQL("CREATE TABLE increment (" +
                "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",createDate DATE" +
                ", dueDate DATE" +
                ", amountCost TEXT DEFAULT '' " +
                ", amountPlus TEXT DEFAULT 0" +
                ",amountDesc TEXT DEFAULT 0" +
                ",amountPlusOriginal TEXT DEFAULT 0" +
                ",info TEXT " +
                ", refund BOOLEAN DEFAULT 'false' " +
                ",advance BOOLEAN DEFAULT 'false' " +
                ",enabled BOOLEAN DEFAULT 'true' " +
                ",taxRate INT DEFAULT '0'" +
                ",discountRate INT DEFAULT '0'" +
                ",amountTax TEXT DEFAULT 0" +
                ",amountDiscount TEXT DEFAULT 0" +
                ",idc INT" +
                ",idContracts INT " +
                ") ");


        // Standalone product list with no references to or from other tables.
        db.execSQL("CREATE TABLE products (" +
                "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",createDate DATE" +
                ", productName TEXT" +
                ",productCost TEXT DEFAULT 0" +
                ", productPrice TEXT DEFAULT 0" +
                ", description TEXT" +
                ", field1 TEXT" +
                ",field2 TEXT " +
                ")");

    }







    /**
     * Parameter i is the old version and i1 the new one. The switch enters at the old version and
     * falls through every later case until the break after case 12; an old version of 9, for
     * example, runs cases 9, 10, 11 and 12. Any other old version lands on default, which drops
     * every table and rebuilds an empty schema, losing its data. SQLiteOpenHelper runs this inside
     * a transaction, so a failing statement rolls back the whole upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {


        // each step falls through to the next one
        switch (i) {
            // Upgrade from version 2. Most steps use the same rebuild: rename the table aside,
            // create the new shape, copy the columns the old shape had, then drop the old copy.
            // Columns left out of the copy take their defaults, and ids are copied so that
            // references to them stay valid.
            case 2:
                db.execSQL("ALTER TABLE custom RENAME TO customOldTable");
                db.execSQL("CREATE TABLE custom (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        " ,createDate DATE" +
                        ", name TEXT" +
                        ", age INT" +
                        ", job TEXT" +
                        ", phoneNumber TEXT" +
                        ",total TEXT DEFAULT 0.0" +
                        ",monthlyInstallment TEXT DEFAULT ''" +
                        ",info TEXT DEFAULT ''" +
                        " )");
                // monthlyInstallment and info are not copied here, so every migrated customer
                // starts with their empty-string defaults.
                db.execSQL("INSERT INTO custom" +
                        " (id, createDate, name, age, job, phoneNumber, total)" +
                        " SELECT id, createDate, name, age, job, phoneNumber, total" +
                        " FROM customOldTable");
                db.execSQL("DROP TABLE customOldTable");
                Log.d("tUpdate3", "update3");
            // Upgrade from version 3: customers gain amountCost and a creditor link, idCreditor.
            // idCreditor is not in the copy list, so each migrated customer gets the default
            // creditor 1.
            case 3:
                db.execSQL("ALTER TABLE custom RENAME TO customOldTable");
                db.execSQL("CREATE TABLE custom (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        " ,createDate DATE" +
                        ", name TEXT" +
                        ", age INT" +
                        ", job TEXT" +
                        ", phoneNumber TEXT" +
                        ",amountCost TEXT DEFAULT ''" +
                        ",total TEXT DEFAULT 0.0" +
                        ",monthlyInstallment TEXT DEFAULT ''" +
                        ",info TEXT DEFAULT ''" +
                        ",idCreditor INTEGER DEFAULT 1 " +
                        ", FOREIGN KEY ( idCreditor ) " +
                        " REFERENCES creditor ( id ) " +
                        " ON UPDATE SET DEFAULT " +
                        " ON DELETE SET DEFAULT " +
                        " )");

                db.execSQL("INSERT INTO custom" +
                        " (id, createDate, name, age, job, phoneNumber, total" +
                        " , monthlyInstallment , info)" +
                        " SELECT id, createDate, name, age, job, phoneNumber, total" +
                        " ,monthlyInstallment , info" +
                        " FROM customOldTable");
                db.execSQL("DROP TABLE customOldTable");

                // increment is rebuilt with an amountCost column. Old rows get the empty-string
                // default because amountCost is not copied.
                db.execSQL("ALTER TABLE increment RENAME TO incrementOldTable");
                db.execSQL("CREATE TABLE increment (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT" +
                        " ,createDate DATE" +
                        ", amountCost TEXT DEFAULT '' " +
                        ", amountPlus TEXT DEFAULT 0" +
                        ",amountDesc TEXT DEFAULT 0" +
                        ",info TEXT " +
                        ", idc INT" +
                        ") ");

                db.execSQL("INSERT INTO increment" +
                        " (id, createDate, amountPlus, amountDesc, info, idc)" +
                        " SELECT id, createDate, amountPlus, amountDesc, info , idc" +
                        " FROM incrementOldTable");
                db.execSQL("DROP TABLE incrementOldTable");
                Log.d("tUpdate4", "update4");
            // Upgrade from version 4: contracts appears for the first time, already in the same
            // shape as onCreate. Customers then gain archives and increments gain idContracts.
            case 4:
                db.execSQL("CREATE TABLE contracts (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", nameContracts TEXT DEFAULT '' " +
                        ", contractsCost TEXT DEFAULT 0" +
                        ",contractsTotal TEXT DEFAULT 0" +
                        ",monthlyInstallment TEXT  DEFAULT '0' " +
                        ",NameOfSponsor TEXT " +
                        " ,phoneNumber TEXT" +
                        ",info TEXT " +
                        ", startDate DATE" +
                        " ,endDate DATE" +
                        " ,maturityDay int default '0'" +
                        " ,Scheduled BOOLEAN DEFAULT 'false'" +
                        " ,type TEXT DEFAULT ''" +
                        " ,archives BOOLEAN DEFAULT 'false'" +
                        " ,idCreditor INTEGER DEFAULT 1 not null" +
                        ",idCustom INT not null" +
                        ",  FOREIGN KEY ( idCreditor )" +
                        " REFERENCES creditor ( id ) " +
                        " ON UPDATE SET DEFAULT " +
                        " ON DELETE SET DEFAULT " +
                        " , FOREIGN KEY ( idCustom ) REFERENCES custom ( id )" +
                        " )");

                db.execSQL("ALTER TABLE custom RENAME TO customOldTable");
                db.execSQL("CREATE TABLE custom (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", name TEXT" +
                        ", age INT" +
                        ", job TEXT" +
                        ", phoneNumber TEXT" +
                        ",amountCost TEXT DEFAULT ''" +
                        ",total TEXT DEFAULT 0.0" +
                        ",monthlyInstallment TEXT DEFAULT ''" +
                        ",info TEXT DEFAULT ''" +
                        ",archives BOOLEAN DEFAULT 'false' " +
                        ", idCreditor INTEGER DEFAULT 1 " +
                        ", FOREIGN KEY ( idCreditor ) " +
                        " REFERENCES creditor ( id ) " +
                        " ON UPDATE SET NULL " +
                        " ON DELETE SET DEFAULT " +
                        " )");
                // idCreditor is copied so each customer keeps its creditor. The version-5 step
                // reads it back to fill contracts.idCreditor.
                db.execSQL("INSERT INTO custom" +
                        " (id, createDate, name, age, job, phoneNumber," +
                        " amountCost , total , monthlyInstallment , info ," +
                        " idCreditor)" +
                        " SELECT id, createDate, name, age, job, phoneNumber," +
                        " amountCost , total ,monthlyInstallment , info ," +
                        " idCreditor" +
                        " FROM customOldTable");
                db.execSQL("DROP TABLE customOldTable");

                db.execSQL("ALTER TABLE increment RENAME TO incrementOldTable");
                db.execSQL("CREATE TABLE increment (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT" +
                        " ,createDate DATE" +
                        ", amountCost TEXT DEFAULT '' " +
                        ", amountPlus TEXT DEFAULT 0" +
                        ",amountDesc TEXT DEFAULT 0" +
                        ",info TEXT " +
                        ", idc INT" +
                        " ,idContracts INT " +
                        ") ");

                // idContracts is not in the copy list, so increments created before this step hold
                // NULL there and match no contract in the joins used by later queries.
                db.execSQL("INSERT INTO increment" +
                        " (id, createDate,amountCost,"+
                        " amountPlus, amountDesc, info, idc)" +
                        " SELECT id, createDate,amountCost," +
                        " amountPlus, amountDesc, info , idc" +
                        " FROM incrementOldTable");
                db.execSQL("DROP TABLE incrementOldTable");
                Log.d("tUpdate5", "update5");
            // Upgrade from version 5: the creditor link moves from customers to contracts. The
            // contracts copy has to run before custom is rebuilt, because that rebuild drops
            // custom.idCreditor, which the copy reads.
            case 5:
                db.execSQL("ALTER TABLE contracts RENAME TO contractsOldTable");
                db.execSQL("CREATE TABLE contracts (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", nameContracts TEXT DEFAULT '' " +
                        ", contractsCost TEXT DEFAULT 0" +
                        ",contractsTotal TEXT DEFAULT 0" +
                        ",monthlyInstallment TEXT  DEFAULT '0' " +
                        ",info TEXT " +
                        ", startDate DATE" +
                        " ,endDate DATE" +
                        " ,archives BOOLEAN DEFAULT 'false'" +
                        " ,idCreditor INTEGER DEFAULT 1 not null" +
                        ",idCustom INT not null" +
                        ",  FOREIGN KEY ( idCreditor )" +
                        " REFERENCES creditor ( id ) " +
                        " ON UPDATE SET DEFAULT " +
                        " ON DELETE SET DEFAULT " +
                        " , FOREIGN KEY ( idCustom )" +
                        " REFERENCES custom ( id )" +
                        " )");

                // The correlated subquery fills idCreditor from the contract's customer: a
                // contract with idCustom 7 whose customer had idCreditor 3 gets 3. A contract
                // whose idCustom matches no customer yields NULL, which the NOT NULL column
                // rejects, and the upgrade then fails. Contract columns missing from this new
                // shape, such as NameOfSponsor, are dropped here.
                db.execSQL("INSERT INTO contracts (" +
                        "id, createDate, nameContracts, " +
                        "contractsCost, contractsTotal, monthlyInstallment " +
                        ", info " +
                        ", startDate " +
                        ", endDate " +
                        ", archives" +
                        ", idCreditor" +
                        ", idCustom)" +


                        " SELECT " +
                        "id, createDate, nameContracts, " +
                        "contractsCost, contractsTotal, monthlyInstallment " +
                        ", info " +
                        ", startDate " +
                        ", endDate " +
                        ", archives" +
                        ",( select idCreditor " +
                        " from custom " +
                        "where custom.id  ==  idCustom )" +
                        ", idCustom " +
                        "FROM contractsOldTable");
                db.execSQL("DROP TABLE contractsOldTable");

                // custom is rebuilt without idCreditor. The archives values added in the version-4
                // step are carried over.
                db.execSQL("ALTER TABLE custom RENAME TO customOldTable");
                db.execSQL("CREATE TABLE custom (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", name TEXT" +
                        ", age INT" +
                        ", job TEXT" +
                        ", phoneNumber TEXT" +
                        ",amountCost TEXT DEFAULT ''" +
                        ",total TEXT DEFAULT 0.0" +
                        ",monthlyInstallment TEXT DEFAULT ''" +
                        ",info TEXT DEFAULT ''" +
                        ",archives BOOLEAN DEFAULT 'false' " +
                        ")");
                db.execSQL("INSERT INTO custom" +
                        " (id, createDate, name, age, job, phoneNumber," +
                        " amountCost , total , monthlyInstallment , info,archives )" +
                        " SELECT id, createDate, name, age, job, phoneNumber," +
                        " amountCost , total ,monthlyInstallment , info,archives " +
                        " FROM customOldTable");
                db.execSQL("DROP TABLE customOldTable");
                Log.d("tUpdate6", "update6");

            // Upgrade from version 6: creditor gains phoneNumber and info and stores equityCapital
            // as FLOAT, and creditorOperations and products are created. contracts gets back
            // NameOfSponsor, phoneNumber, maturityDay and Scheduled, and increments gain refund.
            case 6:
                db.execSQL("ALTER TABLE creditor RENAME TO creditorOldTable");
                db.execSQL("CREATE TABLE creditor (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", name_Creditor TEXT" +
                        ", phoneNumber TEXT" +
                        ",registrationNO TEXT" +
                        ", equityCapital FLOAT DEFAULT 0.0" +
                        ", Currency TEXT" +
                        ",info TEXT " +
                        ") ");

                // phoneNumber and info are not copied, so they start as NULL for every existing
                // creditor.
                db.execSQL("INSERT INTO creditor" +
                        " (id, createDate, name_Creditor, registrationNO, equityCapital, Currency)" +
                        " SELECT id, createDate, name_Creditor, registrationNO, equityCapital, Currency" +
                        " FROM creditorOldTable");
                db.execSQL("DROP TABLE creditorOldTable");

                // Created in the same form onCreate uses, so later steps never rebuild it.
                db.execSQL("CREATE TABLE creditorOperations" +
                        " (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", withdrawAmount TEXT DEFAULT 0" +
                        ", addAmount TEXT DEFAULT 0" +
                        ", description TEXT" +
                        ", creditorId INT not null" +
                        ", field1 TEXT" +
                        ",field2 TEXT " +
                        ", FOREIGN KEY ( creditorId ) REFERENCES creditor ( id ) " +
                        ")");

                db.execSQL("ALTER TABLE contracts RENAME TO contractsOldTable");
                db.execSQL("CREATE TABLE contracts (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", nameContracts TEXT DEFAULT '' " +
                        ", contractsCost TEXT DEFAULT 0" +
                        ",contractsTotal TEXT DEFAULT 0" +
                        ",monthlyInstallment TEXT  DEFAULT '0' " +
                        ",NameOfSponsor TEXT " +
                        " ,phoneNumber TEXT" +
                        ",info TEXT " +
                        ", startDate DATE" +
                        " ,endDate DATE" +
                        " ,maturityDay int default '0'" +
                        " ,Scheduled BOOLEAN DEFAULT 'false'" +
                        " ,archives BOOLEAN DEFAULT 'false'" +
                        " ,idCreditor INTEGER DEFAULT 1 not null" +
                        ",idCustom INT not null" +
                        ",  FOREIGN KEY ( idCreditor )" +
                        " REFERENCES creditor ( id ) " +
                        " ON UPDATE SET DEFAULT " +
                        " ON DELETE SET DEFAULT " +
                        " , FOREIGN KEY ( idCustom ) REFERENCES custom ( id )" +
                        " )");

                // Only columns that existed in the version-5 contracts are copied. The re-added
                // columns take their defaults, such as maturityDay 0 and Scheduled 'false', while
                // NameOfSponsor and phoneNumber start as NULL.
                db.execSQL("INSERT INTO contracts (" +
                        "id, createDate, nameContracts, " +
                        "contractsCost, contractsTotal, monthlyInstallment " +
                        ", info " +
                        ", startDate " +
                        ", endDate " +
                        ", archives" +
                        ", idCreditor" +
                        ", idCustom)" +
                        " SELECT " +
                        "id, createDate, nameContracts, " +
                        "contractsCost, contractsTotal, monthlyInstallment " +
                        ", info " +
                        ", startDate " +
                        ", endDate " +
                        ", archives" +
                        ", idCreditor" +
                        ", idCustom " +
                        "FROM contractsOldTable");
                db.execSQL("DROP TABLE contractsOldTable");

                db.execSQL("ALTER TABLE increment RENAME TO incrementOldTable");
                db.execSQL("CREATE TABLE increment (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", amountCost TEXT DEFAULT '' " +
                        ", amountPlus TEXT DEFAULT 0" +
                        ",amountDesc TEXT DEFAULT 0" +
                        ",info TEXT " +
                        ", refund BOOLEAN DEFAULT 'false' " +
                        ",idc INT " +
                        ",idContracts INT " +
                        ") ");
                // refund is not copied, so every existing increment gets 'false' and keeps
                // counting as a normal movement.
                db.execSQL("INSERT INTO increment" +
                        " (id, createDate,amountCost, amountPlus, amountDesc, info, idc,idContracts)" +
                        " SELECT id, createDate,amountCost, amountPlus, amountDesc, info, idc,idContracts" +
                        " FROM incrementOldTable");
                db.execSQL("DROP TABLE incrementOldTable");
                // products is created here in its final column list; the version-10 step rebuilds
                // it with the same columns.
                db.execSQL("CREATE TABLE products (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", productName TEXT" +
                        ",productCost TEXT DEFAULT 0" +
                        ", productPrice TEXT DEFAULT 0" +
                        ", description TEXT" +
                        ", field1 TEXT" +
                        ",field2 TEXT " +
                        ")");
                Log.d("tUpdate7", "update7");

            // Upgrade from version 7: increments gain enabled with default 'true', so every
            // existing row stays included in balances that filter on enabled.
            case 7:

                db.execSQL("ALTER TABLE increment RENAME TO incrementOldTable");
                db.execSQL("CREATE TABLE increment (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", amountCost TEXT DEFAULT '' " +
                        ", amountPlus TEXT DEFAULT 0" +
                        ",amountDesc TEXT DEFAULT 0" +
                        ",info TEXT " +
                        ", refund BOOLEAN DEFAULT 'false' " +
                        ",enabled BOOLEAN DEFAULT 'true' " +
                        ",idc INT " +
                        ",idContracts INT " +
                        ") ");
                db.execSQL("INSERT INTO increment" +
                        " (id, createDate,amountCost, amountPlus, amountDesc, info ,refund , idc,idContracts)" +
                        " SELECT id, createDate,amountCost, amountPlus, amountDesc, info, refund , idc,idContracts" +
                        " FROM incrementOldTable");
                db.execSQL("DROP TABLE incrementOldTable");
                Log.d("tUpdate8", "update8");
            // Upgrade from version 8: contracts gain type and increments gain advance. Both start
            // at their defaults, '' and 'false'.
            case 8:
                db.execSQL("ALTER TABLE contracts RENAME TO contractsOldTable");
                db.execSQL("CREATE TABLE contracts (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", nameContracts TEXT DEFAULT '' " +
                        ", contractsCost TEXT DEFAULT 0" +
                        ",contractsTotal TEXT DEFAULT 0" +
                        ",monthlyInstallment TEXT  DEFAULT '0' " +
                        ",NameOfSponsor TEXT " +
                        " ,phoneNumber TEXT" +
                        ",info TEXT " +
                        ", startDate DATE" +
                        " ,endDate DATE" +
                        " ,maturityDay int default '0'" +
                        " ,Scheduled BOOLEAN DEFAULT 'false'" +
                        " ,type TEXT DEFAULT ''" +
                        " ,archives BOOLEAN DEFAULT 'false'" +
                        " ,idCreditor INTEGER DEFAULT 1 not null" +
                        ",idCustom INT not null" +
                        ",  FOREIGN KEY ( idCreditor )" +
                        " REFERENCES creditor ( id ) " +
                        " ON UPDATE SET DEFAULT " +
                        " ON DELETE SET DEFAULT " +
                        " , FOREIGN KEY ( idCustom ) REFERENCES custom ( id )" +
                        " )");

                db.execSQL("INSERT INTO contracts (" +
                        "id, createDate, nameContracts, " +
                        "contractsCost, contractsTotal, monthlyInstallment " +
                        ",NameOfSponsor " +
                        ", phoneNumber " +
                        ", info " +
                        ", startDate " +
                        ", endDate " +
                        ", maturityDay " +
                        ", Scheduled " +
                        ", archives" +
                        ", idCreditor" +
                        ", idCustom)" +
                        " SELECT " +
                        "id, createDate, nameContracts, " +
                        "contractsCost, contractsTotal, monthlyInstallment " +
                        ",NameOfSponsor " +
                        ", phoneNumber " +
                        ", info " +
                        ", startDate " +
                        ", endDate " +
                        ", maturityDay " +
                        ", Scheduled " +
                        ", archives" +
                        ", idCreditor" +
                        ", idCustom " +
                        "FROM contractsOldTable");
                db.execSQL("DROP TABLE contractsOldTable");


                db.execSQL("ALTER TABLE increment RENAME TO incrementOldTable");
                db.execSQL("CREATE TABLE increment (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", amountCost TEXT DEFAULT '' " +
                        ", amountPlus TEXT DEFAULT 0" +
                        ",amountDesc TEXT DEFAULT 0" +
                        ",info TEXT " +
                        ", refund BOOLEAN DEFAULT 'false' " +
                        ",advance BOOLEAN DEFAULT 'false' " +
                        ",enabled BOOLEAN DEFAULT 'true' " +
                        ",idc INT " +
                        ",idContracts INT " +
                        ") ");
                db.execSQL("INSERT INTO increment" +
                        " (id, createDate,amountCost, amountPlus, amountDesc, info ,refund ,enabled, idc,idContracts)" +
                        " SELECT id, createDate,amountCost, amountPlus, amountDesc, info, refund , enabled , idc,idContracts" +
                        " FROM incrementOldTable");
                db.execSQL("DROP TABLE incrementOldTable");
                Log.d("tUpdate9", "update9");
            // Upgrade from version 9, a step that changes only data. The queries below read
            // archive state from contracts, so contracts of customers already archived are marked
            // archived here as well.
            case 9:
                db.execSQL("update contracts " +
                        "set archives='true' " +
                        "WHERE contracts.idCustom in (SELECT custom.id FROM custom WHERE custom.archives='true') ");
                Log.d("tUpdate10", "update10");
            // Upgrade from version 10: products is rebuilt with the same column list and every
            // column is copied, so the data comes through unchanged.
            case 10:
                db.execSQL("ALTER TABLE products RENAME TO productsOldTable");
                db.execSQL("CREATE TABLE products (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", productName TEXT" +
                        ",productCost TEXT DEFAULT 0" +
                        ", productPrice TEXT DEFAULT 0" +
                        ", description TEXT" +
                        ", field1 TEXT" +
                        ",field2 TEXT " +
                        ")");
                db.execSQL("INSERT INTO products" +
                        " (id, createDate, productName, productCost, productPrice, description, field1, field2)" +
                        " SELECT id, createDate, productName, productCost, productPrice, description, field1, field2" +
                        " FROM productsOldTable");
                db.execSQL("DROP TABLE productsOldTable");
                Log.d("tUpdate11", "update11");
            // Upgrade from version 11: increments gain dueDate, amountPlusOriginal and the tax and
            // discount columns.
            case 11:
                db.execSQL("ALTER TABLE increment RENAME TO incrementOldTable");
                db.execSQL("CREATE TABLE increment (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", dueDate DATE" +
                        ", amountCost TEXT DEFAULT '' " +
                        ", amountPlus TEXT DEFAULT 0" +
                        ",amountDesc TEXT DEFAULT 0" +
                        ",amountPlusOriginal TEXT DEFAULT 0" +
                        ",info TEXT " +
                        ", refund BOOLEAN DEFAULT 'false' " +
                        ",advance BOOLEAN DEFAULT 'false' " +
                        ",enabled BOOLEAN DEFAULT 'true' " +
                        ",taxRate INT DEFAULT '0'" +
                        ",discountRate INT DEFAULT '0'" +
                        ",amountTax TEXT DEFAULT 0" +
                        ",amountDiscount TEXT DEFAULT 0" +
                        ",idc INT" +
                        ",idContracts INT " +
                        ") ");
                // createDate appears twice in the SELECT, so each existing row's dueDate starts
                // equal to its createDate. The tax, discount and amountPlusOriginal columns take
                // their 0 defaults.
                db.execSQL("INSERT INTO increment" +
                        " (id, createDate, dueDate,amountCost, amountPlus, amountDesc, info ,refund, advance ,enabled, idc,idContracts)" +
                        " SELECT id, createDate, createDate, amountCost, amountPlus, amountDesc, info, refund, advance , enabled , idc,idContracts" +
                        " FROM incrementOldTable");
                db.execSQL("DROP TABLE incrementOldTable");
                Log.d("tUpdate12", "update12");
            // Upgrade from version 12: creditor goes back to storing equityCapital as TEXT,
            // matching onCreate, and every column is copied.
            case 12:
                db.execSQL("ALTER TABLE creditor RENAME TO creditorOldTable");
                db.execSQL("CREATE TABLE creditor (" +
                        "id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",createDate DATE" +
                        ", name_Creditor TEXT" +
                        ", phoneNumber TEXT" +
                        ",registrationNO TEXT" +
                        ", equityCapital TEXT DEFAULT 0.0" +
                        ", Currency TEXT" +
                        ",info TEXT " +
                        ") ");

                db.execSQL("INSERT INTO creditor" +
                        " (id, createDate, name_Creditor,phoneNumber, registrationNO, equityCapital, Currency,info)" +
                        " SELECT id, createDate, name_Creditor,phoneNumber, registrationNO, equityCapital, Currency , info" +
                        " FROM creditorOldTable");
                db.execSQL("DROP TABLE creditorOldTable");
                // Reached only after every rebuild statement above has run without throwing. A
                // failure earlier propagates before this line, so the flag stays unset.
                backupWarningPending=true;

                // Ends the fall-through so an upgraded file does not reach the default branch,
                // which would wipe it.
                break;
            // Reached for old versions outside 2 to 12, such as 1. Tables are dropped children
            // first, and onCreate then rebuilds the current schema with no rows.
            default:
                db.execSQL("DROP TABLE IF EXISTS increment");
                db.execSQL("DROP TABLE IF EXISTS contracts");
                db.execSQL("DROP TABLE IF EXISTS custom");
                db.execSQL("DROP TABLE IF EXISTS creditorOperations");
                db.execSQL("DROP TABLE IF EXISTS creditor");
                db.execSQL("DROP TABLE IF EXISTS products");

                onCreate(db);
                Log.d("tUpdateNone", "updateNone");
        }

    }




    /**
     * Counts the payment rows of one customer on one contract. amountDesc must differ from 0 and
     * contain at least one digit, and the row must be enabled and neither a refund nor an advance.
     * For example, rows with amountDesc '100', '0' and '50', where the '50' row is an advance,
     * count as 1. count(*) returns one row even when nothing matches, so moveToFirst succeeds and
     * the result is then "0".
     */
    public String countMonthlyInstallments(int idc, int idContracts){
        String query =" SELECT  count(*) as 'numberMonthly' " +
                "FROM increment " +
                "where idc="+idc+ " " +
                "and idContracts == "+idContracts+" " +
                "and amountDesc != 0 " +
                "and amountDesc  GLOB    '*[0-9]*' " +
                "and refund  ==    'false' " +
                "and enabled  ==  'true' " +
                "and advance  ==  'false'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        // getString turns the integer count into its decimal text, so a count of 3 comes back as
        // "3".
        String monthlyQuantity=cursor.getString(cursor.getColumnIndex("numberMonthly"));
        cursor.close();
        db.close();
        return monthlyQuantity;
    }

    /////////////////////////////////////////// start INSERTING CODE //////////////////////////////////////////////

    public long insertRow(String tabel, String[] colums, String[] vlues) {
        // colums and vlues are parallel arrays: entry x of each forms one column-value pair, so
        // vlues needs at least as many entries as colums. Every value goes in as a string; columns
        // declared INT or INTEGER turn numeric text into integers through SQLite's type affinity,
        // while TEXT columns keep it as text. The result is the new row id, -1 when insert reports
        // a failure such as a constraint violation, or 0 when an exception is thrown.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            for (int x = 0; x < colums.length; x++) {
                values.put(colums[x], vlues[x]);
            }

            return db.insert(tabel, null, values);
        } catch (Exception errorWhenInsert)  {

            Log.d("errorWhenInsert" , errorWhenInsert.getMessage());
            return 0;
        } finally {
            db.close();
            // Runs in finally, so the backup service hears of a change after every call, including
            // failed inserts. No other write method in this class notifies it.
            BackupManager b = new BackupManager(this.context);
            b.dataChanged();
        }


    }

    /////////////////////////////////////////// END INSERTING CODE //////////////////////////////////////////////


    /////////////////////////////////////////// start UPDATE CODE //////////////////////////////////////////////


    public long updateRows(String tabel, String[] colums, String[] vlues, String column, String valueCriteria) {
        // Sets the given column-value pairs, as strings, on every row whose column equals
        // valueCriteria. The criterion is bound as a parameter, while the column name is placed
        // into the SQL text. Returns the number of rows changed, which is 0 when nothing matched
        // or when any Throwable is caught.
        SQLiteDatabase db = this.getWritableDatabase();
        long id = 0;
        ContentValues values = new ContentValues();
        for (int x = 0; x < colums.length; x++) {
            values.put(colums[x], vlues[x]);
        }

        try {
            String where = column + " = ? ";
            return  id=db.update(tabel, values, where, new String[]{valueCriteria});
        } catch (Throwable updateException) {

            return id;
        }  finally {

            db.close();
        }
    }

    /**
     * Sets column1 and column2 to the bound number1 and number2 on rows where status differs from
     * test and idColumn equals idName. test and idName go into the SQL text as written, so string
     * values must arrive with their quotes. For example, status "archives", test "'true'",
     * idColumn "id" and idName "4" give WHERE archives!='true' and id==4. Errors are swallowed,
     * and nothing reports how many rows changed.
     */
    public void updateTwoFields(String tabel,String column1,String number1, String column2, String number2, String status,String test, String idColumn, String idName) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(" UPDATE " + tabel + " SET " + column1 +"=?," +column2+"=? WHERE "+
                    status+"!="+test+" and "+idColumn+"=="+idName, new Object[]{number1, number2});


        } catch (Exception e)  {

        }finally {
            db.close();
        }
    }
    /////////////////////////////////////////// END UPDATE CODE //////////////////////////////////////////////


    /////////////////////////////////////////// START DELETE CODE //////////////////////////////////////////////

    public long deleteRow(String tabel,String column,String value) {
        // Deletes rows whose column equals value, with the value bound as a parameter. Returns the
        // number of rows removed, or 0 when none matched or an error was caught, so the two cases
        // look the same to the caller.
        SQLiteDatabase db = this.getWritableDatabase();


        try {
            return db.delete(tabel,column +" = ? ",new String[]{value});

        }catch (Throwable deleteRowError)
        {
            return 0;
        }finally {
            db.close();
        }

    }

    /**
     * Deletes every increment that belongs to a contract of the given creditor. For each
     * increment, the correlated subquery returns that increment's own contract id only when the
     * contract's idCreditor is this creditor and the creditor row exists. Deleting a creditor
     * moves its contracts to creditor 1, so this has to run while the creditor row and its
     * contract links still exist. Returns 0 whether or not the delete succeeds.
     */
    public long deleteIncrementsOfCreditor(int idCreditor) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            db.execSQL(" DELETE FROM increment  WHERE increment." +
                    "idContracts== ( SELECT contracts.id" +
                    " FROM contracts,creditor " +
                    "where " +
                    "increment.idContracts==contracts.id " +
                    "and creditor.id=="+""+idCreditor+" " +
                    "and creditor.id==contracts.idCreditor)");

        }catch (Throwable errorWhle)
        {

            return 0;
        }finally {
            db.close();
        }
        return 0;
    }

    public long deleteWhere(String tabel, String colum,String idName,String colum2,String idName2) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            // The first condition is placed into the text as given, so idName must be a literal
            // such as a number or a quoted string; idName2 is bound as a parameter. Returns -1
            // when an Exception is thrown and 0 otherwise, success included.
            db.execSQL(" DELETE from " +tabel+ " WHERE " + colum + "=" + idName + " and " + colum2 + "=?", new Object[]{idName2});

        }catch (Exception deleteWhereStatus)
        {
            return -1;
        }catch (Throwable deleteWhereError)
        {
            return 0;
        }finally {
            db.close();
        }
        return 0;
    }

    /**
     * Removes customers that no contract points to. The count condition skips customers that still
     * have contracts, so the contracts.idCustom foreign key never blocks this delete. Returns -1
     * when the statement throws an Exception and 0 otherwise.
     */
    public long deleteCustomsWithoutContracts() {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            try {
                db.execSQL("DELETE from custom where (SELECT count(contracts.id) from contracts where contracts.idCustom==custom.id)<1");

            } catch (Exception deleteCustomWithOutCont) {
                Log.d("deleteCustomWithOutCont" , deleteCustomWithOutCont.getMessage());


                return -1;
            }
        } catch (Throwable deleteError) {
            // also reached when logging the failure itself fails
            return 0;
        } finally {
            db.close();
        }

        return 0;
    }

    /**
     * Deletes the increments of one customer that sit on contracts of one creditor. Both ids
     * arrive as strings and are bound. Because idCreditor and idc have integer affinity, SQLite
     * converts the strings to numbers before comparing, so "5" matches 5. Returns -1 on an
     * Exception and 0 otherwise.
     */
    public long deleteIncrementsByCreditor(String idCreditor,String idCustom) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            try {

                db.execSQL("DELETE FROM increment" +
                        " WHERE  increment.idContracts " +
                        "in\n(SELECT contracts.id " +
                        "from contracts WHERE contracts.idCreditor== ?) \n" +
                        "and increment.idc==?", new Object[]{idCreditor, idCustom});

            } catch (Exception deleteIncrementByIdCu) {
                Log.d("deleteIncrementByIdCu" , deleteIncrementByIdCu.getMessage());


                return -1;
            }
        } catch (Throwable deleteError) {
            // also reached when logging the failure itself fails
            return 0;
        } finally {
            db.close();
        }
        return 0;
    }

    /**
     * Deletes the increments on the customer's contracts whose archives flag equals archive, which
     * should be 'true' or 'false'. The subquery lists custom with no join condition, so each
     * contract id repeats once per customer row; IN treats the repeats as one. Returns -1 on an
     * Exception and 0 otherwise.
     */
    public long deleteIncrementsByCustomArchive(String idCustom,String archive) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            try {

                db.execSQL("DELETE FROM increment where increment.idContracts in" +
                        " (SELECT contracts.id from contracts,custom WHERE contracts.idCustom=? and contracts.archives= ?)",
                        new Object[]{idCustom, archive});

            } catch (Exception deleteIncrementByIdCu) {
                Log.d("deleteIncrementByIdCu" , deleteIncrementByIdCu.getMessage());
                return -1;
            }
        } catch (Throwable deleteError) {
            // also reached when logging the failure itself fails
            return 0;
        } finally {
            db.close();
        }
        return 0;
    }

    /////////////////////////////////////////// END DELETE CODE //////////////////////////////////////////////

    /////////////////////////////////////////// File ///////////////////////////////////////////

    public void importDatabase(String dbPath) {

        // Replaces the database file with the file at dbPath by copying its bytes in 1024-byte
        // chunks, then reports the outcome with a Toast. When the helper next opens the file,
        // SQLiteOpenHelper compares the file's stored version with 13 and runs onUpgrade if the
        // file is older.
        String databasePath = context.getDatabasePath("Qas").toString();

        try {
            File newDb = new File(dbPath);
            FileInputStream in = new FileInputStream(newDb);
            OutputStream out = new FileOutputStream(databasePath);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop. Each pass writes only the
                // number of bytes actually read, so a short final chunk is not padded.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }

            // An exception while opening, reading or writing, such as a missing source file, skips
            // this message and shows the failure Toast instead. If the failure happens during the
            // copy, the bytes already written stay in the database file.
            Toast.makeText(context, R.string.Import_Completed, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

            Toast.makeText(context, R.string.Unable_to_import_database, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /////////////////////////////////////////// start SUM CONDITIONS ///////////////////////////////////////////
    public double getNetAmountTotal(int idCreditor){
        // Sums amountPlus minus amountTax over the creditor's increments, keeping only increments
        // whose idc matches the customer on their contract. The difference is taken per row before
        // summing, so an increment with amountPlus '500' and amountTax '50' adds 450. The joins
        // with creditor and custom drop increments whose contract points to a missing row.
        double value=0.0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query ="select sum(increment.amountPlus-increment.amountTax) " +
                "FROM increment,custom,contracts,creditor \n" +
                "WHERE increment.idContracts==contracts.id " +
                "and creditor.id==contracts.idCreditor " +
                "and contracts.idCreditor=="+idCreditor+" " +
                "and custom.id==contracts.idCustom\n" +
                "and increment.idc==contracts.idCustom\n";
        Cursor cursor = db.rawQuery(query,null);
        if(cursor.moveToFirst()){

            value=cursor.getDouble(0);
        }
        cursor.close();
        db.close();
        return value;
    }

    /**
     * count(column) counts only rows where that column is not NULL, so passing id counts every
     * row. tbl and column are placed into the text as given.
     */
    public int countRows(String tbl, String column) {



        String query = "SELECT count  (" +column+") FROM "+tbl;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        int countR = cursor.getInt(0);
        cursor.close();
        db.close();

        return countR;
    }
    /**
     * Builds SUM(colum) over Tbl with two conditions assembled from the pieces, where colum3 and
     * colum5 carry the operators. For example, ("increment", "amountDesc", "idc", "==", "5",
     * "refund", "==", "'false'") runs SELECT SUM(amountDesc) from increment where idc==5 and
     * refund=='false'. Text values need their quotes from the caller. Returns 0.0 if an exception
     * is caught while querying.
     */
    public double sumColmValueWhere(String Tbl, String colum,String colum2,String colum3,String idNo,String colum4,String colum5,String indexing2) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        double value=0.0;
        try {

            cursor = db.rawQuery("SELECT SUM(" + colum + ") from " + Tbl + " where "+colum2+colum3+idNo+" and "+colum4+colum5+indexing2 , null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Exception sumColmValueWhereTwoCond){
        }finally {
            cursor.close();
            db.close();
        }
        return value;
    }

    /**
     * Works like sumColmValueWhere with both operators fixed to ==, and it always adds refund
     * 'false' and enabled 'true'. Tbl must therefore have refund and enabled columns, which among
     * these tables only increment has.
     */
    public double sumColmValueWhere2(String Tbl, String colum,String colum2,String idNo,String colum3,String idNo2) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        double value=0.0;
        try {

            cursor = db.rawQuery("SELECT SUM(" + colum + ") from " + Tbl + " where "+colum2+" == "+idNo+" and "+colum3+" == "+idNo2+" and refund  ==    'false' and enabled  ==  'true'" , null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable sumColmValueWhereTwoCond){
        }
        cursor.close();
        db.close();
        return value;
    }
    /**
     * Returns the sum in SQLite's text form: an integer sum as "1500", a fractional one as
     * "1500.5", and "0" when the sum is NULL because no row matched or every value was NULL.
     */
    public String sumColmValueWhereAsString(String Tbl, String colum,String colum2,String idNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String sumColString=null;
        try {

            cursor = db.rawQuery("SELECT SUM(" + colum + ") from " + Tbl + " where "+colum2+" == "+idNo, null);
            if(cursor.moveToFirst()){

                sumColString=cursor.getString(0);
            }
        }catch (Exception sumColmValueWhere){
        }finally {
            cursor.close();
            db.close();
        }
        if (sumColString==null){
            sumColString="0";
        }
        return sumColString;
    }
    /////////////////////////////////////////// end SUM CONDITIONS ///////////////////////////////////////////





    /////////////////////////////////////////// START QUERY CODE //////////////////////////////////////////////

    public Cursor getCustomsByArchiveSorted (String sortOrder,boolean isArchived) {
        // Lists customers with at least one contract whose archives equals isArchived, which Java
        // turns into 'true' or 'false'. Rows are ordered by the date of each customer's latest
        // enabled increment. sortOrder is appended right after that subquery, so it must begin
        // with a space, as in " desc". Customers with no enabled increment get NULL and sort first
        // in ascending order. The connection stays open for the returned cursor, which the caller
        // closes.
        SQLiteDatabase db=this.getReadableDatabase();
        return db.rawQuery("select * from custom  " +
                "where " +
                "EXISTS (SELECT contracts.idCustom,contracts.archives " +
                "FROM contracts " +
                "WHERE contracts.archives=='"+isArchived+"' and contracts.idCustom == custom.id)  " +
                "order by  (select DISTINCT  datetime(max(createDate)) " +
                "from increment " +
                "where increment.idc==custom.id " +
                " and increment.enabled=='true' )"+sortOrder, null);
    }

    /**
     * Same customer filter with a free ORDER BY clause. The EXISTS subquery refers to custom.id,
     * so tbl has to be custom.
     */
    public Cursor getCustomsByArchive (String tbl, String sortOrder,boolean isArchived) {
        SQLiteDatabase db=this.getReadableDatabase();
        return db.rawQuery("select * from "+tbl +
                " where " +
                "EXISTS (SELECT contracts.idCustom,contracts.archives " +
                "FROM contracts " +
                "WHERE contracts.archives=='"+isArchived+"' and contracts.idCustom == custom.id)  " +
                "order by "+sortOrder, null);
    }

    /**
     * Reads the customer's contracts whose archives flag matches isArchive into ContractItem
     * objects. The setters receive columns under other names: createDate goes to setAddress,
     * contractsCost to setPhone, contractsTotal to setNote, monthlyInstallment to setStatus, info
     * to setBalance, maturityDay to setAmount, Scheduled to setDate, idCustom to setSortOrder and
     * idCreditor to setTotal. Code that reads these items has to use the same pairing. An
     * exception while reading ends the loop, and the list built so far is returned.
     */
    public ArrayList<ContractItem> getContractsByCustomArchive(int customId,boolean isArchive)
    {
        SQLiteDatabase db=null;
        ArrayList<ContractItem> customsList=new ArrayList<>() ;
        Cursor cursor=null;
        try {
            db=this.getReadableDatabase();
            cursor= db.rawQuery(" SELECT  *  FROM contracts Where idCustom==" +
                    customId+" and archives = '"+isArchive+"'", null);


// loop through our records
            while (cursor.moveToNext()) {
                ContractItem rec = new ContractItem();

                rec.setId(cursor.getInt(cursor.getColumnIndex("id")));
                rec.setAddress(cursor.getString(cursor.getColumnIndex("createDate")));
                rec.setName(cursor.getString(cursor.getColumnIndex("nameContracts")));
                rec.setPhone(cursor.getString(cursor.getColumnIndex("contractsCost")));
                rec.setNote(cursor.getString(cursor.getColumnIndex("contractsTotal")));
                rec.setStatus(cursor.getString(cursor.getColumnIndex("monthlyInstallment")));
                rec.setBalance(cursor.getString(cursor.getColumnIndex("info")));
                rec.setAmount(cursor.getString(cursor.getColumnIndex("maturityDay")));
                rec.setDate(cursor.getString(cursor.getColumnIndex("Scheduled")));
                rec.setType(cursor.getString(cursor.getColumnIndex("type")));

                rec.setArchived(cursor.getString(cursor.getColumnIndex("archives")));
                rec.setSortOrder(cursor.getInt(cursor.getColumnIndex("idCustom")));

                rec.setTotal(cursor.getInt(cursor.getColumnIndex("idCreditor")));
                customsList.add(rec);
            }

        } catch (Exception getGridV)
        {

        }
        finally {
            cursor.close();
            db.close();
        }

        return customsList;

    }
    /**
     * Uses the same mapping as getContractsByCustomArchive, for every contract of one customer
     * under one creditor whatever its archive state.
     */
    public ArrayList<ContractItem> getContractsByCustomAndCreditor(int creditorId,int customId)
    {
        SQLiteDatabase db=null;
        ArrayList<ContractItem> customsList=new ArrayList<>() ;
        Cursor cursor=null;
        try {
            db=this.getReadableDatabase();
            cursor= db.rawQuery(" SELECT  *  FROM contracts Where idCustom==" +
                    customId+" and idCreditor=="+creditorId, null);


// loop through our records
            while (cursor.moveToNext()) {
                ContractItem rec = new ContractItem();

                rec.setId(cursor.getInt(cursor.getColumnIndex("id")));
                rec.setAddress(cursor.getString(cursor.getColumnIndex("createDate")));
                rec.setName(cursor.getString(cursor.getColumnIndex("nameContracts")));
                rec.setPhone(cursor.getString(cursor.getColumnIndex("contractsCost")));
                rec.setNote(cursor.getString(cursor.getColumnIndex("contractsTotal")));
                rec.setStatus(cursor.getString(cursor.getColumnIndex("monthlyInstallment")));
                rec.setBalance(cursor.getString(cursor.getColumnIndex("info")));
                rec.setAmount(cursor.getString(cursor.getColumnIndex("maturityDay")));
                rec.setDate(cursor.getString(cursor.getColumnIndex("Scheduled")));
                rec.setType(cursor.getString(cursor.getColumnIndex("type")));

                rec.setArchived(cursor.getString(cursor.getColumnIndex("archives")));
                rec.setSortOrder(cursor.getInt(cursor.getColumnIndex("idCustom")));

                rec.setTotal(cursor.getInt(cursor.getColumnIndex("idCreditor")));
                customsList.add(rec);
            }

        } catch (Exception getGridV)
        {

        }
        finally {
            cursor.close();
            db.close();
        }

        return customsList;

    }
    /**
     * Returns the same rows as getContractsByCustomAndCreditor; only the order of the two
     * conditions in the WHERE text differs.
     */
    public ArrayList<ContractItem> getContractsByCreditorAndCustom(int creditorId,int customId)
    {
        SQLiteDatabase db=null;
        ArrayList<ContractItem> customsList=new ArrayList<>() ;
        Cursor cursor=null;
        try {
            db=this.getReadableDatabase();
            cursor= db.rawQuery(" SELECT  *  FROM contracts Where idCreditor==" +
                    creditorId+" and idCustom=="+customId, null);


// loop through our records
            while (cursor.moveToNext()) {
                ContractItem rec = new ContractItem();

                rec.setId(cursor.getInt(cursor.getColumnIndex("id")));
                rec.setAddress(cursor.getString(cursor.getColumnIndex("createDate")));
                rec.setName(cursor.getString(cursor.getColumnIndex("nameContracts")));
                rec.setPhone(cursor.getString(cursor.getColumnIndex("contractsCost")));
                rec.setNote(cursor.getString(cursor.getColumnIndex("contractsTotal")));
                rec.setStatus(cursor.getString(cursor.getColumnIndex("monthlyInstallment")));
                rec.setBalance(cursor.getString(cursor.getColumnIndex("info")));
                rec.setAmount(cursor.getString(cursor.getColumnIndex("maturityDay")));
                rec.setDate(cursor.getString(cursor.getColumnIndex("Scheduled")));
                rec.setType(cursor.getString(cursor.getColumnIndex("type")));

                rec.setArchived(cursor.getString(cursor.getColumnIndex("archives")));
                rec.setSortOrder(cursor.getInt(cursor.getColumnIndex("idCustom")));

                rec.setTotal(cursor.getInt(cursor.getColumnIndex("idCreditor")));
                customsList.add(rec);
            }

        } catch (Exception getGridV)
        {

        }
        finally {
            cursor.close();
            db.close();
        }

        return customsList;

    }
    /**
     * Generic filter on key1 == idKey, with idKey placed into the text as a literal. The mapping
     * is the contract one but skips maturityDay, Scheduled and type, so those fields keep whatever
     * a new ContractItem starts with. tbl must have the contract columns: getColumnIndex gives -1
     * for a missing column, the read that follows throws, and the list ends early.
     */
    public ArrayList<ContractItem> getContractsWhere(String tbl,String key1, String idKey)
    {
        ArrayList<ContractItem> customsList=new ArrayList<>() ;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT  *  FROM "+tbl+" where "+
                key1+"=="+idKey, null);
        try {


// loop through our records
            while (cursor.moveToNext()) {
                ContractItem rec = new ContractItem();

                rec.setId(cursor.getInt(cursor.getColumnIndex("id")));
                rec.setAddress(cursor.getString(cursor.getColumnIndex("createDate")));
                rec.setName(cursor.getString(cursor.getColumnIndex("nameContracts")));
                rec.setPhone(cursor.getString(cursor.getColumnIndex("contractsCost")));
                rec.setNote(cursor.getString(cursor.getColumnIndex("contractsTotal")));
                rec.setStatus(cursor.getString(cursor.getColumnIndex("monthlyInstallment")));
                rec.setBalance(cursor.getString(cursor.getColumnIndex("info")));
                rec.setArchived(cursor.getString(cursor.getColumnIndex("archives")));
                rec.setTotal(cursor.getInt(cursor.getColumnIndex("idCreditor")));
                rec.setSortOrder(cursor.getInt(cursor.getColumnIndex("idCustom")));
                customsList.add(rec);
            }

        } catch (Exception getGridV)
        {

        }
        finally {
            cursor.close();
            db.close();
        }

        return customsList;

    }

    /**
     * Returns the operations of one creditor, newest first by datetime(createDate). The caller
     * must close the returned cursor.
     */
    public Cursor getCreditorOperations(int idCreditor) {
        SQLiteDatabase db=this.getReadableDatabase();

        return db.rawQuery("select * from  " +
                "creditorOperations where creditorId== "+idCreditor +""+" order by  datetime (createDate) desc", null);

    }
    /**
     * Reads creditors matching col == no, with no placed into the text as a literal. Here
     * createDate goes to setCurrency and Currency to setAge. getAllCreditors does not read
     * createDate and puts info into setName instead. In both methods name_Creditor goes to
     * setTitle, phoneNumber to setJob, registrationNO to setType and equityCapital to setBalance.
     */
    public ArrayList<Creditor> getCreditorsWhere(String tbl,String col, String no) {
        SQLiteDatabase db=null;
        ArrayList<Creditor> creditorsList=null ;
        Cursor cursor=null;
        try {
            creditorsList=new ArrayList<Creditor>() ;
            db=this.getReadableDatabase();
            cursor= db.rawQuery("SELECT  *  FROM " + tbl + " Where "+col+"=="+no , null);


// loop through our records
            while (cursor.moveToNext()) {
                Creditor rec = new Creditor();

                rec.setId(cursor.getInt(cursor.getColumnIndex("id")));
                rec.setCurrency(cursor.getString(cursor.getColumnIndex("createDate")));
                rec.setTitle(cursor.getString(cursor.getColumnIndex("name_Creditor")));
                rec.setJob(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                rec.setAge(cursor.getString(cursor.getColumnIndex("Currency")));
                rec.setType(cursor.getString(cursor.getColumnIndex("registrationNO")));
                rec.setBalance(cursor.getString(cursor.getColumnIndex("equityCapital")));
                creditorsList.add(rec);
            }

        } catch (Exception getCrsWhere)
        {

        }
        finally {
            cursor.close();
            db.close();
        }
        return creditorsList;
    }

    /**
     * Reads every creditor in table order; getCreditorsWhere describes how columns map onto the
     * Creditor setters. An error ends the loop, and the creditors read so far are returned.
     */
    public ArrayList<Creditor> getAllCreditors() {
        ArrayList<Creditor> creditorsList=new ArrayList<Creditor>() ;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT  *  FROM creditor", null);
        try {


// loop through our records
            while (cursor.moveToNext()) {
                Creditor rec = new Creditor();

                rec.setId(cursor.getInt(cursor.getColumnIndex("id")));

                rec.setTitle(cursor.getString(cursor.getColumnIndex("name_Creditor")));
                rec.setJob(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                rec.setType(cursor.getString(cursor.getColumnIndex("registrationNO")));
                rec.setBalance(cursor.getString(cursor.getColumnIndex("equityCapital")));
                rec.setAge(cursor.getString(cursor.getColumnIndex("Currency")));
                rec.setName(cursor.getString(cursor.getColumnIndex("info")));

                creditorsList.add(rec);
            }

        } catch (Exception getGridV)
        {

        }
        finally {
            cursor.close();
            db.close();
        }
        return creditorsList;
    }

    /**
     * Returns every row of tbl sorted by the given column or ORDER BY expression. The caller
     * closes the cursor.
     */
    public Cursor getAllRows(String tbl, String id) {
        SQLiteDatabase db=this.getReadableDatabase();
        return db.rawQuery("select * from "+tbl+" order by "+id, null);

    }

    /**
     * Lists customers whose contracts are overdue by more than lateInstallment days. For each
     * unarchived contract of the customer, the inner subquery takes the latest createDate among
     * two kinds of increment. One kind is an enabled payment that is neither refund nor advance,
     * whose amount contains a digit and compares above 0. The other is a numeric amountPlus older
     * than the limit. AND binds tighter than OR, which is what splits the parenthesised test into
     * these two cases. The outer conditions keep that date only if it is past the limit and the
     * contract's enabled amountPlus total still exceeds its amountDesc total.
     */
    public Cursor getLateCustomers  (int lateInstallment) {
        // For example, with lateInstallment 30, a contract whose latest payment is 45 days old and
        // whose enabled balance is 200 is listed. A contract paid 10 days ago, or one with a
        // balance of 0, is not. Rows come newest first. The customer id is returned as idCustom so
        // it does not clash with the contract's id column.
        SQLiteDatabase db=this.getReadableDatabase();
        return db.rawQuery(
                "select distinct custom.id as idCustom,custom.name,custom.age,custom.job,custom.phoneNumber" +
                        ",custom.info,contracts.id,contracts.nameContracts,contracts.monthlyInstallment" +
                        ",contracts.Scheduled,increment.createDate from custom,contracts,increment " +
                        "where " +
                        "increment.createDate == ( SELECT max(increment.createDate) " +
                        " FROM increment " +
                        "where " +
                        "custom.id==contracts.idCustom " +
                        "and contracts.id ==  increment.idContracts " +
                        "and contracts.archives=='false' " +
                        "and (increment.amountDesc GLOB '*[0-9]*' " +
                        "and increment.amountDesc > 0 " +
                        "and increment.refund=='false' " +
                        "and increment.advance=='false' " +
                        "and increment.enabled!='false' " +
                        "or increment.amountPlus GLOB '*[0-9]*' " +
                        "and " +
                        "julianday('now')-julianday(increment.createDate)>"+lateInstallment+")) " +
                        "and julianday('now')-julianday(increment.createDate)>"+lateInstallment+" " +
                        "and " +
                        "contracts.idCustom==custom.id " +
                        "and " +
                        " ( SELECT " +
                        "SUM (increment.amountPlus)" +
                        "-  " +
                        "SUM (increment.amountDesc) " +
                        " FROM increment " +
                        "WHERE " +
                        "increment.enabled=='true' " +
                        "and contracts.id==increment.idContracts )>0 " +
                        "order by increment.createDate desc " , null);
    }
    /**
     * Counts with the same conditions as getLateCustomers and returns one row whose numberLate
     * column holds the number of distinct contracts. The caller reads the row and closes the
     * cursor.
     */
    public Cursor countLateContracts  (int lateInstallment) {
        SQLiteDatabase db=this.getReadableDatabase();
        return db.rawQuery(" select distinct  count(distinct contracts.id ) as 'numberLate' from custom,contracts,increment " +
                        "where " +
                        "increment.createDate == ( SELECT max(increment.createDate) " +
                        " FROM increment " +
                        "where " +
                        "custom.id==contracts.idCustom " +
                        "and contracts.id ==  increment.idContracts " +
                        "and contracts.archives=='false' " +
                        "and (increment.amountDesc GLOB '*[0-9]*' " +
                        "and increment.amountDesc > 0 " +
                        "and increment.refund=='false' " +
                        "and increment.advance=='false' " +
                        "and increment.enabled!='false' " +
                        "or increment.amountPlus GLOB '*[0-9]*' " +
                        "and " +
                        "julianday('now')-julianday(increment.createDate)>"+lateInstallment+")) " +
                        "and julianday('now')-julianday(increment.createDate)>"+lateInstallment+" " +
                        "and " +
                        "contracts.idCustom==custom.id " +
                        "and " +
                        " ( SELECT " +
                        "SUM (increment.amountPlus)" +
                        "-  " +
                        "SUM (increment.amountDesc) " +
                        " FROM increment " +
                        "WHERE " +
                        "increment.enabled=='true' " +
                        "and contracts.id==increment.idContracts )>0 " +
                        "order by increment.createDate desc " , null);
    }

    /**
     * Lists increments with their customer and contract, filtered by kind, archive state, enabled
     * state and a date range. A row is an installment when the amount column contains a digit and
     * the row is neither a refund nor an advance. It is a refund or an advance when the column
     * contains a digit and that flag is 'true', and a contract row when the column contains a
     * letter. The four show flags pick which kinds the filter ORs together.
     */
    public Cursor queryIncrementsFiltered(String orderByColum, String startDate,String endDate,boolean showIncrement,boolean showContract,boolean showRefunds,boolean showAdvances,boolean isArchived,boolean isActive,boolean ignoreExceptionCase,boolean ignoreExceptionCase2) {

        // the amount column that is filtered and listed
        String incColm=orderByColum;
        String archiveFilter ="";
        String statusFilter="";
        String refundDoubleFilter="";

        // With no kind selected the filter stays empty and every kind is listed. The chain has no
        // branch for all four flags being true, so that case also keeps the empty filter and lists
        // every kind.
        if(!showIncrement &&!showContract &&!showRefunds&&!showAdvances){
            refundDoubleFilter="";}

        else if(showIncrement &&!showContract &&!showRefunds&&!showAdvances){
            // Installments only: the column must contain a digit, and the row must be neither a
            // refund nor an advance.
            refundDoubleFilter= "increment." + incColm + " glob  '*[0-9]*' and" +
                    " increment.refund == 'false' and increment.advance == 'false' and ";
        }

        else if(!showIncrement &&showContract &&!showRefunds&&!showAdvances)
        {
            // Contract rows only: a letter anywhere in the column marks the row that records the
            // contract, and no refund or advance test is applied.
            refundDoubleFilter="increment." + incColm + " glob  '*[A-Za-z]*'  and ";

        }
        else if(showIncrement &&showContract &&!showRefunds&&!showAdvances)
        {
            // Installments plus contract rows: any row that is neither a refund nor an advance,
            // whatever the column holds.
            refundDoubleFilter="increment.refund == 'false' and increment.advance == 'false' and ";

        }
        else if(showIncrement &&!showContract &&showRefunds&&!showAdvances)
        {
            // Installments plus refunds. For example, with amountDesc, a row '200' with refund
            // 'true' matches the first half and a row '150' with both flags 'false' matches the
            // second, while an advance row matches neither.
            refundDoubleFilter="(increment." + incColm + " glob  '*[0-9]*' and " +
                    " increment.refund == 'true' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[0-9]*' and " +
                    " increment.refund == 'false' and increment.advance == 'false' ) and ";

        }


        else if(showIncrement &&!showContract &&showRefunds&&showAdvances)
        {
            // Installments, refunds and advances: any row whose column contains a digit, with no
            // flag test.
            refundDoubleFilter="increment." + incColm + " glob  '*[0-9]*' and ";
        }
        else if(!showIncrement &&!showContract &&showRefunds&&showAdvances)
        {
            // Refunds plus advances: each needs a digit and exactly one of the two flags set. The
            // first half repeats the digit test, which changes nothing.
            refundDoubleFilter="(increment." + incColm + " glob  '*[0-9]*'  and increment." +
                    incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'true' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'true' ) and ";

        }


        else if(!showIncrement &&!showContract &&showRefunds&&!showAdvances)
        {
            refundDoubleFilter="increment." + incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'true' and increment.advance == 'false' and ";

        }


        else if(showIncrement &&!showContract &&!showRefunds&&showAdvances)
        {
            // Installments plus advances: rows with a digit that are not refunds, whether or not
            // advance is set.
            refundDoubleFilter="(increment." + incColm + " glob  '*[0-9]*' and " +
                    " increment.refund == 'false' and increment.advance == 'true' or increment." +
                    incColm + " glob  '*[0-9]*' and " +
                    " increment.refund == 'false' and increment.advance == 'false' ) and ";
        }

        else if(showIncrement &&showContract &&!showRefunds&&showAdvances)
        {
            // Installments, contract rows and advances; each alternative requires refund 'false'.
            refundDoubleFilter="(increment." + incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[A-Za-z]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'true' ) and ";


        }
        else if(!showIncrement &&showContract &&showRefunds&&!showAdvances)
        {
            // Contract rows plus refunds; refund rows still need a digit and advance 'false'.
            refundDoubleFilter="(increment." + incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'true' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[A-Za-z]*' and " +
                    " increment.refund == 'false' and increment.advance == 'false' ) and ";
        }
        else if(showIncrement &&showContract &&showRefunds&&!showAdvances)
        {
            // Installments, contract rows and refunds: everything except advances and rows without
            // a digit or letter.
            refundDoubleFilter="(increment." + incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[A-Za-z]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'true' and increment.advance == 'false' ) and ";
        }
        else if(!showIncrement &&showContract &&!showRefunds&&showAdvances)
        {
            // Contract rows plus advances.
            refundDoubleFilter="(increment." + incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'true' or increment." +
                    incColm + " glob  '*[A-Za-z]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'false' ) and ";
        }
        else if(!showIncrement &&showContract &&showRefunds&&showAdvances)
        {
            // Contract rows, refunds and advances, leaving out plain installments.
            refundDoubleFilter="(increment." + incColm + " glob  '*[A-Za-z]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'true' and increment.advance == 'false' or increment." +
                    incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'true' ) and ";
        }
        else if(!showIncrement &&!showContract &&!showRefunds&&showAdvances)
        {
            // Advances only: a digit, advance 'true' and refund 'false'.
            refundDoubleFilter="increment." + incColm + " glob  '*[0-9]*'  and " +
                    " increment.refund == 'false' and increment.advance == 'true' and ";
        }
        // Unless ignoreExceptionCase is set, only contracts whose archives equals isArchived,
        // written as 'true' or 'false', are kept. Setting it includes contracts in both states.
        if(!ignoreExceptionCase){
            archiveFilter="contracts.archives  ==" +
                    "  '"+isArchived+"' " +
                    "and ";
        }else {
            archiveFilter="";
        }
        // In the same way, ignoreExceptionCase2 turns off the enabled test; otherwise rows must
        // have enabled equal to isActive.
        if(!ignoreExceptionCase2){
            statusFilter="increment.enabled  ==" +
                    " '"+isActive+"' " +
                    " and  ";




        }else {
            statusFilter="";
        }

        // Each fragment ends in "and ", so the fragments can be joined in this order ahead of the
        // join conditions. The first test drops rows whose amount equals 0. startDate and endDate
        // are bound and compared with Date(createDate) inclusively, so they must be text in the
        // year-month-day form that date() produces.
        String  query= "select custom.id,custom.name,custom.phoneNumber,contracts.nameContracts,"+
                "increment." + incColm + ","+
                "increment.createDate,"+
                "increment.refund,"+
                "increment.advance,"+
                "increment.enabled"+
                " from "+
                "custom,contracts,increment " +
                "where " +
                " increment." + incColm +
                "!=0 and " +
                refundDoubleFilter +
                statusFilter +
                "contracts.idCustom==custom.id " +
                "and  increment.idContracts==contracts.id " +
                "and " +
                archiveFilter+
                "Date(increment.createDate)" +
                "  BETWEEN ? and ? " +
                "order by increment.createDate desc";
        SQLiteDatabase db=this.getReadableDatabase();
        // The connection stays open for the returned cursor, which the caller closes.
        return db.rawQuery(query, new String[]{startDate, endDate});
    }






    /**
     * Returns the rows of tabel that match two equality conditions, with both values placed into
     * the text as literals. Rows are sorted by datetime of orderByColum, then by idColometby in
     * the same direction, so rows with equal dates keep a stable order. orderType must be asc or
     * desc.
     */
    public Cursor queryOrderedByDate(String tabel, String orderByColum,String idColometby,String criteriaColum, String criteriaValue, String criteriaColum2, String criteriaValue2,String orderType) {
        SQLiteDatabase db=this.getReadableDatabase();

        return db.rawQuery("select * from " + tabel + " where "+ criteriaColum +  "==" + criteriaValue + " and "+ criteriaColum2 +  "==" + criteriaValue2+ " order by  " +
                "datetime(" + orderByColum + ") " + orderType + "," + idColometby +" "+ orderType, null);
    }

    /**
     * Returns all increments of one customer on one contract, with both ids bound. b chooses
     * newest first; otherwise the order is oldest first. Within one day the id breaks ties, so
     * entries of the same date appear in insertion order or its reverse.
     */
    public Cursor getContractIncrements(boolean b,String idCustom,String idContracts) {
        SQLiteDatabase db=this.getReadableDatabase();
        if(b){
            return db.rawQuery(" select * from increment where idc ==? and idContracts == ?" +
                    " order by  date(createDate) desc , id desc  ", new String[]{idCustom, idContracts});

        }
        return db.rawQuery(" select * from increment where idc ==? and idContracts == ?" +
                " order by  date(createDate) asc , id asc  ", new String[]{idCustom, idContracts});

    }

    /**
     * Returns distinct customers with at least one contract under the creditor, ordered by the
     * date of their latest enabled increment. sortOrder is appended after that subquery, so it
     * must start with a space. The customer id comes back as idCustom_pk. The creditor join
     * returns nothing if the creditor row is missing.
     */
    public Cursor getCustomsOfCreditorByLastIncrement (int creditorId,String sortOrder) {
        SQLiteDatabase db=this.getReadableDatabase();

        String query ="select DISTINCT custom.id as 'idCustom_pk',custom.name,custom.age,custom.job," +
                "custom.phoneNumber,custom.info from custom,contracts,creditor where contracts.idCreditor" +
                " = "+
                creditorId +
                " and custom.id=contracts.idCustom" +
                " and creditor.id="+creditorId+" "+
                "order by  (select DISTINCT  datetime(max(createDate)) from increment " +
                "where increment.idc==custom.id " +
                " and increment.enabled=='true' )"+
                sortOrder;
        return db.rawQuery(query ,null );

    }

    /**
     * Returns the same customers as getCustomsOfCreditorByLastIncrement, with a free ORDER BY
     * clause.
     */
    public Cursor getCustomsOfCreditor (int creditorId,String sortOrder) {
        SQLiteDatabase db=this.getReadableDatabase();
        String query=
                "select DISTINCT custom.id as 'idCustom_pk',custom.name,custom.age,custom.job," +
                "custom.phoneNumber,custom.info from custom,contracts,creditor where contracts.idCreditor" +
                " = "+
                creditorId +
                " and custom.id=contracts.idCustom" +
                " and creditor.id="+creditorId+
                " order by "+sortOrder;
        return db.rawQuery(query ,null );

    }

    /**
     * Counts the customer's contracts under the creditor that have a non-NULL monthlyInstallment;
     * no dates are checked.
     */
    public int countLateInstallments(int customId, int creditorId) {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor= null;
        int count=0;

        try {
            cursor = db.rawQuery("select count(contracts.monthlyInstallment) from custom,contracts,creditor\n" +
                    " where contracts.idCreditor =="+
                    creditorId +
                    " and custom.id==contracts.idCustom" +
                    " and creditor.id=="+creditorId+"  and custom.id=="+customId, null);
            if(cursor.moveToFirst()){

                count=cursor.getInt(0);
            }
        }catch (Throwable e){}
        cursor.close();
        db.close();
        return count;

    }

    /**
     * Sums monthlyInstallment over the customer's contracts under the creditor. The values are
     * text: SQLite's sum reads numeric text as numbers and non-numeric text, including the ''
     * default, as 0, so installments '250' and '' give 250.
     */
    public double sumMonthlyInstallments(int customId, int creditorId) {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery("select sum(contracts.monthlyInstallment) from custom,contracts,creditor" +
                    " where contracts.idCreditor == "+
                    creditorId +
                    " and custom.id==contracts.idCustom" +
                    " and creditor.id=="+creditorId+"  and custom.id=="+customId, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable e){}
        cursor.close();
        db.close();
        return value;
    }

    ///////////////////////////////// INCREMENT CODE ////////////////////////////////////////

    public double sumIncrementColumn (int creditorId,String incColm) {
        // Sums the increment column named by incColm over the creditor's contracts. It uses the
        // same joins as getNetAmountTotal and applies no refund or enabled filter.
        SQLiteDatabase db=this.getReadableDatabase();
        String query="select sum(increment."+ incColm+") " +
                "FROM increment,custom,contracts,creditor \n" +
                "WHERE increment.idContracts==contracts.id " +
                "and creditor.id==contracts.idCreditor " +
                "and contracts.idCreditor=="+creditorId+" " +
                "and custom.id==contracts.idCustom\n" +
                "and increment.idc==contracts.idCustom\n";

        Cursor cursor= db.rawQuery(query, null);

        double value=0.0;
        if(cursor.moveToFirst()){

            value=cursor.getDouble(0);
        }




        cursor.close();
        db.close();

        return value;
    }

    public double getTotalCostByCreditor (int idCreditor) {
        SQLiteDatabase db=this.getReadableDatabase();
        // Total amountCost over all increments on the creditor's contracts, disabled and refund
        // rows included.
        String query ="select sum(increment.amountCost)" +
                "FROM increment,custom,contracts,creditor \n" +
                "WHERE increment.idContracts==contracts.id " +
                "and creditor.id==contracts.idCreditor " +
                "and contracts.idCreditor=="+idCreditor+" " +
                "and custom.id==contracts.idCustom\n" +
                "and increment.idc==contracts.idCustom\n";
        Cursor cursor= null;
        double value=0.0;
        try {
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable getGridV){}
        cursor.close();
        db.close();


        return value;
    }
    public double getArchiveBalance(boolean archive) {
        SQLiteDatabase db=this.getReadableDatabase();
        // Outstanding balance over all contracts whose archives flag equals archive: the enabled,
        // non-refund amountPlus total minus the amountDesc total. For example, amountPlus rows
        // 1000 and 500 with payments 300 and 200 give 1000. An increment whose contract is missing
        // gets NULL from the subquery and is left out.
        String query ="SELECT " +
                "sum(increment.amountPlus)-sum(increment.amountDesc) " +
                "from increment " +
                "where  " +
                "increment.refund='false' " +
                "and increment.enabled='true' and " +
                "(SELECT " +
                "contracts.archives" +
                " from contracts WHERE " +
                "contracts.id=increment.idContracts)==" +
                "'"+archive+"'"
                ;
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Exception getGridV){}
        finally {
            cursor.close();
            db.close();
        }


        return value;
    }

    public double getCustomBalance(int customId) {
        SQLiteDatabase db=this.getReadableDatabase();
        // Same balance for one customer, limited to unarchived contracts.
        String query ="SELECT " +
                "sum(increment.amountPlus)-sum(increment.amountDesc) " +
                "from increment " +
                "where " +
                "increment.idc=="+customId+" and increment.refund='false' " +
                "and increment.enabled='true' and " +
                "(SELECT " +
                "contracts.archives" +
                " from contracts WHERE " +
                "contracts.id=increment.idContracts)='false'"
                ;
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Exception getGridV){}
        finally {
            cursor.close();
            db.close();
        }


        return value;
    }

    public double getIncrementBalance (int customId,int idCreditor) {
        SQLiteDatabase db=this.getReadableDatabase();
        // Balance of one customer under one creditor, counting only enabled, non-refund
        // increments.
        String query ="SELECT " +
                "SUM(increment.amountPlus)-sum(increment.amountDesc) " +
                " FROM " +
                "increment,custom,contracts,creditor WHERE " +
                "increment.idContracts==contracts.id " +
                "and creditor.id==contracts.idCreditor " +
                "and contracts.idCreditor=="+idCreditor+" " +
                "and custom.id==contracts.idCustom and " +
                "increment.refund=='false' and " +
                "increment.enabled=='true' and " +
                "increment.idc=="+customId+" ";
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable getGridV){}
        cursor.close();
        db.close();


        return value;
    }

    public double  getTotalPaid (int idCreditor) {
        SQLiteDatabase db=this.getReadableDatabase();
        // Sum of payments, amountDesc, on the creditor's contracts, counting only enabled,
        // non-refund rows.
        String query ="select sum(increment.amountDesc)" +
                "FROM increment,custom,contracts,creditor \n" +
                "WHERE increment.idContracts==contracts.id and creditor.id==contracts.idCreditor " +
                "and contracts.idCreditor=="+idCreditor+" and custom.id==contracts.idCustom\n" +
                "and increment.idc==contracts.idCustom\n" +
                " and increment.refund=='false' and increment.enabled=='true'" ;
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable getGridV){}
        cursor.close();
        db.close();


        return value;
    }

    public double  getCreditorBalance (int idCreditor) {
        SQLiteDatabase db=this.getReadableDatabase();
        // Creditor-wide balance: the enabled, non-refund amountPlus total minus the amountDesc
        // total across its contracts.
        String query ="select sum(increment.amountPlus)- sum(increment.amountDesc)\n" +
                "FROM increment,custom,contracts,creditor \n" +
                "WHERE increment.idContracts==contracts.id and creditor.id==contracts.idCreditor " +
                "and contracts.idCreditor=="+idCreditor+" and custom.id==contracts.idCustom\n" +
                "and increment.idc==contracts.idCustom\n" +
                " and increment.refund=='false' and increment.enabled=='true'" ;
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable getGridV){}
        cursor.close();
        db.close();


        return value;
    }


    /**
     * Returns one row per contract of the customer under the creditor, with four sums over its
     * increments. cost and dept cover every increment, disabled and refund rows included, while
     * paid and remain count only enabled, non-refund rows. So dept minus paid differs from remain
     * whenever a disabled or refund row carries amountPlus. For example, amountPlus 1000 plus a
     * disabled 200, with 300 paid, gives dept 1200, paid 300 and remain 700. The caller closes the
     * cursor.
     */
    public Cursor getContractsSummary (int customId,int creditorId) {
        SQLiteDatabase db=this.getReadableDatabase();
        String s="SELECT contracts.id," +
                "contracts.nameContracts," +
                "contracts.createDate" +
                ",contracts.Scheduled," +
                "contracts.type," +
                "contracts.maturityDay," +
                "\ncontracts.monthlyInstallment,\n" +
                "(SELECT sum(increment.amountCost)  " +
                " from increment\n" +
                "WHERE increment.idContracts==contracts.id " +
                "AND\n" +
                "increment.idc=="+customId+" ) as 'cost'\n" +
                ",\n" +
                "(SELECT sum(increment.amountPlus)  " +
                " from increment\n" +
                "WHERE increment.idContracts==contracts.id " +
                "AND\n" +
                "increment.idc=="+customId+" ) as 'dept'\n" +
                ",\n" +
                "(SELECT sum(increment.amountDesc)  " +
                " from increment\n" +
                "WHERE increment.idContracts==contracts.id AND increment.enabled=='true'" +
                "AND" +
                " increment.refund=='false'" +
                " AND\n" +
                "increment.idc=="+customId+" ) as 'paid'\n" +
                ",\n" +
                "(SELECT sum(increment.amountPlus)-sum(increment.amountDesc)  " +
                " from increment\n" +
                "WHERE increment.idContracts==contracts.id AND increment.enabled=='true'"+
                "AND" +
                " increment.refund=='false'"+" and\n" +
                "increment.idc=="+customId+" ) as 'remain'\n" +
                "\n" +
                "from contracts WHERE contracts.idCustom=="+customId+
                " and contracts.idCreditor=="+creditorId+" ";
        return db.rawQuery(s, null);
    }

    /**
     * Sums one creditorOperations column, such as withdrawAmount or addAmount, for the creditor.
     */
    public double sumCreditorOperations(int idCreditor, String colmOp) {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery( " SELECT sum(" + colmOp + " ) from creditorOperations where creditorOperations.creditorId==" +
                    idCreditor, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable e){}
        cursor.close();
        db.close();


        return value;
    }
    /**
     * count(id) returns one row even on an empty table, so the cursor is read after moveToFirst
     * without a check.
     */
    public int countCustoms() {
        SQLiteDatabase db=this.getReadableDatabase();
        String s=" SELECT  count( id) as 'get_count' from custom";
        Cursor c=db.rawQuery(s ,null );
        c.moveToFirst();
        int p=(c.getInt(c.getColumnIndex("get_count")));
        c.close();
        db.close();
        return p;
    }
    public double getTotalCost(int idCustom, int idCreditor) {
        SQLiteDatabase db=this.getReadableDatabase();
        // Total amountCost for one customer under one creditor, with no refund or enabled filter.
        String query ="SELECT SUM(increment.amountCost)  FROM increment,custom,contracts,creditor WHERE increment.idContracts==contracts.id and creditor.id==contracts.idCreditor and contracts.idCreditor=="+idCreditor+" and custom.id==contracts.idCustom and increment.idc=="+
                idCustom+" ";
        Cursor cursor= null;
        double value=0.0;

        try {
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){

                value=cursor.getDouble(0);
            }
        }catch (Throwable getGridV){}
        cursor.close();
        db.close();


        return value;
    }

    /**
     * Counts the increments matching two equality conditions by fetching the rows and taking
     * getCount. Both values are placed into the text as literals.
     */
    public int countIncrements(String colum1, String colum1value, String colum2, String colum2value) {
        SQLiteDatabase db=this.getReadableDatabase();
        String s="SELECT  * FROM increment where "+colum1+"=="+colum1value+" and "+colum2+"=="+colum2value+"";
        Cursor c=db.rawQuery(s,null);


        int p=c.getCount();
        c.close();
        db.close();
        return p;
    }
    /**
     * Counts creditor rows. On an exception it shows a Toast and returns 0.
     */
    public int countCreditors() {
        SQLiteDatabase db=null;
        int p=0;
        Cursor c= null;
        try {
            db=this.getReadableDatabase();
            String s="SELECT  * FROM creditor";
            c=db.rawQuery(s,null);


            p=c.getCount();
            c.close();
            db.close();

        }catch (Exception countCreditors) {
            Toast.makeText(context,"error dataBase",Toast.LENGTH_SHORT).show();

        }
        return p;
    }

    /**
     * The WHERE subquery returns the customer id only when the contract belongs to customId, and
     * NULL otherwise, which counts as false. The result is the number of contracts held by that
     * customer.
     */
    public int countContractsOfCustom(int customId) {
        String s="SELECT count(contracts.id) FROM contracts where (SELECT custom.id from custom where contracts.idCustom=custom.id \n" +
                "and custom.id="+customId+")";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery(s,null);
        c.moveToFirst();
        int p=c.getInt(0);
        c.close();
        db.close();
        return p;
    }

    /**
     * Counts the customer's contracts whose archives matches isArchived. On an Exception, a Toast
     * shows its message.
     */
    public int countContractsByArchive(int customId, boolean isArchived) {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c= null;
        int p=0;
        try {
            c=db.rawQuery(" SELECT  count(id) FROM contracts WHERE idCustom == "+customId+
                    " and archives=='"+isArchived+"'",null);
            if(c.moveToFirst()){
                p=c.getInt(0);
            }
        }catch (Exception countContracts) {
            Toast.makeText(context,countContracts.getMessage(),Toast.LENGTH_SHORT).show();
        }
        finally {
            c.close();
            db.close();
        }
        return p;
    }

    /**
     * Same count, restricted to contracts of one creditor.
     */
    public int countContractsOfCreditorByArchive(int creditorId, int customId, boolean isArchived) {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c= null;
        int p=0;
        try {
            c=db.rawQuery(" SELECT  count(id) FROM contracts WHERE idCustom == "+customId+
                    " and archives=='"+isArchived+"' and idCreditor == "+creditorId,null);
            if(c.moveToFirst()){
                p=c.getInt(0);
            }
        }catch (Exception countContracts) {
            Toast.makeText(context,countContracts.getMessage(),Toast.LENGTH_SHORT).show();
        }
        finally {
            c.close();
            db.close();
        }
        return p;
    }

    /**
     * Returns at most one row. The cursor still exposes the table's column names when the table is
     * empty. The caller closes it.
     */
    public Cursor queryTableSample(String tbl) {
        SQLiteDatabase db=this.getReadableDatabase();
        return db.rawQuery("select * from "+tbl +" LIMIT 1", null);

    }

}
