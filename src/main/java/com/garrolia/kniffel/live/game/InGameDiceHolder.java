package com.garrolia.kniffel.live.game;

/**
 * One of the five hold slots above the table. A die that is held takes the first free slot and
 * moves to its position; the slot only knows where it is and whether it is taken.
 */
public class InGameDiceHolder {

    /**
     * About the time a die needs to travel between its rest slot and a holder (40 steps).
     */
    private static final long HOLD_MOVE_TIME = 1000;

    /**
     * Last time any slot was taken or freed, shared by all slots.
     */
    private static long lastHoldChange = 0;

    private int x, y;
    private boolean hold;

    public InGameDiceHolder(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isHold() {
        return hold;
    }

    public void setHold(boolean hold) {
        if (this.hold != hold)
            lastHoldChange = System.currentTimeMillis();
        this.hold = hold;
    }

    /**
     * False while a die may still be moving between a rest slot and a holder, so the idle
     * animation does not start in the middle of that move.
     */
    public static boolean mayBeAnimated() {
        return System.currentTimeMillis() - lastHoldChange > HOLD_MOVE_TIME;
    }
}
