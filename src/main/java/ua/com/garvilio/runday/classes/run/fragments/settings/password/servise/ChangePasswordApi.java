/*
 * Declares the Retrofit call that posts an access token and a new password to the server's
 * change-password endpoint.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.password.servise;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ChangePasswordApi {
    /**
     * The request goes out as a form-encoded POST, and the reply arrives later on the callback.
     */
    @FormUrlEncoded
    @POST("/api/v1/change_password")
    void sendNewPassword(@Field("token") String token,
                         @Field("password") String password,
                         Callback<Response> response);
}
