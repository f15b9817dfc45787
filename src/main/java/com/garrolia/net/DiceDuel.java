/*
 * Describes one dice duel tier by index. MEDAL_BACKGROUND, PRIZE, FEE and COINS are parallel
 * static arrays of seven entries each, and each getter indexes them with id, so id must be 0 to 6.
 * For id 3 the getters give fee 275, prize 500, coins 1 and the orange medal drawable.
 */
package com.garrolia.net;

import com.garrolia.kniffel.live.R;

public class DiceDuel {

    public static final int DICE_DUEL_FREE_ID = 6;

    public static int[] MEDAL_BACKGROUND = {
            0,
            R.drawable.medal_green,
            R.drawable.medal_yellow,
            R.drawable.medal_orange,
            R.drawable.medal_red,
            R.drawable.medal_amaranth,
            0,
    };

    public static int[] PRIZE = {
            0, 20, 100, 500, 2000, 10000, 50
    };

    public static int[] FEE = {
            0, 11, 55, 275, 1100, 5500, 0
    };

    public static int[] COINS = {
            0, 0, 0, 1, 5, 25, 0
    };

    int id;
    boolean free;

    public DiceDuel(int id) {
        this.id = id;
    }

    /**
     * free is stored apart from id; the one-argument constructor leaves it false, even for
     * DICE_DUEL_FREE_ID 6.
     */
    public DiceDuel(int id, boolean free) {
        this.id = id;
        this.free = free;
    }

    public int getId() {
        return id;
    }

    public int getFee() {
        return FEE[id];
    }

    public int getPrize() {
        return PRIZE[id];
    }

    public int getBackground() {
        return MEDAL_BACKGROUND[id];
    }

    public int getCoins() {
        return COINS[id];
    }

    public boolean isFree() {
        return free;
    }
}
