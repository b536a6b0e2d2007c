/*
 * Fills the play-list popup with one row per saved list name and acts on the fragment's current
 * list from it. Tapping a row loads that list through MusicListsDB into MusicFragment.songList and
 * rebuilds the fragment's list before closing the dialog; row 0 stands for the full device library
 * and cannot be removed. Removing deletes the list from the database, then rebuilds both the
 * fragment's list and the popup's own list.
 */
package ua.com.garvilio.runday.classes.run.fragments.music.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.dao.MusicListsDB;
import ua.com.garvilio.runday.classes.run.fragments.music.popup.PlayListsPopupFragment;

public class AllPlayListsAdapter extends BaseAdapter{

	//play list names and layout
	private List<String> playListsNames;
	private LayoutInflater listsInf;

	private Dialog dialog;
	PlayListsPopupFragment playListsPopupFragment;

	MusicFragment musicFragment;

	//constructor
	public AllPlayListsAdapter(RunActivity activity, MusicFragment musicFragment,
							   Dialog dialog, PlayListsPopupFragment playListsPopupFragment
			, List<String> playLists){
		playListsNames = playLists;
		listsInf = LayoutInflater.from(activity);
		this.dialog = dialog;
		this.musicFragment = musicFragment;
		this.playListsPopupFragment = playListsPopupFragment;
	}

	@Override
	public int getCount() {
		return playListsNames.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Each row keeps its name and position in closures, so item lookup is not needed.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	//create a new view for each play list
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//inflate the layout
		LinearLayout playListRootLay = (LinearLayout)listsInf.inflate
				(R.layout.play_lists_names, parent, false);

		//get play list name
		final String list_name = playListsNames.get(position);

		//get name view
		TextView play_list_name_tv = (TextView)playListRootLay.findViewById(R.id.play_list_name);

		//set strings
		play_list_name_tv.setText(list_name);

		// Each call inflates a new row; convertView is not reused.
		Font font = new Font(musicFragment.getActivity().getApplicationContext());
		font.setMediumText(play_list_name_tv);

		RelativeLayout selectPlayListLay = (RelativeLayout) playListRootLay.findViewById(R.id.play_list_lay);
		selectPlayListLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For row 0 the loaded list is then cleared and refilled from MediaStore by
				// getSongList, which itself calls initListView; the following initListView call
				// rebuilds the adapter once more around the same list.
				musicFragment.songList = new MusicListsDB(musicFragment.getActivity()).getPlayList(list_name);
				// The first row is the full list: the device's songs, not a saved list of that name.
				if(position == 0){
					musicFragment.getSongList();
				}
				// Needed for saved lists, since the new songList object has not yet reached the
				// adapter or the service.
				musicFragment.initListView(MusicFragment.NEXT_LOAD);
				dialog.dismiss();
			}
		});

		// the first play list cannot be removed
		RelativeLayout removePlayListLay = (RelativeLayout) playListRootLay.findViewById(R.id.play_list_remove_lay);
		if(position == 0){
			removePlayListLay.setVisibility(View.INVISIBLE);
		}
		removePlayListLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MusicListsDB(musicFragment.getActivity()).removePlayList(list_name);
				// songList is left as it was; the rebuild clears selectSongs and redraws, then the
				// popup reloads its names.
				musicFragment.initListView(MusicFragment.FIRST_LOAD);
				playListsPopupFragment.initListView();
			}
		});

		//return the layout
		return playListRootLay;
	}
}
