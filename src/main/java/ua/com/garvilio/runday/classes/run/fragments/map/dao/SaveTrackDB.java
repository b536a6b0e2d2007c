/*
 * Saves finished runs to the "track" table of the database behind DBHelper and later marks rows as
 * synchronized. saveTrack reads every stored track through ActivitiesForStatisticDB, puts the new
 * run first, then deletes and re-inserts the whole table in one transaction. saveOneTrack inserts
 * just the new row and returns its row id. The two setSynchronized methods set is_synchronized to
 * 1 by id. Every public method opens the shared database field with openDB before use and releases
 * it with closeDB. Weather, city and country are copied from static Variables fields when the run
 * is saved.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;

public class SaveTrackDB {
    /**
     * Needed only to build ActivitiesForStatisticDB inside saveTrack.
     */
    private Context context;

    /**
     * Set by openDB and reused by the method that called it; closeDB releases it through dbHelper.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SaveTrackDB(RunActivity activity) {
        dbHelper = DBHelper.getInstance(activity);
        this.context = activity;
    }

    public SaveTrackDB(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
        this.context = context;
    }

    /**
     * If any argument is exactly zero, nothing is read or written; negative values still pass the
     * check.
     */
    public void saveTrack(int distance, long duration, float averageSpeed) {
        if (distance != 0 && duration != 0 && averageSpeed != 0) {
            Calendar calendar = new GregorianCalendar();
            Date cur_date = new Date();
            calendar.setTime(cur_date);

            // The pattern uses a 24-hour clock in the device's default time zone, so the stored
            // date string sorts in time order.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(cur_date);

            // Older rows keep their ids and is_synchronized; the new track, with id 0, gets the
            // next id and is_synchronized 0.
            List<TrackActivityModel> tracks = new ActivitiesForStatisticDB(context).getAllTracks();

            TrackActivityModel trackActivityModel = new TrackActivityModel();
            trackActivityModel.setDistance(distance);
            trackActivityModel.setDuration(duration);
            trackActivityModel.setAverage_speed(averageSpeed);

            trackActivityModel.setDate(date);
            trackActivityModel.setDayOfMonth(calendar.get(GregorianCalendar.DAY_OF_MONTH));
            // Calendar months start at 0, so adding 1 stores 1 to 12; March gives 2 + 1 = 3.
            trackActivityModel.setMonth(calendar.get(GregorianCalendar.MONTH) + 1);
            trackActivityModel.setWeather(Variables.weather);
            trackActivityModel.setCity(Variables.city);
            trackActivityModel.setCountry(Variables.country);

            // Index 0 makes the new run the first row inserted after the DELETE.
            tracks.add(0, trackActivityModel);

            // rewrite the whole table with the new track first, all or nothing
            openDB();
            // If any insertOrThrow throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back the DELETE as well, leaving the old rows in place; the exception still
            // reaches the caller.
            database.beginTransaction();
            try {
                database.execSQL("DELETE FROM track");
                for (TrackActivityModel model : tracks) {
                    ContentValues row = new ContentValues();

                    if (model.getId() != 0) row.put("id", model.getId());
                    row.put("distance", model.getDistance());
                    row.put("duration", model.getDuration());
                    row.put("averageSpeed", model.getAverage_speed());
                    row.put("date", model.getDate());
                    row.put("dayofmonth", model.getDayOfMonth());
                    row.put("month", model.getMonth());
                    row.put("weather", model.getWeather());

                    // The boolean is stored as the integer 1 or 0.
                    row.put("is_synchronized", model.is_synchronized() ? 1 : 0);
                    row.put("city", model.getCity());
                    row.put("country", model.getCountry());

                    database.insertOrThrow("track", null, row);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            closeDB();
        }
    }


    /**
     * Returns 0 when any argument is zero, and otherwise whatever insert returns: the new row id,
     * or -1 if SQLiteDatabase.insert fails.
     */
    public int saveOneTrack(int distance, long duration, float averageSpeed) {
        int id = 0;
        if (distance != 0 && duration != 0 && averageSpeed != 0) {
            Calendar calendar = new GregorianCalendar();
            Date cur_date = new Date();
            calendar.setTime(cur_date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(cur_date);

            TrackActivityModel trackActivityModel = new TrackActivityModel();
            trackActivityModel.setDistance(distance);
            trackActivityModel.setDuration(duration);
            trackActivityModel.setAverage_speed(averageSpeed);

            trackActivityModel.setDate(date);

            trackActivityModel.setDayOfMonth(calendar.get(GregorianCalendar.DAY_OF_MONTH));
            trackActivityModel.setMonth(calendar.get(GregorianCalendar.MONTH) + 1);
            trackActivityModel.setWeather(Variables.weather);
            trackActivityModel.setCity(Variables.city);
            trackActivityModel.setCountry(Variables.country);


            openDB();
            ContentValues row = new ContentValues();

            row.put("distance", trackActivityModel.getDistance());
            row.put("duration", trackActivityModel.getDuration());
            row.put("averageSpeed", trackActivityModel.getAverage_speed());
            row.put("date", trackActivityModel.getDate());
            row.put("dayofmonth", trackActivityModel.getDayOfMonth());
            row.put("month", trackActivityModel.getMonth());
            row.put("weather", trackActivityModel.getWeather());
            // A new row always starts unsynchronized and is marked later by
            // setSynchronizedStatusTrack or setSynchronizedStatusTrackGroup.
            row.put("is_synchronized", 0);
            row.put("city", trackActivityModel.getCity());
            row.put("country", trackActivityModel.getCountry());

            id = (int) database.insert("track", null, row);
        }
        closeDB();

        return id;
    }

    public void setSynchronizedStatusTrack(int id) {
        Log.d("tag", id + " update");
        openDB();
        String update_insert = "UPDATE track SET is_synchronized = 1 where id = '" + id + "'";
        database.execSQL(update_insert);
        closeDB();
    }

    /**
     * Sets is_synchronized to 1 for the rows whose ids are in the comma-separated list, e.g. "3,7".
     */
    public void setSynchronizedStatusTrackGroup(String idTracks) {
        openDB();
        // Both sides are wrapped in commas so only whole ids match: for "12,7" the text becomes
        // ",12,7,", and id 2 gives the pattern "%,2,%", which does not match. Spaces break
        // matching too: "12, 7" gives ",12, 7,", and id 7 is not found.
        String update_insert = "UPDATE track SET is_synchronized = 1 where ',' || ? || ',' LIKE '%,' || id || ',%'";
        database.execSQL(update_insert, new Object[]{idTracks});
        closeDB();
    }

    /**
     * Errors are printed, not rethrown, so database keeps its previous value, which is null before
     * the first successful open.
     */
    private void openDB() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes through the helper instead of the SQLiteDatabase itself, and only when the held
     * database is still open.
     */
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
