/*
 * Declares the Retrofit form-encoded POST that sends a friend request. It carries the caller's
 * token and the target user id, and the raw reply comes back through a Callback.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.services.friendrequest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IFriendRequesrtApi {

    @FormUrlEncoded
    @POST("/api/v1/send_friend_request")
    public void requestForFriendship(@Field("token") String token,
                                     @Field("user_id") int user_id,
                                     Callback<Response> callback);

}
