/*
 * Wipes the user's local data. clean() opens the database shared through DBHelper and empties the
 * play_lists, schedule, token, track and user tables. It marks every row of targets as not
 * realized rather than deleting the rows, then closes the helper. The sittings table is left as it
 * is. All statements run in order inside one try, so an SQLException skips the ones after it and
 * is only logged. The in-memory is_track_loaded flag is cleared before any SQL runs.
 */
package ua.com.garvilio.runday.classes.general.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ua.com.garvilio.runday.classes.general.constants.Variables;

public class CleanData {
    private SQLiteDatabase database;
    private DBHelper dbHelper;
    private Context context;

    public CleanData(Context context) {

        this.context = context;
        dbHelper = DBHelper.getInstance(context);
    }

    public void clean() {
        String clean_play_lists = "DELETE FROM play_lists";
        String clean_schedule = "DELETE FROM schedule";
        // The targets rows seeded by DBHelper.onCreate are kept, and only realized goes back to 0,
        // so the goals remain for the next user.
        String clean_targets = "UPDATE targets SET realized = 0";
        String clean_token = "DELETE FROM token";
        String clean_track = "DELETE FROM track";
        String clean_user = "DELETE FROM user";
        openDB();
        try {
            Variables.is_track_loaded = false;
            database.execSQL(clean_play_lists);
            database.execSQL(clean_schedule);
            database.execSQL(clean_targets);
            database.execSQL(clean_token);
            database.execSQL(clean_track);
            database.execSQL(clean_user);
        } catch (SQLException e) {
            Log.d("tag", "SQLException in CleanData");
        }
        // This closes the whole shared helper, not just this handle, and it runs even after a
        // logged SQL failure.
        closeDB();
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
