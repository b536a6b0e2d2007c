/*
 * Uploads an edited user profile with an avatar photo as one request and reports the outcome to
 * the user with a toast. sendProfileToServer shows a progress dialog, reads the auth token from
 * shared preferences, picks the photo file to send and calls ProfileService's API asynchronously.
 * The success callback reads the raw body into a string and hands it to parseProfileJSON, which
 * closes the dialog and checks the status. The failure callback closes the dialog and reports
 * failure. The ringProgressDialog field links the call to its callbacks.
 */
package ua.com.garvilio.runday.classes.run.fragments.profile.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.profile.service.ProfileService;

public class ProfilePresenter {

    /**
     * Created in sendProfileToServer and dismissed by parseProfileJSON or the failure callback. It
     * stays null if building it threw, which is why both places check for null.
     */
    MaterialDialog ringProgressDialog;
    Activity activity;
    ProfileService profileService;
    SharedPreferenceSet preferences;

    public ProfilePresenter(Activity activity, ProfileService profileService){
        this.activity = activity;
        this.profileService = profileService;
    }

    public void sendProfileToServer(User postProfile) {

        // Errors while building or showing the dialog are swallowed, so the upload still goes
        // ahead without a progress indicator.
        try {
            ringProgressDialog = DialogUtils.createProgressDialog(activity, activity.getString(R.string.save_profile)).build();
            ringProgressDialog.show();
        } catch (Exception e) {

        }
        preferences = new SharedPreferenceSet(activity.getApplicationContext());
        String token = preferences.getTokenFromSP();

        // When the profile has no stored photo path, the existence check below chooses the
        // fallback photo.
        String fileLocationPath="";
        if (postProfile.getPhoto_stor()!=null){
            fileLocationPath = postProfile.getPhoto_stor();
        }
        // The upload needs a photo file. Without one it takes the photo the profile page shows
        // instead, or else the default photo, stored first as the profile page does.
        if (!new File(fileLocationPath).exists()) {
            if (Variables.path_to_photo == null || !new File(Variables.path_to_photo).exists())
                new Photo(activity).loadDefaultPhoto();
            fileLocationPath = Variables.path_to_photo;
        }

        // In Retrofit 1 the first argument is the part's MIME type. The part name comes from the
        // @Part annotation in ProfileService.
        TypedFile typedFile = new TypedFile("avatar", new File(fileLocationPath));

        // Numbers become query strings by concatenation, so an age of 25 is sent as "25". Retrofit
        // 1 returns at once and later calls success or failure on the Android main thread.
        profileService.getApi().sendProfile(token, postProfile.getFirstName(), postProfile.getSex(), postProfile.getAge() + "", postProfile.getHeight() + "", postProfile.getWeight() + "", typedFile, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;

                //Rebuild response to json
                StringBuilder sb = new StringBuilder();
                try {
                    // The raw Response body is read line by line and the line breaks are dropped.
                    // JSON parsing doesn't need them.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;

                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();

                        // The text is parsed only after the whole body has been read.
                        parseProfileJSON(sb.toString());
                    } catch (IOException e) {
                    }

                } catch (IOException e1) {
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (ringProgressDialog != null)
                    ringProgressDialog.dismiss();
                showSaveProfile(false);
            }
        });
    }

    /**
     * Dismisses the dialog first so it closes whatever the outcome. A status compared ignoring
     * case means {"status":"SUCCESS"} counts as saved. A missing status key or unparsable text
     * throws JSONException, and a null result throws NullPointerException. Both cases end as "not
     * saved".
     */
    protected void parseProfileJSON(String result) {

        if (ringProgressDialog != null)
            ringProgressDialog.dismiss();
        try {
            JSONObject profile_json = new JSONObject(result);

            if (profile_json.getString("status").equalsIgnoreCase("success")) {
                showSaveProfile(true);
            } else {
                showSaveProfile(false);
            }

        }catch (JSONException | NullPointerException e) {
            showSaveProfile(false);
        }
    }

    /**
     * Shows one long toast, using the saved message when result is true and the not-saved message
     * otherwise.
     */
    public void showSaveProfile(boolean result){
        DialogUtils.createSuccessToast(activity.getApplicationContext(),result, activity.getString(R.string.profile_saved),activity.getString(R.string.profile_not_save),Toast.LENGTH_LONG );
    }

}
