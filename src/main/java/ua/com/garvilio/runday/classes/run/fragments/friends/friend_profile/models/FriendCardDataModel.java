/*
 * Holds the friend card's image URL, name, age, height and weight, all as strings, for
 * FriendFragment to display. Every field starts as an empty string, so a getter returns null only
 * after a setter has stored null. FriendFragment treats the literal text "null" as missing, and
 * rewrites the image URL through setFriend_image_URL when it strips a server prefix.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models;

public class FriendCardDataModel {

    private String friend_image_URL = "";
    private String friend_name = "";
    private String friend_age = "";
    private String friend_height = "";
    private String friend_weight = "";

    public String getFriend_image_URL() {
        return friend_image_URL;
    }

    public void setFriend_image_URL(String friend_image_URL) {
        this.friend_image_URL = friend_image_URL;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_age() {
        return friend_age;
    }

    public void setFriend_age(String friend_age) {
        this.friend_age = friend_age;
    }

    public String getFriend_height() {
        return friend_height;
    }

    public void setFriend_height(String friend_height) {
        this.friend_height = friend_height;
    }

    public String getFriend_weight() {
        return friend_weight;
    }

    public void setFriend_weight(String friend_weight) {
        this.friend_weight = friend_weight;
    }
}
