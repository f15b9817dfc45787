/*
 * Renders the end-of-match screen for a club battle. Given a MatchResult, it splits the
 * participants into the local player and an opponent, fills the two result cells, and picks the
 * win, draw or loss text, team image and badge by comparing their places. Rendering happens in
 * afterViews, either right away from setMatchResult when the view is already shown or later once
 * the child views are bound. It also loads or builds the emote state for the match; showEmotes
 * later updates it and saves it under the match id, and stopEmotes cancels any emote work still
 * pending.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.earndiamonds.EarnDiamondsDialogFragment_;
import com.garrolia.kniffel.live.finalscreen.FinalScreenCell;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.EmotesData;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ClubBattlesFinalScreenLayout extends RelativeLayout {

    private static final String LOG_ID = "SummaryFragment";
    private static final boolean SHOW_LOG = false;
    MainActivity mainActivity;
    GameCommunication gameCommunication;

    View horizontalDivider;
    FinalScreenCell finalME, finalOpponent1;
    ClubBattlesWiningBadge clubBattlesWiningBadge;
    CustomTextView finalCenterText;
    ImageView clubBattleTeamImageView;

    MyPrefs_ myPrefs;

    LocalSaveService localSaveService;

    EmotesManager.EmotesListener emotesListener;
    private EmotesData emotesData;

    long lastClick; // time of the last accepted click

    /**
     * Passed unchanged to every showBadge call, so the badge's diamond animation is skipped when
     * the result is shown again.
     */
    boolean dontAnimateDiamonds;

    public ClubBattlesFinalScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be a MainActivity, since the cast throws otherwise; the null check only
        // catches a null context.
        mainActivity = (MainActivity) context;
        if (mainActivity == null)
            return;

        gameCommunication = mainActivity.getGameCommunication();
    }

    MatchResult matchResult;

    /**
     * Bound to the looper of the thread that builds the view. It carries the delayed emote start
     * and is passed to the emote sequence, so stopEmotes can clear all of its pending work at
     * once.
     */
    Handler emotesSequenceHandler = new Handler();

    Participant participantMe = null, opponent = null;

    public void setEmotesListener(EmotesManager.EmotesListener emotesListener) {
        this.emotesListener = emotesListener;
    }

    /**
     * Stores the result and the flag. When the view is not yet shown, nothing is drawn here and
     * the result waits for the next afterViews call.
     */
    public void setMatchResult(MatchResult matchResult, boolean dontAnimateDiamonds){
        this.dontAnimateDiamonds = dontAnimateDiamonds;

        this.matchResult = matchResult;

        if(isShown())
            afterViews();
    }

    /**
     * Hides both cells, the divider and the badge, and resets the badge so a repeat render starts
     * from a blank state. The center text and team image are not reset here.
     */
    public void clearCells(){
        finalOpponent1.setVisibility(View.GONE);
        horizontalDivider.setVisibility(View.GONE);
        finalME.setVisibility(View.GONE);
        clubBattlesWiningBadge.setVisibility(View.GONE);
        clubBattlesWiningBadge.clear();
    }

    void afterViews() {
        Log.i(LOG_ID, "afterViews", SHOW_LOG);
        if (matchResult != null) {
            clearCells();

            Participant[] ps = matchResult.getParticipants();
            // Scale shared by both cells. For example, moves of 13 and 9 give a maxScore of 13 for
            // each cell.
            int maxScore = getHighestMoves(ps);

            participantMe = null;
            opponent = null;
            // Any participant whose id differs from the owner's becomes the opponent, so with more
            // than two participants the last such one is kept.
            for (Participant p : ps) {
                if (p.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
                    opponent = p;
                }else {
                    participantMe = p;
                }
            }

            if (opponent != null) {
                finalOpponent1.setParticipant(opponent, maxScore, matchResult.getMatchStatus());
                // The medal background is picked by using the dice duel id as the array index.
                finalOpponent1.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], opponent.getDiceDuelWins());
                finalOpponent1.setVisibility(View.VISIBLE);
            }

            if (participantMe != null) {
                finalME.setMe();
                finalME.setParticipant(participantMe, maxScore, matchResult.getMatchStatus());
                finalME.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participantMe.getDiceDuelWins());
                finalME.setVisibility(View.VISIBLE);
                horizontalDivider.setVisibility(View.VISIBLE);

                // Hidden first and shown again only on the branches where an opponent exists.
                clubBattleTeamImageView.setVisibility(View.GONE);
                if(opponent != null){
                    int myPlace = participantMe.getPlace_();
                    int opPlace = opponent.getPlace_();
                    int myCups = participantMe.getCups();
                    // When places are equal, outcome code 3 shows the loss text and image and any
                    // other outcome shows the draw ones. Both cases show the badge for that shared
                    // place.
                    if(myPlace == opPlace){
                        if(participantMe.getOutcome() == 3){
                            clubBattlesWiningBadge.showBadge(myPlace, myCups, dontAnimateDiamonds);
                            finalCenterText.setText(mainActivity.getString(R.string.clubs_battle_loose));
                            finalCenterText.setVisibility(View.VISIBLE);
                            clubBattleTeamImageView.setImageResource(R.drawable.club_battle_team_loose);
                            clubBattleTeamImageView.setVisibility(View.VISIBLE);
                        }else{
                            clubBattlesWiningBadge.showBadge(myPlace, myCups, dontAnimateDiamonds);
                            finalCenterText.setText(mainActivity.getString(R.string.clubs_battle_draw));
                            finalCenterText.setVisibility(View.VISIBLE);
                            clubBattleTeamImageView.setImageResource(R.drawable.club_battle_team_draw);
                            clubBattleTeamImageView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // A place of 0 together with outcome 1 is treated as first place, so it
                        // takes the win branch below.
                        if(myPlace == 0 && participantMe.getOutcome() == 1){
                            myPlace = 1;
                        }

                        ClubBattlesWiningBadge.BadgeListener badgeListener = new ClubBattlesWiningBadge.BadgeListener(){
                            @Override
                            public void onAnimationEnd() {
                                showEmotes();
                            }
                        };
                        if(myPlace == 1){
                            clubBattlesWiningBadge.showBadge(myPlace, myCups, dontAnimateDiamonds);
                            finalCenterText.setText(mainActivity.getString(R.string.clubs_battle_win));
                            finalCenterText.setVisibility(View.VISIBLE);
                            clubBattleTeamImageView.setImageResource(R.drawable.club_battle_team_win);
                            clubBattleTeamImageView.setVisibility(View.VISIBLE);
                        }else{
                            clubBattlesWiningBadge.showBadge(myPlace, myCups, dontAnimateDiamonds);
                            finalCenterText.setText(mainActivity.getString(R.string.clubs_battle_loose));
                            finalCenterText.setVisibility(View.VISIBLE);
                            clubBattleTeamImageView.setImageResource(R.drawable.club_battle_team_loose);
                            clubBattleTeamImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    // With no opponent, the opponent cell switches to its failed state and no
                    // badge is shown.
                    finalCenterText.setText(mainActivity.getString(R.string.no_opponent_found));
                    finalCenterText.setVisibility(View.VISIBLE);
                    finalOpponent1.setFantomFailed();
                    finalOpponent1.setVisibility(View.VISIBLE);
                }
            }

            // State that showEmotes saved earlier under this match id and owner id is reused, so
            // emotes already marked as shown stay marked on a re-render.
            emotesData = localSaveService.loadEmotesData(String.valueOf(matchResult.getMatchId()),
                    mainActivity.getPlayer().getAzureOwner().getId(), "emote");
            if (emotesData == null) {
                Participant[] participants;
                try {
                    participants = new Participant[ps.length];
                    System.arraycopy(ps, 0, participants, 0, ps.length);
                } catch (Exception e) {
                    participants = new Participant[ps.length];
                    System.arraycopy(ps, 0, participants, 0, ps.length);
                }
                long[] players = new long[participants.length - 1];
                int j = 0;
                for (int i = 0; i < participants.length; i++) {
                    if (participants[i] != getParticipantMe(participants)) {
                        if (j < players.length) {
                            players[j] = participants[i].getPlayerId();
                            j++;
                        }
                    }
                }
                emotesData = new EmotesData(players);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);


    }

    /**
     * Does nothing unless emotes are enabled in prefs, and otherwise starts 750 ms later. Once the
     * opponent's game has reached 13 moves, it marks emote 12 for them, queues their emote if it
     * should show, plays the queue, marks it as shown and saves the state. It relies on emotesData
     * having been set by afterViews.
     */
    void showEmotes(){

        if(myPrefs.emotesEnabled().get()) {
            if(emotesSequenceHandler != null) {
                emotesSequenceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final List<EmoteView> emotes = new ArrayList<>();
                        if (finalOpponent1 != null && finalOpponent1.getParticipant() != null && finalOpponent1.getParticipant().getGameData().getMoves() == 13 &&
                                !emotesData.isEmoteShown(12, finalOpponent1.getParticipant().getPlayerId()))
                            emotesData.setEmoteToShow(12, finalOpponent1.getParticipant().getPlayerId());

                        if (emotesData.shouldEmoteShow(12, finalOpponent1.getParticipant().getPlayerId()))
                            emotes.add(finalOpponent1.getEmote());

                        EmotesManager.showEmotesSequence(emotesSequenceHandler, emotes, emotesListener);

                        if (finalOpponent1 != null && finalOpponent1.getParticipant() != null && emotesData.shouldEmoteShow(12, finalOpponent1.getParticipant().getPlayerId()))
                            emotesData.setEmoteShown(12, finalOpponent1.getParticipant().getPlayerId());

                        localSaveService.saveEmotesData(String.valueOf(matchResult.getMatchId()), mainActivity.getPlayer().getAzureOwner().getId(), "emote", emotesData);

                    }
                }, 750);
            }
        }
    }

    /**
     * Returns the largest move count. It starts from 0, so an empty array, or one with no count
     * above 0, yields 0.
     */
    private int getHighestMoves(Participant[] participants){
        int highest = 0;
        for(Participant p: participants){
            if(p.getMoves() > highest)
                highest = p.getMoves();
        }
        return highest;
    }

    /**
     * Plays the keypress sound, then opens the earn-diamonds dialog under a fixed tag when a
     * fragment manager is available.
     */
    void earnDiamondsButton(){
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        if(fm != null){
            EarnDiamondsDialogFragment_ earnDiamondsDialogFragment = new EarnDiamondsDialogFragment_();
            earnDiamondsDialogFragment.show(fm, "earnDiamondsDialogFragment_");
        }
    }

    /**
     * Accepts a click only if more than 2000 ms have passed since the last accepted one. For
     * example, with lastClick 10000, a click at 11000 gives 9000, which is not above 10000, so it
     * is refused, while a click at 12001 is accepted and becomes the new lastClick.
     */
    private boolean allowClick(){
        long now = System.currentTimeMillis();
        long itemAllowed = now - 2000;
        if(itemAllowed > lastClick){
            lastClick = now;
            return true;
        }
        return false;
    }

    // Returns the local player's participant; reports to Crashlytics and returns null if it is missing
    private Participant getParticipantMe(Participant[] participants) {
        // With no owner, the loop is skipped and the case is logged and recorded the same way as a
        // missing entry.
        if(mainActivity.getPlayer().getAzureOwner() != null) {
            for (Participant p : participants) {
                if (p.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId())
                    return p;
            }
        }
        FirebaseCrashlytics.getInstance().log("nie ma mnie jako participanta , mainActivity.getPlayer().getAzureOwner() " + mainActivity.getPlayer().getAzureOwner());
        FirebaseCrashlytics.getInstance().recordException(new Throwable("mainActivity.getPlayer().getAzureOwner() cannot be null"));
        return null;
    }

    /**
     * Stops the opponent cell's emote and removes every pending callback on the handler, including
     * a delayed showEmotes run that has not started yet.
     */
    public void stopEmotes() {
        if(finalOpponent1 != null)
            finalOpponent1.stopEmote();
        if(emotesSequenceHandler != null)
            emotesSequenceHandler.removeCallbacksAndMessages(null);
    }
}
