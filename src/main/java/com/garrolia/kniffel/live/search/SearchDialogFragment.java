/*
 * Runs a search dialog in which the player types a user name or an e-mail address, looks that
 * player up through GameCommunication, shows the result in a SearchFriendRow and hands the chosen
 * player to a SearchPlayerListener. Each text change checks the input again and enables or
 * disables the search button. The search chooses a name or e-mail lookup with the same name
 * pattern. A found player makes the start button usable only when they accept invitations. The
 * view fields are filled by SearchDialogFragment_ after the view is created, and afterViews may
 * only run once they are set.
 */
package com.garrolia.kniffel.live.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {
	MainActivity mainActivity;
	GameCommunication gameCommunication;

	EditText searchEditText;
	CustomTextView errorSearch;
	CustomButton searchButton;
	CustomButton searchStartButton;
	SearchFriendRow searchFriendRow;

	/**
	 * True when the current text is a valid name of 4 to 12 characters or a valid e-mail address;
	 * refreshSearchButton reads only this flag.
	 */
	private boolean userEmailOK;

	public SearchDialogFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a MainActivity, because the cast throws otherwise;
		// gameCommunication is read from it once per creation.
		this.mainActivity = (MainActivity) getActivity();
		gameCommunication = this.mainActivity.getGameCommunication();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
	}

	/**
	 * Needs the bound views, so it runs at the end of view binding in SearchDialogFragment_; the
	 * visible soft input mode opens the keyboard together with the dialog.
	 */
	void afterViews() {
		Typeface curlzFont = getResources().getFont(R.font.pusia_bold);
		searchEditText.setTypeface(curlzFont);
		searchEditText.setOnEditorActionListener(this);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public interface SearchPlayerListener {
		void onResult(AzureBasicUser basicUser);
	}

	/**
	 * Receives the player chosen with the start button; while it is null, the choice is dropped.
	 */
	SearchPlayerListener searchPlayerListener;

	public void setSearchPlayerListener(SearchPlayerListener tfl) {
		this.searchPlayerListener = tfl;
	}

	/**
	 * Called on every text change. It first hides the last result and disables the start button,
	 * so an edited query never leaves an old player selectable.
	 */
	void searchEditText(TextView tv) {
		errorSearch.setVisibility(View.GONE);
		searchFriendRow.setMainActivity(mainActivity);
		searchFriendRow.setVisibility(View.GONE);
		searchStartButton.setEnabled(false);
		String searchString = tv.getText().toString();
		if (searchString != null && searchString.length() > 0) {
			// a search may not start with a digit or a dot, so such a first character is dropped
			if (searchString.length() == 1 && searchString.substring(0, 1).matches("[0-9{.}]")) {
				// Replacing the text fires the TextWatcher attached in SearchDialogFragment_
				// again, which re-enters this method with the new text.
				tv.setText("");
				tv.append(searchString.substring(0, searchString.length() - 1));
			} else if (searchString.length() <= 12 && matchName(searchString)) {
				// Reached for names of at most 12 characters that pass matchName: "ab.c" has 4
				// characters, turns black and enables search, while "abc" stays red and disables
				// it. A 13-letter name skips this branch and is checked as an e-mail, which it
				// fails.
				if (searchString.length() > 3) {
					searchEditText.setTextColor(Color.BLACK);
					userEmailOK = true;
				} else {
					searchEditText.setTextColor(Color.RED);
					userEmailOK = false;
				}
			} else {
				if (matchEmail(searchString)) {
					searchEditText.setTextColor(Color.BLACK);
					userEmailOK = true;
				} else {
					searchEditText.setTextColor(Color.RED);
					userEmailOK = false;
				}
			}
			// Updates the search button from the validity just computed; empty text disables it below.
			refreshSearchButton();
		} else {
			userEmailOK = false;
			refreshSearchButton();
		}
	}

	/**
	 * Uses the same name pattern as the validation, but without the length limit, to choose
	 * between a name lookup and an e-mail lookup. A null player and an error are both shown as
	 * "not found" with red text, through the UI-thread wrappers in SearchDialogFragment_.
	 */
	void searchButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		if (matchName(searchEditText.getText().toString())) {
			gameCommunication.getPlayerInfoByName(searchEditText.getText().toString(), new GameCommunication.LoginToAzuraListener() {
				@Override
				public void onLogin(AzurePlayer azureUser) {
					if (azureUser != null) {
						setFriend(azureUser);
					} else {
						showView(errorSearch, true);
						setColor(searchEditText, Color.RED);
					}
				}

				@Override
				public void onError(String message) {
					showView(errorSearch, true);
					setColor(searchEditText, Color.RED);
				}
			});
		} else {
			gameCommunication.getPlayerInfoByEmail(searchEditText.getText().toString(), new GameCommunication.LoginToAzuraListener() {
				@Override
				public void onLogin(AzurePlayer azureUser) {
					if (azureUser != null) {
						setFriend(azureUser);
					} else {
						showView(errorSearch, true);
						setColor(searchEditText, Color.RED);
					}
				}

				@Override
				public void onError(String message) {
					showView(errorSearch, true);
					setColor(searchEditText, Color.RED);
				}
			});
		}
	}

	/**
	 * When a new game may be started, hides the start button and hands over the last found player
	 * if both a listener and a player exist. Otherwise it shows an information dialog instead.
	 */
	void searchStartButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		hideKeyboard();
		if (mainActivity.getPlayer().isAbleToStartNewGame()) {
			searchStartButton.setVisibility(View.GONE);
			if (searchPlayerListener != null) {
				if (azureFriend != null) {
					searchPlayerListener.onResult(azureFriend);
				}
			}
		} else {
			// The information dialog reads its text and state from these argument keys; it is
			// shown through the child fragment manager, so it belongs to this dialog.
			HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
			Bundle bundle = new Bundle();
			bundle.putString("inf_text", getString(R.string.other_player_waiting_for_your_move));
			bundle.putInt("hipek_state", 10);
			hipekInformationDialog.setArguments(bundle);
			hipekInformationDialog.show(getChildFragmentManager(), "hipekInformationDialog");
		}
	}

	/**
	 * Last player shown by setFriend, kept even when the start button is disabled for that player.
	 */
	AzureBasicUser azureFriend;

	void setFriend(AzurePlayer azureUser) {
		// A result can arrive after the dialog has been closed or hidden; then nothing is touched
		// and azureFriend keeps its old value.
		if (isAdded() && isVisible()) {
			searchFriendRow.setFriend(azureUser);
			searchFriendRow.setVisibility(View.VISIBLE);
			searchStartButton.setVisibility(View.VISIBLE);
			// Finding yourself shows the row but leaves the start button disabled, with no error.
			// Another player is only selectable when their invite setting equals "IFEN".
			if (mainActivity.getPlayer().getAzureOwner().getId() != azureUser.getId()) {
				if (azureUser.getInviteBy().equals("IFEN")) {
					errorSearch.setVisibility(View.GONE);
					searchStartButton.setEnabled(true);
				} else {
					errorSearch.setText(getString(R.string.player_doesnt_accept_invitations));
					errorSearch.setVisibility(View.VISIBLE);
					searchStartButton.setEnabled(false);
				}
			} else {
				errorSearch.setVisibility(View.GONE);
				searchStartButton.setEnabled(false);
			}
			this.azureFriend = azureUser;
		}
	}

	private void refreshSearchButton() {
		searchButton.setEnabled(userEmailOK);
	}

	/**
	 * Requires a leading letter followed by letters, digits or dots, so "ab.c9" matches while
	 * "9ab" and "a_b" do not; no length limit applies here.
	 */
	private boolean matchName(String text) {
		if (!text.matches("^[a-zA-Z]+([.A-Za-z0-9])*")) {
			return false;
		}
		return true;
	}

	private boolean matchEmail(String text) {
		Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher emailMatcher = emailPattern.matcher(text);

		if (!emailMatcher.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Skipped while the dialog is not visible, so late lookup results leave a hidden dialog alone;
	 * v must be a TextView.
	 */
	void setColor(View v, int color) {
		if (isVisible()) {
			((TextView) v).setTextColor(color);
		}
	}

	void showView(View v, boolean show) {
		if (isVisible()) {
			v.setVisibility(show ? View.VISIBLE : View.GONE);
			// The error view is shared with setFriend's invitation message, so its text is reset
			// to the not-found message whenever it passes through here.
			if (v == errorSearch) {
				errorSearch.setText(getString(R.string.player_not_found));
			}
		}
	}

	/**
	 * With a dialog, cancelling triggers onCancel, which plays the back sound; without one, the
	 * sound is played here before dismissing, so it plays once either way.
	 */
	void searchBackButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.cancel();
		} else {
			mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
			dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The search closes whenever the fragment pauses.
		dismiss();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	/**
	 * Any editor action, such as the keyboard's search or enter key, starts a search and consumes
	 * the event, whether or not the search button is enabled.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		searchButton();
		return true;
	}
}
