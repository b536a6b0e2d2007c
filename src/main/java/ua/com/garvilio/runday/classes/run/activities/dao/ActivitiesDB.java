/*
 * Replaces the local track table with a list of tracks, using the shared DBHelper instance to get
 * a writable database. Each save deletes every row and resets the table's autoincrement counter.
 * It then inserts every given track marked as synchronized and sets a global flag saying tracks
 * are loaded.
 */
package ua.com.garvilio.runday.classes.run.activities.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;

public class ActivitiesDB {
    Context context;

    DBHelper dbHelper;
    private SQLiteDatabase database;
    private Cursor cursor;

    public ActivitiesDB(Context context) {
        this.context = context;

        dbHelper = DBHelper.getInstance(context);
    }

    // Fill the tracks table
    public void saveActivities(List<TrackActivityModel> tracks) {
        openDB();

        database.execSQL("DELETE FROM track");
        // Clearing the table's SQLITE_SEQUENCE entry makes new row ids start again from 1 after
        // the wipe.
        database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'track'");

        // A null or empty list still leaves the table emptied, but skips both the loaded flag and
        // the close call.
        if (tracks != null && tracks.size() > 0) {
            Variables.is_track_loaded = true;
            for (TrackActivityModel track : tracks) {
                ContentValues row = new ContentValues();
                row.put("distance", track.getDistance());
                row.put("duration", track.getDuration());
                row.put("averageSpeed", track.getAverage_speed());
                row.put("date", track.getDate());
                row.put("dayofmonth", track.getDayOfMonth());
                row.put("month", track.getMonth());
                row.put("weather", track.getWeather());
                // The rows are copies of server data, so each is stored as already synchronized.
                row.put("is_synchronized", 1);

                database.insert("track", null, row);
            }
            closeDB();
        }
    }

    // Open connection with database
    private void openDB() throws SQLException {
        // Failures are swallowed here, leaving database at whatever value it had before.
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    // Close connection with database
    private void closeDB() {
        try {
            if (database != null && database.isOpen()) {
                // Closes through the helper, which closes the database it handed out.
                dbHelper.close();
            }
        } catch (Exception e) {
        }
    }
}
