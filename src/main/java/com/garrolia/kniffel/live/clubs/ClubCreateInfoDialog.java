/*
 * Shows a title-less dialog fragment whose layout comes from the annotation. Once its views exist
 * it sets hipek's state to 26, and its back button cancels the dialog, which plays a back sound
 * through the hosting MainActivity.
 */
package com.garrolia.kniffel.live.clubs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.tutorial.Hipek;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.club_create_info_layout)
public class ClubCreateInfoDialog extends DialogFragment {

    private MainActivity mainActivity;

    @Bean
    Hipek hipek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // The cast fails if the host activity is not a MainActivity. onCancel depends on this
        // field.
        mainActivity = (MainActivity) getActivity();
    }

    @AfterViews
    void afterViews() {
        hipek.setHipekState(26);
    }

    @Click
    void clubCreateInfoBackButton() {
        Dialog dialog = getDialog();

        // cancel() triggers onCancel and the sound. dismiss() is used when no dialog exists, and
        // it skips both.
        if (dialog != null) {
            dialog.cancel();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }
}
