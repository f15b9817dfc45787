/*
 * Runs the screen for one match and switches between the in-game board, a per-mode summary screen
 * and a per-mode final screen, based on the match status and on my participant's outcome and turn.
 * setMatchResult clears the scene and calls prepareGameScene, which resolves participantME and
 * restores gameData before showGameScene picks showInGameScreen, showSummaryScreen or
 * showFinalScreen. Moves are sent from a cloned gameData through updateParticipant, and each
 * server reply or notification goes through getMatch and back into the same screen selection.
 * While the fragment is shown, a background thread calls gameView.onLogic about every 10 ms, and
 * accelerometer readings go to gameView. The fragment also runs the bottom banner with a
 * house-banner fallback, opponent emotes and the suggested next action. matchResult,
 * participantME, gameData and currentState are shared by all of these paths.
 */
package com.garrolia.kniffel.live.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.RematchAcceptanceDialog;
import com.garrolia.dialogs.RematchAcceptanceDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.dialogs.emoteselection.SelectEmoteDialog;
import com.garrolia.dialogs.emoteselection.SelectEmoteDialog_;
import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.KniffelActivity;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.finalscreen.ArenaFinalScreenLayout;
import com.garrolia.kniffel.live.arena.summary.ArenaSummaryLayout;
import com.garrolia.kniffel.live.chat.ChatFragment;
import com.garrolia.kniffel.live.chat.ChatFragment_;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesFinalScreenLayout;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesSummaryLayout;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment_;
import com.garrolia.kniffel.live.diceduel.finalscreen.DiceDuelFinalScreenLayout;
import com.garrolia.kniffel.live.diceduel.summary.DiceDuelSummaryLayout;
import com.garrolia.kniffel.live.finalscreen.FinalScreenLayout;
import com.garrolia.kniffel.live.gameranking.GameRankingFragmentNew;
import com.garrolia.kniffel.live.gameranking.GameRankingFragmentNew_;
import com.garrolia.kniffel.live.houseads.HouseAdsManager;
import com.garrolia.kniffel.live.invitefriends.MyFriendParticipant;
import com.garrolia.kniffel.live.invitefriends.MyParticipant;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.layout.KniffelAnimationView;
import com.garrolia.kniffel.live.layout.MatchIntroLayout;
import com.garrolia.kniffel.live.layout.ProgresBar;
import com.garrolia.kniffel.live.layout.SugestedLayout;
import com.garrolia.kniffel.live.mainmenu.StartFriendGameListener;
import com.garrolia.kniffel.live.shop.SubscriptionDialog;
import com.garrolia.kniffel.live.shop.SubscriptionDialog_;
import com.garrolia.kniffel.live.summary.SummaryLayout;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.EmotesData;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GameData;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyNotification;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.RodoService;
import com.garrolia.utils.TimeCop;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The implemented interfaces let the sensor service, the notification list, the suggestion
 * handler, the friend-game starter, the emote dialog and the activity's interstitial flow call
 * back into this fragment.
 */
public class GameFragment extends Fragment implements SensorEventListener, MyNotification.OnNotificationListener, SuggestedHandler.SuggestedListener,
        StartFriendGameListener, SelectEmoteDialog.EmoteSelection, KniffelActivity.InterstitialInterface {

    private static final String LOG_ID = "GameFragment";
    private static final boolean SHOW_LOG = true;

    /**
     * The numeric order of these states matters: showSuggestedCondition treats any value up to
     * GAME_STATE_INGAME as "no suggestions", and setMatchResult resets to GAME_STATE_NONE before
     * the scene is rebuilt.
     */
    private static final int GAME_STATE_NONE = 0;
    private static final int GAME_STATE_INGAME = 1;
    private static final int GAME_STATE_SUMMARY = 2;
    private static final int GAME_STATE_FINAL = 3;
    /**
     * Milliseconds that startEmotesAnimations waits before it decides which opponent emotes to
     * play.
     */
    private static final int START_EMOTES_ANIMATION_DELAY = 500;
    /**
     * Written by startGameLoop and read by each UpdateLogic thread, which compares its own id with
     * this thread's id. The loop thread sets it to null when it stops, so it has to be volatile.
     */
    private volatile Thread gameLoop;
    private UpdateLogic updateLogic;
    /**
     * Cleared by stopGameLoop from the UI thread and polled by the loop thread on every tick.
     * showGameScene also reads it to decide whether an ended match may show the final screen.
     */
    private volatile boolean inGameActive;
    /**
     * Start time of the current loop tick. UpdateLogic subtracts it from the clock after onLogic
     * to find how long the tick ran.
     */
    long beginTime;
    private MainActivity mainActivity;
    private BroadcastReceiver customsChangedReceiver;

    private SensorManager sensorManager;
    GameCommunication gameCommunication;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is true, the chat, ranking and
     * suggestion handlers skip fragment transactions, which the fragment manager rejects once
     * state has been saved.
     */
    private boolean isSaveInstant;

    MatchResult matchResult;
    /**
     * Points at the element of matchResult's participants whose player id matches the logged-in
     * owner. It is resolved again after every merge, because updateMatchResult may change the
     * participants array.
     */
    Participant participantME;
    /**
     * One-shot flag: amIalone returns false once and clears it. It is set when the server reports
     * that the match no longer exists.
     */
    public boolean dontShowAloneDialog;
    LocalMoveNumber localMoveNumber = new LocalMoveNumber();
    /**
     * Remembers the match id and the move count of the last move this device sent. isMyLastMove
     * can then tell that the 13th move is already out before the server's reply has been merged.
     * For example, after setLocalMove(42, 13), isLastMove(42) is true and isLastMove(43) is false.
     */
    class LocalMoveNumber {
        private long matchId;
        private int moveNumber;

        public void setLocalMove(long matchId, int moveNumber) {
            this.matchId = matchId;
            this.moveNumber = moveNumber;
        }

        public boolean isLastMove(long matchId) {
            return matchId == this.matchId && moveNumber == 13;
        }
    }
    MatchIntroLayout matchIntroLayout;
    RelativeLayout gameLayout;
    RelativeLayout gamePillRL;
    RelativeLayout gamePill;
    ImageView clubBattlesPill;
    ImageView arenaPill;
    /**
     * Set by startHouseBannerAnimation according to which banner set it chose. houseBannerClick
     * reads it to decide between the starter-pack offer and the subscription dialog.
     */
    private boolean isStarterPackVisible;
    CustomTextView diamondsToWinGameTextView;
    FlexibleGameView gameView;
    ImageView gameChatButton;
    ImageView gameRankingButton;
    ImageView gameBackButton;
    SummaryLayout summaryLayout;
    ArenaSummaryLayout arenaSummaryLayout;
    ClubBattlesSummaryLayout clubBattlesSummaryLayout;
    Animation emoteIconAnimation;
    FinalScreenLayout finalScreenLayout;
    ArenaFinalScreenLayout arenaFinalScreenLayout;
    ClubBattlesFinalScreenLayout clubBattlesFinalScreenLayout;
    GameRankingFragmentNew gameRankingFragment;
    ChatFragment chatFragment;
    DiceDuelFragment diceDuelFragment;
    LinearLayout diamondsBottomBarLayout;
    ImageView diamondsBottomBarImageView;
    CustomTextView diamondsBottomBarTextView;
    LinearLayout coinsBottomBarLayout;
    ImageView coinsBottomBarImageView;
    CustomTextView coinsBottomBarTextView;
    DiceDuelSummaryLayout diceDuelSummaryLayout;
    DiceDuelFinalScreenLayout diceDuelFinalScreenLayout;
    CustomTextView bottomBarName;

    RelativeLayout ingameAvatars;
    Avatar myAvatar;
    Avatar opponentAvatar1;
    Avatar opponentAvatar2;
    Avatar opponentAvatar3;
    Avatar[] opponentAvatars;

    LocalSaveService localSaveService;
    GameData gameData;
    /**
     * True from the moment a move is handed to updateParticipant until a reply, a refetch or a
     * timeout clears it. makeGameDataCorrection acts only while it is true, and setMatchResult
     * resets it.
     */
    private boolean isMoveSendingToServer;

    /**
     * Holds the suggested dice-duel match whose acceptance dialog is open. onActivityResult reads
     * it when the dialog answers with request code 81112 and clears it after the server replies.
     */
    MatchResult diceDuelMatchRequest;

    KniffelAnimationView kniffelAnimationView;
    /**
     * Set when a qualifying all-equal throw is rolled, and cleared when the text animation ends or
     * stopKniffelAnimation runs. kniffelAnimation does nothing while it is false.
     */
    boolean showKniffelAnimation = false;

    /**
     * Created on the thread that builds the fragment and bound to that thread's looper. It runs
     * the delayed emote runnables and the emote sequences, and stopEmotes cancels everything
     * pending on it.
     */
    private Handler emotesSequenceHandler = new Handler();
    /**
     * Time set by setOnNewIntentTimestamp. showInGameScreen skips updating and animating emotes
     * until more than EMOTES_UPDATE_DELTA ms have passed since then. For example, a stamp at 10
     * 000 and a check at 11 500 gives 1 500, which is not above 2 000, so the emotes are skipped.
     */
    private long onNewIntentTimestamp = 0;
    private long EMOTES_UPDATE_DELTA = 2_000;

    /**
     * True when prepareGameScene finds that my restored gameData has zero moves. showInGameScreen
     * then hides the avatars and plays the intro before they animate in.
     */
    private boolean isMatchIntro = false;
    /**
     * When set, the intro animation in showInGameScreen starts after 1 500 ms instead of at once.
     * showInGameScreen clears it every time, so each request covers only one screen.
     */
    private boolean delayMatchIntroAnimation = false;

    /**
     * Receives the score category chosen on the board. It locks input, sends a cloned and updated
     * copy of gameData through updateParticipant, and on a rejected move rebuilds the scene from a
     * fresh server copy.
     */
    InGameButtonClickListener inGameButtonClickListener = new InGameButtonClickListener() {

        @Override
        public void onButtonClick(BUTTON_KIND kind, int score) {
            Log.i(LOG_ID, "onButtonClick()", SHOW_LOG);

            Log.i(LOG_ID, "matchResult ID = " + matchResult.getMatchId(), SHOW_LOG);
            // The emote icon stays unclickable until showGameScene enables it again for the next
            // board, so an emote cannot be picked while a move is in flight.
            emoteSelectIcon.setClickable(false);

            if (kind.equals(BUTTON_KIND.KNIFFEL) && score == 50) {
                mainActivity.getSoundManager().startKeypressPlayer();
            } else if (kind.getValue() > 0 && score > 50) {
                mainActivity.getSoundManager().startKeypressPlayer();
            } else {
                mainActivity.getSoundManager().startKeypressPlayer();
            }

            // Touch stays off until one of the reply paths calls allowTouch(true) or a new scene
            // is built. A second category tap therefore cannot send another move while this one is
            // pending.
            gameView.allowTouch(false);
            gameView.hideCups();

            infoBackButton.setVisibility(View.GONE);
            mainActivity.showWaitingForReply();

            GameData gameDataCopy;

            // The cup listener and makeGameDataCorrection also lock on gameData, so the clone is
            // taken from a consistent state. Later steps change only the copy.
            synchronized (gameData) {
                gameDataCopy = gameData.clone();
            }

            // When addPoints reports false, nothing is sent. The match is fetched again and
            // setMatchResult rebuilds the board from the server's data.
            if (gameDataCopy.addPoints(kind, score)) {

                if (participantME != null) {
                    isMoveSendingToServer = true;
                    // The copy's move count already includes this move, so 13 here means the move
                    // that completes the card.
                    if (gameDataCopy.getMoves() == 13) {
                        mainActivity.getInfoBarManager().increaseChangeDiceCounter();
                    }

                    // The device id goes with the move only for dice duels, arena matches and club
                    // battles.
                    if (matchResult.getDiceDuelId() > 0 || matchResult.isArenaType() || matchResult.isClubBattleType()) {
                        gameDataCopy.setDeviceID(mainActivity.getUuid());
                    }

                    // An emote picked during this turn is stored under the copy's move count and
                    // then cleared, so it goes with exactly one move.
                    if (selectedEmote > 0) {
                        gameDataCopy.addCurrentEmote(gameDataCopy.getMoves(), selectedEmote);
                        selectedEmote = 0;
                    }

                    updateParticipant(gameDataCopy);
                }

            } else {
                gameCommunication.getMatch(matchResult.getMatchId(), new GameCommunication.GetMatchListener() {
                    @Override
                    public void onResult(MatchResult... matchResults) {
                        // An empty or null reply is ignored, and the screen keeps its current
                        // state.
                        if (matchResults == null || matchResults[0] == null) {
                            return;
                        }
                        Log.i(LOG_ID, "onButtonClick() matchResult == null -> " +
                                "getMatch () onRegisterItemResult()", SHOW_LOG);
                        isMoveSendingToServer = false;
                        mainActivity.hideWaitingForReply();
                        gameView.allowTouch(true);
                        setMatchResult(matchResults[0]);
                    }
                });
            }
        }
    };

    /**
     * Receives every throw from the board. It may start the all-dice-equal animation, records the
     * throw into the shared gameData, saves it locally and may report the move to the server.
     */
    InGameCupClickListener inGameCupClickListener = new InGameCupClickListener() {
        @Override
        public void onCupClick(InGameDice[] dices, int throwNumber) {
            // all five dice show the same value
            if (dices[0].getValue() == dices[1].getValue() && dices[0].getValue() == dices[2].getValue()
                    && dices[0].getValue() == dices[3].getValue() && dices[0].getValue() == dices[4].getValue()) {
                // getThrowsMade is read before addThrow below records this throw, so 0 means the
                // all-equal result came on the first throw of the turn.
                if (gameData.getThrowsMade() == 0) {
                    Map<String, String> event = new HashMap<>();
                    event.put("event", "YAHTZY_FIRST_THROW");
                    gameCommunication.postEvent(event);
                }
                Integer[] values = {dices[0].getValue(), dices[1].getValue(), dices[2].getValue(),
                        dices[3].getValue(), dices[4].getValue()};
                // Because && binds tighter than ||, there are three alternatives: button 12 is
                // still free; or an extra point is available and the button for the rolled face
                // (face minus one, so four 4s give index 3) is free; or the joker is active and
                // any of buttons 8, 9 or 10 is free.
                if (gameView.inGameButton[12].isAbleToChoose()
                        || gameView.isExtraPointAvailable(values)
                        && gameView.inGameButton[dices[0].getValue() - 1].isAbleToChoose()
                        || gameView.isJokerActive(values)
                        && (gameView.inGameButton[8].isAbleToChoose()
                        || gameView.inGameButton[9].isAbleToChoose()
                        || gameView.inGameButton[10].isAbleToChoose())) {
                    showKniffelAnimation = true;
                    // The empty view is shown before kniffelAnimation runs, and that call only
                    // plays because showKniffelAnimation was set just above.
                    kniffelAnimationView.showEmptyView();
                    kniffelAnimation();
                }
            }
            // The throw is saved under the match id. prepareGameScene can then restore the turn in
            // progress, as long as the saved data still matches what the server holds.
            synchronized (gameData) {
                gameData.addThrow(dices, throwNumber);
                localSaveService.saveData(matchResult.getMatchId(), gameData);
            }
            // Called after the throw is recorded, so reportMove sees the updated throw count.
            reportMove();
        }
    };

    /**
     * Called by the board to force the back button on. The flag keeps isBackButtonEnabled
     * returning true until clearGameScene resets it for the next match.
     */
    public EnableBackButtonListener enableBackButtonListener = new EnableBackButtonListener() {
        @Override
        public void onEnable() {
            forceBackButtonEnabled = true;
            gameBackButton.setEnabled(true);
            infoBackButton.setVisibility(View.GONE);
        }
    };

    /**
     * Tutorial taps hide the bottom bar buttons, and the tutorial's own "show buttons" action
     * brings them back through showBottomBarButtons.
     */
    InGameTutorialClickListener inGameTutorialClickListener = new InGameTutorialClickListener() {
        @Override
        public void onTutorialClick() {
            hideBottomBarButtons();
        }

        @Override
        public void tutorialShowBottomButtonsClick() {
            showBottomBarButtons();
        }
    };

    /**
     * Hides the same bottom bar items as hideBottomBarButtons except the ads, and puts the help
     * description in bottomBarName. clearHelpMode undoes all of this.
     */
    InGameHelpClickListener inGameHelpClickListener = new InGameHelpClickListener() {
        @Override
        public void onHelpClick() {
            pulse.cancel();
            gameChatButton.clearAnimation();
            gameChatButton.setVisibility(View.GONE);
            gameRankingButton.setVisibility(View.GONE);
            gameBackButton.setEnabled(isBackButtonEnabled());
            infoBackButton.setVisibility(gameBackButton.isEnabled() ? View.GONE : View.VISIBLE);
            ingameAvatars.setVisibility(View.GONE);
            bottomBarName.setVisibility(View.VISIBLE);
            bottomBarName.setText(mainActivity.getString(R.string.help_desc));
        }
    };

    Handler handler = new Handler();

    /**
     * Sends the move copy. The third argument is 0 until the copy holds 13 moves and 1 after that.
     * Each listener branch decides how the screen recovers. On success it shows the summary. With
     * no result, on a conflict or when forbidden, it refetches the match. On a timeout it
     * re-enables touch. When the match no longer exists, it leaves the match.
     */
    private void updateParticipant(GameData gameDataCopy) {
                    // The local move number is recorded before sending, so onNotification treats
                    // the match as finished for me even before the reply arrives.
                    if (localMoveNumber != null) {
                        if (matchResult != null) {
                            localMoveNumber.setLocalMove(matchResult.getMatchId(), gameDataCopy.getMoves());
                        }
                    }

                    gameCommunication.updateParticipant(
                            matchResult.getMatchId(),
                            participantME.getUpdated(),
                            gameDataCopy.getMoves() < 13 ? 0 : 1,
                            gameDataCopy,
                            new GameCommunication.UpdateParticipantListener() {
                                @Override
                                public void onResult(final MatchResult result) {
                                    // Replies can arrive after onDestroy has nulled gameView and
                                    // matchResult, or while the activity is inactive. In that case
                                    // the reply is dropped.
                                    if (matchResult == null || gameView == null ||
                                            mainActivity == null || !mainActivity.isActive()) return;
                                    if (result != null) { //dostalem match result

                                        // The match moves to the not-my-turn list as soon as the
                                        // server accepts the move.
                                        mainActivity.getMatches().moveToNotMyTurn(matchResult);

                                        Log.i(LOG_ID, "onButtonClick() onRegisterItemResult()", SHOW_LOG);
                                        isMoveSendingToServer = false;

                                        // The server now holds the move, so the locally saved
                                        // throws for this match are no longer needed for
                                        // restoring.
                                        localSaveService.deleteMatchFile(result.getMatchId());

                                        gameView.resetHints();
                                        gameView.updatePoints();


                                        mainActivity.hideWaitingForReply();
                                        Log.i(LOG_ID, "onButtonClick czekam 2000", SHOW_LOG);

                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        Log.i(LOG_ID, "onButtonClick minelo 2000 ->showSummaryScreen()", SHOW_LOG);

                                        // The comparison uses the current matchResult field, which
                                        // setMatchResult may have replaced with another match
                                        // while this reply was being handled.
                                        if (result.getMatchId() != matchResult.getMatchId()) {  //If no longer on this match
                                            return;
                                        }

                                        // updateMatchResult merges the reply into the existing
                                        // object only when the ids match, which the check above
                                        // guarantees.
                                        updateMatchResult(result);

                                        if (GameFragment.this == null || GameFragment.this.matchResult == null) {
                                            return;
                                        }

                                        // participantME is looked up again because the merge may
                                        // have replaced the participant objects.
                                        participantME = getParticipantMe(GameFragment.this.matchResult.getParticipants());

                                        // A positive outcome means my part of the match is
                                        // settled. The next summary must show an interstitial,
                                        // player totals are updated only if the whole match has
                                        // ended, and first place is passed on for the arena
                                        // interstitial choice.
                                        if (participantME.getOutcome() > 0) { //dostałem outcome
                                            mainActivity.forceInterstitialInNextSummary();
                                            if (result.getMatchStatus() == MatchResult.MATCH_ENDED) {
                                                mainActivity.getPlayer().updatePlayerData(participantME, matchResult.getDiceDuelId());
                                            }
                                            showSummaryScreen(false, true, participantME.getPlace_() == 1);

                                        } else {    //jade dalej, dostałem kolejnego gracza
                                            // The match goes on. The summary may show an
                                            // interstitial, but it is not forced.
                                            showSummaryScreen(true, false);
                                        }
                                    } else {    //wysłanie score się nie powiodło i nie ma match result
                                        gameCommunication.getMatch(matchResult.getMatchId(), new GameCommunication.GetMatchListener() {
                                            @Override
                                            public void onResult(MatchResult... matchResults) {
                                                if (matchResults == null || matchResults[0] == null) {
                                                    return;
                                                }
                                                Log.i(LOG_ID, "onButtonClick() matchResult == null -> " +
                                                        "getMatch () onRegisterItemResult()", SHOW_LOG);
                                                isMoveSendingToServer = false;
                                                mainActivity.hideWaitingForReply();
                                                gameView.allowTouch(true);
                                                setMatchResult(matchResults[0]);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onConflict() {
                                    if (gameView == null || mainActivity == null ||
                                            !mainActivity.isActive() || matchResult == null) return;
                                    gameCommunication.getMatch(matchResult.getMatchId(), new GameCommunication.GetMatchListener() {
                                        @Override
                                        public void onResult(MatchResult... matchResults) {
                                            if (mainActivity == null || gameView == null ||
                                                    (matchResults == null || matchResults[0] == null)) {
                                                return;
                                            }

                                            Log.i(LOG_ID, "onButtonClick() onMiniGameError() -> getMatch () onRegisterItemResult()", SHOW_LOG);

                                            // If the local copy knew only one participant in a
                                            // random or arena match, the server copy is adopted
                                            // and the same move copy is sent again through
                                            // updateParticipant. The resend uses the getUpdated()
                                            // value of the refreshed participantME.
                                            if ((matchResult.getMatchType().equals("RANDO") || matchResult.isArenaType())
                                                    && matchResult.getParticipants().length == 1) {
                                                participantME = getParticipantMe(matchResults[0].getParticipants());
                                                updateMatchResult(matchResults[0]);
                                                updateParticipant(gameDataCopy);
                                            } else {
                                                // In every other conflict the local save is dropped
                                                // and the board is rebuilt from the server's state,
                                                // so the player makes the move again.
                                                localSaveService.deleteMatchFile(matchResults[0].getMatchId());
                                                isMoveSendingToServer = false;
                                                mainActivity.hideWaitingForReply();
                                                gameView.allowTouch(true);
                                                setMatchResult(matchResults[0]);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onForbidden() {
                                    if (gameView == null || mainActivity == null ||
                                            !mainActivity.isActive() || matchResult == null) return;
                                    gameCommunication.getMatch(matchResult.getMatchId(), new GameCommunication.GetMatchListener() {
                                        @Override
                                        public void onResult(MatchResult... matchResults) {
                                            if (mainActivity == null || gameView == null ||
                                                    (matchResults == null || matchResults[0] == null)) {
                                                return;
                                            }

                                            Log.i(LOG_ID, "onButtonClick() onMiniGameError() -> " +
                                                    "getMatch () onRegisterItemResult()", SHOW_LOG);
                                            isMoveSendingToServer = false;
                                            mainActivity.hideWaitingForReply();
                                            gameView.allowTouch(true);
                                            setMatchResult(matchResults[0]);
                                        }
                                    });
                                }

                                @Override
                                public void onTimeOut() {
                                    // Clearing the flag stops makeGameDataCorrection from removing
                                    // a move after a timeout. Re-enabling touch lets the player
                                    // try the move again.
                                    isMoveSendingToServer = false;
                                    if (gameView != null) {
                                        gameView.allowTouch(true);
                                    }
                                }


                                @Override
                                public void onNotExist() {
                                    if (mainActivity == null || !mainActivity.isActive()) return;
                                    mainActivity.getMatches().surrender(matchResult);
                                    dontShowAloneDialog = true;
                                    mainActivity.onBackPressed();
                                }
                            });
    }

    /**
     * Called from outside this fragment. It removes the last move from the shared gameData, but
     * only while a send is still pending. It locks gameData so it cannot interleave with the throw
     * listener.
     */
    public void makeGameDataCorrection() {
        if (gameData != null && isMoveSendingToServer) {
            synchronized (gameData) {
                gameData.removeLastMove();
            }
        }
    }
    /**
     * Plays the full animation on top of gameView. The listener removes itself and clears the flag
     * when the text animation ends, so the next qualifying throw can play it again.
     */
    public void kniffelAnimation() {

        if (showKniffelAnimation) {
            kniffelAnimationView.setVisibility(View.VISIBLE);
            kniffelAnimationView.startFullAnimation(mainActivity, gameView);
            kniffelAnimationView.setTextAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    kniffelAnimationView.setTextAnimationListener(null);
                    showKniffelAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    /**
     * The info back button is shown exactly when the real back button is disabled, so the player
     * can still find out why back does nothing. Avatars and ads are hidden together with the chat
     * and ranking buttons.
     */
    public void hideBottomBarButtons() {
        pulse.cancel();
        gameChatButton.clearAnimation();
        gameChatButton.setVisibility(View.GONE);
        hideAds();
        gameRankingButton.setVisibility(View.GONE);
        gameBackButton.setEnabled(isBackButtonEnabled());
        infoBackButton.setVisibility(gameBackButton.isEnabled() ? View.GONE : View.VISIBLE);
        ingameAvatars.setVisibility(View.GONE);
    }

    /**
     * The chat button becomes visible before the null guard, so it shows even when no match is
     * set. Ads appear only outside QUICK matches and when ads are not disabled, and avatars only
     * while my outcome is still 0.
     */
    public void showBottomBarButtons() {
        Log.i(LOG_ID, "showBottomBarButtons()", SHOW_LOG);
        gameChatButton.setVisibility(View.VISIBLE);
        if (mainActivity == null || matchResult == null) return;

        if (!matchResult.getMatchType().equals("QUICK") && !mainActivity.isAdsDisabled()) {
            showAds();
        } else {
            hideAds();
        }
        gameRankingButton.setVisibility(View.VISIBLE);
        gameBackButton.setEnabled(isBackButtonEnabled());
        infoBackButton.setVisibility(gameBackButton.isEnabled() ? View.GONE : View.VISIBLE);
        if (matchResult.getParticipantMe(mainActivity.getPlayer().getAzureOwner().getId()).getOutcome() == 0) {
            ingameAvatars.setVisibility(View.VISIBLE);
        }
        bottomBarName.setVisibility(View.GONE);
    }

    /**
     * Container that holds the ad view and the three house-banner views. Other methods show, hide
     * or fade it as a whole.
     */
    FrameLayout adsy;
    ImageView houseBanner;
    ImageView houseBannerInside;
    ImageView houseBannerClick;
    /**
     * The running frame animation of the inner house banner. It is stopped and dropped when a real
     * ad records an impression.
     */
    private AnimationDrawable animationDrawable;
    AdView adView;

    /**
     * Shown only for QUICK matches with their time left. It is anchored above either the ad
     * container or the bottom bar.
     */
    ProgresBar progresBar;

    /**
     * Bounds of the pressed bottom-bar item, captured on ACTION_DOWN. Both touch handlers share it
     * to test whether the finger has left the item.
     */
    Rect rect;

    /**
     * Remembers that the chat button should pulse while tutorial or help hides it. clearHelpMode
     * and clearTutorialMode replay the pulse when they restore the bar.
     */
    boolean animateChatButton;
    Animation pulse;
    ImageView infoBackButton;
    Animation fade_out;
    /**
     * Set by enableBackButtonListener. It overrides every other rule in isBackButtonEnabled until
     * clearGameScene resets it.
     */
    boolean forceBackButtonEnabled;

    /**
     * Static, so the 500 ms window of allowDialog is shared by every instance and every caller of
     * that method.
     */
    static long lastDialog;
    /**
     * Per-instance timestamp for allowClick's 1 500 ms window.
     */
    long lastClick;

    ImageView emoteSelectIcon;
    SelectEmoteDialog emoteSelectionDialog;
    /**
     * Emote chosen for the current turn, 0 when none. onButtonClick attaches it to the outgoing
     * move and resets it.
     */
    int selectedEmote = 0;
    /**
     * Per-match record of which emotes were selected and shown. It is loaded or created in
     * loadEmotesData and saved under the match id, the owner id and the "emote" key after each
     * change.
     */
    private EmotesData emotesData;
    MyPrefs_ myPrefs;

    EmoteView myEmote;

    EmoteView opponentEmote1;
    EmoteView opponentEmote2;
    EmoteView opponentEmote3;
    EmoteView[] opponentEmotes;
    /**
     * Holds dotka1 to dotka3 only. dotka4 is handled on its own and is paired with myAvatar in
     * prepareDotki.
     */
    ImageView[] dotki;

    ImageView dotka1;
    ImageView dotka2;
    ImageView dotka3;
    ImageView dotka4;

    /**
     * True while an emote animation waits for startGameLoop because the loop was inactive when it
     * was due.
     */
    boolean emotesPostponed = false;
    /**
     * Guards showSummaryScreen against starting prepareGameSceneDelayed again while a rebuild is
     * already running.
     */
    boolean preparedGameSceneInProgress;
    /**
     * Set when a match was already ended at the time setMatchResult received it. The final screen
     * then shows current balances instead of subtracting this match's rewards, and the flag is
     * passed on to the final layouts.
     */
    boolean dontAnimateDiamonds;
    private InGameActiveListener inGameActiveListener;

    SuggestedHandler suggestedHandler;
    SugestedLayout sugestedLayout;
    StartFriendGameListener startFriendGameListener;

    /**
     * The listener is passed on to the dice-duel and invite flows. Rematch and suggestion results
     * reach the host through it.
     */
    public void setStartFriendGameListener(StartFriendGameListener startFriendGameListener) {
        this.startFriendGameListener = startFriendGameListener;
    }

    /**
     * Builds the arrays from the separately bound views, so it has to run before showInGameScreen
     * or the emote methods index them. The order of opponentEmotes matches the order of
     * opponentAvatars.
     */
    void afterViews() {
        Log.i(LOG_ID, "afterViews", SHOW_LOG);
        opponentAvatars = new Avatar[] {opponentAvatar1, opponentAvatar2, opponentAvatar3};
        opponentEmotes = new EmoteView[] {opponentEmote1, opponentEmote2, opponentEmote3};
        dotki = new ImageView[] {dotka1, dotka2, dotka3};
        prepareEmotes();
        emoteIconAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.collapse_emote_2);
        kniffelAnimationView.init();
    }

    /**
     * Registers the accelerometer, takes the activity's communication object, wires the suggestion
     * handler to its layout and to this fragment, prepares ads, and makes sure the chat and
     * ranking fragments exist as hidden children of the container.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_ID, "onActivityCreated()", SHOW_LOG);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        mainActivity = (MainActivity)getActivity();
        mainActivity.addToNotificationList(this);
        gameCommunication = mainActivity.getGameCommunication();
        suggestedHandler.setActivity(mainActivity);
        sugestedLayout.setSuggestedHandler(suggestedHandler);
        suggestedHandler.setSuggestedListener(this);
        prepareAds();

        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            // On a fresh start both fragments are added hidden. After a restore, the ones the
            // manager already holds are found by tag and reused, so no second copy is added.
            if (savedInstanceState == null) {
                chatFragment = new ChatFragment_();
                gameRankingFragment = new GameRankingFragmentNew_();

                manager.beginTransaction().add(R.id.container, chatFragment, "chatFragment").
                        hide(chatFragment).
                        commit();

                manager.beginTransaction().add(R.id.container, gameRankingFragment, "gameRankingFragment").
                        hide(gameRankingFragment).
                        commit();
            } else {
                Fragment chatFragment_ = manager.findFragmentByTag("chatFragment");
                if (chatFragment_ != null) {
                    Log.i(LOG_ID, "BYL CHAT", SHOW_LOG);
                    chatFragment = (ChatFragment) chatFragment_;
                } else {
                    chatFragment = new ChatFragment_();
                    manager.beginTransaction().add(R.id.container, chatFragment, "chatFragment").commit();
                }

                Fragment gameRankingFragment_ = manager.findFragmentByTag("gameRankingFragment");
                if (gameRankingFragment_ != null) {
                    Log.i(LOG_ID, "BYL RANKING", SHOW_LOG);
                    gameRankingFragment = (GameRankingFragmentNew) gameRankingFragment_;
                } else {
                    gameRankingFragment = new GameRankingFragmentNew_();
                    gameRankingFragment = new GameRankingFragmentNew_();
                    manager.beginTransaction().add(R.id.container, gameRankingFragment, "gameRankingFragment").commit();
                }
            }
            // Both are hidden on every path, so restored fragments also start hidden.
            manager.beginTransaction().hide(chatFragment).commit();
            manager.beginTransaction().hide(gameRankingFragment).commit();
        }

        // The board is initialised and its logic items are set up only after the fragment wiring
        // above.
        gameView.initGameView();
        gameView.initLogicItems();
    }

    /**
     * Removes every child of the ad container, hides it and destroys the AdView. Nulling the field
     * makes prepareAds build a new one, and the progress bar goes back above the bottom bar.
     */
    public void disableAds() {
        if (adsy != null) {
            adsy.removeAllViews();
            hideAds();
        }
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView.destroy();
            adView = null;
        }
        detachViewsFromAds();
    }

    /**
     * The progress bar is placed above the ad container while ads are shown. detachViewsFromAds
     * places it above the bottom bar instead.
     */
    private void attachViewsToAds() {
        if (isAdded() && progresBar != null) {
            RelativeLayout.LayoutParams paramsPB = (RelativeLayout.LayoutParams) progresBar.getLayoutParams();
            paramsPB.addRule(RelativeLayout.ABOVE, R.id.adsy);
            progresBar.setLayoutParams(paramsPB);
        }
    }

    private void detachViewsFromAds() {
        if (isAdded() && progresBar != null) {
            RelativeLayout.LayoutParams paramsPB = (RelativeLayout.LayoutParams) progresBar.getLayoutParams();
            paramsPB.addRule(RelativeLayout.ABOVE, R.id.bottomBar);
            progresBar.setLayoutParams(paramsPB);
        }
    }

    /**
     * Loads the saved emote record for this match and owner. If there is none, it creates one from
     * the opponents' player ids and saves it at once, and either way hands it to the suggestion
     * handler.
     */
    private void loadEmotesData(Participant[] participants) {
        emotesData = localSaveService.loadEmotesData(getMatchId(),
                mainActivity.getPlayer().getAzureOwner().getId(), "emote");

        int enterToLoopSize = 0;
        Participant[] copy;
        try {
             copy = participants.clone();
        } catch (NullPointerException e) {
            copy = new Participant[participants.length];
            System.arraycopy(participants, 0, copy, 0, participants.length);
        }



        if (emotesData == null) {
            // One slot fewer than there are participants, because one of them is me. The guard in
            // the loop stops at that size if me is not found. For example, participants A, me, B
            // give [A, B].
            long[] opponentsIDs = new long[copy.length - 1];

            for (int i = 0; i < copy.length; i++) {
                if (copy[i] == getParticipantMe(copy)) continue;
                if (enterToLoopSize >= opponentsIDs.length) continue;
                opponentsIDs[enterToLoopSize++] = copy[i].getPlayerId();
            }

            emotesData = new EmotesData(opponentsIDs);
            localSaveService.saveEmotesData(getMatchId(),
                    mainActivity.getPlayer().getAzureOwner().getId(),
                    "emote", emotesData);
        }

        // The handler gets the same object that is saved, so emote flags it sets are part of the
        // next save.
        suggestedHandler.setEmotesData(emotesData);
    }

    /**
     * Does nothing before the fragment is attached. With ads disabled or an ad unit id of "none"
     * it removes the ads instead. Otherwise it builds the AdView once, sized by the screen_size
     * resource, loads a fresh request and puts the ad and house-banner views into the container.
     */
    public void prepareAds() {
        if (!isAdded() || mainActivity == null) return;

        String adId = getString(R.string.bottom_banner_id);
        if (mainActivity.isAdsDisabled() || adId.equals("none")) {
            disableAds();
            return;
        }

        if (adView == null) {
            adView = new AdView(mainActivity);
            // Size by the screen_size resource: "xlarge" gives LEADERBOARD, "large" gives
            // FULL_BANNER and anything else gives BANNER.
            if (mainActivity.getString(R.string.screen_size).equals("xlarge")) {
                adView.setAdSize(AdSize.LEADERBOARD);
            }
            else if (mainActivity.getString(R.string.screen_size).equals("large")) {
                adView.setAdSize(AdSize.FULL_BANNER);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }
            adView.setAdUnitId(adId);
        }


        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // The activity is told that an ad was opened before the default handling runs.
                mainActivity.setAdsInterrupt();

                Log.d("GoogleAds", "onAdOpened", SHOW_LOG);
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("GoogleAds", "onAdClosed", SHOW_LOG);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("GoogleAds", "onAdLoaded", SHOW_LOG);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("GoogleAds", "onAdFailedToLoad", SHOW_LOG);

                // If no real ad loads, the three house-banner views are shown and animated in the
                // same container.
                houseBanner.setVisibility(View.VISIBLE);
                houseBannerInside.setVisibility(View.VISIBLE);
                houseBannerClick.setVisibility(View.VISIBLE);
                startHouseBannerAnimation();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("GoogleAds", "onAdImpression", SHOW_LOG);

                // Once a real ad makes an impression, the house banner is hidden and its animation
                // stopped and dropped, so startHouseBannerAnimation can start fresh later.
                houseBanner.setVisibility(View.GONE);
                houseBannerInside.setVisibility(View.GONE);
                houseBannerClick.setVisibility(View.GONE);

                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }

            }
        });

        // Each view is added only when it has no parent. prepareAds runs again on later calls, and
        // addView throws for a child that already has a parent.
        if (houseBanner.getParent() == null) {
            adsy.addView(houseBanner);
        }
        if (houseBannerInside.getParent() == null) {
            adsy.addView(houseBannerInside);
        }
        if (houseBannerClick.getParent() == null) {
            adsy.addView(houseBannerClick);
        }
        if (adView.getParent() == null) {
            adsy.addView(adView);
        }
    }

    /**
     * Debounced by allowClick. It opens the starter-pack house ad when that banner set is showing,
     * and otherwise the subscription dialog with the free-trial flag from the activity.
     */
    void houseBannerClick() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager manager = getFragmentManager();
            if (isStarterPackVisible) {
                mainActivity.showHouseAds(HouseAdsManager.AD_NAME.STARTER_PACK);
            } else if (manager != null) {
                SubscriptionDialog subscriptionDialog = new SubscriptionDialog_();
                Bundle bundle = new Bundle();
                bundle.putBoolean("trial_available", mainActivity.isFreeTrialAvailable());
                subscriptionDialog.setArguments(bundle);
                subscriptionDialog.show(manager, "subscriptionDialog");
            }
        }
    }

    /**
     * Does nothing while an animation is already running. Otherwise it picks one of two frames and
     * two inner animations at random, using the starter-pack set below player level 10 and the
     * subscription set from level 10 up.
     */
    private void startHouseBannerAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            return;
        }
        Random random = new Random();
        int classic = random.nextInt(2);
        int animated = random.nextInt(2);

        if (mainActivity.getPlayer().getOwnerLevel() < 10) { // starter pack
            isStarterPackVisible = true;
            if (classic == 0) {
                houseBanner.setImageResource(R.drawable.house_ads_banner_starter_01);
            } else {
                houseBanner.setImageResource(R.drawable.house_ads_banner_starter_01);
            }
            if (animated == 0) {
                houseBannerInside.setImageResource(R.drawable.house_banner_starter_animation1);
            } else {
                houseBannerInside.setImageResource(R.drawable.house_banner_starter_animation2);
            }
        } else { // normal subscription
            isStarterPackVisible = false;
            if (classic == 0) {
                houseBanner.setImageResource(R.drawable.house_ads_banner_01);
            } else {
                houseBanner.setImageResource(R.drawable.house_ads_banner_02);
            }

            if (animated == 0) {
                houseBannerInside.setImageResource(R.drawable.house_banner_animation1);
            } else {
                houseBannerInside.setImageResource(R.drawable.house_banner_animation2);
            }
        }
        // The inner drawables must be animation-list resources, because getDrawable() is cast to
        // AnimationDrawable here.
        animationDrawable = (AnimationDrawable) houseBannerInside.getDrawable();
        animationDrawable.start();
    }

    /**
     * These three are called when the fragment is shown again or when a customisation broadcast
     * arrives. They skip the call after onDestroy has released gameView.
     */
    private void changeDicePattern() {
        if (gameView != null)
        gameView.changeDicePattern();
    }

    private void changeCupsPattern() {
        if (gameView != null)
        gameView.changeCupsPattern();
    }

    private void changeSkin() {
        if (gameView != null)
        gameView.changeItemsSkin();
    }

    /**
     * Debounced. It collects the other players' ids and asks the server for a similar existing
     * match. If there is one, it resumes it; if not, it creates a new match of type FREND with the
     * same participants, keeping the type NEARY or CHALL when the current match has it.
     */
    void rematchButton() {

        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
        } else {
            return;
        }

        if (participantME == null) {
            mainActivity.onBackPressed();
            return;
        }

        final Participant[] participants = matchResult.getParticipants();
        // Room for three opponents, and unused slots stay null. For example, me with A and B gives
        // [A, B, null].
        Long[] usersIDs = new Long[3];
        int initPosition = 0;
        for (int i = 0; i < participants.length; i++) {
            final Participant participant = participants[i];
            // A participant is skipped if it is the same object as participantME or has the same
            // player id.
            if (participant != participantME && participant.getPlayerId() != participantME.getPlayerId()) {
                usersIDs[initPosition++] = participants[i].getPlayerId();
            }
        }

        gameCommunication.findSimilarMatch(usersIDs, new GameCommunication.FindSimilarMatchListener() {
            @Override
            public void onPositiveResponse(long matchId) {
                if (startFriendGameListener != null) {
                    startFriendGameListener.onResumeFriendGame(matchId);
                }
            }


            @Override
            public void onNegativeResponse() {

                // The new match lists every participant, me included, by player id.
                MyParticipant[] myParticipants = new MyParticipant[participants.length];
                for (int i = 0; i < participants.length; i++) {
                    myParticipants[i] = new MyParticipant(participants[i].getPlayerId());
                }
                Map<String, Object> postContent = new HashMap<>();
                postContent.put("participants", myParticipants);
                String matchType = "FREND";
                if (matchResult.getMatchType().equals("NEARY") ||
                    matchResult.getMatchType().equals("CHALL")) {
                    matchType = matchResult.getMatchType();
                }
                postContent.put("type", matchType);

                gameCommunication.createMatch(postContent, new GameCommunication.CreateGameListener() {

                    @Override
                    public void onResume(long matchId) {

                        if (startFriendGameListener != null) {
                            startFriendGameListener.onResumeFriendGame(matchId);
                        }
                    }

                    @Override
                    public void onNewMatchCreated(MatchResult matchResult) {
                        if (startFriendGameListener != null) {
                            startFriendGameListener.onStartNewFriendGame(matchResult);
                        }
                    }

                    @Override
                    public void blocked() {
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                            Bundle bundle = new Bundle();
                            bundle.putString("inf_text", getString(R.string.you_cant_rematch_because_you_are_blocked));
                            bundle.putInt("hipek_state", 10);
                            hipekInformationDialog.setArguments(bundle);
                            hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
                        }
                    }
                });
            }
        });
    }

    /**
     * Called once by startGameLoop when an emote animation was postponed because the loop was
     * inactive.
     */
    interface InGameActiveListener {
        void onActive();
    }


    /**
     * Opens the ranking only when the fragment is attached and visible and the 500 ms dialog
     * window allows it. The transaction is skipped once state has been saved. Final-screen
     * particles are stopped on every call that passes the first guard.
     */
    void gameRankingButton() {

        if (!isAdded() || !isVisible() || !allowDialog()) return;
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

        if (gameRankingFragment != null && fragmentManager != null) {
            if (mainActivity != null && !isSaveInstant) {
                mainActivity.getSoundManager().startKeypressPlayer();
                fragmentManager.beginTransaction().show(gameRankingFragment).commit();
                gameRankingFragment.setParticipants(matchResult);
            }
        }
        stopParticles();
    }

    /**
     * Shows the chat with the current match. Soft input is set to adjust-resize so the keyboard
     * resizes the window instead of covering the chat input. Emotes, the all-equal animation and
     * particles stop while the chat is open.
     */
    void gameChatButton() {

        if (!allowDialog()) return;

        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

        if (isSaveInstant) return;
        if (chatFragment == null && fragmentManager == null && mainActivity == null) return;
        if (!isAdded() || !isVisible()) return;

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mainActivity.getSoundManager().startKeypressPlayer();
        chatFragment.setMatchResult(matchResult);
        fragmentManager.beginTransaction().show(chatFragment).commit();

        gameChatButton.clearAnimation();

        stopEmotes();
        stopKniffelAnimation();
        stopParticles();
    }

    /**
     * Called from outside with a match. After state has been saved it goes back instead, because a
     * transaction is not possible then.
     */
    public void showChat(MatchResult matchResult) {
        if (isSaveInstant) {
            mainActivity.onBackPressed();
            return;
        }

        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

        if (chatFragment != null && fragmentManager != null && mainActivity != null && isAdded()) {
            chatFragment.setMatchResult(matchResult);
            fragmentManager.beginTransaction().show(chatFragment).commit();
        }

        if (gameBackButton == null) return;
        gameChatButton.clearAnimation();
    }

    /**
     * clearTutorialMode runs only when clearHelpMode returned false, and back is pressed only when
     * neither consumed the tap. Both return false on a summary or final screen, so there one tap
     * closes the overlay and also goes back.
     */
    void gameBackButton() {
        if (!clearHelpMode() && !clearTutorialMode()) {
            if (mainActivity != null) mainActivity.onBackPressed();
        }
        stopEmotes();
        stopParticles();
        stopMatchIntro();
    }

    /**
     * Tapping the info button explains why back is disabled, with the text for QUICK or other
     * matches.
     */
    public void infoBackButton() {
        if (!isBackButtonEnabled() && matchResult != null) {
            showMakeAMoveHipekDialog(matchResult.getMatchType().equals("QUICK"), true);
        }
    }

    /**
     * Once the interstitial has failed or is absent, the match is fetched again. showSummaryScreen
     * returned early while it waited for the interstitial.
     */
    @Override
    public void onInterstitialFailedOrNorPresent() {
        onNotification();
    }

    /**
     * The same explanation without a key sound, for callers outside this fragment.
     */
    public void showMakeAMoveHipekDialog() {
        if (matchResult != null)
            showMakeAMoveHipekDialog(matchResult.getMatchType().equals("QUICK"), false);
    }

    /**
     * Shown only when the dialog window allows it, the fragment is attached, no main-menu dialog
     * is open and the info back button is visible, that is, while back is disabled.
     */
    public void showMakeAMoveHipekDialog(boolean isQuickGame, boolean sound) {
        if (allowDialog() && mainActivity != null && isAdded() &&
                (mainActivity.getMainMenuFragment() == null || !mainActivity.getMainMenuFragment().isAnyDialogShown())) {

            if (infoBackButton.getVisibility() != View.VISIBLE) return;

            if (sound) {
                mainActivity.getSoundManager().startKeypressPlayer();
            }
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();
                bundle.putString("inf_text",
                        getString(isQuickGame ?
                        R.string.quick_game_fragment_back_disabled_explanation
                        : R.string.game_fragment_back_disabled_explanation));
                bundle.putInt("hipek_state", 26);
                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
            }
        }
    }

    /**
     * Turns help off and restores the bar: ads according to match type, chat and ranking buttons,
     * back state, avatars and any pending chat pulse. It returns true only when the board itself
     * is showing, so the caller does not also navigate back.
     */
    public boolean clearHelpMode() {
        if (gameView != null && gameView.isShowHelp()) {
            Log.i(LOG_ID, "clearHelpMode()", SHOW_LOG);
            gameView.setShowHelp(false);
            if (!matchResult.getMatchType().equals("QUICK") && !mainActivity.isAdsDisabled()) {
                showAds();
            } else {
                hideAds();
            }
            bottomBarName.setVisibility(View.GONE);

            gameChatButton.setVisibility(View.VISIBLE);
            gameRankingButton.setVisibility(View.VISIBLE);
            gameBackButton.setEnabled(isBackButtonEnabled());
            infoBackButton.setVisibility(gameBackButton.isEnabled() ? View.GONE : View.VISIBLE);

            ingameAvatars.setVisibility(View.VISIBLE);

            mainActivity.getSoundManager().startKeypressPlayer();

            if (animateChatButton) {
                gameChatButton.startAnimation(pulse);
            }

            if (!summaryLayout.isShown() && !finalScreenLayout.isShown()) return true;
        }
        return false;
    }

    /**
     * Does nothing while the tutorial is still hidden or waiting. Otherwise it hides the tutorial
     * and its background and restores the bar like clearHelpMode, but avatars come back only while
     * my outcome is 0 and the pending pulse flag is cleared.
     */
    public boolean clearTutorialMode() {
        if (gameView != null && gameView.isShowTutorial()) {
            if (gameView.isInHiddenState() || gameView.isInWaitState()) return false;
            Log.i(LOG_ID, "clearTutorialMode()", SHOW_LOG);
            mainActivity.getSoundManager().startKeypressPlayer();
            gameView.setHideBackground(true);
            gameView.setHideTutorial(true);
            if (!matchResult.getMatchType().equals("QUICK") && !mainActivity.isAdsDisabled()) {
                showAds();
            } else {
                hideAds();
            }
            gameChatButton.setVisibility(View.VISIBLE);
            gameRankingButton.setVisibility(View.VISIBLE);
            gameBackButton.setEnabled(isBackButtonEnabled());
            infoBackButton.setVisibility(gameBackButton.isEnabled() ? View.GONE : View.VISIBLE);

            if (matchResult.getParticipantMe(mainActivity.getPlayer().getAzureOwner().getId()).getOutcome() == 0) {
                ingameAvatars.setVisibility(View.VISIBLE);
            }
            bottomBarName.setVisibility(View.GONE);
            if (animateChatButton) {
                gameChatButton.startAnimation(pulse);
            }
            animateChatButton = false;

            if (!summaryLayout.isShown() && !finalScreenLayout.isShown()) return true;
        }
        return false;
    }

    /**
     * Returns early if any of the listed views is not bound yet. Otherwise it hides the board,
     * every summary and final layout and the ads, and clears their cells, so the next match starts
     * from a blank scene with the forced back button reset.
     */
    private void clearGameScene() {
        Log.i(LOG_ID, "clearGameScene()", SHOW_LOG);
        if (gameView == null || summaryLayout == null || arenaSummaryLayout == null
                || diceDuelSummaryLayout == null || diceDuelFinalScreenLayout == null
                || finalScreenLayout == null || arenaFinalScreenLayout == null
                || clubBattlesSummaryLayout == null || clubBattlesFinalScreenLayout == null
                || ingameAvatars == null || dotka2 == null || dotka3 == null
                || opponentAvatar2 == null || opponentAvatar3 == null || sugestedLayout == null) return;

        gameView.resetCupsAndDies();
        gameView.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.GONE);
        diceDuelSummaryLayout.setVisibility(View.GONE);
        arenaSummaryLayout.setVisibility(View.GONE);
        clubBattlesSummaryLayout.setVisibility(View.GONE);
        finalScreenLayout.setVisibility(View.GONE);
        diceDuelFinalScreenLayout.setVisibility(View.GONE);
        arenaFinalScreenLayout.setVisibility(View.GONE);
        clubBattlesFinalScreenLayout.setVisibility(View.GONE);
        coinsBottomBarImageView.setVisibility(View.GONE);
        coinsBottomBarTextView.setVisibility(View.GONE);

        hideAds();

        ingameAvatars.setVisibility(View.GONE);

        progresBar.setVisibility(View.GONE);
        dotka2.setVisibility(View.VISIBLE);
        dotka3.setVisibility(View.VISIBLE);
        opponentAvatar1.clearGraphics();
        opponentAvatar2.setVisibility(View.GONE);
        opponentAvatar3.setVisibility(View.GONE);
        opponentAvatar2.setVisibility(View.INVISIBLE);
        opponentAvatar3.setVisibility(View.INVISIBLE);
        diamondsBottomBarLayout.setVisibility(View.GONE);
        summaryLayout.clearCells();
        diceDuelSummaryLayout.clearCells();
        arenaSummaryLayout.clearCells();
        clubBattlesSummaryLayout.clearCells();
        finalScreenLayout.clearCells();
        diceDuelFinalScreenLayout.clearCells();
        gameChatButton.clearAnimation();
        forceBackButtonEnabled = false;
        if (sugestedLayout != null) {
            sugestedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the congratulation on whichever final layout is visible, checking the dice-duel layout
     * first.
     */
    public void afterShareBonusApply() {
        if (diceDuelFinalScreenLayout.isShown()) {
            diceDuelFinalScreenLayout.showCongratulation();
        } else if (arenaFinalScreenLayout.isShown()) {
            arenaFinalScreenLayout.showCongratulation();
        }
    }

    /**
     * Resolves participantME and leaves the screen if it is missing. It loads the emote record and
     * refreshes its opponent ids, and sets the emote icon for the current move. For a running
     * match where it is my move and my outcome is still 0, it also picks the server's gameData or
     * the matching local save, and then hands off to showGameScene.
     */
    void prepareGameScene() {
        Log.i(LOG_ID, "prepareGameScene()", SHOW_LOG);

        if (matchResult == null || gameView == null || mainActivity == null || !mainActivity.isActive()) return;

        final Participant[] participants = matchResult.getParticipants();


        participantME = getParticipantMe(participants);

        if (participantME == null) {
            FirebaseCrashlytics.getInstance().log("participantME = " + participantME);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("participantME cannot be null in prepareGameScene() "));
            mainActivity.onBackPressed();
            return;
        }
        loadEmotesData(matchResult.getParticipants());

        if (emotesData != null) {
            int enterToLoopSize = 0;

            Participant[] copy;
            try {
                copy = participants.clone();
            } catch (NullPointerException e) {
                copy = new Participant[participants.length];
                System.arraycopy(participants, 0, copy, 0, participants.length);
            }



                // The opponent ids are rebuilt on each call, so a player who joined since the
                // record was created is included. The size rule is the same as in loadEmotesData.
                long[] opponentsIDs = new long[copy.length - 1];

            for (int i = 0; i < copy.length; i++) {
                if (copy[i] == participantME) continue;
                if (enterToLoopSize >= opponentsIDs.length) continue;
                opponentsIDs[enterToLoopSize++] = copy[i].getPlayerId();
            }

            emotesData.setOpponentsIDs(opponentsIDs);
            localSaveService.saveEmotesData(getMatchId(),
                    mainActivity.getPlayer().getAzureOwner().getId(),
                    "emote", emotesData);

            // The icon is hidden when an emote was already picked for my current move count, and
            // this survives a reload because the record is saved.
            if (emotesData.isEmoteSelected(participantME.getMoves())) {
                emoteSelectIcon.setVisibility(View.GONE);
            } else {
                emoteSelectIcon.setVisibility(View.VISIBLE);
            }
        }

        if (matchResult.getMatchType() == null) {
            mainActivity.onBackPressed();
            return;
        }

        if (matchResult.getMatchStatus() != MatchResult.MATCH_ENDED) { //mecz nie jest zakończony
            if (participantME.getOutcome() == 0) { //outcome = 0 czyli nic jeszcze nie mam wpisane
                if (participantME.isMyMove()) { //jestem w tym matchu

                    // The first assignment gives the synchronized block a non-null monitor, since
                    // synchronized on null throws. Inside, the field is reassigned, so later locks
                    // use the new object.
                    if (this.gameData == null) {
                        this.gameData = participantME.getGameData();
                    }
                    synchronized (gameData) {
                        this.gameData = participantME.getGameData();
                        GameData localGameData = localSaveService.loadData(matchResult.getMatchId());
                        if (localGameData != null) {
                            // The local save is used only when isEqual says it agrees with the
                            // server copy. In that case it may also hold throws made this turn. A
                            // save that disagrees is deleted, and the server copy wins.
                            if (!gameData.isEqual(localGameData)) {
                                localSaveService.deleteMatchFile(matchResult.getMatchId());
                            } else {
                                gameData = localGameData;
                            }
                        }
                    }

                    // Zero moves means a fresh board, so showInGameScreen plays the intro.
                    isMatchIntro = gameData.getMoves() == 0;
                }
            }
        }

        showGameScene();
    }

    /**
     * Brings ads back only after hideAdsAsInvisible, which leaves the container INVISIBLE. A
     * container hidden as GONE stays hidden.
     */
    private void showAdsIfInvisible() {
        if (adsy.getVisibility() == View.INVISIBLE) {
            showAds();
        }
    }

    /**
     * Ads are shown only when my participant's level parses as an integer above 1. For example,
     * "2" shows the container, while "1", null or an unparsable value sets it to GONE.
     */
    private void showAds() {
        Log.i(LOG_ID, "showAds()", SHOW_LOG);

        if (adsy == null || (mainActivity != null && mainActivity.isAdsDisabled())) return;

        if (participantME != null && participantME.getLevel() != null) {
            try {
                if (Integer.parseInt(participantME.getLevel()) > 1) {
                    attachViewsToAds();
                    adsy.setVisibility(View.VISIBLE);
                    return;
                }
            } catch (NumberFormatException e) {
            }
        }
        adsy.setVisibility(View.GONE);
    }

    private void hideAds() {
        if (adsy != null) {
            adsy.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the visible container and keeps its space as INVISIBLE, which lets showAdsIfInvisible
     * restore it when an emote dialog closes.
     */
    public void hideAdsAsInvisible() {
        if (adsy != null && adsy.getVisibility() == View.VISIBLE) {
            adsy.startAnimation(fade_out);
            adsy.setVisibility(View.INVISIBLE);
        }
    }

    void showGameScene() {
        Log.i(LOG_ID, "showGameScene()", SHOW_LOG);
        gameBackButton.setEnabled(isBackButtonEnabled());
        infoBackButton.setVisibility(gameBackButton.isEnabled() ? View.GONE : View.VISIBLE);
        emoteSelectIcon.setClickable(true);

        // A chat id on the match means there is chat activity. The pulse is deferred through
        // animateChatButton while tutorial or help covers the button.
        if (matchResult.getChatNid() != null && !chatFragment.isVisible()) {
            if (isTutorialVisible() || isHelpVisible()) {
                animateChatButton = true;
            } else {
                gameChatButton.startAnimation(pulse);
                animateChatButton = true;
            }
        }

        if (matchResult.getMatchStatus() == MatchResult.MATCH_ENDED) {
            if (inGameActive) {
                showFinalScreen();
            }
        } else if (participantME.getOutcome() == 0 && participantME.isMyMove()) { //wykryto 0 co oznacza zeby znajdowal sie w game screen
            if (!matchResult.getMatchType().equals("QUICK") && !mainActivity.isAdsDisabled()) {
                showAds();
            } else {
                hideAds();
            }
            showInGameScreen();
        } else {
            if (!matchResult.getMatchType().equals("QUICK") && !mainActivity.isAdsDisabled()) {
                showAds();
            } else {
                hideAds();
            }
            showSummaryScreen();
            if (participantME.getOutcome() != 0 && matchResult.getMatchStatus() != MatchResult.MATCH_ENDED) {
                onNotification();
            }
        }

        // If every layout is still hidden while the fragment is visible, for example an ended
        // match reached while inGameActive was false, the scene is prepared again.
        if (isVisible() && mainActivity != null && mainActivity.isActive() &&
                gameView != null && summaryLayout != null && arenaSummaryLayout != null &&
                clubBattlesSummaryLayout != null && finalScreenLayout != null && arenaFinalScreenLayout != null &&
                !gameView.isShown() && !summaryLayout.isShown() && !finalScreenLayout.isShown() &&
                !diceDuelSummaryLayout.isShown() && !arenaSummaryLayout.isShown() && !clubBattlesSummaryLayout.isShown() &&
                !clubBattlesFinalScreenLayout.isShown() && !diceDuelFinalScreenLayout.isShown() && !arenaFinalScreenLayout.isShown()) {
            Log.i(LOG_ID, "NO VIEW -> force prepareGameScene()", SHOW_LOG);
            prepareGameScene();
        }
    }

    /**
     * Sets the final state and shows one layout, checking dice duel first, then arena, then a
     * "BATLE" match type, then the classic layout. It wires opponent emotes that were not yet
     * shown, moves the match to the finished list and sets the bottom-bar balances.
     */
    void showFinalScreen() {
        Log.i(LOG_ID, "showFinalScreen()", SHOW_LOG);
        currentState = GAME_STATE_FINAL;
        gameView.setVisibility(View.GONE);

        ingameAvatars.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.GONE);
        diceDuelSummaryLayout.setVisibility(View.GONE);
        arenaSummaryLayout.setVisibility(View.GONE);
        clubBattlesSummaryLayout.setVisibility(View.GONE);
        progresBar.setVisibility(View.GONE);
        bottomBarName.setVisibility(View.GONE);

        if (matchResult.getDiceDuelId() > 0) {
            arenaFinalScreenLayout.setVisibility(View.GONE);
            clubBattlesFinalScreenLayout.setVisibility(View.GONE);
            finalScreenLayout.setVisibility(View.GONE);
            diceDuelFinalScreenLayout.setVisibility(View.VISIBLE);
            // Coin views appear only for dice-duel ids of 3 and above, and the arena branch below
            // applies the same test.
            if (matchResult.getDiceDuelId() >= 3) {
                coinsBottomBarImageView.setVisibility(View.VISIBLE);
                coinsBottomBarTextView.setVisibility(View.VISIBLE);
            }
            if (participantME.getPlace_() > 1) {
                showAds();
            }

            for (Participant participant : matchResult.getParticipants()) {
                if (participant == null) continue;
                if (participant == participantME) continue;
                if (participant.getCurrentEmote() == -1) continue;
                // Index 12 is the value updateEmotes stores for a card of 13 moves (moves minus
                // one). Only opponents whose final emote was not shown start the sequence.
                if (!emotesData.isEmoteShown(12, participant.getPlayerId())) {
                    diceDuelFinalScreenLayout.setEmotesListener(suggestedHandler);
                    suggestedHandler.onSequenceActivation();
                }
            }
            diceDuelFinalScreenLayout.setMatchResult(matchResult, dontAnimateDiamonds);

        } else if (matchResult.isArenaType()) {
            finalScreenLayout.setVisibility(View.GONE);
            diceDuelFinalScreenLayout.setVisibility(View.GONE);
            clubBattlesFinalScreenLayout.setVisibility(View.GONE);
            arenaFinalScreenLayout.setVisibility(View.VISIBLE);
            if (matchResult.getDiceDuelId() >= 3) {
                coinsBottomBarImageView.setVisibility(View.VISIBLE);
                coinsBottomBarTextView.setVisibility(View.VISIBLE);
            }
            if (participantME.getPlace_() > 1) {
                showAds();
            }

            for (Participant participant : matchResult.getParticipants()) {
                if (participant == null) continue;
                if (participant == participantME) continue;
                if (participant.getCurrentEmote() == -1) continue;
                if (!emotesData.isEmoteShown(12, participant.getPlayerId())) {
                    arenaFinalScreenLayout.setEmotesListener(suggestedHandler);
                    suggestedHandler.onSequenceActivation();
                }
            }
            arenaFinalScreenLayout.setMatchResult(matchResult, dontAnimateDiamonds);
        } else if (TextUtils.equals(matchResult.getMatchType(), "BATLE")) {
            finalScreenLayout.setVisibility(View.GONE);
            diceDuelFinalScreenLayout.setVisibility(View.GONE);
            clubBattlesFinalScreenLayout.setVisibility(View.VISIBLE);
            arenaFinalScreenLayout.setVisibility(View.GONE);
            clubBattlesFinalScreenLayout.setMatchResult(matchResult, dontAnimateDiamonds);
        } else {
            arenaFinalScreenLayout.setVisibility(View.GONE);
            diceDuelFinalScreenLayout.setVisibility(View.GONE);
            clubBattlesFinalScreenLayout.setVisibility(View.GONE);
            // The classic final screen shows ads whatever my place. The dice-duel and arena
            // branches show them only below first place.
            showAds();
            for (Participant participant : matchResult.getParticipants()) {
                if (participant == null) continue;
                if (participant == participantME) continue;
                if (participant.getCurrentEmote() == -1) continue;
                if (!emotesData.isEmoteShown(12, participant.getPlayerId())) {
                    finalScreenLayout.setEmotesListener(suggestedHandler);
                    suggestedHandler.onSequenceActivation();
                }
            }
            finalScreenLayout.setVisibility(View.VISIBLE);
            finalScreenLayout.setMatchResult(matchResult, dontAnimateDiamonds);
        }

        mainActivity.getMatches().moveToFinishedMatches(matchResult);
        // The flag tells the suggestion handler whether this was a dice duel.
        suggestedHandler.checkSuggested(matchResult.getDiceDuelId() > 0);


        // A tutorial left open is closed, so the final screen is not covered.
        if (gameView.isShowTutorial()) clearTutorialMode();

        diamondsBottomBarLayout.setVisibility(View.VISIBLE);

        if (matchResult.getDiceDuelId() > 0) {
            Participant[] participants = matchResult.getParticipants();

            Participant playerMe = null;
            Participant playerOpponent = null;
            for (Participant participant : participants) {
                if (participant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
                    playerOpponent = participant;
                } else {
                    playerMe = participant;
                }
            }

            // a draw (outside table 6) shows the balances without subtracting the match reward
            if (playerMe != null && playerOpponent != null) {
                if (playerMe.getPlace_() == playerOpponent.getPlace_() && matchResult.getDiceDuelId() != 6) {
                    diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                    coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
                    return;
                }
            }
        }
        // The shown balance has this match's reward subtracted unless the match was already ended
        // on arrival. For example, 120 diamonds with 20 won this match shows 100.
        diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()
                - (!dontAnimateDiamonds ? participantME.getMatchDiamonds() : 0)));
        coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()
                - (!dontAnimateDiamonds ? participantME.getMatchCoins() : 0)));
    }

    /**
     * Sets the in-game state, puts the match in the my-turn list, wires every board listener and
     * loads gameData with the mode-specific setter. It then hides the other layouts and fills the
     * avatars, emotes, mode pill, quick-match timer and intro.
     */
    void showInGameScreen() {
        Log.i(LOG_ID, "showInGameScreen()", SHOW_LOG);
        currentState = GAME_STATE_INGAME;

        mainActivity.getMatches().moveToMyTurn(matchResult);

        Participant[] participants = matchResult.getParticipants();

        gameView.allowTouch(true);

        gameView.setOnInGameButtonClickListener(inGameButtonClickListener);
        gameView.setOnInGameCupClickListener(inGameCupClickListener);
        gameView.setOnInGameHelpClickListener(inGameHelpClickListener);
        gameView.setOnInGameTutorialClickListener(inGameTutorialClickListener);
        gameView.setOnEnableBackButtonListener(enableBackButtonListener);

        // Arena and club-battle matches use their own setters. Other matches pass whether this is
        // a dice duel.
        if (matchResult.isArenaType()) {
            gameView.setArenaGameData(gameData, matchResult.getMatchId());
        } else if (matchResult.isClubBattleType()) {
            gameView.setClubBattleGameData(gameData, matchResult.getMatchId());
        } else {
            gameView.setGameData(gameData, matchResult.getDiceDuelId() > 0, matchResult.getMatchId());
        }



        summaryLayout.setVisibility(View.GONE);
        arenaSummaryLayout.setVisibility(View.GONE);
        clubBattlesSummaryLayout.setVisibility(View.GONE);
        diceDuelSummaryLayout.setVisibility(View.GONE);
        finalScreenLayout.setVisibility(View.GONE);
        diceDuelFinalScreenLayout.setVisibility(View.GONE);
        arenaFinalScreenLayout.setVisibility(View.GONE);

        ingameAvatars.setVisibility(View.VISIBLE);

        dontShowSugested(false);

        myAvatar.setAvatar(participantME);
        myAvatar.setUserLevel(participantME.getLevel());
        myAvatar.setQuickGame(matchResult.getMatchType().equals("QUICK"));
        if (matchResult.getDiceDuelId() > 0) {
            // The medal background is indexed by dice-duel id, so only ids above 0 reach the
            // array.
            myAvatar.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participantME.getDiceDuelWins());
        }

        myAvatar.showMagnifier(null);

        if (!matchResult.getMatchType().equals("QUICK")) {
            // QUICK matches skip the timer on my own avatar. Other matches show the percentage
            // from getPercentTimeLeft.
            myAvatar.setPercentOfTimeLeft(getPercentTimeLeft(participantME));
        }
        stopKniffelAnimation();

        if (participants.length > 1) {

            // Each non-me participant fills the next of the three opponent slots in participant
            // order. The same index is used for opponentEmotes in updateEmotes.
            int iterator = 0;
            for (Participant participant : participants) {
                if (participant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {

                    opponentAvatars[iterator].setVisibility(View.VISIBLE);
                    opponentAvatars[iterator].setAvatar(participant);
                    opponentAvatars[iterator].setQuickGame(matchResult.getMatchType().equals("QUICK"));
                    if (matchResult.getDiceDuelId() > 0) {
                        opponentAvatars[iterator].setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participant.getDiceDuelWins());
                    }

                    if (participant.getOutcome() > 1) { //Jeżeli uzytkownik przegał lub wygrał
                        opponentAvatars[iterator].setPercentOfTimeLeft(100f);
                    }   else {
                        //Ile czasu zostalo uzytkownikowi do poddania go
                        if (matchResult.getMatchType().equals("QUICK")) {
                            opponentAvatars[iterator].setPercentOfTimeLeft(0f);
                        }   else {
                            opponentAvatars[iterator].setPercentOfTimeLeft(getPercentTimeLeft(participant));
                        }
                    }

                    iterator++;
                }
            }

            stopEmotes();
            // Emotes are refreshed only if more than EMOTES_UPDATE_DELTA ms have passed since the
            // last new-intent stamp. Either way, previously running emotes are stopped first.
            if (System.currentTimeMillis() - onNewIntentTimestamp > EMOTES_UPDATE_DELTA) {
                updateEmotes(participants);
                startEmotesAnimations(participants);
            }
        } else {
            // With no opponent yet, the first slot shows a placeholder avatar that cannot be
            // tapped and has no medal or timer.
            opponentAvatars[0].setVisibility(View.VISIBLE);
            opponentAvatars[0].setAvatar(R.drawable.fantom);
            opponentAvatars[0].setGalleryData(false);
            opponentAvatars[0].resetMedal();
            opponentAvatars[0].setPercentOfTimeLeft(0f);
            opponentAvatars[0].setClickable(false);
        }
        // The nearby and challenge icons are cleared first. The switch then turns them back on
        // only for NEARY and CHALL matches.
        opponentAvatars[0].hideNearbyChallengesIcons();
        switch (matchResult.getMatchType()) {
            case "RANDO":
                break;
            case "FREND":
                break;
            case "QUICK":
                break;
            case "NEARY":
                opponentAvatars[0].setNearbyActive();
                opponentAvatars[0].setChallengeAccepted();
                break;
            case "CHALL":
                opponentAvatars[0].setChallengeAccepted();
                break;
        }

        // Dice duels and arena matches hide the second and third dots and show a pill with the
        // prize taken from DiceDuel.PRIZE at the dice-duel id.
        if (matchResult.getDiceDuelId() > 0 || matchResult.isArenaType()) {
            dotka3.setVisibility(View.GONE);
            dotka2.setVisibility(View.GONE);

            gamePillRL.setVisibility(View.VISIBLE);

            diamondsToWinGameTextView.setText(Integer.toString(DiceDuel.PRIZE[matchResult.getDiceDuelId()]));

            if (matchResult.isArenaType()) {
                // Arena types A to D and "BATLE" each select a pill image. Any other arena type
                // keeps the previous image.
                switch (matchResult.getArenaType()) {
                    case "A":
                        arenaPill.setImageResource(R.drawable.arena_small_v3);
                        break;
                    case "B":
                        arenaPill.setImageResource(R.drawable.arena_big_v3);
                        break;
                    case "C":
                        arenaPill.setImageResource(R.drawable.arena_club);
                        break;
                    case "D":
                        arenaPill.setImageResource(R.drawable.arena_bonus);
                        break;
                    case "BATLE":
                        arenaPill.setImageResource(R.drawable.arena_bonus);
                        break;
                }
                arenaPill.setVisibility(View.VISIBLE);
                gamePill.setVisibility(View.GONE);
                clubBattlesPill.setVisibility(View.GONE);
            } else {
                gamePill.setVisibility(View.VISIBLE);
                arenaPill.setVisibility(View.GONE);
                clubBattlesPill.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(matchResult.getMatchType(), "BATLE")) {
            gamePillRL.setVisibility(View.VISIBLE);
            clubBattlesPill.setVisibility(View.VISIBLE);
            gamePill.setVisibility(View.GONE);
            arenaPill.setVisibility(View.GONE);
            dotka2.setVisibility(View.GONE);
            dotka3.setVisibility(View.GONE);
        } else {
            gamePillRL.setVisibility(View.GONE);
        }

        if (matchResult.getMatchType().equals("QUICK")) {
            progresBar.setVisibility(View.VISIBLE);
            progresBar.setTimeLeft(matchResult.getTimeLeft());
        }

        gameView.setVisibility(View.VISIBLE);

        // During the intro all four avatars become transparent, and animateAvatars brings them in
        // after the intro animation, with 1500 ms extra delay when requested.
        if (isMatchIntro) {
            prepareAvatars(false);
            matchIntroLayout.prepareUI(matchResult);
            matchIntroLayout.startIntroAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animateAvatars();
                }
            }, isDelayMatchIntroAnimation() ? 1500 : 0);
        }
        // The dots are set after the intro decision, so they fill the places of transparent
        // avatars. The delay request is then reset.
        prepareDotki();
        setDelayMatchIntroAnimation(false);
    }

    public boolean isDelayMatchIntroAnimation() {
        return delayMatchIntroAnimation;
    }

    public void setDelayMatchIntroAnimation(boolean delayMatchIntroAnimation) {
        this.delayMatchIntroAnimation = delayMatchIntroAnimation;
    }

    private void prepareAvatars(boolean visible) {
        opponentAvatar1.setAlpha(visible ? 1f : 0f);
        opponentAvatar2.setAlpha(visible ? 1f : 0f);
        opponentAvatar3.setAlpha(visible ? 1f : 0f);
        myAvatar.setAlpha(visible ? 1f : 0f);
    }

    /**
     * Each dot is opaque exactly where its paired avatar is hidden or fully transparent. dotka4 is
     * paired with myAvatar and dotka1 to dotka3 with the opponent avatars.
     */
    private void prepareDotki() {
        dotka4.setAlpha(myAvatar.getVisibility() == View.VISIBLE && myAvatar.getAlpha() > 0f ? 0f : 1f);
        dotka1.setAlpha(opponentAvatar1.getVisibility() == View.VISIBLE && opponentAvatar1.getAlpha() > 0f ? 0f : 1f);
        dotka2.setAlpha(opponentAvatar2.getVisibility() == View.VISIBLE && opponentAvatar2.getAlpha() > 0f ? 0f : 1f);
        dotka3.setAlpha(opponentAvatar3.getVisibility() == View.VISIBLE && opponentAvatar3.getAlpha() > 0f ? 0f : 1f);
    }

    /**
     * Each avatar grows from zero alpha and scale to full over 1000 ms with an overshoot. All four
     * share the duration, so the listener on myAvatar alone is enough to refresh the dots at the
     * end.
     */
    private void animateAvatars() {
        Avatar[] avatars = {myAvatar, opponentAvatar1, opponentAvatar2, opponentAvatar3};

        final PropertyValuesHolder phAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder phScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
        PropertyValuesHolder phScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);

        for (Avatar avatar: avatars) {
            if (avatar == null) continue;
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(avatar, phAlpha, phScaleX, phScaleY);
            animator.setDuration(1000L);
            animator.setInterpolator(new OvershootInterpolator());
            if (avatar.equals(myAvatar)) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        prepareDotki();
                    }
                });
            }
            animator.start();
        }
    }

    /**
     * Takes the match's default timeout as the total and subtracts the seconds TimeCop reports as
     * left, giving a percentage. For example, a total of 86400 with 21600 left gives (86400 −
     * 21600) / 86400 × 100 = 75. Without a timeout string it returns 0.
     */
    private float getPercentTimeLeft(Participant participant) {
        String timeOut = participant.getTimeOut();
        if (timeOut != null) {
            float totalTimeInSeconds = matchResult.getDefaultTimeOut();
            return (totalTimeInSeconds - TimeCop.getTimeLeftInSeconds(timeOut)) / totalTimeInSeconds * 100f;
        }
        return 0f;
    }

    /**
     * Set by the three show methods and reset to NONE by setMatchResult. onNotification and
     * prepareGameSceneDelayed branch on it.
     */
    private int currentState;
    public boolean isHelpVisible() {
        if (gameView == null) return false;
        return gameView.isShowHelp();
    }

    /**
     * The tutorial counts as visible only while it is in its show state, not while it is hidden or
     * waiting.
     */
    public boolean isTutorialVisible() {
        if (gameView == null) return false;
        return gameView.isShowTutorial() && gameView.isInShowState();
    }

    private boolean isBackButtonEnabled() {
        if (forceBackButtonEnabled) return true;
        if (gameView.isShowHelp()) return true;
        if (gameView.isShowTutorial() && gameView.isInShowState()) return true;
        if (matchResult == null) return true;
        if (matchResult.getMatchStatus() == MatchResult.MATCH_ENDED) return true;
        if (participantME == null || participantME.getOutcome() > 0) return true;
        if (matchResult.getMatchType() == null) return true;
        if (matchResult.getMatchType().equals("RANDO") && participantME.getMoves() > 0) return true;
        if (matchResult.getMatchType().equals("FREND")) return true;
        if (matchResult.amIAlone()) return true;
        if (matchResult.isArenaType() && participantME.getMoves() > 0) return true;
        if (TextUtils.equals(matchResult.getMatchType(), "BATLE") &&
                participantME.getMoves() > 0) return true;
        if (matchResult.getMatchType().equals("CHALL")) return true;
        if (matchResult.getMatchType().equals("NEARY")) return true;

        return false;
    }

    /**
     * Merges the new data into the current object only when it is another object for the same
     * match id. A reply for another match is ignored, and the ranking is refreshed if it is
     * showing. After any call, a chat id with the chat hidden starts the pulse.
     */
    private void updateMatchResult(MatchResult matchResult) {
        Log.i(LOG_ID, "updateMatchResult()", SHOW_LOG);
        if (this.matchResult != matchResult) {
            if (this.matchResult != null && this.matchResult.getMatchId() == matchResult.getMatchId()) {
                this.matchResult.updateMatchResult(matchResult);
                if (gameRankingFragment.isVisible()) {
                    gameRankingFragment.setParticipants(this.matchResult);
                }
            }
        }
        if (this.matchResult != null && this.matchResult.getChatNid() != null && chatFragment != null && !chatFragment.isVisible()) {
            animateChatButton();
        }
    }

    private void showSummaryScreen() {
        showSummaryScreen(false,false);
    }

    void showSummaryScreen(boolean interstitial, boolean forceInterstitial) {
        showSummaryScreen(interstitial, forceInterstitial, false);
    }

    /**
     * Shows the summary layout for the mode, possibly via an interstitial, and then either
     * rebuilds the board when it is my move again or files the match under not-my-turn.
     */
    void showSummaryScreen(boolean interstitial, boolean forceInterstitial, boolean isFirstPlace) {
        Log.i(LOG_ID, "showSummaryScreen", SHOW_LOG);

        if (matchResult == null || gameView == null) {
            mainActivity.onBackPressed();
            return;
        }

        if (matchResult.getMatchType() != null) {
            bottomBarName.setVisibility(View.GONE);

            currentState = GAME_STATE_SUMMARY;
            gameView.setVisibility(View.GONE);
            gameView.allowTouch(true);

            // When no interstitial is forced but one is allowed outside QUICK, the activity
            // decides whether to show it and is told whether it is the opponent's turn. Its answer
            // becomes the forced flag.
            if (!forceInterstitial && interstitial && matchResult != null && matchResult.getMatchType() != null && !matchResult.getMatchType().equals("QUICK") &&
                    participantME != null) {
                forceInterstitial = mainActivity.showInterstitialInSummaryScreen(!participantME.isMyMove());
            }

            // Layout choice checks dice duel, then a "BATLE" match type, then arena, which is a
            // different order from showFinalScreen's arena-before-"BATLE" check.
            if (matchResult.getDiceDuelId() > 0) {
                diceDuelSummaryLayout.setMatchResult(matchResult, forceInterstitial);
                diceDuelSummaryLayout.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(matchResult.getMatchType(), "BATLE")) {
                clubBattlesSummaryLayout.setMatchResult(matchResult, forceInterstitial);
                clubBattlesSummaryLayout.setVisibility(View.VISIBLE);
            } else if (matchResult.isArenaType()) {
                arenaSummaryLayout.setMatchResult(matchResult, forceInterstitial);
                arenaSummaryLayout.setVisibility(View.VISIBLE);
            } else {
                summaryLayout.setMatchResult(matchResult, forceInterstitial);
                summaryLayout.setVisibility(View.VISIBLE);
            }
            finalScreenLayout.setVisibility(View.GONE);
            diceDuelFinalScreenLayout.setVisibility(View.GONE);
            arenaFinalScreenLayout.setVisibility(View.GONE);

            ingameAvatars.setVisibility(View.GONE);

            stopEmotes();
            stopKniffelAnimation();

            // With a forced interstitial the method returns here, and the rest of the summary work
            // is left to onInterstitialFailedOrNorPresent and later notifications. QUICK matches
            // and first place in arena types C or D use the quick-final variant.
            if (!mainActivity.isAdsDisabled() && forceInterstitial && mainActivity != null) {
                if (matchResult.getMatchType().equals("QUICK") ||
                        (matchResult.isArenaType() && (matchResult.getArenaType().equals("C") || matchResult.getArenaType().equals("D")) && isFirstPlace)) {
                    mainActivity.showFinalQuickInterstitial(this);
                } else {
                    mainActivity.showFinalInterstitial(this);
                }
                return;
            }

            // With more than one participant and either my move again or the match ended, the
            // scene is rebuilt at once. prepareGameSceneDelayed passes here because the state is
            // SUMMARY, and prepareGameScene then routes to the board or the final screen.
            if (!preparedGameSceneInProgress && matchResult.getParticipantsNumber() > 1 &&
                        (participantME.isMyMove() || matchResult.getMatchStatus() == MatchResult.MATCH_ENDED)) {

                preparedGameSceneInProgress = true;
                prepareGameSceneDelayed();

                if (sugestedLayout.isShown()) {
                    sugestedLayout.hideLayout();
                } else {
                    dontShowSugested(false);
                }

            } else if (matchResult != null && !matchResult.getMatchType().equals("QUICK")) {
                mainActivity.getMatches().moveToNotMyTurn(matchResult);

                if (matchResult.getParticipantMe(mainActivity.getPlayer().
                        getAzureOwner().getId()).getMoves() != 13 || matchResult.getMatchStatus() != MatchResult.MATCH_ENDED) {
                    suggestedHandler.checkSuggested(matchResult.getDiceDuelId() > 0);
                }
            }
            if (participantME.getOutcome() > 0) {
                mainActivity.getMatches().moveToFinishedMatches(matchResult);
            }
            gameView.resetCupsAndDies();
            // The back state is recomputed after the layouts change, because the summary usually
            // allows back where the board did not.
            gameBackButton.setEnabled(isBackButtonEnabled());
            infoBackButton.setVisibility(gameBackButton.isEnabled() ? View.GONE : View.VISIBLE);

            if (gameView.isShowTutorial()) clearTutorialMode();
        } else {
            mainActivity.onBackPressed();
        }
    }

    /**
     * A tap on a summary or final layout dismisses a showing suggestion without counting it as a
     * click.
     */
    void summaryOrFinalLayoutClick() {
        if (sugestedLayout.isShown()) {
            sugestedLayout.dontShowSugested(false);
        }
    }

    public void dontShowSugested(boolean addClick) {
        if (sugestedLayout != null) {
            sugestedLayout.dontShowSugested(addClick);
        }
    }

    /**
     * Called by the suggestion handler when a suggestion is ready. It is shown only if
     * showSuggestedCondition allows.
     */
    @Override
    public void onSuggestedReady() {
        if (showSuggestedCondition()) {
            sugestedLayout.show();
        }
    }

    /**
     * Suggestions appear only on a visible summary or final screen when none is showing or about
     * to show, and for QUICK matches only once the match has ended.
     */
    private boolean showSuggestedCondition() {
        if (!isVisible()) return false;
        if (currentState <= GAME_STATE_INGAME) return false;
        if (sugestedLayout == null || sugestedLayout.isShown() ||
                sugestedLayout.isGoingToBeShown()) return false;
        if (matchResult == null) return false;
        if (matchResult.getMatchStatus() != MatchResult.MATCH_ENDED &&
                matchResult.getMatchType().equals("QUICK")) return false;

        return true;
    }

    /**
     * Accepts at most one click per 1500 ms, measured from the last accepted click. For example,
     * clicks at t, t+1000 and t+1600 give accepted, rejected, accepted.
     */
    private boolean allowClick() {
        long now = System.currentTimeMillis();

        if (now - lastClick > 1500) {
            lastClick = now;
            return true;
        }

        return false;
    }

    /**
     * Same rule with a 500 ms window, kept in a static field so it also spans other callers and
     * instances.
     */
    public static boolean allowDialog() {
        long now = System.currentTimeMillis();

        if (now - lastDialog > 500) {
            lastDialog = now;
            return true;
        }

        return false;
    }

    /**
     * Handles a tap on the suggestion. Through the fall-throughs marked below, a suggestion
     * without a match or friend ends in the dice-duel screen. The suggestion is cleared after any
     * branch.
     */
    void sugestedLayout() {
        if (!allowClick() || isSaveInstant) return;

        sugestedLayout.hideLayout();
        mainActivity.clearNotificationAll();
        switch (suggestedHandler.getCurrentSuggested()) {
            case WHATSAPP:
                mainActivity.getSoundManager().startKeypressPlayer();
                inviteWhatsApp();
                break;
            case EMAIL:
                mainActivity.getSoundManager().startKeypressPlayer();
                inviteEmail();
                break;
            case MATCH:
                mainActivity.getSoundManager().startKeypressPlayer();
                if (suggestedHandler.getSuggestedMatch() != null) {
                    MatchResult suggestedMatch = suggestedHandler.getSuggestedMatch();

                    if (!isMatchDiceDuelRequest(suggestedMatch)) {
                        mainActivity.getMatches().moveToMyTurn(suggestedMatch);
                        setMatchResult(suggestedHandler.getSuggestedMatch());
                    }
                    break;
                }
                // no suggested match: falls through
            case FRIEND:
                mainActivity.getSoundManager().startKeypressPlayer();
                if (suggestedHandler.getSuggestedFriend() != null) {
                    createFriendGame();
                    break;
                }
                // no suggested friend: falls through
            case DICE_DUEL:
                mainActivity.getSoundManager().startKeypressPlayer();
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // An existing dice-duel fragment is reused by tag, and the friend-game
                    // listener is passed on before it is added to the container.
                    diceDuelFragment = (DiceDuelFragment) fragmentManager.findFragmentByTag("diceDuelFragment");
                    if (diceDuelFragment == null) {
                        diceDuelFragment = new DiceDuelFragment_();
                    }
                    if (startFriendGameListener != null) {
                        diceDuelFragment.setStartFriendGameListener(startFriendGameListener);
                    }
                    fragmentManager
                            .beginTransaction()
                            .add(R.id.container, diceDuelFragment, "diceDuelFragment")
                            .commit();
                }
                break;
            case INVITE_FRIEND_REWARD:
                Bundle bundle = new Bundle();
                bundle.putBoolean("close_ingame",  true);
                // The invite dialog gets the close_ingame flag through the main-menu fragment.
                mainActivity.getMainMenuFragment().showInviteDialogFragment(getFragmentManager(), startFriendGameListener, bundle);
                break;
            default:
                createRandomGame();
                break;
        }
        suggestedHandler.clearSuggested();
    }

    private boolean isMatchDiceDuelRequest(MatchResult suggestedMatch) {
        Participant[] participants = suggestedMatch.getParticipants();
        Participant participantME = null;
        Participant participantRival = null;

        for (Participant participant : participants) {
            if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                participantME = participant;
            } else {
                participantRival = participant;
            }
        }

        if (participantME.getIsAccepted()) return false;

        diceDuelMatchRequest = suggestedMatch;

        if (getFragmentManager() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("table", suggestedMatch.getDiceDuelId());
            bundle.putLong("my_id", participantME.getPlayerId());
            bundle.putSerializable("participant", participantRival);
            RematchAcceptanceDialog rematchAcceptanceDialog = new RematchAcceptanceDialog_();
            rematchAcceptanceDialog.setArguments(bundle);
            rematchAcceptanceDialog.setTargetFragment(this, 81112);
            rematchAcceptanceDialog.show(getFragmentManager(), "rematchAcceptanceDialog");
        }
        return true;
    }

    /**
     * A new random match becomes the current match. When the random-games limit is reached, only
     * an information dialog is shown.
     */
    private void createRandomGame() {
        gameCommunication.createRandomMatch(new GameCommunication.CreateRandomGameListener() {
            @Override
            public void onNewMatchCreated(MatchResult matchResult) {
                mainActivity.hideWaitingForReply();
                mainActivity.getMatches().moveToMyTurn(matchResult);
                setMatchResult(matchResult);
            }

            @Override
            public void onLimitReached() {
                mainActivity.hideWaitingForReply();
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle bundle = new Bundle();
                    bundle.putString("inf_text", getString(R.string.random_games_limit_reached));
                    bundle.putInt("hipek_state", 10);
                    hipekInformationDialog.setArguments(bundle);
                    hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
                }
            }
        });
    }

    /**
     * Creates a two-player match with me and the suggested friend, with ids sent as strings. An
     * existing match is fetched and shown, and a blocked reply shows the same dialog as
     * rematchButton.
     */
    private void createFriendGame() {
        MyFriendParticipant[] participants = {
                new MyFriendParticipant(Long.toString(mainActivity.getPlayer().getAzureOwner().getId())),
                new MyFriendParticipant(Long.toString(suggestedHandler.getSuggestedFriend().getId()))
        };

        Map<String, Object> postContent = new HashMap<>();
        postContent.put("participants", participants);

        gameCommunication.createMatch(postContent, new GameCommunication.CreateGameListener() {

            @Override
            public void onResume(long matchId) {
                gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener() {
                    @Override
                    public void onResult(MatchResult... matchResults) {
                        if (matchResults == null || matchResults[0] == null) return;
                        setMatchResult(matchResults[0]);
                    }
                });
            }

            @Override
            public void onNewMatchCreated(MatchResult matchResult) {
                mainActivity.getMatches().moveToMyTurn(matchResult);
                setMatchResult(matchResult);
            }

            @Override
            public void blocked() {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle bundle = new Bundle();
                    bundle.putString("inf_text", getString(R.string.you_cant_rematch_because_you_are_blocked));
                    bundle.putInt("hipek_state", 10);
                    hipekInformationDialog.setArguments(bundle);
                    hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
                }
            }
        });
    }

    /**
     * Pulses the chat button now, or marks the pulse as pending while tutorial or help hides the
     * button.
     */
    void animateChatButton() {
        if (isTutorialVisible() || isHelpVisible()) {
            animateChatButton = true;
        } else {
            if (gameChatButton != null) {
                gameChatButton.startAnimation(pulse);
            }
            animateChatButton = true;
        }
    }

    /**
     * Clears the in-progress flag first, so a later summary can start a rebuild again. It skips
     * the rebuild when the board or final screen is already showing.
     */
    void prepareGameSceneDelayed() {
        Log.i(LOG_ID, "prepareGameSceneDelayed", SHOW_LOG);
        preparedGameSceneInProgress = false;
        if (!mainActivity.isActive() || gameView == null) {
            return;
        }

        if (currentState == GAME_STATE_INGAME || currentState == GAME_STATE_FINAL) return;
        prepareGameScene();
    }

    /**
     * Both checks return false before the child fragments exist.
     */
    public boolean isGameRankingFragmentVisible() {
        if (gameRankingFragment != null) {
            return gameRankingFragment.isVisible();
        }

        return false;
    }

    public boolean isChatFragmentVisible() {
        if (chatFragment != null) {
            return chatFragment.isVisible();
        }
        return false;
    }

    public boolean isBackButtonActive() {
        return isBackButtonEnabled();
    }

    /**
     * The ranking is not hidden once state has been saved, and it is told when it is hidden.
     */
    public void hideGameRankingFragment() {
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        if (fragmentManager != null) {
            if (isSaveInstant) return;
            fragmentManager.beginTransaction().hide(gameRankingFragment).commit();
            gameRankingFragment.onHideRankingFragment();
        }
    }

    /**
     * Hiding the chat also clears its notifications and typed text and drops any pending pulse.
     */
    public void hideChatFragment() {
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().hide(chatFragment).commit();
            chatFragment.deleteChatNotifications();
            chatFragment.clearEditText();
            animateChatButton = false;
            chatFragment.onHideChatFragment();
        }
    }

    /**
     * Finds me by comparing player ids with the logged-in owner's id. If there is no owner or no
     * match, it logs a non-fatal report to Crashlytics and returns null, which every caller has to
     * handle.
     */
    private Participant getParticipantMe(Participant[] participantsMy) {
        if (mainActivity.getPlayer().getAzureOwner() != null) {
            for (Participant participant : participantsMy) {
                if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                    return participant;
                }
            }
        }
        FirebaseCrashlytics.getInstance().log(
                "nie ma mnie jako participanta , mainActivity.getPlayer().getAzureOwner() " +
                        mainActivity.getPlayer().getAzureOwner()
        );
        FirebaseCrashlytics.getInstance().recordException(
                new Throwable("mainActivity.getPlayer().getAzureOwner() cannot be null")
        );
        return null;
    }

    /**
     * Returns false for dice duels and once after dontShowAloneDialog is set, clearing that flag.
     * Otherwise it needs all of these: a match and me, nobody finished, my turn, my outcome still
     * 0, and the match reporting me as alone.
     */
    public boolean amIalone() {
        if (matchResult != null && (matchResult.getDiceDuelId() > 0 || dontShowAloneDialog)) {
            dontShowAloneDialog = false;
            return false;
        }
        return matchResult != null && participantME != null &&
                mainActivity.getPlayer().getAzureOwner() != null &&
                !matchResult.hasSomebodyFinishedGame() &&
                matchResult.isMyMove(mainActivity.getPlayer().getAzureOwner().getId()) &&
                participantME.getOutcome() == 0 &&
                matchResult.amIAlone();
    }

    /**
     * Both matchResult and participantME must be set. The surrender sends my participant's
     * getUpdated() value.
     */
    public void surrender(GameCommunication.SurrenderListener surrenderListener) {
        gameCommunication.surrender(
                matchResult.getMatchId(),
                participantME.getUpdated(),
                surrenderListener
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_ID, "onCreate()", SHOW_LOG);
    }

    /**
     * True when this device has sent the 13th move for this match or the shared gameData holds 13
     * moves. onNotification uses it to choose the fetch flag.
     */
    private boolean isMyLastMove() {
        if (matchResult != null && localMoveNumber != null
        && localMoveNumber.isLastMove(matchResult.getMatchId())) return true;
        if (gameData != null && gameData.getMoves() == 13) return true;
        return false;
    }

    /**
     * True as soon as any participant has a positive outcome.
     */
    private boolean didSomebodyFinished() {
        Participant[] participants = matchResult.getParticipants();
        for (Participant participant : participants) {
            if (participant.getOutcome() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the fragment is shown, it refreshes ads, skins and patterns, registers a receiver for
     * dice and cup changes and starts the loop. When hidden, it unregisters the receiver and stops
     * the loop, so the receiver is registered only while the fragment is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(LOG_ID, "onHiddenChanged = " + hidden, SHOW_LOG);
        if (!hidden) {
            if (mainActivity != null) {
                if (mainActivity.isAdsDisabled()) {
                    hideAds();
                } else {
                    showAds();
                }
            }
            changeSkin();
            changeCupsPattern();
            changeDicePattern();
            customsChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || intent.getAction() == null) return;
                    switch (intent.getAction()) {
                        case "DICE_CHANGED":
                            changeDicePattern();
                            break;
                        case "CUP_CHANGED":
                            changeCupsPattern();
                            break;
                    }
                }
            };
            final String INTERNAL_NOTIFICATION = "INTERNAL_NOTIFICATION";
            final String CUP_CHANGED = "CUP_CHANGED";
            final String DICE_CHANGED = "DICE_CHANGED";
            final IntentFilter intentFilter = new IntentFilter(INTERNAL_NOTIFICATION);
            intentFilter.addAction(DICE_CHANGED);
            intentFilter.addAction(CUP_CHANGED);
            // The filter also lists INTERNAL_NOTIFICATION, but the receiver's switch handles only
            // the dice and cup actions. The flag states the receiver's export setting explicitly.
            mainActivity.registerReceiver(customsChangedReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            startGameLoop();
        } else {
            if (customsChangedReceiver != null) {
                mainActivity.unregisterReceiver(customsChangedReceiver);
                customsChangedReceiver = null;
            }
            stopGameLoop();
        }
    }

    /**
     * Synchronized so two callers cannot both find no thread and start loops. It marks the loop
     * active and runs a postponed emote animation. If stop and start happen before the old thread
     * sees the flag, the old thread is still alive and simply keeps running.
     */
    public synchronized void startGameLoop() {
        Log.i(LOG_ID, "startGameLoop()", SHOW_LOG);
        inGameActive = true;
        if (emotesPostponed && inGameActiveListener != null) {
            inGameActiveListener.onActive();
        }
        if (gameLoop != null) {
            // A Thread can be started only once, so a thread that has already finished is
            // replaced by a new one.
            if (!gameLoop.isAlive()) {
                updateLogic = new UpdateLogic();
                gameLoop = new Thread(updateLogic);
                updateLogic.setThreadId(gameLoop.getId());
                gameLoop.start();
            }
        } else {
                // the first loop stops once a newer thread id is registered
                updateLogic = new UpdateLogic();
                gameLoop = new Thread(updateLogic);
                updateLogic.setThreadId(gameLoop.getId());
                gameLoop.start();
                try {
                    // The first thread runs for about 200 ms (about twenty 10 ms ticks) before the
                    // second takes over.
                    Thread.sleep(200);
                } catch (Exception e) {

                }
                updateLogic = new UpdateLogic();
                gameLoop = new Thread(updateLogic);
                updateLogic.setThreadId(gameLoop.getId());
                gameLoop.start();
        }
    }

    /**
     * Only clears the flag. The thread exits at its next check, at most one onLogic call plus 10
     * ms later.
     */
    public void stopGameLoop() {
        Log.i(LOG_ID, "stopGameLoop()", SHOW_LOG);
        inGameActive = false;
    }

    /**
     * Runs gameView.onLogic on a fixed 10 ms tick while the loop is active and this runnable
     * belongs to the current gameLoop thread. For example, a 4 ms onLogic sleeps 6 ms, and a 12 ms
     * one does not sleep.
     */
    private class UpdateLogic implements Runnable {

        private long threadId;

        public void setThreadId(long threadId) {
            this.threadId = threadId;
        }

        @Override
        public void run() {
            Log.i(LOG_ID, "UpdateLogic() run", SHOW_LOG);

            while(inGameActive && threadId == gameLoop.getId()) {
                beginTime = System.currentTimeMillis();
                if (gameView != null) {
                    gameView.onLogic();
                }
                final long timeTaken = System.currentTimeMillis() - beginTime;
                final long timeLeft = 10 - timeTaken;
                if (timeLeft > 0) {
                    try {
                        Thread.sleep(timeLeft);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The field is cleared only when the loop ended because of the flag. A thread that was
            // replaced leaves the newer thread's reference in place.
            if (!inGameActive) {
                gameLoop = null;
            }
        }
    }

    /**
     * The match id as a string. It is the key for the saved emote records, and null is returned
     * when no match is set.
     */
    public String getMatchId() {
        if (matchResult != null) {
            return matchResult.getMatchId()+"";
        }
        return null;
    }

    public boolean isQuickGame() {
        return matchResult != null && TextUtils.equals(matchResult.getMatchType(), "QUICK");
    }

    public boolean isArenaGame() {
        if (matchResult != null) {
            return matchResult.isArenaType();
        } else {
            return true;
        }
    }

    public boolean isClubBattleGame() {
        if (matchResult != null) {
            return matchResult.isClubBattleType();
        } else {
            return true;
        }
    }

    /**
     * matchResult must not be null, because its id is logged first. It clears the scene, and once
     * the views are bound it resets the send flag and state and stores the match. It decides
     * whether diamond animation applies, informs the suggestion handler and the ranking, and then
     * prepares the scene.
     */
    public void setMatchResult(MatchResult matchResult) {
        Log.i(LOG_ID, "setMatchResult() ID = " + matchResult.getMatchId(), SHOW_LOG);
        if (this.matchResult != null && this.matchResult == null) {

        } else {
            clearGameScene();
        }

        if (opponentAvatar2 != null) {
            isMoveSendingToServer = false;
            currentState = GAME_STATE_NONE;
            opponentAvatar2.setVisibility(View.INVISIBLE);
            opponentAvatar3.setVisibility(View.INVISIBLE);

            this.matchResult = matchResult;
            dontAnimateDiamonds = matchResult.getMatchStatus() == MatchResult.MATCH_ENDED;

            suggestedHandler.setMatchResult(this.matchResult);
        }

        if (gameRankingFragment.isVisible()) {
            gameRankingFragment.setParticipants(matchResult);
        }
        prepareGameScene();
    }

    /**
     * Builds an optional "my username is" line followed by the invite link and my player id, and
     * sends it to the com.whatsapp package. If that fails, it opens the store page through the
     * market scheme and then through the web address.
     */
    private void inviteWhatsApp() {
        if (mainActivity == null || !isAdded() || !isVisible()) return;

        String userName = mainActivity.getPlayer().getAzureOwner().getName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setPackage("com.whatsapp");
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(userName)) {
            message.append(String.format(mainActivity.getString(R.string.invite_my_username_is), userName));
            message.append("\n");
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                message.append(getString(R.string.invite_link))
                        .append(mainActivity.getPlayer().getAzureOwner().getId()).toString());
        sendIntent.setType("text/plain");
        try {
            startActivity(sendIntent);
        } catch (Exception e) {
            // WhatsApp missing: open its store page instead
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.whatsapp")));
            } catch (ActivityNotFoundException ex) {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
            }
        }
    }

    /**
     * ACTION_SENDTO with a mailto: address limits the chooser to email apps. The body is the
     * invite link, with the username line first when a name exists. A failure to start is ignored.
     */
    private void inviteEmail() {
        if (mainActivity == null || !isAdded() || !isVisible()) return;

        String userName = mainActivity.getPlayer().getAzureOwner().getName();
        String link = getString(R.string.invite_link) + mainActivity.getPlayer().getAzureOwner().getId();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.invite_how_about_game_together));
        if (TextUtils.isEmpty(userName)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, link);
        } else {
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                    String.format(mainActivity.getString(R.string.invite_my_username_is), userName) + "\n" + link);
        }
        try {
            startActivity(emailIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the resumed match and makes it current. An empty reply is ignored.
     */
    @Override
    public void onResumeFriendGame(long matchId) {
        gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener() {
            @Override
            public void onResult(MatchResult... matchResults) {
                if (matchResults == null || matchResults[0] == null) return;
                setMatchResult(matchResults[0]);
            }
        });
    }

    /**
     * Called by the board with the chosen category and its score.
     */
    public interface InGameButtonClickListener {
        void onButtonClick(BUTTON_KIND kind, int score);
    }

    /**
     * Called by the board after each throw with the five dice and the throw number.
     */
    public interface InGameCupClickListener {
        void onCupClick(InGameDice[] inGameDices, int throwThe);
    }

    public interface InGameTutorialClickListener {
        void onTutorialClick();

        void tutorialShowBottomButtonsClick();
    }

    public interface InGameHelpClickListener {
        void onHelpClick();
    }

    /**
     * Handles touches on the diamonds item. Down shrinks the icon to 0.8 and records the item's
     * bounds. Moving outside cancels the press. Up restores the icon and, if the press was not
     * cancelled and allowClick passes, opens a dialog whose first and second buttons open the dice
     * and cup pickers.
     */
    void diamondsBottomBarLayout(MotionEvent event) {

        if (TextUtils.equals("google", "underground")) return;

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager == null) return;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            diamondsBottomBarImageView.setScaleX(0.8f);
            diamondsBottomBarImageView.setScaleY(0.8f);
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(),
                    diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Event coordinates are relative to the item, so adding its left and top converts them
            // to the parent coordinates that rect was built in.
            if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int)event.getX(),
                    diamondsBottomBarLayout.getTop() + (int)event.getY())) {
                push = false;
                diamondsBottomBarImageView.setScaleX(1.0f);
                diamondsBottomBarImageView.setScaleY(1.0f);
                return;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setScaleX(1.0f);
            diamondsBottomBarImageView.setScaleY(1.0f);
            if (push && allowClick()) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();
                bundle.putString("inf_text", getString(R.string.collect_diamonds));
                bundle.putString("button", getString(R.string.your_dice));
                bundle.putString("button2", getString(R.string.your_cups));
                bundle.putInt("hipek_state", 17);
                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fragmentManager, "diamondInfo");
                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onAccept(int whichButton) {
                        if (whichButton == 0) {
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        }
                        if (whichButton == 1) {
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                stopParticles();
            }
            push = false;
        }
    }

    /**
     * Same press handling for the coins item. Its dialog has a third button, index 2, that opens
     * the emote picker.
     */
    void coinsBottomBarLayout(MotionEvent event) {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager == null) return;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coinsBottomBarImageView.setScaleX(0.8f);
            coinsBottomBarImageView.setScaleY(0.8f);
            rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(),
                    coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(coinsBottomBarLayout.getLeft() + (int)event.getX(),
                    coinsBottomBarLayout.getTop() + (int)event.getY())) {
                push = false;
                coinsBottomBarImageView.setScaleX(1.0f);
                coinsBottomBarImageView.setScaleY(1.0f);
                return;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setScaleX(1.0f);
            coinsBottomBarImageView.setScaleY(1.0f);
            if (push && allowClick()) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();
                bundle.putString("inf_text",
                        mainActivity.getString(R.string.complete_weekly_tasks) + "\n"
                        + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                bundle.putString("button", getString(R.string.your_dice));
                bundle.putString("button2", getString(R.string.your_cups));
                bundle.putString("button3", getString(R.string.your_emotes));
                bundle.putInt("hipek_state", 18);
                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fragmentManager, "diamondInfo");
                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onAccept(int whichButton) {
                        if (whichButton == 0) {
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        }
                        if (whichButton == 1) {
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                        }
                        if (whichButton == 2) {
                            new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                stopParticles();
            }
            push = false;
        }
    }

    /**
     * A newly created friend match becomes the current match.
     */
    @Override
    public void onStartNewFriendGame(MatchResult matchResult) {
        setMatchResult(matchResult);
    }

    /**
     * Releases the board and nulls gameView and matchResult, so late network callbacks see the
     * nulls and return. It also destroys the ad and unregisters the receiver if it is still
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_ID, "onDestroy", SHOW_LOG);
        if (gameView != null) {
            gameView.releaseGameResources();
            gameView = null;
        }
        if (matchResult != null) {
            matchResult = null;
        }
        if (adView != null) {
            adView.destroy();
        }
        if (customsChangedReceiver != null && mainActivity != null) {
            mainActivity.unregisterReceiver(customsChangedReceiver);
            customsChangedReceiver = null;
        }
    }

    /**
     * Allows transactions again, registers the accelerometer again and resumes the ad. While
     * visible, it restarts the loop if needed and fetches the latest match state.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_ID, "onResume", SHOW_LOG);
        isSaveInstant = false;
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
        if (adView != null) {
            adView.resume();
        }
        if (isVisible()) {
            if (!inGameActive) {
                startGameLoop();
            }
            onNotification();
        }
    }

    /**
     * Pauses the ad, dismisses a suggestion as a click, stops sensor updates and the loop, and
     * closes a visible chat once RodoService reports the first chat as done.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(LOG_ID, "onPause", SHOW_LOG);
        if (adView != null) {
            adView.pause();
        }
        dontShowSugested(true);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        stopGameLoop();
        if (chatFragment.isVisible() && RodoService.isFirstChatDone(mainActivity)) {
            hideChatFragment();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(LOG_ID, "onDestroyView", SHOW_LOG);
    }

    boolean push;

    /**
     * Passes the three accelerometer axes to the board.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorManager != null && gameView != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gameView.accelerometer(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onNotification() {
        if (!isVisible() || gameCommunication == null || matchResult == null) {
            return;
        }
        Log.i(LOG_ID, "onNotify ()", SHOW_LOG);
        if (chatFragment != null && chatFragment.isVisible()) {
            chatFragment.onNotification();
        }
        gameCommunication.getMatch(
                matchResult.getMatchId(),
                !(didSomebodyFinished() || isMyLastMove() || matchResult.getParticipantsNumber() <= 1),
                new GameCommunication.GetMatchListener() {
                    @Override
                    public void onResult(MatchResult... newMatchResult) {
                        if (GameFragment.this == null || GameFragment.this.matchResult == null || newMatchResult == null) {
                            return;
                        }

                        if (newMatchResult[0] == null || newMatchResult[0].getMatchId() != matchResult.getMatchId()) return; //It means user leave ingame screen

                        // updateTag runs before updateMatchResult, because it compares the old
                        // participants with the new ones, and after the merge they would be the
                        // same.
                        updateTag(newMatchResult[0]);
                        updateMatchResult(newMatchResult[0]);
                        participantME = getParticipantMe(GameFragment.this.matchResult.getParticipants());

                        if (participantME == null) {
                            FirebaseCrashlytics.getInstance().log("participantME = " + participantME);
                            FirebaseCrashlytics.getInstance().recordException(new Throwable("participantME cannot be null in showSummaryScreen() "));
                            mainActivity.onBackPressed();
                            return;
                        }

                        if (newMatchResult[0].getMatchStatus() == MatchResult.MATCH_ACTIVE || newMatchResult[0].getMatchStatus() == MatchResult.MATCH_NOT_ACTIVE) {
                            Log.i(LOG_ID, "onNotify 1", SHOW_LOG);
                            if (currentState != GAME_STATE_INGAME) {
                                Log.i(LOG_ID, "onNotify 2", SHOW_LOG);
                                if (currentState == GAME_STATE_FINAL) {
                                    prepareGameScene();
                                } else {
                                    Log.i(LOG_ID, "onNotify 3", SHOW_LOG);
                                    showSummaryScreen();
                                }
                            } else {
                                Log.i(LOG_ID, "onNotify 4", SHOW_LOG);
                                if (participantME.getOutcome() > 0) {
                                    Log.i(LOG_ID, "onNotify 5", SHOW_LOG);
                                    showSummaryScreen();
                                }
                            }
                        } else {
                            Log.i(LOG_ID, "onNotify 6", SHOW_LOG);
                            if (currentState != GAME_STATE_FINAL) {
                                Log.i(LOG_ID, "onNotify 7", SHOW_LOG);
                                if (newMatchResult[0].getDiceDuelId() > 0 &&
                                        newMatchResult[0].getParticipants()[0].getDiamonds() < 0 &&
                                        newMatchResult[0].getParticipants()[0].getOutcome() == 4) {
                                    onNotification();
                                } else {
                                    showSummaryScreen();
                                    if (participantME.getOutcome() > 0) {
                                        mainActivity.getPlayer().updatePlayerData(participantME, matchResult.getDiceDuelId());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Works out how much the activity's update tag should grow. It adds 1 when my outcome is 3 or
     * a second participant has joined. Otherwise, with equal participant counts, it adds the
     * opponents' new moves plus 1 if any opponent's status changed to outcome 3. For example,
     * opponents going from 3 to 4 and from 5 to 6 moves add 2.
     */
    private void updateTag(MatchResult newMatchResult) {
        Participant[] currentParticipants = matchResult.getParticipants();
        Participant[] newParticipants = newMatchResult.getParticipants();

        int tag = 0;
        boolean statusChanged = false;

        if (participantME.getOutcome() == 3 || (newParticipants.length == 2 && currentParticipants.length == 1)) {
            tag = 1;
        } else if (newParticipants.length != currentParticipants.length) {
            return;
        } else {
            for (int i = 0; i < currentParticipants.length; i++) {
                if (newParticipants[i] == null) return;
                if (currentParticipants[i] == null) return;
                if (currentParticipants[i].getPlayerId() != participantME.getPlayerId()) {
                    tag += newParticipants[i].getMoves() - currentParticipants[i].getMoves();
                    if (currentParticipants[i].getStatus() != newParticipants[i].getStatus()) {
                        if (newParticipants[i].getOutcome() == 3) {
                            statusChanged = true;
                        }
                    }
                }
            }
        }
        mainActivity.increaseMyUpdateTag(tag + (statusChanged ? 1 : 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 81112 comes from the rematch dialog opened in isMatchDiceDuelRequest.
        // Result 1 accepts, result 0 declines, and any other result does nothing but is still
        // consumed here.
        if (requestCode == 81112) {
            Participant myParticipant = diceDuelMatchRequest.getParticipantMe(mainActivity.getPlayer().getAzureOwner().getId());
            if (resultCode == 1) {
                mainActivity.showWaitingForReply();
                gameCommunication.acceptDiceDuelRematch(diceDuelMatchRequest.getMatchId(),
                        myParticipant.getUpdated(),
                        true,
                        new GameCommunication.UpdateParticipantListener() {
                            @Override
                            public void onResult(MatchResult matchResult) {
                                // After acceptance, the stored request is updated and the main
                                // menu resumes it. A forbidden reply shows the not-enough-diamonds
                                // dialog.
                                diceDuelMatchRequest.updateMatchResult(matchResult, true);
                                mainActivity.getMainMenuFragment().resumeFromNotification(diceDuelMatchRequest);
                                mainActivity.hideWaitingForReply();
                                diceDuelMatchRequest = null;
                            }

                            @Override
                            public void onConflict() {

                            }

                            @Override
                            public void onForbidden() {
                                showInfoNotEnoughDiamonds();
                            }

                            @Override
                            public void onNotExist() {

                            }

                            @Override
                            public void onTimeOut() {

                            }
                        });

            } else if (resultCode == 0) {
                gameCommunication.acceptDiceDuelRematch(diceDuelMatchRequest.getMatchId(),
                        myParticipant.getUpdated(),
                        false,
                        new GameCommunication.UpdateParticipantListener() {
                            @Override
                            public void onResult(MatchResult matchResult) {
                                // Declining surrenders the match in the local match lists.
                                mainActivity.getMatches().surrender(matchResult);
                                diceDuelMatchRequest = null;
                            }

                            @Override
                            public void onConflict() {

                            }

                            @Override
                            public void onForbidden() {

                            }

                            @Override
                            public void onNotExist() {

                            }

                            @Override
                            public void onTimeOut() {

                            }
                        });
            }

            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shown only while the fragment is attached and visible.
     */
    private void showInfoNotEnoughDiamonds() {
        if (isAdded() && isVisible()) {
            InformationDialog informationDialog = new InformationDialog_();
            Bundle bundle = new Bundle();
            bundle.putString("inf_text", getString(R.string.not_enough_diamonds));
            informationDialog.setArguments(bundle);
            informationDialog.show(getFragmentManager(), "diceDuelInfo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag blocks fragment transactions from the chat, ranking and suggestion handlers
        // until onResume clears it.
        isSaveInstant = true;
    }

    @Override
    public void onRefresh(long countDown) {
    }

    @Override
    public void onTick() {
    }

    /**
     * Opponent emote views use the opponent cloud and mine uses the player cloud. The icon
     * reflects the saved emotes-enabled preference.
     */
    private void prepareEmotes() {
        opponentEmote1.setCloudType(EmoteView.OWNER.OPPONENT);
        opponentEmote2.setCloudType(EmoteView.OWNER.OPPONENT);
        opponentEmote3.setCloudType(EmoteView.OWNER.OPPONENT);
        myEmote.setCloudType(EmoteView.OWNER.PLAYER);

        if (myPrefs.emotesEnabled().get()) {
            emoteSelectIcon.setImageResource(R.drawable.emoji_on);
        } else {
            emoteSelectIcon.setImageResource(R.drawable.emoji_off);
        }
    }

    /**
     * While this content is shown, the ad container fades to INVISIBLE, and the dialog callbacks
     * below bring it back with showAdsIfInvisible.
     */
    @Override
    public void onContentShown() {
        hideAdsAsInvisible();
    }

    /**
     * Choosing an emote also enables emotes. The choice is kept for the next sent move and played
     * on my avatar at once. It is marked as selected for my current move count and saved, so the
     * icon stays hidden after a reload.
     */
    @Override
    public void onEmoteSelected(int emote) {
        onEnableEmotes();
        showAdsIfInvisible();
        selectedEmote = emote;
        myEmote.setItem(
            EmotesManager.getEmoteFromPattern(emote).getResourceId(),
            emote,
            EmoteView.OWNER.PLAYER
        );

        myEmote.startFullAnimation();
        emoteSelectIcon.setVisibility(View.INVISIBLE);
        emotesData.setEmoteSelected(participantME.getMoves());
        localSaveService.saveEmotesData(getMatchId(), mainActivity.getPlayer().getAzureOwner().getId(),
                "emote", emotesData);
    }

    /**
     * The icon stays visible in its off state so emotes can be enabled again, and the choice is
     * saved in preferences.
     */
    @Override
    public void onDisableEmotes() {
        emoteSelectIcon.setVisibility(View.VISIBLE);
        emoteSelectIcon.setImageResource(R.drawable.emoji_off);
        myPrefs.emotesEnabled().put(false);
        showAdsIfInvisible();
    }

    @Override
    public void onEnableEmotes() {
        emoteSelectIcon.setVisibility(View.VISIBLE);
        emoteSelectIcon.setImageResource(R.drawable.emoji_on);
        myPrefs.emotesEnabled().put(true);
        showAdsIfInvisible();
    }

    /**
     * Cancelling the dialog brings the icon and any faded ads back.
     */
    @Override
    public void onDialogCancel() {
        showAdsIfInvisible();
        emoteSelectIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Debounced by allowDialog. One dialog instance is created and reused, and the icon hides
     * while the dialog is open.
     */
    public void emoteSelectIcon() {
        if (!allowDialog()) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        if (emoteSelectionDialog == null) {
            emoteSelectionDialog = new SelectEmoteDialog_();
        }
        emoteSelectIcon.setVisibility(View.INVISIBLE);
        emoteSelectionDialog.setEmoteSelection(this);
        emoteSelectionDialog.show(getFragmentManager(), "emoteSelectionDialog");
    }

    /**
     * Collects the participants other than participantME in order, so index i lines up with
     * opponentEmotes[i]. For each opponent with an emote for its latest move (moves minus one)
     * that is not shown yet, it marks the emote to show and loads it into the view.
     */
    public void updateEmotes(Participant[] participants) {
        if (participants == null) return;
        List<Participant> opponents = new ArrayList<>();

        for (Participant opponent : participants) {
            if (opponent != participantME) {
                opponents.add(opponent);
            }
        }

        if (opponents.size() == 0) return;

        for (int i = 0; i < opponents.size(); i++) {
            if (opponents.get(i) == null) continue;
            if (opponents.get(i) == participantME) continue;
            int cupNr = opponents.get(i).getGameData().getMoves() - 1;
            int currentEmote = opponents.get(i).getCurrentEmote();
            // If the opponent is exactly one move ahead of me and has no current emote, its
            // previous emote is used. For example, with me at 4 moves and the opponent at 5, the
            // emote from its earlier move is taken.
            if (currentEmote == -1 && participantME.getMoves() + 1 == opponents.get(i).getMoves()) {
                currentEmote = opponents.get(i).getPreviousEmote();
            }
            if (currentEmote == -1) continue;
            if (emotesData.isEmoteShown(cupNr, opponents.get(i).getPlayerId())) continue;
            emotesData.setEmoteToShow(cupNr, opponents.get(i).getPlayerId());
            opponentEmotes[i].setItem(
                EmotesManager.getEmoteFromPattern(currentEmote).getResourceId(),
                currentEmote,
                EmoteView.OWNER.OPPONENT
            );
        }
    }

    /**
     * Finds the opponent avatar showing the given user id, or returns null when none does.
     */
    private Avatar getOpponentAvatar(long opponentID) {

        for (Avatar opponentAvatar: opponentAvatars) {
            if (opponentAvatar == null || opponentAvatar.getUser() == null) continue;
            if (opponentAvatar.getUser().getId() == opponentID) {
                return opponentAvatar;
            }
        }

        return null;
    }

    /**
     * After START_EMOTES_ANIMATION_DELAY, if emotes are enabled, it picks the opponent views whose
     * emote is due for my previous or current move and not yet shown (&& binds before ||). It
     * waits for the loop to become active, and waits for the ranking or chat to close before
     * playing.
     */
    public void startEmotesAnimations(final Participant[] participants) {
        emotesSequenceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!myPrefs.emotesEnabled().get()) return;
                if (!inGameActive) {
                    // With the loop inactive, the whole run is handed to emotesPostpone and
                    // repeated when startGameLoop runs again.
                    emotesPostpone(participants);
                    return;
                }
                List<Participant> opponents = new ArrayList<>();
                List<EmoteView> emoteViewsToShow = new ArrayList<>();
                for (Participant opponent : participants) {
                    if (opponent != participantME) {
                        opponents.add(opponent);
                    }
                }

                if (opponents.size() == 0) return;

                for (int i = 0; i < opponents.size(); i++) {
                    if (emotesData.shouldEmoteShow(participantME.getMoves() - 1,
                            opponents.get(i).getPlayerId()) &&
                        !emotesData.isEmoteShown(participantME.getMoves() - 1,
                                opponents.get(i).getPlayerId()) ||
                        emotesData.shouldEmoteShow(participantME.getMoves(),
                                opponents.get(i).getPlayerId()) &&
                        !emotesData.isEmoteShown(participantME.getMoves(),
                                opponents.get(i).getPlayerId())
                    ) {
                        emoteViewsToShow.add(opponentEmotes[i]);
                    }
                }

                if (!gameRankingFragment.isVisible() && !chatFragment.isVisible()) {
                    fulfillEmotes(participants, emoteViewsToShow);
                } else {
                    if (gameRankingFragment.isVisible()) {
                        // While ranking or chat covers the board, a one-shot back listener plays
                        // the emotes when that fragment closes and then removes itself.
                        gameRankingFragment.setGameRankingListener(new GameRankingFragmentNew.GameRankingListener() {
                            @Override
                            public void onBackPressed() {
                                fulfillEmotes(participants, emoteViewsToShow);
                                gameRankingFragment.setGameRankingListener(null);
                            }
                        });
                    }
                    if (chatFragment.isVisible()) {
                        chatFragment.setChatFragmentListener(new ChatFragment.ChatFragmentListener() {
                            @Override
                            public void onBackPressed() {
                                fulfillEmotes(participants, emoteViewsToShow);
                                chatFragment.setChatFragmentListener(null);
                            }
                        });
                    }
                }
            }
        }, START_EMOTES_ANIMATION_DELAY);
    }

    /**
     * Plays the chosen views in sequence. It then marks each opponent's emote as shown for my
     * previous move if due there, otherwise for my current move, and saves the record.
     */
    private void fulfillEmotes(Participant[] participants, List<EmoteView> emoteViewsToShow) {
        if (emotesSequenceHandler != null) {
            EmotesManager.showEmotesSequence(emotesSequenceHandler, emoteViewsToShow, null);
        }

        for (Participant participant : participants) {
            if (participant == participantME) continue;
            if (emotesData.shouldEmoteShow(participantME.getMoves() - 1,
                    participant.getPlayerId())) {
                emotesData.setEmoteShown(participantME.getMoves() - 1,
                        participant.getPlayerId());
            } else if (emotesData.shouldEmoteShow(participantME.getMoves(),
                    participant.getPlayerId())) {
                emotesData.setEmoteShown(participantME.getMoves(),
                        participant.getPlayerId());
            }
        }

        localSaveService.saveEmotesData(getMatchId(), mainActivity.getPlayer().getAzureOwner().getId(),
                "emote", emotesData);
    }

    /**
     * Only the most recent postponement is kept, because each call replaces the listener. The
     * listener clears itself after starting the animation.
     */
    public void emotesPostpone(final Participant[] participants) {
        emotesPostponed = true;
        inGameActiveListener = new InGameActiveListener() {
            @Override
            public void onActive() {
                emotesPostponed = false;
                startEmotesAnimations(participants);
                inGameActiveListener = null;
            }
        };
    }

    /**
     * Stops particles on the classic and dice-duel final layouts, skipping any layout that is not
     * bound.
     */
    public void stopParticles() {
        if (finalScreenLayout != null) {
            finalScreenLayout.stopParticles();
        }
        if (diceDuelFinalScreenLayout != null) {
            diceDuelFinalScreenLayout.stopParticles();
        }
    }

    /**
     * Clears every emote animation, including those on all four final layouts. Removing all
     * handler callbacks also cancels a pending startEmotesAnimations runnable and any running
     * sequence.
     */
    public void stopEmotes() {
        if (myEmote != null) {
            myEmote.clearAnimations();
        }

        if (opponentEmotes != null) {
            for (EmoteView opponentEmote: opponentEmotes) {
                if (opponentEmote == null) continue;

                opponentEmote.clearAnimations();
            }
        }

        if (finalScreenLayout != null) {
            finalScreenLayout.stopEmotes();
        }

        if (diceDuelFinalScreenLayout != null) {
            diceDuelFinalScreenLayout.stopEmotes();
        }

        if (arenaFinalScreenLayout != null) {
            arenaFinalScreenLayout.stopEmotes();
        }

        if (clubBattlesFinalScreenLayout != null) {
            clubBattlesFinalScreenLayout.stopEmotes();
        }

        if (emotesSequenceHandler != null) {
            emotesSequenceHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clearing the flag stops a pending kniffelAnimation call from playing, and cleanup resets the
     * view.
     */
    public void stopKniffelAnimation() {
        showKniffelAnimation = false;
        if (kniffelAnimationView != null) {
            kniffelAnimationView.cleanup();
        }
    }

    /**
     * Cleans up the intro and makes all avatars fully opaque again, so leaving during the intro
     * does not leave them invisible.
     */
    public void stopMatchIntro() {
        if (matchIntroLayout != null) {
            matchIntroLayout.cleanup();
        }
        prepareAvatars(true);
    }

    /**
     * Stamp read by showInGameScreen to suppress emotes for EMOTES_UPDATE_DELTA ms.
     */
    public void setOnNewIntentTimestamp(long onNewIntentTimestamp) {
        this.onNewIntentTimestamp = onNewIntentTimestamp;
    }

    /**
     * Shows the current diamond total without any match adjustment, once the fragment is attached
     * and a player exists.
     */
    public void updateDiamondsBottomBarText() {
        if (isAdded() && diamondsBottomBarTextView != null && mainActivity != null && mainActivity.getPlayer() != null) {
            diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
        }
    }

    /**
     * Reports the next move number when the match qualifies and the board has exactly 4 moves with
     * the first throw of the fifth turn made. A match qualifies if it is a dice duel whose prize
     * equals table 4's prize, its prize equals table 5's prize, or it is an arena of type B. The
     * board's UUID check must also pass. For example, 4 moves and 1 throw send 5.
     */
    public void reportMove() {
        if ((matchResult.getDiceDuelId() > 0 && DiceDuel.PRIZE[matchResult.getDiceDuelId()] == DiceDuel.PRIZE[4]
                || DiceDuel.PRIZE[matchResult.getDiceDuelId()] == DiceDuel.PRIZE[5]
                || isArenaGame() && TextUtils.equals(matchResult.getArenaType(), "B"))
                && gameData.getMoves() == 4 && gameData.getThrowsMade() == 1 && gameView.checkUUIDEquality()) {
            gameCommunication.reportMove(matchResult.getMatchId(), gameData.getMoves() + 1);
        }
    }
}
