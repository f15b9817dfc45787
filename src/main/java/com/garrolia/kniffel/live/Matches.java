/*
 * Keeps the main menu's three match lists (matches where it is the owner's move, matches waiting
 * on others, and finished matches) in step with the server, and redraws the menu when they change.
 * Server replies come through gameCommunication listener callbacks. Each callback locks this
 * object, the same monitor the synchronized methods use, before it rebuilds or moves entries.
 * Entries are found by match id rather than object identity, and refreshMenuList merges duplicate
 * ids in the two active lists, keeping the copy with the higher turn tag. init() must run first,
 * since it supplies the fragment, the server connection and the player; the quick match,
 * surrendered ids and a 5000 ms fetch throttle are shared state beside the lists.
 */
package com.garrolia.kniffel.live;

import com.garrolia.kniffel.live.mainmenu.MainMenuFragment;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ListSummary;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.Arrays;

@EBean
public class Matches {
    /**
     * Throttle window in milliseconds shared by fetchActiveMatches and fetchListSummary. If the
     * last successful fetch ended at T, a call at T+3000 gives 3000, which is not above 5000, so
     * no request is sent.
     */
    private static long FETCH_ACTIVE_MATCH_DELAY = 5000;
    private static final String LOG_ID = "Matches";
    private static final boolean SHOW_LOG = false;

    /**
     * Null until init() copies it from mainActivity; most paths check it for null before asking it
     * to redraw the menu.
     */
    MainMenuFragment mainMenuFragment;
    @Bean
    LocalSaveService localSaveService;
    @RootContext MainActivity mainActivity;

    GameCommunication gameCommunication;
    /**
     * Starts at 0, so the first fetch always passes the throttle. Only a fetch callback that has
     * received a result sets it.
     */
    private long lastActiveFetchTime;
    /**
     * The match of type "QUICK" reported by getActiveQuickMatch. It is set when such a match
     * enters my-turn or arrives in a fetch, and cleared when it finishes or a fetch starts
     * rebuilding.
     */
    private MatchResult quickMatch;
    /**
     * Ids added by surrender(MatchResult); moveToMyTurn and moveToNotMyTurn will not put these ids
     * back. The shown code never removes an id from this list.
     */
    ArrayList<Long> surrenderList = new ArrayList<>();
    /**
     * Typed as MainMenuItem for the fragment, but every read casts the entries to MatchResult, so
     * only MatchResult instances belong in these lists.
     */
    ArrayList<MainMenuItem> myTurnMatches = new ArrayList<>();
    ArrayList<MainMenuItem> notMyTurnMatches = new ArrayList<>();
    ArrayList<MainMenuItem> menuFinishedMatches = new ArrayList<>();

    Player player;

    /**
     * Copies the fragment, server connection and player from mainActivity. Until this runs, every
     * server request would hit a null gameCommunication.
     */
    void init() {
        mainMenuFragment = mainActivity.mainMenuFragment;
        gameCommunication = mainActivity.getGameCommunication();
        player = mainActivity.getPlayer();
    }

    /**
     * Takes the match out of my-turn and returns early if the same object (by equals) is already
     * waiting. Otherwise it drops every waiting entry with that id and puts the new one first,
     * unless it was surrendered. A null argument does nothing.
     */
    public synchronized void moveToNotMyTurn(final MatchResult matchResult) {
        Log.i(LOG_ID, "moveToNotMyTurn()", SHOW_LOG);
        if (matchResult == null) {
            return;
        }
        removeFromMyTurn(matchResult);

        if (notMyTurnMatches.contains(matchResult)) {
            return;
        }

        // Walks backwards so that removing index i does not shift entries not yet checked.
        for (int i = notMyTurnMatches.size()-1; i >= 0; i--) {
            if (notMyTurnMatches.get(i) != null && ((MatchResult) notMyTurnMatches.get(i)).getMatchId() == matchResult.getMatchId()) {
                notMyTurnMatches.remove(i);
            }
        }
        // A surrendered id is removed above but never re-added, so a server report cannot bring it
        // back into the menu.
        if (!isOnSurrenderList(matchResult.getMatchId())) {
            notMyTurnMatches.add(0, matchResult);
        }

        refreshMenuList();
    }

    /**
     * Mirror of moveToNotMyTurn for the my-turn list. It also records a QUICK match as the active
     * quick match before the dedupe pass and menu redraw.
     */
    public synchronized void moveToMyTurn(MatchResult matchResult) {
        Log.i(LOG_ID, "moveToMyMove()", SHOW_LOG);
        if (matchResult == null) {
            return;
        }
        removeFromNotMyTurn(matchResult);

        if (myTurnMatches.contains(matchResult)) {
            return;
        }

        for (int i = myTurnMatches.size()-1; i >= 0; i--) {
            MatchResult allreadyInMenu = ((MatchResult) myTurnMatches.get(i));
            if (allreadyInMenu != null && allreadyInMenu.getMatchId() == matchResult.getMatchId()) {
                    myTurnMatches.remove(i);
            }
        }
        try {
            if (!isOnSurrenderList(matchResult.getMatchId())) {
                myTurnMatches.add(0, matchResult);
            }
        } catch (IndexOutOfBoundsException e) {}

        // This is only ever set here, never cleared. A QUICK match that later moves to not-my-turn
        // stays the active quick match until it finishes or a fetch resets it.
        if (matchResult.getMatchType() != null) {
            if (matchResult.getMatchType().equals("QUICK")) {
                quickMatch = matchResult;
            }
        }

        refreshMenuList();
    }

    /**
     * The Long is unboxed before ==, so ids are compared by value, not by reference.
     */
    private boolean isOnSurrenderList(long matchId) {
        for (Long id : surrenderList) {
            if (id == matchId) return true;
        }
        return false;
    }

    /**
     * Records the id first so that later refreshes skip it. It tries my-turn and only falls back
     * to not-my-turn when nothing was removed there. matchResult must not be null. The menu is
     * redrawn without a dedupe pass.
     */
    public synchronized void surrender(MatchResult matchResult) {
        surrenderList.add(matchResult.getMatchId());
        if (!removeFromMyTurn(matchResult)) {
            removeFromNotMyTurn(matchResult);
        }

        if (mainMenuFragment != null) mainMenuFragment.setMainMenuItems();
    }
    /**
     * Removes the first entry with this id, looking in my-turn and then in not-my-turn. The id is
     * not added to surrenderList, so a later fetch can show the match again. If no entry matches,
     * the menu is not redrawn.
     */
    public synchronized void surrender(long matchId) {
        for (MainMenuItem item : myTurnMatches) {
            MainMenuItem googleMenuItem;
            if (((MatchResult) (googleMenuItem = item)).getMatchId() == matchId) {
                // Returning right after the removal is what keeps the enhanced for loop from going
                // on over a changed list, which would throw ConcurrentModificationException.
                if (myTurnMatches.remove(googleMenuItem)) {
                    if (mainMenuFragment != null) mainMenuFragment.setMainMenuItems();
                    return;
                }
            }
        }
        for (MainMenuItem item : notMyTurnMatches) {
            MainMenuItem googleMenuItem;
            if (((MatchResult) (googleMenuItem = item)).getMatchId() == matchId) {
                if (notMyTurnMatches.remove(googleMenuItem)) {
                    if (mainMenuFragment != null) mainMenuFragment.setMainMenuItems();
                    return;
                }
            }
        }
    }


    /**
     * Takes the match out of both active lists, and clears quickMatch if this match is the quick
     * one. It then puts the result first in finished, replacing an older entry with the same id.
     * matchResult must be non-null, because getMatchType() is called on it.
     */
    public synchronized void moveToFinishedMatches(MatchResult matchResult) {
        Log.i(LOG_ID, "moveToFinishedMatches() by matchResult", SHOW_LOG);
        removeFromMyTurn(matchResult);
        removeFromNotMyTurn(matchResult);
        if ("QUICK".equals(matchResult.getMatchType())) {
            quickMatch = null;
        }

        if (!menuFinishedMatches.contains(matchResult)) {
            for (MainMenuItem finishedMatch : menuFinishedMatches) {
                MatchResult myFinishedMatchResult = (MatchResult) finishedMatch;
                if (myFinishedMatchResult != null && myFinishedMatchResult.getMatchId() == matchResult.getMatchId()) {
                    // The break stops the for-each loop straight after the removal, before its
                    // iterator can see the changed list.
                    menuFinishedMatches.remove(myFinishedMatchResult);
                    break;
                }
            }
            menuFinishedMatches.add(0, matchResult);
        }

        refreshMenuList();
    }

    /**
     * Fetches a single match from the server.
     * Fetched match is added to one of the Menü-lists.
     * @param matchId
     */
    synchronized void refreshMatch(long matchId) {
        refreshMatch(matchId, false);
    }

    /**
     * Fetches a single match from the server.
     * Fetched match is added to one of the Menü-lists.
     * If <code>forceRefresh</code> is false, already finished matches are not fetched again.
     *
     * @param matchId
     * @param forceRefresh
     */
    synchronized void refreshMatch(long matchId, boolean forceRefresh) {
        Log.i(LOG_ID, "refreshMatch()", SHOW_LOG);
        int i;
        // The lists are searched in order: my turn, not my turn, finished. Only the first list
        // holding the id gets a request. Each callback looks up the match's current position when
        // the result arrives.
        for (i = 0; i < myTurnMatches.size(); i++) {
            final MatchResult matchResult = (MatchResult)myTurnMatches.get(i);
            if (matchResult != null && matchResult.getMatchId() == matchId) {
                // A RANDO match with fewer than two participants is replaced in place at its old
                // index by the fetched object. It is not checked for MATCH_ENDED, unlike the other
                // branches.
                if ("RANDO".equals(matchResult.getMatchType()) && matchResult.getParticipants().length < 2) { //SPECIALMATCH
                    gameCommunication.getMatch(matchId, false, new GameCommunication.GetMatchListener() {
                        @Override
                        public void onResult(MatchResult... matchResults) {
                            synchronized (Matches.this) {
                                if (matchResults != null && matchResults.length > 0) {
                                    // The position is looked up again when the reply arrives. If
                                    // the entry has been removed in the meantime (k is -1),
                                    // nothing is replaced, but the menu is still redrawn.
                                    int k = myTurnMatches.indexOf(matchResult);
                                    if (k >= 0) {
                                        myTurnMatches.remove(k);
                                        myTurnMatches.add(k, matchResults[0]);
                                    }
                                    refreshMenuList();
                                }
                            }
                        }
                    });
                } else {
                    gameCommunication.getMatch(matchId, false, new GameCommunication.GetMatchListener() {
                        @Override
                        public void onResult(MatchResult... matchResults) {
                            synchronized (Matches.this) {
                                if (matchResults != null && matchResults.length > 0) {
                                    // A match reported as ended goes to the finished list, and the
                                    // owner's data is refreshed from it instead of updating the
                                    // active entry.
                                    if (matchResults[0].getMatchStatus() == MatchResult.MATCH_ENDED) {
                                        moveToFinishedMatches(matchResults[0]);
                                        refreshOwnerData(matchResults[0]);
                                        return;
                                    }
                                    // Updates the existing object rather than swapping it, and
                                    // moves it to the top of my-turn. This branch does not check
                                    // isMyMove, so the match stays in my-turn.
                                    matchResult.updateMatchResult(matchResults[0]);
                                    myTurnMatches.remove(matchResult);
                                    myTurnMatches.add(0, matchResult);
                                    refreshMenuList();
                                }
                            }
                        }
                    });
                }
                return;
            }
        }

        for (i = 0; i < notMyTurnMatches.size(); i++) {
            final MatchResult matchResult = (MatchResult)notMyTurnMatches.get(i);
            if (matchResult != null && matchResult.getMatchId() == matchId) {
                if ("RANDO".equals(matchResult.getMatchType()) && matchResult.getParticipants().length < 2) { //SPECIALMATCH
                    gameCommunication.getMatch(matchId, false, new GameCommunication.GetMatchListener() {
                        @Override
                        public void onResult(MatchResult... matchResults) {
                            synchronized (Matches.this) {
                                if (matchResults != null && matchResults.length > 0) {
                                    if (matchResults[0].getMatchStatus() == MatchResult.MATCH_ENDED) {
                                        moveToFinishedMatches(matchResults[0]);
                                        refreshOwnerData(matchResults[0]);
                                        return;
                                    }
                                    // indexOf gives -1 if the entry vanished before the reply, and
                                    // max turns that into 0, so the add below inserts at the front
                                    // instead of throwing. If the entry was at index 3, removing
                                    // it and adding at 3 keeps its slot.
                                    int k = Math.max(notMyTurnMatches.indexOf(matchResult), 0);
                                    notMyTurnMatches.remove(matchResult);
                                    // The owner's id decides the list. A match that is now the
                                    // owner's move jumps to the front of my-turn, and otherwise it
                                    // returns to its old slot.
                                    if (matchResults[0].isMyMove(mainActivity.getPlayer().getAzureOwner().getId())) {
                                        myTurnMatches.add(0, matchResults[0]);
                                    } else {
                                        notMyTurnMatches.add(k, matchResults[0]);
                                    }
                                    refreshMenuList();
                                }
                            }
                        }
                    });
                } else {
                    gameCommunication.getMatch(matchId, false, new GameCommunication.GetMatchListener() {
                        @Override
                        public void onResult(MatchResult... matchResults) {
                            synchronized (Matches.this) {
                                if (matchResults != null && matchResults.length > 0) {
                                    if (matchResults[0].getMatchStatus() == MatchResult.MATCH_ENDED) {
                                        moveToFinishedMatches(matchResults[0]);
                                        refreshOwnerData(matchResults[0]);
                                        return;
                                    }
                                    matchResult.updateMatchResult(matchResults[0]);
                                    int k = Math.max(notMyTurnMatches.indexOf(matchResult), 0);
                                    notMyTurnMatches.remove(matchResult);
                                    if (matchResults[0].isMyMove(mainActivity.getPlayer().getAzureOwner().getId())) {
                                        myTurnMatches.add(0, matchResult);
                                    } else {
                                        notMyTurnMatches.add(k, matchResult);
                                    }
                                    refreshMenuList();
                                }
                            }
                        }
                    });
                }
                return;
            }
        }

        for (i = 0; i < menuFinishedMatches.size(); i++) {
            final MatchResult matchResult = (MatchResult)menuFinishedMatches.get(i);
            if (matchResult != null && matchResult.getMatchId() == matchId) {
                // A finished entry already marked MATCH_ENDED is only fetched again when
                // forceRefresh is true. Any other finished entry is always fetched.
                if (matchResult.getMatchStatus() == MatchResult.MATCH_ENDED && !forceRefresh) {
                    return;
                }

                gameCommunication.getMatch(matchId, false, new GameCommunication.GetMatchListener() {
                    @Override
                    public void onResult(MatchResult... matchResults) {
                        synchronized (Matches.this) {
                            if (matchResults != null && matchResults.length > 0) {
                                int k = menuFinishedMatches.indexOf(matchResult);
                                if (k >= 0) {
                                    menuFinishedMatches.remove(k);
                                    menuFinishedMatches.add(k, matchResults[0]);
                                }
                                refreshMenuList();
                                // The owner's data is refreshed from the reply even when k is -1
                                // and the entry was not replaced.
                                refreshOwnerData(matchResults[0]);
                            }
                        }
                    }
                });
                return;
            }
        }

        // An id found in none of the lists is fetched and handed to moveToMyTurn whatever its turn
        // or status. That method takes the lock itself, so this callback does not.
        gameCommunication.getMatch(matchId, false, new GameCommunication.GetMatchListener() {
            @Override
            public void onResult(MatchResult... matchResults) {
                if (matchResults != null && matchResults.length > 0) {
                    moveToMyTurn(matchResults[0]);
                }
            }
        });
    }

    /**
     * First tries removal by equals, then drops the first entry found from the end with the same
     * id. Returns whether anything was removed. Unlike removeFromNotMyTurn, it does not accept
     * null.
     */
    private synchronized boolean removeFromMyTurn(MatchResult matchResult) {
        if (myTurnMatches.remove(matchResult)) return true;
        for (int i = myTurnMatches.size()-1; i >= 0; i--) {
            if (myTurnMatches.get(i) != null && ((MatchResult) myTurnMatches.get(i)).getMatchId() == matchResult.getMatchId()) {
                myTurnMatches.remove(i);
                return true;
            }
        }
        return false;
    }

    private synchronized boolean removeFromNotMyTurn(MatchResult matchResult) {
        if (matchResult != null) {
            if (notMyTurnMatches.remove(matchResult)) return true;
            for (int i = notMyTurnMatches.size()-1; i >= 0; i--) {
                if (notMyTurnMatches.get(i) != null && ((MatchResult) notMyTurnMatches.get(i)).getMatchId() == matchResult.getMatchId()) {
                    notMyTurnMatches.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes doubles from list
     */
    private synchronized void refreshMenuList() {
        //myTurnMatches
        outerMyTurn:
        for (int i = 0; i < myTurnMatches.size(); i++) {
            // For each i, j runs from the end down to i+1. A null at i ends the pass, and a null
            // at j stops the whole list.
            if (myTurnMatches.get(i) == null) break;
            for (int j = myTurnMatches.size()-1; j >= 0; j--) {
                if (i == j) break;
                if (myTurnMatches.get(j) == null) break outerMyTurn;
                if (((MatchResult)myTurnMatches.get(i)).getMatchId() == ((MatchResult)myTurnMatches.get(j)).getMatchId()) {
                    // Ties keep the entry at i. For [A(id 7, tag 3), B(id 9), C(id 7, tag 5)], i=0
                    // and j=2 match ids, and 3 < 5, so C is copied to index 0 and index 2 is
                    // removed, giving [C, B].
                    if (((MatchResult)myTurnMatches.get(i)).getTurnTag() >= ((MatchResult)myTurnMatches.get(j)).getTurnTag()) {
                        myTurnMatches.remove(j);
                    } else {
                        myTurnMatches.set(i, myTurnMatches.get(j));
                        // Removing index j never shifts index i or the lower j values still to be
                        // checked.
                        myTurnMatches.remove(j);
                    }
                }
            }
        }

        //notMyTurnMatches
        outerNotMyTurn:
        for (int i = 0; i < notMyTurnMatches.size(); i++) {
            // Same pass for not-my-turn; the finished list gets no dedupe pass.
            if (notMyTurnMatches.get(i) == null) break;
            for (int j = notMyTurnMatches.size()-1; j >= 0; j--) {
                if (i == j) break;
                if (notMyTurnMatches.get(j) == null) break outerNotMyTurn;
                if (((MatchResult)notMyTurnMatches.get(i)).getMatchId() == ((MatchResult)notMyTurnMatches.get(j)).getMatchId()) {
                    if (((MatchResult)notMyTurnMatches.get(i)).getTurnTag() >= ((MatchResult)notMyTurnMatches.get(j)).getTurnTag()) {
                        notMyTurnMatches.remove(j);
                    } else {
                        notMyTurnMatches.set(i, notMyTurnMatches.get(j));
                        notMyTurnMatches.remove(j);
                    }
                }
            }
        }

        if (null != mainMenuFragment ) {
            mainMenuFragment.setMainMenuItems();
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it bypass the lock.
     */
    public ArrayList<MainMenuItem> getMyTurnMatches() {
        return myTurnMatches;
    }

    public ArrayList<MainMenuItem> getNotMyTurnMatches() {
        return notMyTurnMatches;
    }

    /**
     * Returns quickMatch only while the owner's participant in it has an outcome of 0 or less. It
     * returns null when the owner is missing from the participants, or when the activity, player
     * or owner is null. This method does not take the lock.
     */
    public MatchResult getActiveQuickMatch() {
        Log.i(LOG_ID, "getActiveQuickMatch()", SHOW_LOG);
        if (quickMatch != null && mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            for (Participant participant : quickMatch.getParticipants()) {
                if (participant != null && participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                    if (participant.getOutcome() > 0) {
                        return null;
                    } else {
                        return quickMatch;
                    }
                }
            }
        }
        return null;
    }

    public interface FetchActiveMatchListener {
        public void onDone();
    }

    /**
     * Within the throttle window nothing is requested; the listener is called at once and the
     * current lists are deduplicated. hideRefreshLayout runs at the end of this method in both
     * cases, whatever the callback has done by then.
     */
    public synchronized void fetchActiveMatches(final FetchActiveMatchListener fetchActiveMatchListener) {
        if (System.currentTimeMillis() - lastActiveFetchTime > FETCH_ACTIVE_MATCH_DELAY) {
            Log.i(LOG_ID, "fetchActiveMatches()", SHOW_LOG);
            gameCommunication.getAllActiveMatches(new GameCommunication.GetMatchListener() {
                @Override
                public void onResult(MatchResult... matchResults) {
                    synchronized(Matches.this) {
                        // Only the two active lists are rebuilt; finished matches stay as they
                        // were.
                        myTurnMatches.clear();
                        notMyTurnMatches.clear();

                        quickMatch = null;
                        lastActiveFetchTime = System.currentTimeMillis();
                        mainActivity.resetMyUpdateTag();

                        ArrayList<MatchResult> menuSpecialMatch = new ArrayList<>();

                        // If the owner is null, both lists stay empty, but the menu is still
                        // redrawn and the completion path still runs.
                        AzurePlayer player = mainActivity.getPlayer().getAzureOwner();
                        if (player != null) {
                            for (MatchResult matchResult : matchResults) {
                                if ("QUICK".equals(matchResult.getMatchType())) {
                                    quickMatch = matchResult;
                                }
                                if (matchResult.isMyMove(player.getId())) { //My Move
                                    // Matches where the owner is alone are collected apart and
                                    // appended after the others. My-move results [X alone, Y, Z]
                                    // give my-turn [Y, Z, X].
                                    if (matchResult.amIAlone()) {
                                        menuSpecialMatch.add(matchResult);
                                    } else {
                                        myTurnMatches.add(matchResult);
                                    }
                                } else { //Not My Move
                                    notMyTurnMatches.add(matchResult);
                                }
                            }
                            myTurnMatches.addAll(menuSpecialMatch);
                        }
                        refreshMenuList();
                        // Without a listener, completion goes to the fragment's afterFetchDone
                        // instead.
                        if (fetchActiveMatchListener != null) {
                            fetchActiveMatchListener.onDone();
                        } else {
                            mainMenuFragment.afterFetchDone();
                        }
                    }
                }
            }, LOG_ID + ".fetchActiveMatches()");
        } else {
            if (fetchActiveMatchListener != null) {
                fetchActiveMatchListener.onDone();
            }
            refreshMenuList();
        }
        if (mainMenuFragment != null) mainMenuFragment.hideRefreshLayout();
    }

    /**
     * Not throttled. It replaces the finished list with the server's inactive matches. Once the
     * lock is released, the same results go to localSaveService.deleteFiles.
     */
    public synchronized void fetchInactiveMatches() {
        Log.i(LOG_ID, "fetchInactiveMatches()", SHOW_LOG);
        gameCommunication.getAllInactiveMatches(new GameCommunication.GetMatchListener() {
            @Override
            public void onResult(MatchResult... matchResults) {
                synchronized (Matches.this) {
                    menuFinishedMatches.clear();
                    menuFinishedMatches.addAll(new ArrayList(Arrays.asList(matchResults)));
                    refreshMenuList();
                }
                localSaveService.deleteFiles(matchResults);
            }
        });
    }

    /**
     * Matches_ overrides this to run on a background executor. The throttle check reads
     * lastActiveFetchTime outside the lock, and a success here also blocks fetchActiveMatches for
     * the window.
     */
    @Background
    public void fetchListSummary() {
        Log.i(LOG_ID, "fetchListSummary()", SHOW_LOG);
        if (System.currentTimeMillis() - lastActiveFetchTime > FETCH_ACTIVE_MATCH_DELAY) {
            gameCommunication.getListSummary(new GameCommunication.ListSummaryListener() {
                @Override
                public void onResult(ListSummary listSummary) {
                    synchronized (Matches.this) {
                        // A null summary leaves the lists and the timestamp unchanged, so the next
                        // call is not throttled.
                        if (listSummary != null) {
                            myTurnMatches.clear();
                            notMyTurnMatches.clear();
                            menuFinishedMatches.clear();

                            quickMatch = null;
                            lastActiveFetchTime = System.currentTimeMillis();
                            mainActivity.resetMyUpdateTag();

                            MatchResult[] myTurnMatchResults = listSummary.getMyTurnMatches();
                            MatchResult[] notMyTurnMatchResults = listSummary.getOtherTurnMatches();
                            MatchResult[] finishedMatchResults = listSummary.getFinishedMatches();

                            // Chosen before the lists are filled, from the my-turn array first and
                            // then the other-turn array.
                            quickMatch = checkForQuickMatch(myTurnMatchResults, notMyTurnMatchResults);

                            if (myTurnMatchResults != null && myTurnMatchResults.length > 0) {
                                myTurnMatches.addAll(new ArrayList<>(Arrays.asList(myTurnMatchResults)));
                            }
                            if (notMyTurnMatchResults != null && notMyTurnMatchResults.length > 0) {
                                notMyTurnMatches.addAll(new ArrayList<>(Arrays.asList(notMyTurnMatchResults)));
                            }
                            if (finishedMatchResults != null && finishedMatchResults.length > 0) {
                                menuFinishedMatches.addAll(new ArrayList<>(Arrays.asList(finishedMatchResults)));
                            }
                            // The waiting indicator is hidden only when the activity's semaphore
                            // reports true for the game list.
                            if (mainActivity.semaphore.setGameList()) {
                                mainActivity.hideWaitingForReply();
                            }
                            // The menu is redrawn straight from the server arrays, without the
                            // dedupe pass.
                            if (null != mainMenuFragment) {
                                mainMenuFragment.setMainMenuItems();
                            }
                            // Owner data comes from the first match available, trying my-turn,
                            // then other-turn, then finished.
                            if (myTurnMatchResults != null && myTurnMatchResults.length > 0) {
                                refreshOwnerData(myTurnMatchResults[0]);
                            } else if (notMyTurnMatchResults != null && notMyTurnMatchResults.length > 0) {
                                refreshOwnerData(notMyTurnMatchResults[0]);
                            } else if (finishedMatchResults != null && finishedMatchResults.length > 0) {
                                refreshOwnerData(finishedMatchResults[0]);
                            }
                        }
                    }
                }
            });
        } else {
            // Within the delay the menu is rebuilt from the current lists, as in
            // fetchActiveMatches, so a tapped notification still reaches afterFetchDone.
            refreshMenuList();
            if (null != mainMenuFragment) mainMenuFragment.hideRefreshLayout();
        }
    }

    /**
     * Finds the owner's participant by id and passes it, with the dice duel id, to
     * player.updatePlayerData. The fragment redraws the owner only when that returns true. player,
     * its owner and a matching participant must all exist, since each is dereferenced.
     */
    private void refreshOwnerData(MatchResult matchResult) {
        Log.d(LOG_ID, "refreshOwnerData", SHOW_LOG);
        Participant participant = matchResult.getParticipantMe(player.getAzureOwner().getId());
        Log.d(LOG_ID, "diamenty = " + participant.getDiamonds(), SHOW_LOG);
        if (player.updatePlayerData(participant, matchResult.getDiceDuelId())) {
            mainMenuFragment.setAzureOwner();
        }
    }

    /**
     * Returns the first QUICK match, searching my-turn before other-turn; finished matches are not
     * considered. equals is called on getMatchType(), so each entry needs a non-null type here.
     */
    private MatchResult checkForQuickMatch(MatchResult[] myTurnMatchResults, MatchResult[] notMyTurnMatchResults) {
        if (myTurnMatchResults != null && myTurnMatchResults.length > 0) {
            for (MatchResult matchResult : myTurnMatchResults) {
                if (matchResult.getMatchType().equals("QUICK")) {
                    return matchResult;
                }
            }
        }
        if (notMyTurnMatchResults != null && notMyTurnMatchResults.length > 0) {
            for (MatchResult matchResult : notMyTurnMatchResults) {
                if (matchResult.getMatchType().equals("QUICK")) {
                    return matchResult;
                }
            }
        }
        return null;
    }

    /**
     * Empties the three lists only. quickMatch, surrenderList and lastActiveFetchTime stay as they
     * were, so a fetch within 5000 ms of the last one is still skipped.
     */
    public synchronized void clear() {
        Log.i(LOG_ID, "clear()", SHOW_LOG);
        menuFinishedMatches.clear();
        myTurnMatches.clear();
        notMyTurnMatches.clear();

        if (null != mainMenuFragment) {
            mainMenuFragment.setMainMenuItems();
        }
    }

    public ArrayList<MainMenuItem> getFinishedMatches() {
        return menuFinishedMatches;
    }

    public boolean hasMatchHistory() {
        return (myTurnMatches != null && myTurnMatches.size() > 0) || (notMyTurnMatches != null && notMyTurnMatches.size() > 0) || (menuFinishedMatches != null && menuFinishedMatches.size() > 0);
    }

    /**
     * Counts active matches in both lists that include this player id. The break counts each match
     * once even if the id appears twice. Finished matches are not counted.
     */
    public int getNumberOfActiveMatchesWithUser(long id) {
        int n = 0;
        for (MainMenuItem matchResult : myTurnMatches) {
            for (Participant participant : ((MatchResult) matchResult).getParticipants()) {
                if (participant.getPlayerId() == id) {
                    n++;
                    break;
                }
            }
        }
        for (MainMenuItem matchResult : notMyTurnMatches) {
            for (Participant participant : ((MatchResult) matchResult).getParticipants()) {
                if (participant.getPlayerId() == id) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }
}
