/*
 * Retrofit declaration of the form-encoded POST that sends a token, the requesting user's id and
 * an answer code, delivering the raw response asynchronously.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.services.accept_reject;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IAcceptRejectRquestForFrendshipApi {
    @FormUrlEncoded
    @POST("/api/v1/send_friend_request_answer")
    void sendFriendRequestAnswer(
            @Field("token") String token,
            @Field("user_id") int id,
            @Field("answer") int answer,
            Callback<Response> callback);
}
