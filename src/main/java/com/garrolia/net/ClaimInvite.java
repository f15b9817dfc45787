/*
 * Holds coin, diamond and invite counts with the amounts added, all read through getters;
 * inviteClaimed is a plain int here, unlike in AzurePlayer.
 */
package com.garrolia.net;

public class ClaimInvite {
    int coinsAdded;
    int diamondsAdded;
    int coins;
    int inviteCount;
    int diamonds;
    int inviteClaimed;

    public int getDiamonds() {
        return diamonds;
    }

    public int getDiamondsAdded() {
        return diamondsAdded;
    }

    public int getCoins() {
        return coins;
    }

    public int getCoinsAdded() {
        return coinsAdded;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getInviteClaimed() {
        return inviteClaimed;
    }
}
