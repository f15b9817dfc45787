/*
 * Shows a club's mission state in a vertical header. setClubMissionHeader reads a ClubMission and
 * picks one of four layouts: claimable reward, waiting between missions, no reward, or a running
 * mission with a reward preview. It first hides every section and then shows only the views of the
 * chosen layout. The end or start time it picks is kept in endTime or nextStart, so updateTime can
 * redraw the countdown and ask the listener to refresh once it runs out, while updateProgress
 * redraws the bar with live wins. Tapping claim sends a reward request through GameCommunication
 * with this header as the ClubListener, and the claim and error callbacks re-enable clicking and
 * report back through ClubMissionHeaderListener.
 */
package com.garrolia.kniffel.live.clubs;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.Log;
import com.garrolia.utils.TimeCop;

import java.util.Locale;

public class ClubMissionHeader extends LinearLayout implements GameCommunication.ClubListener {

	/**
	 * The view fields below stay null until a subclass binds them after inflation, so
	 * setClubMissionHeader must not run before that.
	 */
	ClubInfoRow missionEnd;
	CustomTextView missionDescription;
	CustomTextView takePartNextMission;
	CustomTextView levelProgressInNumbers;
	ChallengeProgressBar progressBar;
	CustomTextView progressBarText;
	RelativeLayout missionRewardRL;
	ShinyButton claimButton;

	CustomTextView wheelRewardText;
	CustomTextView coinRewardText;
	ImageView wheelRewardImageView;
	ImageView coinRewardImageView;

	private GameCommunication gameCommunication;

	private String clubName;
	/**
	 * Mission mode from the last setClubMissionHeader call; it is sent back unchanged with the
	 * claim request.
	 */
	private int mode;


	/**
	 * Clamped step number (level + 1, at most maxLevel + 1) of the last layout that shows
	 * progress; a value above zero lets a successful claim turn on the rate-us prompt.
	 */
	private int currentStep;

	private ClubMissionHeaderListener clubMissionHeaderListener;

	MainActivity mainActivity;

	/**
	 * Countdown targets reused by updateTime. They are not cleared when a new mission is set.
	 */
	private String endTime;
	private String nextStart;
	private boolean showInviteFriends;
	/**
	 * When true, updateProgress leaves the bar alone so live wins do not overwrite the finished
	 * previous mission's tally.
	 */
	private boolean isRewardPreviousMission;
	private boolean firstMissionDescription;
	AzurePlayer[] clubMembers;
	/**
	 * Blocks repeated claim requests while one is in flight; onClubRewardClaim and onClubError set
	 * it back to true.
	 */
	private boolean allowClick = true;

	public ClubMissionHeader(Context context) {
		super(context);
		// The context must be a MainActivity, because the sound manager, game communication and
		// player are all reached through it.
		mainActivity = (MainActivity) context;
		if (mainActivity == null)
			return;
		this.gameCommunication = mainActivity.getGameCommunication();

		// Animates the frequent VISIBLE/GONE switches made in setClubMissionHeader.
		LayoutTransition layoutTransition = new LayoutTransition();
		setLayoutTransition(layoutTransition);

		setOrientation(VERTICAL);

		// A clickable view consumes the touches it receives, so taps on empty parts of the header
		// do not reach the views behind it.
		setClickable(true);
	}

	/**
	 * Bound to the claim button's click. It plays the key sound and requests the reward, and
	 * further taps are ignored until the server answers.
	 */
	void claimButton() {
		if (!allowClick)
			return;

		allowClick = false;
		mainActivity.getSoundManager().startKeypressPlayer();
		// Locale.ROOT keeps the lowercasing independent of the device language.
		gameCommunication.clubClaimReward(clubName.toLowerCase(Locale.ROOT), mode, this);
	}

	public void setClubMissionHeader(ClubMission clubMission, ClubMissionHeaderListener listener) {
		this.clubMissionHeaderListener = listener;

		clubName = clubMission.getName();
		mode = clubMission.getMode();
		showInviteFriends = false;
		firstMissionDescription = false;
		Log.d("ClubMissionHeader", "setClubMissionHeader", true);

		boolean removed = false;
		// A wins value of -1 on this player's entry marks them as removed. Only the no-reward
		// layout looks at this flag.
		AzurePlayer thisPlayerClubPlayer = getPlayerMe(clubMission.getPlayers());
		if (thisPlayerClubPlayer != null) {
			int wins = Integer.parseInt(thisPlayerClubPlayer.getWins());
			removed = wins == -1;
		}

		boolean claimable = (clubMission.getReward() != null && clubMission.getReward().isClaimable());
		// mode 1: the reward belongs to the previous mission
		isRewardPreviousMission = claimable && clubMission.getMode() == ClubMission.PREVIOUS_MISSION;

		// Start from a blank header so that nothing from a previous mission stays visible.
		missionEnd.setVisibility(View.GONE);
		missionDescription.setVisibility(View.GONE);
		missionRewardRL.setVisibility(View.GONE);
		levelProgressInNumbers.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		progressBarText.setVisibility(View.GONE);
		takePartNextMission.setVisibility(View.GONE);

		// The reward layout is also used for a current mission that is claimable and whose wins
		// equal the target exactly.
		if (isRewardPreviousMission || (claimable && clubMission.getTarget() == clubMission.getWins())) {
			missionDescription.setVisibility(View.VISIBLE);
			missionDescription.setText(mainActivity.getString(R.string.wins_in_previous_mission));

			missionRewardRL.setVisibility(View.VISIBLE);
			int wheels = clubMission.getReward().getWheel_1();
			int coins = clubMission.getReward().getCoins();

			if (wheels > 0) {
				wheelRewardText.setText(Integer.toString(wheels));
				wheelRewardText.setVisibility(VISIBLE);
				wheelRewardImageView.setVisibility(VISIBLE);
			} else {
				wheelRewardText.setVisibility(GONE);
				wheelRewardImageView.setVisibility(GONE);
			}

			if (coins > 0) {
				coinRewardText.setText(Integer.toString(coins));
				coinRewardText.setVisibility(VISIBLE);
				coinRewardImageView.setVisibility(VISIBLE);
			} else {
				coinRewardText.setVisibility(GONE);
				coinRewardImageView.setVisibility(GONE);
			}

			levelProgressInNumbers.setVisibility(View.VISIBLE);
			// Levels are shown one-based and capped: level 4 with maxLevel 3 gives reward 5,
			// clamped to 4, so the text reads step 4 of 4.
			int maxLevelOfRewardMission = clubMission.getMaxLevel() + 1;
			int rewardLevel = clubMission.getLevel() + 1;
			if (rewardLevel > maxLevelOfRewardMission)
				rewardLevel = maxLevelOfRewardMission;
			currentStep = rewardLevel;
			levelProgressInNumbers.setText(String.format(mainActivity.getString(R.string.step_x_of_x), rewardLevel, maxLevelOfRewardMission));

			progressBar.setVisibility(View.VISIBLE);
			progressBar.setGradientColors(new int[] { mainActivity.getResources().getColor(R.color.mission_weekly_gradient_top_color),
					mainActivity.getResources().getColor(R.color.mission_weekly_gradient_bottom_color) });
			// Integer percentage, for example 7 wins of a target of 20 gives 35.
			progressBar.setPercent(clubMission.getWins() * 100 / clubMission.getTarget());
			progressBarText.setVisibility(View.VISIBLE);
			progressBarText.setText(clubMission.getWins() + "/" + clubMission.getTarget());

			claimButton.setEnabled(true);

		} else if (clubMission.getMode() == ClubMission.BETWEEN_MISSIONS) {
			// mode 2: waiting for the next mission to start

			if (clubMission.isFirstMission()) {
				missionDescription.setVisibility(View.VISIBLE);
				nextStart = clubMission.getNextStart();
				firstMissionDescription = true;
				String timeRemainingUntilStart = getRemainingTime(nextStart);
				if (timeRemainingUntilStart != null)
					missionDescription.setText(String.format(mainActivity.getString(R.string.first_mission_club_starts), timeRemainingUntilStart));
				else
					missionDescription.setVisibility(View.GONE);

				// Non-leaders of a private club return here with showInviteFriends still false, so
				// the invite hint is neither added now nor re-added by updateTime.
				if (clubMission.getLeaderId() != mainActivity.getPlayer().getAzureOwner().getId()) {
					if (clubMission.isPrivate())
						return;
				}

				showInviteFriends = true;
				missionDescription.append("\n");
				missionDescription.append(mainActivity.getString(R.string.use_this_time_to_invite));

			} else {
				missionDescription.setVisibility(View.VISIBLE);
				nextStart = clubMission.getNextStart();
				String timeRemainingUntilStart = getRemainingTime(nextStart);
				if (timeRemainingUntilStart != null)
					missionDescription.setText(String.format(mainActivity.getString(R.string.new_club_mission_in), timeRemainingUntilStart));
				else
					missionDescription.setVisibility(View.GONE);
			}
		}
		else if (clubMission.getReward() == null) {

			// Players who were not removed, or whose mission is already complete, only see the
			// countdown to the next mission. Removed players in an unfinished mission see the
			// club's progress and the take-part-next-mission note.
			if (!removed || clubMission.isMissionComplete()) {
				missionDescription.setVisibility(View.VISIBLE);
				nextStart = clubMission.getNextStart();
				String timeRemainingUntilStart = getRemainingTime(nextStart);
				if (timeRemainingUntilStart != null)
					missionDescription.setText(String.format(mainActivity.getString(R.string.new_club_mission_in), timeRemainingUntilStart));
				else
					missionDescription.setVisibility(View.GONE);

			} else {
				missionEnd.setVisibility(View.VISIBLE);
				endTime = clubMission.getTimeLeft();
				String timeRemaining = getRemainingTime(endTime);
				if (timeRemaining != null)
					missionEnd.setView(mainActivity.getString(R.string.remaining), timeRemaining);
				else
					missionEnd.setVisibility(View.GONE);

				missionDescription.setVisibility(View.VISIBLE);
				missionDescription.setText(mainActivity.getString(R.string.sum_of_club_wins));

				levelProgressInNumbers.setVisibility(View.VISIBLE);
				int rewardMissionMaxLevel = clubMission.getMaxLevel() + 1;
				int rewardMissionLevel = clubMission.getLevel() + 1;
				if (rewardMissionLevel > rewardMissionMaxLevel)
					rewardMissionLevel = rewardMissionMaxLevel;
				currentStep = rewardMissionLevel;
				levelProgressInNumbers
						.setText(String.format(mainActivity.getString(R.string.step_x_of_x), rewardMissionLevel, rewardMissionMaxLevel));

				progressBar.setVisibility(View.VISIBLE);
				progressBar.setGradientColors(new int[] { mainActivity.getResources().getColor(R.color.mission_weekly_gradient_top_color),
						mainActivity.getResources().getColor(R.color.mission_weekly_gradient_bottom_color) });
				progressBar.setPercent(clubMission.getWins() * 100 / clubMission.getTarget());
				progressBarText.setVisibility(View.VISIBLE);
				progressBarText.setText(clubMission.getWins() + "/" + clubMission.getTarget());

				takePartNextMission.setVisibility(View.VISIBLE);
			}
		} else {
			// Running mission with a reward attached: the reward is previewed, and the claim
			// button is enabled only while the reward is claimable.
			missionEnd.setVisibility(View.VISIBLE);
			endTime = clubMission.getTimeLeft();
			String timeRemaining = getRemainingTime(endTime);
			if (timeRemaining != null)
				missionEnd.setView(mainActivity.getString(R.string.remaining), timeRemaining);
			else
				missionEnd.setVisibility(View.GONE);

			missionDescription.setVisibility(View.VISIBLE);
			missionDescription.setText(mainActivity.getString(R.string.sum_of_club_wins));

			levelProgressInNumbers.setVisibility(View.VISIBLE);
			int rewardMissionMaxLevel = clubMission.getMaxLevel() + 1;
			int rewardMissionLevel = clubMission.getLevel() + 1;
			if (rewardMissionLevel > rewardMissionMaxLevel)
				rewardMissionLevel = rewardMissionMaxLevel;
			currentStep = rewardMissionLevel;
			levelProgressInNumbers.setText(String.format(mainActivity.getString(R.string.step_x_of_x), rewardMissionLevel, rewardMissionMaxLevel));

			progressBar.setVisibility(View.VISIBLE);
			progressBar.setGradientColors(new int[] { mainActivity.getResources().getColor(R.color.mission_weekly_gradient_top_color),
					mainActivity.getResources().getColor(R.color.mission_weekly_gradient_bottom_color) });
			progressBar.setPercent(clubMission.getWins() * 100 / clubMission.getTarget());
			progressBarText.setVisibility(View.VISIBLE);
			progressBarText.setText(clubMission.getWins() + "/" + clubMission.getTarget());

			missionRewardRL.setVisibility(View.VISIBLE);
			int wheels = clubMission.getReward().getWheel_1();
			int coins = clubMission.getReward().getCoins();

			if (wheels > 0) {
				wheelRewardText.setText(Integer.toString(wheels));
				wheelRewardText.setVisibility(VISIBLE);
				wheelRewardImageView.setVisibility(VISIBLE);
			} else {
				wheelRewardText.setVisibility(GONE);
				wheelRewardImageView.setVisibility(GONE);
			}

			if (coins > 0) {
				coinRewardText.setText(Integer.toString(coins));
				coinRewardText.setVisibility(VISIBLE);
				coinRewardImageView.setVisibility(VISIBLE);
			} else {
				coinRewardText.setVisibility(GONE);
				coinRewardImageView.setVisibility(GONE);
			}

			claimButton.setEnabled(claimable);
		}

	}

	/**
	 * Returns the entry whose id matches the signed-in owner's id, or null when this player is not
	 * in the list.
	 */
	public AzurePlayer getPlayerMe(AzurePlayer[] clubMissionPlayers) {
		for (AzurePlayer player : clubMissionPlayers) {
			if (player.getId() == mainActivity.getPlayer().getAzureOwner().getId()) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Called repeatedly to redraw whichever countdown is on screen. The end countdown wins if its
	 * row is shown; otherwise the start countdown in the description is used. When
	 * getRemainingTime returns null, the time has run out or could not be read, and the listener
	 * is asked to reload the mission.
	 */
	public void updateTime() {

		if (this.isShown() && endTime != null && missionEnd != null && missionEnd.isShown()) {
			String timeRemaining = getRemainingTime(endTime);
			if (timeRemaining != null) {
				missionEnd.setView(mainActivity.getString(R.string.remaining), timeRemaining);
			} else {
				this.clubMissionHeaderListener.refreshMission();
			}
		} else if (this.isShown() && nextStart != null && missionDescription != null && missionDescription.isShown()) {
			String timeRemaining = getRemainingTime(nextStart);
			if (timeRemaining != null) {
				// Rebuilds the full text, including the optional invite line, because setText
				// replaces what the earlier append calls added.
				if (firstMissionDescription) {
					missionDescription.setText(String.format(mainActivity.getString(R.string.first_mission_club_starts), getRemainingTime(nextStart)));

				} else
					missionDescription.setText(String.format(mainActivity.getString(R.string.new_club_mission_in), timeRemaining));

				if (showInviteFriends) {
					missionDescription.append("\n");
					missionDescription.append(mainActivity.getString(R.string.use_this_time_to_invite));
				}
			} else if (clubMissionHeaderListener != null) {
				clubMissionHeaderListener.refreshMission();
			}
		}
	}
	
	/**
	 * Only updates a bar that is already visible, so it never reveals progress in layouts that hid
	 * it.
	 */
	public void updateProgress(int wins,int target) {
		if (this.isShown() && progressBar != null && progressBarText != null && progressBar.isShown() && progressBarText.isShown() && !isRewardPreviousMission) {
			progressBar.setPercent(wins * 100 / target);
			progressBarText.setVisibility(View.VISIBLE);
			progressBarText.setText(wins + "/" + target);
		}
	}

	/**
	 * TimeCop.getTimeLeft's result is split on ':' into hours and minutes, and the unit is chosen
	 * from these. Hours above 48 give whole days (50 h gives 2 days). Any other positive hour
	 * count is rounded up by one (30 h gives 31 hours). With no hours left, non-negative minutes
	 * are rounded up by one (5 min gives 6 minutes).
	 */
	public String getRemainingTime(String time) {
		String remaining = null;
		try {
			String timeLeftString = TimeCop.getTimeLeft(time);
			String[] timeLeftSplit = timeLeftString.split(":");
			int hoursLeft = Integer.parseInt(timeLeftSplit[0]);
			int minutesLeft = Integer.parseInt(timeLeftSplit[1]);

			if (hoursLeft > 0) {
				if (hoursLeft > 48) {
					remaining = String.format(mainActivity.getString(R.string.x_days), hoursLeft / 24);
				} else
					remaining = String.format(mainActivity.getString(R.string.x_hours), hoursLeft + 1);
			} else if (minutesLeft >= 0)
				remaining = String.format(mainActivity.getString(R.string.x_minutes), minutesLeft + 1);
		} catch (Exception e) {
		}
		// Null means negative minutes or any parsing failure, and callers treat it as time up by
		// hiding the row or refreshing.
		return remaining;
	}

	/**
	 * Implemented by the screen that hosts the header, to reload the mission, report failed claims
	 * and take the updated balances.
	 */
	interface ClubMissionHeaderListener {
		public void refreshMission();

		public void onError();

		public void onUpdateDiamondsAndCoins(int diamonds,int coins);
	}

	/**
	 * Only reward-claim results and errors are handled here; the other ClubListener callbacks are
	 * left empty.
	 */
	@Override
	public void onClubBookResult(ClubBook clubBook, String error) {

	}

	@Override
	public void onClubCreate(ClubCreate res) {

	}

	@Override
	public void onClubDetails(ClubDetails res) {

	}

	@Override
	public void onClubError(int error) {
		// Re-enabling clicks first lets the player retry after any error.
		allowClick = true;
		// Error code 5 reloads both the mission and the club status instead of reporting an error.
		if (error == 5) {
			if (clubMissionHeaderListener != null)
				clubMissionHeaderListener.refreshMission();

			mainActivity.getClubManager().refreshClubStatus();
		} else {
			if (clubMissionHeaderListener != null)
				clubMissionHeaderListener.onError();
		}
	}

	@Override
	public void onClubJoinOrInvite(int what) {

	}

	@Override
	public void onClubMission(ClubMission clubMission) {

	}

	@Override
	public void onClubParametersChanged(boolean shown, int opponentMaxWins) {

	}

	@Override
	public void onClubRecommendations(ClubRecommendation... recommendations) {

	}

	@Override
	public void onClubRewardClaim(ClubReward clubReward) {
		allowClick = true;
		// A null reward is not shown to the player; the mission is reloaded instead.
		if (clubReward == null) {
			if (clubMissionHeaderListener != null)
				clubMissionHeaderListener.refreshMission();
			return;
		}
		FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
		if (fragmentManager != null) {
			// The dialog reads the claimed amounts and the new balances from these argument keys.
			Bundle bundle = new Bundle();
			bundle.putInt("coins", clubReward.getClaimedCoins());
			bundle.putInt("wheels", clubReward.getClaimedTickets());
			bundle.putInt("player_coins", clubReward.getPlayerCoins());
			bundle.putInt("player_diamonds", clubReward.getPlayerDiamonds());

			ClubRewardBadgeDialog clubBadgeRewardDialog = new ClubRewardBadgeDialog_();
			clubBadgeRewardDialog.setArguments(bundle);
			clubBadgeRewardDialog.show(fragmentManager, "freeDiamondsBadgeOnlyDialog");
			
			int diamonds = clubReward.getPlayerDiamonds();
			int coins = clubReward.getPlayerCoins();
			
			if (clubMissionHeaderListener != null) {
				clubMissionHeaderListener.onUpdateDiamondsAndCoins(diamonds, coins);
			}
			
			// A negative balance from the server leaves the locally stored value as it is.
			if (diamonds >= 0)
				mainActivity.getPlayer().getAzureOwner().setDiamonds(diamonds);

			if (coins >= 0)
				mainActivity.getPlayer().getAzureOwner().setCoins(coins);

			// The rate-us prompt is only considered after a claim from a layout that set
			// currentStep, and it stores the date from TimeCop.getDateThreeMonths.
			if (currentStep > 0 && mainActivity.shouldShowRateUs()) {
				mainActivity.setRateUsDate(TimeCop.getDateThreeMonths());
				mainActivity.setShowRateUs(true);
			}
		}
	}

}
