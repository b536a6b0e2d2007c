/*
 * Builds a Retrofit client for the geocoding endpoint once, in the constructor, and exposes it
 * through getApi. AddressApi maps one asynchronous GET whose latlng, sensor and language arguments
 * become query parameters and whose raw Response is handed to the callback.
 */
package ua.com.garvilio.runday.classes.run.address;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class AddressService {

    private static final String SERVER_URL = "http://maps.googleapis.com/maps";
    private AddressApi addressApi;


    public interface AddressApi {
        @GET("/api/geocode/json")
        void getAddressFromLocation(@Query("latlng") String latlng,
                                    @Query("sensor") String  sensor,
                                    @Query("language") String  language,
                                    Callback<Response> result);
    }


    public AddressService() {
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .build();
        addressApi = restAdapter.create(AddressApi.class);
    }

    public AddressApi getApi() {
        return addressApi;
    }
}
