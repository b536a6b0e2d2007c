// Stand-in for Google Play services' Person (a Google+ profile), written for this app: tests make
// one and set it as Plus.person.
package com.google.android.gms.plus.model.people;

public class Person {

    private final String id, displayName, birthday;
    private final int gender;
    private final Image image;

    /**
     * @param gender   0 male, 1 female
     * @param birthday "yyyy-MM-dd", or null
     */
    public Person(String id, String displayName, int gender, String imageUrl, String birthday) {
        this.id = id;
        this.displayName = displayName;
        this.gender = gender;
        this.image = new Image(imageUrl);
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getGender() {
        return gender;
    }

    public Image getImage() {
        return image;
    }

    public String getBirthday() {
        return birthday;
    }

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
