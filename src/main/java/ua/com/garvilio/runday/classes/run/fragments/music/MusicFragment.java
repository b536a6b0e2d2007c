/*
 * Shows the device's songs in a list, drives a bound MusicService from the player buttons and
 * implements MediaController.MediaPlayerControl by forwarding to that service. onStart binds and
 * starts the service, and onServiceConnected hands it songList and this fragment. Songs are loaded
 * from MediaStore when the tab first becomes visible, after a storage permission check on
 * Marshmallow or higher. songList is one list object shared with CurrentPlayListAdapter and passed
 * to the service, so initListView must run again whenever songList is refilled or replaced. The
 * play methods keep musicPlay and the play/pause image in step with what the service was told.
 */
package ua.com.garvilio.runday.classes.run.fragments.music;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragments.base.BaseFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.adapters.CurrentPlayListAdapter;
import ua.com.garvilio.runday.classes.run.fragments.music.listener.MusicListener;
import ua.com.garvilio.runday.classes.run.fragments.music.model.Song;
import ua.com.garvilio.runday.classes.run.fragments.music.popup.NewPlayListPopupFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.popup.PlayListsPopupFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.service.MusicService;
import ua.com.garvilio.runday.utils.CommonUtils;

public class MusicFragment extends BaseFragment implements MediaController.MediaPlayerControl {
	
	private final static int REQUEST_PERMISSION = 3;
	/**
	 * Static, so the chosen index survives across fragment instances; playSelectSong sets it and
	 * playSong restarts from it.
	 */
	public static int songPosition;
	public final static  int FIRST_LOAD = 1;
	public final static  int NEXT_LOAD = 2;
	// объект активности
	private RunActivity activity;
	private ListView songView;
	private TextView song_title_tv;
	private RelativeLayout tracks_popup_bt;
	private RelativeLayout back_bt;
	private RelativeLayout play_bt;
	private RelativeLayout forward_bt;
	private RelativeLayout add_new_play_list_bt;
	/**
	 * Shared with the adapter and the service; AllPlayListsAdapter may replace it with a saved
	 * play list, after which initListView must pass the new object on.
	 */
	public List<Song> songList = new ArrayList<Song>();
	/**
	 * Songs ticked in the current list, filled by CurrentPlayListAdapter and emptied each time
	 * initListView rebuilds the list.
	 */
	public List<Song> selectSongs = new ArrayList<Song>();
	private MusicService musicSrv;
	private Intent playIntent;
	/**
	 * True only between onServiceConnected and onServiceDisconnected; initListView and the
	 * position, duration and playing queries check it before using musicSrv.
	 */
	private boolean musicBound = false;
	public boolean paused = false;
	public boolean playbackPaused = false;
	private boolean fragment_create = true;
	/**
	 * Whether this fragment last told the service to play; playSong uses it to choose between
	 * stopping and starting.
	 */
	private boolean musicPlay = false;
	public boolean firstLoad = true;
	public boolean forStop = false;
	private ImageView play_img;
	/**
	 * Self-reference for the anonymous ServiceConnection, where this would mean the connection
	 * itself.
	 */
	public MusicFragment musicFragment;
	private CurrentPlayListAdapter songAdt;
	// слушатель музыки
	private MusicListener listener;
	
	/**
	 * The arguments are an empty Bundle; nothing is read back from them in this class.
	 */
	public static MusicFragment newInstance() {
		MusicFragment fragment = new MusicFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	// //////////////////////////////////////////////////////
	// /ЖИЗНЕННЫЙ ЦИКЛ ФРАГМЕНТА/////////////////////////////
	// //////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = (RunActivity) getActivity();
		
		musicFragment = this;
	}//************ окончание метода onCreate(Bundle)***********//
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		
	}//************ окончание метода onViewCreated(View, Bundle)***********//
	
	
	// //////////////////////////////////////////////////////
	// /МЕТОДЫ РОДИТЕЛЬСКОГО КЛАССА/////////////////////////////
	// //////////////////////////////////////////////////////
	
	/*---------------------------------------------------------
	*                  getLayoutId()
	* ---------------------------------------------------------
	* Получение Id layoutа fragmentа
	----------------------------------------------------------*/
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_music;
	}//*****************************************************************************//
	
	/*---------------------------------------------------------
	*                  initPresenter()
	* Инициализация Presentera
	----------------------------------------------------------*/
	@Override
	protected void initPresenter() {
	
	}//************** окончание метода initPresenter( )  ***********//
	
	/*---------------------------------------------------------
	*                  getListFromBundle()
	* ---------------------------------------------------------
	* Получение списка данных от Bundlеа
	----------------------------------------------------------*/
	@Override
	protected void getListFromBundle() {
	
	}//*****************************************************************************//
	
	/*---------------------------------------------------------
	*                  initViews()
	* ---------------------------------------------------------
	* Инициализация и поиск вьюх
	----------------------------------------------------------*/
	@Override
	protected void initViews() {
		// Looks up the controls in mView; initListeners attaches to these views, so this must run
		// before it.
		songView = (ListView) mView.findViewById(R.id.song_list_view);
		song_title_tv = (TextView) mView.findViewById(R.id.song_title_tv);
		tracks_popup_bt = (RelativeLayout) mView.findViewById(R.id.music_track_popup_layout);
		back_bt = (RelativeLayout) mView.findViewById(R.id.music_back_layout);
		play_bt = (RelativeLayout) mView.findViewById(R.id.music_play_layout);
		forward_bt = (RelativeLayout) mView.findViewById(R.id.music_forward_layout);
		add_new_play_list_bt = (RelativeLayout) mView.findViewById(R.id.music_add_to_new_playList_layout);
		play_img = (ImageView) mView.findViewById(R.id.music_play_image);
	}//******************************************************************************//
	
	/*---------------------------------------------------------
	*                  initListeners()
	* ---------------------------------------------------------
	* Инициализация слушателей событий
	----------------------------------------------------------*/
	@Override
	protected void initListeners() {
		// One listener serves every button and, through the adapter, every song row; initListView
		// hands this object to the adapter, so initListeners must run before the first list is
		// built.
		listener = new MusicListener(this);
		tracks_popup_bt.setOnClickListener(listener);
		back_bt.setOnClickListener(listener);
		play_bt.setOnClickListener(listener);
		forward_bt.setOnClickListener(listener);
		add_new_play_list_bt.setOnClickListener(listener);
	}//******************************************************************************//
	
	/**
	 * Rebuilds the adapter around the current songList and gives the service that list when it is
	 * bound; before binding, onServiceConnected passes the list instead.
	 */
	public void initListView(int load) {
		// Cleared so selectSongs starts empty for the list being shown.
		selectSongs.clear();
		if (musicBound) musicSrv.setList(songList);
		//create and set adapter
		songAdt = new CurrentPlayListAdapter(activity, this, songList, selectSongs, listener);
		songView.setAdapter(songAdt);
		
		// сортируем наш список по названию треков
		Collections.sort(songList, new Comparator<Song>() {
			public int compare(Song a, Song b) {
				return a.getTitle().compareTo(b.getTitle());
			}
		});
		
	}
	
	/**
	 * Marks the song whose title matches as playing (green) and resets all others. Matching uses
	 * the text of each song's name view; a song whose row has not been drawn matches by its title.
	 */
	public void changeTitle(String current_song_title){
		song_title_tv.setText(current_song_title);
		try{
			for (Song song : songList) {
				// A row not drawn yet has no views; its play flag colours it once it is drawn.
				if (song.getSongTitleTV() == null) {
					song.setPlay(song.getTitle().equals(current_song_title));
					continue;
				}
				song.getSongTitleTV().setTextColor(getResources()
						.getColor(R.color.main_text_color));
				song.setPlay(false);
				// The name view holds the song's title and the title view its artist, so the match
				// is on the title while the green colour goes on the artist line.
				if(song.getSongNameTV().getText().toString().equals(current_song_title)){
					song.getSongTitleTV().setTextColor(getResources()
							.getColor(R.color.green));
					song.setPlay(true);
				}
			}
		}catch(Resources.NotFoundException | NullPointerException e){
		
		}
	}
	
	@Override
	public void onStart() {
		// playIntent is null only on the first start of this instance, so the service is bound and
		// started once however often the fragment restarts.
		if (playIntent == null) {
			playIntent = new Intent(activity, MusicService.class);
			// Binding delivers the service later through musicConnection, and musicSrv stays null
			// until then; starting it as well keeps it running until onDestroy calls stopService.
			activity.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
			activity.startService(playIntent);
		}
		super.onStart();
	}//*********************//
	
	/**
	 * Toggles the play button: while playing it stops the player, otherwise it plays songPosition
	 * from the start. If the service is not connected yet, the NullPointerException is caught and
	 * musicPlay stays false.
	 */
	public void playSong() {
		if (musicPlay) {
			stopMusic();
			play_img.setBackgroundResource(R.drawable.music_play_selector);
			musicPlay = false;
		} else {
			play_img.setBackgroundResource(R.drawable.music_pause_selector);
			try {
				musicSrv.setSong(songPosition);
				musicSrv.playSong();
				musicPlay = true;
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// A fresh start replaces any paused state left by pause().
			if (playbackPaused) {
				playbackPaused = false;
			}
		}
	}

	/**
	 * Plays the tapped row's index and stores it in songPosition. Any current playback is stopped
	 * first.
	 */
	public void playSelectSong(Integer position){
		songPosition = position;
		// A tapped song is playing, so the play button goes on as pause/start, not as a first start.
		firstLoad = false;
		play_img.setBackgroundResource(R.drawable.music_pause_selector);
		if (musicPlay){
			stopMusic();
			musicPlay = false;
		}
		try{
			musicSrv.setSong(position);
			musicSrv.playSong();
			musicPlay = true;
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		if(playbackPaused){
			playbackPaused = false;
		}
	}

	/**
	 * The service chooses the previous track itself; songPosition keeps its old value.
	 */
	public void playPreviousSong() {
		musicSrv.playPrev();
		// A song is playing now, so the play button goes on as pause/start, as after a tapped song.
		firstLoad = false;
		// With musicPlay true, the next play-button tap goes through playSong's stop branch.
		musicPlay = true;
		play_img.setBackground(getResources().getDrawable(R.drawable.music_pause_selector));
	}

	public void playNextSong() {
		// Same as playPreviousSong, moving forward through the service's list.
		musicSrv.playNext();
		firstLoad = false;
		musicPlay = true;
		play_img.setBackground(getResources().getDrawable(R.drawable.music_pause_selector));
	}

	/**
	 * Gives the popup this fragment before showing it under the tag "NewPlayList".
	 */
	public void showAddSongsToNewPlayListPopup(){
		FragmentManager fm = activity.getSupportFragmentManager();
		NewPlayListPopupFragment newPlayListPopupFragment
				= new NewPlayListPopupFragment();
		newPlayListPopupFragment.setMusicFragment(this);
		newPlayListPopupFragment.show(fm, "NewPlayList");
	}

	/**
	 * Shown under the tag "AllPlayLists"; its AllPlayListsAdapter rows load or remove play lists
	 * in this fragment.
	 */
	public void showAllPlayListsPopup(){
		FragmentManager fm = activity.getSupportFragmentManager();
		PlayListsPopupFragment playListsPopupFragment
				= new PlayListsPopupFragment();
		playListsPopupFragment.setMusicFragment(this);
		playListsPopupFragment.show(fm, "AllPlayLists");
	}

	/**
	 * Called by playSong and playSelectSong before another start; musicSrv must already be
	 * connected.
	 */
	public void stopMusic() {
		Log.d("tag", "stopMusic()");
		musicSrv.playerStop();
		musicSrv.initMusicPlayer();
	}
	
	/**
	 * Refills songList in place from MediaStore's external audio table, then rebuilds the list
	 * through initListView. A null cursor or an empty table leaves songList empty.
	 */
	public void getSongList() {
		songList.clear();
		//retrieve song info
		ContentResolver musicResolver = activity.getContentResolver();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);
		// moveToFirst both tests for rows and positions the cursor on the first one, which is why
		// the loop is do-while.
		if (musicCursor != null && musicCursor.moveToFirst()) {
			//get columns
			int titleColumn = musicCursor.getColumnIndex
					(MediaStore.Audio.Media.TITLE);
			int idColumn = musicCursor.getColumnIndex
					(MediaStore.Audio.Media._ID);
			int artistColumn = musicCursor.getColumnIndex
					(MediaStore.Audio.Media.ARTIST);
			// MediaStore gives DURATION in milliseconds; CurrentPlayListAdapter divides by 1000
			// for display.
			int songDuration = musicCursor.getColumnIndex
					(MediaStore.Audio.Media.DURATION);
			//add songs to list
			do {
				long thisId = musicCursor.getLong(idColumn);
				String thisTitle = musicCursor.getString(titleColumn);
				String thisArtist = musicCursor.getString(artistColumn);
				long thisDuration = musicCursor.getLong(songDuration);
				songList.add(new Song(thisId, thisTitle, thisArtist, thisDuration));
			}
			while (musicCursor.moveToNext());
		}
		// Closed on both paths, including an empty cursor.
		if (musicCursor != null) musicCursor.close();
		initListView(FIRST_LOAD);
	}
	
	// //////////////////////////////////////////////////////
	// /MEDIA PLAYER CONTROLLS////////////////////////////////
	// //////////////////////////////////////////////////////
	
	@Override
	public boolean canPause() {
		// These capability answers are fixed; MediaController uses them to enable its pause and
		// seek buttons.
		return true;
	}//******************************************************************************//
	
	@Override
	public boolean canSeekBackward() {
		return true;
	}//******************************************************************************//
	
	@Override
	public boolean canSeekForward() {
		return true;
	}//******************************************************************************//
	
	@Override
	public int getAudioSessionId() {
		return 0;
	}//******************************************************************************//
	
	@Override
	public int getBufferPercentage() {
		return 0;
	}//******************************************************************************//
	
	@Override
	public int getCurrentPosition() {
		// Position and duration are reported only while the service says it is playing, so a
		// paused track reports 0 for both.
		if (musicSrv != null && musicBound && musicSrv.isPng())
			return musicSrv.getPosn();
		else return 0;
	}//******************************************************************************//
	
	@Override
	public int getDuration() {
		if (musicSrv != null && musicBound && musicSrv.isPng())
			return musicSrv.getDur();
		else return 0;
	}//******************************************************************************//
	
	@Override
	public boolean isPlaying() {
		if (musicSrv != null && musicBound)
			return musicSrv.isPng();
		return false;
	}//******************************************************************************//
	
	@Override
	public void pause() {
		// Marks the pause so the next playSong or playSelectSong clears it when playback starts
		// again.
		playbackPaused = true;
		musicSrv.pausePlayer();
		play_img.setBackground(getResources().getDrawable(R.drawable.music_play_selector));
	}//******************************************************************************//
	
	@Override
	public void start() {
		// pause leaves musicPlay true, so resuming only needs the service call and the image swap.
		musicSrv.go();
		play_img.setBackground(getResources().getDrawable(R.drawable.music_pause_selector));
	}//******************************************************************************//
	
	@Override
	public void seekTo(int pos) {
		musicSrv.seek(pos);
	}//******************************************************************************//
	
	/**
	 * Receives the service once bindService completes; the cast expects MusicService to return its
	 * MusicBinder.
	 */
	private ServiceConnection musicConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
			//get service
			musicSrv = binder.getService();
			//pass list
			musicSrv.setList(songList);
			// Lets the service call back into this fragment.
			musicSrv.setMusicFragment(musicFragment);
			musicBound = true;
		}
		
		public void onServiceDisconnected(ComponentName name) {
			// Only the flag changes; musicSrv keeps its reference, and the guarded queries then
			// report 0 or false.
			musicBound = false;
		}
	};
	
	// //////////////////////////////////////////////////////
	// /МЕТОД onPause ФРАГМЕНТА/////////////////////////////
	// //////////////////////////////////////////////////////
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	// //////////////////////////////////////////////////////
	// /МЕТОД onStop ФРАГМЕНТА//////////////////////////////
	// //////////////////////////////////////////////////////
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	// //////////////////////////////////////////////////////
	// /МЕТОД onDestroy ФРАГМЕНТА///////////////////////////
	// //////////////////////////////////////////////////////
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping alone does not end a service that is still bound, so the connection is released
		// too, and musicSrv is cleared afterwards.
		activity.stopService(playIntent);
		if (musicConnection != null){
			activity.unbindService(musicConnection);
		}
		
		musicSrv = null;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs when the pager shows this tab; songs load only while the list is empty, so later
		// visits do not query MediaStore again.
		if (isVisibleToUser) {
			if (CommonUtils.isMarshmallowOrHigher()) {
				if (checkStoragePermission()) {
					if (songList.size() == 0) {
						getSongList();
					}
				} else {
					// The answer arrives in onRequestPermissionsResult below.
					requestStoragePermission();
				}
			} else {
				if (songList.size() == 0) {
					getSongList();
				}
			}
		}
	}//**************************************************//
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		switch (requestCode) {
			case STORAGE_PERMISSION_REQUEST_CODE:
				// An empty grantResults means the request was cancelled, which is handled as a
				// denial.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					getSongList();
				} else {
					// permission was denied
					Snackbar.make(song_title_tv, R.string.tst_device_storage_permission_denied, Snackbar.LENGTH_LONG)
							.show();
				}
				break;
			default:
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}//**************************************************//
	
}//******* окончание фрагмента ********//
