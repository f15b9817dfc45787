/*
 * Wraps a single string id, read only through getId.
 */
package com.garrolia.net;

public class ClubBook {

    String id;

    public String getId() {
        return id;
    }
}
