/*
 * Reads run records from the local track table through the shared DBHelper and shapes them into
 * seven chart slots, oldest first. Each public method opens the database, walks a cursor over its
 * query, closes the cursor and then the helper, and only after that pads or trims the list. Both
 * methods write to the same database and cursor fields, so each call replaces whatever the
 * previous call left there.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.distance.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;

/**
 * Class for get the value of distances from internal database
 */
public class DistancesDB {

    private Context context;
    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private Cursor cursor;


    public DistancesDB(Context context) {
        this.context = context;
        this.dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Method returns list of integer - distances
     * @return list of integer - distances
     */
    public List<Integer> getDistances() {

        List<Integer> distances = new ArrayList<>();
        openDB();
        // Newest first, with ties on date broken by the higher id, and at most seven rows; the
        // order is flipped after reading.
        cursor = database.rawQuery("SELECT * FROM track order by date desc, id desc limit 7", null);

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int distance        = cursor.getInt(cursor.getColumnIndex("distance"));
            int id              = cursor.getInt(cursor.getColumnIndex("id"));
            Log.d("unsync","distance=" + distance + " " + id);

            distances.add(distance);
            cursor.moveToNext();
        }
        cursor.close();

        closeDB();

        // Puts the oldest of the seven first, e.g. rows read as 5000, 3000, 1200 become 1200,
        // 3000, 5000.
        Collections.reverse(distances);
        // Short lists get zeros at the end, so 1200, 3000, 5000 becomes 1200, 3000, 5000, 0, 0, 0,
        // 0 and the caller gets seven values.
        if (distances.size() < 7) {
            int shortage = 7 - distances.size();
            for (int i=0;i<shortage;i++) {
                distances.add(0);
            }
            for (Integer distance: distances) {
                Log.d("unsync","distance after=" + distance);
            }
        }

        return  distances;
    }

    public List<TrackActivityModel> getLastSevenActivitiesFromDB() {

        List<TrackActivityModel> distances = new ArrayList<>();

        openDB();
        // No limit here: every row is read and the list is trimmed to seven afterwards.
        cursor = database.rawQuery("SELECT * FROM track order by date desc, id desc", null);

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int distance    = cursor.getInt(cursor.getColumnIndex("distance"));
            int dayofmonth  = cursor.getInt(cursor.getColumnIndex("dayofmonth"));
            int month       = cursor.getInt(cursor.getColumnIndex("month"));

            TrackActivityModel trackModel = new TrackActivityModel();
            trackModel.setDistance(distance);
            trackModel.setDayOfMonth(dayofmonth);
            trackModel.setMonth(month);

            // Inserting at index 0 reverses the newest-first cursor order, leaving the oldest
            // record first and the newest last.
            distances.add(0,trackModel);
            cursor.moveToNext();
        }
        cursor.close();

        closeDB();

        List<TrackActivityModel> retList;
        // With more than seven records only the last seven, the newest, are kept in oldest-first
        // order; ten records keep indices 3 to 9.
        if (distances.size() > 7) {
            retList = new ArrayList<>();
            for (int i=(distances.size() - 7);i<distances.size();i++) retList.add(distances.get(i));
            for (TrackActivityModel model: distances) {
                Log.d("tututu",""+model.getDistance()+" "+model.getMonth()+" "+model.getDayOfMonth());
            }
        } else {
            // With fewer than seven, blank models go to the front so real records stay at the
            // right end; exactly seven returns the list unchanged.
            if (distances.size() < 7) {
                int shortage = 7 - distances.size();
                for (int i=0;i<shortage;i++) {
                    distances.add(0,new TrackActivityModel());
                }
            }
            retList = distances;
        }
        return retList;
    }


    /**
     * If getWritableDatabase throws, the exception is dropped and the database field keeps its
     * earlier value.
     */
    private void openDB() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * Closes through the helper rather than the database itself, and only when the last opened
     * database is still open.
     */
    private void closeDB() {
        try {
            if (database != null) {
                if (database.isOpen()) {
                    dbHelper.close();
                }
            }
        } catch (Exception e) {
        }
    }

}
