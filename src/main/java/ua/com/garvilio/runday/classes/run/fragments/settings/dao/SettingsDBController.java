/*
 * Stores the run settings, three on/off options plus three speed-unit flags, in the `sittings`
 * table of the database that `DBHelper.getInstance` provides. Each public method opens the
 * writable database, runs one statement or query and closes it again, so no connection stays open
 * between calls. `saveSetting` replaces the whole table with one row. The read methods take the
 * first row. When the table is empty, the `CursorIndexOutOfBoundsException` is swallowed and the
 * defaults are returned: `false` for every flag and unit 1.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.DimensionSpeedModel;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.SettingModel;

public class SettingsDBController {

    Context context;

    private SQLiteDatabase database;
    /**
     * Shared by both read methods; each one assigns a new cursor here and closes it before
     * returning.
     */
    private Cursor cursor;
    private DBHelper dbHelper;


    public SettingsDBController(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
    }

    public void saveSetting(SettingModel settings) {
        Log.d("setting1", "in save settings: " + settings.isNetworks() + " " + settings.isReminder_training() + " " + settings.isAudio_tips() + " " +
                settings.getDimensionSpeedModel().isMeter_sec() + " " + settings.getDimensionSpeedModel().isMeter_min() + " " +
                settings.getDimensionSpeedModel().isKm_hour());
        openDB();
        // Emptying the table first keeps it at one row, so `moveToFirst` in the readers sees this
        // save. Without it, they would keep reading the oldest row.
        database.execSQL("DELETE FROM sittings");
        ContentValues values = new ContentValues();
        // Boolean values are stored as the integers 1 and 0, which the readers turn back into
        // booleans with `> 0`.
        values.put("networks", settings.isNetworks());
        values.put("training_reminder", settings.isReminder_training());
        values.put("audio_tips", settings.isAudio_tips());
        DimensionSpeedModel dimensionSpeedModel = settings.getDimensionSpeedModel();
        values.put("meter_sec", dimensionSpeedModel.isMeter_sec());
        values.put("meter_min", dimensionSpeedModel.isMeter_min());
        values.put("km_hour", dimensionSpeedModel.isKm_hour());
        database.insert("sittings", null, values);
        closeDB();
    }

    public SettingModel getSettings(){
        SettingModel settingModel = new SettingModel();
        openDB();
        cursor = database.rawQuery("SELECT * FROM sittings", null);
        // The result of `moveToFirst` is not checked. On an empty table, the first `getInt`
        // throws, the catch below absorbs it, and the fresh `SettingModel` is returned with all
        // flags `false`.
        cursor.moveToFirst();

        try {
            settingModel.setNetworks(cursor.getInt(cursor.getColumnIndex("networks"))>0);
            settingModel.setReminder_training(cursor.getInt(cursor.getColumnIndex("training_reminder"))>0);
            settingModel.setAudio_tips(cursor.getInt(cursor.getColumnIndex("audio_tips"))>0);
            DimensionSpeedModel dimensionSpeedModel = new DimensionSpeedModel();
            dimensionSpeedModel.setMeter_sec(cursor.getInt(cursor.getColumnIndex("meter_sec"))>0);
            dimensionSpeedModel.setMeter_min(cursor.getInt(cursor.getColumnIndex("meter_min"))>0);
            dimensionSpeedModel.setKm_hour(cursor.getInt(cursor.getColumnIndex("km_hour"))>0);
            settingModel.setDimensionSpeedModel(dimensionSpeedModel);
        }catch (CursorIndexOutOfBoundsException ignored){}
        cursor.close();
        closeDB();
        return settingModel;
    }

    /**
     * There is no `WHERE` clause, so the reminder is set in every row and the other columns are
     * left alone. On an empty table, nothing changes.
     */
    public void setRemaindForTrainingTrue(){
        openDB();
        String update_request = "UPDATE sittings SET training_reminder = 1";
        database.execSQL(update_request);
        closeDB();
    }

    /**
     * Returns 1 for meters per second, 2 for meters per minute, 3 for km per hour.
     */
    public int getSelectedSpeedDimension(){
        // Stays 1 when the table is empty or when all three unit flags are 0.
        int dimension = 1;
        openDB();
        cursor = database.rawQuery("SELECT meter_sec, meter_min, km_hour from sittings", null);
        cursor.moveToFirst();

        try {
            // The order of the checks decides ties. For example, with `meter_min`=1 and
            // `km_hour`=1, the second branch wins and 2 is returned.
            if(cursor.getInt(cursor.getColumnIndex("meter_sec"))>0){
                dimension = 1;

            }else if(cursor.getInt(cursor.getColumnIndex("meter_min"))>0){
                dimension = 2;

            }else if(cursor.getInt(cursor.getColumnIndex("km_hour"))>0){
                dimension = 3;
            }
        }catch (CursorIndexOutOfBoundsException ignored){}
        cursor.close();
        closeDB();
        return dimension;
    }



    /**
     * Any failure is swallowed without a log, and `database` keeps its previous value.
     */
    private void openDB() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * Closes through `dbHelper` only if a database was opened and is still open, so a second close
     * is skipped.
     */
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
