/*
 * Polls the server once a minute for the number of pending friend requests and passes it to the
 * navigation drawer. getRequests builds a Retrofit adapter for the server string resource and
 * sends the token read from shared preferences. On success it parses the body as JSON, stores its
 * count in the shared Variables holder and hands it to the drawer fragment. The Handler created in
 * the constructor carries the repeat, so later polls run on the thread that built this object.
 */
package ua.com.garvilio.runday.classes.run.services;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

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
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.navigationdrawer.NavigationDrawerFragment;

public class RequestForFriendsCount {
    private Handler handler;
    private Context activity;
    /**
     * Stays -1 until the first successful response.
     */
    private int count=-1;
    private String server;
    NavigationDrawerFragment drawerFragment;
    SharedPreferenceSet preferences;
    public RequestForFriendsCount(Context activity, NavigationDrawerFragment drawerFragment) {
        this.drawerFragment=drawerFragment;
        this.activity=activity;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        handler=new Handler();
        server=activity.getString(R.string.server);
    }

    /**
     * Every call schedules exactly one more call, whether or not the request succeeds. The polling
     * ends once the drawer fragment is no longer added, that is when its screen is destroyed.
     */
    public void getRequests() {
        Log.d("tag", ""+ Variables.country);
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(server).build();

        IRequestForFriensCountApi api = adapter.create(IRequestForFriensCountApi.class);
        preferences = new SharedPreferenceSet(activity);
        // The token is read again on every poll, so a changed token is used from the next poll on.
        String token=preferences.getTokenFromSP();
        api.getRequestsCount(token, new Callback<Response>()
        {
            @Override
            public void success(Response response, Response response2) {
                // On Android, Retrofit delivers this callback on the main thread, so the drawer
                // can be updated directly.
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));

                    String line;
                    // Lines are joined without separators. This is enough for JSON, which has no
                    // raw line breaks inside its values.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.d("tag", sb.toString());
                    JSONObject json = new JSONObject(sb.toString());
                    // getInt throws JSONException when count is missing or not a number; then
                    // neither the stored value nor the drawer changes.
                    count = json.getInt("count");
                    Variables.requestForFriendCount=count;
                    drawerFragment.showRequestCountForFriendship(count);
                } catch (IOException e) {
                    Log.d("tag", "IOException - "+e);
                } catch (JSONException e) {
                    Log.d("tag", "JSONException - "+e);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        // Poll again in a minute
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded is checked when the delayed task fires, not when it is scheduled.
                if (drawerFragment.isAdded()) getRequests();
            }
        }, 60000);
    }
}
