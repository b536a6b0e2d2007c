/*
 * Defines the app's SQLite database runday.db and hands out one shared helper for it. getInstance
 * builds the helper lazily from the application context and returns the same object on later
 * calls, and the DAO classes take their database handles from it. On first creation, onCreate
 * builds seven tables and seeds targets with nine goals. When the stored version is below
 * DBVERSION, onUpgrade adds later columns and rebuilds track with an autoincrement id. Closing the
 * helper closes the connection that every user of the instance shares.
 */
package ua.com.garvilio.runday.classes.general.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ua.com.garvilio.runday.interfaces.dao.IDBHelper;

public class DBHelper extends SQLiteOpenHelper implements IDBHelper {
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open of a database
     * stored with a lower version.
     */
    private static final int DBVERSION = 39;
    private static final String DBNAME = "runday.db";
    /**
     * This is set on the first getInstance call and reused for the rest of the process.
     */
    private static DBHelper mInstance;

    private static final String CREATE_TABLE_user = "CREATE TABLE [user] "
            + "([user_id] VARCHAR,"
            + "[firstname] VARCHAR,"
            + "[sex] VARCHAR,"
            + "[age] NUMBER,"
            + "[height] NUMBER,"
            + "[weight] NUMBER,"
            + "[country] VARCHAR,"
            + "[city] VARCHAR,"
            + "[photo_stor] VARCHAR, "
            + "[email] VARCHAR,"
            + "[password] VARCHAR,"
            + "[photo_url] VARCHAR)";

    /**
     * Because id is INTEGER PRIMARY KEY, it aliases the rowid, and onUpgrade relies on this when
     * it copies rowid into id.
     */
    private static final String CREATE_TABLE_track = "CREATE TABLE [track] "
            + "([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "[distance] FLOAT,"
            + "[duration] FLOAT,"
            + "[averageSpeed] FLOAT,"
            + "[date] VARCHAR,"
            + "[dayofmonth] INT,"
            + "[month] INT,"
            + "[weather] VARCHAR,"
            + "[city] VARCHAR,"
            + "[country] VARCHAR,"
            + "[is_synchronized] BOOLEAN)";

    private static final String CREATE_TABLE_token = "CREATE TABLE [token] "
            + "([token] VARCHAR)";

    /**
     * Settings flags live in a table named sittings, and onUpgrade alters it under that same name.
     */
    private static final String CREATE_TABLE_sittings = "CREATE TABLE [sittings] "
            + "([networks] BOOLEAN, "
            + "[training_reminder] BOOLEAN, "
            + "[audio_tips] BOOLEAN, "
            + "[meter_sec] BOOLEAN, "
            + "[meter_min] BOOLEAN, "
            + "[km_hour] BOOLEAN)";

    private static final String CREATE_TABLE_schedule = "CREATE TABLE [schedule] "
            + "([time] INTEGER)";

    /**
     * Each row is one goal: targetNum numbers it and distance is its target, both seeded in
     * onCreate. CleanData resets realized to 0.
     */
    private static final String CREATE_TABLE_targets = "CREATE TABLE [targets] "
            + "([targetNum] INTEGER,"
            + "[distance] INTEGER,"
            + "[realized] BOOLEAN)";

    private static final String CREATE_TABLE_play_lists = "CREATE TABLE [play_lists] "
            + "([name_list] VARCHAR,"
            + "[title] VARCHAR,"
            + "[artist] VARCHAR,"
            + "[duration] NUMERIC,"
            + "[id] NUMERIC)";

    public static DBHelper getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DBHelper(ctx.getApplicationContext());
        }

        return mInstance;
    }

    public DBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("tag", "DBHelper - onCreate");
        db.execSQL(CREATE_TABLE_play_lists);
        db.execSQL(CREATE_TABLE_schedule);
        db.execSQL(CREATE_TABLE_sittings);
        db.execSQL(CREATE_TABLE_targets);
        db.execSQL(CREATE_TABLE_token);
        db.execSQL(CREATE_TABLE_track);
        db.execSQL(CREATE_TABLE_user);

        for (int i = 0; i < 9; i++) {
            // Row i+1 gets distance (i+1)*2, so i=0 inserts (1,2,0) and i=8 inserts (9,18,0). The
            // goals run from 2 to 18 in steps of 2, all unrealized.
            db.execSQL("INSERT INTO targets values(" + (i + 1) + "," + (i + 1) * 2 + ",0)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("tag", "DBHelper - onUpgrade");
        Log.d("tag", "DBHelper - oldVersion - " + oldVersion);
        Log.d("tag", "DBHelper - newVersion - " + newVersion);
        // Each statement has its own try: one that fails, such as a column that is already there,
        // is only logged and the ones after it still run. ALTER adds one column at a time and no
        // primary key, so track gains its id by being built anew, each row keeping its rowid as id.
        String update_track_city = "ALTER TABLE track ADD [city] VARCHAR";
        String update_track_country = "ALTER TABLE track ADD [country] VARCHAR";
        String update_settings_meter_sec = "ALTER TABLE sittings ADD [meter_sec] BOOLEAN";
        String update_settings_meter_min = "ALTER TABLE sittings ADD [meter_min] BOOLEAN";
        String update_settings_km_hour = "ALTER TABLE sittings ADD [km_hour] BOOLEAN";
        String update_track_synchronized = "ALTER TABLE track ADD [is_synchronized] BOOLEAN";
        String update_track_id = "INSERT INTO track SELECT rowid, distance, duration, averageSpeed, date, dayofmonth,"
                + " month, weather, city, country, is_synchronized FROM track_old";

        for (String update : new String[]{update_track_city, update_track_country, update_settings_meter_sec,
                update_settings_meter_min, update_settings_km_hour, update_track_synchronized}) {
            try {
                db.execSQL(update);
            } catch (SQLException e) {
                Log.d("tag", "SQLException - " + e);
            }
        }
        // The rebuild stops at its first failure, so the old table is dropped only once copied.
        try {
            // This runs on every upgrade, whatever oldVersion is. A track that already has id is
            // renamed, recreated and refilled the same way, and each row keeps its id because id
            // equals rowid.
            db.execSQL("ALTER TABLE track RENAME TO track_old");
            db.execSQL(CREATE_TABLE_track);
            db.execSQL(update_track_id);
            db.execSQL("DROP TABLE track_old");
        } catch (SQLException e) {
            Log.d("tag", "SQLException - " + e);
        }
    }
}
