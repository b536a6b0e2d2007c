/*
 * Keeps the signed-in user's profile as one row of the SQLite user table and maps it to and from
 * the User model. Writers rebuild the row by deleting and inserting, or patch it with UPDATE
 * statements that have no WHERE clause, while readers take the first row of SELECT * FROM user.
 * updateProfileInDB takes email and password from SharedPreferenceSet rather than from the User,
 * so the credentials saved at login are copied into the row. Each database method fetches the
 * database from the DBHelper through openDB.
 */
package ua.com.garvilio.runday.classes.main.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.interfaces.dao.IProfileDB;

public class ProfileDB implements IProfileDB {
    /**
     * Created anew on each updateProfileInDB call; null until then.
     */
    SharedPreferenceSet preferences;
    private Context context;
    private SQLiteDatabase database;
    private DBHelper dbHelper;
    private Cursor cursor;

    /**
     * Binding all calls to database with instance context.
     * @param context
     */
    public ProfileDB(Context context) {
        this.context = context;
        this.dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Replace the stored profile with the given user's data.
     * @param user
     */
    @Override
    public void updateProfileInDB(User user) {
        openDB();
        String firstname =  escapeQuotes(user.getFirstName());
        String photo_stor = escapeQuotes(user.getPhoto_stor());
        String sex = escapeQuotes(user.getSex());
        // The numeric fields are ints, so they become text without escaping; only the string
        // fields go through escapeQuotes.
        String age = Integer.toString(user.getAge());
        String height = Integer.toString(user.getHeight());
        String weight = Integer.toString(user.getWeight());
        String photo_URL = escapeQuotes(user.getPhoto_URL());
        String user_id = Integer.toString(user.getUser_id());
        Log.d("userid", user_id + " ");
        String country = null;
        String city = null;
        try {
             // If getCountry returns null, replaceAll throws and city is never read, so both stay
             // null; if only getCity is null, the escaped country is kept.
             country = user.getCountry().replaceAll("'", "''");
             city = user.getCity().replaceAll("'", "''");

        } catch(NullPointerException e) {

        }
        preferences = new SharedPreferenceSet(context);
        // These come from shared preferences, so they must have been stored by the login or
        // registration flow before this call; otherwise the empty-string defaults are written.
        String password = escapeQuotes(preferences.getPasswordFromSP());
        String email = escapeQuotes(preferences.getEmailFromSP());
        String query_delete = "DELETE FROM user";
        database.execSQL(query_delete);
        // The INSERT names no columns, so the values must stay in the table's column order:
        // user_id, firstname, sex, age, height, weight, country, city, photo_stor, email,
        // password, photo_url.
        String query_insert = "INSERT INTO user " + "VALUES ('" + user_id + "', '"
                + firstname + "', '" + sex + "', '" + age + "', '" + height + "', '"
                + weight + "', '" + country + "', '" + city + "', '"
                + photo_stor + "', '" + email + "', '" + password + "', '" + photo_URL + "') ";
      database.execSQL(query_insert);
        closeDB();

    }
    public String getUserEmail() {
        String email = null;
        // An empty table, a SQL error or any other runtime exception ends with a null result.
        try {
            openDB();
            cursor = database.rawQuery("SELECT * FROM user", null);
            cursor.moveToFirst();
          email = cursor.getString(cursor.getColumnIndex("email"));
            cursor.close();
            closeDB();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (CursorIndexOutOfBoundsException e) {

        }catch (RuntimeException e) {

        }
        return email;

    }
    public String getUserPassword() {
        String password = null;
        openDB();
        cursor = database.rawQuery("SELECT * FROM user", null);
        cursor.moveToFirst();
        // On an empty table the read throws and is caught, so null is returned and the cursor and
        // database are still closed below.
        try {
            password = cursor.getString(cursor.getColumnIndex("password"));

        } catch (CursorIndexOutOfBoundsException e) {

        }
        cursor.close();
        closeDB();
        return password;
    }

    /**
     * Get profile information from database.
     * @return current user profile.
     */
    @Override
    public User getProfileFromDB() {
        // The User is created before the query, so an empty table yields an object with default
        // fields rather than null, which isCalorieProfileEmpty depends on.
        User user = new User();
        openDB();
        cursor = database.rawQuery("SELECT * FROM user", null);
        cursor.moveToFirst();
        try {
            user.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
            user.setFirstName(cursor.getString(cursor.getColumnIndex("firstname")));
            user.setAge(cursor.getInt(cursor.getColumnIndex("age")));
            user.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
            user.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
            user.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            user.setCity(cursor.getString(cursor.getColumnIndex("city")));
            user.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            user.setPhoto_stor(cursor.getString(cursor.getColumnIndex("photo_stor")));
            user.setPhoto_URL(cursor.getString(cursor.getColumnIndex("photo_url")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));


        } catch (CursorIndexOutOfBoundsException | IllegalStateException e) {
        }
        closeDB();
        cursor.close();
        return user;
    }

    /**
     * Update the calorie-related profile fields (sex, age, height, weight).
     * @param user
     */

    public void updateCaloriesProfile(User user) {
        openDB();
        String sex = escapeQuotes(user.getSex());
        String age = Integer.toString(user.getAge());
        String height = Integer.toString(user.getHeight());
        String weight = Integer.toString(user.getWeight());
        // With no WHERE clause every row is updated, which is the current user given the single
        // row that updateProfileInDB keeps. Each value is quoted, for example age = '30'.
        String update_insert = "UPDATE user SET sex = '" + sex + "', " +
                "age = '" + age + "', height = '" + height + "', weight = '" + weight + "'";
        database.execSQL(update_insert);
        closeDB();
    }

    public void clearUser() {
        openDB();
        // After this the getters that read the first row return null.
        database.execSQL("DELETE FROM user");
        closeDB();
    }
    public void updatePathToLocalIconFile(String path) {
        // The escaped path is written to every row, like the other UPDATE statements here.
        String update = "UPDATE user SET photo_stor = '" + escapeQuotes(path) + "'";
        openDB();
        database.execSQL(update);
    }
    public String getPathToLocalIconFile() {
        String path = null;
        openDB();
        cursor = database.rawQuery("SELECT * FROM user", null);
        cursor.moveToFirst();
        try {
            // Returns null when the table is empty, since the caught exception leaves path unset.
            path = cursor.getString(cursor.getColumnIndex("photo_stor"));

        } catch (CursorIndexOutOfBoundsException e) {

        }
        cursor.close();
        return path;

    }

    /**
     * Check whether the calorie profile information is missing.
     * @return true if age, height, weight or sex is not filled.
     */
    public boolean isCalorieProfileEmpty() {
        User user = getProfileFromDB();
         // One missing field is enough. For age 30, height 180, weight 0 and sex male, the weight
         // check makes the result true. Sex counts as missing when it is null or empty.
         if (user.getAge() == 0 || user.getHeight() == 0 || user.getWeight() == 0 || user.getSex() == null || user.getSex().equals("")) {
             return true;
         } else {
             return false;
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
            database = dbHelper.getWritableDatabase();

        } catch (Exception e) {
          // The failure is printed and not rethrown.
          e.printStackTrace();
        }
    }
    private void closeDB() {
        try {
            if (database != null && database.isOpen()) {
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
