/*
 * Shows a dialog that asks for a name and saves the MusicFragment's selectSongs as a playlist
 * under it. setMusicFragment must be called before the dialog is shown, because onCreateView and
 * onClick both dereference musicFragment. On apply with a non-empty name, the dialog closes and
 * the songs are saved through MusicListsDB, replacing any list of the same name. songList is then
 * unchecked, refilled from selectSongs, and redrawn with NEXT_LOAD. A text watcher switches the
 * edit field to a second background while the user types and restores the normal one two seconds
 * after a keystroke.
 */
package ua.com.garvilio.runday.classes.run.fragments.music.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.dao.MusicListsDB;
import ua.com.garvilio.runday.classes.run.fragments.music.model.Song;

public class NewPlayListPopupFragment extends DialogFragment implements View.OnClickListener {
    private MusicFragment musicFragment;
    private EditText namePlayListEd;
    private Dialog dialog;
    /**
     * True while the field shows its resting background; the first keystroke flips it to false and
     * the delayed runnable sets it back.
     */
    private boolean text_change = true;


    public void setMusicFragment(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_new_playlist_popup, container, false);
        TextView play_list_name_tx = (TextView) rootView.findViewById(R.id.play_list_name_tx);
        EditText music_new_play_list_ed = (EditText) rootView.findViewById(R.id.music_new_play_list_ed);
        TextView play_list_name_cancel_tx = (TextView) rootView.findViewById(R.id.play_list_name_cancel_tx);
        TextView play_list_name_apply_tx = (TextView) rootView.findViewById(R.id.play_list_name_apply_tx);
        // The fonts come from the fragment's activity, which is one reason the setter must run
        // first.
        Font font = new Font(musicFragment.getActivity().getApplicationContext());
        font.setMediumText(play_list_name_tx);
        font.setMediumEdit(music_new_play_list_ed);
        font.setBoldText(play_list_name_cancel_tx);
        font.setBoldText(play_list_name_apply_tx);
        // This looks up the same view as music_new_play_list_ed above, so the watcher and the
        // apply check read the same field.
        namePlayListEd = (EditText) rootView.findViewById(R.id.music_new_play_list_ed);
        LinearLayout cancelBt = (LinearLayout) rootView.findViewById(R.id.music_new_play_list_popup_cancel_layout);
        LinearLayout applyBt = (LinearLayout) rootView.findViewById(R.id.music_new_play_list_popup_apply_layout);
        cancelBt.setOnClickListener(this);
        applyBt.setOnClickListener(this);
        initTextWatcher(music_new_play_list_ed);
        return rootView;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.music_new_play_list_popup_cancel_layout:
                dialog.dismiss();
                break;
            case R.id.music_new_play_list_popup_apply_layout:
                // Only an empty string is rejected; the text is not trimmed.
                if (namePlayListEd.getText().toString().length() > 0) {
                    String nameOfPlayList = namePlayListEd.getText().toString();
                    // dialog is the field assigned in onCreateDialog.
                    dialog.dismiss();
                    // The save runs before songList is touched, so the stored rows come from
                    // selectSongs as it stands at the click.
                    new MusicListsDB(musicFragment.getActivity()).savePlayListOnDB(musicFragment.selectSongs, nameOfPlayList);
                    for (Song song : musicFragment.songList) {
                        song.setChecked(false);
                    }
                    // songList is cleared and refilled in place rather than replaced, so anything
                    // holding the same list object sees the new contents.
                    musicFragment.songList.clear();
                    for (Song song : musicFragment.selectSongs) {
                        musicFragment.songList.add(song);
                    }
                    musicFragment.initListView(MusicFragment.NEXT_LOAD);
                } else {
                    DialogUtils.createToast(musicFragment.getContext(), musicFragment.getContext().getString(R.string.music_empty_play_list_name), Toast.LENGTH_LONG);

                }
                break;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content view, which is why it sits
        // here, before onCreateView's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                DisplayMetrics outMetrics = new DisplayMetrics ();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                // The width is the screen width minus the margin dimension, e.g. 1080 px minus 48
                // px gives 1032 px, and the height wraps the content.
                dialog.getWindow().setLayout((int) (outMetrics.widthPixels - getActivity().getResources().getDimension(R.dimen.time_table_dialog_margin)), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        return dialog;
    }
    TextWatcher name_watcher(final EditText edit) {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Padding is reapplied around every background change because
                // setBackgroundResource replaces the view's padding with the drawable's padding.
                edit.setPadding(10,10,10,10);
                // Each afterTextChanged posts its own runnable, so with keystrokes at 0 s and 1.5
                // s the first runnable restores the background at 2 s, even if typing continues.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        edit.setPadding(10,10,10,10);
                        edit.setBackgroundResource(R.drawable.bottom_border);
                        edit.setPadding(10,10,10,10);
                        text_change=true;

                    }
                }, 2000L);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                edit.setPadding(10,10,10,10);
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                edit.setPadding(10,10,10,10);
                // The flag makes the background switch only once per burst of typing, until a
                // delayed runnable resets it.
                if(text_change) {
                    text_change=false;
                    edit.setPadding(10,10,10,10);
                    edit.setBackgroundResource(R.drawable.bottom_border_berus);
                    edit.setPadding(10,10,10,10);
                }
            }
        };
    }
    public void initTextWatcher(EditText edit)
    {

        edit.addTextChangedListener(name_watcher(edit));

    }



}
