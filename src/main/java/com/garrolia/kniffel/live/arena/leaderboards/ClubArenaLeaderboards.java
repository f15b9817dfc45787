/*
 * Fragment that shows the club arena leaderboard and keeps the player's own club pinned in a
 * floating row. afterViews asks the server for the ranking, and onClubRanking passes the result to
 * prepareUI. prepareUI builds the list adapter, finds the player's club index, fills the pinned
 * row and adds a scroll listener. While the player's own row is inside the visible list, the
 * listener hides the pinned row; otherwise it fades the row back in below the top bar or above the
 * bottom bar. The pinned row's visibility depends on playerRowPosition, the adapter's measured row
 * height and animLock. Every click handler is throttled by allowClick.
 */
package com.garrolia.kniffel.live.arena.leaderboards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.ClubRanking;
import com.garrolia.net.GameCommunication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;

public class ClubArenaLeaderboards extends TransitionFragment implements GameCommunication.ClubRankingListener, ClubArenaLeaderboardsRecyclerAdapter.ClubClickListener {

	public static final String FRAGMENT_NAME = "clubArenaLeaderboardsFragment";
	
	MainActivity mainActivity;
	ClubArenaLeaderboardsRecyclerAdapter adapter;
	long lastClick;
	/**
	 * Index of the player's club in the ranking array; stays -1 when the player has no club or the
	 * club is absent from the list.
	 */
	int playerRowPosition = -1;
	boolean isPlayerClub;
	/**
	 * True while fade_in runs, so the scroll listener does not re-anchor or restart the pinned row
	 * mid-animation.
	 */
	boolean animLock = false;

	Animation fade_in, fadeIn; 
	

	@ViewById(R.id.recyclerView)
	RecyclerView recyclerView;
	@ViewById(R.id.topBar)
	ImageView topBar;
	@ViewById(R.id.playerRowLayout)
	RelativeLayout playerRowLayout;
	@ViewById(R.id.playerRow)
	RelativeLayout playerRow;
	@ViewById(R.id.circleProgressBar)
	CircleProgressBar circleProgressBar;
	@ViewById(R.id.bottomBar)
	ImageView bottomBar;

	@ViewById(R.id.helpButton)
	MyImageButton helpButton;
	
	@AfterViews
	void afterViews() {
		mainActivity = (MainActivity) getActivity();
		
		if (mainActivity != null) {
			showCircleProgressBar();
			// A player without a club sends null as the club name; the name is lowercased to match
			// the ranking ids compared in findPlayerClubPosition.
			mainActivity.getGameCommunication().clubRanking(mainActivity.getClubManager().getClubName() != null ? mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT) : null, this);
		}
	}
	
	@Override
	public void onClubRanking(ClubRanking clubRanking) {
		// A null ranking is ignored, which leaves the progress bar showing.
		if (clubRanking != null) {
			prepareUI(clubRanking);
		}
	}
	
	public void prepareUI(ClubRanking clubRanking) {
		// The response can arrive after the fragment is detached; isAdded stops UI work on views
		// and resources that are gone.
		if (isAdded() && mainActivity != null && clubRanking != null) {
			hideCircleProgressBar();

			adapter = new ClubArenaLeaderboardsRecyclerAdapter(mainActivity, clubRanking);
			adapter.setClubClickListener(this);
	        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
			if (mainActivity.getClubManager().getClubName() != null) {
				isPlayerClub = true;
				playerRowPosition = findPlayerClubPosition(clubRanking.getClubs(), mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT));
				adapter.setPlayerRowPosition(playerRowPosition);
			} else {
				// isPlayerClub stays false here, so showContent never shows the pinned row for a
				// player without a club.
				playerRowLayout.setVisibility(View.GONE);
			}
			recyclerView.setAdapter(adapter); 
			
			fillPlayerRow(clubRanking.getMyClub(), clubRanking.getClubs().length);
			fade_in.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animLock = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				    playerRowLayout.setVisibility(View.VISIBLE);
					animLock = false;
 				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					
					// The check below is true when the viewport bottom is past the player's row
					// bottom and the viewport top is at or above its top. Example: row height 100,
					// position 4, list height 500; the row spans 400 to 500, so it counts as
					// visible for offsets above 0 up to 400.
					if (adapter != null && adapter.getItemHeight() > 0) {
						// hide the pinned row while the player's own row is visible in the list
						if (recyclerView.computeVerticalScrollOffset() + recyclerView.getHeight() > adapter.getItemHeight() * (playerRowPosition + 1) && recyclerView.computeVerticalScrollOffset() + recyclerView.getHeight() <= adapter.getItemHeight() * (playerRowPosition + 1) + (recyclerView.getHeight() - adapter.getItemHeight())) {
							playerRowLayout.setVisibility(View.INVISIBLE);
						} else if (playerRowLayout.getVisibility() == View.INVISIBLE && !animLock){
							if (dy > 0) {
								movePlayerRowToTop();
							} else {
								movePlayerRowToBottom();
							}
							playerRowLayout.startAnimation(fade_in);
						}
					}
				}
			});
			
			showContent();
		}
	}
	
	/**
	 * Linear scan that returns the first matching index, comparing each item's id with the
	 * lowercased name; null entries are skipped, and a null array or name, or no match, gives -1.
	 */
	int findPlayerClubPosition(ClubRanking.ClubRankingItem[] clubRankingItems, String playerClubName) {
		if (clubRankingItems != null && playerClubName != null) {
			for (int i = 0; i < clubRankingItems.length; i++) {
				if (clubRankingItems[i] != null && clubRankingItems[i].getId().equals(playerClubName)) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	void movePlayerRowToTop() {
		// The ABOVE rule is removed first, so the row keeps a single vertical anchor under the top
		// bar; movePlayerRowToBottom mirrors this.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerRowLayout.getLayoutParams();
		params.removeRule(RelativeLayout.ABOVE);
		params.addRule(RelativeLayout.BELOW, topBar.getId());
		playerRowLayout.setLayoutParams(params);
	}
	
	void movePlayerRowToBottom() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerRowLayout.getLayoutParams();
		params.removeRule(RelativeLayout.BELOW);
		params.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		playerRowLayout.setLayoutParams(params);
	}
	
	
	/**
	 * Fills the pinned row from the views shared with the list row layout; a null item leaves the
	 * row as inflated.
	 */
	void fillPlayerRow(ClubRanking.ClubRankingItem clubRankingItem, int clubsCount) {
		CustomTextView clubPosition = (CustomTextView) playerRow.findViewById(R.id.clubPosition);
		CustomTextView clubName = (CustomTextView) playerRow.findViewById(R.id.clubName);
		CustomTextView clubStars = (CustomTextView) playerRow.findViewById(R.id.clubStars);
		RelativeLayout clubTrendLayout = (RelativeLayout) playerRow.findViewById(R.id.clubTrendLayout);
		ImageView clubTrendArrow = (ImageView) playerRow.findViewById(R.id.clubTrendArrow);
		CustomTextView clubTrendValue = (CustomTextView) playerRow.findViewById(R.id.clubTrendValue);
		CustomTextView clubMembers = (CustomTextView) playerRow.findViewById(R.id.clubMembers);
		ClubCrest clubCrest = (ClubCrest) playerRow.findViewById(R.id.clubCrest);
		
		if (clubRankingItem != null) {
			// The ternary yields either an int or a String, so String.valueOf takes the Object
			// overload: position 4 shows "5", and -1 shows "...".
			clubPosition.setText(String.valueOf(playerRowPosition != -1 ? playerRowPosition + 1 : "..."));
			clubName.setText(String.valueOf(clubRankingItem.getName()));
			clubStars.setText(String.valueOf(clubRankingItem.getStars()));
			// The member count is placed by replacing the literal placeholder text in the string,
			// not by formatting.
			clubMembers.setText(getString(R.string.members).replace("%1$d", String.valueOf(clubRankingItem.getMembers())));
			clubCrest.setCrestFromPattern(clubRankingItem.getCrest());
			if (clubRankingItem.getChange() != 0) {
				clubTrendLayout.setVisibility(View.VISIBLE);
				// Magnitudes above 49 are capped as text: a change of -60 shows ">50" with the
				// down arrow, and +3 shows "3" with the up arrow.
				clubTrendValue.setText(Math.abs(clubRankingItem.getChange()) > 49 ? ">50" : String.valueOf(Math.abs(clubRankingItem.getChange())));
				clubTrendArrow.setImageResource(clubRankingItem.getChange() < 0 ? R.drawable.leaderboard_arrow_down : R.drawable.leaderboard_arrow_up);
			} else {
				clubTrendLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Click(R.id.backButton)
	void backButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
			mainActivity.onBackPressed();
		}
	}

	@Click(R.id.helpButton)
	void helpButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();

			// The help button stays hidden until onActivityResult sees the request code
			// HipekInformationDialog.DEFAULT_REQUEST_CODE.
			helpButton.setVisibility(View.GONE);
			HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
			Bundle extras = new Bundle();
			extras.putString("inf_text", getString(R.string.arena_club_leaderboards_help));
			extras.putString("inf_text2", getString(R.string.arena_club_leaderboards_help_text_2));
			extras.putInt("hipek_state", 33);
			hipekInformationDialog.setArguments(extras);
			hipekInformationDialog.setTargetFragment(this, 1234);
			hipekInformationDialog.show(getFragmentManager(),"hipekInformationDialog");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE) {
			if (helpButton != null) {
				helpButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Click(R.id.playerRow)
	public void playerRow() {
		if (allowClick()) {
			if (mainActivity.getClubManager().getClubName() != null) {
				mainActivity.getSoundManager().startKeypressPlayer();
				// Opens the player's own club details; when the player has no club nothing opens,
				// but the click still used up the throttle window.
				mainActivity.getMainMenuFragment().showClubDetailsFragmentDialog(mainActivity.getClubManager().getClubName(), mainActivity.getClubManager().getClubCrest(), null);
			}
		}
	}
	
	@Override
	public void onClubClick(ClubRanking.ClubRankingItem clubRankingItem) {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			mainActivity.getMainMenuFragment().showClubDetailsFragmentDialog(clubRankingItem.getName(), clubRankingItem.getCrest(), null);
		}
	}

	/**
	 * Accepts a click only if more than 2000 ms have passed since the last accepted one. lastClick
	 * starts at 0, so the first click passes. Example: clicks at t, t+1500 and t+2100 give accept,
	 * reject, accept, because a rejected click does not move lastClick.
	 */
	private boolean allowClick() {
		long timestamp = System.currentTimeMillis();
		if (timestamp - lastClick > 2000) {
			lastClick = timestamp;
			return true;
		} else {
			return false;
		}
	}
	
	public void showCircleProgressBar() {
		if (mainActivity != null && isAdded()) {
			// Only a bar in INVISIBLE state is shown; a bar already set to GONE by
			// hideCircleProgressBar stays hidden.
			if (circleProgressBar != null && circleProgressBar.getVisibility() == View.INVISIBLE) {
				circleProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void hideCircleProgressBar() {
		if (circleProgressBar != null) {
			circleProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the initial pinned-row state with the same visibility test the scroll listener uses. It
	 * relies on adapter being set, which prepareUI does before calling it.
	 */
	public void showContent() {
		if (isPlayerClub) {
			if (recyclerView.computeVerticalScrollOffset() + recyclerView.getHeight() > adapter.getItemHeight() * (playerRowPosition + 1) && recyclerView.computeVerticalScrollOffset() + recyclerView.getHeight() <= adapter.getItemHeight() * (playerRowPosition + 1) + (recyclerView.getHeight() - adapter.getItemHeight())) {
				playerRowLayout.setVisibility(View.INVISIBLE);
			} else {
				playerRowLayout.setVisibility(View.VISIBLE);
				playerRowLayout.startAnimation(fadeIn);
			}
		}
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.startAnimation(fadeIn);
	}
}
