/*
 * Stores the authorization token and reads it back. saveTokenDB replaces the row in the token
 * table, then also writes the token to shared preferences through SharedPreferenceSet. getTokenDB
 * reads the first row and falls back to shared preferences when that gives an empty value. Both
 * methods take the shared DBHelper database, catch exceptions by printing them, and then close the
 * shared helper.
 */
package ua.com.garvilio.runday.classes.general.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;

public class TokenDB {

    private SQLiteDatabase database;
    private DBHelper dbHelper;
    private Context context;

    public TokenDB(Context context) {

        this.context = context;
        dbHelper = DBHelper.getInstance(context);
    }

    public void saveTokenDB(String token) {
        try {
            database = dbHelper.getWritableDatabase();

            // Deleting first keeps the table at one row at most, so the first-row read in
            // getTokenDB returns the latest token.
            String Sql = "DELETE FROM token";
            database.execSQL(Sql);

            Sql = "INSERT INTO token VALUES(?)";
            database.execSQL(Sql, new Object[]{token});

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDB();

        SharedPreferenceSet shared_pref = new SharedPreferenceSet(context);
        // This runs even if the database write failed, so the preference copy still gets the
        // token.
        shared_pref.putAuthorizationInSP(token, null, null);
    }

    public String getTokenDB() {
        String token = "";

        try {
            database = dbHelper.getWritableDatabase();

            String Sql = "SELECT * FROM token";
            Cursor cursor = database.rawQuery(Sql, null);
            // On an empty table, moveToFirst returns false and getString throws
            // CursorIndexOutOfBoundsException, which is caught below and leaves token as an empty
            // string.
            cursor.moveToFirst();
            try {
                token = cursor.getString(cursor.getColumnIndex("token"));
            } catch (CursorIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDB();

        // An empty token covers no row, a failed query, and a stored null or empty string, and in
        // each of these cases the preference value is returned instead.
        if (TextUtils.isEmpty(token)) {
            SharedPreferenceSet shared_pref = new SharedPreferenceSet(context);
            token = shared_pref.getTokenFromSP();
        }
        return token;
    }

    private void openDB() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDB() {
        try {
            if (database != null) {
                if (database.isOpen()) {
                    dbHelper.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
