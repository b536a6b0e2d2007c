/*
 * Reads and updates the targets table through the shared DBHelper. Each public method opens a
 * writable database, runs one statement, and closes the helper again. getTargets turns every row
 * into a TargetModel and passes the whole list to TargetsFragment.initAdapter instead of returning
 * it.
 */
package ua.com.garvilio.runday.classes.run.fragments.targets.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.fragments.targets.TargetsFragment;
import ua.com.garvilio.runday.classes.run.fragments.targets.models.TargetModel;

public class TargetDB {

    private Context context;
    private Cursor cursor;
    private DBHelper dbHelper;
    private SQLiteDatabase database;

    public TargetDB(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * An empty table still works: the cursor is already past the last row, so an empty list is
     * passed on.
     */
    public void getTargets(TargetsFragment targetsFragment) {
        List<TargetModel> targets = new ArrayList<>();

        openDB();
        cursor = database.rawQuery("SELECT * FROM targets", null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TargetModel targetModel = new TargetModel();

            targetModel.setTargetNum(cursor.getInt(cursor.getColumnIndex("targetNum")));
            targetModel.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            // The flag is stored as an integer, and any value above zero counts as reached.
            targetModel.setRealized(cursor.getInt(cursor.getColumnIndex("realized")) > 0);
            targets.add(targetModel);
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        // Runs after the database is closed, so the fragment gets a finished list.
        targetsFragment.initAdapter(targets);
    }

    public void resetTargets() {
        openDB();
        String Sql = "UPDATE targets SET realized = 0";
        database.execSQL(Sql);
        closeDB();
    }

    public void setNewRelisedTarget(int distance_for_cube) {
        openDB();
        // Integer division turns the argument into whole thousands before the match, so 4000 and
        // 4999 both give "WHERE distance = 4".
        String Sql = "UPDATE targets SET realized = 1 WHERE distance = " + distance_for_cube / 1000;
        database.execSQL(Sql);
        closeDB();
    }

    private void openDB() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the helper itself, and only when a database was opened and is still open.
     */
    private void closeDB() {
        try {
            if (database != null && database.isOpen())
                dbHelper.close();
        } catch (Exception e) {
        }
    }
}
