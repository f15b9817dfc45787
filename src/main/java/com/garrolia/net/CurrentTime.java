/*
 * Wraps a single long server time; the field is private with no setter, so only this class or
 * reflection can set it.
 */
package com.garrolia.net;

public class CurrentTime {
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
