/*
 * Holds one player's club record, keyed by the string pair PartitionKey and RowKey, with a
 * Timestamp string. It also carries paired counters wins0/wins1 and level0/level1, a bonus, an
 * arena timer string, a joined string and a status code. The capitalized field names are kept as
 * they stand, and each getter returns its field unchanged.
 */
package com.garrolia.net;

public class ClubPlayerTS {

    String PartitionKey;
    String RowKey;
    String Timestamp;
    int wins0;
    int wins1;
    int level0;
    int level1;
    int bonus;
    String arenaTimer;
    String joined;
    int status;

    public String getRowKey() {
        return RowKey;
    }

    public String getPartitionKey() {
        return PartitionKey;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public int getWins0() {
        return wins0;
    }

    public int getWins1() {
        return wins1;
    }

    public int getLevel0() {
        return level0;
    }

    public int getLevel1() {
        return level1;
    }

    public int getBonus() {
        return bonus;
    }

    public String getArenaTimer() {
        return arenaTimer;
    }

    public String getJoined() {
        return joined;
    }

    public int getStatus() {
        return status;
    }

}
