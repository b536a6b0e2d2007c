/*
 * Plain holder of the local profile, made of getter and setter pairs with no checks or logic.
 * Email and password can be set but have no getters here, so they can't be read back through this
 * class. Any value a setter receives, including a negative number or null, is stored as it is.
 */
package ua.com.garvilio.runday.classes.main.models;

/**
 * The local user profile. Numbers default to 0, which callers read as "not set".
 */
public class User {
    private int user_id;
    private int age;
    /**
     * The unit is not fixed here. Like age and weight, it is a plain int with 0 meaning unset.
     */
    private int height;
    private int weight;
    private String firstName;
    /** "male", "female" or null. */
    private String sex;
    private String country;
    private String city;
    /** Path of the local copy of the photo. */
    private String photo_stor;
    /**
     * This is kept apart from photo_stor, so the remote and local photo can both be held.
     */
    private String photo_URL;
    private String email;
    /**
     * The password is stored exactly as given; this class does no hashing.
     */
    private String password;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoto_stor() {
        return photo_stor;
    }

    public void setPhoto_stor(String photo_stor) {
        this.photo_stor = photo_stor;
    }

    public String getPhoto_URL() {
        return photo_URL;
    }

    public void setPhoto_URL(String photo_URL) {
        this.photo_URL = photo_URL;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
