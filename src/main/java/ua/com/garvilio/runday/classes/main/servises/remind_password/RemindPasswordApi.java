/*
 * Declares the Retrofit 1 call that posts one email form field to the password-confirmation path
 * and delivers the raw Response to the callback asynchronously.
 */
package ua.com.garvilio.runday.classes.main.servises.remind_password;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RemindPasswordApi {
    @FormUrlEncoded
    @POST("/api/v1/confirm_password")
    void sendEmailForConfirmPassword(@Field("email") String email,
                                     Callback<Response> cb);
}
