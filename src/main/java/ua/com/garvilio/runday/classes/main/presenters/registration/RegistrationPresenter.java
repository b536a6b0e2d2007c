/*
 * Registers a new account by email and password and interprets the server's reply.
 * getUserRegistration shows a progress dialog and sends the request. Its success callback reads
 * the body and calls parseRegistrationJSON, which dismisses the dialog. On status "success" with
 * an "empty" profile, it stores the token and the new user. Failures are reported back through
 * RegistrationActivity.showRegistration.
 */
package ua.com.garvilio.runday.classes.main.presenters.registration;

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
import ua.com.garvilio.runday.RegistrationActivity;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.servises.registration.RegistrationService;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;

public class RegistrationPresenter {

    MaterialDialog ringProgressDialog;
    RegistrationActivity activity;
    RegistrationService registrationService;
    String server;
    /**
     * Holds the generic error text. It is set to error_send_data only when parsing throws.
     */
    private String error;
    /**
     * Created only in the success branch of parseRegistrationJSON, so it stays null until a
     * registration succeeds.
     */
    SharedPreferenceSet shared_pref;

    public RegistrationPresenter(RegistrationActivity activity, RegistrationService registrationService) {
        this.activity = activity;
        this.registrationService = registrationService;
        server = activity.getString(R.string.server);
    }

    /**
     * Dialog creation here is not wrapped in try, so a failure to build or show the dialog reaches
     * the caller before any request is sent.
     */
    public void getUserRegistration(final String email, final String password, final String password_confirm) {

        // fixed value sent in place of a phone number
        String device_uuid = "7174532287767";

        //show Progress
        ringProgressDialog = DialogUtils.createProgressDialog(activity, activity.getString(R.string.registration)).build();
        ringProgressDialog.show();


        //start service for get Reg-n
        String language = Locale.getDefault().getLanguage();
        // language is the device's language code, for example "uk", sent with the registration
        // data.
        registrationService.getApi().getUserRegistration(email, password, password_confirm, device_uuid, language, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {

                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    // The reader is closed before parsing. If an IOException occurs, it stays open
                    // and the activity shows a generic failure.
                    reader.close();
                    parseRegistrationJSON(sb.toString(), email, password);

                } catch (IOException e) {
                    e.printStackTrace();
                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }
                    activity.showRegistration(false, null);
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
                activity.showRegistration(false, null);
            }
        });
    }

    /**
     * The dialog is dismissed first, so every branch below starts with it closed; the later
     * dismiss calls only repeat this.
     */
    protected void parseRegistrationJSON(String result, String email, String password) {

        if (ringProgressDialog != null) {
            ringProgressDialog.dismiss();
        }

        String token;
        try {
            JSONObject jObject = new JSONObject(result);
            if (jObject.getString("status").equalsIgnoreCase("success")) {
                // A success reply with any other profile value does nothing further.
                if (jObject.getString("profile").equalsIgnoreCase("empty")) {

                    token = jObject.getString("token");

                    shared_pref = new SharedPreferenceSet(activity.getApplicationContext());
                    shared_pref.putAuthorizationInSP(token, email, password);

                    // The token is stored in shared preferences first and then handed to the
                    // activity's own database, followed by the new user record.
                    activity.saveTokenOnDB(token);
                    activity.writeNewUserToDB(email, password);

                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }
                }

            } else if (jObject.getString("status").equalsIgnoreCase("failed")) {
                // getString throws when "message" is missing rather than returning null. Such a
                // reply goes to the JSONException branch and shows the error_send_data text.
                String error_message = jObject.getString("message");

                if (error_message != null) {
                    activity.showRegistration(false, error_message);
                } else {
                    activity.showRegistration(false, error);
                }
            }
        } catch (JSONException e) {
            if (ringProgressDialog != null) {
                ringProgressDialog.dismiss();
            }
            error = activity.getString(R.string.error_send_data);
            activity.showRegistration(false, error);
        } catch (NullPointerException e) {
            if (ringProgressDialog != null) {
                ringProgressDialog.dismiss();
            }
            error = activity.getString(R.string.error_send_data);
            activity.showRegistration(false, error);
        }
    }
}
