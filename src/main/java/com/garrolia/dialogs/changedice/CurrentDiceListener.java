/*
 * Receives the die cell that shows the dice currently in use.
 */
package com.garrolia.dialogs.changedice;

interface CurrentDiceListener {
    void onCurrentDiceChange (ChangeDiceItem diceItem);
}
