/*
 * Routes clicks from the music screen's views to the MusicFragment, choosing the action by view
 * id. The play button works as a three-state toggle: the first press loads and plays through
 * playSong and clears firstLoad, and later presses pause or resume depending on isPlaying.
 */
package ua.com.garvilio.runday.classes.run.fragments.music.listener;

import android.view.View;
import android.widget.Toast;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.model.Song;

public class MusicListener implements View.OnClickListener {


    MusicFragment musicFragment;
    public MusicListener(MusicFragment musicFragment){
        this.musicFragment = musicFragment;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.music_track_popup_layout:
                musicFragment.showAllPlayListsPopup();
                break;

            case R.id.music_back_layout:
                musicFragment.playPreviousSong();
                break;

            case R.id.music_play_layout:
                // firstLoad is tested before isPlaying, so the very first tap goes through
                // playSong rather than start.
                if (musicFragment.firstLoad) {
                    musicFragment.playSong();
                    musicFragment.firstLoad = false;
                } else if(musicFragment.isPlaying()){
                    musicFragment.pause();
                    // paused is set only here; the start branch below leaves it unchanged.
                    musicFragment.paused = true;
                } else{
                    musicFragment.start();
                }
                break;

            case R.id.music_forward_layout:
                musicFragment.playNextSong();
                break;

            case R.id.music_add_to_new_playList_layout:
                // At least one checked song in selectSongs is required before the new-playlist
                // popup opens; otherwise a short toast asks for a selection.
                boolean hasCheckedSong = false;
                for (Song song : musicFragment.selectSongs) {
                    if (song.isChecked()) {
                        hasCheckedSong = true;
                        break;
                    }
                }
                if (hasCheckedSong) {
                    musicFragment.showAddSongsToNewPlayListPopup();
                } else {
                    DialogUtils.createToast(musicFragment.getContext(), musicFragment.getString(R.string.choose_not_less_one_song), Toast.LENGTH_SHORT);
                }
                break;

            case R.id.song_layout:
                // Song rows must carry their list position as an Integer tag, which is passed on
                // as the index to play.
                musicFragment.playSelectSong((Integer) v.getTag());
                break;

        }
    }

}
