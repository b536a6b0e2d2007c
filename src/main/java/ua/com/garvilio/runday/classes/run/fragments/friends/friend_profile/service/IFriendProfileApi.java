/*
 * Declares the form-encoded POST that fetches a friend's profile; Retrofit implements it and
 * delivers the raw response asynchronously.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.service;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IFriendProfileApi {
    //get friend profile
    @FormUrlEncoded
    @POST("/api/v1/get_friend_profile")
    void getFriendProfile(@Field("token") String token, @Field("user_id") int user_id, Callback<Response> response);
}
