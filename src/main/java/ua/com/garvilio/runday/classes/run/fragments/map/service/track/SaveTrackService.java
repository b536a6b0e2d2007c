/*
 * Builds a Retrofit client from the server address in the string resources and posts one run's
 * distance, duration, average speed and send time, with the city, country and weather held in
 * Variables, under the stored token. The reply body is read into a string and parsed as JSON, and
 * only its status field decides whether SaveTrackDB marks the local row. Request failures are only
 * logged.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.service.track;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragments.map.dao.SaveTrackDB;

/**
 * Sends one finished run to the server. When the server answers "success", the local track row
 * is marked synchronized; otherwise it stays for the bulk upload at the next login or logout.
 */
public class SaveTrackService {

    private Context context;

    public SaveTrackService(Context context) {
        this.context = context;
    }

    /**
     * localRowId is the id returned by SaveTrackDB.saveOneTrack; 0 means an empty run that was
     * not stored, so nothing is sent.
     */
    public void saveTrackId(int distance, long duration, float averageSpeed, final int localRowId) {
        // Returning before the client is built means no network call is made for a run without a
        // stored row.
        if (localRowId == 0) return;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.server))
                .build();
        ISaveTrackApi api = restAdapter.create(ISaveTrackApi.class);
        String token = new SharedPreferenceSet(context).getTokenFromSP();
        // The current time when sending, formatted in the device's default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        api.saveTrack(token, distance, date, duration, averageSpeed, Variables.city,
                Variables.country, Variables.weather, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        // The body lines are joined without separators, which JSON parsing does
                        // not need.
                        StringBuilder sb = new StringBuilder();
                        try {
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(result.getBody().in()));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                            // A reply without a status field throws JSONException, which is caught
                            // below and leaves the row unsynchronized.
                            String status = new JSONObject(sb.toString()).getString("status");
                            if (status.equalsIgnoreCase("success")) {
                                // localRowId is final so this callback, which runs later, can
                                // still use it.
                                new SaveTrackDB(context).setSynchronizedStatusTrack(localRowId);
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only logged; the local row keeps its unsynchronized state.
                        Log.d("track1", "save_track error - " + error);
                    }
                });
    }
}
