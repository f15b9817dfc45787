/*
 * Two callbacks for a dialog's back-button press and its dismissal.
 */
package com.garrolia.dialogs.changecups;

interface DialogListener {
    void onBackButton();

    void onDismiss();
}
