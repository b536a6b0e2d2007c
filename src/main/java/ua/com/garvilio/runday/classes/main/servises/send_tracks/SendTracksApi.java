/*
 * Declares the Retrofit 1 call that posts a serialized track batch as the form field json to the
 * save-all-tracks path, answering through a callback.
 */
package ua.com.garvilio.runday.classes.main.servises.send_tracks;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendTracksApi {
    @FormUrlEncoded
    @POST("/api/v1/save_all_tracks")
    void sendTracks(@Field("json") String json,
                    Callback<Response> cb);
}
