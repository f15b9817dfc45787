/*
 * Receives the cup item matching the current pattern whenever the adapter binds it.
 */
package com.garrolia.dialogs.changecups;

interface CurrentCupListener {
    void onCurrentCupChange(ChangeCupsItem cupItem);
}
