/*
 * Wipes the locally stored run history by deleting every row of the track table through the shared
 * DBHelper, and clears the is_track_loaded flag in Variables. clearStatistic opens the database,
 * runs the delete and closes it in that order.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.clear.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;

/**
 * Работа с БД
 */
public class StatisticDB {

    private DBHelper dbHelper;
    private SQLiteDatabase database;

    public StatisticDB(Context context) {
        // One helper instance is shared, so closing it here closes the connection for other users
        // of getInstance.
        dbHelper = DBHelper.getInstance(context);
    }

    public void clearStatistic() {
        openDB();
        String sql = "DELETE FROM track";
        // The flag is cleared before the delete runs, so it is already false even if execSQL
        // throws.
        Variables.is_track_loaded = false;
        database.execSQL(sql);
        closeDB();
    }

    private void openDB() throws SQLException {
        try{
            // Any failure to open is swallowed, and database keeps whatever value it had before.
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {}
    }

    private void closeDB() {
        try {
            if (database != null && database.isOpen()){
                dbHelper.close();
            }
        }catch (Exception e) {}
    }
}
