/*
 * Shows a pending account deletion as a dialog and lets the player cancel the deletion or leave.
 * onCreate takes the host MainActivity, its GameCommunication and the remaining-time text from the
 * arguments. afterViews runs on each resume: it fills in the message, underlines the cancel link
 * and shows the subscription reminder only when VIP time remains. Cancelling asks the server and
 * clears the local removal mark when it succeeds. The back button and cancelling the dialog both
 * finish the activity, and clicks are throttled through one shared timestamp.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.DeleteAccount;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.TimeCop;

import org.springframework.http.HttpStatus;

public class DeleteAccountDialog extends DialogFragment {

    /**
     * Argument key for the text that replaces the placeholder in the info message.
     */
    public static final String REMAINING_TIME = "remaining_time";

    private String remainingTime;

    MainActivity mainActivity;
    GameCommunication gameCommunication;

    Hipek hipek;

    HyperlinkedTextView infoTextView;

    HyperlinkedTextView cancelAccountDeletion;

    CustomTextView subscriptionReminder;

    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first click always
     * passes.
     */
    long lastClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties the dialog to a MainActivity host; any other activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            remainingTime = bundle.getString(REMAINING_TIME, "");
        }

        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.LookingForOpponentsDialog);

    }

    @Override
    public void onResume() {
        super.onResume();
        // afterViews is also called from onViewChanged in the subclass, so it can run more than
        // once for the same view.
        afterViews();
    }

    void afterViews(){
        // Once the fragment is no longer attached, it closes instead of touching its views.
        if (!this.isAdded()) {
            this.dismiss();
            return;
        }
        setMessage();

        hipek.setHipekState(4000);
        // OR keeps the existing paint flags and only adds the underline.
        cancelAccountDeletion.setPaintFlags(cancelAccountDeletion.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // If the player or its owner is missing, the reminder keeps whatever visibility the layout
        // gave it.
        if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            if (mainActivity.getPlayer().getAzureOwner().getVipTimeRemaining() > 0) {
                subscriptionReminder.setVisibility(View.VISIBLE);
            } else {
                subscriptionReminder.setVisibility(View.GONE);
            }
        }
    }

    void cancelAccountDeletion() {
        if (allowClick()) {


            if(mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null){
                // The result comes back through a listener, so the same null checks are repeated
                // there before the player is touched.
                gameCommunication.cancelDeleteAccount(new GameCommunication.DeleteAccountListener() {
                    @Override
                    public void onResult(DeleteAccount text) {
                        if(mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null){
                            mainActivity.getPlayer().getAzureOwner().clearRemoveAfter();
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(int errorNumber) {
                        // 409 Conflict is handled like success: the removal mark is cleared and
                        // the dialog closes. Any other error code leaves the dialog open.
                        if (errorNumber == HttpStatus.CONFLICT.value()) {
                            if(mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null){
                                mainActivity.getPlayer().getAzureOwner().clearRemoveAfter();
                                dismiss();
                            }
                        }
                    }

                });
            }

        }
    }

    /**
     * Leaving, whether by this button or by cancelling the dialog below, finishes the whole
     * activity rather than only closing the dialog.
     */
    void backButton() {
        if (allowClick()) {
            if(mainActivity != null) {
                mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
                mainActivity.finish();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(mainActivity != null) {
            mainActivity.finish();
        }
    }

    private void setMessage() {
        // A plain text replace of the literal placeholder, not String.format.
        infoTextView.setText(this.getString(R.string.delete_account_info).replace("%1$s", remainingTime));
    }

    public String getRemainingTime(String time) {
        try {
            // The time-left string is split on colons and read as hours, then minutes.
            String remainingTime = TimeCop.getTimeLeft(time);
            String[] timeValues = remainingTime.split(":");
            int hours = Integer.parseInt(timeValues[0]);
            int minutes = Integer.parseInt(timeValues[1]);

            if (hours > 0) {
                // Results are rounded up: 50 hours gives 50/24+1 = 3 days, 5 hours gives 6 hours,
                // and 0:30 gives 31 minutes. Zero or negative hours fall through to the minutes
                // branch.
                if (hours > 48) {
                    return String.format(mainActivity.getString(R.string.x_days), hours / 24 + 1);
                } else {
                    return String.format(mainActivity.getString(R.string.x_hours), hours + 1);
                }
            } else {
                if (minutes >= 0) {
                    return String.format(mainActivity.getString(R.string.x_minutes), minutes + 1);
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure, like negative minutes below, reports 1 minute.
            return String.format(mainActivity.getString(R.string.x_minutes), 1);
        }
        return String.format(mainActivity.getString(R.string.x_minutes), 1);
    }

    private boolean allowClick() {
        long currentTime = System.currentTimeMillis();
        // Strictly more than 500 ms must pass; both buttons share this one timestamp.
        if (currentTime - lastClick > 500) {
            lastClick = currentTime;
            return true;
        } else {
            return false;
        }
    }
}
