/*
 * Fills the end-of-match screen from a MatchResult: it shows the local player's row and winning
 * badge, up to three opponent rows with dividers between them, and a rematch button unless the
 * match type is "QUICK". setMatchResult stores the result and renders it through afterViews at
 * once only when the view is shown; otherwise afterViews reads it on its next run. When the badge
 * animation ends, showEmotes queues an emote for each opponent who made all 13 moves and has not
 * yet had it shown. It then records which emotes were shown in an EmotesData saved per match and
 * player, so reopening the screen does not replay them.
 */
package com.garrolia.kniffel.live.finalscreen;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.layout.WiningBadge;
import com.garrolia.net.EmotesData;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class FinalScreenLayout extends RelativeLayout {

    /**
     * Logging through Log.i passes SHOW_LOG, which is false here, so these calls carry a flag that
     * turns them off.
     */
    private static final String LOG_ID = "SummaryFragment";
    private static final boolean SHOW_LOG = false;

    View upperDivider;

    View bottomDivider;

    View horizontalDivider;

    FinalScreenCell finalME;

    FinalScreenCell finalOpponent1;

    FinalScreenCell finalOpponent2;

    FinalScreenCell finalOpponent3;

    CustomButton rematchButton;

    WiningBadge winningBadge;

    MyPrefs_ myPrefs;

    EmotesManager.EmotesListener emotesListener;
    /**
     * Stays null until afterViews has run with a match result; clearCells and stopEmotes use that
     * null as the sign that there is nothing to reset.
     */
    FinalScreenCell[] finalCells;
    private EmotesData emotesData;
    /**
     * Carries the delayed emote runnable from showEmotes and is also handed to EmotesManager, so
     * stopEmotes can cancel all of it by clearing this one handler.
     */
    Handler emotesSequenceHandler = new Handler();
    MatchResult matchResult;
    boolean dontAnimateDiamonds;
    MainActivity mainActivity;
    LocalSaveService localSaveService;

    public FinalScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a MainActivity, or this cast throws; the activity supplies the local
        // player id used to tell my row from the opponents' rows.
        mainActivity = (MainActivity) context;
    }

    public void setEmotesListener(EmotesManager.EmotesListener emotesListener) {
        this.emotesListener = emotesListener;
    }

    public void setMatchResult(MatchResult matchResult, boolean dontAnimateDiamonds) {
        Log.i(LOG_ID, "setMatchResult", SHOW_LOG);
        this.matchResult = matchResult;
        this.dontAnimateDiamonds = dontAnimateDiamonds;
        // When the view is not on screen the result is only stored, and nothing is drawn until
        // afterViews runs again.
        if (isShown()) {
            afterViews();
        }
    }

    public void clearCells() {
        // Hides every row, divider, the button and the badge but keeps matchResult, so a later
        // afterViews can redraw the same result.
        if (finalCells != null) {
            for (FinalScreenCell cell : finalCells) {
                cell.setVisibility(GONE);
            }
            rematchButton.setVisibility(GONE);
            horizontalDivider.setVisibility(GONE);
            finalME.setVisibility(GONE);
            upperDivider.setVisibility(GONE);
            bottomDivider.setVisibility(GONE);
            winningBadge.setVisibility(GONE);
            winningBadge.clear();
        }
    }

    void afterViews() {
        Log.i(LOG_ID, "afterViews", SHOW_LOG);
        if (matchResult != null) {
            if (matchResult.getMatchType().equals("QUICK")) {
                rematchButton.setVisibility(GONE);
            } else {
                showRematchButton();
            }
            // Assumes at most three opponents, because oppIndex indexes this three-slot array
            // directly and a fourth would be out of range.
            finalCells = new FinalScreenCell[]{finalOpponent1, finalOpponent2, finalOpponent3};
            Participant[] participants = matchResult.getParticipants();
            // Every row gets the same maximum, so rows can be compared against the player who got
            // furthest.
            int highestMoves = getHighestMoves(participants);
            int oppIndex = 0;
            for (Participant participant : participants) {
                if (participant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) { // opponent
                    // A divider appears only once a second or third opponent exists: upperDivider
                    // goes before opponent two and bottomDivider before opponent three.
                    if (oppIndex == 1) {
                        upperDivider.setVisibility(VISIBLE);
                    }
                    if (oppIndex == 2) {
                        bottomDivider.setVisibility(VISIBLE);
                    }
                    finalCells[oppIndex].setParticipant(participant, highestMoves, matchResult.getMatchStatus());
                    finalCells[oppIndex].setVisibility(VISIBLE);
                    oppIndex++;
                } else { // me
                    int place = participant.getPlace_();
                    // Example: outcome 1 with place 0 is drawn as a first-place badge; outcome 1
                    // with place 2 keeps place 2.
                    if (place == 0 && participant.getOutcome() == 1) { // a winner without a place counts as first
                        place = 1;
                    }
                    // Emotes wait for the badge animation, so they never start while the badge is
                    // still animating.
                    winningBadge.setBadgeListener(new WiningBadge.BadgeListener() {
                        @Override
                        public void onAnimationEnd() {
                            showEmotes();
                        }
                    });
                    winningBadge.showBadge(place, participant.getMatchDiamonds(), TextUtils.equals(matchResult.getMatchType(), "FREND"), dontAnimateDiamonds);
                    finalME.setMe();
                    finalME.setParticipant(participant, highestMoves, matchResult.getMatchStatus());
                    finalME.setVisibility(VISIBLE);
                    horizontalDivider.setVisibility(VISIBLE);
                }
            }

            // A saved record means this match screen was shown before, and its shown-emote flags
            // are reused instead of starting fresh.
            emotesData = localSaveService.loadEmotesData(String.valueOf(matchResult.getMatchId()), mainActivity.getPlayer().getAzureOwner().getId(), "emote");
            if (emotesData == null) {
                // save list for match data, if not already saved
                Participant[] inGameParticipants;
                try {
                    inGameParticipants = new Participant[participants.length];
                    System.arraycopy(participants, 0, inGameParticipants, 0, participants.length);
                } catch (Exception e) {
                    inGameParticipants = new Participant[participants.length];
                    System.arraycopy(participants, 0, inGameParticipants, 0, participants.length);
                }
                // Holds one slot per opponent, so at least one participant is needed. The emoIndex
                // bound keeps the loop inside the array if no row matches my id and every
                // participant counts as an opponent.
                long[] emoteIDs = new long[inGameParticipants.length - 1];
                int emoIndex = 0;
                for (int i = 0; i < inGameParticipants.length; i++) { // list all opponents
                    // getParticipantMe returns the same object stored in the array, so comparing
                    // references picks out my row. It is looked up again on each loop step.
                    if (inGameParticipants[i] != getParticipantMe(inGameParticipants)) {
                        if (emoIndex < emoteIDs.length) {
                            emoteIDs[emoIndex] = inGameParticipants[i].getPlayerId();
                            emoIndex++;
                        }
                    }
                }
                emotesData = new EmotesData(emoteIDs);
            }

            // Only the first opponent's avatar shows challenge or nearby icons; they are cleared
            // first so a reused layout does not keep icons from a previous match type.
            finalOpponent1.finalAvatar.hideNearbyChallengesIcons();
            switch (matchResult.getMatchType()) {
                case "CHALL": {
                    finalOpponent1.finalAvatar.setChallengeAccepted();
                    break;
                }
                case "NEARY": {
                    finalOpponent1.finalAvatar.setNearbyActive();
                    finalOpponent1.finalAvatar.setChallengeAccepted();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    void showEmotes() {
        // With emotes disabled in preferences nothing is queued, and nothing is marked shown or
        // saved.
        if (myPrefs.emotesEnabled().get()) {

            if (emotesSequenceHandler != null) {
                // The 750 ms delay is measured from the end of the badge animation.
                emotesSequenceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The order of this array sets the play order: opponent two first, then
                        // opponent one, then opponent three.
                        FinalScreenCell[] testCells = new FinalScreenCell[]{finalOpponent2, finalOpponent1, finalOpponent3};
                        final List<EmoteView> finalEmoteViews = new ArrayList<>();
                        for (int t = 0; t < 3; t++) {
                            if (testCells[t] != null) {
                                if (testCells[t].getParticipant() != null) {
                                    // Emote 12 is used. Example: an opponent with 13 moves and no
                                    // shown flag is queued; one with 12 moves, or one already
                                    // flagged from a saved record, is skipped.
                                    if (testCells[t].getParticipant().getGameData().getMoves() == 13 && !emotesData.isEmoteShown(12, testCells[t].getParticipant().getPlayerId())) {
                                        // set emote to queue ONLY if all moves have been made
                                        emotesData.setEmoteToShow(12, testCells[t].getParticipant().getPlayerId());
                                        finalEmoteViews.add(testCells[t].getEmote());
                                    }
                                }
                            }
                        }
                        EmotesManager.showEmotesSequence(emotesSequenceHandler, finalEmoteViews, emotesListener);
                        // Flags are set after the sequence has been started, so only emotes queued
                        // in this run are turned from pending into shown.
                        for (int v = 0; v < 3; v++) {
                            if (testCells[v] != null) {
                                if (testCells[v].getParticipant() != null) {
                                    if (emotesData.shouldEmoteShow(12, testCells[v].getParticipant().getPlayerId())) {
                                        emotesData.setEmoteShown(12, testCells[v].getParticipant().getPlayerId());
                                    }
                                }
                            }
                        }
                        // save emotes data
                        localSaveService.saveEmotesData(String.valueOf(matchResult.getMatchId()), mainActivity.getPlayer().getAzureOwner().getId(), "emote", emotesData);
                    }
                }, 750);
            }
        }
    }

    void showRematchButton() {
        if (rematchButton != null) {
            rematchButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Matches on the player id of the logged-in owner. If the owner is missing or no id matches,
     * it logs to Crashlytics, records an exception there and returns null.
     */
    private Participant getParticipantMe(Participant[] participants) {
        if (mainActivity.getPlayer().getAzureOwner() != null) {
            for (int i = 0; i < participants.length; i++) {
                if (participants[i].getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                    return participants[i];
                }
            }
        }
        FirebaseCrashlytics.getInstance().log("nie ma mnie jako participanta , mainActivity.getPlayer().getAzureOwner() " + mainActivity.getPlayer().getAzureOwner());
        FirebaseCrashlytics.getInstance().recordException(new Throwable("mainActivity.getPlayer().getAzureOwner() cannot be null"));
        return null;
    }

    /**
     * Returns 0 for an empty array; example: moves of 13, 11 and 12 give 13.
     */
    private int getHighestMoves(Participant[] participants) {
        int highestMoves = 0;
        for (Participant part : participants) {
            if (part.getMoves() > highestMoves) highestMoves = part.getMoves();
        }
        return highestMoves;
    }

    public void stopEmotes() {
        if (finalCells != null) {
            for (FinalScreenCell cell : finalCells) {
                if (cell != null) {
                    cell.stopEmote();
                }
            }
            if (emotesSequenceHandler != null) {
                // Passing null removes every pending callback and message on this handler,
                // including a showEmotes runnable still waiting out its 750 ms.
                emotesSequenceHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void stopParticles() {
        winningBadge.stopParticles();
    }
}
