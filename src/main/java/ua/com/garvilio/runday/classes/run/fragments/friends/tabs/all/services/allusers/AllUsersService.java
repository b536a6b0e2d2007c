/*
 * Fetches one page of all users and passes it to an IAllUsersCallBack. Each call builds a Retrofit
 * adapter for the server endpoint and sends the token from shared preferences with the page
 * number. The raw reply body is read into a string and parsed as JSON. A "success" status with a
 * non-empty "profile" array yields add(page, true). An empty array, or any other status, yields
 * add(null, false). A read or parse error is only logged, and a transport failure reaches an empty
 * handler, so in both of those cases the callback is never called.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.services.allusers;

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
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.calback.IAllUsersCallBack;

public class AllUsersService {

    private Context context;
    private IAllUsersCallBack callBack;
    private String server;

    SharedPreferenceSet preferences;

    public AllUsersService(Context context, IAllUsersCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        // The base URL comes from a string resource and is used as the Retrofit endpoint on every
        // request.
        server = context.getString(R.string.server);
        preferences = new SharedPreferenceSet(context);
    }

    public void getUsersPage(int page) {

        Log.d("tag_", "getUserPage: " + page + " ");

        // Declared final so the anonymous callback can fill it. It is handed over only once the
        // whole array has parsed.
        final List<FriendModel> newPage = new ArrayList<>();

        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(server)
                .build();

        IUserServiceApi api = adapter.create(IUserServiceApi.class);

        // The token is read on every call, so the latest stored token is the one sent.
        String token = preferences.getTokenFromSP();

        api.getAllUsers(token, page, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                Log.d("tag_", "success in ");

                StringBuilder sb = new StringBuilder();
                try {

                    // Lines are joined without their breaks. JSON treats raw newlines between
                    // tokens as whitespace, so parsing is unaffected.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.d("tag_", "response - " + sb.toString());

                    JSONObject json = new JSONObject(sb.toString());
                    // If the reply has no "status" key, getString throws JSONException. That is
                    // logged below and the callback is not called.
                    if (json.getString("status").equals("success")) {

                        JSONArray array = json.getJSONArray("profile");

                        // Each profile needs every key read below. One missing key throws
                        // JSONException and discards the whole page without a callback.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject prof = array.getJSONObject(i);

                            FriendModel user = new FriendModel();

                            user.setUser_id(prof.getInt("user_id"));
                            user.setName(prof.getString("firstname"));
                            user.setCity(prof.getString("city"));
                            user.setCountry(prof.getString("country"));
                            user.setUser_id(prof.getInt("user_id"));
                            user.setImageUrl(prof.getString("foto"));

                            Log.d("tag_", prof.getString("firstname"));
                            Log.d("tag_", prof.getString("city"));
                            Log.d("tag_", prof.getString("country"));
                            Log.d("tag_", prof.getString("user_id"));
                            Log.d("tag_", prof.getString("foto"));


                            newPage.add(user);
                        }

                        // For example, a reply with "profile": [] ends up in add(null, false),
                        // which tells the consumer to stop paging.
                        if (array.length() != 0) {
                            callBack.add(newPage, true);
                        } else {
                            callBack.add(null, false);
                        }

                    } else {
                        Log.d("tag_", "status not succses");
                        callBack.add(null, false);
                    }

                } catch (IOException e) {
                    Log.d("tag_", "IOException - " + e);
                } catch (JSONException e) {
                    Log.d("tag_", "JSONException - " + e);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

}
