/*
 * Retrofit declaration of the form-encoded POST that asks the server to clear the statistics of
 * the user the token belongs to.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.clear.servise;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IClearStatistic {
    @FormUrlEncoded
    @POST("/api/v1/clear_statistic")
    void clearStatistic(@Field("token") String token, Callback<Response> callback);
}
