/*
 * Shows a match summary with one cell for the local player and up to three opponent cells, filled
 * from a MatchResult, along with dividers, a waiting text and a poke button that opens a poke
 * dialog. setMatchResult stores the result and calls initViews, which gives each cell its
 * participant, shows the needed views and collects the cells whose die should animate. A Handler
 * then runs a task that animates one of those cells at a time and reposts itself every four to
 * eight seconds while the layout is shown. The child view fields are only assigned by
 * TutorialSummaryLayout_ after inflation, so initViews must not run before that.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.poke.PokeDialogFragment_;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

import java.util.ArrayList;
import java.util.Random;

public class TutorialSummaryLayout extends RelativeLayout {

	private static final String LOG_ID = "SummaryFragment";
	
	private static final boolean SHOW_LOG = false;


	View upperDivider, bottomDivider, horizontalDivider;


	TutorialSummaryCell 
	summaryME,
	summaryOpponent1,
	summaryOpponent2,
	summaryOpponent3;
	CustomTextView summaryWaitingText;
	CustomButton pokeButton;

	MainActivity mainActivity;
	MatchResult matchResult;

	TutorialSummaryCell[] summaryCells;


	boolean interstitialWillBeDisplayed;

	private boolean isTutorial;

	Random animationRandom = new Random();

	boolean isUpdate;

	Handler handler = new Handler();

	/**
	 * Animates one cell and then reschedules itself. A random index is moved forward to a cell not
	 * yet animated in this round, and moved once more if it equals the last animated cell, so one
	 * die seldom plays twice in a row. The next run is posted 4000 to 7999 ms later. Once the
	 * layout is hidden or the list is empty, nothing is reposted and the cycle ends.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if (isShown() && viewAnimatedList.size() > 0) {
				int i = getDiceNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));
				
				if(i == lastAnimatedDie){
					i = getDiceNumberToAnimate((i + 1) % viewAnimatedList.size());
				}
				
				
				viewAnimatedList.get(i).startDieAnimation();
				
				// lastAnimationTime is read by getFirstDelay to keep spacing when the summary is
				// refreshed.
				lastAnimationTime = System.currentTimeMillis();
				lastAnimatedDie = i;
				diceAnimated[i] = true;
				startDieAnimation(animationRandom.nextInt(4000)+4000);
			}
		}
	};

	public TutorialSummaryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mainActivity = (MainActivity) context;		
	}

	public void setMatchResult(MatchResult mResult, boolean interstitialWillBeDisplayed) {
		Log.i(LOG_ID, "setMatchResult", SHOW_LOG);
		// isUpdate is true only when the new result has the same match id as the one already
		// shown. In that case initViews skips the up-front stop, and getFirstDelay keeps the gap
		// measured from the last animation.
		isUpdate = matchResult != null && matchResult.getMatchId() == mResult.getMatchId();
		this.matchResult = mResult;
		this.interstitialWillBeDisplayed = interstitialWillBeDisplayed;
		initViews();
	}
	
	/**
	 * Does nothing until initViews has built summaryCells, because the views below are only known
	 * to be in use after that.
	 */
	public void clearCells() {
		if (summaryCells != null) {
			for (int i = 0; i < summaryCells.length; i++) {
				summaryCells[i].setVisibility(GONE);
				summaryCells[i].clearAnimations();
			}
			horizontalDivider.setVisibility(GONE);
			summaryME.setVisibility(GONE);
			summaryWaitingText.setVisibility(GONE);
			pokeButton.setVisibility(GONE);
			upperDivider.setVisibility(GONE);
			bottomDivider.setVisibility(GONE);
		}
	}


	public void disableAvatarClicks() {
		if (summaryCells != null && summaryCells.length > 0) {
			summaryME.disableAvatarClicks();
			for (int i = 0; i < summaryCells.length; i++) {
				summaryCells[i].disableAvatarClicks();
			}
		}
	}

	/**
	 * Besides switching the cells, tutorial mode stops startDieAnimation from posting the
	 * runnable, and initViews then takes its stop branch.
	 */
	public void setTutorialMode(){
		isTutorial = true;
		if (summaryCells != null && summaryCells.length > 0) {
			summaryME.setTutorialMode();
			for (int i = 0; i < summaryCells.length; i++) {
				summaryCells[i].setTutorialMode();
			}
		}
	}

	/**
	 * Holds the cells whose die animates, with the local player's cell first when present.
	 * diceAnimated has one flag per entry, in the same order.
	 */
	ArrayList<TutorialSummaryCell> viewAnimatedList = new ArrayList<TutorialSummaryCell>();
	boolean diceAnimated[];

	public void initViews() {
		Log.i(LOG_ID, "afterViews", SHOW_LOG);

		if (matchResult != null) {

			if (!isUpdate)
				stopDieAnimation();

			viewAnimatedList.clear();

			// The array is rebuilt on each call, and opponents fill its slots in the order they
			// appear in participants.
			summaryCells = new TutorialSummaryCell[] {
					summaryOpponent1, 
					summaryOpponent2,
					summaryOpponent3};
			Participant[] participants = matchResult.getParticipants();
			int playerIndex = 0;
			int highestMoves = getHighestMoves(participants);

			for (Participant player : participants) {

				if (player.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {

					// The upper divider shows once a second opponent is placed and the bottom
					// divider once a third is placed.
					if (playerIndex == 1)
						upperDivider.setVisibility(View.VISIBLE);
					if (playerIndex == 2)
						bottomDivider.setVisibility(View.VISIBLE);

					String matchType = matchResult.getMatchType();
					if (matchType != null){

						// QUICK matches pass a timeout of 0 and other match types use the match's
						// default timeout. When the type is null, the cell is left unset and the
						// activity's onBackPressed is called instead.
						summaryCells[playerIndex].setParticipant(
								player, 
								highestMoves, 
								matchResult.getMatchStatus(), 
								 matchType.equals("QUICK") ? 0 : matchResult.getDefaultTimeOut()
								);
						
					}else{
 						mainActivity.onBackPressed();
					}

					summaryCells[playerIndex].setVisibility(View.VISIBLE);
					if (summaryCells[playerIndex].isDieToAnimate()) {
						viewAnimatedList.add(summaryCells[playerIndex]);
					}
					playerIndex++;
				} else {
					summaryME.setMe();

					player.isMyMove();
					summaryME.setParticipant(
							player, 
							highestMoves, 
							matchResult.getMatchStatus(), 
							0
							);
					
					summaryME.setVisibility(View.VISIBLE);

					horizontalDivider.setVisibility(View.VISIBLE);
					if (summaryME.isDieToAnimate()) {
						// Inserting at index 0 puts the local player's die first in the animation
						// order.
						viewAnimatedList.add(0, summaryME);
					}

				}

			}


			if (matchResult != null && matchResult.getMatchType() != null && matchResult.getMatchType().equals("FREND")) {
				matchResult.getMatchStatus();
			}
			summaryWaitingText.setVisibility(View.VISIBLE);

			pokeButton.setVisibility(View.GONE);


			// With a single participant, the first opponent cell is still shown as a waiting
			// placeholder.
			if(participants.length == 1){
				summaryCells[0].setVisibility(View.VISIBLE);
				summaryCells[0].setWaitingForDiceDuelOpponent();
			}

			// Animation only starts outside tutorial mode, with at least one animatable cell and
			// no interstitial about to show. Each start resets every diceAnimated flag to false,
			// which begins a new round.
			if (!isTutorial && viewAnimatedList.size() > 0 && !interstitialWillBeDisplayed) {

				diceAnimated = new boolean[viewAnimatedList.size()];
				startDieAnimation(getFirstDelay());
			} else {
				stopDieAnimation();
			}
		}
	}

	/**
	 * Returns the largest move count among the participants, or 0 for an empty array. Every cell
	 * receives this value.
	 */
	private int getHighestMoves(Participant[] playerList) {
		int highestMoves = 0;
		for (Participant player : playerList) {
			if (player.getMoves() > highestMoves) {
				highestMoves = player.getMoves();
			}
		}
		return highestMoves;
	}

	void pokeButton() {
		if (mainActivity != null) {
			FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
			if (fragmentManager != null) {
				new PokeDialogFragment_().show(fragmentManager, "poke");
			}
		}
	}


	long lastAnimationTime;

	/**
	 * Keeps animations about six seconds apart across refreshes. It returns 1000 ms if none has
	 * run yet or the last one was over 5000 ms ago, and otherwise 6000 minus the elapsed time.
	 * Example: a last run 2000 ms ago gives a delay of 4000 ms.
	 */
	private int getFirstDelay(){
		if(lastAnimationTime == 0){
			return 1000;
		}else{
			long now = System.currentTimeMillis();
			if(now - lastAnimationTime > 5000){
				return 1000;
			}else{
				return (int) (6000 - (now - lastAnimationTime));
			}
		}
	}

	private void startDieAnimation(int delay) {
		// Removing the callback first leaves at most one pending post of the runnable.
		stopDieAnimation();

		if(!isTutorial)
			handler.postDelayed(runnable, delay);
	}

	public void stopDieAnimation() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * A value of -1 means no die has been animated yet.
	 */
	int lastAnimatedDie = -1;

	// Picks the next die not yet animated, starting at the given index; once all were animated the flags are reset.
	private int getDiceNumberToAnimate(int start) {

		boolean notAllDiceWereAnimated = false;

		for(boolean b : diceAnimated){
			if(!b){
				notAllDiceWereAnimated = true;
				break;
			}
		}

		if(notAllDiceWereAnimated){

			// The recursion walks forward and wraps around. It ends because at least one flag is
			// false. Example: flags [true, false, true] with start 0 return 1.
			if(diceAnimated[start]){
				start = getDiceNumberToAnimate((start+1) % viewAnimatedList.size());
			}

		}else{

			// When every flag is true, start is returned as given.
			for(int i = 0; i < diceAnimated.length; i++){
				diceAnimated[i] = false;
			}
		}

		return start;
	}

}
