/*
 * Shows a dice duel match summary with one cell for the local player and one for the opponent, and
 * periodically plays a die animation on one of those cells. setMatchResult stores the result and
 * calls initViews. initViews fills the cells, shows the prize, shows a waiting state when only one
 * participant is present, and collects the cells that want animating into viewAnimatedList. A
 * Handler-posted runnable picks a cell not yet animated in the current round, animates it, and
 * reposts itself after 4 to 8 seconds for as long as the layout is shown. The view fields must
 * already be bound, as DiceDuelSummaryLayout_ does, before setMatchResult or clearCells is called.
 */
package com.garrolia.kniffel.live.diceduel.summary;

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

public class DiceDuelSummaryLayout extends RelativeLayout
{
    private static final String LOG_ID = "SummaryFragment";
    private static final boolean SHOW_LOG = false;
    /**
     * Used only for the random repost delay; the die choice uses Kniffel.random.
     */
    Random animationRandom = new Random();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the
     * runnable runs on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // When the layout is hidden or there is nothing to animate, nothing is reposted and
            // the cycle ends until startDieAnimation is called again.
            if (isShown() && (viewAnimatedList.size() > 0)) {
                int dieToAnimate = getDiceNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));
                // Avoids repeating the last die. With two cells, both animated and last = 1: a
                // random pick of 1 resets the round and returns 1, which matches the last die, so
                // the retry with (1+1)%2 = 0 returns 0. With a single cell the retry also yields
                // 0, so that cell repeats.
                if (dieToAnimate == lastAnimatedDie) {
                    dieToAnimate = getDiceNumberToAnimate((dieToAnimate + 1) % viewAnimatedList.size());
                }
                viewAnimatedList.get(dieToAnimate).startDieAnimation();
                lastAnimationTime = System.currentTimeMillis();
                lastAnimatedDie = dieToAnimate;
                diceAnimated[dieToAnimate] = true;
                // nextInt(4000) gives 0 to 3999, so the next animation comes 4000 to 7999 ms
                // later.
                startDieAnimation(4000 + animationRandom.nextInt(4000));
            }
        }
    };
    MainActivity mainActivity;

    MatchResult matchResult;
    boolean isUpdate;
    /**
     * Time in milliseconds of the last animation; 0 means none yet, which getFirstDelay treats as
     * a fresh start.
     */
    long lastAnimationTime;
    ArrayList<SummaryCell> viewAnimatedList = new ArrayList<>();
    /**
     * Indexed in step with viewAnimatedList and reallocated all false whenever initViews starts
     * the animation.
     */
    boolean diceAnimated[];
    /**
     * -1 matches no list index, so the first pick is never treated as a repeat.
     */
    int lastAnimatedDie = -1;
    boolean interstitialWillBeDisplayed;

    SummaryCell summaryME;
    View upperDivider;
    SummaryCell summaryOpponent1;
    View horizontalDivider;
    CustomTextView descriptionText;
    CustomTextView centerText;
    CustomTextView diamondsToWinSummaryTextView;

    public DiceDuelSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a MainActivity, otherwise this cast throws.
        mainActivity = (MainActivity)context;
    }


    public void setMatchResult(MatchResult newMatchResult, boolean interstitialWillBeDisplayed) {
        Log.i(LOG_ID, "setMatchResult", SHOW_LOG);
        // isUpdate is true only when the new result has the same match id as the stored one;
        // newMatchResult must be non-null because getMatchId is called on it.
        isUpdate = matchResult != null && matchResult.getMatchId() == newMatchResult.getMatchId();
        matchResult = newMatchResult;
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

    public void initViews() {
        if (matchResult != null) {
            if (!isUpdate) {
                stopDieAnimation();
            }

            // Rebuilt from scratch on every call, so cells that stopped wanting animation drop
            // out.
            viewAnimatedList.clear();
            Participant[] participants = matchResult.getParticipants();
            // Every cell receives the same maximum: moves of 7 and 9 pass 9 to both cells.
            int highestMoves = getHighestMoves(participants);

            for (Participant participant : participants) {
                // Any participant other than the local owner fills the single opponent cell, so
                // with several opponents the last one in the array ends up shown.
                if (participant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
                    // Without a match type, the opponent cell is not filled and the activity's
                    // back action runs, but the loop continues and the cell is still made visible.
                    if(matchResult.getMatchType() != null) {
                        summaryOpponent1.setParticipant(participant, highestMoves, matchResult.getMatchStatus(), matchResult.getDefaultTimeOut());
                        summaryOpponent1.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()],participant.getDiceDuelWins());
                    }
                    else{mainActivity.onBackPressed();}

                    summaryOpponent1.setVisibility(View.VISIBLE);
                    horizontalDivider.setVisibility(View.VISIBLE);
                    if (summaryOpponent1.isDieToAnimate()) {
                        viewAnimatedList.add(summaryOpponent1);
                    }
                } else {
                    summaryME.setMe();
                    // The local player's cell gets a timeout of 0, whereas the opponent's cell
                    // gets the match's default timeout.
                    summaryME.setParticipant(participant, highestMoves, matchResult.getMatchStatus(), 0);
                    summaryME.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()],participant.getDiceDuelWins());
                    summaryME.setVisibility(View.VISIBLE);
                    horizontalDivider.setVisibility(View.VISIBLE);
                    upperDivider.setVisibility(View.VISIBLE);
                    if (summaryME.isDieToAnimate()) {
                        // Inserted at index 0 so the local player's cell comes first in the list,
                        // whatever the participant order.
                        viewAnimatedList.add(0,summaryME);
                    }
                }
            }

            int prize = DiceDuel.PRIZE[matchResult.getDiceDuelId()];
            diamondsToWinSummaryTextView.setText(Integer.toString(prize));
            // With one participant, the opponent slot shows a waiting state; descriptionText is
            // only set in the other branch.
            if (participants.length == 1) {

                summaryOpponent1.setVisibility(View.VISIBLE);
                summaryOpponent1.setWaitingForDiceDuelOpponent();
                centerText.setText(mainActivity.getString(R.string.wait_for_opponent));
                centerText.setVisibility(View.VISIBLE);
            } else {
                centerText.setVisibility(View.INVISIBLE);

                descriptionText.setText(mainActivity.getString(R.string.do_your_best_and_win));
            }


            // Starts only if at least one cell wants animating and no interstitial is about to
            // show; the fresh all-false array begins a new round.
            if ( (viewAnimatedList.size() > 0) && !interstitialWillBeDisplayed) {
                diceAnimated = new boolean[viewAnimatedList.size()];
                startDieAnimation(getFirstDelay());
            } else {
                stopDieAnimation();
            }

        }

    }

    /**
     * Returns 0 for an empty array or when no participant has a positive move count.
     */
    private int getHighestMoves(Participant[] participants) {
        int moves = 0;

        for(Participant participant : participants) {
            if(participant.getMoves()>moves) {
                moves = participant.getMoves();
            }
        }
        return moves;
    }

    /**
     * Keeps animations about 6 s apart. If the last one ran 2000 ms ago, the delay is 6000 - 2000
     * = 4000 ms. If it ran more than 5000 ms ago, or never ran, the delay is 1000 ms.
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

    private void startDieAnimation(int delay) {
        // Cancelling first keeps at most one pending post of the runnable.
        stopDieAnimation();
        handler.postDelayed(runnable, delay);
    }

    public void stopDieAnimation() {
        handler.removeCallbacks(runnable);
    }

    // Once every die has been animated the round starts over; an already animated die
    // passes on to the next one in the list.
    private int getDiceNumberToAnimate(int suggestedDie) {
        // suggestedDie must be a valid index, and diceAnimated must match the list size. After a
        // possible reset at least one entry is false, so the recursion stops within one pass. For
        // example, [true, false, true] with suggestion 2 steps 2 → 0 → 1 and returns 1.
        boolean finished = true;
        for (boolean animated :  diceAnimated) {
            finished = finished && animated;
        }
        if (finished) {
            for (int i = 0; i < diceAnimated.length; i++) {
                diceAnimated[i] = false;
            }
        }
        if (diceAnimated[suggestedDie]) {
            return getDiceNumberToAnimate((++suggestedDie) % viewAnimatedList.size());
        } else {
            return suggestedDie;
        }

    }
}
