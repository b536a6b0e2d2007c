/*
 * Holds one media-store track's id, title, artist and length, which are fixed at construction,
 * plus checked and playing flags and the two TextViews of the row that shows it, so list code can
 * update that row through the song.
 */
package ua.com.garvilio.runday.classes.run.fragments.music.model;

import android.widget.TextView;

/**
 * A track from the media store; duration in ms. It also keeps the row views it is shown in.
 */
public class Song {
    private long id;
    private String title;
    private String artist;
    private long duration;
    private boolean checked;
    private boolean play;
    private TextView songTitleTV;
    private TextView songNameTV;

    public Song(long id, String title, String artist, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    /**
     * MusicService appends this id to the external audio content URI to open the track.
     */
    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Milliseconds as stored; any conversion for display is left to callers.
     */
    public long getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public TextView getSongTitleTV() {
        return songTitleTV;
    }

    public void setSongTitleTV(TextView songTitleTV) {
        this.songTitleTV = songTitleTV;
    }

    public TextView getSongNameTV() {
        return songNameTV;
    }

    public void setSongNameTV(TextView songNameTV) {
        this.songNameTV = songNameTV;
    }
}
