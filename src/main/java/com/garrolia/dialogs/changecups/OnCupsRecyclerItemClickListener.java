/*
 * Callback for taps on a cup item or a button in a recycler.
 */
package com.garrolia.dialogs.changecups;

import com.garrolia.kniffel.live.layout.CustomButton;

interface OnCupsRecyclerItemClickListener {
   public void onCupClick(ChangeCupsItem item);
   public void onButtonClick(CustomButton button);
}
