/*
 * Holds a list of chat messages; more has no getter here.
 */
package com.garrolia.net;

public class ChatResult {
    ChatMsg[] results;
    String more;

    public ChatMsg[] getMessages() {
        return results;
    }
}
