/*
 * Declares a Retrofit call that posts the token and a page number as form fields to the friends
 * list endpoint and hands the raw reply to a callback.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.services.myfriends;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IMyFriendsApi {

    @FormUrlEncoded
    @POST("/api/v1/get_friends_list")
    void getMyFriendsPage(@Field("token") String token,
                          @Field("number") int page,
                          Callback<Response> callback);
}
