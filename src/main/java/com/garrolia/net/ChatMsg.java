/*
 * Chat message with its text, sender id and creation text; removeBadWords replaces message with
 * the result of BlockedWords.
 */
package com.garrolia.net;

import com.garrolia.utils.BlockedWords;

public class ChatMsg {
    String message;
    Long playerId;
    String created;

    public String getMsg() {
        return message;
    }

    /**
     * Unboxes playerId, so it needs a value.
     */
    public long getPlayerId() {
        return playerId;
    }

    public String getCreated() {
        return created;
    }

    public void removeBadWords() {
        message = BlockedWords.removeBadWords(message);

    }
}
