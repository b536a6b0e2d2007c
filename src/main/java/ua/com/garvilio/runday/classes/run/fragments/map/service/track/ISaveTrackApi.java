/*
 * Describes a Retrofit form-encoded POST that sends one finished track's totals to the server's
 * save_track endpoint, along with the token, start time string, city, country and weather.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.service.track;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The method returns nothing. Retrofit runs the request off the calling thread and hands the raw
 * Response, or a failure, to the Callback.
 */
public interface ISaveTrackApi {
    //interface for saving track data on server, method link is "save_track"
    @FormUrlEncoded
    @POST("/api/v1/save_track")
    void saveTrack(@Field("token") String token,
                   @Field("distance") int distance,
                   @Field("create_at") String create_at,
                   @Field("duration") long timeInSeconds,
                   @Field("averagespeed") float averagespeed,
                   @Field("city") String city,
                   @Field("country") String country,
                   @Field("weather") String weather,
                   Callback<Response> response);
}
