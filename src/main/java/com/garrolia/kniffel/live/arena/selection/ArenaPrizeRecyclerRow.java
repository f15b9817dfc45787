/*
 * One row of the arena prizes list, and the constructor used fixes its type. HEADER rows carry an
 * icon resource, while ITEM rows carry diamond and coin amounts and the star flag, and both kinds
 * carry a label. Fields a row type does not set stay zero or false.
 */
package com.garrolia.kniffel.live.arena.selection;

public class ArenaPrizeRecyclerRow {

    TYPE type;
    String label;
    int prizeCoins;
    int prizeDiamonds;
    int arenaIconRes;
    boolean isStars;

    /**
     * Diamonds come before coins in this parameter list, matching how the fragment passes them.
     */
    public ArenaPrizeRecyclerRow(String label, int prizeDiamonds, int prizeCoins, boolean isStars) {
        type = TYPE.ITEM;
        this.label = label;
        this.prizeCoins = prizeCoins;
        this.prizeDiamonds = prizeDiamonds;
        this.isStars = isStars;
    }

    public ArenaPrizeRecyclerRow(String label, int arenaIconRes) {
        type = TYPE.HEADER;
        this.label = label;
        this.arenaIconRes = arenaIconRes;
    }

    public static enum TYPE {
        HEADER,
        ITEM

    }
}
