/*
 * Builds one row per song of MusicFragment.songList, showing artist, title and duration, with a
 * tick for adding the song to a new play list. Each row's title and name views are stored back
 * into its Song so MusicFragment.changeTitle can recolour rows later, and the Song's play and
 * checked flags restore colour and tick when a row is drawn again. Ticking adds or removes the
 * song in the fragment's selectSongs list; tapping the row goes to MusicListener with the row
 * index as tag.
 */
package ua.com.garvilio.runday.classes.run.fragments.music.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.listener.MusicListener;
import ua.com.garvilio.runday.classes.run.fragments.music.model.Song;

public class CurrentPlayListAdapter extends BaseAdapter{

	//song list and layout
	private List<Song> songs;
	private List<Song> selectSongs;
	private LayoutInflater songInf;
	private MusicListener musicListener;

	private MusicFragment fragment;

	//constructor
	public CurrentPlayListAdapter(RunActivity activity, MusicFragment musicFragment, List<Song> theSongs
			, List<Song> selectSongs, MusicListener musicListener){
		this.musicListener = musicListener;
		this.fragment = musicFragment;
		this.selectSongs = selectSongs;
		songs=theSongs;
		songInf=LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	//create a new view for each song in the list
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//inflate the layout
		LinearLayout songLay = (LinearLayout)songInf.inflate
				(R.layout.song, parent, false);

		//get current song
		final Song currSong = songs.get(position);

		//get title and artist views
		TextView song_title = (TextView)songLay.findViewById(R.id.song_title);
		// The title view shows the artist and the name view the title, which is the text
		// changeTitle compares.
		song_title.setText(currSong.getArtist());
		// The stored view is replaced every time the row is redrawn.
		currSong.setSongTitleTV(song_title);
		// The play flag set by changeTitle keeps the green colour on a row that scrolls out and is
		// drawn again.
		if(currSong.isPlay()) {
			song_title.setTextColor(fragment.getResources()
					.getColor(R.color.green));
		}else{
			song_title.setTextColor(fragment.getResources()
					.getColor(R.color.main_text_color));
		}

		TextView song_name = (TextView)songLay.findViewById(R.id.song_name);
		song_name.setText(currSong.getTitle());
		currSong.setSongNameTV(song_name);

		TextView song_duration = (TextView)songLay.findViewById(R.id.music_duration_tv);
		Font font = new Font(fragment.getActivity().getApplicationContext());
		font.setMediumText(song_title);
		font.setRegularText(song_name);
		font.setRegularText(song_duration);
		// Milliseconds become whole seconds, then minutes and padded seconds: 215000 ms gives 215
		// s, 3 min 35 s, "3:35"; 62000 ms gives 1 and 2, padded to "1:02".
		long durationInSec = currSong.getDuration()/1000;
		int min = (int) (durationInSec / 60);
		int sec = (int) (durationInSec % 60);
		String secStr = sec+"";
		if(secStr.length()<2){
			secStr = "0"+secStr;
		}
		song_duration.setText(min+":"+secStr);

		final ImageView add_song_im = (ImageView)songLay.findViewById(R.id.add_song_to_play_list_img);
		try{
			if(currSong.isChecked()){
				add_song_im.setBackgroundResource(R.drawable.music_12);
			}else{
				add_song_im.setBackgroundResource(R.drawable.music_11);
			}
		}catch(NoSuchMethodError e){
			e.printStackTrace();
		}

		LinearLayout add_song_lay = (LinearLayout)songLay.findViewById(R.id.add_song_to_play_list_lay);
		add_song_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The checked flag lives on the Song, so the tick survives scrolling and is read
				// back above when the row is redrawn.
				if(currSong.isChecked()){
					selectSongs.remove(currSong);
					currSong.setChecked(false);
					add_song_im.setBackground(fragment.getResources().getDrawable(R.drawable.music_11));
				}else{
					add_song_im.setBackground(fragment.getResources().getDrawable(R.drawable.music_12));
					selectSongs.add(currSong);
					currSong.setChecked(true);
				}
			}
		});

		//set position as tag
		LinearLayout song_bt = (LinearLayout) songLay.findViewById(R.id.song_layout);
		// Index in songs, which initListView sorted by title.
		song_bt.setTag(position);
		song_bt.setOnClickListener(musicListener);
		//return the layout
		return songLay;
	}
}
