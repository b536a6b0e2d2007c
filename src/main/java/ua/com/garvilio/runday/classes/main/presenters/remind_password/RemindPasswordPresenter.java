/*
 * Asks the server to start a password reminder for an email address and tells the user the outcome
 * with a toast. sendEmailToRemindPass shows a progress dialog, posts the email through the
 * service's API, and on a response reads the whole body into one string for parseRemindJSON, which
 * picks the message from the "status" field. The failure, read-error, parse-error and status paths
 * each dismiss the dialog before showing their toast, so the dialog field is state shared between
 * the request and its callback.
 */
package ua.com.garvilio.runday.classes.main.presenters.remind_password;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.main.servises.remind_password.RemindPasswordService;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;

public class RemindPasswordPresenter {

    private RemindPasswordService remindPasswordService;
    private String server;
    private Activity activity;
    /**
     * Built and shown anew on every request, and read back by the callbacks; a second request
     * started before the first answers replaces the dialog that the first callback will dismiss.
     */
    private MaterialDialog ringProgressDialog;

    public RemindPasswordPresenter(Activity activity, RemindPasswordService remindPasswordService) {
        this.activity = activity;
        this.remindPasswordService = remindPasswordService;
        server = activity.getString(R.string.server);
    }

    public void sendEmailToRemindPass(String email){
        ringProgressDialog =  DialogUtils.createProgressDialog(activity, activity.getString(R.string.confirm)).build();
        ringProgressDialog.show();

        remindPasswordService.getApi().sendEmailForConfirmPassword(email, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // Collects the body line by line with the line breaks dropped, which does not
                    // change how the JSON parses.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    while ( (line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    parseRemindJSON(sb.toString());
                } catch (IOException e) {
                    if (ringProgressDialog != null) ringProgressDialog.dismiss();
                    showToast(activity.getString(R.string.error));
                }
            }
            @Override
            public void failure(RetrofitError error) {
                if (ringProgressDialog != null) ringProgressDialog.dismiss();
                showToast(activity.getString(R.string.error));
            }
        });
    }

    private void parseRemindJSON(String result) {
        JSONObject jsonObject;
        String status;
        try {
            jsonObject = new JSONObject(result);
            status = jsonObject.getString("status");
            if (ringProgressDialog != null) ringProgressDialog.dismiss();
            // Only the exact text "success" counts; any other status value is reported as the
            // no-mail message.
            if (status.equals("success")) {
                showToast(activity.getString(R.string.check_post));
            } else showToast(activity.getString(R.string.no_mail));
        } catch (JSONException e) {
            if (ringProgressDialog != null) ringProgressDialog.dismiss();
            showToast(activity.getString(R.string.error));
            e.printStackTrace();
        }
    }

    private void showToast(String message) {
        DialogUtils.createToast(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

}
