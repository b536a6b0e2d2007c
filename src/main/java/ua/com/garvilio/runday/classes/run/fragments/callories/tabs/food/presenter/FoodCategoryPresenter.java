/*
 * Requests the food categories in the device language through the service passed in, turns each
 * JSON object into a Category with id, name and image path, and replaces the model's list before
 * calling the fragment back. The fragment and service are fixed at construction, so loadCategories
 * can be called again and each successful reply replaces the previous list.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesReply;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.CategoriesModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.Category;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.view.FoodCategoriesFragment;

/**
 * Loads the food categories, named in the device language, into the model shared by the activity
 * and hands it back to the fragment.
 */
public class FoodCategoryPresenter {
    private FoodCategoriesFragment fragment;
    private CaloriesService service;

    public FoodCategoryPresenter(FoodCategoriesFragment fragment, CaloriesService service) {
        this.fragment = fragment;
        this.service = service;
    }

    /**
     * The model is filled in place. A failed request or reply leaves it unfilled and shows nothing.
     */
    public void loadCategories(final CategoriesModel categoriesModel) {
        service.getApi().getProductCategories(Locale.getDefault().getLanguage(), new CaloriesReply("categories") {
            @Override
            protected void onArray(JSONArray array) throws JSONException {
                // A new list is assigned only after all objects parse, so a malformed entry leaves
                // the model's old list in place.
                List<Category> categories = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each new Category starts unfilled with an empty ProductModel, so its
                    // products still have to be loaded by ProductsPresenter.
                    Category category = new Category();
                    // Read as a string here; ProductsPresenter parses it back to an int for its
                    // request.
                    category.setId(object.getString("id"));
                    category.setName(object.getString("name"));
                    category.setImageURL(object.getString("imageURL"));
                    categories.add(category);
                }
                categoriesModel.setCategories(categories);
                categoriesModel.setFill(true);
                // The fragment receives the same object it passed in, now filled.
                fragment.onGetCategoriesFromService(categoriesModel);
            }
        });
    }
}
