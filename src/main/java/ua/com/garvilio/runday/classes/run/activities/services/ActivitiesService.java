/*
 * Fetches the user's tracks from the server by form-posting a token, reads the raw response body
 * and parses its JSON into track models. The constructor used decides where the result goes: a
 * screen callback displays the list, or the logic object stores it in the database. Network
 * failures and body-read errors reach neither target. parseJSON returns an empty list when the
 * status is not success, and a malformed entry ends parsing with only the tracks parsed before it.
 */
package ua.com.garvilio.runday.classes.run.activities.services;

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
import ua.com.garvilio.runday.classes.run.activities.logic.ActionsFromServiceLogic;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.fragments.actions.callback.IOnGetActivitiesFromService;

public class ActivitiesService {
    private Context context;

    private ActionsFromServiceLogic actionsFromServiceLogic;

    private IOnGetActivitiesFromService callback;

    private String server;
    private List<TrackActivityModel> tracks;

    private SharedPreferenceSet preferences;

    public ActivitiesService(Context context, ActionsFromServiceLogic actionsFromServiceLogic) {
        this.context = context;
        this.actionsFromServiceLogic = actionsFromServiceLogic;
    }

    public ActivitiesService(Context context, IOnGetActivitiesFromService callback) {
        this.context = context;
        this.callback = callback;
    }

    public void getTracks() {
        tracks = new ArrayList<>();

        // The base URL comes from string resources and the token from shared preferences, both
        // re-read on every call.
        server = context.getString(R.string.server);

        preferences = new SharedPreferenceSet(context);
        String token = preferences.getTokenFromSP();

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(server)
                .build();

        IActivitiesService api = adapter.create(IActivitiesService.class);
        // Asynchronous call: getTracks returns before any response, and the result is only handled
        // inside this callback.
        api.getTracks(token, new Callback<Response>() {

            @Override
            public void success(Response result, Response response) {
                StringBuilder sb = new StringBuilder();
                try {
                    // Lines are joined without newline characters. JSON does not need newlines
                    // between tokens, so the joined text parses the same.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.d("tag", "in getTracks()" + sb);
                    // Replaces the empty list created at the start of getTracks.
                    tracks = parseJSON(sb.toString());
                    // No callback is set when created with ActionsFromServiceLogic, which stores
                    // the tracks instead.
                    if (callback != null) {
                        callback.showActivitiesFromService(tracks);
                    } else if (actionsFromServiceLogic != null) {
                        actionsFromServiceLogic.saveTracksOnDB(tracks);
                    }
                } catch (IOException err) {
                }
            }

            @Override
            public void failure(RetrofitError err) {
            }
        });
    }

    /**
     * Expects an object with a status string and a tracks array. Each track needs create_at,
     * distance, duration, average_speed and weather. The list is returned even when parsing stops
     * part-way.
     */
    protected List<TrackActivityModel> parseJSON(String result) {
        List<TrackActivityModel> track_list = new ArrayList<>();

        try {
            //Server Json
            JSONObject response = new JSONObject(result);
            // Compared ignoring case. Any other status skips the loop and returns the empty list.
            if (response.getString("status").equalsIgnoreCase("success")) {
                // The tracks value is taken in string form and parsed again into an array.
                JSONArray tracks = new JSONArray(response.getString("tracks"));
                for (int i = 0; i < tracks.length(); i++) {
                    JSONObject track = tracks.getJSONObject(i);
                    String date = track.getString("create_at");
                    TrackActivityModel trackActivity = new TrackActivityModel();
                    trackActivity.setDate(date);
                    trackActivity.setDistance(track.getInt("distance"));
                    trackActivity.setDuration(track.getLong("duration"));
                    trackActivity.setAverage_speed((float) track.getDouble("average_speed"));
                    trackActivity.setWeather(track.getString("weather"));

                    // Convert String date to int for day and int for month
                    date = date.replaceAll("-", " ").replaceAll(":", " ");
                    List<String> dateArray = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Characters are collected until a space, which after the replacements above
                    // stands for every separator, and then the collected token is pushed. The
                    // token after the last separator is never added. For example, a value shaped
                    // YYYY-MM-DD hh:mm:ss gives [YYYY, MM, DD, hh, mm], and two adjacent
                    // separators push an empty token.
                    for (char ch : date.toCharArray()) {
                        if (!(ch + "").equals("-") && !(ch + "")
                                .equals(":") && !(ch + "").equals(" ")) {
                            stringBuilder.append(ch);
                        } else {
                            dateArray.add(stringBuilder.toString());
                            stringBuilder.setLength(0);
                        }
                    }
                    // Index 1 is the month and index 2 the day. With fewer than three separators
                    // get throws, and a non-numeric token makes parseInt throw. Both are caught by
                    // the general catch, which ends parsing for all remaining tracks.
                    String month = dateArray.get(1);
                    String day_of_month = dateArray.get(2);

                    // parseInt drops leading zeros, so a token of "07" is stored as 7.
                    trackActivity.setDayOfMonth(Integer.parseInt(day_of_month));
                    trackActivity.setMonth(Integer.parseInt(month));

                    track_list.add(trackActivity);
                }
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        return track_list;
    }
}
