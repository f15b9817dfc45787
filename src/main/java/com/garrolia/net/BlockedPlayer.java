/*
 * Marks a player id as blocked; the constructor sets isBlocked to true, and nothing here clears
 * it.
 */
package com.garrolia.net;

public class BlockedPlayer {
    long id;
    boolean isBlocked;

    public BlockedPlayer(long id) {
        this.id = id;
        this.isBlocked = true;
    }

    public long getId() {
        return this.id;
    }

    public boolean isBlocked() {
        return isBlocked;
    }
}
