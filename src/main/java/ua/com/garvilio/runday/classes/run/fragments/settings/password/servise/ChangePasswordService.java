/*
 * Reads the saved token, posts it with the new password, and handles the reply on Retrofit's
 * callback. A progress dialog opens before the request goes out and is dismissed in both callback
 * paths. On success the whole body is read into one string, parsed as JSON and branched on its
 * status field. Local storage changes only when the status is exactly "success". A refused change,
 * a network failure or an unreadable reply leaves the stored password as it was.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.password.servise;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.settings.password.dao.PasswordDB;

/**
 * Sends a new password to the server and, when the reply status is "success", also stores it
 * locally through PasswordDB and in the preferences the next sign-in reads.
 */
public class ChangePasswordService {

    private RunActivity activity;
    private Context context;
    private String server;
    /**
     * Assigned anew on each sendNewPassword call; the success callback reads it later to store the
     * new password.
     */
    SharedPreferenceSet preferences;
    /**
     * Held as a field so that both callbacks can dismiss it after the request finishes.
     */
    MaterialDialog ringProgressDialog;

    public ChangePasswordService(RunActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        server = context.getString(R.string.server);
    }

    public void sendNewPassword(final String new_pass) {

//        Call API
        server = context.getString(R.string.server);
        // A new adapter is built on every call, so a changed server string takes effect on the
        // next request.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(server)
                .build();
        preferences = new SharedPreferenceSet(context);
        String token = preferences.getTokenFromSP();

        ringProgressDialog =  DialogUtils.createProgressDialog(activity, context.getString(R.string.change_password)).build();
        ringProgressDialog.show();
        ChangePasswordApi changePasswordApi = restAdapter.create(ChangePasswordApi.class);
        changePasswordApi.sendNewPassword(token, new_pass, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // Dismissed before the body is read, so the dialog also closes when reading or
                // parsing throws.
                if(ringProgressDialog != null) ringProgressDialog.dismiss();
                BufferedReader reader;
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    // readLine drops line breaks, so the lines are joined with no separator, which
                    // still leaves valid JSON.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    // getString throws JSONException when "status" is missing, which lands in the
                    // JSON catch below with no toast.
                    if (jsonObject.getString("status").equals("success")) {
                        showToast(context.getString(R.string.password_changed));

                        PasswordDB passwordDB = new PasswordDB(context);
                        passwordDB.updatePassword(new_pass);
                        // Passes null for the first two arguments and the new password as the
                        // third.
                        preferences.putAuthorizationInSP(null, null, new_pass);

                        if(ringProgressDialog != null){
                            ringProgressDialog.dismiss();
                        }
                    } else {
                        showToast(context.getString(R.string.password_dont_changed));
                    }
                } catch (IOException e) {
                    // A body that cannot be read gets the generic error toast, the same one used
                    // for network failures.
                    showToast(context.getString(R.string.error));
                } catch (JSONException e) {
                    // Malformed JSON is only printed: the user sees no message, and the dialog is
                    // already closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(ringProgressDialog != null){
                    ringProgressDialog.dismiss();
                }
                showToast(context.getString(R.string.error));

            }
        });
    }

    /**
     * Every message here uses the short toast duration.
     */
    private void showToast(String message) {
        DialogUtils.createToast(context, message, Toast.LENGTH_SHORT);
    }
}
