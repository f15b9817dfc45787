/*
 * Shows a club battle match result as two summary cells, one for the local player and one for the
 * opponent, and periodically plays a die animation on one of them. setMatchResult stores the
 * result and calls initViews. initViews fills the cells, collects the ones that want animating
 * into viewAnimatedList and schedules the shared runnable on the handler. Each run picks a cell
 * not yet animated in the current round and reschedules itself while the layout is shown.
 * stopDieAnimation cancels the pending run and is called before any new schedule.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.summary.SummaryCell;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

import java.util.ArrayList;
import java.util.Random;

public class ClubBattlesSummaryLayout extends RelativeLayout {
	private static final String LOG_ID="SummaryFragment";
	private static final boolean SHOW_LOG = false;
	Random animationRandom = new Random();
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The chain stops when the layout is not shown or has nothing to animate, because it
			// reschedules itself only inside this branch.
			if (isShown() && viewAnimatedList.size() > 0) {
				int firstTry = Kniffel.random.nextInt(viewAnimatedList.size());
				int diceToAnimate = getDiceNumberToAnimate(firstTry);
				// The retry searches forward from the next index. With a single cell, the same
				// cell is still picked again.
				if (diceToAnimate == lastAnimatedDie) {
					// retry
					diceToAnimate = getDiceNumberToAnimate((diceToAnimate + 1) % viewAnimatedList.size());
				}
				viewAnimatedList.get(diceToAnimate).startDieAnimation();
				lastAnimationTime = System.currentTimeMillis();
				lastAnimatedDie = diceToAnimate;
				diceAnimated[diceToAnimate] = true;
				// The next run is 4000 to 7999 ms away.
				startDieAnimation(animationRandom.nextInt(4000) + 4000);
			}
		}
	};
	
	View upperDivider;
	View horizontalDivider;
	SummaryCell summaryME;
	SummaryCell summaryOpponent1;
	CustomTextView centerText;
	
	MainActivity mainActivity;
	MatchResult matchResult;
	boolean isUpdate;
	boolean interstitialWillBeDisplayed;
	ArrayList<SummaryCell> viewAnimatedList = new ArrayList<SummaryCell>();
	int lastAnimatedDie = -1;
	long lastAnimationTime;
	boolean[] diceAnimated;
	

	public ClubBattlesSummaryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainActivity = (MainActivity) context;
	}

	public void setMatchResult(MatchResult matchResult, boolean interstitialWillBeDisplayed) {
		Log.i(LOG_ID, "setMatchResult", SHOW_LOG);
		// A result with the same match id counts as a refresh, so initViews keeps the pending
		// animation instead of cancelling it. The first call compares against a null stored result
		// and counts as new.
		isUpdate = (this.matchResult != null && this.matchResult.getMatchId() == matchResult.getMatchId());
		this.matchResult = matchResult;
		this.interstitialWillBeDisplayed = interstitialWillBeDisplayed;
		initViews();
	}
	
	public void clearCells() {
		summaryOpponent1.setVisibility(View.GONE);
		horizontalDivider.setVisibility(View.GONE);
		summaryME.setVisibility(View.GONE);
		upperDivider.setVisibility(View.GONE);
		stopDieAnimation();
	}

	public void initViews (){
		if (matchResult != null) {
			if (!isUpdate) {
				stopDieAnimation();
			}
			viewAnimatedList.clear();
			Participant[] participants = matchResult.getParticipants();
			int highestMoves = getHighestMoves(participants);
			for (Participant currParticipant : participants) {
				// Every participant whose id differs from the local owner fills the single
				// opponent cell, so with several opponents the last one is shown.
				if (currParticipant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
					if (matchResult.getMatchType() != null) {
						summaryOpponent1.setParticipant(currParticipant, highestMoves, matchResult.getMatchStatus(), matchResult.getDefaultTimeOut());
						summaryOpponent1.setMedal(
								DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()],
								currParticipant.getDiceDuelWins());
					}
					else {
						// When the match type is missing, back navigation is triggered instead of
						// filling the opponent cell.
						mainActivity.onBackPressed();
					}
					summaryOpponent1.setVisibility(View.VISIBLE);
					horizontalDivider.setVisibility(View.VISIBLE);
					if (summaryOpponent1.isDieToAnimate()) {
						viewAnimatedList.add(summaryOpponent1);
					}
				}
				else {
					summaryME.setMe();
					summaryME.setParticipant(currParticipant, highestMoves, matchResult.getMatchStatus(), 0.0F);
					summaryME.setMedal(
							DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], 
							currParticipant.getDiceDuelWins());
					summaryME.setVisibility(View.VISIBLE);
					horizontalDivider.setVisibility(View.VISIBLE);
					upperDivider.setVisibility(View.VISIBLE);
					if (summaryME.isDieToAnimate()) {
						// The local player's cell is inserted at index 0 so it comes first in
						// viewAnimatedList.
						viewAnimatedList.add(0, summaryME);
					}
				}
			}
			// A single participant means there is no opponent yet. The opponent cell then shows
			// its waiting state, and the center text is shown.
			if (participants.length == 1) {
				summaryOpponent1.setVisibility(View.VISIBLE);
				summaryOpponent1.setWaitingForDiceDuelOpponent();
				centerText.setText(mainActivity.getString(R.string.wait_for_opponent));
				centerText.setVisibility(View.VISIBLE);
			}
			else {
				centerText.setVisibility(View.INVISIBLE);
			}
			if (viewAnimatedList.size() > 0 && !interstitialWillBeDisplayed) {
				// A new round-tracking array is sized to the current cell list because its indices
				// match viewAnimatedList.
				diceAnimated=new boolean[viewAnimatedList.size()];
				startDieAnimation(getFirstDelay());
			}
			else {
				stopDieAnimation();
			}
		}
	}

	private int getHighestMoves(Participant[] participants) {
		int highestMoves =0;
		for (Participant currParticipant: participants) {
			if (currParticipant.getMoves() > highestMoves) {
				highestMoves = currParticipant.getMoves();
			}
		}
		return highestMoves;
	}
	
	/**
	 * This keeps about 6 s between animations across refreshes. If nothing has animated yet, or
	 * the last animation was more than 5 s ago, it waits 1 s; otherwise it waits the rest of 6 s.
	 * For example, a last animation 2 s ago gives 4000 ms.
	 */
	private int getFirstDelay() {
		if (lastAnimationTime == 0) {
			return 1000;
		}
		long now = System.currentTimeMillis();
		if (now - lastAnimationTime > 5000) {
			return 1000;
		}
		return (int) (6000 - (now - lastAnimationTime));
	}

	private void startDieAnimation(int delayMillis) {
		stopDieAnimation();
		handler.postDelayed(runnable, delayMillis);
	}
	
	public void stopDieAnimation() {
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * Once all flags are set they are cleared, which starts a new round. The search then walks
	 * forward from firstTry, wrapping around, to the first unanimated index; for example, flags
	 * [T,F,T] with firstTry 2 return 1. The recursion ends because at least one flag is false
	 * after the reset.
	 */
	private int getDiceNumberToAnimate(int firstTry) {
		boolean allAnimated=true;
		for (boolean currAnimated:diceAnimated) {
			if (!currAnimated) {
				allAnimated=false;
				break;
			}
		}
		if (allAnimated) {
			for (int i = 0; i < diceAnimated.length; i++) {
				diceAnimated[i] = false;
			}
		}
		if (diceAnimated[firstTry]) {
			firstTry = (firstTry + 1) % viewAnimatedList.size();
			firstTry = getDiceNumberToAnimate(firstTry);
		}
		return firstTry;
	}
}
