/*
 * Wraps a Retrofit 1 client for the sign-up endpoint: the constructor binds the adapter to the
 * given base URL, and getApi returns the generated proxy, whose single call posts email, password,
 * its confirmation, phone and language as form fields and hands the raw Response to the callback.
 */
package ua.com.garvilio.runday.classes.main.servises.registration;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class RegistrationService {

    private RegistrationApi registrationApi;


    public RegistrationService(String SERVER_URL) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .build();
        registrationApi = restAdapter.create(RegistrationApi.class);
    }
    public RegistrationApi getApi() {return registrationApi;}

    public interface RegistrationApi {

        @FormUrlEncoded
        @POST("/api/v1/signup")
        void getUserRegistration(@Field("email") String email,
                                 @Field("password") String password,
                                 @Field("password_confirmation") String passwordConfirmation,
                                 @Field("phone") String phone,
                                 @Field("language") String language,
                                 Callback<Response> cb);
    }

}
