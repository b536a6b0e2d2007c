/*
 * Reads and writes the schedule table through the shared DBHelper instance: each public method
 * opens the writable database, runs one query or change, and closes the helper again. saveDate
 * adds a time, getNextDate finds the next one for the reminder alarm, and clearAll empties the
 * table.
 */
package ua.com.garvilio.runday.classes.run.fragments.timetable.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;

/**
 * Training times of the schedule table, each stored as epoch milliseconds.
 */
public class TimeTableDB {

    private DBHelper dbHelper;
    /**
     * Reassigned by each openDB and meant to be used only between openDB and closeDB.
     */
    private SQLiteDatabase database;

    public TimeTableDB(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public List<Long> getAllDates() {
        List<Long> dates = new ArrayList<>();
        openDB();
        // Rows come in table order, not sorted by time.
        Cursor cursor = database.rawQuery("SELECT time FROM schedule", null);
        while (cursor.moveToNext()) {
            dates.add(cursor.getLong(0));
        }
        cursor.close();
        closeDB();
        return dates;
    }

    public void saveDate(long time) {
        openDB();
        ContentValues row = new ContentValues();
        row.put("time", time);
        // Times are not checked for duplicates; saving the same time twice gives two rows.
        database.insert("schedule", null, row);
        closeDB();
    }

    /**
     * Returns the earliest stored time after the given one, or 0 when there is none.
     */
    public long getNextDate(long after) {
        long next = 0;
        openDB();
        // The strict comparison skips a time equal to after, and ORDER BY with LIMIT 1 returns
        // only the earliest later one; for stored times 100, 200 and 300 and after 200, it returns
        // 300.
        Cursor cursor = database.rawQuery("SELECT time FROM schedule WHERE time > ? ORDER BY time LIMIT 1",
                new String[]{String.valueOf(after)});
        if (cursor.moveToFirst()) {
            next = cursor.getLong(0);
        }
        cursor.close();
        closeDB();
        return next;
    }

    public void clearAll() {
        openDB();
        database.delete("schedule", null, null);
        closeDB();
    }

    private void openDB() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    private void closeDB() {
        try {
            if (database != null && database.isOpen())
                dbHelper.close();
        } catch (Exception e) {
        }
    }
}
