/*
 * Holds one club's record, keyed by PartitionKey and RowKey, with a Timestamp string. It carries
 * status, crest, name, timing strings, target0, paired level0/level1 and wins0/wins1 counters,
 * leader id, score, ticket and a chat string. Each field has a plain getter that returns it
 * unchanged.
 */
package com.garrolia.net;

public class ClubTS {

    String PartitionKey;
    String RowKey;
    String Timestamp;
    int status;
    String crest;
    String name;
    String timeLeft;
    String timeStart;
    /**
     * Only a 0-suffixed target exists, while the level and wins counters come in 0 and 1 pairs.
     */
    int target0;
    int level0;
    int level1;
    long leaderId;
    int wins0;
    int wins1;
    int score;
    int ticket;
    String chat;

    public String getName() {
        return name;
    }

    public long getLeaderId() {
        return leaderId;
    }

    public String getCrest() {
        return crest;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public int getWins0() {
        return wins0;
    }

    public int getLevel0() {
        return level0;
    }

    public int getTarget0() {
        return target0;
    }

    public int getLevel1() {
        return level1;
    }

    public int getWins1() {
        return wins1;
    }

    public String getChat() {
        return chat;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public String getPartitionKey() {
        return PartitionKey;
    }

    public String getRowKey() {
        return RowKey;
    }

    public int getTicket() {
        return ticket;
    }

    public int getStatus() {
        return status;
    }

    public int getScore() {
        return score;
    }
}
