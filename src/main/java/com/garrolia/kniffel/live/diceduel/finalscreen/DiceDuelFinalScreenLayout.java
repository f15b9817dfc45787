/*
 * Fills a two-player dice duel results panel from a MatchResult and wires its rematch, share and
 * earn-diamonds buttons. afterViews, run once views are bound or again from setMatchResult while
 * the view is shown, splits participants into the local player and the opponent, fills both result
 * cells, picks a draw, win, loss or no-opponent layout, and loads or builds the match's emote
 * record. participantMe, opponent, random, details and the two image paths are set there and read
 * later by the click handlers. The badge's end callback starts showEmotes, which posts a delayed
 * emote sequence on emotesSequenceHandler; stopEmotes cancels it.
 */
package com.garrolia.kniffel.live.diceduel.finalscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.RematchDialog;
import com.garrolia.dialogs.RematchDialog_;
import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.diceduel.winbadge.DiceDuelWinBadge;
import com.garrolia.kniffel.live.earndiamonds.EarnDiamondsDialogFragment_;
import com.garrolia.kniffel.live.finalscreen.FinalScreenCell;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.EmotesData;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.net.ShareType;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The context passed in must be the MainActivity, and the annotated fields are filled by the
 * AndroidAnnotations-generated subclass before afterViews runs.
 */
public class DiceDuelFinalScreenLayout extends RelativeLayout {

    private final static boolean SHOW_LOG = false;
    private static final String LOG_ID = "SummaryFragment";
    /**
     * Four share templates, each formatted with the player's name; the index chosen in clearCells
     * also picks the matching share image, since template i pairs with image variant i + 1.
     */
    private final static int[] shareText = {R.string.i_ve_defeated1, R.string.i_ve_defeated2, R.string.i_ve_defeated3, R.string.i_ve_defeated4};

    @ViewById
    View horizontalDivider;
    @ViewById
    RelativeLayout finalPillRL;

    @ViewById
    FinalScreenCell finalOpponent1;
    @ViewById
    FinalScreenCell finalME;
    @ViewById
    CustomTextView finalCenterText;
    @ViewById
    CustomTextView finalDescriptionText;
    @ViewById
    CustomTextView diamondsToWinFinalTextView;
    @ViewById
    RelativeLayout rematchButtonRL;
    @ViewById
    CustomButton rematchButton;
    @ViewById
    CustomButton earnDiamondsButton;
    @ViewById
    CustomButton shareFBButton;
    @ViewById
    CustomButton shareTwitterButton;
    @ViewById
    CustomTextView shareWithFriendsTextView;
    @ViewById
    DiceDuelWinBadge diceDuelWinBadge;

    @Bean
    LocalSaveService localSaveService;
    @Pref
    MyPrefs_ myPrefs;
    @Bean
    DynamicShares dynamicShares;
    /**
     * Set only in the win branch; when non-null, both share handlers go through dynamicShares
     * instead of the default templates.
     */
    private ShareType.Details details;
    MainActivity mainActivity;
    GameCommunication gameCommunication;

    /**
     * Bound to the thread that builds the view; it is also handed to
     * EmotesManager.showEmotesSequence, and stopEmotes clears every callback and message queued on
     * it.
     */
    Handler emotesSequenceHandler = new Handler();
    private EmotesData emotesData;
    EmotesManager.EmotesListener emotesListener;

    MatchResult matchResult;

    Participant participantMe = null;
    Participant opponent = null;

    /**
     * Index into shareText, drawn in clearCells and forced to 0 when the player's name is empty.
     */
    int random;
    /**
     * Passed to every showBadge call.
     */
    boolean dontAnimateDiamonds;
    /**
     * Time of the last accepted share click; it starts at 0, so the first click always passes
     * allowClick.
     */
    long lastClick;
    String imageUrl;
    String imageFB;

    public DiceDuelFinalScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A context that is not a MainActivity throws ClassCastException here; the null check only
        // covers a null context.
        mainActivity = (MainActivity) context;
        if (mainActivity == null) return;
        gameCommunication = mainActivity.getGameCommunication();
    }


    public void setEmotesListener(EmotesManager.EmotesListener emotesListener) {
        this.emotesListener = emotesListener;
    }

    public void setMatchResult(MatchResult matchResult, boolean dontAnimateDiamonds) {
        this.dontAnimateDiamonds = dontAnimateDiamonds;
        this.matchResult = matchResult;

        // isShown is true only while this view and its ancestors are visible and attached;
        // otherwise the stored result waits for the annotation-driven afterViews call.
        if(isShown()) {
            afterViews();
        }
    }

    /**
     * Hides the optional parts and resets the badge so a second result does not keep the first
     * one's state.
     */
    public void clearCells() {
        earnDiamondsButton.setVisibility(GONE);
        shareTwitterButton.setVisibility(GONE);
        finalOpponent1.setVisibility(GONE);
        horizontalDivider.setVisibility(GONE);
        finalME.setVisibility(GONE);
        diceDuelWinBadge.clearAnimation();
        diceDuelWinBadge.setVisibility(INVISIBLE);
        diceDuelWinBadge.clear();

        // nextInt(4) yields 0 to 3, so the template index is always in range.
        random = new Random().nextInt(shareText.length);
    }

    @Click
    void earnDiamondsButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        if(fragmentManager != null){
            EarnDiamondsDialogFragment_ earnDiamondsDialogFragment_ = new EarnDiamondsDialogFragment_();
            earnDiamondsDialogFragment_.show(fragmentManager,"earnDiamondsDialogFragment_");
        }
    }

    /**
     * Guests are sent toward their profile, an already running duel at the same table is resumed,
     * and otherwise a rematch request dialog opens.
     */
    @Click
    void rematchButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        if(fragmentManager != null){

            // An empty owner name leads to an information dialog whose accept action opens the
            // profile dialog.
            if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                Bundle bundle = new Bundle();
                bundle.putString("inf_text", mainActivity.getString(R.string.rematch_guest));
                bundle.putString("button",    mainActivity.getString(R.string.profile));
                InformationDialog informationDialog = new InformationDialog_();
                informationDialog.setArguments(bundle);
                informationDialog.setInformationDialogListener(new InformationDialog.InformationDialogListener() {
                    @Override
                    public void onAccept(int number) {
                        if(fragmentManager != null){
                            new ProfileDialogFragment_().show(fragmentManager,"profileDialogFragment");
                        }
                    }
                    @Override
                    public void onDismiss() {}
                });
                informationDialog.show(fragmentManager, "informationDialog");

            } else {
                // Avoids a second rematch request while a matching duel is still in the match
                // lists.
                MatchResult existingMatch = getExistingMatch();
                if (existingMatch != null) {
                    mainActivity.getMainMenuFragment().resumeFromNotification(existingMatch);
                    return;
                }

                Bundle bundle = new Bundle();
                // The table key carries the dice duel id; both player ids come from afterViews,
                // and the button is shown only when an opponent was found.
                bundle.putInt("table", matchResult.getDiceDuelId());
                bundle.putLong("my_id", participantMe.getPlayerId());
                bundle.putLong("opponent_id", opponent.getPlayerId());
                RematchDialog rematchDialog = new RematchDialog_();
                rematchDialog.setArguments(bundle);
                rematchDialog.show(fragmentManager, "rematchDialog");
            }
        }
    }

    /**
     * Scans my-turn and not-my-turn matches for one with the same dice duel id that includes the
     * current opponent and that the local player has accepted; returns null when none qualifies.
     */
    public MatchResult getExistingMatch() {

        List<MainMenuItem> items = new ArrayList<>();
        items.addAll(mainActivity.getMatches().getMyTurnMatches());
        items.addAll(mainActivity.getMatches().getNotMyTurnMatches());

        for (MainMenuItem item : items) {

            // Each menu item is cast to MatchResult.
            MatchResult match = (MatchResult) item;

            if (match.getDiceDuelId() == matchResult.getDiceDuelId()) {
                Participant other = null;
                Participant me = null;

                for (Participant participant : match.getParticipants()) {

                    // The else-if keeps a participant matching the opponent id from also being
                    // taken as the local player.
                    if (participant.getPlayerId() == opponent.getPlayerId()) {
                        other = participant;
                    } else if (participant.getPlayerId() == participantMe.getPlayerId()) {
                        me = participant;
                    }
                }

                if (other != null && me.getIsAccepted()) {
                    return match;
                }
            }
        }

        return null;
    }

    /**
     * Shares are throttled by allowClick, and the bonus category is set before sharing.
     */
    @Click
    void shareTwitterButton() {
        if (!allowClick()) {
            return;
        }
        mainActivity.getSoundManager().startKeypressPlayer();

        mainActivity.setShareBonusCategory("DiceDuelWin");

        if (details != null) {
            dynamicShares.TwitterShare(details, null);
        } else {
            defaultTwitterShare();
        }
    }

    /**
     * nextInt() can be negative, so the remainder is -1, 0 or 1; only 0 sends the image, so for
     * example -7 % 2 == -1 sends the video.
     */
    private void defaultTwitterShare() {
        if (new Random().nextInt() % 2 == 0) {
            mainActivity.getMyTwitter().sendTwitter(imageUrl, String.format(mainActivity.getString(shareText[random]), participantMe.getName()));
        } else {
            mainActivity.getMyTwitter().shareVideo(String.format(mainActivity.getString(shareText[random]), participantMe.getName()));
        }
    }

    @Click
    void shareFBButton() {
        if (!allowClick()) {
            return;
        }
        mainActivity.getSoundManager().startKeypressPlayer();

        mainActivity.setShareBonusCategory("DiceDuelWin");

        if (details != null) {
            dynamicShares.FacebookShare(details, null);
        } else {
            defaultShare();
        }
    }

    /**
     * Uses the relative image path from getImageFB rather than the full URL.
     */
    private void defaultShare() {
        mainActivity.getMyFacebook().shareLink(String.format(mainActivity.getString(shareText[random]), participantMe.getName()), getResources().getString(R.string.share_app_name), imageFB, null);
    }

    /**
     * Builds the full share image address from the language resource and the template index; with
     * table "00", English and random 2 it ends in en/00_v3.jpg.
     */
    public String getImageUrl(String table) {
        StringBuilder imageAddress = new StringBuilder("https://dd-share.studio.example/win/");

        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            imageAddress.append("de/");
        } else {
            imageAddress.append("en/");
        }

        imageAddress.append(table).append("_v").append(random + 1).append(".jpg");

        return imageAddress.toString();
    }

    /**
     * Same path as getImageUrl without the host, starting at /win/.
     */
    public String getImageFB(String table) {
        StringBuilder imageAddress = new StringBuilder("/win/");

        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            imageAddress.append("de/");
        } else {
            imageAddress.append("en/");
        }

        imageAddress.append(table).append("_v").append(random + 1).append(".jpg");

        return imageAddress.toString();
    }

    /**
     * Shared by both share buttons: a click is accepted only more than 2000 ms after the last
     * accepted one. With lastClick 10000, a click at 11500 gives 1500, is refused and leaves
     * lastClick unchanged.
     */
    private boolean allowClick() {

        long time = System.currentTimeMillis();
        if (time - lastClick > 2000) {
            lastClick = time;
            return true;
        }

        return false;
    }

    @AfterViews
    void afterViews() {
        Log.i(LOG_ID, "afterViews", SHOW_LOG);

        // Nothing to show until setMatchResult supplies a result.
        if (matchResult == null) {
            return;
        }

        clearCells();

        Participant[] participants = matchResult.getParticipants();

        // Computed over all participants and passed to both cells.
        int highestMoves = getHighestMoves(participants);
        participantMe = null;
        opponent = null;

        // Any participant whose id differs from the owner's becomes the opponent; with more than
        // two, the last such one is kept.
        for (Participant participant : participants) {
            if (participant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
                opponent = participant;
            } else {
                participantMe = participant;
            }
        }

        if (opponent != null) {
            finalOpponent1.setParticipant(opponent, highestMoves, matchResult.getMatchStatus());
            // The medal background is indexed by dice duel id, so the id must lie within
            // MEDAL_BACKGROUND.
            finalOpponent1.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], opponent.getDiceDuelWins());
            finalOpponent1.setVisibility(VISIBLE);

            // When the local player's outcome code is 4, the opponent cell is marked refused.
            if (participantMe != null && participantMe.getOutcome() == 4) {
                finalOpponent1.setRefused();
            }
        }

        if (participantMe != null) {
            finalME.setMe();
            finalME.setParticipant(participantMe, highestMoves, matchResult.getMatchStatus());
            finalME.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participantMe.getDiceDuelWins());
            finalME.setVisibility(VISIBLE);
            horizontalDivider.setVisibility(VISIBLE);
            shareWithFriendsTextView.setVisibility(GONE);

            if (opponent != null) {
                int myPlace = participantMe.getPlace_();
                int opponentPlace = opponent.getPlace_();

                // Rematch needs the opponent's acceptance flag at 1 and a dice duel id other than
                // 6.
                if (opponent.getRematchAcceptance() == 1 && matchResult.getDiceDuelId() != 6) {
                    rematchButton.setVisibility(VISIBLE);
                } else {
                    rematchButton.setVisibility(GONE);
                }

                // Equal places take the draw layout.
                if (myPlace == opponentPlace) {
                    //draw
                    finalCenterText.setVisibility(VISIBLE);

                    if (participantMe.getOutcome() == 4) {
                        finalCenterText.setText(mainActivity.getString(R.string.player_rejected));
                    } else {
                        // For duel id 6, an outcome code of 3 on either side hides the center text
                        // instead of showing the draw text.
                        if (matchResult.getDiceDuelId() == 6 && (participantMe.getOutcome() == 3 || opponent.getOutcome() == 3)) {
                            finalCenterText.setVisibility(GONE);
                        } else {
                            finalCenterText.setText(mainActivity.getString(R.string.draw));
                        }
                    }

                    // Duel id 6 shows a divided reward with the badge unless an outcome code 3 is
                    // present; other ids show that the entry fee was returned.
                    if (matchResult.getDiceDuelId() == 6) {

                        if (participantMe.getOutcome() == 3 || opponent.getOutcome() == 3) {
                            finalDescriptionText.setText(mainActivity.getString(R.string.better_luck_next_time));
                        } else {
                            finalDescriptionText.setText(mainActivity.getString(R.string.dice_duel_free_reward_divided));
                            diceDuelWinBadge.showBadge(myPlace, participantMe.getMatchDiamonds(), participantMe.getMatchCoins(), dontAnimateDiamonds);
                        }
                    } else {
                        finalDescriptionText.setText(mainActivity.getString(R.string.entry_fee_returned));
                    }
                    finalDescriptionText.setVisibility(VISIBLE);
                    finalPillRL.setVisibility(GONE);
                    shareTwitterButton.setVisibility(GONE);
                    shareFBButton.setVisibility(GONE);

                } else {
                    //win or loss

                    if (myPlace == 0 && participantMe.getOutcome() == 1) {
                        // A place of 0 together with outcome code 1 is treated as first place, so
                        // it takes the win branch.
                        myPlace = 1;
                    }
                    // Set before showBadge in both branches, so the emote sequence starts when the
                    // badge animation ends.
                    diceDuelWinBadge.setDiceDuelWinBadgeListener(new DiceDuelWinBadge.DiceDuelWinBangeListener() {
                        @Override
                        public void onBadgePopUp() {}

                        @Override
                        public void onBadgeEnd() {
                            showEmotes();
                        }
                    });

                    if (myPlace == 1) {
                        // The badge carries the match's diamonds and coins.
                        diceDuelWinBadge.showBadge(myPlace, participantMe.getMatchDiamonds(), participantMe.getMatchCoins(), dontAnimateDiamonds);

                        finalCenterText.setText(mainActivity.getString(R.string.congratulations));
                        finalCenterText.setVisibility(GONE);
                        finalDescriptionText.setVisibility(VISIBLE);
                        shareWithFriendsTextView.setVisibility(VISIBLE);
                        finalPillRL.setVisibility(GONE);
                        // The prize is indexed by dice duel id and shown as text.
                        int prize = DiceDuel.PRIZE[matchResult.getDiceDuelId()];
                        diamondsToWinFinalTextView.setText(Integer.toString(prize));

                        // The share hint names the bonus diamonds only when a share bonus exists.
                        if (mainActivity.getShareBonus() != null) {
                            shareWithFriendsTextView.setText(String.format(mainActivity.getString(R.string.share_with_friends_and_get_diamonds), mainActivity.getShareBonus().getDiamonds()));
                        } else {
                            shareWithFriendsTextView.setText(mainActivity.getString(R.string.share_no_diamonds));
                        }

                        String name = participantMe.getName();

                        if (TextUtils.isEmpty(name)) {
                            random = 0;
                        }

                        // A dynamic share entry, when present, replaces the template text in the
                        // quoted description and is later used by both share buttons.
                        details = dynamicShares.getRandomDetails("win", "00");
                        if (details != null) {
                            finalDescriptionText.setText("\"" + details.getText() + "\"");

                        } else {
                            finalDescriptionText.setText("\"" + String.format(mainActivity.getString(shareText[random]), name) + "\"");
                        }

                        // The Twitter button appears only when its app is installed.
                        if(mainActivity.isApplicationInstalled("com.twitter.android")){
                            shareTwitterButton.setVisibility(VISIBLE);
                        }
                        else{
                            shareTwitterButton.setVisibility(GONE);
                        }

                        shareFBButton.setVisibility(VISIBLE);

                        // Both image paths use the current random, so they match the template in
                        // the description.
                        imageUrl = getImageUrl("00");
                        imageFB = getImageFB("00");
                    } else {
                        // Loss: the badge gets zero diamonds and coins, and sharing is hidden.
                        diceDuelWinBadge.showBadge(myPlace, 0, 0, dontAnimateDiamonds);

                        finalCenterText.setVisibility(GONE);
                        finalDescriptionText.setText(mainActivity.getString(R.string.better_luck_next_time));
                        finalDescriptionText.setVisibility(VISIBLE);
                        shareTwitterButton.setVisibility(GONE);
                        shareFBButton.setVisibility(GONE);

                        finalPillRL.setVisibility(GONE);

                        if(!TextUtils.equals("google", "underground")){
                            earnDiamondsButton.setVisibility(VISIBLE);
                        }
                    }

                }
            } else {
                // No opponent: the opponent cell shows the phantom-failed state and rematch and
                // sharing are hidden.
                finalCenterText.setText(mainActivity.getString(R.string.no_opponent_found));
                finalCenterText.setVisibility(VISIBLE);
                finalDescriptionText.setVisibility(VISIBLE);
                finalDescriptionText.setText(mainActivity.getString(matchResult.getDiceDuelId() == 6 ? R.string.better_luck_next_time : R.string.entry_fee_returned));
                finalOpponent1.setFantomFailed();
                finalOpponent1.setVisibility(VISIBLE);
                rematchButton.setVisibility(GONE);
                shareTwitterButton.setVisibility(GONE);
                shareFBButton.setVisibility(GONE);
                finalPillRL.setVisibility(GONE);
            }
        }

        // Emote state is stored per match id and owner id; a fresh record is built only when
        // nothing was saved.
        emotesData = localSaveService.loadEmotesData(String.valueOf(matchResult.getMatchId()), mainActivity.getPlayer().getAzureOwner().getId(), "emote");

        if (emotesData == null) {
            Participant[] participantsCopy;
            try {
                // Copies the participant array so the opponent ids are collected from a separate
                // array.
                participantsCopy = new Participant[participants.length];
                System.arraycopy(participants, 0, participantsCopy, 0, participants.length);
            } catch (Exception e) {
                participantsCopy = new Participant[participants.length];
                System.arraycopy(participants, 0, participantsCopy, 0, participants.length);
            }

            // ids of every participant except me
            int opponentsCount = participantsCopy.length - 1;
            // The count assumes exactly one local entry; the index guard stops overflow when
            // getParticipantMe returns null, as then every participant passes the reference check.
            // With two participants and no match, only the first id is stored.
            long[] opponentIds = new long[opponentsCount];
            int index = 0;
            for (Participant participant : participantsCopy) {
                if (participant != getParticipantMe(participantsCopy) && index < opponentsCount) {
                    opponentIds[index] = participant.getPlayerId();
                    index++;
                }
            }
            emotesData = new EmotesData(opponentIds);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Runs only when emotes are enabled in prefs, and posts the work 750 ms later on
     * emotesSequenceHandler.
     */
    void showEmotes() {
        if(myPrefs.emotesEnabled().get()) {
            if (emotesSequenceHandler != null) {
                emotesSequenceHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        List<EmoteView> emotesSequenceList = new ArrayList<>();

                        // An opponent with 13 moves whose emote 12 was not shown yet gets it
                        // queued.
                        if (finalOpponent1 != null && finalOpponent1.getParticipant() != null && finalOpponent1.getParticipant().getGameData().getMoves() == 13 && !emotesData.isEmoteShown(12, finalOpponent1.getParticipant().getPlayerId())) {
                            emotesData.setEmoteToShow(12, finalOpponent1.getParticipant().getPlayerId());
                        }

                        if (emotesData.shouldEmoteShow(12, finalOpponent1.getParticipant().getPlayerId())) {
                            emotesSequenceList.add(finalOpponent1.getEmote());
                        }

                        // The list holds at most the opponent's emote view.
                        EmotesManager.showEmotesSequence(emotesSequenceHandler, emotesSequenceList, emotesListener);

                        // Marked shown only after the sequence is started, so the shouldEmoteShow
                        // check above still saw it as pending.
                        if (finalOpponent1 != null && finalOpponent1.getParticipant() != null && emotesData.shouldEmoteShow(12, finalOpponent1.getParticipant().getPlayerId())) {
                            emotesData.setEmoteShown(12, finalOpponent1.getParticipant().getPlayerId());
                        }

                        // Saving the record keeps a later visit from replaying an emote already
                        // shown.
                        localSaveService.saveEmotesData(String.valueOf(matchResult.getMatchId()), mainActivity.getPlayer().getAzureOwner().getId(), "emote", emotesData);
                    }
                }, 750);
            }
        }
    }

    /**
     * Replaces the share prompt with plain congratulations and hides every share control.
     */
    public void showCongratulation() {
        finalCenterText.setVisibility(GONE);
        finalDescriptionText.setText(mainActivity.getString(R.string.congratulations));
        finalDescriptionText.setVisibility(VISIBLE);
        finalPillRL.setVisibility(GONE);
        shareFBButton.setVisibility(GONE);
        shareTwitterButton.setVisibility(GONE);
        shareWithFriendsTextView.setVisibility(GONE);
    }

    /**
     * Returns the largest move count, 0 for an empty array; moves of 9 and 13 give 13.
     */
    private int getHighestMoves(Participant[] participants) {
        int highestMoves = 0;
        for (Participant participant : participants) {
            if (participant.getMoves() > highestMoves) {
                highestMoves = participant.getMoves();
            }
        }
        return highestMoves;
    }

    /**
     * Finds the participant whose id equals the owner's; when the owner is null or absent, it logs
     * to Crashlytics and returns null.
     */
    private Participant getParticipantMe(Participant[] participants) {
        if (mainActivity.getPlayer().getAzureOwner() != null) {
            for (Participant participant : participants) {

                if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                    return participant;
                }
            }
        }

        FirebaseCrashlytics.getInstance().log("nie ma mnie jako participanta , mainActivity.getPlayer().getAzureOwner() " + mainActivity.getPlayer().getAzureOwner());
        FirebaseCrashlytics.getInstance().recordException(new Throwable("mainActivity.getPlayer().getAzureOwner() cannot be null"));

        return null;
    }

    /**
     * Stops the cell's running emote and drops every pending handler callback, including the
     * delayed showEmotes runnable.
     */
    public void stopEmotes() {
        if (finalOpponent1 != null) {
            finalOpponent1.stopEmote();
        }

        if (emotesSequenceHandler != null) {
            emotesSequenceHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Delegates to the badge, which owns the particle effect.
     */
    public void stopParticles() {
        diceDuelWinBadge.stopParticles();
    }
}
