/*
 * Shows the player's club battle screen and claims any pending battle reward. After view
 * injection, afterViews reads a ClubBattleDetails from the arguments and hands it to prepareUI.
 * prepareUI fills either a waiting panel for members who cannot join yet or the members list with
 * header and footer rows. When the details carry a reward, claimReward asks the server for the
 * prize; afterPrizeClaim then updates the stored currency and shows the reward badge, while error
 * codes decide whether the fragment removes itself or retries once. Touch and click handlers open
 * the shop, chat, help and exchange dialogs, all passing through a shared 500 ms click debounce.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.general.ClubBattlesRewardBadge;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.mainmenu.MainMenuCategoryGap;
import com.garrolia.kniffel.live.mainmenu.MainMenuCategoryGap_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.ClubBattlePrizeClaim;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Touch;
import org.springframework.http.HttpStatus;

import java.util.Locale;

public class ClubBattlesFragment extends Fragment implements ClubBattlesMembersHeaderRow.JoinClubBattlesListener {

    /**
     * Public name constant for this fragment; nothing in this class reads it.
     */
    public final static String FRAGMENT_NAME = "clubsBattlesFragment";

    ListView clubMissionMembersList;
    CustomTextView diamondsBottomBarTextView;
    CustomTextView coinsBottomBarTextView;
    LinearLayout diamondsBottomBarLayout;
    LinearLayout coinsBottomBarLayout;
    ImageView diamondsBottomBarImageView;
    ImageView coinsBottomBarImageView;
    RelativeLayout activeClubBattleLayout;
    RelativeLayout clubBattlesStatusLayout;
    CircleProgressBar circleProgressBar;
    ClubBattlesMembersAdapter adapter;
    ImageButton clubChatButton;
    RelativeLayout newMemberLayout;
    Hipek newMemberLayoutHipek;
    CustomTextView newMemberInfo;
    ClubBattlesRewardBadge clubBattlesRewardBadge;
    Animation fade_in;
    Animation pulse;

    /**
     * Owning activity, cast in onCreate; nearly every method reaches players, managers and dialogs
     * through it, so most public methods first check that it is non-null.
     */
    MainActivity mainActivity;

    /**
     * True from ACTION_DOWN on a bottom-bar layout until the finger leaves that layout or lifts;
     * only a press still true at ACTION_UP opens a dialog. The diamonds and coins handlers share
     * this field.
     */
    boolean push;
    /**
     * Time in milliseconds of the last click that allowClick accepted, shared by every button on
     * this screen.
     */
    long lastClick;
    /**
     * Bounds of the pressed bottom-bar layout in its parent's coordinates, captured on ACTION_DOWN
     * and tested on each ACTION_MOVE.
     */
    Rect rect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity)getActivity();
    }

    /**
     * Runs once the annotated views are injected, so the view fields used below are already set.
     */
    @AfterViews public void afterViews() {

        if (isAdded()) {
            if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
                ClubBattleDetails clubBattleDetails = null;

                // Without arguments neither the list nor the reward claim is prepared; only the
                // bottom-bar totals are filled in.
                if (getArguments() != null) {
                    clubBattleDetails = (ClubBattleDetails) getArguments().getSerializable("ClubBattleDetails");

                    prepareUI(clubBattleDetails);

                    // The claim is sent only when the details carry a reward; the lower-cased club
                    // name serves as the club id.
                    if (clubBattleDetails != null && clubBattleDetails.getReward() != null && clubBattleDetails.getMyClub() != null && clubBattleDetails.getMyClub().getName() != null) {
                        claimReward(clubBattleDetails.getMyClub().getName().toLowerCase(Locale.ROOT));
                    }
                }

                // Shows the totals held before any claim; afterPrizeClaim updates the stored
                // values when the server returns them.
                diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins()));
            }
        }
    }

    /**
     * Starts a claim as a first attempt, so a conflict reply may still trigger the single retry.
     */
    public void claimReward(final String clubId) {
        claimReward(false, clubId);
    }
    /**
     * Sends the prize claim for clubId. On success it shows the result and refreshes club status
     * and the main menu. On failure the HTTP code picks the path: 400 removes the fragment; 404
     * reloads the player, stores its avatar and club url, then removes the fragment whether or not
     * that reload succeeds; 403 does nothing; 409 retries once. leaveNotStarted is true only on
     * that retry, so a second 409 ends the chain. Any other code is ignored.
     */
    public void claimReward(final boolean leaveNotStarted, final String clubId) {

        mainActivity.getGameCommunication().clubBattlePrizeClaim(clubId, new GameCommunication.ClubBattlePrizeClaimListener() {
            @Override
            public void onResult(ClubBattlePrizeClaim clubBattlePrizeClaim) {
                afterPrizeClaim(clubBattlePrizeClaim);
                mainActivity.getClubManager().refreshClubStatus();
                mainActivity.getMainMenuFragment().setMainMenuItems();
            }

            @Override
            public void onError(int code) {
                if (code == HttpStatus.BAD_REQUEST.value()) {
                    ClubBattlesFragment.this.removeThisFragment();
                } else if (code == HttpStatus.NOT_FOUND.value()) {
                    mainActivity.getGameCommunication().playerGet(new GameCommunication.LoginToAzuraListener() {

                        @Override
                        public void onLogin(AzurePlayer azurePlayer) {
                            mainActivity.getPlayer().setAvatar(azurePlayer);
                            mainActivity.getMyNotification().setClubUrl(azurePlayer.getClubUrl());
                            ClubBattlesFragment.this.removeThisFragment();
                        }

                        @Override
                        public void onError(String message) {
                            ClubBattlesFragment.this.removeThisFragment();
                        }
                    });
                } else if (code == HttpStatus.FORBIDDEN.value()) {
                    // nothing to do
                } else if (code == HttpStatus.CONFLICT.value()) {
                    // retry once on conflict
                    if (!leaveNotStarted) {
                        claimReward(true, clubId);
                    }
                }
            }
        });
    }

    /**
     * Does nothing until the fragment is attached and the activity has a version, which supplies
     * the footer reward. A null clubBattleDetails skips the list setup but still fades in the
     * status layout.
     */
    public void prepareUI(ClubBattleDetails clubBattleDetails) {

        if (isAdded() && mainActivity != null && mainActivity.getVersion() != null) {
            if (clubBattleDetails != null) {
                // A member who is not the club leader and whose unlock timer still has seconds
                // left gets the waiting panel instead of the members list.
                if (!mainActivity.getClubManager().isClubLeader() && TimeCop.getTimeLeftInSeconds(clubBattleDetails.getUnlockTimer()) > 0) {
                    newMemberLayout.setVisibility(View.VISIBLE);
                    clubMissionMembersList.setVisibility(View.GONE);

                    // Puts the remaining time into the %1$s placeholder by plain string
                    // replacement, then collapses any doubled period this produces.
                    String info = getString(R.string.clubs_battle_info6).replace("%1$s", getRemainingTime(clubBattleDetails.getUnlockTimer())).replace("..", ".");

                    newMemberInfo.setText(info);

                    newMemberLayoutHipek.setHipekState(41);
                } else {
                    // List branch: the adapter holds the member rows. The header it adds registers
                    // this fragment as its join listener, so onJoined always finds an adapter.
                    adapter = new ClubBattlesMembersAdapter(getContext());
                    adapter.setClubBattleDetails(clubBattleDetails);
                    clubMissionMembersList.setAdapter(adapter);
                    circleProgressBar.setVisibility(View.GONE);
                    clubBattlesStatusLayout.setVisibility(View.INVISIBLE);

                    ClubBattlesMembersHeaderRow header = ClubBattlesMembersHeaderRow_.build(mainActivity);
                    header.setClubBattleDetails(clubBattleDetails);
                    header.setJoinClubBattlesListener(this);
                    clubMissionMembersList.addHeaderView(header);

                    // The reward footer is added only when the battle status is 2 and the player's
                    // own status is not 3.
                    if (clubBattleDetails.getStatus() == 2 && clubBattleDetails.getMyStatus() != 3) {
                        ClubBattlesMembersFooterRow footer = ClubBattlesMembersFooterRow_.build(mainActivity);
                        footer.setReward(mainActivity.getVersion().getClubBattle());
                        clubMissionMembersList.addFooterView(footer);
                    }

                    // Adds an invisible gap row as the list's last footer, after the optional
                    // reward footer.
                    MainMenuCategoryGap gap = MainMenuCategoryGap_.build(mainActivity, 2);
                    gap.setVisibility(View.INVISIBLE);
                    clubMissionMembersList.addFooterView(gap);
                }

                // Starts the chat button pulse when the details report unread chat; clubChatButton
                // stops it again.
                if (clubBattleDetails.isMyUnreadChat()) {
                    animateChatButton();
                }
            }

            showClubBattlesStatusLayout();
        }
    }

    /**
     * Called by the header row after the player joins; the adapter gets the fresh details and the
     * list redraws with them.
     */
    @Override
    public void onJoined(ClubBattleDetails clubBattleDetails) {

        adapter.setClubBattleDetails(clubBattleDetails);
        adapter.notifyDataSetChanged();
    }

    public void removeThisFragment() {
        removeThisFragmentNow();
    }

    /**
     * Stops the badge particles and refreshes the battle timestamp before removal. The remove
     * transaction itself is skipped while the main menu fragment's isSaveInstant() is true, though
     * the first two steps still run.
     */
    public void removeThisFragmentNow() {
        if (isAdded() && mainActivity != null) {
            stopParticles();
            mainActivity.getClubBattlesManager().refreshClubBattlesTS();
            if (getFragmentManager() != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    public void showClubBattlesStatusLayout() {

        if (isAdded() && mainActivity != null) {
            clubBattlesStatusLayout.setVisibility(View.VISIBLE);
            clubBattlesStatusLayout.startAnimation(fade_in);
        }
    }

    /**
     * Turns the time left until remain into a rounded-up label. TimeCop.getTimeLeft must return
     * hours and minutes as the first two colon-separated numbers. Over 48 hours gives whole days
     * plus one: 50 hours gives 50/24+1 = 3 days. From 1 to 48 hours gives hours plus one, so 30
     * hours shows 31. With 0 hours it shows minutes plus one, so 0:05 shows 6. Negative minutes, a
     * parse error or a short split all show 1 minute.
     */
    public String getRemainingTime(String remain) {
        try {

            String[] time = TimeCop.getTimeLeft(remain).split(":");
            int hours = Integer.parseInt(time[0]);
            int minutes = Integer.parseInt(time[1]);

            if (hours > 0) {
                if (hours > 48) {
                    return String.format(mainActivity.getString(R.string.x_days), (hours / 24) + 1);
                } else {
                    return String.format(mainActivity.getString(R.string.x_hours), hours + 1);
                }
            }

            if (minutes >= 0)
                return String.format(mainActivity.getString(R.string.x_minutes), minutes + 1);
            else
                return  String.format(mainActivity.getString(R.string.x_minutes), 1);

        } catch (Exception e) {
            return String.format(mainActivity.getString(R.string.x_minutes), 1);
        }
    }

    /**
     * Applies a successful claim. The player's diamonds and coins are copied only when the
     * response includes a player. The badge shows the claimed amounts either way.
     */
    public void afterPrizeClaim(ClubBattlePrizeClaim clubBattlePrizeClaim) {

        if (isAdded() && mainActivity != null && clubBattlePrizeClaim != null) {

            if (clubBattlePrizeClaim.getPlayer() != null) {
                mainActivity.getPlayer().getAzureOwner().setDiamonds(clubBattlePrizeClaim.getPlayer().getDiamonds());
                mainActivity.getPlayer().getAzureOwner().setCoins(clubBattlePrizeClaim.getPlayer().getCoins());
                mainActivity.getMainMenuFragment().setMainMenuItems();
            }
            // Compares the cups in the battle details held by the club battles manager, not those
            // passed to this screen. A tie counts as a win: 10 cups against 10 gives won = true.
            boolean won = mainActivity.getClubBattlesManager().getClubBattleDetails().getMyClub().getCups() >= mainActivity.getClubBattlesManager().getClubBattleDetails().getOpponentClub().getCups();
            clubBattlesRewardBadge.showBadge(clubBattlePrizeClaim.getClaimedReward().getDiamonds(), clubBattlePrizeClaim.getClaimedReward().getCoins(), won);

            diamondsBottomBarLayout.setVisibility(View.VISIBLE);
            coinsBottomBarLayout.setVisibility(View.VISIBLE);

            // On a win, when the activity says rate-us should be offered, it stores the date from
            // TimeCop.getDateThreeMonths and sets the flag that backButton checks.
            if (won && mainActivity.shouldShowRateUs()) {
                mainActivity.setRateUsDate(TimeCop.getDateThreeMonths());
                mainActivity.setShowRateUs(true);
            }
        }
    }

    /**
     * Shows the information dialog with the given text, state 39 and a FAQ link; it does nothing
     * if the fragment has no manager.
     */
    private void showHipekInformationDialog(String information) {

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle bundle = new Bundle();
            bundle.putString("inf_text", information);
            bundle.putInt("hipek_state", 39);
            bundle.putBoolean("show_faq", true);
            bundle.putString("faq_link", getString(R.string.clubs_battle_faq));
            hipekInformationDialog.setArguments(bundle);
            hipekInformationDialog.show(fragmentManager, "diamondInfo");
        }
    }

    /**
     * Stops the unread pulse before opening chat so the button no longer animates. The current
     * date goes to the chat fragment as the modified value.
     */
    @Click(R.id.clubChatButton) void clubChatButton() {

        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fragmentManager = getFragmentManager();

            pulse.cancel();
            clubChatButton.clearAnimation();

            String clubId = mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT);
            String clubCrest = mainActivity.getClubManager().getClubCrest();
            String modified = TimeCop.getCurrentDate();
            mainActivity.getMainMenuFragment().showClubChatFragment(fragmentManager, clubId, clubCrest, modified);
        }
    }

    @Click(R.id.helpButton) public void helpButton() {

        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // Joins the four help strings with blank lines between them into one dialog text.
            String urlText = getString(R.string.clubs_battle_help_1) + "\n\n"
                    + getString(R.string.clubs_battle_help_2) + "\n\n"
                    + getString(R.string.clubs_battle_help_3) + "\n\n"
                    + getString(R.string.clubs_battle_help_4);

            showHipekInformationDialog(urlText);
        }
    }

    /**
     * Removes the screen first, then shows the rate-us dialog if afterPrizeClaim set the flag
     * after a won battle.
     */
    @Click(R.id.backButton) public void backButton() {

        if (mainActivity != null && allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            removeThisFragmentNow();

            if (mainActivity.isShowRateUs()) {
                mainActivity.showRateUsDialog();
            }
        }
    }

    /**
     * Treats the diamonds bar as a button. ACTION_DOWN presses the icon by padding it and records
     * the bounds. ACTION_MOVE outside those bounds cancels the press. ACTION_UP always plays the
     * sound and restores the icon, but opens the diamond shop only if the press survived and the
     * debounce allows it.
     */
    @Touch(R.id.diamondsBottomBarLayout) void diamondsBottomBarLayout(MotionEvent motionEvent) {

        if (!TextUtils.equals("google", "underground") && !TextUtils.equals("google", "samsung")) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                diamondsBottomBarImageView.setPadding(0, 10, 0, 10);
                rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
                push = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Event coordinates are relative to the layout, so its left and top offsets are
                // added to test them against the parent-coordinate rect.
                if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int)motionEvent.getX(), diamondsBottomBarLayout.getTop() + (int)motionEvent.getY())) {
                    push = false;
                    diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
                    return;
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
                if (push) {
                    if (allowClick()) {
                        new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
                    }
                }
                push = false;
            }
        }
    }

    /**
     * Same press tracking as the diamonds bar, and it shares push and rect with it. It runs only
     * while a fragment manager exists, because the dialog and its follow-up dialogs are shown
     * through that captured manager.
     */
    @Touch(R.id.coinsBottomBarLayout) void coinsBottomBarLayout(MotionEvent motionEvent) {

        if (!TextUtils.equals("google", "underground") && !TextUtils.equals("google", "samsung")) {

            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null ) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    coinsBottomBarImageView.setPadding(0, 10, 0, 10);
                    rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
                    push = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!rect.contains(coinsBottomBarLayout.getLeft() + (int)motionEvent.getX(), coinsBottomBarLayout.getTop() + (int)motionEvent.getY())) {
                        push = false;
                        coinsBottomBarImageView.setPadding(0, 0, 0, 0);
                        return;
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    coinsBottomBarImageView.setPadding(0, 0, 0, 0);
                    if (push) {
                        if (allowClick()) {
                            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                            Bundle bundle = new Bundle();
                            // The three buttons in the bundle are listed in order: dice, cups,
                            // emotes.
                            bundle.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n" + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                            bundle.putString("button", getString(R.string.your_dice));
                            bundle.putString("button2", getString(R.string.your_cups));
                            bundle.putString("button3", getString(R.string.your_emotes));
                            bundle.putInt("hipek_state", 18);
                            hipekInformationDialog.setArguments(bundle);
                            hipekInformationDialog.show(fragmentManager, "diamondInfo");
                            hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                                @Override
                                public void onAccept(int button) {
                                    if (button == 0 && fragmentManager != null) {
                                        new ChangeDiceDialog_().show(fragmentManager, "changeDiceDialog");
                                    }

                                    if (button == 1 && fragmentManager != null) {
                                        new ChangeCupsDialog_().show(fragmentManager, "changeCupsDialog");
                                    }

                                    if (button == 2) {
                                        new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                                    }
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    }
                    push = false;
                }
            }
        }
    }

    /**
     * Starts the pulse only when the view, the animation and the activity are present and the
     * fragment is attached.
     */
    public void animateChatButton() {
        if (mainActivity != null && isAdded() && clubChatButton != null && pulse != null) {
            clubChatButton.startAnimation(pulse);
        }
    }

    /**
     * Stops the reward badge's particles; removeThisFragmentNow calls this before removing the
     * screen.
     */
    public void stopParticles() {
        if (clubBattlesRewardBadge != null) {
            clubBattlesRewardBadge.stopParticles();
        }
    }

    /**
     * Accepts a click only if more than 500 ms have passed since the last accepted one, and then
     * records its time. The timestamp is shared, so a tap on one button blocks every button for
     * that window. Rejected clicks leave the timestamp unchanged.
     */
    private boolean allowClick() {
        long allowedDelay = 500;
        long now = System.currentTimeMillis();
        if (now - lastClick > allowedDelay) {
            lastClick = now;
            return true;
        }
        return false;
    }
}
