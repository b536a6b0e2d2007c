package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models;

import android.graphics.Bitmap;

import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.ProductModel;

public class Category {
    private String id;
    private String name;
    /** Image path relative to the server. */
    private String imageURL;
    /** The downloaded image, cached once loaded. */
    private Bitmap bitmap;
    /** True once the products of this category are loaded. */
    private boolean fill = false;
    /**
     * Starts as an empty model rather than null, because unloaded categories are iterated too.
     */
    private ProductModel productModel = new ProductModel();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public ProductModel getProductModel() {
        return productModel;
    }
}
