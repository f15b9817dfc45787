package com.garrolia.net;

/**
 * Text of one challenge, as read from GET /tables/Challenge?id={ids}&property=text (a JSON array
 * of {"id", "text"}), or built from a DailyResult task.
 */
public class ChallengeText {
    int id;
    String text;

    public ChallengeText() {
    }

    public ChallengeText(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
