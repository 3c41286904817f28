// Stand-in for Google+ Person (sign-in service), for running this app without it.
package com.google.android.gms.plus.model.people;

public class Person {
    private final String id, displayName, url;
    private final Image image;

    public Person(String id, String displayName, String photoUrl, String url) {
        this.id = id;
        this.displayName = displayName;
        this.url = url;
        image = new Image(photoUrl);
    }

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }

    public String getUrl() { return url; }

    public Image getImage() { return image; }

    public static class Image {
        private final String url;

        Image(String url) { this.url = url; }

        public String getUrl() { return url; }
    }
}
