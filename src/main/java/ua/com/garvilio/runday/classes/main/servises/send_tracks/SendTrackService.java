/*
 * Creates a Retrofit 1 client for the given base URL and exposes, through getApi, one call that
 * posts the whole track batch as a single form field named json and returns the raw Response to a
 * callback.
 */
package ua.com.garvilio.runday.classes.main.servises.send_tracks;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class SendTrackService {

    private SendTracksApi sendTracksApi;

    public SendTrackService(String SERVER_URL) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .build();
        sendTracksApi = restAdapter.create(SendTracksApi.class);
    }
    public SendTracksApi getApi() {
        return sendTracksApi;
    }
    public interface SendTracksApi {
        @FormUrlEncoded
        @POST("/api/v1/save_all_tracks")
        void sendTracks(@Field("json") String json,
                        Callback<Response> cb);
    }
}
