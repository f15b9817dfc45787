/*
 * Holds a gallery reply: slot count, price, id, the owning AzurePlayer and an array of Gallery
 * entries. Each Gallery entry has a url, an id and a verified flag, and every field is read only
 * through a getter.
 */
package com.garrolia.net;

public class GalleryDetails {
    int slots;
    int price;
    String id;
    AzurePlayer player;
    Gallery[] gallery;

    public Gallery[] getGallery() {
        return gallery;
    }

    public int getSlots() {
        return slots;
    }

    public int getPrice() {
        return price;
    }

    public AzurePlayer getPlayer() {
        return player;
    }

    public String getId() {
        return id;
    }

    public class Gallery {
        boolean verified;
        String url, id;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public boolean isVerified() {
            return verified;
        }
    }

}
