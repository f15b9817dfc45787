/*
 * Shows one arena's progress screen. It reads a serialized ArenaStatus and a category letter from
 * its arguments, asks the arena manager for the current status, and redraws prizes, wins, losses
 * and the action button each time onCurrentArenaStatus delivers a status. Letters "A"/"B" are the
 * classic and grand arenas and read the manager's arena TS message; "C"/"D" are the club and bonus
 * arenas and read the club TS message. Starting a game goes through createArenaMatch and hands the
 * match to the main menu fragment. Claiming goes through arenaReward, which shows the badge,
 * updates the owner's balances and clears the arena manager.
 */
package com.garrolia.kniffel.live.arena.general;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.BuildConfig;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.selection.ArenaPrizesFragment;
import com.garrolia.kniffel.live.arena.selection.ArenaPrizesFragment_;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.share.ShareCreator;
import com.garrolia.kniffel.live.share.ShareDialogFragment;
import com.garrolia.kniffel.live.share.ShareDialogFragment_;
import com.garrolia.net.Arena;
import com.garrolia.net.ArenaReward;
import com.garrolia.net.ArenaStatus;
import com.garrolia.net.ArenaTS;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GetArena;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

/**
 * Implements ArenaStatusListener so the arena manager can answer requestCurrentArenaStatus through
 * onCurrentArenaStatus, or reject it through onForbidden.
 */
@EFragment
public class ArenaFragment extends TransitionFragment implements GameCommunication.ArenaStatusListener {
    public static final String FRAGMENT_NAME = "arenaFragment";
    /**
     * Argument key under which onCreate reads a serialized ArenaStatus, so the screen has a status
     * before the manager replies.
     */
    public static String ARENA_STATUS_TAG = "arena_status_tag";
    /**
     * Argument key for the category letter; if it is absent, afterViews returns before anything is
     * requested or shown.
     */
    public static String ARENA_CATEGORY_TAG = "arena_category_tag";
    MainActivity mainActivity;
    /**
     * Starts as the argument copy and is replaced by every onCurrentArenaStatus; the share, claim,
     * prizes and reward-claim paths all read this field rather than a fresh server value.
     */
    ArenaStatus arenaStatus = null;
    String arenaCategory;

    @ViewById CustomButton startArenaButton, shareButton;
    @ViewById ShinyButton claimButton;
    @ViewById MyImageButton arenaHelpButton;
    @ViewById ImageView coinsBottomBarImageView, diamondsBottomBarImageView, arenaIcon, diamond1, diamond2,
            coin1, coin2, star1, star2, loseIcon1, loseIcon2, loseIcon3;
    @ViewById CircleProgressBar circleProgressBar;
    @ViewById CustomTextView currentPrizeDiamonds, nextPrizeDiamonds, coinsBottomBarTextView, diamondsBottomBarTextView,
            currentPrizeCoins, nextPrizeCoins, currentPrizeLabel, challengeProgressText, arenaName, shareText;
    @ViewById LinearLayout currentPrizeLayout, nextPrizeLayout, diamondsBottomBarLayout, coinsBottomBarLayout, arenaStatusLayout;
    @ViewById RelativeLayout arenaSelectHeader;
    @ViewById ArenaRewardBadge rewardBadge;
    @ViewById ChallengeProgressBar winsProgressBar;
    @ViewById CustomTextView arenaStatusLabel;
    @ViewById CustomButton prizesButton2;

    /**
     * A single Animation instance that showArenaStatusLayout starts on both the header and the
     * status layout.
     */
    @AnimationRes Animation fade_in;
    /**
     * rect and push are shared by both bottom-bar touch handlers: DOWN stores the bar bounds and
     * sets push, MOVE clears push once the finger leaves, and UP opens a dialog only while push is
     * still true.
     */
    Rect rect;
    /**
     * isBadgeShown lets badgeOnNotFound skip the badge after a successful claim has already shown
     * it.
     */
    boolean push, isBadgeShown = false;

    @FragmentArg GetArena getArenaMessage;

    /**
     * If there is no activity or no arguments, both fields stay null, and the null category later
     * makes afterViews do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null || getArguments() == null) {
            return;
        }

        arenaStatus = (ArenaStatus) getArguments().getSerializable(ARENA_STATUS_TAG);
        // With a default of null, a missing category is detected by the afterViews guard rather
        // than failing later on equals calls.
        arenaCategory = getArguments().getString(ARENA_CATEGORY_TAG, null);
    }

    /**
     * Runs once the views are bound. It shows the spinner, fires the status request, and hides the
     * balance bars until refreshUI or afterRewardClaim reveals them.
     */
    @AfterViews
    public void afterViews() {
        // The category check matters because every later branch calls equals on arenaCategory.
        if (mainActivity == null || !isAdded() || mainActivity.getArenaManager() == null || arenaCategory == null)
            return;
        showCircleProgressBar();

        //read arena status
        mainActivity.getArenaManager().requestCurrentArenaStatus(arenaCategory, this);

        // The balance bars stay hidden during loading; refreshUI shows them only in the reward
        // state, and afterRewardClaim shows them after a claim.
        diamondsBottomBarLayout.setVisibility(View.INVISIBLE);
        coinsBottomBarLayout.setVisibility(View.INVISIBLE);

        // && binds tighter than ||, so this passes when either the arena TS message or the club TS
        // message exists with a non-null arena type.
        if (mainActivity.getArenaManager().getArenaMessageTS() != null && mainActivity.getArenaManager().getArenaMessageTS().getArenaType() != null ||
                mainActivity.getArenaManager().getClubArenaMessageTS() != null && mainActivity.getArenaManager().getClubArenaMessageTS().getArenaType() !=
                        null) {
            // Example: category "B" with a TS arena type of "B" gives the grand name and big icon;
            // any other TS type gives classic. refreshUI later repeats this choice using the
            // status match type.
            if (arenaCategory.equals("A") || arenaCategory.equals("B")) {
                if (mainActivity.getArenaManager().isArenaTS()) {
                    arenaName.setText(mainActivity.getArenaManager().getArenaMessageTS().getArenaType().equals("B") ?
                            R.string.arena_grand : R.string.arena_classic);
                    arenaIcon.setImageResource(mainActivity.getArenaManager().getArenaMessageTS().getArenaType().equals("B") ? R.drawable
                            .arena_big_v3 : R.drawable.arena_small_v3);
                }
            } else if (arenaCategory.equals("C") || arenaCategory.equals("D")) {
                if (mainActivity.getArenaManager().isClubArenaTS()) {
                    arenaName.setText(mainActivity.getArenaManager().getClubArenaMessageTS().getArenaType().equals("C") ?
                            R.string.arena_club : R.string.arena_bonus);
                    arenaIcon.setImageResource(mainActivity.getArenaManager().getClubArenaMessageTS().getArenaType().equals("C") ?
                            R.drawable.arena_club : R.drawable.arena_bonus);
                }
            }
        }

        // Reset on each view creation so a claim on this view can show its badge.
        isBadgeShown = false;
    }

    @Override
    public void onCurrentArenaStatus(ArenaStatus msg) {
        arenaStatus = msg;
        refreshUI(msg);
        clearCells();
    }

    /**
     * Refreshes the main menu's table data and items before removing this screen, so the menu no
     * longer reflects the rejected arena.
     */
    @Override
    public void onForbidden(Exception e) {
        mainActivity.getMainMenuFragment().refreshTableStorageData();
        mainActivity.getMainMenuFragment().setMainMenuItems();
        removeThisFragment();
    }

    @Click
    void backButton() {
        if (allowClick()) {
            // Particles on the reward badge are stopped before leaving, so they do not keep
            // running after the screen is popped.
            stopParticles();
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            mainActivity.onBackPressed();
        }
    }

    @Click
    void arenaHelpButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // The help button stays hidden while the dialog is open; onActivityResult shows it
            // again when a result with HipekInformationDialog.DEFAULT_REQUEST_CODE arrives.
            arenaHelpButton.setVisibility(View.GONE);
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle bundle = new Bundle();
            bundle.putString("inf_text", getString(R.string.arena_explanation_extended1));
            // club and bonus arenas use their own hipek state
            switch (arenaCategory) {
                // default shares the A/B branch, so any category other than "C" or "D" gets hipek
                // state 29.
                case "A":
                case "B":
                default:
                    bundle.putInt("hipek_state", 29);
                    break;
                case "C":
                case "D":
                    bundle.putInt("hipek_state", 33);
                    break;
            }
            bundle.putBoolean("show_faq", true);
            bundle.putString("faq_link", getString(R.string.faq_arena));
            hipekInformationDialog.setArguments(bundle);
            // Targets this fragment so the dialog's result reaches onActivityResult here.
            hipekInformationDialog.setTargetFragment(this, 1234);
            hipekInformationDialog.show(getFragmentManager(), "hipekInformationDialog");
        }
    }

    @Click
    void startArenaButton() {
        if (allowClick()) {
            // When the player cannot start a new game, a waiting-for-your-move dialog opens on the
            // child fragment manager instead, and no match request is sent.
            if (mainActivity.getPlayer().isAbleToStartNewGame()) {
                createArenaGame();
            } else {
                mainActivity.getSoundManager().startKeypressPlayer();
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();
                bundle.putString("inf_text", getString(R.string.other_player_waiting_for_your_move));
                bundle.putInt("hipek_state", 10);
                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(getChildFragmentManager(), "hipekInformationDialog");
            }
        }
    }

    @Click
    void claimButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            claimReward();
        }
    }

    @Click
    void shareButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // Without a fragment manager the click only plays the sound.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                // Stays null for any letter outside A to D, and that null is passed on to
                // setArenaData.
                ShareCreator.ArenaKind kind = null;
                switch (arenaCategory) {
                    case "A":
                        kind = ShareCreator.ArenaKind.CLASSIC;
                        break;
                    case "B":
                        kind = ShareCreator.ArenaKind.GRAND;
                        break;
                    case "C":
                        kind = ShareCreator.ArenaKind.CLUB;
                        break;
                    case "D":
                        kind = ShareCreator.ArenaKind.BONUS;
                        break;
                }

                ShareDialogFragment dialogFragment = new ShareDialogFragment_();
                dialogFragment.setShareType(ShareCreator.ShareType.ARENA_FINISHED);
                // Passes the category kind and the current loss count taken from the last stored
                // status.
                dialogFragment.setArenaData(kind, arenaStatus.getLoses());

                dialogFragment.show(fm, "shareDialogFragment");
            }
        }
    }

    //create arena game (join or rejoin)
    private void createArenaGame() {
        // Shows the waiting overlay; every listener branch hides it except when the main menu
        // fragment is missing in the two match branches, which still hide it first.
        mainActivity.showWaitingForReply();
        // Alias for this fragment, because inside the anonymous listener this refers to the
        // listener.
        final ArenaFragment self = this;
        mainActivity.getGameCommunication().createArenaMatch(arenaCategory, new GameCommunication.CreateArenaMatchListener() {
            @Override
            public void onNewMatchCreated(MatchResult msg) {
                self.onNewMatchCreated(msg);
            }

            @Override
            public void onActiveArenaNotFound() {
                // No active arena on the server sends the player back out of this screen.
                self.mainActivity.hideWaitingForReply();
                self.mainActivity.onBackPressed();
            }

            @Override
            public void onForbidden() {
                mainActivity.hideWaitingForReply();
                // showUserBlockedYou only shows its dialog if the fragment is still added and
                // visible.
                showUserBlockedYou();
            }

            @Override
            public void onLeftClub() {
                self.mainActivity.hideWaitingForReply();
                // Re-requests status, so refreshUI can switch to the left-club claim state.
                self.mainActivity.getArenaManager().requestCurrentArenaStatus(arenaCategory, self);
            }

            @Override
            public void onMatchAlreadyExists(long matchId) {
                self.onMatchAlreadyExists(matchId);
            }
        });
    }

    /**
     * Order matters: the interstitial is suppressed, the match is moved to the player's turn, this
     * screen is popped with onBackPressed, and only then does the main menu resume the match.
     * Without a main menu fragment, it only hides the overlay.
     */
    void onNewMatchCreated(MatchResult matchResult) {
        mainActivity.hideWaitingForReply();
        if (mainActivity.getMainMenuFragment() != null) {
            mainActivity.preventNextInterstitialInMenu();
            mainActivity.getMatches().moveToMyTurn(matchResult);
            mainActivity.onBackPressed();
            mainActivity.getMainMenuFragment().resumeFromNotification2(matchResult);
        }
    }

    /**
     * Same sequence as onNewMatchCreated, but it resumes the existing match by id and does not
     * move it in the match list.
     */
    void onMatchAlreadyExists(long matchId) {
        mainActivity.hideWaitingForReply();
        if (mainActivity.getMainMenuFragment() != null) {
            mainActivity.preventNextInterstitialInMenu();
            mainActivity.onBackPressed();
            mainActivity.getMainMenuFragment().resumeFromNotification(matchId);
        }
    }

    /**
     * A/B claims use the arena TS message and C/D the club one; any other letter sends nothing.
     */
    private void claimReward() {
        switch (arenaCategory) {
            case "A":
            case "B":
                claimReward(mainActivity.getArenaManager().getArenaMessageTS());
                break;
            case "C":
            case "D":
                claimReward(mainActivity.getArenaManager().getClubArenaMessageTS());
                break;
        }
    }

    void claimReward(ArenaTS arenaMessage) {
        // With no TS message or no arena name, nothing is sent and the claim button stays as it
        // is.
        if (arenaMessage != null && arenaMessage.getArenaName() != null) {

            mainActivity.getGameCommunication().arenaReward(arenaMessage.getMatchType(), new GameCommunication.ArenaRewardListener() {
                @Override
                public void onArenaReward(ArenaReward arenaReward) {
                    // On success, it hides the prizes button and shows the badge with the received
                    // diamonds, coins and stars. isBadgeShown is set so onNotFound will not show
                    // the badge again.
                    hidePrizesButton();

                    if (rewardBadge != null)
                        rewardBadge.showBadge(arenaReward.getReceivedDiamonds(), arenaReward.getReceivedCoin(), arenaReward.getReceivedStars(),
                                arenaCategory, false);
                    isBadgeShown = true;

                    // The owner's balances are overwritten with the player totals returned by the
                    // server, not incremented by the received amounts.
                    if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
                        mainActivity.getPlayer().getAzureOwner().setDiamonds(arenaReward.getPlayerDiamonds());
                        mainActivity.getPlayer().getAzureOwner().setCoins(arenaReward.getPlayerCoins());
                    }

                    // Clears the manager's arena state before afterRewardClaim refreshes the main
                    // menu items from it.
                    mainActivity.getArenaManager().clearArenaManager();
                    afterRewardClaim();

                    // Only a finished run with all 8 wins can schedule the rate-us prompt, and
                    // TimeCop.getDateThreeMonths supplies the date passed to setRateUsDate.
                    if (mainActivity.shouldShowRateUs() && arenaStatus != null &&
                            arenaStatus.getWins() == 8) {
                        mainActivity.setRateUsDate(TimeCop.getDateThreeMonths());
                        mainActivity.setShowRateUs(true);
                    }
                }

                @Override
                public void onNotFound() {
                    if (arenaStatus != null) {
                        int arenaWins = arenaStatus.getWins();
                        // -1 marks a failed parse; both values must parse for the badge to appear.
                        int diamonds = -1, coins = -1;
                        try {
                            diamonds = Integer.valueOf(arenaStatus.getPrizeDiamonds(arenaWins));
                            coins = Integer.valueOf(arenaStatus.getPrizeCoins(arenaWins));
                        } catch (Exception e) {
                            // unparsable prize values leave the badge hidden
                        }

                        if (diamonds != -1 && coins != -1) {
                            badgeOnNotFound(diamonds, coins, arenaCategory);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the fragment is detached or the bars were never bound. Otherwise it reveals
     * the balance bars, hides the claim button and refreshes the menu's items and owner data.
     */
    void afterRewardClaim() {
        if (!isAdded() || mainActivity == null || diamondsBottomBarLayout == null)
            return;
        diamondsBottomBarLayout.setVisibility(View.VISIBLE);
        coinsBottomBarLayout.setVisibility(View.VISIBLE);
        claimButton.setVisibility(View.GONE);
        // Uses the stored arenaStatus, so this code expects a status to have been set before a
        // claim succeeds.
        if (arenaStatus.getWins() == 8) {
            shareButton.setVisibility(View.VISIBLE);
            // The default share text is wrapped in literal double quotes.
            shareText.setText("\"" + getString(R.string.arena_final_default_share_text) + "\"");
            shareText.setVisibility(View.VISIBLE);
        }
        mainActivity.getMainMenuFragment().setMainMenuItems();
        mainActivity.getMainMenuFragment().setAzureOwner();
    }

    void badgeOnNotFound(int diamonds, int coins, String arena) {
        if (!isAdded() || mainActivity == null)
            return;

        // A badge already shown by a successful claim is kept as it is; the claim button is hidden
        // either way.
        if (!isBadgeShown) {
            rewardBadge.showBadge(diamonds, coins, diamonds, arena, false);
            isBadgeShown = true;
        }
        if (claimButton != null)
            claimButton.setVisibility(View.GONE);
    }

    void hidePrizesButton() {
        if (prizesButton2 != null)
            prizesButton2.setVisibility(View.GONE);
    }

    /**
     * Redraws the whole screen from one status. Any exception inside the try block pops the screen
     * with onBackPressed, if a main menu fragment exists, and returns before the spinner is
     * hidden.
     */
    @UiThread
    public void refreshUI(ArenaStatus arenaStatus) {
        if (!isAdded() || mainActivity == null)
            return;

        if (arenaStatus != null) {
            try {
                // Prize values are strings indexed by win count, so they must parse as integers; a
                // NumberFormatException lands in the catch below.
                int arenaWins = arenaStatus.getWins();
                int currentPrizeDiamondsVal = Integer.valueOf(arenaStatus.getPrizeDiamonds(arenaWins));
                int currentPrizeCoinsVal = Integer.valueOf(arenaStatus.getPrizeCoins(arenaWins));
                // The current prize is the tier value at the win index; the next prize is the step
                // to the following tier. Example: tiers amount 9, wins 3, diamonds "10" at 3 and
                // "15" at 4 give 10 now and +5 next. At wins 8, 8 < 8 fails, so the next prize is
                // 0.
                int nextPrizeDiamondsVal = arenaWins < arenaStatus.getRewardsTiersAmount() - 1 ?
                        Integer.valueOf(arenaStatus.getPrizeDiamonds(arenaWins + 1)) - Integer.valueOf(arenaStatus.getPrizeDiamonds(arenaWins)) : 0;
                int nextPrizeCoinsVal = arenaWins < arenaStatus.getRewardsTiersAmount() - 1 ?
                        Integer.valueOf(arenaStatus.getPrizeCoins(arenaWins + 1)) - Integer.valueOf(arenaStatus.getPrizeCoins(arenaWins)) : 0;

                // A zero or negative prize hides both the number and its icon.
                currentPrizeDiamonds.setVisibility(currentPrizeDiamondsVal > 0 ? View.VISIBLE : View.GONE);
                diamond1.setVisibility(currentPrizeDiamondsVal > 0 ? View.VISIBLE : View.GONE);
                currentPrizeCoins.setVisibility(currentPrizeCoinsVal > 0 ? View.VISIBLE : View.GONE);
                coin1.setVisibility(currentPrizeCoinsVal > 0 ? View.VISIBLE : View.GONE);

                if (arenaCategory.equals("A") || arenaCategory.equals("B")) {
                    arenaName.setText(arenaStatus.getMatchType().equals("B") ? R.string.arena_grand : R.string.arena_classic);
                    arenaIcon.setImageResource(arenaStatus.getMatchType().equals("B") ? R.drawable.arena_big_v3 : R.drawable.arena_small_v3);
                } else if (arenaCategory.equals("C") || arenaCategory.equals("D")) {
                    arenaName.setText(arenaStatus.getMatchType().equals("C") ? R.string.arena_club : R.string.arena_bonus);
                    arenaIcon.setImageResource(arenaStatus.getMatchType().equals("C") ? R.drawable.arena_club : R.drawable.arena_bonus);
                    // Only when the diamond slot is visible, club "C" swaps the diamond icon for a
                    // star; bonus "D" keeps the diamond and hides the star.
                    if (diamond1.getVisibility() == View.VISIBLE) {
                        star1.setVisibility(arenaCategory.equals("C") ? View.VISIBLE : View.GONE);
                        diamond1.setVisibility(arenaCategory.equals("C") ? View.GONE : View.VISIBLE);
                    }
                }
                currentPrizeDiamonds.setText(String.valueOf(currentPrizeDiamondsVal));
                currentPrizeCoins.setText(String.valueOf(currentPrizeCoinsVal));

                //if game lose or win
                if (arenaStatus.getStatus() == Arena.Status.GET_REWARD.ordinal() ||
                        arenaStatus.isLeftClub() && arenaStatus.getStatus() == Arena.Status.ACTIVE.ordinal()) {
                    nextPrizeLayout.setVisibility(View.GONE);
                    currentPrizeLabel.setText(R.string.arena_your_prize);
                } else {
                    nextPrizeDiamonds.setVisibility(nextPrizeDiamondsVal > 0 ? View.VISIBLE : View.GONE);
                    diamond2.setVisibility(nextPrizeDiamondsVal > 0 ? View.VISIBLE : View.GONE);
                    nextPrizeCoins.setVisibility(nextPrizeCoinsVal > 0 ? View.VISIBLE : View.GONE);
                    coin2.setVisibility(nextPrizeCoinsVal > 0 ? View.VISIBLE : View.GONE);
                    // The next-prize texts show the step with a plus sign, e.g. +5.
                    String nextDiamondsText = "+";
                    String nextCoinsText = "+";
                    nextDiamondsText += nextPrizeDiamondsVal;
                    nextCoinsText += nextPrizeCoinsVal;
                    nextPrizeDiamonds.setText(nextDiamondsText);
                    nextPrizeCoins.setText(nextCoinsText);

                    // Same star-for-diamond swap as the current prize row, applied to the
                    // next-prize icon for club "C".
                    if (diamond2.getVisibility() == View.VISIBLE) {
                        star2.setVisibility(arenaCategory.equals("C") ? View.VISIBLE : View.GONE);
                        diamond2.setVisibility(arenaCategory.equals("C") ? View.GONE : View.VISIBLE);
                    }
                }

                //loses
                int loses = arenaStatus.getLoses();
                // Three markers; the number filled in equals the loss count. Example: 2 losses
                // gives two lose_marker images and one lose_chance.
                loseIcon1.setImageResource(loses >= 1 ? R.drawable.lose_marker : R.drawable.lose_chance);
                loseIcon2.setImageResource(loses >= 2 ? R.drawable.lose_marker : R.drawable.lose_chance);
                loseIcon3.setImageResource(loses >= 3 ? R.drawable.lose_marker : R.drawable.lose_chance);

                //wins progress bar
                String progressText = String.valueOf(arenaStatus.getWins()) + "/8";
                challengeProgressText.setText(progressText);
                // Club and bonus categories use the club gradient; every other category uses the
                // default arena gradient.
                int[] arenaGradientColors = isClubArena() ? new int[]{mainActivity.getResources().getColor(R.color.arena_club_gradient_top_color),
                        mainActivity.getResources().getColor(R.color.arena_club_gradient_bottom_color)} : new int[]{mainActivity.getResources()
                        .getColor(R.color.arena_gradient_top_color), mainActivity.getResources().getColor(R.color.arena_gradient_bottom_color)};
                winsProgressBar.setGradientColors(arenaGradientColors);
                // Percent is wins over the last tier index, truncated. Example: 3 wins with 9
                // tiers gives 3 / 8 * 100 = 37.5, shown as 37.
                winsProgressBar.setPercent((int) (((float) arenaStatus.getWins()) / ((float) (arenaStatus.getRewardsTiersAmount() - 1)) * 100f));

                //arena status
                if (arenaStatus.getStatus() == Arena.Status.GET_REWARD.ordinal() ||
                        arenaStatus.isLeftClub() && arenaStatus.getStatus() == Arena.Status.ACTIVE.ordinal()) {
                    //claim button
                    startArenaButton.setVisibility(View.GONE);
                    // Same reward-state test as above; it swaps the start button for the claim
                    // button and reveals the balance bars.
                    claimButton.setVisibility(View.VISIBLE);
                    arenaStatusLabel.setVisibility(View.VISIBLE);
                    diamondsBottomBarLayout.setVisibility(View.VISIBLE);
                    coinsBottomBarLayout.setVisibility(View.VISIBLE);

                    // Label choice: 3 losses with 0 wins gets the lose text, 8 wins gets the
                    // top-prize wording, and any other finished run gets the
                    // finished-congratulations text.
                    if (arenaStatus.getLoses() == 3 && arenaStatus.getWins() == 0) {
                        arenaStatusLabel.setText(R.string.arena_finished_lose);
                        currentPrizeLabel.setText(R.string.arena_your_prize);
                    } else if (arenaStatus.getWins() == 8) {
                        arenaStatusLabel.setText(R.string.arena_won_congratulations);
                        currentPrizeLabel.setText(R.string.arena_top_prize);
                    } else {
                        arenaStatusLabel.setText(R.string.arena_finished_congratulations);
                        currentPrizeLabel.setText(R.string.arena_your_prize);
                    }

                    // Leaving the club overrides the label with the lose text; for match type "C",
                    // the current diamond or star prize is also hidden.
                    if (arenaStatus.isLeftClub()) {
                        arenaStatusLabel.setText(R.string.arena_finished_lose);
                        if (arenaStatus.getMatchType().equals("C")) {
                            currentPrizeDiamonds.setVisibility(View.GONE);
                            diamond1.setVisibility(View.GONE);
                            star1.setVisibility(View.GONE);
                        }
                    }
                } else if (arenaStatus.isCanStartMatch()) {
                    //start arena button
                    startArenaButton.setVisibility(View.VISIBLE);
                    // Status is not a reward state and a match can be started, so the start button
                    // shows and the status label is hidden.
                    arenaStatusLabel.setVisibility(View.GONE);
                } else if (arenaStatus.getStatus() == Arena.Status.MATCH.ordinal() || arenaStatus.getStatus() == Arena.Status.ACTIVE.ordinal()) {
                    //game in progress
                    startArenaButton.setVisibility(View.GONE);
                    // A MATCH or ACTIVE status that cannot start a new match shows the in-progress
                    // label with no start button.
                    arenaStatusLabel.setVisibility(View.VISIBLE);
                    arenaStatusLabel.setText(R.string.arena_game_in_progress);
                }
            } catch (Exception kle) {
                // Leaving is skipped when there is no main menu fragment, but the method still
                // returns and the spinner stays.
                if (mainActivity != null && mainActivity.getMainMenuFragment() != null)
                    mainActivity.onBackPressed();
                return;
            }

            // Reached only when the try block finishes, so the header and status layout fade in
            // with their final content.
            showArenaStatusLayout();
        } else {
            // Without a status, neither action button is offered.
            startArenaButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
        }

        // The bar texts are filled whenever an owner exists, even while the bars are still hidden.
        if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins()));
        }

        hideCircleProgressBar();
    }

    public void showArenaStatusLayout() {
        if (!isAdded() || mainActivity == null)
            return;

        arenaSelectHeader.setVisibility(View.VISIBLE);
        // Each view is made visible before the fade starts on it.
        arenaSelectHeader.startAnimation(fade_in);
        arenaStatusLayout.setVisibility(View.VISIBLE);
        arenaStatusLayout.startAnimation(fade_in);
    }

    void clearCells() {
        if (!isAdded() || mainActivity == null)
            return;

        // The animation is cleared before hiding, so a running animation does not keep drawing the
        // badge.
        rewardBadge.clearAnimation();
        rewardBadge.setVisibility(View.INVISIBLE);
        rewardBadge.clear();
    }

    /**
     * Timestamp of the last accepted click for allowClick; it starts at 0, so the first click
     * always passes.
     */
    long lastClick;

    @Click
    void prizesButton2() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();

            if (mainActivity == null)
                return;
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            if (fm == null)
                return;

            // Adds the prizes screen on top in R.id.container with a back-stack entry, so Back
            // returns here. The status is passed only when one is stored.
            ArenaPrizesFragment fragment = new ArenaPrizesFragment_();
            Bundle bundle = new Bundle();
            if (arenaStatus != null)
                bundle.putSerializable(ArenaPrizesFragment.ARENA_STATUS_TAG, arenaStatus);
            fragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.container, fragment, "arenaPrizesDialogFragment").addToBackStack(null).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE) {
            if (arenaHelpButton != null)
                arenaHelpButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts a click only if more than 2000 ms have passed since the last accepted one. Example:
     * accepted at t, rejected at t+1500, accepted at t+2001. Rejected clicks do not move
     * lastClick.
     */
    private boolean allowClick(){
        long timeNow = System.currentTimeMillis();
        if (timeNow - lastClick > 2 * 1000) {
            lastClick = timeNow;
            return true;
        } else {
            return false;
        }
    }

    private void showUserBlockedYou(){
        // Skipped when the fragment is no longer added or not visible.
        if (!isAdded() || !isVisible())
            return;
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle bundle = new Bundle();
        bundle.putString("inf_text", getString(R.string.this_player_blocked_you));
        bundle.putInt("hipek_state", 10);
        hipekInformationDialog.setArguments(bundle);
        hipekInformationDialog.show(getFragmentManager(), "diceDuel5Level");
    }

    @Touch
    void diamondsBottomBarLayout(MotionEvent event) {
        // The "underground" flavor ignores touches on the diamond bar.
        if(TextUtils.equals(BuildConfig.FLAVOR, "underground"))
            return;
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null)
            return;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Bounds are in the parent's coordinates, so MOVE adds the bar's left and top to the
            // event's local x and y before calling contains.
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(),
                    diamondsBottomBarLayout.getBottom());
            diamondsBottomBarImageView.setScaleX(0.8F);
            diamondsBottomBarImageView.setScaleY(0.8F);
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                diamondsBottomBarImageView.setScaleX(1F);
                diamondsBottomBarImageView.setScaleY(1F);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The key sound plays on every UP, even when the press was cancelled by moving out.
            mainActivity.getSoundManager().startKeypressPlayer();

            diamondsBottomBarImageView.setScaleX(1F);
            diamondsBottomBarImageView.setScaleY(1F);
            // Uses AllowClick.isAllowed with a 1000 ms window, separate from this fragment's 2000
            // ms allowClick.
            if (push && AllowClick.isAllowed(1000)) {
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
                    public void onDismiss() {
                    }

                    @Override
                    public void onAccept(int index) {
                        // Dialog button index 0 opens dice, 1 opens cups and 2 opens emotes; this
                        // dialog supplies only button and button2 labels.
                        if (index == 0)
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        if (index == 1)
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                        if (index == 2)
                            new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                    }
                });
            }
            push = false;
        }
    }

    @Touch
    void coinsBottomBarLayout(MotionEvent event) {
        // Both "underground" and "samsung" flavors ignore touches on the coin bar.
        if(TextUtils.equals(BuildConfig.FLAVOR, "underground") || TextUtils.equals(BuildConfig.FLAVOR, "samsung"))
            return;
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null)
            return;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coinsBottomBarImageView.setScaleX(0.8F);
            coinsBottomBarImageView.setScaleY(0.8F);
            rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(),
                    coinsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) event.getX(), coinsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                coinsBottomBarImageView.setScaleX(1F);
                coinsBottomBarImageView.setScaleY(1F);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setScaleX(1F);
            coinsBottomBarImageView.setScaleY(1F);
            // Uses the same allowClick as the buttons, so a coin tap within 2000 ms of an accepted
            // button click is ignored.
            if (push && allowClick()) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();
                // The text joins two strings on separate lines; hipek state 18 with three button
                // labels, including emotes.
                bundle.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n"
                        + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                bundle.putString("button", getString(R.string.your_dice));
                bundle.putString("button2", getString(R.string.your_cups));
                bundle.putString("button3", getString(R.string.your_emotes));
                bundle.putInt("hipek_state", 18);
                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fragmentManager, "diamondInfo");
                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onAccept(int index) {
                        // Indices map to dice, cups and emotes as in the diamond dialog.
                        if (index == 0 && fragmentManager != null)
                            new ChangeDiceDialog_().show(fragmentManager, "changeDiceDialog");
                        if (index == 1 && fragmentManager != null)
                            new ChangeCupsDialog_().show(fragmentManager, "changeCupsDialog");
                        if (index == 2)
                            new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                    }
                });
            }
            push = false;
        }
    }

    public void showCircleProgressBar() {
        if (mainActivity == null || !isAdded())
            return;

        // Only an INVISIBLE spinner is made visible; once hideCircleProgressBar has set it to
        // GONE, this method leaves it GONE.
        if (circleProgressBar != null && circleProgressBar.getVisibility() == View.INVISIBLE)
            circleProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideCircleProgressBar() {
        if (circleProgressBar != null)
            circleProgressBar.setVisibility(View.GONE);
    }

    /**
     * True only for "C" and "D"; a null category counts as not a club arena.
     */
    boolean isClubArena() {
        if (arenaCategory != null)
            return (arenaCategory.equals("C") || arenaCategory.equals("D"));
        else
            return false;
    }

    public void stopParticles() {
        // Guards against a missing badge view before stopping its particles.
        if (rewardBadge != null)
            rewardBadge.stopParticles();
    }

    public void removeThisFragment() {
        if (!isAdded() || mainActivity == null)
            return;

        if (getFragmentManager() != null) {
            // Removes this fragment, then pops the back stack, so the entry that added it is
            // dropped too.
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().popBackStack();
        }
    }
}
