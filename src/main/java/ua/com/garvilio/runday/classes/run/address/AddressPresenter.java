/*
 * Turns a latitude/longitude string into a city and country, then starts a weather request for
 * them. getAddressFromLocation calls the geocoding API asynchronously; on success the whole
 * response body is read into one string and passed to parseAddressFromLatLng. That method stores
 * city and country in the shared Variables fields and hands "city,country" to
 * getWeatherFromService, which builds its own WeatherService and WeatherPresenter on each call. A
 * failed request or an unreadable body ends the chain silently, with Variables unchanged.
 */
package ua.com.garvilio.runday.classes.run.address;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.classes.general.constants.Const;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.run.fragments.weather.presenter.WeatherPresenter;
import ua.com.garvilio.runday.classes.run.fragments.weather.service.WeatherService;

public class AddressPresenter {
    AddressService addressService;


    public AddressPresenter(AddressService addressService) {
        this.addressService = addressService;
    }


    public void getAddressFromLocation(String latlng, String sensor, String language) {

        addressService.getApi().getAddressFromLocation(latlng, sensor, language, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                //Try to get response body
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();

                try {

                    // Lines are joined without separators, which is harmless for JSON, where line
                    // breaks between tokens are only whitespace.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    Log.d("address", "address in function" + sb.toString());
                    parseAddressFromLatLng(sb.toString());


                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // A network or HTTP failure is ignored, so no address is parsed and no weather request
            // follows.
            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Only a status of "OK", in any letter case, is processed. Any other status does nothing. An
     * empty results array, or no locality or country component, throws JSONException. That
     * exception is caught below, so Variables stay unchanged and no weather request is sent.
     */
    public void parseAddressFromLatLng(String address_json_result) {
        try {
            // A body that is not valid JSON, or has no status field, throws JSONException and is
            // caught below.
            JSONObject jsonObject = new JSONObject(address_json_result);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("OK")) {
                JSONArray results = jsonObject.getJSONArray("results");

                // Only the first result is read; any further results are ignored.
                JSONObject firstResult = results.getJSONObject(0);

                String address_components = firstResult.getString("address_components");
                Log.d("address", "address_components: " + address_components);
                JSONArray address_components_array = new JSONArray(address_components);
                // Components are picked by type, as their number and order vary by place: the
                // "locality" one's short_name becomes city and the "country" one's country.
                String city = null, country = null;
                for (int i = 0; i < address_components_array.length(); i++) {
                    JSONObject component = address_components_array.getJSONObject(i);
                    String types = component.getString("types");
                    // Matching the quoted name in the types array's JSON text keeps near names
                    // out: ["sublocality","political"] contains locality" but not "locality" with
                    // its opening quote, so it is skipped. If several components match, the last
                    // one wins.
                    if (types.contains("\"locality\"")) city = component.getString("short_name");
                    if (types.contains("\"country\"")) country = component.getString("short_name");
                }
                if (city == null || country == null) throw new JSONException("no locality or country");
                Variables.city = city;
                Variables.country = country;
                // For city Kyiv and country UA this gives "Kyiv,UA".
                String location = Variables.city + "," + Variables.country;
                getWeatherFromService(location);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getWeatherFromService(String location) {
        // A new service and presenter are built per call, so this class keeps no weather state
        // between requests.
        WeatherService weatherService = new WeatherService();
        WeatherPresenter weatherPresenter = new WeatherPresenter(weatherService);
        weatherPresenter.getWeatherData(location, Const.getWeatherApiKey());
    }
}
