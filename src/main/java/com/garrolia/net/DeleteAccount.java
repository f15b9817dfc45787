/*
 * Holds an account id with an updated string and a removeAfter string, each read through a getter.
 */
package com.garrolia.net;

public class DeleteAccount {
    String updated;
    long id;
    String removeAfter;

    public long getId() {
        return id;
    }

    public String getUpdated() {
        return updated;
    }

    public String getRemoveAfter() {
        return removeAfter;
    }
}
