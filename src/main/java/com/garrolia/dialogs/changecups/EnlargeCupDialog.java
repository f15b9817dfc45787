/*
 * Dialog fragment that shows one cup enlarged, chosen by the pattern passed under CUPS in its
 * arguments. onCreate reads that pattern and the host activity. afterViews needs the view fields
 * assigned; it sets the image and animation and, if the cup has one, starts a repeating loop. The
 * loop runs on a Handler, first after one second, and continues until stopCupAnimation removes it.
 * onPause stops the loop and dismisses the dialog.
 */
package com.garrolia.dialogs.changecups;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.AllowClick;

public class EnlargeCupDialog extends DialogFragment {

    public static final String CUPS = "cups";
    private int cupsPattern;

    public static final int CHANGE_CUP_CONFIRMATION_DIALOG_CODE = 11233;

    ImageView diamondsBottomBarImageView;
    ImageView coinsBottomBarImageView;

    CupImageView changeCupsConfirmationImageView1;
    CustomTextView changeCupsConfirmationCongrats;

    MainActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // Requires the host to be a MainActivity and the arguments to be set; otherwise this
        // throws.
        mainActivity = (MainActivity) getActivity();
        cupsPattern = getArguments().getInt(CUPS);
    }

    void afterViews(){
        changeCupsConfirmationImageView1.setImageResource(CupsManager.getCupsFromPattern(cupsPattern).getResourceId());
        changeCupsConfirmationImageView1.setUpAnimation(CupsManager.getCupsFromPattern(cupsPattern).getCupsPattern());

        if(CupsManager.getCupsFromPattern(cupsPattern).getAnimation() != null)
            startCupAnimation();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        // Plays the back sound on any cancel, including the one triggered by
        // changeCupsConfirmationBackButton.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();

        stopCupAnimation();
        dismiss();
    }

    void changeCupsConfirmationBackButton(){
        if(AllowClick.isAllowed(500))
            getDialog().cancel();
    }

    Handler handler = new Handler();
    // replays the cup animation at a random interval of 5 to 8 seconds
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            changeCupsConfirmationImageView1.startAnimation();

            // nextInt(3000) yields 0 to 2999, so the next run comes 5000 to 7999 ms later.
            // Reposting itself keeps the loop going.
            handler.postDelayed(runnable, Kniffel.random.nextInt(3000) + 5000);
        }
    };

    void startCupAnimation(){
        // A second call while running starts a second chain; removeCallbacks in stopCupAnimation
        // drops every pending post of runnable.
        handler.postDelayed(runnable, 1000);
    }

    public void stopCupAnimation(){
        handler.removeCallbacks(runnable);
    }

}
