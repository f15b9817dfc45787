/*
 * Pairs a player record, holding a diamond count and an updated string, with a ClubBattleDetails
 * record; both are read only through getters.
 */
package com.garrolia.net;

public class ClubBattleTicket {
    Player player;
    ClubBattleDetails clubBattle;

    public Player getPlayer() {
        return player;
    }

    public ClubBattleDetails getClubBattle() {
        return clubBattle;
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
