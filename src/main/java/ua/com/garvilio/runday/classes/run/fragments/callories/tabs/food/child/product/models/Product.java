package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models;

public class Product {
    private String name;
    /** Kilocalories and nutrients per 100 g. */
    private double calories_in_hundred_gram;
    private double fat;
    private double protein;
    private double carbohydrate;
    /**
     * Seek bar step and limit in grams. SeekBarSetup reads them from a new Product, so the
     * defaults must be set and the interval must not be 0.
     */
    private int interval = 10;
    private int max = 500;
    /** Chosen grams; 0 means none. */
    private int count;
    /** Saved x of the seek bar label. */
    private int thumb_setx_position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCalories_in_hundred_gram() {
        return calories_in_hundred_gram;
    }

    public void setCalories_in_hundred_gram(double calories_in_hundred_gram) {
        this.calories_in_hundred_gram = calories_in_hundred_gram;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(double carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public int getInterval() {
        return interval;
    }

    public int getMax() {
        return max;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getThumb_setx_position() {
        return thumb_setx_position;
    }

    public void setThumb_setx_position(int thumb_setx_position) {
        this.thumb_setx_position = thumb_setx_position;
    }
}
