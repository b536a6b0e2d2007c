/*
 * Reads and overwrites the `password` column of the `user` table in the database obtained from
 * `DBHelper.getInstance`. Each method opens the writable database, runs its one statement and
 * closes it.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.password.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;

public class PasswordDB {
    private SQLiteDatabase database;
    private Cursor cursor;
    private DBHelper dbHelper;
    private Context context;

    public PasswordDB(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Takes the first row. On an empty `user` table, `getString` throws
     * `CursorIndexOutOfBoundsException`, which is not caught here and reaches the caller.
     */
    public String getPassword() {
        String password;
        String sql = "SELECT password FROM user";
        openDB();
        cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        password = cursor.getString(cursor.getColumnIndex("password"));
        closeDB();
        cursor.close();
        return password;
    }

    public void updatePassword(String new_pass) {
        // There is no `WHERE` clause, so every row gets the new password. The value is bound as a
        // parameter, so quotes in it are stored as typed.
        String sql = "UPDATE user SET password = ?";
        openDB();
        database.execSQL(sql, new Object[]{new_pass});
        closeDB();
    }

    /**
     * A failure is printed and swallowed, leaving `database` at its previous value.
     */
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
