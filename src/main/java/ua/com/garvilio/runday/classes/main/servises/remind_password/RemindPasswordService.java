/*
 * Creates a Retrofit 1 client for the given base URL and exposes, through getApi, the
 * password-reminder call that posts an email as a form field.
 */
package ua.com.garvilio.runday.classes.main.servises.remind_password;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class RemindPasswordService {


    private RemindPasswordApi remindPasswordApi;

    public RemindPasswordService(String SERVER_URL) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .build();
        remindPasswordApi = restAdapter.create(RemindPasswordApi.class);
    }

    public RemindPasswordApi getApi() {
        return remindPasswordApi;
    }

    /**
     * Inside this class the simple name RemindPasswordApi means this nested interface, because a
     * member type shadows the top-level one of the same name in the package.
     */
    public interface RemindPasswordApi {
        @FormUrlEncoded
        @POST("/api/v1/confirm_password")
        void sendEmailForConfirmPassword(@Field("email") String email,
                                         Callback<Response> cb);
    }

}
