/*
 * Shows a dialog listing every saved playlist name, with a leading entry for the full play list.
 * Each row is handled by AllPlayListsAdapter, which receives the activity, the MusicFragment, this
 * dialog and this popup. setMusicFragment must be called before the dialog is shown.
 * DialogFragment calls onCreateDialog before onCreateView, so dialog is already set when the
 * adapter is built.
 */
package ua.com.garvilio.runday.classes.run.fragments.music.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.adapters.AllPlayListsAdapter;
import ua.com.garvilio.runday.classes.run.fragments.music.dao.MusicListsDB;

public class PlayListsPopupFragment extends DialogFragment {

    private MusicFragment musicFragment;
     private Dialog dialog;
    View rootView;




    public void setMusicFragment(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in a field so that initListView can find the list view again on later
        // calls.
        rootView = inflater.inflate(R.layout.all_play_lists_popup, container, false);
        initListView();
        return rootView;
    }

    /**
     * Each call queries the database anew and installs a fresh adapter on the list view.
     */
    public void initListView() {
        ListView lv = (ListView) rootView.findViewById(R.id.all_play_lists_view);
        List<String> playList = new MusicListsDB(musicFragment.getActivity()).getAllPlayListsNames();
        // Index 0 is always the full play list entry, so saved names begin at position 1; e.g.
        // saved Morning and Evening give full list, Morning, Evening.
        playList.add(0, musicFragment.getString(R.string.full_play_list));
        // The cast requires the popup to be hosted by a RunActivity.
        lv.setAdapter(new AllPlayListsAdapter((RunActivity) musicFragment.getActivity(), musicFragment,dialog,this, playList));
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                DisplayMetrics outMetrics = new DisplayMetrics ();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                // The same sizing as the new-playlist popup is used: screen width minus the margin
                // dimension, with the height wrapping the content.
                dialog.getWindow().setLayout((int) (outMetrics.widthPixels - getActivity().getResources().getDimension(R.dimen.time_table_dialog_margin)), WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });

        return dialog;
    }
}
