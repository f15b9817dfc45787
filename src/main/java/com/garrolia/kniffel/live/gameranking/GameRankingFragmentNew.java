/*
 * Shows the ranking screen for a match: one column for the local player and up to three opponent
 * columns. Once the views are bound, afterViews groups the columns into arrays and applies the
 * stored classic/alternative layout preference. Pressing the switch button flips that preference
 * and rebuilds the columns. Rebuilding calls setParticipants again with the last MatchResult, so
 * the data shown survives a layout change. setParticipants puts the participant whose id matches
 * the logged-in owner in columnMe and gives the others to the opponent columns in arrival order.
 * It reads mainActivity, which is set in onActivityCreated.
 */
package com.garrolia.kniffel.live.gameranking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;

public class GameRankingFragmentNew extends TransitionFragment {

    private static final boolean SHOW_LOG = false;
    private static final String LOG_ID = "GameRankingFragmentNew";

    MainActivity mainActivity;
    MyPrefs_ myPrefs;
    GameRankingListener gameRankingListener;
    GameRankingColumn[] columns;
    GameRankingColumn[] opponentsColumn;
    MatchResult matchResult;
    String matchType;
    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
     * passes allowClick.
     */
    long lastClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_ID, "onCreate()", SHOW_LOG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_ID, "onActivityCreated()", SHOW_LOG);
        mainActivity = (MainActivity) getActivity();
    }

    /**
     * This field and the view fields below are assigned from the layout by onViewChanged in
     * GameRankingFragmentNew_ and cleared again in its onDestroyView.
     */
    GameRankingColumn columnMe;

    GameRankingColumn columnOpponent1;

    GameRankingColumn columnOpponent2;

    GameRankingColumn columnOpponent3;

    CustomTextView bottomBarName;

    GameRankingScrollView scrollView;

    CustomButton switchViewButton;

    LinearLayout gameRankingMainScrollLinearLayout;

    void afterViews() {
        // The arrays capture the column references current at this moment. Because afterViews runs
        // again after each new view is bound, they are rebuilt along with the view.
        // opponentsColumn order defines which column the first, second and third opponent fill.
        columns = new GameRankingColumn[]{columnMe, columnOpponent1, columnOpponent2, columnOpponent3};
        opponentsColumn = new GameRankingColumn[]{columnOpponent1, columnOpponent2, columnOpponent3};
        // true selects the classic layout, where columns sit side by side; see
        // prepareRankingLayout.
        prepareRankingLayout(myPrefs.classicRankingView().get());
    }

    void rankingBackButton() {
        mainActivity.onBackPressed();
    }

    void switchViewButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            {
                // Stores the negated preference, then reads it back, so the layout built always
                // matches what was saved.
                myPrefs.classicRankingView().put(!myPrefs.classicRankingView().get());
                prepareRankingLayout(myPrefs.classicRankingView().get());
            }
        }
    }

    private void prepareRankingLayout(boolean isClassicLayout) {
        // Before afterViews has run, columns is null and a layout switch does nothing.
        if (columns != null) {
            for (GameRankingColumn column : columns) {
                if (column != null) {
                    column.setLayoutType(isClassicLayout);
                    // Each column is re-inflated for the new layout type, which is why
                    // setParticipants below re-applies the stored matchResult. If matchResult is
                    // still null, that call only stores null.
                    column.inflateLayout(true);
                }
            }
            // Classic layout lines the columns up horizontally; the other layout stacks them
            // vertically.
            gameRankingMainScrollLinearLayout.setOrientation(isClassicLayout ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            setParticipants(matchResult);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setParticipants(final MatchResult matchResult) {
        this.matchResult = matchResult;
        // A null result or null participant array leaves the columns untouched apart from storing
        // the result.
        final Participant[] participants = matchResult != null ? matchResult.getParticipants() : null;
        if (participants != null) {
            // Quick games that have not ended yet are shown without time-out
            boolean isQuickGame = TextUtils.equals(matchResult.getMatchType(), "QUICK") && matchResult.getMatchStatus() != MatchResult.MATCH_ENDED;
            // Only the local and first opponent columns are made visible here; the second and
            // third start hidden on every call.
            columnMe.setVisibility(View.VISIBLE);
            columnMe.setQuickGame(isQuickGame);
            columnOpponent1.setVisibility(View.VISIBLE);
            columnOpponent1.setQuickGame(isQuickGame);
            columnOpponent2.setVisibility(View.GONE);
            columnOpponent2.setQuickGame(isQuickGame);
            columnOpponent3.setVisibility(View.GONE);
            columnOpponent3.setQuickGame(isQuickGame);
            // With two or more participants, each one is placed by id; with exactly one, the else
            // branch treats it as the local player.
            if (participants.length > 1) {
                int index = 0;
                for (Participant participant : participants) {
                    if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                        columnMe.setMe();
                        // Timeout passed is 0 for match type "QUICK" and the match default
                        // otherwise; e.g. a non-quick match with default timeout 60 passes 60.
                        columnMe.setParticipants(participant, matchResult.getMatchType().equals("QUICK") ? 0 : matchResult.getDefaultTimeOut(),
                                mainActivity.getPlayer().isMyFavorite(participant.getPlayerId()),
                                mainActivity.getPlayer().isMySocialFriend(participant.getPlayerId()),
                                mainActivity.getPlayer().isBlocked(participant.getPlayerId()));
                        // A dice duel id above 0 picks the medal background by that id; 0 or less
                        // shows no medal.
                        if (matchResult.getDiceDuelId() > 0) {
                            columnMe.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participant.getDiceDuelWins());
                        }
                    } else {
                        // Any exception for an opponent is swallowed. For example, a fourth
                        // opponent would hit index 3, past the three opponent columns, and is
                        // simply skipped; index is not advanced when this happens.
                        try {
                            opponentsColumn[index].setParticipants(participant, matchResult.getMatchType().equals("QUICK") ? 0 : matchResult.getDefaultTimeOut(),
                                    mainActivity.getPlayer().isMyFavorite(participant.getPlayerId()),
                                    mainActivity.getPlayer().isMySocialFriend(participant.getPlayerId()),
                                    mainActivity.getPlayer().isBlocked(participant.getPlayerId()));
                            if (matchResult.getDiceDuelId() > 0) {
                                opponentsColumn[index].setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participant.getDiceDuelWins());
                            }
                            // Clears the nearby/challenge icons first, so a column reused across
                            // calls does not keep icons from a previous match type.
                            opponentsColumn[index].rankingAvatar.hideNearbyChallengesIcons();
                            // "NEARY" sets both the nearby and the challenge-accepted icon,
                            // "CHALL" only the latter; any other type leaves both hidden.
                            switch (matchResult.getMatchType()) {
                                case "NEARY":
                                    opponentsColumn[index].rankingAvatar.setNearbyActive();
                                    opponentsColumn[index].rankingAvatar.setChallengeAccepted();
                                    break;
                                case "CHALL":
                                    opponentsColumn[index].rankingAvatar.setChallengeAccepted();
                                    break;
                            }
                            index++;
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                columnMe.setMe();
                // The single-participant call passes no favourite, friend or blocked flags, unlike
                // the calls above.
                columnMe.setParticipants(participants[0], matchResult.getMatchType().equals("QUICK") ? 0 : matchResult.getDefaultTimeOut());
                if (matchResult.getDiceDuelId() > 0) {
                    columnMe.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participants[0].getDiceDuelWins());
                }
                // Shows the first opponent column in its waiting state until a second participant
                // arrives.
                columnOpponent1.setWaitingForParticipant();
            }
        }
    }

    /**
     * Debounces clicks to one per 200 ms. With lastClick 1000 and now 1150 the gap is 150, so it
     * returns false and lastClick stays 1000; at now 1201 it returns true and stores 1201.
     */
    private boolean allowClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick > 200) {
            lastClick = now;
            return true;
        }
        return false;
    }

    public void setGameRankingListener(GameRankingListener gameRankingListener) {
        this.gameRankingListener = gameRankingListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onHideRankingFragment() {
        if (this.gameRankingListener != null) {
            this.gameRankingListener.onBackPressed();
        }
    }

    public interface GameRankingListener {
        void onBackPressed();
    }
}
