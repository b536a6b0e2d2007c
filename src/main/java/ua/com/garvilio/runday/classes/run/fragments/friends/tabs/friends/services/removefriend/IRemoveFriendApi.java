/*
 * Declares a Retrofit call that posts the token and the id of the friend to remove as form fields,
 * with the raw reply passed to a callback.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.services.removefriend;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IRemoveFriendApi {

    @FormUrlEncoded
    @POST("/api/v1/remove_friend")
    void removeFriend(@Field("token") String token
            , @Field("user_id") int user_id
            , Callback<Response> callback);
}
