package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models;

import java.util.ArrayList;
import java.util.List;

public class CategoriesModel {
    /**
     * A new model starts unfilled, so FoodCategoriesFragment asks the presenter to load it.
     */
    private boolean fill = false;
    /**
     * Starts as an empty list rather than null.
     */
    private List<Category> categories = new ArrayList<>();

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
