/*
 * Requests the products of one food category in the device language, builds a Product from each
 * JSON object and stores the list on the category before the fragment is called. The Category
 * object is the shared state: the presenter writes its ProductModel and fill flag, and the
 * fragment then reads the same ProductModel.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesReply;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.Product;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.view.ProductsFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.Category;

/**
 * Loads the products of one food category with their calories, fat, protein and carbohydrate per
 * 100 g.
 */
public class ProductsPresenter {

    /**
     * Fills the category's own ProductModel in place, since ProductsFragment already holds it for
     * searching, marks the category filled and shows the products.
     */
    public void getProductsInCategory(final ProductsFragment fragment, final Category category) {
        // A new CaloriesService is built on each call rather than kept as a field.
        CaloriesService service = new CaloriesService();
        // The category id is stored as text, so it is parsed here; a non-numeric id throws
        // NumberFormatException before any request is sent.
        service.getApi().getProductsInCategory(Integer.parseInt(category.getId()), Locale.getDefault().getLanguage(), new CaloriesReply("products") {
            @Override
            protected void onArray(JSONArray array) throws JSONException {
                // Built as a separate list and swapped in only after every object has parsed, so a
                // JSONException partway through leaves the category's earlier products and fill
                // flag unchanged.
                List<Product> products = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Only the name and the four values per 100 g come from the reply; interval,
                    // max and count keep Product's defaults of 10, 500 and 0.
                    Product product = new Product();
                    product.setName(object.getString("name"));
                    product.setCalories_in_hundred_gram(object.getDouble("calories_in_hundred_gram"));
                    product.setFat(object.getDouble("fat"));
                    product.setProtein(object.getDouble("protein"));
                    product.setCarbohydrate(object.getDouble("carbohydrate"));
                    products.add(product);
                }
                category.getProductModel().setProducts(products);
                // Set after the products are stored, so a category marked filled always has its
                // list.
                category.setFill(true);
                fragment.onGetProductsFromService(category.getProductModel());
            }
        });
    }
}
