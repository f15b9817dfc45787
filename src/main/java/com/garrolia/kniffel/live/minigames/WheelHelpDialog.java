/*
 * Explains the wheel: it shows help text with a crossed-diamond icon inline, adds the chances text
 * and sets the helper character's state. When cancelled, it plays the back sound and reports a
 * cancel result to the target fragment, or to the parent fragment if no target is set. Pausing the
 * dialog closes it.
 */
package com.garrolia.kniffel.live.minigames;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

public class WheelHelpDialog extends DialogFragment {

    /**
     * Same values as Activity.RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_CODE_OK = -1;
    public static final int RESULT_CODE_CANCEL = 0;
    public static final int DEFAULT_REQUEST_CODE = 111111;

    private static final String LOG_ID = "WheelHelpDialog";

    public static final String REQUEST_CODE = "request_code";

    MainActivity mainActivity;
    Fragment targetFragment;

    CustomTextView infoTextView;

    Hipek hipek;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();

    }

    void afterViews() {

        String text = getString(R.string.wheel_help_text);

        // The help string must contain "XXX"; without it idx is -1 and setSpan rejects the range.
        int idx = text.lastIndexOf("XXX");

        SpannableString spannableString = new SpannableString(text);

        Drawable d = getResources().getDrawable(R.drawable.universal_diamond_crossed2);
        // ImageSpan draws nothing useful without bounds, so the icon keeps its natural size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

        // Replaces exactly the three marker characters, e.g. "Win XXX" gives idx 4 and covers 4 to
        // 7.
        spannableString.setSpan(span, idx, idx + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        infoTextView.setText(spannableString);
        // Appending after setText keeps the span and adds the chances text below a blank line.
        infoTextView.append("\n\n");
        infoTextView.append(getString(R.string.wheel_chances_text));

        hipek.setHipekState(Hipek.WHEEL_HELP);

        targetFragment = getTargetFragment();
        if(targetFragment == null) {
            // Falls back to the parent when shown as a child fragment with no target.
            targetFragment = getParentFragment();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the dialog, which through cancel also reports a cancel result.
        wheelHelpBackButton();
    }

    void wheelHelpBackButton() {
        Dialog d = getDialog();
        if(d != null) {
            d.cancel();
        } else {
            // Without a Dialog, onCancel is not called, so no sound plays and no result is sent.
            dismiss();
        }
    }

    void wheelHelpFaqButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.faq_link));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        if(targetFragment != null) {
            // The result always carries DEFAULT_REQUEST_CODE, whatever code the caller used.
            targetFragment.onActivityResult(DEFAULT_REQUEST_CODE, RESULT_CODE_CANCEL, null);
        }
    }

}
