/*
 * Exposes the four fields of a nested player record through flat getters. Each getter dereferences
 * player, so player must be set or a NullPointerException follows.
 */
package com.garrolia.net;

public class ClubCreate {
    Player player;

    public String getClub() {
        return player.club;
    }

    public String getClubUrl() {
        return player.clubUrl;
    }

    public int getDiamonds() {
        return player.diamonds;
    }

    public int getCoins() {
        return player.coins;
    }

    class Player {

        String club;
        String clubUrl;
        int diamonds;
        int coins;

    }
}
