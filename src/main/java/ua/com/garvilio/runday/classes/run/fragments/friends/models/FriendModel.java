package ua.com.garvilio.runday.classes.run.fragments.friends.models;

import android.graphics.Bitmap;

/**
 * A row of the users, friends and requests lists. City and image URL start empty, not null,
 * because the adapters call equals and startsWith on them.
 */
public class FriendModel implements Comparable<FriendModel> {
    private int user_id;
    private String name;
    private String city = "";
    private String country;
    private String imageUrl = "";
    /** Best distance in metres. */
    private int max_distance;
    /** "incomming" or "outcomming" on request rows. */
    private String type_request;
    private Bitmap bitmap;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getMax_distance() {
        return max_distance;
    }

    public void setMax_distance(int max_distance) {
        this.max_distance = max_distance;
    }

    public String getType_request() {
        return type_request;
    }

    public void setType_request(String type_request) {
        this.type_request = type_request;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Requests sort by type, so incoming ones come before outgoing ones.
     */
    @Override
    public int compareTo(FriendModel other) {
        return type_request.compareToIgnoreCase(other.type_request);
    }
}
