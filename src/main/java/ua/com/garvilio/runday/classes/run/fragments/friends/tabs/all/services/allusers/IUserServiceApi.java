/*
 * Declares the Retrofit form-encoded POST that asks for one page of all users, sending the token
 * and the page as "number". The raw reply is delivered through a Callback.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.services.allusers;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IUserServiceApi {

    @FormUrlEncoded
    @POST("/api/v1/get_all_users")
    public void getAllUsers(@Field("token") String token,
                            @Field("number") int page,
                            Callback<Response> callback);



}
