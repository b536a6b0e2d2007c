/*
 * Fetches one page of pending friend requests from the server, parses each JSON entry into a
 * FriendModel and hands the list to the callback. getRequestsPage builds a fresh Retrofit adapter
 * on every call and returns at once; the callback fires later, only from the success path. A
 * non-empty page arrives with true, while an empty page or a non-success status arrives as null
 * with false, which a caller can use to stop paging. Read, parse and network errors are only
 * logged, so in those cases the callback is never invoked.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.services.requests;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.calback.IFriendRequestsCallBack;

public class RequestsFriendsService {
    private Context context;
    private IFriendRequestsCallBack callBack;
    private String server;
    SharedPreferenceSet preferences;

    public RequestsFriendsService(Context context, IFriendRequestsCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        // The endpoint gets a trailing slash here, unlike in the accept/reject service, even
        // though the API paths already start with a slash.
        server = this.context.getString(R.string.server) + "/";
    }

    public void getRequestsPage(final int number_page) {
        // A new list for each call, filled only inside the asynchronous callback, so every page is
        // delivered as its own list.
        final List<FriendModel> friends_temp = new ArrayList<>();

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(server)
                .build();
        IRequestsFriendsApi api = adapter.create(IRequestsFriendsApi.class);

        preferences = new SharedPreferenceSet(context);
        String token = preferences.getTokenFromSP();
        // The page number is sent in the "number" form field.
        api.getRequests(token, number_page, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                StringBuilder builder = new StringBuilder();

                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            response.getBody().in()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }

                    Log.d("request", "response - " + builder.toString());

                    JSONObject object_response = new JSONObject(builder.toString());

                    if (object_response.getString("status").equals("success")) {
                        // Each element of "profile" must carry id, firstname, city, country, foto
                        // and type; a missing key throws JSONException, which drops the whole page
                        // without calling the callback.
                        JSONArray array = object_response.getJSONArray("profile");
                        JSONObject object_user;
                        FriendModel model;

                        for (int i = 0; i < array.length(); i++) {
                            object_user = array.getJSONObject(i);
                            model = new FriendModel();

                            model.setUser_id(object_user.getInt("id"));
                            model.setName(object_user.getString("firstname"));
                            model.setCity(object_user.getString("city"));
                            model.setCountry(object_user.getString("country"));
                            model.setImageUrl(object_user.getString("foto"));
                            model.setType_request(object_user.getString("type"));

                            friends_temp.add(model);
                        }

                        // For example, three entries give add(list of 3, true), and zero entries
                        // give add(null, false).
                        if (array.length() != 0)
                            callBack.add(friends_temp, true);
                        else
                            callBack.add(null, false);
                    } else {
                        Log.d("requests", "status not succses");
                        callBack.add(null, false);
                    }

                } catch (IOException e) {
                    // A broken body is only logged, leaving the caller without a result.
                    Log.d("request", "IOException - " + e);
                } catch (JSONException e) {
                    Log.d("request", "JSONException - " + e);
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {

                // Failures are logged but not passed to the callback, so a caller waiting for a
                // page gets no signal.
                Log.d("request", "failure - " + retrofitError);

            }
        });

    }
}
