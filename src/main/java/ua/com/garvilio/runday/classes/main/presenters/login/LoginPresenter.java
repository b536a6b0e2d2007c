/*
 * Logs a user in either by email and password or through a social-network signup, and shows a
 * progress dialog while the Retrofit request runs. Each success callback reads the response body
 * into one string and passes it to parseLoginJSON or parseSignupJSON. These check the "status"
 * field, save the returned token to TokenDB and shared preferences, store the profile through
 * ProfileDB, download the photo, load settings, upload unsynchronised tracks and open the map
 * screen. Both flows share the ringProgressDialog field, and each exit path dismisses it when it
 * is non-null before any toast is shown.
 */
package ua.com.garvilio.runday.classes.main.presenters.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.general.dao.TokenDB;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.presenters.send_track.SendTrackPresenter;
import ua.com.garvilio.runday.classes.main.servises.login.LoginService;
import ua.com.garvilio.runday.classes.main.servises.send_tracks.SendTrackService;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.main.utils.ShowActivity;
import ua.com.garvilio.runday.classes.main.utils.TimeDistanceNetUtil;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.settings.presenter.SettingPresenter;
import ua.com.garvilio.runday.classes.run.fragments.settings.service.SettingService;

public class LoginPresenter {

    /**
     * Null until a dialog has been built. Because building it can fail, every dismissal checks it
     * for null first.
     */
    MaterialDialog ringProgressDialog;
    Activity activity;
    LoginService loginService;
    ProfileDB profileDB;

    DBHelper dbHelper;
    Context context;
    /**
     * Base server address read from resources. Relative photo paths from the API are appended to
     * it, and it is passed to the track and settings services.
     */
    String server;
    SharedPreferenceSet shared_pref;


    /**
     * Needs a live Activity. The context field holds the application context, used for toasts,
     * token storage and preferences. The activity field is used for resource strings and for
     * starting screens.
     */
    public LoginPresenter(Activity _activty, LoginService _loginService) {
        loginService = _loginService;
        activity = _activty;
        context = _activty.getApplicationContext();
        server = activity.getString(R.string.server);

        dbHelper = DBHelper.getInstance(context);
        profileDB = new ProfileDB(activity);
        shared_pref = new SharedPreferenceSet(context);
    }

    public void getUserLogin(final String login, final String password) {
        //show Progress
        String language = Locale.getDefault().getLanguage();
        Log.d("tag", login);
        // A failure to build or show the dialog is only printed. The request still runs, and later
        // dismissals skip the dialog while it is null.
        try {
            ringProgressDialog = DialogUtils.createProgressDialog(activity, activity.getString(R.string.login_login)).build();
            ringProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loginService.getApi().getUserLogin(login, password, language, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // Lines are appended without separators, which still gives valid JSON because
                    // line breaks between JSON tokens are only whitespace.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.d("tag", "json in presenter: " + sb.toString());
                    // For a body that was read successfully, parseLoginJSON handles dismissing the
                    // dialog and showing the result toast.
                    parseLoginJSON(sb.toString(), login, password);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }
                    showLogin(false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
                showLogin(false);
            }
        });
    }


    public void getUserNetworkSignup(User user, final String social_id, final String social) {
        // Sets context to the application context again, the same value the constructor stored.
        context = activity.getApplicationContext();
        try {
            ringProgressDialog = DialogUtils.createProgressDialog(activity, activity.getString(R.string.login_login)).build();
            ringProgressDialog.show();
        } catch (Exception ex) {
            //nothing
        }

        // The token sent with a social signup is computed from the social id with getMD5String
        // rather than received from a login.
        String token = TimeDistanceNetUtil.getMD5String(social_id);

        loginService.getApi().getNetworkSignup(token, social_id, social, user.getFirstName(), user.getSex(), user.getAge(), user.getCity(), user.getCountry(), user.getPhoto_URL(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {

                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.d("login", "json in presenter: " + sb.toString());
                    // social_id and social land in parseSignupJSON's user_id and social_id
                    // parameters, so inside that method social_id holds the network name.
                    parseSignupJSON(sb.toString(), social_id, social);
                } catch (IOException e) {
                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }
                    showLoginNetwork(false, null);
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
                Log.d("login", "error " + retrofitError.getMessage());
            }
        });
    }


    /**
     * Expects a JSON object with a "status" key. A missing key or malformed text throws
     * JSONException, which is caught at the end with a dismissal and the failure toast.
     */
    protected void parseLoginJSON(String result, String email, String password) {
        User user = new User();

        try {
            JSONObject jObject = new JSONObject(result);
            if (jObject.getString("status").equalsIgnoreCase("failed")) {
                // The server message is compared with the localized incorrect_password string. On
                // a match that text is shown; any other message gets the generic failure toast.
                if (jObject.getString("message").equals(activity.getString(R.string.incorrect_password))) {
                    DialogUtils.createToast(context, activity.getString(R.string.incorrect_password), Toast.LENGTH_LONG);
                } else {
                    showLogin(false);
                }
                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
            } else if (jObject.getString("status").equalsIgnoreCase("success")) {
                try {
                    // getString turns a nested profile object into its JSON text, so only the
                    // literal value "empty" takes this branch. An object goes to the full-profile
                    // branch.
                    if (jObject.getString("profile").equalsIgnoreCase("empty")) {
                        // An account without a profile is stored with only the placeholder first
                        // name "Name" set.
                        user.setFirstName("Name");
                        String token = jObject.getString("token");
                        new TokenDB(context).saveTokenDB(token);
                        shared_pref.putAuthorizationInSP(token, email, password);
                        saveProfileUserToDB(user);
                        sendUnSynchroTracks();
                        showMap();
                    } else {
                        // A missing or non-integer user_id throws JSONException into the inner
                        // catch before any token is saved.
                        user.setUser_id(jObject.getInt("user_id"));
                        JSONObject object = jObject.getJSONObject("profile");

                        String token = jObject.getString("token");
                        TokenDB tokenDB = new TokenDB(context);
                        tokenDB.saveTokenDB(token);
                        shared_pref.putAuthorizationInSP(token, email, password);

                        user.setEmail(email);
                        user.setPassword(password);
                        user.setFirstName(object.getString("firstname"));
                        user.setSex(object.getString("sex"));
                        user.setAge(object.getInt("age"));
                        user.setHeight(object.getInt("height"));
                        user.setWeight(object.getInt("weight"));
                        user.setCountry(object.getString("country"));
                        user.setCity(object.getString("city"));

                        // The "foto" value is treated as a path on the server, so "/upload/a.jpg"
                        // becomes server + "/upload/a.jpg".
                        user.setPhoto_URL(server + object.getString("foto"));
                        new Photo(activity).downloadPhotoFromUrlToInternalStorage(user.getPhoto_URL());

                        Log.d("userid", user.getUser_id() + " ");
                        saveProfileUserToDB(user);

                        // Settings are refreshed with the new token before unsynchronised tracks
                        // are uploaded.
                        SettingService settingService = new SettingService(activity.getString(R.string.server));
                        new SettingPresenter(settingService, context).updateSettings(token);

                        sendUnSynchroTracks();

                        if (ringProgressDialog != null) {
                            ringProgressDialog.dismiss();
                        }
                        // showMap finishes this activity, so it must be the last step of a
                        // successful login.
                        showMap();
                    }

                } catch (JSONException e) {
                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }
                    showLogin(false);
                    Log.d("login", "JSONException - " + e);
                }
            }
        } catch (JSONException e) {
            if (ringProgressDialog != null) {
                ringProgressDialog.dismiss();
            }
            showLogin(false);
            Log.d("tag", "JSONException - " + e);
        } catch (NullPointerException e) {
            if (ringProgressDialog != null) {
                ringProgressDialog.dismiss();
            }
            showLogin(false);
            Log.d("login", "NullPointerException - " + e);
        }
    }


    /**
     * Starts an upload only when ActivitiesForStatisticDB reports at least one unsynchronised
     * track. With a count of zero, no service or presenter is created.
     */
    private void sendUnSynchroTracks() {
        ActivitiesForStatisticDB activitiesForStatisticDB = new ActivitiesForStatisticDB(context);
        int count = activitiesForStatisticDB.getCountOfUnSynchroTracks();
        if (count > 0) {
            SendTrackService sendTrackService = new SendTrackService(server);
            SendTrackPresenter sendTrackPresenter = new SendTrackPresenter(context, sendTrackService);
            sendTrackPresenter.sendTracks();
        }
    }

    /**
     * Finishing the activity removes the login screen from the back stack, so Back from
     * RunActivity does not return here.
     */
    public void showMap() {
        Intent intent = new Intent(context, RunActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    private void parseSignupJSON(String result, String user_id, String social_id) {

        try {
            JSONObject jObject = new JSONObject(result);
            Log.d("tag", "response=" + jObject);
            if (jObject.getString("status").equalsIgnoreCase("failed")) {
                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
                Log.d("login", "error failed");

            } else if (jObject.getString("status").equalsIgnoreCase("success")) {
                String token = jObject.getString("token");
                TokenDB tokenDB = new TokenDB(context);
                tokenDB.saveTokenDB(token);

                // Social logins store only the token, with null email and password.
                shared_pref.putAuthorizationInSP(token, null, null);

                User user = new User();

                user.setUser_id(jObject.getInt("user_id"));
                JSONObject object = jObject.getJSONObject("profile");

                user.setFirstName(object.getString("firstname"));
                user.setSex(object.getString("sex"));
                user.setAge(object.getInt("age"));
                user.setCountry(object.getString("country"));
                user.setCity(object.getString("city"));

                // A JSON null reads through getString as the string "null", and the field is then
                // left unset. Any other value must parse as an integer, or Integer.parseInt throws
                // NumberFormatException, which this method does not catch.
                if (!object.getString("height").equals("null")) {
                    user.setHeight(Integer.parseInt(object.getString("height")));
                }
                if (!object.getString("weight").equals("null")) {
                    user.setWeight(Integer.parseInt(object.getString("weight")));
                }
                // A "/upload" path is prefixed with server, and an "http" URL is used as given.
                // Any other value leaves the photo URL unset before the download call.
                if (object.getString("foto").startsWith("/upload")) {
                    user.setPhoto_URL(server + object.getString("foto"));
                } else if (object.getString("foto").startsWith("http")) {
                    user.setPhoto_URL(object.getString("foto"));
                }

                Log.d("photo3", "in login presenter: " + user.getPhoto_URL());


                new Photo(activity).downloadPhotoFromUrlToInternalStorage(user.getPhoto_URL());
                new ProfileDB(activity).updateProfileInDB(user);

                // Given how getUserNetworkSignup fills these parameters, this call receives the
                // network name first and the social id second.
                shared_pref.putSocialNetworkInSP(social_id, user_id);

                ActivitiesForStatisticDB activitiesForStatisticDB = new ActivitiesForStatisticDB(context);
                int count = activitiesForStatisticDB.getCountOfUnSynchroTracks();
                if (count > 0) {
                    SendTrackService sendTrackService = new SendTrackService(server);
                    SendTrackPresenter sendTrackPresenter = new SendTrackPresenter(context, sendTrackService);
                    sendTrackPresenter.sendTracks();
                }

                SettingService settingService = new SettingService(server);
                // The social flow loads settings with getSettings, whereas the email login calls
                // updateSettings.
                new SettingPresenter(settingService, context).getSettings(token);


                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }

                // The network-specific success message is chosen from social_id, which holds the
                // network name, before the map activity opens.
                showLoginNetwork(true, social_id);
                ShowActivity.goToMapActivity(activity);
            }
        } catch (JSONException e) {
            if (ringProgressDialog != null) {
                ringProgressDialog.dismiss();
            }
            showLoginNetwork(false, null);
            Log.d("login", "JSONException - " + e);
        }
    }

    /**
     * Delegates to the ProfileDB created in the constructor. parseSignupJSON instead creates its
     * own ProfileDB.
     */
    public void saveProfileUserToDB(User user) {
        profileDB.updateProfileInDB(user);
    }

    /**
     * DialogUtils uses succesOption to choose between the success and failure texts for one long
     * toast.
     */
    public void showLogin(boolean succesOption) {
        String messageGood = activity.getString(R.string.enter_success);
        String messageBad = activity.getString(R.string.enter_not_success);
        int duration = Toast.LENGTH_LONG;

        DialogUtils.createSuccessToast(context, succesOption, messageGood, messageBad, duration);
    }

    /**
     * social_id is compared with the social_auth_vk, social_auth_gp and social_auth_fb strings to
     * pick that network's success text. A null or unmatched value keeps enter_success, and the
     * failure text is the same for every network.
     */
    public void showLoginNetwork(boolean succesOption, String social_id) {
        String messageGood = activity.getString(R.string.enter_success);
        String messageBad = activity.getString(R.string.enter_not_success);
        int duration = Toast.LENGTH_LONG;
        if (social_id != null) {
            if (social_id.equals(activity.getString(R.string.social_auth_vk))) {
                messageGood = activity.getString(R.string.vk_autorization_success);
            }
            if (social_id.equals(activity.getString(R.string.social_auth_gp))) {
                messageGood = activity.getString(R.string.gp_autorization_success);
            }
            if (social_id.equals(activity.getString(R.string.social_auth_fb))) {
                messageGood = activity.getString(R.string.fb_autorization_success);
            }
        }
        DialogUtils.createSuccessToast(context, succesOption, messageGood, messageBad, duration);

    }

}
