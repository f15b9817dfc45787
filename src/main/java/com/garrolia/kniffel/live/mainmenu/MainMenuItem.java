/*
 * Declares the interface through which menu rows report their kind as one of the integer codes
 * below.
 */
package com.garrolia.kniffel.live.mainmenu;

public interface MainMenuItem {

    /**
     * Codes run from 0 to 21 with no repeats; the GAP_ codes are 0 to 4, the GAME_ codes 5 to 9,
     * and the single entries 10 to 21.
     */
    static final int GAP_START_NEW_GAME = 0;
    static final int GAP_HISTORY = 1;
    static final int GAP_BLANK = 2;
    static final int GAP_MY_TURN = 3;
    static final int GAP_NOT_MY_TURN = 4;
    static final int GAME_FRIENDS = 5;
    static final int GAME_RANDOM = 6;
    static final int GAME_QUICK = 7;
    static final int GAME_DICE_DUEL = 8;
    static final int GAME_ARENA = 9;
    static final int INVITE = 10;
    static final int DAILY = 11;
    static final int MATCH = 12;
    static final int WHEEL = 13;
    static final int CLUB = 14;
    static final int ARENA = 15;
    static final int CHALLENGE_PROPOSALS = 16;
    static final int NEARBY_CHALLENGES = 17;
    static final int CLUB_ARENA = 18;
    static final int LEAGUES = 19;
    static final int CLUBS_BATTLE_CREATE = 20;
    static final int CLUBS_BATTLE = 21;

    /**
     * Returns one of the codes above, so callers can branch on the row kind.
     */
    public int getItemCategory();
}
