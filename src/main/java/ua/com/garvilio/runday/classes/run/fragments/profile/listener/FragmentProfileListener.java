/*
 * Handles the profile screen's clicks, its sex checkboxes and the range limits on numeric input.
 * The constructor loads a User from ProfileDB, binds views from the fragment's root view in init,
 * and then wires the checkbox listeners, which need the fields init sets. The photo button copies
 * the form into the User, writes it to the database and opens a camera/gallery dialog. The save
 * button checks the name and resets styles, then either asks for an internet connection or saves
 * locally and sends the profile through ProfilePresenter. The sex field is shared by the checkbox
 * listeners and fillUser.
 */
package ua.com.garvilio.runday.classes.run.fragments.profile.listener;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.files.photo.dialog.CameraGalleryDialog;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.run.fragments.profile.ProfileFragment;
import ua.com.garvilio.runday.classes.run.fragments.profile.presenter.ProfilePresenter;
import ua.com.garvilio.runday.classes.run.fragments.profile.service.ProfileService;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

public class FragmentProfileListener implements View.OnClickListener {
    private ProfileFragment fragment;
    RunActivity activity;
    View v;
    User user;
    SharedPreferenceSet preferences;
    ProfileDB profileDB;
    ProfileService profileService;
    ProfilePresenter profilePresenter;
    /**
     * Starts as the value the fragment loaded and changes only when a checkbox becomes checked;
     * unchecking a box leaves the last value in place.
     */
    String sex;
    ImageView profile_photo_imageView;
    CheckBox profile_man_checkBox;
    CheckBox profile_woman_checkBox;
    EditText profile_name_edit;
    EditText profile_age_edit;
    EditText profile_height_edit;
    EditText profile_weight_edit;
    TextView profile_menu_gray_name_tv;
    TextView profile_age_gray_tv;
    TextView profile_menu_sex_gray_tv;
    TextView profile_height_grey_tv;
    TextView profile_weight_grey_tv;

    private IServiceChecker serviceChecker;
    private IServiceReceiver serviceReceiver;

    /**
     * The order matters: activity must be set before ProfileDB and ServiceReceiver are built, and
     * init must bind the checkboxes before checkboxesListeners uses them.
     */
    public FragmentProfileListener(ProfileFragment fragment, View v, String sex) {
        this.fragment = fragment;
        this.v = v;
        this.sex = sex;
        activity = (RunActivity) fragment.getActivity();
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);
        profileDB = new ProfileDB(activity);
        init();
        checkboxesListeners();
    }

    /**
     * Keeps the two boxes mutually exclusive. Checking one unchecks the other, which fires that
     * box's listener with isChecked false, so sex is not overwritten a second time.
     */
    private void checkboxesListeners() {
        profile_man_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    profile_woman_checkBox.setChecked(false);
                    sex = "male";
                }
            }
        });

        profile_woman_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    profile_man_checkBox.setChecked(false);
                    sex = "female";
                }
            }
        });
    }

    /**
     * Only the name field is checked here; age, height and weight are limited as they are typed by
     * CustomWatcher instead. An empty name gets a red border and an error message and makes the
     * method return false.
     */
    private boolean isValidAllFields() {
        boolean isTotalValid = true;
        try {
            if (profile_name_edit.getText().length() == 0) {
                profile_name_edit.setBackgroundResource(R.drawable.bottom_border_red);
                profile_name_edit.setError(activity.getString(R.string.not_correct_enter));
                isTotalValid = false;
            }
        } catch (NumberFormatException | Resources.NotFoundException badInteger) {

        }
        return isTotalValid;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.download_photo_button:
                // The values typed so far are copied and stored in the database before the photo
                // dialog opens.
                fillUser();
                saveProfileToDB();
                dialogCameraOrGallery(v);
                break;
            case R.id.profile_save_textView:
                if (isValidAllFields()) {
                    // After a passing check, the borders and label colours are reset to their
                    // normal look.
                    profile_name_edit.setBackgroundResource(R.drawable.bottom_border);
                    profile_menu_gray_name_tv.setTextColor(activity.getResources().getColor(R.color.gray));
                    profile_age_edit.setBackgroundResource(R.drawable.bottom_border);
                    profile_height_edit.setBackgroundResource(R.drawable.bottom_border);
                    profile_weight_edit.setBackgroundResource(R.drawable.bottom_border);
                    profile_age_gray_tv.setTextColor(activity.getResources().getColor(R.color.gray));
                    profile_menu_sex_gray_tv.setTextColor(activity.getResources().getColor(R.color.gray));
                    profile_height_grey_tv.setTextColor(activity.getResources().getColor(R.color.gray));
                    profile_weight_grey_tv.setTextColor(activity.getResources().getColor(R.color.gray));
                    // When offline, only the connection prompt runs and nothing is saved, either
                    // locally or on the server.
                    if (!serviceChecker.isOnline(activity)) {
                        serviceReceiver.connectInternet();
                    } else {
                        activity.closeKeyBoard();
                        fillUser();
                        saveProfileToDB();
                        saveProfileOnService();
                    }
                }
                break;
        }
    }

    private void dialogCameraOrGallery(View v) {
        FragmentManager fm = activity.getSupportFragmentManager();
        CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();
        // The dialog receives the fragment itself rather than this listener.
        cameraGalleryDialog.setProfileFragment(this.fragment);
        cameraGalleryDialog.show(fm, "Dialog Fragment");
    }

    /**
     * Updates the single shared User. Password and email come from shared preferences on each
     * call. An empty text field keeps the value the User already held. The photo path is always
     * replaced with the value from a fresh ProfileDB.
     */
    private void fillUser() {
        try {
            preferences = new SharedPreferenceSet(activity.getApplicationContext());
            user.setPassword(preferences.getPasswordFromSP());
            user.setEmail(preferences.getEmailFromSP());

            if (!profile_name_edit.getText().toString().equals("")) {
                user.setFirstName(profile_name_edit.getText().toString());
            }
            user.setPhoto_stor((new ProfileDB(activity.getApplicationContext())).getPathToLocalIconFile());
            // sex is copied before any number is parsed, so it is set even if a parse below fails.
            user.setSex(sex);

            // A NumberFormatException stops the remaining copies; for example, if the age fails to
            // parse, height and weight keep their previous values.
            if (!profile_age_edit.getText().toString().equals("")) {
                user.setAge(Integer.parseInt(profile_age_edit.getText().toString()));
            }

            if (!profile_height_edit.getText().toString().equals("")) {
                user.setHeight(Integer.parseInt(profile_height_edit.getText().toString()));
            }
            
            if (!profile_weight_edit.getText().toString().equals("")) {
                user.setWeight(Integer.parseInt(profile_weight_edit.getText().toString()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the shared User, with whatever fillUser last copied into it.
     */
    private void saveProfileToDB() {
        profileDB.updateProfileInDB(user);
    }

    private void saveProfileOnService() {
        // A new service and presenter are built for each save, with the server address taken from
        // the R.string.server resource.
        profileService = new ProfileService(activity.getString(R.string.server));
        profilePresenter = new ProfilePresenter(activity, profileService);
        profilePresenter.sendProfileToServer(user);
    }

    private void init() {
        // Starts from the stored profile, so its id, place and photo URL are kept. One User instance is
        // reused across all clicks, so values persist between saves.
        user = profileDB.getProfileFromDB();
        profile_photo_imageView = (ImageView) v.findViewById(R.id.profile_photo_imageView);
        profile_man_checkBox = (CheckBox) v.findViewById(R.id.profile_man_checkBox);
        profile_woman_checkBox = (CheckBox) v.findViewById(R.id.profile_woman_checkBox);
        profile_name_edit = (EditText) v.findViewById(R.id.profile_name_edit);
        profile_age_edit = (EditText) v.findViewById(R.id.profile_age_edit);
        profile_height_edit = (EditText) v.findViewById(R.id.profile_height_edit);
        profile_weight_edit = (EditText) v.findViewById(R.id.profile_weight_edit);
        profile_menu_gray_name_tv = (TextView) v.findViewById(R.id.name_grey_tv);
        profile_age_gray_tv = (TextView) v.findViewById(R.id.age_grey_tv);
        profile_menu_sex_gray_tv = (TextView) v.findViewById(R.id.sex_grey_tv);
        profile_height_grey_tv = (TextView) v.findViewById(R.id.height_grey_tv);
        profile_weight_grey_tv = (TextView) v.findViewById(R.id.weight_grey_tv);

        // Only the three numeric fields get a range watcher; the name field has none.
        profile_age_edit.addTextChangedListener(new CustomWatcher(profile_age_edit));
        profile_height_edit.addTextChangedListener(new CustomWatcher(profile_height_edit));
        profile_weight_edit.addTextChangedListener(new CustomWatcher(profile_weight_edit));
    }

    /**
     * Clears a numeric field whose value passes its upper limit: 80 for age, 200 for height, 220
     * for weight. For example, typing "81" into age empties the field, while "80" stays. The
     * setText("") call runs afterTextChanged again with empty text, and parseInt then throws
     * NumberFormatException, which is caught, so the second call changes nothing.
     */
    public class CustomWatcher implements TextWatcher {
        private View view;

        public CustomWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.profile_age_edit:
                    // Each edit restores the text colour to black before the range check.
                    profile_age_edit.setTextColor(activity.getResources().getColor(R.color.black));
                    try {
                        if (Integer.parseInt(editable.toString()) > 80) {
                            profile_age_edit.setText("");
                        }
                    } catch(NumberFormatException n) {

                    }
                    break;
                case R.id.profile_height_edit:
                    profile_height_edit.setTextColor(activity.getResources().getColor(R.color.black));
                    try {
                        if (Integer.parseInt(editable.toString()) > 200) {
                            profile_height_edit.setText("");
                        }
                    } catch(NumberFormatException n) {

                    }
                    break;
                case R.id.profile_weight_edit:
                    profile_weight_edit.setTextColor(activity.getResources().getColor(R.color.black));
                    try {
                        if (Integer.parseInt(editable.toString()) > 220) {
                            profile_weight_edit.setText("");
                        }
                    } catch(NumberFormatException n) {

                    }
                    break;
            }
        }
    }
}
