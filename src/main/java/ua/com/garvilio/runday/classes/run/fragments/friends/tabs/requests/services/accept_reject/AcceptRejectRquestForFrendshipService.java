/*
 * Posts the user's accept or reject answer to one friend request and, when the server reports
 * "success", updates the UI. On success it shows a toast, removes that request through the
 * callback, and lowers the shared pending-request counter shown in the drawer and in the friends
 * fragment. The constructor captures the activity, the request's user and the callback. sendAnswer
 * then builds a Retrofit adapter on each call and sends asynchronously. Transport, read and parse
 * failures are silently ignored, so the list and counter stay unchanged.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.services.accept_reject;

import android.content.Context;
import android.widget.Toast;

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
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.calback.IFriendRequestsCallBack;

public class AcceptRejectRquestForFrendshipService {
    private RunActivity activity;
    private Context context;
    private IFriendRequestsCallBack callBack;
    private FriendModel user;
    private String server;
    SharedPreferenceSet preferences;

    /**
     * Keeps the activity for later UI updates but uses the application context for strings,
     * preferences and toasts; the server endpoint is read once here, without a trailing slash.
     */
    public AcceptRejectRquestForFrendshipService(RunActivity context, FriendModel user, IFriendRequestsCallBack callBack) {
        this.activity = context;
        this.context = context.getApplicationContext();
        this.user = user;
        this.callBack = callBack;
        server = this.context.getString(R.string.server);
    }

    public void sendAnswer(boolean answer) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(server)
                .build();
        IAcceptRejectRquestForFrendshipApi api = adapter.create(IAcceptRejectRquestForFrendshipApi.class);

        int status;

        // The boolean answer becomes the form value 1 for accept and 0 for reject.
        if (answer)
            status = 1;
        else
            status = 0;

        preferences = new SharedPreferenceSet(context);
        String token = preferences.getTokenFromSP();
        // Sends the stored token with the requesting user's id; the callback runs later, so every
        // list and counter change happens after this method has returned.
        api.sendFriendRequestAnswer(token, user.getUser_id(), status, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                StringBuilder builder = new StringBuilder();

                try {

                    // The body is read line by line and joined without line breaks before JSON
                    // parsing, which is harmless for JSON.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            response.getBody().in()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }

                    JSONObject object_response = new JSONObject(builder.toString());

                    if (object_response.getString("status").equals("success")) {
                        DialogUtils.createToast(context, context.getString(R.string.reply_sent),
                                Toast.LENGTH_SHORT);
                        // меняем счетчик
                        callBack.deleteUserFromList(user);

                        // The guard keeps the global counter from going below zero: a count of 3
                        // becomes 2 and both badges show 2, while a count of 1 becomes 0 and the
                        // fragment label is cleared to an empty string.
                        if (Variables.requestForFriendCount > 0) {
                            Variables.requestForFriendCount--;

                            activity.drawerFragment.showRequestCountForFriendship(Variables.requestForFriendCount);

                            // The friends fragment or its label may not exist at this moment, so
                            // any exception here is swallowed after the drawer badge has already
                            // been updated.
                            try {
                                if (Variables.requestForFriendCount > 0)
                                    activity.fragmentCollection.getFriendsFragment().count_requests_tv.
                                            setText(String.valueOf(Variables.requestForFriendCount));
                                else
                                    activity.fragmentCollection.getFriendsFragment().count_requests_tv.
                                            setText("");
                            } catch (Exception e) {

                            }


                        }
                    } else {
                        // Any other status only shows an error toast; the request stays in the
                        // list and the counter is untouched.
                        DialogUtils.createToast(context, context.getString(R.string.error_),
                                Toast.LENGTH_SHORT);
                    }

                } catch (IOException e) {
                } catch (JSONException e) {
                }

            }

            // Network errors give the user no feedback.
            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });


    }
}
