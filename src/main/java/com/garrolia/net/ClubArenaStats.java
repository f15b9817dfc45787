/*
 * Holds club arena stats read through getters: stars and their limit, a bonus, timer text, a
 * leader id and the players as AzurePlayer objects.
 */
package com.garrolia.net;

public class ClubArenaStats {
    int stars;
    int leaderId;
    AzurePlayer players[];
    String arenaTimer;
    int starsLimit;
    int bonus;

    public int getStars() {
        return stars;
    }

    public int getStarsLimit() {
        return starsLimit;
    }

    public int getBonus() {
        return bonus;
    }

    public String getArenaTimer() {
        return arenaTimer;
    }

    public int getLeaderId() {
        return leaderId;
    }

    public AzurePlayer[] getPlayers() {
        return players;
    }
}
