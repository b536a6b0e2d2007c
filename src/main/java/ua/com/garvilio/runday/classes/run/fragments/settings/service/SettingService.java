/*
 * Wraps a Retrofit RestAdapter bound to the server URL given to the constructor and exposes its
 * generated SettingApi proxy. The adapter and the proxy are created once per SettingService, so
 * every call made through getApi uses the same endpoint.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.service;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public class SettingService {
    private SettingApi settingApi;

    public SettingService(String SERVER_URL) {
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .build();
        settingApi = restAdapter.create(SettingApi.class);
    }

    public SettingApi getApi() {
        return settingApi;
    }

    /**
     * Both methods POST to the same path. getSettings sends only the token, as a URL query
     * parameter. updateSettings sends a form-encoded body with each setting as an int, which
     * SettingPresenter fills with 1 or 0.
     */
    public interface SettingApi {
        @POST("/api/v1/set_settings")
        void getSettings(@Query("token") String token, Callback<Response> responseCallback);

        @POST("/api/v1/set_settings")
        @FormUrlEncoded
        void updateSettings(@Field("token") String token,
                            @Field("networks") int networks,
                            @Field("reminder_training") int reminder_training,
                            @Field("audio_tips") int audio_tips,
                            @Field("meter_sec") int meter_sec,
                            @Field("meter_min") int meter_min,
                            @Field("km_hour") int km_hour,
                            Callback<Response> responseCallback);
    }
}
