/*
 * Stores named song playlists in a single play_lists table, one row per song, where a playlist is
 * just the set of rows sharing a name_list value. Every public method opens the database through
 * the shared DBHelper, runs one statement or query, and closes it again before returning. Because
 * of this, the database and cursor fields only hold meaningful state during a single call. Saving
 * replaces a list wholesale: its old rows are deleted first, then one row is inserted per song in
 * list order.
 */
package ua.com.garvilio.runday.classes.run.fragments.music.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.fragments.music.model.Song;

public class MusicListsDB {
    Context context;
    DBHelper dbHelper;
    private SQLiteDatabase database;
    private Cursor cursor;

    public MusicListsDB(Context context){
        this.context=context;
        dbHelper=DBHelper.getInstance(context);
    }


    /**
     * The leading delete makes saving under an existing name overwrite that list, and an empty
     * playList removes the name entirely.
     */
    public void savePlayListOnDB(List<Song> playList,String nameOfPlayList){
        openDB();
        String Sql="DELETE FROM play_lists WHERE name_list = ?";
        database.execSQL(Sql, new Object[]{nameOfPlayList});
        for(Song song:playList){
            String id=Long.toString(song.getID());
            // Single quotes are doubled because these values are pasted into the SQL text as
            // quoted literals, e.g. a title It's becomes 'It''s'; the numeric id and duration
            // strings pass through unchanged.
            id= id.replaceAll("'","''");
            String title=song.getTitle();
            title= title.replaceAll("'","''");
            String artist=song.getArtist();
            artist= artist.replaceAll("'","''");
            String duration=Long.toString(song.getDuration());
            duration= duration.replaceAll("'","''");
            // Only the list name is bound through the ? placeholder; the other four values go in
            // as the literals escaped above.
            String SqlIns="INSERT INTO play_lists ('name_list', 'title', 'artist', 'duration', 'id') VALUES (?, '"+title+"', '"+artist+"', '"+duration+"', '"+id+"')";
            database.execSQL(SqlIns, new Object[]{nameOfPlayList});
        }
        closeDB();
    }

    public List<String> getAllPlayListsNames() {
        List<String> names=new ArrayList<String>();
        openDB();
        // DISTINCT collapses the per-song rows to one entry per playlist name; with no ORDER BY
        // the order is whatever SQLite returns.
        String Sql="SELECT DISTINCT name_list FROM play_lists";
        cursor = database.rawQuery(Sql,null);
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String name=cursor.getString(cursor.
                    getColumnIndex("name_list"));
            names.add(name);
            cursor.moveToNext();

        }
           cursor.close();
        closeDB();
        return names;
    }

    public List<Song> getPlayList(String nameOfPlayList) {
        List<Song> list=new ArrayList<Song>();
        openDB();
        // With no ORDER BY, the row order is not guaranteed to match the order in which the songs
        // were inserted.
        String Sql="SELECT * FROM play_lists WHERE name_list = ?";
        cursor = database.rawQuery(Sql,new String[]{nameOfPlayList});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id=cursor.getLong(cursor.
                    getColumnIndex("id"));
            String title=cursor.getString(cursor.
                    getColumnIndex("title"));
            String artist=cursor.getString(cursor.
                    getColumnIndex("artist"));
            long duration=cursor.getLong(cursor.
                    getColumnIndex("duration"));
            // Only id, title, artist and duration are stored, so a rebuilt Song carries nothing
            // else, such as its checked state.
            Song song=new Song(id,title,artist,duration);
            list.add(song);
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        return list;
    }

    public void removePlayList(String list_name) {
        openDB();
        String Sql="DELETE FROM play_lists WHERE name_list = ?";
        database.execSQL(Sql, new Object[]{list_name});
        closeDB();
    }











    /********************Открытие и закрытие таблицы базы данных********************/
    private void openDB() throws SQLException {
        try {
            // If getWritableDatabase throws, the exception is dropped and database keeps whatever
            // value it held before.
            database = dbHelper.getWritableDatabase();    // Opening Database for writing
        } catch (Exception e) {    // Catching any exceptions
        }
    }

    private void closeDB() {
        try {
            // The null and isOpen check lets closeDB run even when opening failed.
            if(database != null && database.isOpen()) {    // If the database is open
                dbHelper.close();    // Closing the Database..
            }
        } catch (Exception ex) {    // Catching any exceptions

        }
    }
}
