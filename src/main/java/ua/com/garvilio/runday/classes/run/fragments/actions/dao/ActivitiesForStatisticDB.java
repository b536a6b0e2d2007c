/*
 * Reads the track table for the actions and statistic screens: counts of all and of unsynchronised
 * tracks, and lists of all tracks, unsynchronised tracks, or all tracks newest first, mapped to
 * TrackActivityModel. Each public method opens the database through the shared DBHelper, runs one
 * raw query, copies the rows out and closes it again, so callers never hold a cursor or an open
 * database. The database and cursor fields only carry state within one such call and are
 * overwritten by the next.
 */
package ua.com.garvilio.runday.classes.run.fragments.actions.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.fragments.actions.ActionsFragment;

/**
 * ActivitiesForStatisticDB is a data manipulation component with statistic data set.
 *
 * This class has a constructor that took a different type Context to make it universal !
 *
 */

public class ActivitiesForStatisticDB {

    private Context context;
    private SQLiteDatabase database;
    private Cursor cursor;
    DBHelper dbHelper;
    ActionsFragment actionsFragment;


    /**
     * Either constructor only sets dbHelper from DBHelper.getInstance; the stored context or
     * fragment is not read again by the methods here.
     */
    public ActivitiesForStatisticDB(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
    }

    public ActivitiesForStatisticDB(ActionsFragment actionsFragment) {
        this.actionsFragment = actionsFragment;
        // The fragment must be attached here, since its activity supplies the application context.
        dbHelper = DBHelper.getInstance(actionsFragment.getActivity().getApplicationContext());
    }

    public int getCountOfUnSynchroTracks() {
        openDB();
        // COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) work on an empty
        // table and return 0.
        cursor = database.rawQuery("SELECT COUNT(*) FROM track where is_synchronized = 0", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        Log.d("trackcount", count + "  ");
        cursor.close();
        closeDB();
        return count;
    }

    public List<TrackActivityModel> getAllTracks() {
        List<TrackActivityModel> tracks = new ArrayList<>();
        openDB();
        cursor = database.rawQuery("SELECT * FROM track", null);
        // On an empty result moveToFirst finds no row and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            TrackActivityModel trackActivityModel = new TrackActivityModel();
            // Columns are looked up by name on each row; getColumnIndex returns -1 for a name the
            // table lacks, so these names must match the track schema.
            trackActivityModel.setDayOfMonth(cursor.getInt(cursor.getColumnIndex("dayofmonth")));
            trackActivityModel.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
            trackActivityModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
            trackActivityModel.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
            trackActivityModel.setAverage_speed(cursor.getFloat(cursor.getColumnIndex("averageSpeed")));
            trackActivityModel.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            trackActivityModel.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            trackActivityModel.setCity(cursor.getString(cursor.getColumnIndex("city")));
            trackActivityModel.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            trackActivityModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
            // The stored flag maps 0 to false and any other integer to true.
            boolean is_synchronized = (cursor.getInt(cursor.getColumnIndex("is_synchronized")) == 0) ? false : true;
            trackActivityModel.setIs_synchronized(is_synchronized);
            tracks.add(trackActivityModel);
            cursor.moveToNext();
        }
        closeDB();
        cursor.close();
        return tracks;
    }


    public List<TrackActivityModel> getUnsynchroTracks() {
        List<TrackActivityModel> tracks = new ArrayList<>();
        openDB();
        // Same mapping as getAllTracks, restricted to rows whose is_synchronized is 0, the same
        // rows getCountOfUnSynchroTracks counts.
        cursor = database.rawQuery("SELECT * FROM track where is_synchronized=0", null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            TrackActivityModel trackActivityModel = new TrackActivityModel();
            trackActivityModel.setDayOfMonth(cursor.getInt(cursor.getColumnIndex("dayofmonth")));
            trackActivityModel.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
            trackActivityModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
            trackActivityModel.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
            trackActivityModel.setAverage_speed(cursor.getFloat(cursor.getColumnIndex("averageSpeed")));
            trackActivityModel.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            trackActivityModel.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            trackActivityModel.setCity(cursor.getString(cursor.getColumnIndex("city")));
            trackActivityModel.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            trackActivityModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
            boolean is_synchronized = (cursor.getInt(cursor.getColumnIndex("is_synchronized")) == 0) ? false : true;
            trackActivityModel.setIs_synchronized(is_synchronized);
            tracks.add(trackActivityModel);
            cursor.moveToNext();
        }
        closeDB();
        cursor.close();
        return tracks;
    }


    public List<TrackActivityModel> getTracks() {
        List<TrackActivityModel> tracks = new ArrayList<>();
        openDB();
        // Newest first: rows sort by the date text descending, and equal dates by id descending,
        // so of two tracks on one date with ids 5 and 7, id 7 comes first. Since date is text, the
        // order follows its characters, not a parsed time.
        cursor = database.rawQuery("SELECT * FROM track order by date desc, id desc", null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            TrackActivityModel trackActivityModel = new TrackActivityModel();
            trackActivityModel.setDayOfMonth(cursor.getInt(cursor.getColumnIndex("dayofmonth")));
            trackActivityModel.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
            trackActivityModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
            trackActivityModel.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
            trackActivityModel.setAverage_speed(cursor.getFloat(cursor.getColumnIndex("averageSpeed")));
            trackActivityModel.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            trackActivityModel.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            // Unlike getAllTracks and getUnsynchroTracks, city and country are not read into these
            // models.
            trackActivityModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
            boolean is_synchronized = (cursor.getInt(cursor.getColumnIndex("is_synchronized")) == 0) ? false : true;
            trackActivityModel.setIs_synchronized(is_synchronized);
            tracks.add(trackActivityModel);
            cursor.moveToNext();
        }
        closeDB();
        cursor.close();
        return tracks;
    }

    public int getCountOfTracks() {
        openDB();
        cursor = database.rawQuery("SELECT COUNT(*) FROM track", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);

        cursor.close();
        closeDB();

        return count;
    }


    /**
     * Sets the database field that every query method uses, so it must run before any rawQuery.
     */
    private void openDB() throws SQLException {
        try {
            this.database = dbHelper.getWritableDatabase();
        } catch (Exception ex) {
        }
    }

    private void closeDB() {
        try {
            // Closing goes through dbHelper, which closes its open database; the check skips the
            // call when nothing was opened or it is already closed.
            if (this.database != null && this.database.isOpen()) {
                this.dbHelper.close();
            }
        } catch (Exception ex) {
        }
    }

}
