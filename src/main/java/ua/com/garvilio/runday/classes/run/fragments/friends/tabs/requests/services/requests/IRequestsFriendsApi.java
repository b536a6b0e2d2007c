/*
 * Retrofit declaration of the form-encoded POST that fetches one page of incoming friend requests
 * for a token, returning the raw response asynchronously.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.services.requests;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IRequestsFriendsApi {
    @FormUrlEncoded
    @POST("/api/v1/get_friends_request_list")
    void getRequests(
            @Field("token") String token,
            @Field("number") int page,
            Callback<Response> callback);
}
