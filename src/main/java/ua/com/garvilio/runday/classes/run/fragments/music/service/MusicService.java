package ua.com.garvilio.runday.classes.run.fragments.music.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.model.Song;

/**
 * Plays the songs of the list handed over by MusicFragment. The fragment starts and binds it,
 * so playback goes on while the run tab is shown.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final IBinder musicBind = new MusicBinder();
    private MediaPlayer player;
    private List<Song> songs = new ArrayList<>();
    private int songPosn;
    private String songTitle;
    private MusicFragment musicFragment;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMusicPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public void onDestroy() {
        playerStop();
        super.onDestroy();
    }

    /**
     * Creates a fresh player; called at start and right after playerStop.
     */
    public void initMusicPlayer() {
        player = new MediaPlayer();
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    // The list object is kept, so the fragment's later sorting is seen here too
    public void setList(List<Song> songs) {
        this.songs = songs;
    }

    public void setMusicFragment(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    /**
     * Prepares the current song asynchronously; onPrepared starts it. An index outside the list
     * falls back to the first song.
     */
    public void playSong() {
        if (songs.isEmpty()) return;
        if (songPosn < 0 || songPosn >= songs.size()) songPosn = 0;
        player.reset();
        Song song = songs.get(songPosn);
        songTitle = song.getTitle();
        Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                song.getID());
        try {
            player.setDataSource(getApplicationContext(), trackUri);
        } catch (Exception e) {
            Log.d("music", "setDataSource error - " + e);
            return;
        }
        player.prepareAsync();
    }

    public void playPrev() {
        songPosn--;
        if (songPosn < 0) songPosn = songs.size() - 1;
        playSong();
    }

    public void playNext() {
        songPosn++;
        playSong();
    }

    // Releases the player; initMusicPlayer must follow before the next song
    public void playerStop() {
        player.release();
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public int getPosn() {
        return player.getCurrentPosition();
    }

    public int getDur() {
        return player.getDuration();
    }

    public void pausePlayer() {
        player.pause();
    }

    public void go() {
        player.start();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    /**
     * Runs on the main thread (the player was created there), so the title can be set directly.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        musicFragment.changeTitle(songTitle);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    // Handled here, so a failed song does not count as completed
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        return true;
    }
}
