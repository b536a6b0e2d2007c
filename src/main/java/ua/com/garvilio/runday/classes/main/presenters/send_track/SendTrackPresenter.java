/*
 * Uploads the tracks stored locally as unsynchronized and marks them synchronized once the server
 * reports success. sendTracks reads those tracks from the statistics database, turns each into a
 * JSON object of string values, wraps them as {"tracks": [...]}, posts that string, and meanwhile
 * gathers the tracks' ids into idUnSynchroTrack. The asynchronous success callback parses the
 * reply and passes that id list to SaveTrackDB, so the field must still hold this call's ids when
 * the reply arrives. A failed request is only logged, and the tracks stay unmarked.
 */
package ua.com.garvilio.runday.classes.main.presenters.send_track;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.servises.send_tracks.SendTrackService;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.map.dao.SaveTrackDB;

public class SendTrackPresenter {


    SendTrackService sendTrackService;
    String server;
    String json = null;
    SharedPreferenceSet preferences;
    // comma-separated ids of the tracks being sent, marked synchronized on success
    String idUnSynchroTrack = "";

    Context context;

    public SendTrackPresenter(Context context, SendTrackService sendTrackService) {
        this.context = context;
        this.sendTrackService = sendTrackService;
        server = context.getString(R.string.server);
        preferences = new SharedPreferenceSet(context);

        Log.d("track1", "new SendTrackPresenter()");
    }

    public void sendTracks(){
        Log.d("track1", "sendTracks()");

        // Each call collects its own ids, so a second call does not append to the first one's.
        idUnSynchroTrack = "";
        try {
            int count = 0;
            JSONArray jsonTracks = new JSONArray();

            // An empty list still leads to a request whose body is {"tracks":[]} and leaves the id
            // string empty.
            List<TrackActivityModel> list = new ActivitiesForStatisticDB(context).getUnsynchroTracks();

            preferences =new SharedPreferenceSet(context);
            String token = preferences.getTokenFromSP();
            for (TrackActivityModel track : list) {
                JSONObject jsonTrack = new JSONObject();
                Log.d("unsync", "token in send presenter=" + (token != null ? "<hidden>" : "null"));
                Log.d("unsync", "****" + track.getId() + " " + track.is_synchronized() + track.getDistance());
                // Example: tracks with ids 3 and 7 build "3,7," here; the trailing comma is cut
                // after the loop.
                idUnSynchroTrack = idUnSynchroTrack + track.getId() + ",";

                // Each value is turned into text by prefixing "", so a null date, weather or token
                // goes out as the text "null" rather than being left out.
                jsonTrack.put("create_at", "" + track.getDate());
                jsonTrack.put("distance", "" + track.getDistance());
                jsonTrack.put("duration", "" + track.getDuration());
                jsonTrack.put("average_speed", "" + track.getAverage_speed());
                // The current weather in Variables wins over the weather saved with the track; if
                // both are null the key is omitted.
                if (Variables.weather != null) {
                    jsonTrack.put("weather", "" + Variables.weather);
                } else if (track.getWeather() != null) jsonTrack.put("weather", "" + track.getWeather());
                jsonTrack.put("token", "" + token);

                // City and country use the opposite order from weather: the track's own value
                // first, then the global one, then an empty string.
                String city = "";
                if (track.getCity() != null) {
                    city = track.getCity();
                } else if (Variables.city != null) {
                    city = Variables.city;
                }
                jsonTrack.put("city", city);

                String country = "";
                if (track.getCountry() != null) {
                    country = track.getCountry();
                } else if (Variables.country != null) {
                    country = Variables.country;
                }

                jsonTrack.put("country", country);
                // count++ keeps the array indices dense from 0, the same as appending.
                jsonTracks.put(count++, jsonTrack);
            }

            // Skipped when no tracks were found, so substring is never asked for a length of -1.
            if(!idUnSynchroTrack.equalsIgnoreCase("")){
                idUnSynchroTrack=idUnSynchroTrack.substring(0,idUnSynchroTrack.length()-1);
            }

            JSONObject pack = new JSONObject();
            pack.put("tracks", jsonTracks);
            json = pack.toString();
        } catch (JSONException e) {

        }

        sendTrackService.getApi().sendTracks(json, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    while ( (line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    try {
                        JSONObject jsonRootObject = new JSONObject(sb.toString());
                        String status = jsonRootObject.getString("status");
                        // Only a success status marks the tracks; any other status, a read error
                        // or a parse error leaves them unsynchronized.
                        if(status.equalsIgnoreCase("success")) {
                            // Uses the comma-joined id list built before the request, e.g. "3,7".
                            new SaveTrackDB(context).setSynchronizedStatusTrackGroup(idUnSynchroTrack);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {

                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Nothing is retried here; the tracks keep their unsynchronized status in the
                // database.
                Log.d("track1", "RetrofitError error - " + error);
            }
        });

    }
}
