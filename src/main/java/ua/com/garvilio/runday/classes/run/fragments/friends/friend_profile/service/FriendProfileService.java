/*
 * Fetches one friend's profile from the server and turns the JSON answer into a card model and a
 * list of per-day run statistics. A request builds a Retrofit adapter for the configured server
 * endpoint and sends the saved token with the friend id. The answer is handled in the asynchronous
 * success callback. There the body is read to text, parsed and checked on its status field. On
 * "success" both models go to the callback given to the constructor. On "failed" only a toast is
 * shown.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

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
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.callback.IFriendProfileServiseCallBack;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.DayViewModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.FriendCardDataModel;

public class FriendProfileService {

    private Context context;
    private String server;
    private IFriendProfileServiseCallBack callBack;
    private SharedPreferenceSet preferences;
    /**
     * Replaced by a new list at the start of each request, so results from an earlier request are
     * not mixed into the next one.
     */
    private List<DayViewModel> week_statistic;

    public FriendProfileService(Context context, IFriendProfileServiseCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        server = context.getString(R.string.server);
        preferences = new SharedPreferenceSet(context);
    }

    /**
     * Returns at once; the result arrives later through onGetProfile, and only when the server
     * answers with status "success".
     */
    public void requestFriendProfile(int friend_id) {

        final RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(server)
                .build();

        IFriendProfileApi iApi = adapter.create(IFriendProfileApi.class);

        // The stored token authenticates the request and is sent as the form field token next to
        // the friend id.
        final String token = preferences.getTokenFromSP();
        week_statistic = new ArrayList<>();

        iApi.getFriendProfile(token, friend_id, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                JSONObject answer_object;
                StringBuilder answer = new StringBuilder();
                BufferedReader br;
                try {

                    // read the response string from server
                    br = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    // Reads line by line until readLine returns null at the end of the body,
                    // joining lines without separators; JSON parsing does not need the line
                    // breaks.
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        answer.append(line);
                    }

                    Log.d("searched", "response - " + answer.toString());

                    answer_object = new JSONObject(answer.toString());
                    String status = answer_object.getString("status");
                    // Any status other than "success" or "failed" leaves both branches untaken, so
                    // neither the callback nor a toast follows.
                    if(status.equals("success")) {

                        // The profile value is read as text and parsed again into its own object,
                        // so it works whether the server sends a nested object or a JSON string.
                        JSONObject profile = new JSONObject(answer_object.getString("profile"));

                        FriendCardDataModel cardDataModel = new FriendCardDataModel();

                        cardDataModel.setFriend_name(profile.getString("firstname"));
                        cardDataModel.setFriend_age(profile.getString("age"));
                        cardDataModel.setFriend_height(profile.getString("height"));
                        cardDataModel.setFriend_weight(profile.getString("weight"));
                        // The photo path from the server is joined to the server address with a
                        // slash, e.g. a server S and foto "a.jpg" give "S/a.jpg".
                        cardDataModel.setFriend_image_URL(server + "/" + profile.getString("foto"));

                        // get day data
                        JSONArray week = profile.getJSONArray("tracks");
                        for(int i = 0; i < week.length(); ++i) {
                            JSONObject day = week.getJSONObject(i);

                            try {
                                DayViewModel statistic = new DayViewModel();

                                statistic.setCreate_at(day.getString("create_at"));
                                statistic.setDistance(day.getString("distance"));
                                statistic.setWeather(day.getString("weather"));

                                Log.d("week", statistic.getCreate_at() + " " + statistic.getDistance() + " " + statistic.getWeather());

                                 // A JSON null read with getString comes back as the text "null",
                                 // so days without a distance are left out of the list handed to
                                 // the callback.
                                 if(!statistic.getDistance().equalsIgnoreCase("null")) {
                                     week_statistic.add(statistic);
                                 }

                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }

                        // The card model passed here is always non-null, because this is the only
                        // call and it runs after the card is filled.
                        callBack.onGetProfile(cardDataModel, week_statistic);

                    } else if(status.equals("failed")){
                        // The toast uses the stored context, so the context must still be able to
                        // show one when the answer arrives.
                        DialogUtils.createToast(context, context.getString(R.string.user_not_found), Toast.LENGTH_LONG);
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
