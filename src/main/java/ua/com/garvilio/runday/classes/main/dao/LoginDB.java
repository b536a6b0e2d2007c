/*
 * Reads and replaces the email and password held in the local SQLite user table. Each method first
 * fetches the writable database from the DBHelper through openDB. Of the three public methods,
 * only the write method closes the database again afterwards.
 */
package ua.com.garvilio.runday.classes.main.dao;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import ua.com.garvilio.runday.MainActivity;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.interfaces.dao.ILoginDB;

public class LoginDB implements ILoginDB {
    private MainActivity activity;
    private SQLiteDatabase database;
    private DBHelper dbHelper;
    private Cursor cursor;

    /**
     * Bind activity to database dbHelper
     * @param activity
     * @param dbHelper
     */
    public LoginDB(MainActivity activity, DBHelper dbHelper) {
        this.activity = activity;
        this.dbHelper = dbHelper;
    }
    public LoginDB(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Get user's email from the user table.
     * @return  email
     */
    @Override
    public String getUserEmail() {
        String email = null;
        openDB();
        cursor = database.rawQuery("SELECT * FROM user", null);
        // On an empty table moveToFirst returns false and the getString below throws
        // CursorIndexOutOfBoundsException, which is caught so the method returns null.
        cursor.moveToFirst();
        try {
            email = cursor.getString(cursor.getColumnIndex("email"));

        } catch (CursorIndexOutOfBoundsException e) {

        }
        return email;
    }
    @Override
    public String getUserPassword() {
        String password = null;
        openDB();
        cursor = database.rawQuery("SELECT * FROM user", null);
        cursor.moveToFirst();
        try {
            password = cursor.getString(cursor.getColumnIndex("password"));

        } catch (CursorIndexOutOfBoundsException e) {

        }
        return password;
    }

  @Override
  public void writeNewUserEmailAndPassword(String email, String password) {
      // Both values pass through escapeQuotes before they are placed inside the quoted literals,
      // so it's becomes it''s.
      String Sql = "INSERT INTO user (email, password) VALUES ('" + escapeQuotes(email) + "', '" + escapeQuotes(password) + "')";
      try {
          openDB();
          // Deleting every row first keeps the table to one user, so the readers above, which take
          // only the first row, see this pair.
          database.execSQL("DELETE FROM user");
          database.execSQL(Sql);
          closeDB();

      } catch (SQLException e) {
          // The SQL error is printed and not rethrown, so the caller receives no failure signal.
          e.printStackTrace();
      }
  }

    /**
     * Doubles single quotes so the value can be placed inside a SQL string literal; null becomes "null".
     */
    private String escapeQuotes(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    private void openDB() throws SQLException {
        try {
            // getWritableDatabase reopens the database after an earlier closeDB; any exception it
            // throws is swallowed here, so database keeps the value it held before.
            database = dbHelper.getWritableDatabase();

        } catch (Exception e) {
        }
    }
    private void closeDB() {
        try {
            if (database != null && database.isOpen()) {
                // Closing the helper closes its open database; the database field still refers to
                // it until the next openDB replaces it.
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
