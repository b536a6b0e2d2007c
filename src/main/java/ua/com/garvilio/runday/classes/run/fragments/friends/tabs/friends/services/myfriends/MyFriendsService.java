/*
 * Fetches one page of the user's friends from the server and hands it to an IFriendsCallBack. Each
 * call builds a Retrofit adapter on the configured server address, reads the stored token and
 * posts the page number. The reply body is read as text, parsed as JSON and turned into
 * FriendModel objects. A reply whose status is success and whose profile array is not empty is
 * passed on with true. Any other outcome, including read, parse and network errors, is reported as
 * add(null, false), which the receiver treats as no further pages.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.services.myfriends;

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
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.calback.IFriendsCallBack;

public class MyFriendsService {
    private Context context;
    private String server;
    private IFriendsCallBack callBack;
    /**
     * Replaced with a new instance on every getFriendPage call, just before the token is read.
     */
    SharedPreferenceSet preferences;

    public MyFriendsService(Context context, IFriendsCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        this.server = context.getString(R.string.server);
    }

    public void getFriendPage(int page) {

        // Filled inside the callback, and final so the anonymous Callback can reach it.
        final List<FriendModel> friends_page = new ArrayList<>();

        RestAdapter restAdapterObj = null;

        restAdapterObj = new RestAdapter.Builder()
                .setEndpoint(server)
                .build();

        IMyFriendsApi api = restAdapterObj.create(IMyFriendsApi.class);

        preferences = new SharedPreferenceSet(context);
        String token = preferences.getTokenFromSP();

        api.getMyFriendsPage(token, page, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = null;
                try {
                    // Lines are joined without their breaks, and JSON allows raw breaks only as
                    // whitespace, so the parse is unaffected.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;

                    try {
                        sb = new StringBuilder();

                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        Log.d("tag_", "friends response - " + sb.toString());

                        JSONObject jsonObject = null;

                        jsonObject = new JSONObject(sb.toString());

                        // A missing status, or any missing or mistyped field below, throws
                        // JSONException. The outer catch turns that into add(null, false) and
                        // drops the entries already parsed.
                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray profileArray = jsonObject.getJSONArray("profile");

                            for (int i = 0; i < profileArray.length(); i++) {
                                JSONObject prof = profileArray.getJSONObject(i);

                                FriendModel user = new FriendModel();
                                user.setUser_id(prof.getInt("user_id"));
                                user.setName(prof.getString("firstname"));
                                user.setCity(prof.getString("city"));
                                user.setImageUrl(prof.getString("foto"));
                                // A JSON null read with getString gives the text "null", so such a
                                // friend keeps the model's default distance instead of getInt
                                // failing on it.
                                if (!prof.getString("distance").equals("null"))
                                    user.setMax_distance(prof.getInt("distance"));
                                friends_page.add(user);
                            }

                            // An empty profile array is reported as add(null, false), the same as
                            // a failure, so the receiver stops asking for pages.
                            if (profileArray.length() != 0)
                                callBack.add(friends_page, true);
                            else
                                callBack.add(null, false);
                        } else
                            callBack.add(null, false);

                    } catch (IOException e) {
                        callBack.add(null, false);
                    }
                } catch (IOException | JSONException e) {
                    callBack.add(null, false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network error or an HTTP error status is reported like a failed status, so
                // the list is told that no page comes.
                callBack.add(null, false);
            }
        });
    }


}
