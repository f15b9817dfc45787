/*
 * Pairs a DailyResult mission with a player record of a diamond count and an updated string, both
 * read only through getters.
 */
package com.garrolia.net;

public class DailyResultMission {
    DailyResult mission;
    Player player;

    public DailyResult getMission() {
        return mission;
    }

    public Player getPlayer() {
        return player;
    }

    public class Player {
        int diamonds;
        String updated;

        public int getDiamonds() {
            return diamonds;
        }

        public String getUpdated() {
            return updated;
        }
    }
}
