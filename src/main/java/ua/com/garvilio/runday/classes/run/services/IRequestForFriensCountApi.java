/*
 * Declares a Retrofit call that posts the token as a form field and hands the raw response to an
 * asynchronous callback.
 */
package ua.com.garvilio.runday.classes.run.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IRequestForFriensCountApi {

    @FormUrlEncoded
    @POST("/api/v1/get_friends_request_count")
    void getRequestsCount(
            @Field("token") String token,
            Callback<Response> cb);
}
