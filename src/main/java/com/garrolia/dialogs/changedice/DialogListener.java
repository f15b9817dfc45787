/*
 * Callbacks for the dialog being dismissed or the back button pressed.
 */
package com.garrolia.dialogs.changedice;

interface DialogListener {
    void onDismiss();
    void onBackButton();
}
