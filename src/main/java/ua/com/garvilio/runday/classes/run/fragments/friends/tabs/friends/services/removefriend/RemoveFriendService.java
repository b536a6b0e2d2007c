/*
 * Asks the server to remove one friend and, when the reply's status is success, passes that same
 * FriendModel to IFriendsCallBack.onFriendDelete. Each call builds a Retrofit adapter, reads the
 * stored token and posts the friend's user id. Any other status, a read or parse error, or a
 * network failure produces no callback, so the receiver hears only of removals the server
 * confirmed.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.services.removefriend;

import android.content.Context;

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
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.calback.IFriendsCallBack;

public class RemoveFriendService {
    private Context context;
    private String server;
    private IFriendsCallBack callBack;
    SharedPreferenceSet preferences;

    public RemoveFriendService(Context context, IFriendsCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        this.server = context.getString(R.string.server) + "/";
    }


    /**
     * friend must be non-null, since its user id is read before the request is sent. It is final
     * so the callback can pass the same object on.
     */
    public void removeFriend(final FriendModel friend) {

        RestAdapter restAdapterObj = null;

        restAdapterObj = new RestAdapter.Builder()
                .setEndpoint(server)
                .build();

        IRemoveFriendApi api = restAdapterObj.create(IRemoveFriendApi.class);
        preferences = new SharedPreferenceSet(context);

        String token = preferences.getTokenFromSP();

        api.removeFriend(token, friend.getUser_id(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    try {
                        sb = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        JSONObject jsonObject = new JSONObject(sb.toString());

                        if (jsonObject.getString("status").equals("success")) {
                            // The receiver gets the very object passed to removeFriend, so it can
                            // find the same entry in its own list.
                            callBack.onFriendDelete(friend);
                        }

                    } catch (IOException e) {

                    }
                } catch (IOException | JSONException e) {

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
