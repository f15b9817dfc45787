/*
 * Full-view intro that places the player and up to three opponents in participant cells, slides
 * the cells in, then fades the whole layout out. prepareUI picks the visible slots and dividers
 * from the match kind and participant count, fills the cells and pushes them off screen on the
 * next layout pass. startIntroAnimation later slides them in, and the end of the last cell's slide
 * starts startHideAnimation. isAnimating links these steps: it blocks prepareUI and repeat starts
 * until the final fade or cleanup clears it.
 */
package com.garrolia.kniffel.live.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

public class MatchIntroLayout extends RelativeLayout {

    MyImageView background;

    CustomTextView centerText;

    CustomTextView descriptionText;

    View upperDivider;

    View lowerDivider;

    View horizontalDivider;

    View mask;

    CustomTextView versusTextView;

    RelativeLayout participantLayout1;

    RelativeLayout participantLayout2;

    RelativeLayout participantLayout3;

    RelativeLayout participantLayout4;

    RelativeLayout pillLayout;

    MatchIntroCell participantCellMe;

    MatchIntroCell participantCell2;

    MatchIntroCell participantCell3;

    MatchIntroCell participantCell4;

    LinearLayout diceDuelPillLayout;

    ImageView otherPillImageView;

    CustomTextView diamondsToWinSummaryTextView;

    MatchIntroCell[] animationCellsArray;
    MatchIntroCell[] opponentCells;

    /**
     * One slot per fade in startHideAnimation, indexes 0 to 6, kept so cleanup can cancel them.
     */
    ObjectAnimator[] alphaAnimators = new ObjectAnimator[7];
    /**
     * Carries the delayed intro start and the 500 ms pause before the fade; cleanup drops both.
     */
    Handler handler = new Handler();

    MainActivity mainActivity;

    /**
     * Set when the intro slide begins, and cleared only when the whole-layout fade ends or cleanup
     * runs.
     */
    private boolean isAnimating;

    public MatchIntroLayout(Context context) {
        super(context);

        // The context must be a MainActivity; any other context fails this cast with
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }

    public MatchIntroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mainActivity = (MainActivity) context;
    }

    /**
     * Does nothing for a null result or participant list, without a player, or while an intro is
     * running, so a call during the animation leaves the current setup untouched.
     */
    public void prepareUI(MatchResult matchResult) {
        Log.d("MatchIntro", "prepareUI", true);

        if (matchResult != null && matchResult.getParticipants() != null) {

            if(mainActivity != null && mainActivity.getPlayer() != null && !isAnimating) {

                // Runs on every prepare so nearby or challenge marks from an earlier match are
                // gone before the CHALL or NEARY branch below may set them again.
                participantCell2.matchIntroAvatar.hideNearbyChallengesIcons(); // Hide the challenge icons on the avatar

                // Dice duels, arenas and club battles use the two-cell layout with the opponent in
                // slot 3 and a pill shown, whatever the participant count.
                if (matchResult.getDiceDuelId() > 0 || matchResult.isArenaType() || matchResult.isClubBattleType()) {
                    opponentCells = new MatchIntroCell[]{participantCell3}; // Put the participants in the exact same order as the animationCellsArray!

                    animationCellsArray = new MatchIntroCell[] {participantCellMe, participantCell3};

                    upperDivider.setVisibility(View.VISIBLE);
                    lowerDivider.setVisibility(View.GONE);

                    participantLayout2.setVisibility(View.GONE);
                    participantLayout3.setVisibility(View.VISIBLE);
                    participantLayout4.setVisibility(View.GONE);

                    // Animation.RELATIVE_TO_SELF is 1, so the player slides in from the left (-1)
                    // and the opponent from the right (1).
                    animationCellsArray[0].prepareAnimation(Animation.RELATIVE_TO_SELF * -1);
                    animationCellsArray[1].prepareAnimation(Animation.RELATIVE_TO_SELF);

                    pillLayout.setVisibility(View.VISIBLE);

                    if (matchResult.isArenaType()) {
                        // A switch on a String throws NullPointerException for null, so
                        // getArenaType must be non-null here. Codes other than A to D keep
                        // whatever image the pill already had.
                        switch (matchResult.getArenaType()) {
                            case "A":
                            case "B":
                                otherPillImageView.setImageResource(matchResult.getArenaType().equals("B") ? R.drawable.arena_big_v3 : R.drawable.arena_small_v3);
                                break;
                            case "C":
                            case "D":
                                otherPillImageView.setImageResource(matchResult.getArenaType().equals("C") ? R.drawable.arena_club : R.drawable.arena_bonus);
                                break;
                        }

                        diceDuelPillLayout.setVisibility(View.GONE);
                        otherPillImageView.setVisibility(View.VISIBLE); // Arena Icon
                    } else if (matchResult.isClubBattleType()) {
                        otherPillImageView.setImageResource(R.drawable.club_battle_pill);
                        diceDuelPillLayout.setVisibility(View.GONE);
                        otherPillImageView.setVisibility(View.VISIBLE); // Club battle icon
                    } else if (matchResult.getDiceDuelId() > 0) {
                        // The id indexes DiceDuel.PRIZE directly and must be in range; the prize
                        // is shown as a plain number.
                        int prize = DiceDuel.PRIZE[matchResult.getDiceDuelId()];

                        diamondsToWinSummaryTextView.setText(Integer.toString(prize));
                        diceDuelPillLayout.setVisibility(View.VISIBLE); // Amount of diamonds to win
                        otherPillImageView.setVisibility(View.GONE);    // Arena Icon
                    }
                } else {
                    pillLayout.setVisibility(View.GONE);

                    // Counts 0 to 2 share this layout; a single participant leaves cell 2 for the
                    // searching magnifier that prepareCells sets.
                    if (matchResult.getParticipants().length <= 2) {
                        opponentCells = new MatchIntroCell[]{participantCell2}; // Put the participants in the exact same order as the animationCellsArray!

                        animationCellsArray = new MatchIntroCell[] {participantCellMe, participantCell2};

                        upperDivider.setVisibility(View.GONE);
                        lowerDivider.setVisibility(View.GONE);

                        participantLayout2.setVisibility(View.VISIBLE);
                        participantLayout3.setVisibility(View.GONE);
                        participantLayout4.setVisibility(View.GONE);

                        animationCellsArray[0].prepareAnimation(Animation.RELATIVE_TO_SELF * -1);
                        animationCellsArray[1].prepareAnimation(Animation.RELATIVE_TO_SELF);

                        String matchType =  matchResult.getMatchType();

                        // getMatchType must be non-null for this String switch; other types leave
                        // the avatar as reset above.
                        switch (matchType) {
                            case "CHALL":
                                participantCell2.matchIntroAvatar.setChallengeAccepted();
                                break;
                            case "NEARY":
                                participantCell2.matchIntroAvatar.setNearbyActive();
                                participantCell2.matchIntroAvatar.setChallengeAccepted();
                                break;
                        }
                    } else if (matchResult.getParticipants().length == 3) {
                        opponentCells = new MatchIntroCell[]{participantCell2, participantCell3}; // Put the participants in the exact same order as the animationCellsArray!

                        animationCellsArray = new MatchIntroCell[] {participantCellMe, participantCell2, participantCell3};

                        upperDivider.setVisibility(View.VISIBLE);
                        lowerDivider.setVisibility(View.GONE);

                        participantLayout2.setVisibility(View.VISIBLE);
                        participantLayout3.setVisibility(View.VISIBLE);
                        participantLayout4.setVisibility(View.GONE);

                        animationCellsArray[0].prepareAnimation(Animation.RELATIVE_TO_SELF * -1);
                        animationCellsArray[1].prepareAnimation(Animation.RELATIVE_TO_SELF);
                        animationCellsArray[2].prepareAnimation(Animation.RELATIVE_TO_SELF);
                    } else if (matchResult.getParticipants().length == 4) {
                        opponentCells = new MatchIntroCell[]{participantCell2, participantCell3, participantCell4}; // Put the participants in the exact same order as the animationcellsArray!

                        animationCellsArray = new MatchIntroCell[] {participantCellMe, participantCell2, participantCell3, participantCell4};

                        upperDivider.setVisibility(View.VISIBLE);
                        lowerDivider.setVisibility(View.VISIBLE);

                        participantLayout2.setVisibility(View.VISIBLE);
                        participantLayout3.setVisibility(View.VISIBLE);
                        participantLayout4.setVisibility(View.VISIBLE);

                        // With four players, the player and cell 2 enter from the left, and cells
                        // 3 and 4 from the right.
                        animationCellsArray[0].prepareAnimation(Animation.RELATIVE_TO_SELF * -1);
                        animationCellsArray[1].prepareAnimation(Animation.RELATIVE_TO_SELF * -1);
                        animationCellsArray[2].prepareAnimation(Animation.RELATIVE_TO_SELF);
                        animationCellsArray[3].prepareAnimation(Animation.RELATIVE_TO_SELF);
                    }
                }

                // Must run after the arrays are chosen, because it fills opponentCells by index.
                prepareCells(matchResult);

                // Prepare animation
                participantCellMe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // On the next layout pass, every cell is moved one root width to the right
                        // so none shows before the slide; each cell's slide later sets its own
                        // start value. The listener removes itself only when opponentCells exists,
                        // so it runs once per prepare.
                        if (opponentCells != null) {
                            participantCellMe.setTranslationX(getRootView().getWidth());

                            for(MatchIntroCell opponentCell : opponentCells) {
                                opponentCell.setTranslationX(getRootView().getWidth());
                            }

                            participantCellMe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

                // Reset alpha values
                background.setAlpha(1.0f);
                // These resets, with the background one above, undo the previous hide, which faded
                // these views and the layout itself to 0.
                horizontalDivider.setAlpha(1.0f);
                upperDivider.setAlpha(1.0f);
                lowerDivider.setAlpha(1.0f);
                versusTextView.setAlpha(1.0f);
                mask.setAlpha(1.0f);

                setAlpha(1.0f);
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the participant whose player id equals the current player's id to participantCellMe,
     * and each other non-null participant, in array order, to the next opponent cell. More
     * opponents than opponentCells slots throws ArrayIndexOutOfBoundsException. With one
     * participant, the next free opponent cell gets null and shows the searching magnifier; that
     * slot exists only if the lone participant is the player.
     */
    private void prepareCells(MatchResult result) {
        if (result != null) {
            Participant[] participants = result.getParticipants();

            if (participants != null) {
                int currentOpponentCellIndex = 0;

                for (Participant participant : participants) {
                    if (participant != null) {
                        // mainActivity.getPlayer() was checked non-null in prepareUI, the only
                        // caller.
                        if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                            participantCellMe.setParticipant(participant, result);
                        } else {
                            opponentCells[currentOpponentCellIndex].setParticipant(participant, result);
                            currentOpponentCellIndex++;
                        }
                    }
                }

                if (participants.length == 1) {
                    opponentCells[currentOpponentCellIndex].setParticipant(null, result);  // Pass null while still looking for an opponent
                }
            }
        }
    }

    public void startIntroAnimation(final AnimatorListenerAdapter finishAnimatorListenerAdapter) {
        startIntroAnimation(finishAnimatorListenerAdapter, 0);
    }

    /**
     * Waits delayInMs on the handler, then slides in every cell whose parent slot is visible; a
     * call while an intro runs is ignored. Only the cell equal to the last array entry passes last
     * = true, so the hide starts once, when that 750 ms slide ends. If that cell's slot is hidden,
     * no hide starts and isAnimating stays true until cleanup.
     */
    public void startIntroAnimation(final AnimatorListenerAdapter finishAnimatorListenerAdapter, int delayInMs) {
        Log.d("MatchIntro", "startIntroAnimation", true);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isAnimating) {
                    isAnimating = true;
                    if (animationCellsArray != null) {
                        for (final MatchIntroCell cell : animationCellsArray) {
                            if (((RelativeLayout) cell.getParent()).getVisibility() == View.VISIBLE) {
                                cell.startIntroAnimation(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        Log.d("MatchIntro", "onAnimationEnd", true);
                                        startHideAnimation(finishAnimatorListenerAdapter);
                                    }
                                }, cell.equals(animationCellsArray[animationCellsArray.length - 1]));
                            }
                        }
                    }
                }
            }
        }, delayInMs);
    }

    /**
     * After a 500 ms pause, fades the background, dividers, versus text, mask and the layout
     * itself from 1 to 0 together over 250 ms. The caller's listener sits on the mask fade, while
     * the layout fade's own listener hides the layout and clears isAnimating. The caller therefore
     * cannot count on that reset having run when it is told the fade ended.
     */
    public void startHideAnimation(final AnimatorListenerAdapter finishAnimatorListenerAdapter) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Background image
                PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);
                alphaAnimators[0] = ObjectAnimator.ofPropertyValuesHolder(background, pvhAlpha);
                alphaAnimators[0].setDuration(250);
                alphaAnimators[0].start();

                // horizontalDivider
                PropertyValuesHolder pvhAlphaHorizontal = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);
                alphaAnimators[1] = ObjectAnimator.ofPropertyValuesHolder(horizontalDivider, pvhAlphaHorizontal);
                alphaAnimators[1].setDuration(250);
                alphaAnimators[1].start();

                // upperDivider
                PropertyValuesHolder pvhAlphaTop = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);
                alphaAnimators[2] = ObjectAnimator.ofPropertyValuesHolder(upperDivider, pvhAlphaTop);
                alphaAnimators[2].setDuration(250);
                alphaAnimators[2].start();

                // lowerDivider
                PropertyValuesHolder pvhAlphaBottom = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);
                alphaAnimators[3] = ObjectAnimator.ofPropertyValuesHolder(lowerDivider, pvhAlphaBottom);
                alphaAnimators[3].setDuration(250);
                alphaAnimators[3].start();

                // versusTextView
                PropertyValuesHolder pvhAlphaVersus = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);
                alphaAnimators[4] = ObjectAnimator.ofPropertyValuesHolder(versusTextView, pvhAlphaVersus);
                alphaAnimators[4].setDuration(250);
                alphaAnimators[4].start();

                // Mask
                PropertyValuesHolder pvhAlphaMask = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);
                alphaAnimators[5] = ObjectAnimator.ofPropertyValuesHolder(mask, pvhAlphaMask);
                alphaAnimators[5].setDuration(250);
                alphaAnimators[5].addListener(finishAnimatorListenerAdapter); // indicate animation end
                alphaAnimators[5].start();

                // Whole layout
                PropertyValuesHolder pvhAlphaLayout = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);
                alphaAnimators[6] = ObjectAnimator.ofPropertyValuesHolder(MatchIntroLayout.this, pvhAlphaLayout);
                alphaAnimators[6].setDuration(250);
                alphaAnimators[6].addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Setting GONE at alpha 0 keeps the hidden layout from taking space or
                        // touches until prepareUI shows it again.
                        MatchIntroLayout.this.setVisibility(View.GONE);
                        isAnimating = false;
                    }
                });
                alphaAnimators[6].start();
            }
        }, 500);
    }

    /**
     * Stops the intro at any point: removing handler messages drops a pending intro start or fade.
     * Listeners are removed before each cancel, so neither the caller's finish listener nor the
     * hide-and-reset listener runs. All four cells are cancelled whether or not they were used,
     * then the layout is hidden and isAnimating cleared so prepareUI works again.
     */
    public void cleanup() {
        Log.d("MatchIntro", "cleanup", true);
        handler.removeCallbacksAndMessages(null);

        background.clearAnimation();
        upperDivider.clearAnimation();
        lowerDivider.clearAnimation();
        versusTextView.clearAnimation();
        horizontalDivider.clearAnimation();
        mask.clearAnimation();

        clearAnimation();

        for(ObjectAnimator alphaAnimator : alphaAnimators) {
            if(alphaAnimator != null) {
                alphaAnimator.removeAllListeners();
                alphaAnimator.cancel();
            }
        }

        MatchIntroCell[] allCells = new MatchIntroCell[]{participantCellMe, participantCell2, participantCell3, participantCell4};

        for(MatchIntroCell cell : allCells){
            cell.cancelAnimations();
        }

        setVisibility(View.GONE);

        isAnimating = false;
    }
}
