/*
 * Reads a club reward result from three nested records: the player's coins and diamonds, a wheel
 * ticket count, and the claimed amounts.
 */
package com.garrolia.net;

public class ClubReward {
    Player player;
    Wheel wheel_1;
    ClaimedReward claimedReward;

    /**
     * These three getters return -1 when their record is null, so -1 stands for an absent record.
     */
    public int getPlayerCoins() {
        return player != null ? player.coins : -1;
    }

    public int getPlayerDiamonds() {
        return player != null ? player.diamonds : -1;
    }

    public int getWheelTickets() {
        return wheel_1 != null ? wheel_1.Ticket : -1;
    }

    /**
     * No null check here, so claimedReward must be non-null before any of these three getters is
     * called.
     */
    public int getClaimedDiamonds() {
        return claimedReward.diamonds;
    }

    public int getClaimedCoins() {
        return claimedReward.coins;
    }

    public int getClaimedTickets() {
        return claimedReward.wheel_1;
    }

    class ClaimedReward {
        int diamonds;
        int coins;
        int wheel_1;
    }

    class Player {
        int diamonds;
        int coins;
    }

    class Wheel {
        int Ticket;
    }
}
