/*
 * Builds a Retrofit 1 client bound to a server base URL and exposes two form-encoded POST calls:
 * email and password login, and sign-up through a social network account. Callers get the
 * generated proxy from getApi and receive the raw Response in an asynchronous callback, so parsing
 * the body is left to them. Request and response lines are logged at the BASIC level.
 */
package ua.com.garvilio.runday.classes.main.servises.login;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class LoginService {

    private LoginApi loginApi;

    public LoginService(String SERVER_URL) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        loginApi = restAdapter.create(LoginApi.class);
    }
    public LoginApi getApi() {
        return loginApi;
    }

    public interface LoginApi {
        @FormUrlEncoded
        @POST("/api/v1/login")
        void getUserLogin(@Field("email") String email,
                          @Field("password") String password,
                          @Field("language") String language,
                          Callback<Response> cb);

        @FormUrlEncoded
        @POST("/api/v1/signup_social")
        void getNetworkSignup(@Field("token") String token,
                              @Field("user_id") String user_id,
                              @Field("social_id") String social_id,
                              @Field("firstname") String firstname,
                              @Field("sex") String sex,
                              @Field("age") int age,
                              @Field("city") String city,
                              @Field("country") String country,
                              @Field("photo") String photo,
                              Callback<Response> cb);


    }


}
