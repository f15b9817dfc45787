/*
 * Shows the summary of one match: the player's own cell and up to three opponent cells filled from
 * the MatchResult participants, with dividers, waiting text and nearby or challenge icons on the
 * first opponent. setMatchResult stores the result and calls initViews, which rebuilds the cells
 * and collects those whose cell reports a die to animate. initViews then starts a self-reposting
 * Handler loop. Each step of the loop animates one randomly picked cell, avoiding the previous
 * cell and any cell already animated in the current round. clearCells, disableAvatarClicks and
 * setTutorialMode only reach the cells once initViews has built summaryCells.
 */
package com.garrolia.kniffel.live.summary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.poke.PokeDialogFragment_;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Random;

@EViewGroup(R.layout.summary_layout)
public class SummaryLayout extends RelativeLayout {

    private static final String LOG_ID = "SummaryFragment";
    private static final boolean SHOW_LOG = false;

    @ViewById
    View upperDivider;
    @ViewById
    View bottomDivider;
    @ViewById
    View horizontalDivider;
    @ViewById
    SummaryCell summaryME;
    @ViewById
    SummaryCell summaryOpponent1;
    @ViewById
    SummaryCell summaryOpponent2;
    @ViewById
    SummaryCell summaryOpponent3;
    @ViewById
    CustomTextView summaryWaitingText;
    @ViewById
    CustomButton pokeButton;

    /**
     * Set by setTutorialMode and never cleared here; while true, initViews stops the loop and
     * startDieAnimation posts nothing.
     */
    private boolean isTutorial;

    /**
     * Holds the three opponent cells in display order; it stays null until initViews first runs,
     * which the public helpers check for.
     */
    SummaryCell[] summaryCells;
    MatchResult matchResult;
    /**
     * When true, initViews stops the die animation loop instead of starting it.
     */
    boolean interstitialWillBeDisplayed;
    /**
     * True when the new result has the same match id as the previous one, so initViews skips its
     * early stopDieAnimation.
     */
    boolean isUpdate;

    Random animationRandom = new Random();

    Handler handler = new Handler();
    /**
     * Each run animates one cell and reposts itself, so the chain lasts until stopDieAnimation
     * removes it or until a run finds the view hidden or the list empty and returns without
     * reposting.
     */
    Runnable runnable = new Runnable() {
        // With three animatable cells and lastAnimatedDie 1, a draw that lands on 1 makes the code
        // try from index 2 instead; the repost delay is nextInt(4000) + 4000, giving 4000 to 7999
        // ms.
        @Override
        public void run() {
            // if not visible, return
            if (!isShown() || viewAnimatedList.size() <= 0)
                return;

            // get random number from 0..animatableViews
            int nextAnimatedCell = getDiceNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));

            // check if previous cell was the same -> search for a new one
            if (nextAnimatedCell == lastAnimatedDie)
                nextAnimatedCell = getDiceNumberToAnimate((nextAnimatedCell + 1) % viewAnimatedList.size());

            // get cell to animate
            SummaryCell nextAnimatedCellView = viewAnimatedList.get(nextAnimatedCell);
            // start animation
            nextAnimatedCellView.startDieAnimation();
            // save last animation time
            lastAnimationTime = System.currentTimeMillis();
            // save this as last animated die
            lastAnimatedDie = nextAnimatedCell;

            // save array that we've animate this cell
            diceAnimated[nextAnimatedCell] = true;

            // start die animation for 4-8secs
            startDieAnimation(animationRandom.nextInt(MAX_MILLIS - MIN_MILLIS) + MIN_MILLIS);
        }
    };

    /**
     * These bound the random pause between loop steps; the upper bound is exclusive because it
     * feeds Random.nextInt.
     */
    static final int MIN_MILLIS = 4000;
    static final int MAX_MILLIS = 8000;

    /**
     * Cells that reported a die to animate, with the own cell first when present; diceAnimated
     * runs parallel to it by index.
     */
    ArrayList<SummaryCell> viewAnimatedList = new ArrayList<>();

    /**
     * Stays 0 until the first animation; getFirstDelay uses it to space animations across
     * re-inits.
     */
    long lastAnimationTime;
    boolean[] diceAnimated;
    /**
     * -1 means no cell has been animated yet, so the first draw is never treated as a repeat.
     */
    int lastAnimatedDie = -1;

    MainActivity mainActivity;

    /**
     * The context must be a MainActivity, or this cast fails; the activity supplies the player id,
     * the back action and the fragment manager.
     */
    public SummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mainActivity = (MainActivity)context;
    }

    public void setMatchResult(MatchResult matchResult, boolean interstitialWillBeDisplayed) {
        Log.i(LOG_ID, "setMatchResult", SHOW_LOG);
        // The comparison runs before matchResult is replaced, so the first result, or a result for
        // another match, gives false; the argument must not be null because its id is read.
        isUpdate = this.matchResult != null && this.matchResult.getMatchId() == matchResult.getMatchId();
        this.matchResult = matchResult;
        this.interstitialWillBeDisplayed = interstitialWillBeDisplayed;
        initViews();
    }

    /**
     * Does nothing before initViews has built summaryCells.
     */
    public void clearCells() {
        if(summaryCells != null) {
            for (SummaryCell summaryCell : summaryCells) {
                summaryCell.setVisibility(View.GONE);
                summaryCell.clearAnimations();
            }
            horizontalDivider.setVisibility(View.GONE);
            summaryME.setVisibility(View.GONE);
            summaryWaitingText.setVisibility(View.GONE);
            pokeButton.setVisibility(View.GONE);
            upperDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
    }

    public void disableAvatarClicks() {
        if(summaryCells != null && summaryCells.length > 0) {
            summaryME.disableAvatarClicks();
            for (SummaryCell summaryCell : summaryCells) {
                summaryCell.disableAvatarClicks();
            }
        }
    }

    /**
     * The flag is kept even when the cells don't exist yet, so the next initViews applies it to
     * the animation; the cells themselves are switched only if they are already built.
     */
    public void setTutorialMode() {
        isTutorial = true;
        if(summaryCells != null && summaryCells.length > 0) {
            summaryME.setTutorialMode();
            for (SummaryCell summaryCell : summaryCells) {
                summaryCell.setTutorialMode();
            }
        }
    }

    /**
     * Does nothing without a match result; each call rebuilds viewAnimatedList and summaryCells
     * from scratch.
     */
    public void initViews() {
        Log.i(LOG_ID, "afterViews", SHOW_LOG);
        if (matchResult != null) {
            if(!isUpdate)
                stopDieAnimation();
            viewAnimatedList.clear();
            // Opponents fill these slots in participant order and the own participant is skipped,
            // so opponentIndex counts only opponents.
            this.summaryCells = new SummaryCell[]{summaryOpponent1, summaryOpponent2, summaryOpponent3};
            int opponentIndex = 0;
            Participant[] participants = matchResult.getParticipants();
            int highestMoves = getHighestMoves(participants);
            for (Participant next : participants) {
                // A participant counts as the local player when its id equals the id from
                // mainActivity.getPlayer().getAzureOwner().
                if (next.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                  // This is me -> Set me up
                    summaryME.setMe();
                    final boolean myMove = next.isMyMove();
                    // The own cell always gets a timeout of 0, while opponent cells get the
                    // match's default timeout unless the type is QUICK.
                    summaryME.setParticipant(next, highestMoves, matchResult.getMatchStatus(), 0, TextUtils.equals(matchResult.getMatchType(), "QUICK"));
                    summaryME.setVisibility(View.VISIBLE);
                    horizontalDivider.setVisibility(View.VISIBLE);
                    // Inserting at index 0 keeps the own cell first in viewAnimatedList.
                    if (summaryME.isDieToAnimate())
                        viewAnimatedList.add(0, summaryME);
                } else {
                    // The upper divider appears with the second opponent and the bottom divider
                    // with the third; with a single opponent neither divider is shown.
                    if (opponentIndex == 1)
                        upperDivider.setVisibility(View.VISIBLE);
                    if (opponentIndex == 2)
                        bottomDivider.setVisibility(View.VISIBLE);

                    // A result without a match type sends the activity back, although the cell is
                    // still made visible below.
                    if (matchResult.getMatchType() != null) {
                        summaryCells[opponentIndex].setParticipant(
                                next,
                                highestMoves,
                                matchResult.getMatchStatus(),
                                TextUtils.equals(matchResult.getMatchType(), "QUICK") ? 0 : matchResult.getDefaultTimeOut(),
                                TextUtils.equals(matchResult.getMatchType(), "QUICK"));
                    } else {
                        mainActivity.onBackPressed();
                    }
                    summaryCells[opponentIndex].setVisibility(View.VISIBLE);
                    if (summaryCells[opponentIndex].isDieToAnimate())
                        viewAnimatedList.add(summaryCells[opponentIndex]);
                    opponentIndex++;
                }
            }

            if (matchResult != null && matchResult.getMatchType() != null && matchResult.getMatchType().equals("FREND")) {
                matchResult.getMatchStatus();
            }

            summaryWaitingText.setVisibility(View.VISIBLE);
            pokeButton.setVisibility(View.GONE);


            // With only one participant, the first opponent slot is shown waiting for a dice duel
            // opponent.
            if (participants.length == 1) {
                summaryCells[0].setVisibility(View.VISIBLE);
                summaryCells[0].setWaitingForDiceDuelOpponent();
            }
            // The loop starts only outside tutorial mode, with at least one animatable cell and no
            // interstitial pending; diceAnimated is recreated here to match the new list size.
            if (!isTutorial && viewAnimatedList.size() > 0 && !interstitialWillBeDisplayed) {
                diceAnimated = new boolean[viewAnimatedList.size()];
                startDieAnimation(getFirstDelay());
            } else {
                stopDieAnimation();
            }

            // The icons are cleared first, so a reused layout does not keep the icons from an
            // earlier match type.
            summaryOpponent1.summaryAvatar.hideNearbyChallengesIcons();
            if (matchResult.getMatchType() != null) switch (matchResult.getMatchType()) {
                case "NEARY":
                    summaryOpponent1.summaryAvatar.setNearbyActive();
                    // falls through: nearby matches are also shown as accepted challenges
                case "CHALL":
                    summaryOpponent1.summaryAvatar.setChallengeAccepted();
            }

    }
}

    /**
     * Returns 0 for an empty array or when no participant has more than 0 moves.
     */
    private int getHighestMoves(Participant[] result) {
        int highestMoves = 0;
        for (Participant next : result)
            if (next.getMoves() > highestMoves)
                highestMoves = next.getMoves();
        return highestMoves;
    }

    /**
     * The poke click listener set in onViewChanged calls this; it shows a new poke dialog under
     * the tag "poke".
     */
    @SuppressLint("NonConstantResourceId")
    @Click
    void pokeButton() {
        if (mainActivity != null) {
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            if (fm != null) {
                PokeDialogFragment_ myDialogFragment = new PokeDialogFragment_();
                myDialogFragment.show(fm, "poke");
            }
        }
    }

    /**
     * Aims about 6000 ms after the last animation, but never less than 1000 ms. With no animation
     * yet, or one more than 5000 ms ago, it gives 1000 ms; an animation 2000 ms ago gives 6000 -
     * 2000 = 4000 ms.
     */
    private int getFirstDelay() {
        if (lastAnimationTime == 0)
            return 1000;
        long diff = System.currentTimeMillis() - lastAnimationTime;
        return diff > 5000 ? 1000 : (int) (6000 - diff);
    }

    /**
     * Restarts the die animation after the given delay, unless in tutorial mode.
     */
    private void startDieAnimation(int delay) {
        // always stop running animation
        stopDieAnimation();
        // don't start animation if in tutorial mode
        if (!isTutorial) {
            // Because stopDieAnimation ran first, this leaves exactly one pending post of the
            // runnable.
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Removes only pending posts; an animation already started on a cell is not cancelled here.
     */
    public void stopDieAnimation() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Gets the number of the cell to animate from a given starting number. Resets array if all cells were animated.
     */
    private int getDiceNumberToAnimate(int currentTry) {
        // check if all have been animated -> if yes, reset array
        boolean isAllAnimated = true;
        // For example, with [true, false, true] and currentTry 0, index 0 is taken, so the call
        // recurses with 1 and returns 1.
        for (boolean anAnimated : diceAnimated)
            if (!anAnimated) {
                isAllAnimated = false;
                break;
            }
        // Resetting once every flag is true guarantees an unanimated index exists, so the forward
        // search below ends within one pass.
        if (isAllAnimated)
            for (int i = 0; i < diceAnimated.length; i++)
                diceAnimated[i] = false;
        // check if current try's cell was animated
        if (diceAnimated[currentTry]) {
            // animate another cell -> get +1 number, but never larger than animatableViews size
            int newTry = currentTry + 1;
            // The modulo wraps the search back to index 0 after the last cell.
            currentTry = getDiceNumberToAnimate(newTry % viewAnimatedList.size());
        }
        return currentTry;
    }

}
