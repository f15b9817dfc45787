/*
 * Shows the player's diamond and coin balances and puts the Hipek view into state 18 when an owner
 * exists; the back button just dismisses.
 */
package com.garrolia.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

public class NotEnoughCoinsDialog extends DialogFragment {
    MainActivity mainActivity;

    CustomTextView diamondsBottomBarTextView;
    CustomTextView coinsBottomBarTextView;
    Hipek hipek;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // This may be null if no activity is attached; afterView checks it.
        mainActivity = (MainActivity) getActivity();
    }

    void afterView() {
        // Without an activity or owner, the texts keep their layout values and hipek is left
        // unchanged.
        if (mainActivity != null && mainActivity.getPlayer().getAzureOwner() != null) {
            diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));

            hipek.setHipekState(18);
        }
    }

    void changeDiceBackButton() {
        // dismiss, not cancel, so no cancel callback runs.
        dismiss();
    }
}
