/*
 * Retrofit declaration of the track request: it posts the token as a form field to the get_tracks
 * path and hands the raw Response to the callback.
 */
package ua.com.garvilio.runday.classes.run.activities.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IActivitiesService {
    @FormUrlEncoded
    @POST("/api/v1/get_tracks")
    void getTracks(@Field("token") String token, Callback<Response> response);
}
