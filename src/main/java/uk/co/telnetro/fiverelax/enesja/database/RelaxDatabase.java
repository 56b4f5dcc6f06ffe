/*
 * Opens a prebuilt SQLite database that ships as an app asset with the same name as the database.
 * The constructor builds a path in the app's files directory, then either opens the existing file
 * or copies the asset there. After a copy the database field stays null, and getAll opens it on
 * first use. onCreate and onUpgrade do nothing because the schema and data come from the asset
 * file.
 */
package uk.co.telnetro.fiverelax.enesja.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RelaxDatabase extends SQLiteOpenHelper {

    private SQLiteDatabase relaxationDatabase;
    private Context context;
    private static final int DATABASE_VERSION = 1;
    private String databasePath;
    private String databaseName;

    public RelaxDatabase(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.context = context;
        this.databaseName = databaseName;
        // For a databaseName of "relax.db" this gives the files directory, a separator, then
        // "relax.db"; both the existence check and the copy target use this path.
        databasePath = context.getFilesDir() + File.separator + databaseName;

        boolean dbExist = checkDatabase();
        if (dbExist) {
            openDatabase();
        } else {
            createDatabase();
        }
    }

    private void createDatabase() {
        // Only the file's presence is tested, so any existing file at databasePath skips the copy.
        boolean dbExist = checkDatabase();

        if (!dbExist) {
            // The helper is asked for a readable database before the asset bytes are written to
            // databasePath.
            this.getReadableDatabase();

            copyDatabase();
        }
    }

    private boolean checkDatabase() {
        try {
            File databaseFile = new File(databasePath);
            return databaseFile.exists();

        } catch (SQLiteException e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the asset with the same name as the database byte by byte in 1024-byte chunks. On
     * IOException the error is logged and the partial file is deleted, so the next run copies
     * again.
     */
    private void copyDatabase() {

        InputStream myInput = null;
        FileOutputStream myOutput = null;

        try {
            myInput = context.getAssets().open(databaseName);
            new File(databasePath).createNewFile();
            myOutput = new FileOutputStream(databasePath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();

        } catch (IOException e) {

            e.printStackTrace();

            Crashlytics.logException(e);
            new File(databasePath).delete();

        } finally {
            try {
                if (myInput != null)
                    myInput.close();
                if (myOutput != null)
                    myOutput.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens read-write straight from databasePath, bypassing the helper, and throws SQLException
     * if the file cannot be opened as a database.
     */
    private void openDatabase() throws SQLException {

        relaxationDatabase = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns every row of the named table, or null when the query throws, so callers must check
     * for null.
     */
    public Cursor getAll(String table) {

        Cursor cursor = null;

        // Needed after the constructor took the copy path, which leaves the field unset.
        if (relaxationDatabase == null)
            openDatabase();

        try {
            cursor = relaxationDatabase.rawQuery("SELECT * FROM " + table, null);
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.logException(e);
        }

        return cursor;
    }


}
