/*
 * Callback for the dice list: one call when a ChangeDiceItem is picked, another when a
 * CustomButton is pressed.
 */
package com.garrolia.dialogs.changedice;

import com.garrolia.kniffel.live.layout.CustomButton;

interface OnDiceRecyclerItemClickListener {
    public void onDiceClick(final ChangeDiceItem item);
    public void onButtonClick(CustomButton buttonView);
}
