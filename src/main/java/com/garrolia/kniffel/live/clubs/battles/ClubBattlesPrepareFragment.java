/*
 * Shows a loading spinner while the club's battle details are fetched, then opens the create or
 * battles screen and removes itself. afterViews starts the request once views are bound. On
 * success the details are stored in the club battles manager, the spinner is hidden and
 * fragmentRedirect routes by status and then removes this fragment. Error 400 removes the
 * fragment, 404 first reloads the player's avatar and club URL and then removes it, and 409
 * repeats the whole request. Removal goes through removeThisFragmentNow, which refreshes the club
 * battles timestamp before committing the remove.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.GameCommunication;

import org.springframework.http.HttpStatus;

import java.util.Locale;

public class ClubBattlesPrepareFragment extends TransitionFragment {
	public static final String FRAGMENT_NAME="clubsBattlesPrepareFragment";
	CircleProgressBar circleProgressBar;
	MainActivity mainActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is cached once here; afterViews and removeThisFragmentNow do nothing while
		// it is null.
		mainActivity=(MainActivity) getActivity();
	}

    Animation fade_in;
    
    Animation fade_out;
    
    public void afterViews(){
    	if (mainActivity == null) {
			return;
		}
		// Without a club name there is nothing to fetch, so the timestamp is refreshed and the
		// fragment leaves at once.
		if (mainActivity.getClubManager().getClubName() == null) {
			mainActivity.getClubBattlesManager().refreshClubBattlesTS();
			removeThisFragmentNow();
			return;
		}
    	// The club name is lowercased with Locale.ROOT so the request key does not change with the
    	// device language, for example with the Turkish dotless i.
    	mainActivity.getGameCommunication().clubBattleDetails(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), new GameCommunication.ClubBattleDetailsListener() {
			@Override
			public void onResult(ClubBattleDetails clubBattleDetails) {
				mainActivity.getClubBattlesManager().setClubBattleDetails(clubBattleDetails);
				hideCircleProgressBar();
				fragmentRedirect(clubBattleDetails);
			}
			
			@Override
			public void onError(int error) {
				hideCircleProgressBar();
				// Any code other than 400, 404 or 409 leaves the fragment in place, with the
				// spinner already hidden.
				if (error == HttpStatus.BAD_REQUEST.value()) {
					removeThisFragment();
				}
				else if (error == HttpStatus.NOT_FOUND.value()) {
					mainActivity.getGameCommunication().playerGet(new GameCommunication.LoginToAzuraListener() {
						@Override
						public void onLogin(AzurePlayer azurePlayer) {
							mainActivity.getPlayer().setAvatar(azurePlayer);
							mainActivity.getMyNotification().setClubUrl(azurePlayer.getClubUrl());
							removeThisFragment();
						}
						
						@Override
						public void onError(String errorMessage) {
							removeThisFragment();
						}
					});
					
				}
				else if (error == HttpStatus.CONFLICT.value()) {
					// A conflict re-runs afterViews, which sends a fresh request and shows the
					// spinner again.
					afterViews();
				}
			}
		});
    	showCircleProgressBar();
    }
	
	public void backButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
			removeThisFragmentNow();
		}
	}
	
    public void showCircleProgressBar() {
    	if (!isAdded()) {
			return;
		}
    	// Only an INVISIBLE bar is faded in. After hideCircleProgressBar has set it to GONE, a
    	// later show does nothing.
    	if (circleProgressBar.getVisibility() == View.INVISIBLE) {
    		circleProgressBar.setVisibility(View.VISIBLE);
            circleProgressBar.startAnimation(fade_in);
		}
    }

    public void hideCircleProgressBar() {
    	if (!isAdded()) {
			return;
		}
    	if (circleProgressBar.getVisibility() == View.VISIBLE) {
    		circleProgressBar.startAnimation(fade_out);
		}
    	// The bar is set to GONE in every case, so it ends hidden even when it was not visible and
    	// no fade ran.
    	circleProgressBar.setVisibility(View.GONE);
    }

	public void fragmentRedirect(ClubBattleDetails clubBattleDetails) {
		if (clubBattleDetails != null && isAdded()) {
			// A member status of 3 opens the battles screen whatever the battle status. Otherwise
			// statuses 0 and 1 open the create screen, 2 and 3 open the battles screen, and any
			// other value opens nothing.
			if (clubBattleDetails.getMyStatus() == 3) {
				mainActivity.getMainMenuFragment().showClubBattlesFragment(getFragmentManager(), clubBattleDetails);
			}
			else {
				switch (clubBattleDetails.getStatus()) {
				case 0:
				case 1:
					mainActivity.getMainMenuFragment().showClubBattlesCreateFragment(getFragmentManager(), clubBattleDetails);
					break;
				case 2:
				case 3:
					mainActivity.getMainMenuFragment().showClubBattlesFragment(getFragmentManager(), clubBattleDetails);
					break;

				default:
					break;
				}
			}
		}
		// This line is reached on every path, including null details, a detached fragment or an
		// unknown status, so each redirect attempt ends with a removal request.
		removeThisFragment();
	}
    
	public void removeThisFragment() {
    	removeThisFragmentNow();
    }
    
	public void removeThisFragmentNow() {
		if (!isAdded() || mainActivity == null) {
			return;
		}
		mainActivity.getClubBattlesManager().refreshClubBattlesTS();
		// The remove is skipped while the main menu's isSaveInstant flag is set, since committing
		// a transaction after state is saved throws IllegalStateException.
		if (getFragmentManager() != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}
	
	long lastClick;
	/**
	 * A click is accepted only if more than 500 ms have passed since the last accepted one, so
	 * clicks at 1000 and 1300 ms let only the first through. lastClick starts at 0, so the first
	 * click always passes.
	 */
	private boolean allowClick () {
		long currTimeStamp = System.currentTimeMillis();
		if (currTimeStamp - lastClick > 500) {
			lastClick = currTimeStamp;
			return true;
		}
		return false;
	}
}
