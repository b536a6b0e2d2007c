/*
 * Robolectric tests of the music page, item 1 of RunActivity's pager: the storage permission flow,
 * the song list read from the media store, the playback controls, and playlists saved in the app's
 * database. A ContentProvider registered under MediaStore's authority serves three fixed songs,
 * and ShadowMediaPlayer is given each song's duration so MediaPlayer can open them. open() does
 * this setup, signs up and shows the page. show() sets the activity, fragment and list fields that
 * the tests and helpers share, so it must run again whenever the activity is reopened.
 */
package ua.com.garvilio.runday;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest extends TestSupport {
    /**
     * Rows of _ID, title, artist and duration in ms, in column order; the page lists them sorted
     * by title (Alpha, Mile, Rain), so list positions differ from this order.
     */
    private static final Object[][] SONGS = {{11L, "Rain", "Moby", 215000L}, {12L, "Alpha", "Zed", 65000L}, {13L, "Mile", "Kane", 180000L}};
    private RunActivity activity;
    private MusicFragment music;
    private ListView list;

    /** The device's media store with the audio rows above. */
    public static class MediaStoreRows extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same three rows whatever its URI, selection or sort order, so
            // any sorting the page shows is done by the app.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION});
            for (Object[] row : SONGS) c.addRow(row);
            return c;
        }

        // Read only: nothing else is asked of it.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A fresh install with the songs on the device (playable by MediaPlayer); signs up and shows the music page.
     * Location is granted as on the run page, so storage is the only permission asked for here.
     */
    private void open(String email, boolean storage) throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to
        // MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        for (Object[] row : SONGS) {
            // Each song's content URI (EXTERNAL_CONTENT_URI plus its id) gets media info with its
            // duration, the Long unboxed and narrowed to int, e.g. 215000 ms for Rain.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (Long) row[0])),
                    new ShadowMediaPlayer.MediaInfo((int) (long) (Long) row[3], 0));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without storage granted, the page has to ask for it, which the first test answers with
        // denials.
        if (storage) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.signUp(email, "secret7");
        show();
    }

    /** Opens RunActivity and shows the music page. */
    private void show() {
        activity = TestSupport.runActivity();
        // Idling lets the music page attach before its views and fragment are looked up.
        activity.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        music = (MusicFragment) activity.fragmentCollection.getFragments().get(1);
        list = activity.findViewById(R.id.song_list_view);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Dialog dialog(String tag) {
        // Dialogs here are DialogFragments shown under a tag; an unknown tag gives null and a
        // NullPointerException on getDialog.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void songListAfterStoragePermissionAndSnackbarWhenDenied() throws Exception {
        open("lister@example.com", false);
        // The page's last permission request is answered with two denials, one for each permission
        // the test expects it to ask for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // A denial shows a snackbar and leaves the list empty; an adapter that was never set
        // counts as zero songs.
        assertEquals(activity.getString(R.string.tst_device_storage_permission_denied),
                text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());

        // After granting, reopening reads the songs sorted by title with durations as m:ss, e.g.
        // 65000 ms is 1:05 and 215000 ms is 3:35.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        show();
        String[][] rows = {{"Alpha", "Zed", "1:05"}, {"Mile", "Kane", "3:00"}, {"Rain", "Moby", "3:35"}};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // getView builds each row from the adapter directly, so rows are checked without
            // relying on layout.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.song_name));
            assertEquals(rows[i][1], text(row, R.id.song_title));
            assertEquals(rows[i][2], text(row, R.id.music_duration_tv));
        }
    }

    private boolean marked(int row) {
        // A row counts as marked when its artist text is drawn in R.color.green; list children are
        // laid-out rows, so row is a visible position.
        return ((TextView) list.getChildAt(row).findViewById(R.id.song_title)).getCurrentTextColor()
                == activity.getResources().getColor(R.color.green);
    }

    @Test
    public void tappedSongPlaysAndIsMarkedPlayPauseNextAndPreviousMove() throws Exception {
        open("player@example.com", true);
        View page = activity.getWindow().getDecorView();
        // Row 1 of the sorted list is Mile, and only that row turns green.
        list.getChildAt(1).findViewById(R.id.song_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mile", text(page, R.id.song_title_tv));
        assertTrue(music.isPlaying());
        assertTrue(marked(1));
        assertFalse(marked(0));

        // The play layout toggles between pause and resume.
        click(R.id.music_play_layout);
        assertFalse(music.isPlaying());
        click(R.id.music_play_layout);
        assertTrue(music.isPlaying());

        // Next moves down the sorted list and wraps: Mile to Rain, then Rain to Alpha at row 0;
        // previous goes back to Rain and playback continues.
        click(R.id.music_forward_layout);
        assertEquals("Rain", text(page, R.id.song_title_tv));
        click(R.id.music_forward_layout);
        assertEquals("Alpha", text(page, R.id.song_title_tv));
        assertTrue(marked(0));
        click(R.id.music_back_layout);
        assertEquals("Rain", text(page, R.id.song_title_tv));
        assertTrue(music.isPlaying());
    }

    @Test
    public void nextWhileStoppedPlaysAndThePlayButtonThenStopsIt() throws Exception {
        open("skipper@example.com", true);
        // With nothing playing, next selects Mile, the song after Alpha, and starts it; play then
        // stops it.
        click(R.id.music_forward_layout);
        assertEquals("Mile", text(activity.getWindow().getDecorView(), R.id.song_title_tv));
        assertTrue(music.isPlaying());
        click(R.id.music_play_layout);
        assertFalse(music.isPlaying());
    }

    @Test
    public void playlistsAreSavedLoadedAndRemovedAndFullListBringsDeviceSongs() throws Exception {
        open("lists@example.com", true);
        // Saving a playlist before any song is picked only shows a toast.
        click(R.id.music_add_to_new_playList_layout);
        assertEquals(activity.getString(R.string.choose_not_less_one_song), ShadowToast.getTextOfLatestToast());

        // Alpha and Mile are picked with their add buttons.
        list.getChildAt(0).findViewById(R.id.add_song_to_play_list_lay).performClick();
        list.getChildAt(1).findViewById(R.id.add_song_to_play_list_lay).performClick();
        click(R.id.music_add_to_new_playList_layout);
        Dialog name = dialog("NewPlayList");
        // Applying with an empty name is refused with a toast; once named, the list shows the two
        // picked songs and two rows are stored under that name.
        name.findViewById(R.id.music_new_play_list_popup_apply_layout).performClick();
        assertEquals(activity.getString(R.string.music_empty_play_list_name), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.music_new_play_list_ed)).setText("Morning");
        name.findViewById(R.id.music_new_play_list_popup_apply_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, rows("SELECT title FROM play_lists WHERE name_list = 'Morning'"));

        click(R.id.music_track_popup_layout);
        ListView names = dialog("AllPlayLists").findViewById(R.id.all_play_lists_view);
        // The chooser lists the full device list first, then saved lists, and picking the full
        // list brings back all three songs.
        assertEquals(activity.getString(R.string.full_play_list), text(names.getChildAt(0), R.id.play_list_name));
        assertEquals("Morning", text(names.getChildAt(1), R.id.play_list_name));
        names.getChildAt(0).findViewById(R.id.play_list_lay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getCount());

        click(R.id.music_track_popup_layout);
        names = dialog("AllPlayLists").findViewById(R.id.all_play_lists_view);
        // Picking Morning again shows its two songs, with Mile second as saved.
        names.getChildAt(1).findViewById(R.id.play_list_lay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mile", text(list.getChildAt(1), R.id.song_name));

        click(R.id.music_track_popup_layout);
        names = dialog("AllPlayLists").findViewById(R.id.all_play_lists_view);
        // Removing Morning leaves only the full list entry in the chooser and deletes all its rows
        // from play_lists.
        names.getChildAt(1).findViewById(R.id.play_list_remove_lay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, names.getAdapter().getCount());
        assertEquals(0, rows("SELECT title FROM play_lists"));
    }

    private int rows(String sql) {
        // Counts the rows a query returns on the app's database, closing the cursor before
        // returning.
        Cursor c = DBHelper.getInstance(activity).getReadableDatabase().rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
