/*
 * Shows a cancellable waiting dialog while the server is polled for a quick match. Once the views
 * exist, afterViews starts the magnifier animation and resumes polling if a search id is already
 * stored. setSearchId calls checkQuickMatch every DELAY ms until a match id arrives or the search
 * times out; after a timeout it starts a fresh search through findQuickMatch. The volatile loop
 * flag is shared by the polling loop, the listener callbacks and dismiss, and dismiss uses it to
 * cancel matchmaking that is still running. After a match is found the dialog stops being
 * cancellable, so the back button and onPause no longer close it.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.Log;

public class LookingForOpponentsDialog extends DialogFragment {

	private final static String LOG_ID = "LookingForOpponentsDialog";
	/**
	 * Pause in milliseconds after each checkQuickMatch request, so one request goes out roughly
	 * every five seconds.
	 */
	private final static int DELAY = 5000;
	private final static boolean SHOW_LOG = false;
	/**
	 * Read by the polling loop and written from listener callbacks and dismiss, which may run on
	 * other threads.
	 */
	private volatile boolean loop;
	/**
	 * Set only by onTimeElapsed; tells setSearchId to start a new search after the loop ends.
	 */
	private boolean repeatSearching;
	long searchId;
	MainActivity mainActivity;
	GameCommunication gameCommunication;
	GameCommunication.CheckQuickMatchListener checkQuickMatchListener;
	ImageView magnifier;
	CustomTextView longSearch;
	Hipek hipek;
	Animation magnifier_animation;
	Animation fade_in;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
		// This dialog can be cancelled (only until match is found)
		setCancelable(true);
	}

	void afterViews() {
		startAnimation();
		// A setSearchId call made before onCreate stores the id but cannot poll while
		// gameCommunication is null, so polling starts here instead. If a loop is already running,
		// the !loop guard only refreshes the fields.
		if (checkQuickMatchListener != null && searchId > 0) {
			setSearchId(searchId, checkQuickMatchListener);
		}
		hipek.setHipekState(28);
	}

	void startAnimation() {
		// Skips the animation once onDestroyView has cleared magnifier, or while the fragment is
		// detached or hidden.
		if (magnifier != null && isAdded() && isVisible()) {
			magnifier.startAnimation(magnifier_animation);
		}
	}

	/**
	 * Back button cancel dialog
	 */
	void lookingForOpponentsBackButton() {
		// Turns false once a match is found, so after that the back button does nothing.
		if (isCancelable()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			dismiss();
		}
	}

	/**
	 * After server confirmed that search id is set continue to look for match. <br/>
	 * Only one process in loop can be active at a time
	 */
	public void setSearchId(final long searchId, final GameCommunication.CheckQuickMatchListener checkQuickMatchListener) {
		Log.d(LOG_ID, "setSearchId", SHOW_LOG);
		this.searchId = searchId;
		this.checkQuickMatchListener = checkQuickMatchListener;
		// With a zero or negative id, a loop already running, or no communication object, only the
		// fields are updated.
		if (searchId > 0 && !loop && gameCommunication != null) {
			Log.d(LOG_ID, "setSearchId new loop", SHOW_LOG);
			// Set before the first request so that a concurrent call sees the running loop and
			// returns.
			loop = true;
			// Cleared so that a timeout from an earlier round cannot start another search.
			repeatSearching = false;
			do {
				Log.d(LOG_ID, "setSearchId checkQuickMatch", SHOW_LOG);
				// Each pass sends a new request with a fresh listener; a response of 0 is ignored,
				// so polling goes on.
				gameCommunication.checkQuickMatch(searchId, new GameCommunication.CheckQuickMatchListener() {

					@Override
					public void onResponse(long matchId) {
						if (matchId != 0) {
							Log.d(LOG_ID, "setSearchId match found", SHOW_LOG);
							// The loop is stopped and the dialog locked before the caller's
							// listener receives the match id.
							loop = false;
							setCancelable(false);
							checkQuickMatchListener.onResponse(matchId);
						}
					}

					@Override
					public void onTimeElapsed() {
						Log.d(LOG_ID, "setSearchId onTimeElapsed", SHOW_LOG);
						// Ends polling and marks the search for a restart; the loop exits after
						// its current sleep.
						loop = false;
						repeatSearching = true;
						showLongSearchText();
					}

					@Override
					public void onDismiss() {
						// dummy
					}
				});
				try {
					// The sleep follows every request, including the one that ends the loop, so
					// the exit can lag by up to DELAY. An interrupt is only printed; the flag
					// alone decides whether the loop continues.
					Thread.sleep(DELAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (loop);
			// work only if the search timed out
			if (repeatSearching) {
				// The positive response from findQuickMatch calls setSearchId again, which can
				// start a new loop because loop is now false.
				startNewSearch(checkQuickMatchListener);
			}
		}
	}

	private void startNewSearch(final GameCommunication.CheckQuickMatchListener checkQuickMatchListener) {
		Log.d(LOG_ID, "startNewSearch", SHOW_LOG);
		gameCommunication.findQuickMatch(new GameCommunication.FindQuickMatchListener() {

			@Override
			public void onPositiveResponse(long newSearchId) {
				setSearchId(newSearchId, checkQuickMatchListener);
			}

			@Override
			public void onNegativeResponse(long searchId) {
				// The server reported no new search, so the match stored under this search id is
				// fetched and forwarded.
				gameCommunication.getMatch(searchId, new GameCommunication.GetMatchListener() {

					@Override
					public void onResult(MatchResult... matches) {
						// Forwards only when the array and its first element are non-null.
						if (matches != null && matches[0] != null) {
							checkQuickMatchListener.onResponse(matches[0].getMatchId());
						}
					}
				});
			}
		});
	}

	/**
	 * Change text if search is taking too long and animate it.
	 */
	void showLongSearchText() {
		if (isAdded() && longSearch != null) {
			// The text changes only while the fragment is added and the view still exists.
			longSearch.setText(mainActivity.getString(R.string.its_taking_longer_than_usual));
			longSearch.startAnimation(fade_in);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void dismiss() {
		// Cancels the server-side search only if polling is still active. Clearing loop afterwards
		// stops the polling thread at its next check.
		super.dismiss();
		Log.d(LOG_ID, "dismiss", SHOW_LOG);
		// If still searching, cancel matchmaking
		if (loop) {
			Log.d(LOG_ID, "dismiss cancelFindingMatch", SHOW_LOG);
			gameCommunication.cancelFindingMatch(searchId, checkQuickMatchListener);
		}
		loop = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismiss on pause while no match has been found yet
		if (isCancelable()) {
			dismiss();
		}
	}
}
