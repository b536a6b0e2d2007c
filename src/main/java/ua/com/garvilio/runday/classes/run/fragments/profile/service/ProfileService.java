/*
 * Builds a Retrofit 1 client for the given server URL and exposes the typed API that posts a
 * profile. The constructor creates the API proxy once, and getApi returns that same instance each
 * time.
 */
package ua.com.garvilio.runday.classes.run.fragments.profile.service;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public class ProfileService {
    private ProfileApi profileApi;

    public ProfileService(final String SERVER_URL){
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .build();

        // Create an instance of our ProfileApi interface.
        profileApi = restAdapter.create(ProfileService.ProfileApi.class);
    }

    public ProfileApi getApi(){
        return profileApi;
    }

    //Retrofit API that sends user authenticated fields to server as multipart
    public interface ProfileApi {
        /**
         * The token and the text fields travel in the query string, and only the avatar is sent as
         * a multipart part. The void return type with a Callback makes Retrofit run the call
         * asynchronously.
         */
        @Multipart
        @POST("/api/v1/save_profile")
        void sendProfile(
                @Query("token") String token,
                @Query("firstname") String firstName,
                @Query("sex") String sex,
                @Query("age") String age,
                @Query("height") String height,
                @Query("weight") String weight,
                @Part("avatar") TypedFile avatar,
                Callback<Response> callback);
    }
}
