package ua.com.garvilio.runday.classes.run.fragments.callories.service;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reads a reply of the calories API: the array under the given key of a "success" reply goes to
 * onArray; a failed request, another status or an unreadable reply goes to onFailed.
 */
public abstract class CaloriesReply implements Callback<Response> {
    private final String key;

    public CaloriesReply(String key) {
        this.key = key;
    }

    protected abstract void onArray(JSONArray array) throws JSONException;

    protected void onFailed() {
    }

    @Override
    public void success(Response result, Response response) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            JSONObject json = new JSONObject(sb.toString());
            if (json.getString("status").equalsIgnoreCase("success")) {
                onArray(json.getJSONArray(key));
                return;
            }
        } catch (IOException | JSONException e) {
            Log.d("calories", key + " not read: " + e);
        }
        onFailed();
    }

    @Override
    public void failure(RetrofitError error) {
        onFailed();
    }
}
