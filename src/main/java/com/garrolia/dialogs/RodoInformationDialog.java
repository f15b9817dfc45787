/*
 * Shows an information or consent message with an optional accept button, a back button and a
 * more-information link, all set by fragment arguments read in onCreate. The outcome goes out
 * through onActivityResult with the given request code. It is sent to the parent fragment,
 * otherwise to the target fragment, otherwise to MainActivity, but only when activityAsResult is
 * set. Accepting sends RESULT_OK with the GOOGLE_UGC_TERMS and FIRST_CHAT_DONE flags in the
 * intent. Back or cancel sends RESULT_CANCELED, and onCancel skips this once the dialog has been
 * accepted. For RODO_FIRST_CHAT, the first accept only marks the terms as done and swaps in the
 * second text, and a second accept closes the dialog.
 */
package com.garrolia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

public class RodoInformationDialog extends DialogFragment {
    private final static String LOG_ID = "RodoInformationDialog";
    public final static String INFO_TEXT = "inf_text", SECOND_INFO_TEXT = "second_inf_text";
    public final static String BUTTON_TEXT = "button", MORE_INFORMATION = "more_information";
    public final static String ACTIVITY_AS_RESULT = "activity_result";
    public final static String REQUEST_CODE = "request_code", HIDE_BACK_BUTTON = "hide_back_button";
    public final static String FIRST_CHAT_DONE = "first_chat", GOOGLE_UGC_TERMS = "google_ugc";

    public final static int RODO_FB_LOGIN = 10000124, DEFAULT_REQUEST_CODE = 10000123, RODO_NOTIFICATION_PROMPT = 10000129;
    public final static int RODO_FIRST_CHAT = 10000127, RODO_EMAIL_CHANGE = 10000126;

    private String informationText;
    private String secondInformationText;
    private String buttonText;
    private boolean activityAsResult;
    private int requestCode;
    /**
     * Set just before the final RESULT_OK; once it is true, onCancel sends no RESULT_CANCELED.
     */
    private boolean isAccepted;
    private boolean isMoreInformation;
    private boolean isHideBackButton;
    private boolean isFirstChatDone;
    private boolean isGoogleUGCTermsDone;

    private Fragment targetFragment;

    CustomButton acceptButton;

    CustomTextView infoTextView2, moreInformation;

    HyperlinkedTextView infoTextView;

    Hipek hipek;

    ImageView informationDialogBackButton;

    MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            informationText = arguments.getString(RodoInformationDialog.INFO_TEXT);
            secondInformationText = arguments.getString(RodoInformationDialog.SECOND_INFO_TEXT);
            buttonText = arguments.getString(RodoInformationDialog.BUTTON_TEXT);
            activityAsResult = arguments.getBoolean(RodoInformationDialog.ACTIVITY_AS_RESULT, false);
            // Missing keys fall back to DEFAULT_REQUEST_CODE and false, except isMoreInformation,
            // which defaults to true. With no argument bundle at all nothing is read, so
            // requestCode is 0 and every flag is false.
            requestCode = arguments.getInt(RodoInformationDialog.REQUEST_CODE,
                    RodoInformationDialog.DEFAULT_REQUEST_CODE);
            isHideBackButton = arguments.getBoolean(RodoInformationDialog.HIDE_BACK_BUTTON, false);
            isFirstChatDone = arguments.getBoolean(RodoInformationDialog.FIRST_CHAT_DONE, false);
            isGoogleUGCTermsDone = arguments.getBoolean(RodoInformationDialog.GOOGLE_UGC_TERMS, false);
            isMoreInformation = arguments.getBoolean(RodoInformationDialog.MORE_INFORMATION, true);
        }

        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // A parent fragment takes priority over a target fragment as the receiver of results.
        targetFragment = getParentFragment();
        if (targetFragment == null) {
            targetFragment = getTargetFragment();
        }
    }

    void afterViews() {
        hipek.setVisibility(View.VISIBLE);
        hipek.setHipekState(27);
        if (informationText != null) {
            // Text placement by requestCode: RODO_FB_LOGIN shows informationText in infoTextView2,
            // RODO_FIRST_CHAT shows either the second text or the terms page, and any other code
            // uses infoTextView. With informationText null, neither text view is changed.
            if (requestCode == RODO_FB_LOGIN) {
                infoTextView.setVisibility(View.GONE);
                infoTextView2.setText(informationText);
            } else if (requestCode == RODO_FIRST_CHAT) {
                if (isGoogleUGCTermsDone) {
                    // The dialog was opened with the terms already accepted; without a second text
                    // there is nothing to show, so it closes at once.
                    if (secondInformationText != null) {
                        infoTextView2.setVisibility(View.GONE);
                        infoTextView.setText(secondInformationText);
                    } else
                        dismiss();
                } else {
                    infoTextView2.setVisibility(View.GONE);
                    // LinkMovementMethod is what lets taps reach the hyperlinks attached below to
                    // the code-of-conduct and terms phrases in google_ugc_info.
                    infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    infoTextView.setClickable(true);
                    infoTextView.setText(getText(R.string.google_ugc_info));
                    infoTextView.attachHyperlink(getString(R.string.code_of_conduct), getString(R.string.code_of_conduct_link), mainActivity);
                    infoTextView.attachHyperlink(getString(R.string.terms_and_conditions), getString(R.string.terms_and_conditions_link), mainActivity);
                    moreInformation.setVisibility(View.GONE);
                }
            } else {
                infoTextView2.setVisibility(View.GONE);
                infoTextView.setText(informationText);
            }
        }
        if (buttonText != null) {
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setText(buttonText);
        }
        if (isHideBackButton)
            informationDialogBackButton.setVisibility(View.GONE);

        // This runs after the text branches, so this flag decides the final visibility of
        // moreInformation, except on the first-chat terms page, where it stays hidden.
        if (isMoreInformation && !(informationText != null && requestCode == RODO_FIRST_CHAT && !isGoogleUGCTermsDone))
            moreInformation.setVisibility(View.VISIBLE);
        else
            moreInformation.setVisibility(View.GONE);
    }

    void acceptButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        // Example for RODO_FIRST_CHAT with terms not yet accepted. The first tap calls
        // changeInfoText, which reports GOOGLE_UGC_TERMS true and FIRST_CHAT_DONE as passed in,
        // and keeps the dialog open. The second tap gets past this check, sets isFirstChatDone,
        // reports both as true and dismisses. Any other request code finishes on the first tap.
        if (requestCode == RODO_FIRST_CHAT && !isGoogleUGCTermsDone) {
            changeInfoText();
            return;
        }
        isAccepted = true;
        if (requestCode == RODO_FIRST_CHAT)
            isFirstChatDone = true;
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RodoInformationDialog.GOOGLE_UGC_TERMS, isGoogleUGCTermsDone);
        returnIntent.putExtra(RodoInformationDialog.FIRST_CHAT_DONE, isFirstChatDone);
        // The result goes to targetFragment first; MainActivity receives it only when no fragment
        // was found and activityAsResult is set, and with neither the dialog simply closes.
        if (targetFragment != null) {
            targetFragment.onActivityResult(requestCode, Activity.RESULT_OK, returnIntent);
        } else
            if (activityAsResult && mainActivity != null)
                mainActivity.onActivityResult(requestCode, Activity.RESULT_OK, returnIntent);
        dismiss();
    }

    private void changeInfoText() {
        // Reports RESULT_OK for the terms at once; isAccepted stays false, so a later cancel still
        // sends RESULT_CANCELED to the same receiver.
        isGoogleUGCTermsDone = true;
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RodoInformationDialog.GOOGLE_UGC_TERMS, isGoogleUGCTermsDone);
        returnIntent.putExtra(RodoInformationDialog.FIRST_CHAT_DONE, isFirstChatDone);
        if (targetFragment != null) {
            targetFragment.onActivityResult(requestCode, Activity.RESULT_OK, returnIntent);
        } else
            if (activityAsResult && mainActivity != null)
                mainActivity.onActivityResult(requestCode, Activity.RESULT_OK, returnIntent);
        infoTextView.setVisibility(View.GONE);
        infoTextView.setText(secondInformationText);
        infoTextView.setVisibility(View.VISIBLE);
        // On the second page moreInformation is shown whatever isMoreInformation holds.
        moreInformation.setVisibility(View.VISIBLE);
    }

    void informationDialogBackButton() {
        Dialog d = getDialog();
        // With a live dialog, cancel goes through onCancel, which plays the back sound and checks
        // isAccepted. The other branch plays the normal keypress sound and sends RESULT_CANCELED
        // without that check.
        if (d != null) {
            d.cancel();
        } else {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (targetFragment != null) {
                targetFragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            } else
                if (activityAsResult && mainActivity != null)
                    mainActivity.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            dismiss();
        }
    }

    void moreInformation() {
        mainActivity.getSoundManager().startKeypressPlayer();
        // Opens the privacy-policy link in the main menu fragment's FAQ dialog; this dialog stays
        // open.
        mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.privacy_policy_link));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        if (!isAccepted) {
            if (targetFragment != null) {
                targetFragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            } else
                if (activityAsResult && mainActivity != null)
                    mainActivity.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
        super.onCancel(dialog);
    }

}
