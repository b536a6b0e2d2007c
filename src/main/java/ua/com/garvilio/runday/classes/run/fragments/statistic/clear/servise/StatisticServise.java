/*
 * Asks the server to clear the user's statistics and reports the result with a toast.
 * clearStatistic shows a progress dialog, builds a Retrofit client against the server address from
 * resources, reads the token from shared preferences and posts it asynchronously. On success the
 * response body is read as text and handed to parsJSON, which dismisses the dialog and picks the
 * toast from the "status" field. On a Retrofit failure the dialog is only dismissed, and no toast
 * is shown.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.clear.servise;

import android.content.Context;
import android.util.Log;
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

/**
 * Очистка статистики пользователя на сервере
 */
public class StatisticServise {

	SharedPreferenceSet preferences;
	public RunActivity activity;
    private MaterialDialog ringProgressDialog;
	private boolean load = true;
	Context context;

	private String server;

	public StatisticServise(RunActivity activity) {
		this.activity = activity;
		context = activity.getApplicationContext();
        // The base URL comes from the server string resource and is read once, when the object is
        // built.
        server = activity.getResources().getString(R.string.server);
	}


	public void clearStatistic() {

        // The dialog is kept in a field so that both the success path, through parsJSON, and the
        // failure callback can dismiss it.
        ringProgressDialog = DialogUtils.createProgressDialog(activity, activity.getString(R.string.statistic_clear)).build();
        ringProgressDialog.show();

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(server).build();
        IClearStatistic iClearStatistic = restAdapter.create(IClearStatistic.class);
		preferences = new SharedPreferenceSet(activity);
		// The token is read again on every call, so a token changed since construction is still
		// used.
		String token = preferences.getTokenFromSP();


        // The call returns at once; the result arrives later in success or failure, which Retrofit
        // delivers on the Android main thread.
        iClearStatistic.clearStatistic(token, new Callback<Response>() {
            @Override
            public void success(Response responceClearStatistic, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // The body is read line by line and joined without line breaks. A read error
                    // dismisses the dialog and gives the failure toast, through parsJSON(null).
                    reader = new BufferedReader(new InputStreamReader(responceClearStatistic.getBody().in()));
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        Log.d("statis", sb.toString());
                        parsJSON(sb.toString());
                    } catch (IOException e) {
                        parsJSON(null);
                    }
                } catch (IOException e) {
                    parsJSON(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and HTTP errors end here, closing the dialog without telling the user
                // anything.
                if(ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
            }
        });



		
	}

	// Парсим JSON
	protected void parsJSON(String json_string) {
        // The dialog is dismissed first, so it closes whatever the parsing outcome is.
        if(ringProgressDialog != null) {
            ringProgressDialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(json_string);
            // The value is compared without regard to case, so "SUCCESS" counts as success, and
            // any other value gives the failure toast.
            if(jsonObject.getString("status").equalsIgnoreCase("success")) {
                showClearStatistic(true);
            } else {
                showClearStatistic(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            showClearStatistic(false);
        }
        }


	private void showClearStatistic(boolean success) {
        // Both messages are passed in, and the success flag decides which one the toast shows.
        DialogUtils.createSuccessToast(context, success, activity.getString(R.string.statistic_cleared), activity.getString(R.string.statistic_not_clear), Toast.LENGTH_SHORT);

    }



}
