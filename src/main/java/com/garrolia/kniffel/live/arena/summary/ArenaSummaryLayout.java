/*
 * Shows the end-of-match summary of an arena duel. It fills one cell for the local player and one
 * for the opponent, shows a waiting note when only one participant exists, and sets the arena's
 * name and icon. setMatchResult stores the result and calls initViews. initViews fills the cells,
 * collects those whose die can be animated and, unless an interstitial is coming, posts a
 * repeating runnable on the handler. Each run animates one cell's die, spreading turns so every
 * cell gets one before any repeats, then posts itself again. The view fields must be bound before
 * initViews or clearCells run, since both use them without null checks.
 */
package com.garrolia.kniffel.live.arena.summary;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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

public class ArenaSummaryLayout extends RelativeLayout
{
	private static final String LOG_ID = "SummaryFragment";
	private static final boolean SHOW_LOG = false;

	View upperDivider, horizontalDivider;
	
	SummaryCell summaryME, summaryOpponent1;

	CustomTextView centerText;

	CustomTextView arenaName;

	ImageView arenaIcon;
	
	MatchResult matchResult;
	/**
	 * True when the new result has the same match id as the previous one, so the running die
	 * animation isn't stopped before the cells are refilled.
	 */
	boolean isUpdate;
	boolean interstitialWillBeDisplayed;
	MainActivity mainActivity;
	
	public ArenaSummaryLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The context must be a MainActivity or this cast fails; it supplies the own player id and
		// the strings.
		mainActivity = (MainActivity)context;
	}

	public void setMatchResult(MatchResult matchResult, boolean interstitialWillBeDisplayed)
	{
		Log.i(LOG_ID, "setMatchResult", SHOW_LOG);
		// Compared before this.matchResult is replaced, so the first call always yields false.
		isUpdate = this.matchResult != null && this.matchResult.getMatchId()==matchResult.getMatchId();
		this.matchResult = matchResult;
		this.interstitialWillBeDisplayed = interstitialWillBeDisplayed;
		initViews();
	}
	
	public void clearCells()
	{
		summaryOpponent1.setVisibility(View.GONE);
		horizontalDivider.setVisibility(View.GONE);
		summaryME.setVisibility(View.GONE);
		upperDivider.setVisibility(View.GONE);
		stopDieAnimation();
	}
	
	public void initViews()
	{
		if (this.matchResult != null)
		{
			if (!isUpdate)
				stopDieAnimation();
			// Rebuilt on every call so it holds only the cells of this result.
			viewAnimatedList.clear();
			
			Participant[] participants = matchResult.getParticipants();
			int maxMoves = getHighestMoves(participants);
			
			for (Participant participant : participants)
			{
				// Every participant whose id differs from the own account's id fills the same
				// opponent cell, so with several opponents the last one stays shown.
				if (participant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId())
				{
					// A missing match type makes the activity go back, yet the opponent cell is
					// still made visible below.
					if (matchResult.getMatchType() != null)
					{
						summaryOpponent1.setParticipant(participant, maxMoves, matchResult.getMatchStatus(), matchResult.getDefaultTimeOut());
						summaryOpponent1.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participant.getDiceDuelWins());
					}
					else
						mainActivity.onBackPressed();
					summaryOpponent1.setVisibility(View.VISIBLE);
					horizontalDivider.setVisibility(View.VISIBLE);
					if (summaryOpponent1.isDieToAnimate())
						viewAnimatedList.add(summaryOpponent1);
				}
				else
				{
					summaryME.setMe();
					summaryME.setParticipant(participant, maxMoves, matchResult.getMatchStatus(), 0f);
					summaryME.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participant.getDiceDuelWins());
					summaryME.setVisibility(View.VISIBLE);
					horizontalDivider.setVisibility(View.VISIBLE);
					upperDivider.setVisibility(View.VISIBLE);
					// The own cell goes to index 0 so it comes first in the animation list.
					if (summaryME.isDieToAnimate())
						viewAnimatedList.add(0, summaryME);
				}
			}
			
			// A single participant means the opponent hasn't joined yet, so the opponent cell
			// shows a waiting state.
			if (participants.length == 1)
			{
				summaryOpponent1.setVisibility(View.VISIBLE);
				summaryOpponent1.setWaitingForDiceDuelOpponent();
				centerText.setText(mainActivity.getString(R.string.wait_for_opponent));
				centerText.setVisibility(View.VISIBLE);
			}
			else
				centerText.setVisibility(View.INVISIBLE);
			
			// A fresh flag array sized to the list resets which dice have had a turn; with an
			// interstitial pending or no animatable die, any queued run is dropped instead.
			if (viewAnimatedList.size() > 0 && !interstitialWillBeDisplayed)
			{
				diceAnimated = new boolean[viewAnimatedList.size()];
				startDieAnimation(getFirstDelay());
			}
			else
				stopDieAnimation();
			
			// Only the codes A to D change the name and icon; any other value leaves the previous
			// ones in place.
			switch(matchResult.getArenaType())
			{
			case "A":
			case "B":
				arenaName.setText(matchResult.getArenaType().equals("B") ? R.string.arena_grand : R.string.arena_classic);
				arenaIcon.setImageResource(matchResult.getArenaType().equals("B") ? R.drawable.arena_big_v3 : R.drawable.arena_small_v3);
				break;

			case "C":
			case "D":
				arenaName.setText(matchResult.getArenaType().equals("C") ? R.string.arena_club : R.string.arena_bonus);
				arenaIcon.setImageResource(matchResult.getArenaType().equals("C") ? R.drawable.arena_club : R.drawable.arena_bonus);
				break;
			}
		}
	}
	
	/**
	 * Returns the largest move count, or 0 when there are no participants or none above 0; the
	 * result is passed to every cell.
	 */
	private int getHighestMoves(Participant[] participants)
	{
		int max = 0;
		for (Participant participant : participants)
		{
			if (participant.getMoves() > max)
				max = participant.getMoves();
		}
		return max;
	}
	
	public void stopDieAnimation()
	{
		handler.removeCallbacks(runnable);
	}
	
	private void startDieAnimation(int delay)
	{
		stopDieAnimation();
		handler.postDelayed(runnable, delay);
	}
	
	/**
	 * Keeps roughly 6 seconds between die animations across refills. With no earlier animation, or
	 * more than 5000 ms since it, it waits 1000 ms. Otherwise it waits the rest of 6000 ms; for
	 * example, a last animation 2000 ms ago gives 4000 ms.
	 */
	private int getFirstDelay()
	{
		if (lastAnimationTime == 0)
			return 1000;
		else
		{
			long now = System.currentTimeMillis();
			if (now - lastAnimationTime > 5000)
				return 1000;
			else
				return (int) (6000 - (now - lastAnimationTime));
		}
	}
	
	Random animationRandom = new Random();
	long lastAnimationTime;
	Handler handler = new Handler();
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Stops rescheduling when the layout is hidden or has nothing to animate; a later
			// initViews starts it again.
			if (ArenaSummaryLayout.this.isShown() && viewAnimatedList.size()>0)
			{
				int diceToAnimate = getDiceNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));
				// Avoids repeating the previous die when another cell exists; with one cell, (0 +
				// 1) % 1 is 0, so the same cell runs again.
				if (diceToAnimate == lastAnimatedDie)
					diceToAnimate = getDiceNumberToAnimate((diceToAnimate + 1) % viewAnimatedList.size());
				viewAnimatedList.get(diceToAnimate).startDieAnimation();
				
				ArenaSummaryLayout.this.lastAnimationTime = System.currentTimeMillis();
				lastAnimatedDie = diceToAnimate;
				diceAnimated[diceToAnimate] = true;
				
				// The next turn follows in 4000 to 7999 ms.
				startDieAnimation(4000 + animationRandom.nextInt(4000));
			}
		}
	};

	ArrayList<SummaryCell> viewAnimatedList = new ArrayList<SummaryCell>();
	/**
	 * -1 means no die has been animated yet; the value is kept across results.
	 */
	int lastAnimatedDie = -1;
	
	/**
	 * Sucht einen Würfel, der noch nicht animiert wurde. Wurden alle Würfel animiert, wird ein Array zurückgesetzt, das die bereits animierten Würfel enthält und der Würfel ausgewählt, der aufgrund der übergebenen Nummer ausgewählt wurde.
	 *
	 * @param diceNumber Erster Versuch, welcher Würfel ausgewählt werden soll
	 * @return Gefundene Nummer, welcher Würfel animiert werden soll
	 */
	private int getDiceNumberToAnimate(int diceNumber)
	{
		// Once every flag is set they are all cleared, starting a new round. It then steps forward
		// cyclically past flagged cells: flags [true, false, true] with start 2 go 2, 0, then
		// return 1. The recursion ends because at least one flag is clear after the reset.
		boolean allAnimated = true;
		for (boolean dice : diceAnimated)
		{
			if (!dice)
			{
				allAnimated = false;
				break;
			}
		}
		if (allAnimated)
		{
			for (int counter=0; counter<diceAnimated.length; counter++)
				diceAnimated[counter] = false;
		}
		
		if (diceAnimated[diceNumber])
			diceNumber = getDiceNumberToAnimate((diceNumber + 1) % viewAnimatedList.size());
		
		return diceNumber;
	}
	/**
	 * Holds one flag per entry of viewAnimatedList, set when that cell's die has run; initViews
	 * creates it before the first run.
	 */
	boolean[] diceAnimated;
}
