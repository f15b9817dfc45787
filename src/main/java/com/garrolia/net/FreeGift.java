/*
 * Holds a gift or promo claim reply: the player's coin and diamond counts, update time, id and
 * AzurePlayer.Data, plus an array of MiniGame entries.
 */
package com.garrolia.net;

public class FreeGift {
    Player player;
    MiniGame[] miniGame;

    public Player getPlayer() {
        return player;
    }

    public MiniGame[] getMiniGame() {
        return miniGame;
    }

    /**
     * Inner class; its fields are read only through getters.
     */
    public class Player {
        int coins, diamonds;
        String updated;
        long id;
        AzurePlayer.Data data;

        public int getDiamonds() {
            return diamonds;
        }

        public int getCoins() {
            return coins;
        }

        public String getUpdated() {
            return updated;
        }

        public long getId() {
            return id;
        }

        public AzurePlayer.Data getData() {
            return data;
        }
    }
}
