/*
 * Shows a styled dialog with an optional title, message, button and Hipek figure. Their values are
 * read from the fragment arguments in onCreate and applied to the views in afterViews. The view
 * fields are package-private and must be filled by a subclass that binds the layout and then calls
 * afterViews. The back action plays a keypress sound and closes the dialog at most once per two
 * seconds, and the dialog is also dismissed whenever the fragment pauses.
 */
package com.garrolia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

public class HipekInformationSimpleDialog
    extends DialogFragment
{

    private final static String LOG_ID = "HipekInformationSimpleDialog";

    public final static String TITLE = "title";
    public final static String INFO_TEXT = "inf_text";
    public final static String HIPEK_STATE = "hipek_state";

    public final static String BUTTON_TEXT = "button";

    private Context context;


    /**
     * These are filled by a subclass once the view exists. afterViews uses acceptButton, hipek and
     * hipekBlueBar, and infoTextView when there is text, all without null checks; only
     * titleTextView may be absent.
     */
    CustomTextView titleTextView;
    HyperlinkedTextView infoTextView;
    CustomButton acceptButton;
    Hipek hipek;
    View hipekBlueBar;
    ImageButton informationDialogBackButton;


    String titleText;
    String informationText;
    String buttonText;
    private int hipekState;

    private static boolean isShown;

    private MediaPlayer keypressPlayer;
    private AudioManager am; 

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();

        Bundle b = getArguments();

        if (b != null)
        {

            titleText = b.getString(TITLE);

            informationText = b.getString(INFO_TEXT);

            buttonText = b.getString(BUTTON_TEXT);

            // A missing key gives -1, which hides the Hipek. With no arguments bundle at all the
            // field stays 0, and the Hipek is shown in state 0.
            hipekState = b.getInt(HIPEK_STATE, -1);
        }

        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

    }

    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first click always
     * passes allowClick.
     */
    long lastClick;

    void afterViews()
    {
        if (informationText != null)
            infoTextView.setText(informationText);

        // The else pairs with the inner test, so nothing happens when there is no title view. When
        // the view exists, a null title hides it.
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

        // A negative state hides both the figure and its bar; any other value is passed to
        // setHipekState.
        if (hipekState < 0)
        {
            hipek.setVisibility(View.GONE);
            hipekBlueBar.setVisibility(View.GONE);
        }
        else
        {
            hipekBlueBar.setVisibility(View.VISIBLE);
            hipek.setVisibility(View.VISIBLE);
            hipek.setHipekState(hipekState);
        }
    }

    void informationDialogBackButton()
    {
        if (allowClick())
        {

            startKeypressPlayer();

            // cancel() goes through the dialog's cancel path before dismissing. dismiss() is the
            // fallback when the fragment has no dialog.
            Dialog dialog = getDialog();

            if (dialog != null)
                dialog.cancel();
            else
                dismiss();
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();

        // Closes the dialog whenever the host pauses, so it is gone on resume.
        dismiss();
    }


    private boolean allowClick()
    {
        long thisClick = System.currentTimeMillis();

        // Example: a click at 10000 ms sets lastClick. A click at 11500 ms is refused (1500 ≤
        // 2000), and one at 12001 ms passes.
        if (thisClick - lastClick > 2000)
        {
            lastClick = thisClick;
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only clears the target fragment reference; nothing is written to outState.
        setTargetFragment(null, -1);
    }

    public void startKeypressPlayer()
    {
        try
        {
            // A player left from an earlier click is reset and released first, so at most one
            // player is held at a time.
            if (keypressPlayer != null)
            {
                keypressPlayer.reset();
                keypressPlayer.release();
            }
            keypressPlayer = MediaPlayer.create(context, R.raw.keypress);
            if (keypressPlayer != null)
            {
                keypressPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                        // The field is cleared only when it still points at this player, so a
                        // newer player started by a later click is not lost.
                        if (keypressPlayer == mp)
                            keypressPlayer = null;
                    }
                });
                keypressPlayer.start();
            }
        }
        catch (Exception e)
        {

        }
    }
}
