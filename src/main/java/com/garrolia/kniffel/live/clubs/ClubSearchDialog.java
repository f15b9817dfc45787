/*
 * Searches for a club by name and opens the one found. Each edit of the name field is checked: a
 * disallowed last character is removed, and below four characters the text turns red and the OK
 * button is disabled. OK sends searchClub with this dialog as listener, and onClubRecommendations
 * shows the first result in clubFind or reveals the error text. Tapping the result opens the club
 * details with this dialog as target. onActivityResult then closes this dialog, and a
 * ClubRecommendationFragment owner, on RESULT_OK, or clears the result on RESULT_CANCELED.
 */
package com.garrolia.kniffel.live.clubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication;

public class ClubSearchDialog extends DialogFragment implements GameCommunication.ClubListener, TextView.OnEditorActionListener {

    public final static String FRAGMENT_NAME = "clubSearchDialog";
    /**
     * View fields are not set here; afterViews and the handlers need them bound first.
     */
    ClubListItemView clubFind;
    EditText searchNameEditText;
    CustomButton searchOkButton;
    CustomTextView errorSearch;

    private MainActivity mainActivity;
    private GameCommunication gameCommunication;
    /**
     * Owner closed together with this dialog after a successful join.
     */
    private Fragment targetFragment;
    /**
     * First result of the latest search. It is null until results arrive and again after the
     * details dialog is cancelled.
     */
    private ClubRecommendation clubFound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.LookingForOpponentsDialog;
        setStyle(style, theme);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        gameCommunication = mainActivity.getGameCommunication();
        // The parent fragment is preferred; when the dialog was shown from another manager, the
        // target fragment is used instead.
        targetFragment = getParentFragment();
        if (targetFragment == null) {
            targetFragment = getTargetFragment();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    void afterViews() {
        // The font is applied in code on the edit field.
        Typeface ptm55FontTypeface = getResources().getFont(R.font.pusia_bold);
        searchNameEditText.setTypeface(ptm55FontTypeface);
        // Keyboard actions go to onEditorAction, which can start the search.
        searchNameEditText.setOnEditorActionListener(this);
    }

    /**
     * Called on every text change. For example, "abc" is shown red with OK disabled, "abcd" is
     * shown black with OK enabled, and "abc!" is cut back to "abc". A first character that is a
     * digit or a dot is removed, so "5" becomes empty. setText and append change the text again,
     * which calls this method once more on the shortened text.
     */
    void searchNameEditText(TextView textView) {
        String text = textView.getText().toString();
        // Any earlier search error is hidden as soon as the text changes.
        errorSearch.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(text)) {
            int length = text.length();
            // Only the last character is tested, since each typed character is checked as it
            // arrives.
            String substring = text.substring(length - 1, length);
            if (substring.matches("[0-9a-zA-Z.]"))
                if (length == 1 && text.substring(0, 1).matches("[0-9.]")) {
                    textView.setText("");
                    CharSequence beforeLastCharacter = text.subSequence(0, text.length() - 1);
                    textView.append(beforeLastCharacter);
                } else if (length < 4) {
                    textView.setTextColor(Color.RED);
                    searchOkButton.setEnabled(false);
                } else {
                    textView.setTextColor(Color.BLACK);
                    searchOkButton.setEnabled(true);
                }
            else {
                textView.setText("");
                CharSequence beforeLastCharacter = text.subSequence(0, text.length() - 1);
                textView.append(beforeLastCharacter);
            }
        }
    }

    /**
     * The result arrives later through onClubRecommendations.
     */
    void searchOkButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        gameCommunication.searchClub(searchNameEditText.getText().toString(), this);
        hideKeyboard();
    }

    /**
     * Does nothing until a search has found a club. The details dialog gets the club's name and
     * crest as arguments.
     */
    void clubFind() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            if (clubFound != null) {
                mainActivity.getSoundManager().startKeypressPlayer();
                ClubDetailsFragmentDialog clubDialog = new ClubDetailsFragmentDialog_();

                Bundle args = new Bundle();
                args.putString("club_name", clubFound.getName());
                args.putString("club_crest", clubFound.getCrest());
                clubDialog.setArguments(args);
                // The details report a cancel back to this dialog (onActivityResult, JOIN_CLUB_REQUEST).
                clubDialog.setTargetFragment(this, ClubDetailsFragmentDialog.JOIN_CLUB_REQUEST);

                // The result comes back through onActivityResult with JOIN_CLUB_REQUEST.
                clubDialog.show(fragmentManager, "clubDetailsFragmentDialog");
            }
        }
    }

    /**
     * With a dialog, cancel() reaches onCancel, which plays the back sound; otherwise the key
     * sound plays here before dismissing.
     */
    void searchClubBackButton() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            mainActivity.getSoundManager().startKeypressPlayer();
            dismiss();
        }
    }

    /**
     * A null view is ignored, since the field may be cleared once the view is destroyed.
     */
    void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Errors leave the dialog unchanged, so no error text appears for them.
     */
    @Override
    public void onClubError(int errorCode) {
    }

    @Override
    public void onClubRecommendations(ClubRecommendation... clubs) {
        // Only the first result is kept and shown. A null or empty result reveals the error text
        // instead.
        if (clubs != null) {
            if (clubs.length > 0) {
                clubFound = clubs[0];
                clubFind.setClub(clubFound);
                return;
            }
        }
        setViewVisibility(errorSearch, View.VISIBLE);
    }

    @Override
    public void onClubDetails(ClubDetails clubDetails) {
    }

    @Override
    public void onClubJoinOrInvite(int codeUserId) {
    }

    @Override
    public void onClubBookResult(ClubBook clubBook, String userId) {
    }

    @Override
    public void onClubMission(ClubMission clubMission) {
    }

    @Override
    public void onClubParametersChanged(boolean enabled, int availableFoci) {
    }

    @Override
    public void onClubCreate(ClubCreate clubCreate) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request and result codes are ignored.
        if (requestCode == ClubDetailsFragmentDialog.JOIN_CLUB_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful join closes this dialog and also the recommendation screen that
                // opened it.
                dismiss();
                if (targetFragment != null) {
                    if (targetFragment instanceof ClubRecommendationFragment) {
                        ((ClubRecommendationFragment) targetFragment).dismiss();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled details dialog clears the shown result, so the row cannot be tapped
                // again until a new search.
                clubFound = null;
                clubFind.setClub(null);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true, consuming every editor action even when the name is too short and OK stays
        // disabled.
        if (searchOkButton.isEnabled()) {
            searchOkButton();
        }
        return true;
    }

    @Override
    public void onClubRewardClaim(ClubReward clubReward) {
    }

    /**
     * getView() must be non-null here, so this only works while the view exists.
     */
    public void hideKeyboard() {
        View view = getView();
        InputMethodManager inputManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
