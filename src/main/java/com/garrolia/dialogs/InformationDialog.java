/*
 * Shows a titled message with up to two buttons and an optional FAQ button. The settings come from
 * fragment arguments in onCreate and are applied to the views in afterViews, which a subclass
 * calls once the view fields are bound. Each action plays a sound through the host MainActivity
 * and reports to an optional InformationDialogListener. The first button, the back button and
 * cancelling also send a result through onActivityResult, using the request code from the
 * arguments. That result goes to the parent fragment, or to the target fragment when there is no
 * parent.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.mainmenu.MainMenuFragment;

public class InformationDialog
    extends DialogFragment
{

    private final static String LOG_ID = "InformationDialog";

    public final static String TITLE = "title";
    public final static String REQUEST_CODE = "request_code";

    public final static String INFO_TEXT = "inf_text";
    public final static String BUTTON_TEXT = "button";
    public final static String BUTTON_TEXT2 = "button2";

    public final static String SHOW_FAQ = "show_faq";
    public final static String FAQ_LINK = "faq_link";

    private MainActivity mainActivity;


    CustomTextView titleTextView;
    CustomTextView infoTextView;
    CustomButton acceptButton;
    CustomButton acceptButton2;
    CustomButton infoFaqButton;

    String titleText;
    String informationText;
    String buttonText;
    String buttonText2;
    boolean showFaq;
    String faqLink;

    private int requestCode;

    private Fragment targetFragment;

    InformationDialogListener informationDialogListener;

    public final static int RESULT_CODE_CANCEL = 0;
    /**
     * These match the values of Activity.RESULT_OK and Activity.RESULT_CANCELED.
     */
    public final static int RESULT_CODE_OK = -1;
    /**
     * Request code used when the arguments omit REQUEST_CODE. With no arguments bundle at all,
     * requestCode stays 0.
     */
    public final static int DEFAULT_REQUEST_CODE = 12234455;

    /**
     * Index passed to onAccept: BUTTON1 for acceptButton and BUTTON2 for acceptButton2.
     */
    public static final int BUTTON1 = 0;
    public static final int BUTTON2 = 1;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // The cast requires the host activity to be a MainActivity. The sound manager and the FAQ
        // dialog are reached through it.
        mainActivity = (MainActivity) getActivity();

        Bundle b = getArguments();

        if (b != null)
        {
            requestCode = b.getInt(REQUEST_CODE, DEFAULT_REQUEST_CODE);
            titleText = b.getString(TITLE);

            informationText = b.getString(INFO_TEXT);

            buttonText = b.getString(BUTTON_TEXT);

            buttonText2 = b.getString(BUTTON_TEXT2);

            showFaq = b.getBoolean(SHOW_FAQ, false);

            faqLink = b.getString(FAQ_LINK);
        }

        // A parent fragment takes precedence over a target fragment as the receiver of results.
        targetFragment = getParentFragment();

        if (targetFragment == null)
        {
            targetFragment = getTargetFragment();
        }
    }

    public void setInformationDialogListener(InformationDialogListener informationDialogListener)
    {
        this.informationDialogListener = informationDialogListener;
    }

    public interface InformationDialogListener
    {
        public void onAccept(int button);

        public void onDismiss();
    }

    public void setInformationText(String message)
    {
        informationText = message;

        // Before the view is bound only the stored text changes, and afterViews applies it later.
        if (infoTextView != null)
            infoTextView.setText(informationText);

    }

    public void setInformationTitle(String title)
    {
        titleText = title;

        if (titleTextView != null)
            if (titleText != null)
            {
                titleTextView.setText(titleText);
                titleTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleTextView.setVisibility(View.GONE);
            }
    }

    void afterViews()
    {

        // infoTextView (when there is text), acceptButton, acceptButton2 and infoFaqButton are
        // used without null checks; only titleTextView may be missing.
        if (informationText != null)
            infoTextView.setText(informationText);

        if (titleTextView != null)
            if (titleText != null)
            {
                titleTextView.setText(titleText);
                titleTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleTextView.setVisibility(View.GONE);
            }

        if (buttonText != null)
        {
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setText(buttonText);
        }
        else
        {
            acceptButton.setVisibility(View.GONE);
        }

        if (buttonText2 != null)
        {
            acceptButton2.setVisibility(View.VISIBLE);
            acceptButton2.setText(buttonText2);
        }
        else
        {
            acceptButton2.setVisibility(View.GONE);
        }

        if (showFaq)
        {
            infoFaqButton.setVisibility(View.VISIBLE);
        }
        else
        {
            infoFaqButton.setVisibility(View.GONE);
        }
    }

    void acceptButton()
    {
        if (informationDialogListener != null)
            informationDialogListener.onAccept(BUTTON1);

        mainActivity.getSoundManager().startKeypressPlayer();

        dismiss();

        // Only the first button reports RESULT_CODE_OK to the receiving fragment. acceptButton2
        // informs only the listener.
        if (targetFragment != null)
        {
            targetFragment.onActivityResult(requestCode, RESULT_CODE_OK, null);
        }

    }

    void acceptButton2()
    {
        if (informationDialogListener != null)
            informationDialogListener.onAccept(BUTTON2);

        mainActivity.getSoundManager().startKeypressPlayer();

        dismiss();
    }

    void informationDialogBackButton()
    {
        if (informationDialogListener != null)
            informationDialogListener.onDismiss();

        mainActivity.getSoundManager().startKeypressPlayer();

        // dismiss() does not run onCancel, so the listener and the receiving fragment hear about
        // this close once, from the calls in this method.
        dismiss();

        if (targetFragment != null)
        {
            targetFragment.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
        }
    }

    void infoFaqButton()
    {

        mainActivity.getSoundManager().startKeypressPlayer();

        MainMenuFragment menuHomeScreenFragment = mainActivity.getMainMenuFragment();

        // An explicit FAQ_LINK argument wins over the default faq_link string. The dialog itself
        // stays open.
        menuHomeScreenFragment.showFaqDialog(faqLink != null ? faqLink : getString(R.string.faq_link));
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (informationDialogListener != null)
            informationDialogListener.onDismiss();

        // Cancelling plays the back-button sound rather than the keypress used by the on-screen
        // buttons.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

        if (targetFragment != null)
        {
            targetFragment.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
        }

        super.onCancel(dialog);
    }
}
