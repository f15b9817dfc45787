/*
 * Holds the result of a club battle prize claim: a player record with diamonds, coins and an
 * updated string, and a separate record of the diamonds and coins claimed. Both are non-static
 * inner classes, and their fields are read only through getters.
 */
package com.garrolia.net;

public class ClubBattlePrizeClaim {

    Player player;
    ClaimedReward claimedReward;

    public Player getPlayer() {
        return player;
    }

    public ClaimedReward getClaimedReward() {
        return claimedReward;
    }

    public class ClaimedReward {
        int diamonds;
        int coins;

        public int getDiamonds() {
            return diamonds;
        }

        public int getCoins() {
            return coins;
        }
    }

    public class Player {
        int diamonds;
        int coins;
        String updated;

        public int getDiamonds() {
            return diamonds;
        }

        public int getCoins() {
            return coins;
        }

        public String getUpdated() {
            return updated;
        }
    }
}
