/*
 * Tells the player they are not logged in, using custom text and a hide-button flag from arguments
 * whose keys are string resources. afterViews builds the message and sets the button's visibility;
 * the login button opens the profile dialog and then cancels this one. Every cancel plays the back
 * sound first.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.AzurePlayer;

public class NotLogInDialog extends DialogFragment {
    String customText;
    boolean hideButton;
    MainActivity mainActivity;

    CustomTextView notLogInText;

    CustomButton logInAcceptButton;

    Hipek hipek;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Callers must use the same string resources as keys; missing keys leave customText
            // null and hideButton false.
            customText = arguments.getString(getResources().getString(R.string.not_logged_custom_text));
            hideButton = arguments.getBoolean(getResources().getString(R.string.not_logged_hide_button));
        }
    }

    void afterViews() {
        AzurePlayer azureOwner = mainActivity.getPlayer().getAzureOwner();

        // Custom text wins; otherwise the message is the second text alone, or title, first and
        // second text on separate lines when an owner exists whose name is null or empty.
        String text = customText;
        if (text == null) {
            text = "";
            if (azureOwner != null && (azureOwner.getName() == null || azureOwner.getName().isEmpty())) {
                text =  mainActivity.getString(R.string.not_log_in_title) + "\n" +
                        mainActivity.getString(R.string.not_log_in_text_1) + "\n";
            }
            text += mainActivity.getString(R.string.not_log_in_text_2);
        }

        if (hideButton) {
            // INVISIBLE keeps the button's space in the layout.
            logInAcceptButton.setVisibility(View.INVISIBLE);
        } else {
            logInAcceptButton.setVisibility(View.VISIBLE);
        }


        notLogInText.setText(text);

        hipek.setHipekState(11);
    }

    void logInAcceptButton() {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            // The profile dialog is shown on the same manager under tag "profileDialogFragment";
            // with no manager this dialog is only cancelled.
            DialogFragment profileDialogFragment = new ProfileDialogFragment_();
            profileDialogFragment.show(fragmentManager, "profileDialogFragment");
        }

        this.getDialog().cancel();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The sound plays before the parent's cancel handling.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        super.onCancel(dialog);
    }

    void notLogInBackButton() {
        this.getDialog().cancel();
    }


}
