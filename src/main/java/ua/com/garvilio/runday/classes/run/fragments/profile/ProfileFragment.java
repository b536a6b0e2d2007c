/*
 * Shows the stored user profile for editing and collects a new photo from the camera or gallery.
 * onCreateView inflates the layout, binds its views and fills them from ProfileDB through
 * loadUserProfileFromDataBase. It then hands the root view and the loaded sex to a
 * FragmentProfileListener, which handles the photo and save clicks. A global layout listener keeps
 * isKeyboardOpen in step with the visible window height. onActivityResult passes camera or gallery
 * data to Photo and redisplays the image from Variables.path_to_photo.
 */
package ua.com.garvilio.runday.classes.run.fragments.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;
import ua.com.garvilio.runday.classes.run.fragments.profile.listener.FragmentProfileListener;

public class ProfileFragment extends Fragment {
    /**
     * Request codes compared against requestCode in onActivityResult to tell a camera result from
     * a gallery result.
     */
    public static final int CAMERA = 2;
    public static final int GALLERY = 3;
    private RunActivity activity;
    private View view;
    private Context context;
    private User userProfile;
    private Photo photo;
    private EditValidationUtil loginValidation;
    private ProfileDB profileDB;
    private String sex;
    public ImageView profile_photo_imageView;
    private EditText profile_name_edit;
    private EditText profile_age_edit;
    private CheckBox profile_man_checkBox;
    private CheckBox profile_woman_checkBox;
    private EditText profile_height_edit;
    private EditText profile_weight_edit;
    private Button download_photo_button;
    private TextView profile_save_textView;
    private TextView id_grey_tv;
    /**
     * Written only by the global layout listener on each layout pass; a height difference of
     * exactly 500 pixels leaves the previous value in place.
     */
    public boolean isKeyboardOpen;
    private RelativeLayout root_layout;

    public static ProfileFragment newInstance() {
        Log.d("timetable", "ProfileFragment() - newInstance");
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the hosting activity is not a RunActivity, so this
        // fragment can only live inside that activity.
        activity = (RunActivity) getActivity();
        Log.d("timetable", "ProfileFragment() - onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("timetable", "ProfileFragment() - onCreateView");
        view = inflater.inflate(R.layout.profile_layout, container, false);

        root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);

        context = activity.getApplicationContext();
        // Must be assigned before loadUserProfileFromDataBase, whose log line calls
        // getPathToLocalIconFile on it.
        profileDB = new ProfileDB(context);
        id_grey_tv = (TextView) view.findViewById(R.id.id_grey_tv);
        profile_name_edit = (EditText) view.findViewById(R.id.profile_name_edit);
        profile_age_edit = (EditText) view.findViewById(R.id.profile_age_edit);
        profile_height_edit = (EditText) view.findViewById(R.id.profile_height_edit);
        profile_weight_edit = (EditText) view.findViewById(R.id.profile_weight_edit);
        profile_photo_imageView = (ImageView) view.findViewById(R.id.profile_photo_imageView);
        profile_man_checkBox = (CheckBox) view.findViewById(R.id.profile_man_checkBox);
        profile_woman_checkBox = (CheckBox) view.findViewById(R.id.profile_woman_checkBox);
        download_photo_button = (Button) view.findViewById(R.id.download_photo_button);
        profile_save_textView = (TextView) view.findViewById(R.id.profile_save_textView);

        // Runs after every view is bound, because it writes into them, and before the listener is
        // built, because it sets the sex field passed below.
        loadUserProfileFromDataBase();

        // sex is a String passed by value, so later checkbox changes update the listener's copy,
        // not this fragment's field.
        FragmentProfileListener profileListener = new FragmentProfileListener(this, view, sex);
        download_photo_button.setOnClickListener(profileListener);
        profile_save_textView.setOnClickListener(profileListener);

        // Must be created before setFontsAndColorWatchers, which calls initFocusListener on it.
        loginValidation = new EditValidationUtil(context);
        root_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root_layout.getWindowVisibleDisplayFrame(r);
                // Screen height minus visible frame height. For example, with a 1920 px root and a
                // visible frame of 1000 px the difference is 920, so the keyboard counts as open;
                // with a 1800 px frame it is 120 and counts as closed.
                int heightDiff = root_layout.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 500) {
                    isKeyboardOpen = true;
                } else if (heightDiff < 500) {
                    isKeyboardOpen = false;
                }
            }
        });
        setFontsAndColorWatchers();
        return view;
    }

    /**
     * Copies the stored User into the form, sets the sex field and picks which photo to show.
     */
    private void loadUserProfileFromDataBase() {
        userProfile = new ProfileDB(activity).getProfileFromDB();
        id_grey_tv.setText("id = " + userProfile.getUser_id() + " ");

        // A zero age, height or weight is treated as unset and leaves its field with the layout's
        // own content.
        if (userProfile.getAge() != 0) {
            profile_age_edit.setText((userProfile.getAge() + ""));
        }

        if (userProfile.getHeight() != 0) {
            profile_height_edit.setText((userProfile.getHeight() + ""));
        }

        if (userProfile.getWeight() != 0) {
            profile_weight_edit.setText((userProfile.getWeight() + ""));
        }

        // Any value other than "male" or "female", including null, leaves both checkboxes as the
        // layout set them and leaves sex null.
        if (userProfile.getSex() != null) {
            if (userProfile.getSex().equals("male")) {
                profile_man_checkBox.setChecked(true);
                profile_woman_checkBox.setChecked(false);
                sex = "male";
            } else if (userProfile.getSex().equals("female")) {
                profile_woman_checkBox.setChecked(true);
                profile_man_checkBox.setChecked(false);
                sex = "female";
            }
        }

        photo = new Photo(activity);
        // With no first name stored, the default photo is loaded before any stored photo is shown.
        if (userProfile.getFirstName() == null || userProfile.getFirstName().equals("")) {
            photo.loadDefaultPhoto();
        }

        Log.d("photo3", "%%%%" + userProfile.getPhoto_stor() + "%%%% " + Variables.path_to_photo + " %%%%" + profileDB.getPathToLocalIconFile());
        // The photo path from the profile takes precedence; the text "null", in any letter case,
        // is treated the same as a missing path, and Variables.path_to_photo is then used as the
        // fallback.
        if (userProfile.getPhoto_stor() != null && !userProfile.getPhoto_stor().equalsIgnoreCase("null")) {
            photo.showPhotoFromStorage(profile_photo_imageView, userProfile.getPhoto_stor());
        } else if (Variables.path_to_photo != null && !Variables.path_to_photo.equalsIgnoreCase("null")) {
            photo.showPhotoFromStorage(profile_photo_imageView, Variables.path_to_photo);
        }

        // The placeholder name is set only on the in-memory User and in the edit field; nothing is
        // written back to the database here.
        if (userProfile.getFirstName() == null || userProfile.getFirstName().equals("")) {
            userProfile.setFirstName("Name");
        }

        if (userProfile.getFirstName() != null) {
            profile_name_edit.setText(userProfile.getFirstName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks up the title, labels and edits again by id, so the edits found here are the same views
     * as the fragment fields bound in onCreateView.
     */
    private void setFontsAndColorWatchers() {
        TextView profile_menu_title_tv = (TextView) view.findViewById(R.id.profile_title_tv);
        TextView profile_menu_gray_name_tv = (TextView) view.findViewById(R.id.name_grey_tv);
        TextView profile_age_gray_tv = (TextView) view.findViewById(R.id.age_grey_tv);
        TextView profile_menu_sex_gray_tv = (TextView) view.findViewById(R.id.sex_grey_tv);
        TextView profile_height_grey_tv = (TextView) view.findViewById(R.id.height_grey_tv);
        TextView profile_weight_grey_tv = (TextView) view.findViewById(R.id.weight_grey_tv);
        EditText fragment_profile_name_edit = (EditText) view.findViewById(R.id.profile_name_edit);
        EditText fragment_profile_age_edit = (EditText) view.findViewById(R.id.profile_age_edit);
        EditText fragment_profile_height_edit = (EditText) view.findViewById(R.id.profile_height_edit);
        EditText fragment_profile_weight_edit = (EditText) view.findViewById(R.id.profile_weight_edit);
        TextView profile_sex_man_tv = (TextView) view.findViewById(R.id.man_sex_checkbox_tv);
        TextView profile_sex_woman_tv = (TextView) view.findViewById(R.id.woman_sex_checkbox_tv);
        TextView fragment_profile_save_textView = (TextView) view.findViewById(R.id.profile_save_textView);

        Font font = new Font(activity);
        font.setMediumText(profile_menu_title_tv);
        font.setRegularText(profile_age_gray_tv);
        font.setRegularText(profile_menu_sex_gray_tv);
        font.setRegularText(profile_menu_gray_name_tv);
        font.setRegularText(profile_height_grey_tv);
        font.setRegularText(profile_weight_grey_tv);
        font.setRegularText(id_grey_tv);
        font.setMediumEdit(fragment_profile_name_edit);
        font.setMediumEdit(fragment_profile_age_edit);
        font.setMediumEdit(fragment_profile_height_edit);
        font.setMediumEdit(fragment_profile_weight_edit);
        font.setMediumText(profile_sex_man_tv);
        font.setMediumText(profile_sex_woman_tv);
        font.setBoldText(fragment_profile_save_textView);

        // Each edit is paired with its grey label so the validation helper can react to focus
        // changes on that pair.
        loginValidation.initFocusListener(fragment_profile_name_edit, profile_menu_gray_name_tv);
        loginValidation.initFocusListener(fragment_profile_age_edit, profile_age_gray_tv);
        loginValidation.initFocusListener(fragment_profile_height_edit, profile_height_grey_tv);
        loginValidation.initFocusListener(fragment_profile_weight_edit, profile_weight_grey_tv);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned Intent, both branches are skipped and the photo stays unchanged.
        if (data != null) {
            Photo photo = new Photo(this.activity);
            // The camera branch does not check resultCode, while the gallery branch requires
            // RESULT_OK. In both branches the image is redrawn from Variables.path_to_photo after
            // Photo has handled the data.
            if (requestCode == CAMERA) {
                photo.startActivityResultForCamera(data, context);
                photo.showPhotoFromStorage(profile_photo_imageView, Variables.path_to_photo);
            }
            if (requestCode == GALLERY) {
                if (resultCode == activity.RESULT_OK) {
                    if (data != null) {
                        photo.startActivityResultForGallery(data, context);
                        photo.showPhotoFromStorage(profile_photo_imageView, Variables.path_to_photo);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when the form's views go away, so it does not stay open over the
        // next screen.
        activity.closeKeyBoard();
        Log.d("timetable", "ProfileFragment() - onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("timetable", "ProfileFragment() - onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("timetable", "ProfileFragment() - onDetach()");
    }
}
