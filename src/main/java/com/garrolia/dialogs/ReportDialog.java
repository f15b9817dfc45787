/*
 * Lets the player report another user for one of three reasons and shows the request's progress in
 * its own views. The reported user's id and name come from fragment arguments read in onCreate. A
 * report button sends them with a reason string to GameCommunication and passes this dialog as the
 * listener. The callbacks onBegin, onSuccess and onTimeout then drive the view helpers. The shared
 * isRequestDone flag stops a late progress request from showing the spinner once the result has
 * arrived.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBarSimple;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GameCommunication;

public class ReportDialog extends DialogFragment implements GameCommunication.ReportDialogListener {
    private final static String LOG_ID = "ReportDialog";
    public final static String REPORT_DIALOG = "reportDialog";
    private final static int PROGRESS_BAR_STARTUP_DELAY = 2000;
    private final static int PROGRESS_BAR_DISMISS_DELAY = 3000;

    public static final String USER_ID = "UserID";
    public static final String USER_NAME = "UserName";

    TextView itemText, itemText2;
    CustomTextView connectionProblem;
    CircleProgressBarSimple circleProgressBarSimple;
    View bottomLine;
    LinearLayout reportButtons;
    ImageButton reportDialogBackButton;

    MainActivity mainActivity;

    private long reportedUserID = 0;
    private String reportedUserName = "";

    private GameCommunication gameCommunication;
    /**
     * Reset before each request and set by onSuccess; showProgressDialog reads it, so a spinner
     * request handled after the reply leaves the spinner hidden.
     */
    private boolean isRequestDone = false;

    @Override
    public void onBegin() {
        isRequestDone = false;
        showProgressDialog();
    }

    @Override
    public void onSuccess() {
        isRequestDone = true;
        setSuccessView();
        hideProgressDialog();
    }

    /**
     * isRequestDone stays false here, so a pending showProgressDialog is held back only by the
     * connection-problem text being visible.
     */
    @Override
    public void onTimeout() {
        showConnectionProblemDialog();
        hideProgressDialog();
    }

    /**
     * Each report button resets isRequestDone so the new request's onBegin can show the spinner
     * again; the three differ only in the reason string resource sent with reportedUserID.
     */
    void reportButton1() {
        mainActivity.getSoundManager().startKeypressPlayer();
        isRequestDone = false;
        gameCommunication.reportBadBehaviour(getResources().getString(R.string.report_case_inDB1), reportedUserID, this);
    }

    void reportButton2() {
        mainActivity.getSoundManager().startKeypressPlayer();
        isRequestDone = false;
        gameCommunication.reportBadBehaviour(getResources().getString(R.string.report_case_inDB2), reportedUserID, this);
    }

    void reportButton3() {
        mainActivity.getSoundManager().startKeypressPlayer();
        isRequestDone = false;
        gameCommunication.reportBadBehaviour(getResources().getString(R.string.report_case_inDB3), reportedUserID, this);
    }

    /**
     * Only circleProgressBarSimple is checked, because the view fields are bound and cleared as a
     * group.
     */
    public void setSuccessView() {
        if (circleProgressBarSimple != null) {
            circleProgressBarSimple.setVisibility(View.GONE);
            itemText.setVisibility(View.VISIBLE);
            itemText.setText(mainActivity.getResources().getString(R.string.report_success));
            itemText2.setVisibility(View.VISIBLE);
            reportButtons.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();

        // Without an activity or with an empty argument bundle, the field defaults are kept and
        // gameCommunication is never assigned.
        if (mainActivity != null && !getArguments().isEmpty()) {
            reportedUserID = getArguments().getLong(USER_ID);
            reportedUserName = getArguments().getString(USER_NAME);
            gameCommunication = mainActivity.getGameCommunication();
        }
    }

    void afterViews() {
        // String.replace swaps every XXX in the question for the reported name; this needs
        // itemText bound, so it runs only after the views exist.
        itemText.setText(getResources().getString(R.string.report_player_question).replace("XXX", reportedUserName));
    }

    void reportDialogBackButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        // dismiss closes without going through onCancel, so this path plays the normal keypress
        // sound rather than the back sound.
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        super.onCancel(dialog);
    }

    public void showProgressDialog() {
        if (isAdded()) {
            // The spinner appears only while no result has arrived and the connection-problem text
            // is hidden.
            if (!isRequestDone) {
                if (circleProgressBarSimple != null && connectionProblem.getVisibility() != View.VISIBLE)
                    circleProgressBarSimple.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideProgressDialog() {
        if (circleProgressBarSimple != null && isAdded())
            circleProgressBarSimple.setVisibility(View.GONE);
    }

    public void showConnectionProblemDialog() {
        if (connectionProblem != null && circleProgressBarSimple != null && isAdded()) {
            connectionProblem.setVisibility(View.VISIBLE);
            circleProgressBarSimple.setVisibility(View.GONE);
            // The hide is requested at once, so how long the message stays up depends on how
            // hideConnectionProblemDialog schedules its work.
            hideConnectionProblemDialog();
        }
    }

    public void hideConnectionProblemDialog() {
        if (connectionProblem != null && isAdded()) {
            connectionProblem.setVisibility(View.GONE);
        }
    }
}
