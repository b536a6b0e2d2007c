/*
 * Holds the product list of one food category; ProductsPresenter replaces the list and
 * ProductsFragment reads it to show and search products.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models;

import java.util.ArrayList;
import java.util.List;

public class ProductModel {
    /**
     * Starts as an empty list rather than null.
     */
    private List<Product> products = new ArrayList<>();

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
