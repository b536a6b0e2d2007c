/*
 * Builds a Retrofit RestAdapter client for the calories server and exposes its API interface. The
 * constructor reads the endpoint from the server string resource through the static App.context,
 * so that context must be set before a CaloriesService is created. Each interface method sends a
 * form-encoded POST to a fixed path and returns at once. The raw Response or the error arrives
 * later on the given Callback.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.service;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import ua.com.garvilio.runday.App;
import ua.com.garvilio.runday.R;

/**
 * This class implements retrofit api to work with the calories API.
 *
 */


public class CaloriesService {
    private CaloriesApi caloriesApi;
    /**
     * Each instance builds its own adapter and API object, so callers that keep one service reuse
     * the same client.
     */
    public CaloriesService() {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(App.context.getString(R.string.server))
                .build();

        // Retrofit generates the CaloriesApi implementation from the annotations on its methods.
        caloriesApi = restAdapter.create(CaloriesApi.class);
    }
    /**
     * Returns the same API object on every call.
     */
    public CaloriesApi getApi() {
        return caloriesApi;
    }
    public interface CaloriesApi {
        @POST("/api/v1/get_calories_statistics")
        @FormUrlEncoded
        void getCaloriesStatistics(
                @Field("token") String token,
                Callback<Response> calback
        );
        @POST("/api/v1/get_product_categories")
        @FormUrlEncoded
        void getProductCategories(
                @Field("language") String language,
                Callback<Response> callback
        );
        @POST("/api/v1/get_activities_list")
        @FormUrlEncoded
        void getActivitiesList(
                @Field("language") String language,
                Callback<Response> callback
        );
        @POST("/api/v1/get_activities_category")
        @FormUrlEncoded
        void getCategoryActivitiesList(
                @Field("language") String language,
                Callback<Response> callback
        );

        /**
         * Sends the language, then the category id, as form fields.
         */
        @POST("/api/v1/get_activities_in_category")
        @FormUrlEncoded
        void getActivitiesInCategory(
                @Field("language") String language,
                @Field("category_id") int category_id,
                Callback<Response> callback
        );
        /**
         * The parameter order here is category_id then language, the reverse of
         * getActivitiesInCategory, so callers must match each signature.
         */
        @POST("/api/v1/get_products_in_category")
        @FormUrlEncoded
        void getProductsInCategory(
                @Field("category_id") int category_id,
                @Field("language") String language,
                Callback<Response> callback
        );
        /**
         * All six statistic values are ints, so only whole numbers reach the form fields.
         */
        @POST("/api/v1/save_activity_calories_statistics")
        @FormUrlEncoded
        void sendCaloriesStatistic(
                @Field("token") String token,
                @Field("calories_is_eaten") int calories_is_eaten,
                @Field("calories_is_spent") int calories_is_spent,
                @Field("protein") int protein,
                @Field("fat") int fat,
                @Field("carbohydrate") int carbohydrate,
                Callback<Response> callback
        );
    }

}
