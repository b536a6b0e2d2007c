/*
 * Sends the day's calorie totals to the server on behalf of ResultFragment. sendCalories shows a
 * progress dialog, computes the totals with a fresh CountSortUtil, reads the saved token, and
 * calls the Retrofit API asynchronously. The callback reads the "status" field of the JSON reply,
 * dismisses the dialog and shows a toast. The dialog field is replaced on each call, so the
 * callbacks dismiss whichever dialog was shown last.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.presenter;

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
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.models.ResultCaloriesModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.util.CountSortUtil;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.view.ResultFragment;

public class CaloriesResultPresenter {
    private ResultFragment fragment;
    private CaloriesService service;
    private SharedPreferenceSet preferences;
    private RunActivity activity;
    private MaterialDialog ringProgressDialog;


    /**
     * The activity is taken from the fragment here, so the presenter must be built while the
     * fragment is attached to a RunActivity.
     */
    public CaloriesResultPresenter(ResultFragment fragment) {
        this.fragment = fragment;
        service = new CaloriesService();
        activity = (RunActivity) fragment.getActivity();
    }

    public void sendCalories() {
        ringProgressDialog = DialogUtils.createProgressDialog(activity, activity.getString(R.string.login_please_wait)).build();
		ringProgressDialog.show();
        // The totals are taken at call time, before the request goes out, so the caller may clear
        // the entered amounts as soon as this method returns.
        ResultCaloriesModel result = new CountSortUtil(activity).getResult();
        preferences = new SharedPreferenceSet(activity.getApplicationContext());
        String token = preferences.getTokenFromSP();
        // Arguments follow the API's order (token, incoming kcal, rated kcal, protein, fat,
        // carbohydrate), which differs from the field order of the model.
        service.getApi().sendCaloriesStatistic(token,result.getIncoming_kkalories(),result.getRated_kkalories(),result.getProtein_in_percent(),result.getFeat_in_percent(),result.getCarbogidrates_in_percent(), new Callback<Response>() {
            @Override
            public void success(Response response, Response rawResponse) {
                String status = "error";
                StringBuilder sb = new StringBuilder();
                try {
                    // The reply lines are joined without separators before parsing, which JSON
                    // tolerates.
                    BufferedReader rd = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject jsonResult = new JSONObject(sb.toString());
                    // A reply without "status" throws JSONException and lands in the catch below,
                    // which only dismisses the dialog.
                    status = jsonResult.getString("status");

                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }

                    // Any status other than "success" is reported to the user as not saved.
                    if (status.equals("success")) {
                        DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.sent), Toast.LENGTH_LONG);
                    } else {
                        // Uses the application context, so the toast also shows when the user
                        // has left the screen and the fragment is detached before the reply.
                        DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.not_saved), Toast.LENGTH_LONG);
                    }

                } catch (IOException e) {
                    // Read and parse failures dismiss the dialog but show no toast, so the user
                    // gets no message in these cases.
                    e.printStackTrace();
                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (ringProgressDialog != null) {
                        ringProgressDialog.dismiss();
                    }
                }
            }

            // Transport and HTTP errors end here: the dialog closes and the not-saved toast is
            // shown.
            @Override
            public void failure(RetrofitError retrofitError) {

                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
                DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.not_saved), Toast.LENGTH_LONG);
            }
        });
    }

}
