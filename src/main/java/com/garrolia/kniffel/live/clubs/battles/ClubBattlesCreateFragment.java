/*
 * Runs the club battle setup screen. It renders one panel from a ClubBattleDetails object: not
 * enough stars, the start panel with ticket and video options, the invite code, join by code,
 * waiting, or new member. It sends create, join, cancel, ticket and time-shorten requests through
 * GameCommunication, and each successful reply goes back into prepareUI, which hides every panel
 * and then shows the one that fits the player's role, the battle status, the password and the
 * timers. All four request types handle errors the same way: 400 and 403 close the screen, 404
 * reloads the player and then closes, and 409 retries once through a retry flag. The time-shorten
 * request runs directly for premium players, or after a rewarded ad's reward callback for others.
 * Button handlers share one allowClick debounce, and mainActivity, set in afterViews, is the
 * gateway to every manager.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.diceduel.DiceDuelNotEnoughDiamondsDialog;
import com.garrolia.kniffel.live.diceduel.DiceDuelNotEnoughDiamondsDialog_;
import com.garrolia.kniffel.live.invite.InviteDialogRow;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.ClubBattlesShortenedBadge;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.ClubBattleTicket;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.Log;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.TimeCop;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.springframework.http.HttpStatus;

import java.util.Locale;

@EFragment
public class ClubBattlesCreateFragment extends Fragment implements DiceDuelNotEnoughDiamondsDialog.PurchaseListener, OnUserEarnedRewardListener
{
    public static final String FRAGMENT_NAME = "clubsBattlesCreateFragment";

    /**
     * Argument key for a battle code passed in from outside. If no details object is passed,
     * afterViews puts this code in the join field, and backButton uses the key to close the screen
     * instead of going back to the start panel.
     */
    public static final String BATTLE_CODE_KEY = "BattleCode";

    /**
     * Host activity, cast in afterViews; the club, battle, sound, ad and network managers are all
     * reached through it.
     */
    MainActivity mainActivity;

    /**
     * Root panel. prepareUI and setJoinLayout make it visible and start fade_in on it, so each
     * rebuilt panel fades in.
     */
    @ViewById(R.id.main_layout)
    RelativeLayout mainLayout;

    /**
     * Start panel with the info texts, the options row, and the ticket and video buttons.
     * prepareUI treats a null value here as a sign that the views are not bound and then does
     * nothing.
     */
    @ViewById(R.id.init_layout)
    RelativeLayout initLayout;

    /**
     * Row of start options. setItemsLayoutActive drops it to half alpha and makes it non-clickable
     * while a battle cannot be started from here.
     */
    @ViewById(R.id.items_layout)
    LinearLayout itemsLayout;

    @ViewById(R.id.info_1)
    CustomTextView info1;

    @ViewById(R.id.info_2)
    CustomTextView info2;

    @ViewById(R.id.info_3)
    CustomTextView info3;

    @ViewById(R.id.coins_diamonds_layout)
    LinearLayout coinsDiamondsLayout;

    @ViewById(R.id.coins_text_view)
    CustomTextView coinsTextView;

    @ViewById(R.id.diamond_text_view)
    CustomTextView diamondsTextView;

    /**
     * Hint above the video button, shown only while the details report a positive
     * getMyShortTimer().
     */
    @ViewById(R.id.info_4)
    CustomTextView info4;

    /**
     * Shortens the wait. Premium players call the server directly; other players first watch a
     * rewarded ad.
     */
    @ViewById(R.id.video_button)
    CustomButton videoButton;

    @ViewById(R.id.buy_ticket_button)
    CustomButton buyTicketButton;

    @ViewById(R.id.invite_layout)
    RelativeLayout inviteLayout;

    /**
     * Shows the battle password with an underline. Touching it copies the shown text to the
     * clipboard.
     */
    @ViewById(R.id.club_battles_invite_code)
    CustomTextView clubBattlesInviteCode;

    @ViewById(R.id.copy_code)
    InviteDialogRow copyCode;

    @ViewById(R.id.invite_messenger)
    InviteDialogRow inviteMessenger;

    @ViewById(R.id.invite_whatsapp)
    InviteDialogRow inviteWhatsApp;

    @ViewById(R.id.invite_email)
    InviteDialogRow inviteEmail;

    @ViewById(R.id.text_message_text)
    InviteDialogRow textMessage;

    /**
     * Join-by-code panel. hideKeyboard uses its window token, and backButton uses its visibility
     * to choose the next step.
     */
    @ViewById(R.id.join_layout)
    RelativeLayout joinLayout;

    /**
     * Code entry field. Its text turns red when the server rejects the code and turns black again
     * on the next edit.
     */
    @ViewById(R.id.code_edit_text)
    EditText codeEditText;

    @ViewById(R.id.join_button)
    CustomButton joinButton;

    @ViewById(R.id.enter_code_error)
    CustomTextView enterCodeError;

    /**
     * Waiting panel for an open battle. It shows the Hipek figure for random matches and the group
     * image for invite battles.
     */
    @ViewById(R.id.waiting_layout)
    RelativeLayout waitingLayout;

    @ViewById(R.id.waiting_club_battle_hipek)
    Hipek waitingClubBattleHipek;

    @ViewById(R.id.waiting_club_battle_group_image)
    ImageView waitingClubBattleGroupImage;

    @ViewById(R.id.clubs_battle_initiated_info_1)
    CustomTextView clubsBattleInitiatedInfo1;

    @ViewById(R.id.diamonds_bottom_bar_text_view)
    CustomTextView diamondsBottomBarTextView;

    @ViewById(R.id.diamonds_bottom_bar_layout)
    LinearLayout diamondsBottomBarLayout;

    @ViewById(R.id.diamonds_bottom_bar_image_view)
    ImageView diamondsBottomBarImageView;

    @ViewById(R.id.coins_bottom_bar_text_view)
    CustomTextView coinsBottomBarTextView;

    @ViewById(R.id.coins_bottom_bar_layout)
    LinearLayout coinsBottomBarLayout;

    @ViewById(R.id.coins_bottom_bar_image_view)
    ImageView coinsBottomBarImageView;

    @ViewById(R.id.circleProgressBar)
    CircleProgressBar circleProgressBar;

    /**
     * Spinner shown while a rewarded ad is pending. noContentToShow hides it when the ad fails to
     * load.
     */
    @ViewById(R.id.media_control)
    CircleProgressBar videoProgressCircle;

    @ViewById(R.id.club_chat_button)
    ImageButton clubChatButton;

    /**
     * Started on the chat button when the details report unread club chat, and cancelled when the
     * chat is opened.
     */
    @AnimationRes(R.anim.pulse)
    Animation pulse;

    @AnimationRes(R.anim.fade_in)
    Animation fade_in;

    /**
     * Badge confirming that the wait was shortened. While it is visible, back only hides it and
     * does not leave the screen.
     */
    @ViewById(R.id.shortened_badge)
    ClubBattlesShortenedBadge shortenedBadge;

    @ViewById(R.id.newMemberLayout)
    RelativeLayout newMemberLayout;

    @ViewById(R.id.new_member_info)
    CustomTextView newMemberInfo;

    @ViewById(R.id.newMember_layout_hipek)
    Hipek newMemberLayoutHipek;

    @ViewById(R.id.random_club)
    RelativeLayout randomClub;

    @ViewById(R.id.not_enough_stars_layout)
    RelativeLayout notEnoughStarsLayout;

    @ViewById(R.id.not_enough_stars_info)
    CustomTextView notEnoughStarsInfo;

    /**
     * Toggle shown only with an open invite code. openCloseMore slides it up to reveal the cancel
     * button beneath it.
     */
    @ViewById(R.id.more_top)
    CustomTextView moreTop;

    /**
     * openCloseMore animates this button's layout height between 0 and one list-item height.
     */
    @ViewById(R.id.cancel_club_battle_button)
    CustomTextView cancelClubBattleButton;

    /**
     * Same view id as mainLayout. backButton compares its height with the root view's height to
     * detect the soft keyboard.
     */
    @ViewById(R.id.main_layout)
    RelativeLayout main_layout;

    @ViewById(R.id.invite_accept)
    RelativeLayout inviteAccept;

    @ViewById(R.id.invite_other)
    RelativeLayout inviteOther;

    /**
     * Injected analytics helper. Each successful server action on this screen records one event
     * through it.
     */
    @Bean
    AppFlyerEventManager appFlyerEventManager;

    //region video attributes
    private boolean isPremiumActive;
    /**
     * True while the user has asked for an ad that had not loaded yet. The load callback then
     * shows the ad at once, or hides the video controls if loading fails. It is cleared when an ad
     * is dismissed.
     */
    private boolean startVideo;
    /**
     * Key under which the rewarded ads manager keeps this screen's ad. Every init, loaded check
     * and show call here passes it.
     */
    private static final String REWARDED_ADS_TAG = "ClubBattlesCreateRewardedAd";
    /**
     * Set when the ad's full-screen content is closed; this is one half of the badge condition.
     */
    boolean rewardedDismissed;
    /**
     * Set when the server confirms the shortened time. showTimeShortenedBadge needs both flags, or
     * premium, and then resets both.
     */
    boolean isRewarded;
    //endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_PAN makes the window pan instead of resizing when the soft keyboard opens, so the
        // focused code field stays in view. The mode is set on the activity's window, not only on
        // this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Runs once the injected views exist. Nothing is set up unless there is a host activity with a
     * club name. The arguments pick the entry path: a serialized ClubBattleDetails is rendered
     * directly; otherwise a battle code fills the join field and opens the join panel through
     * inviteAccept. That inner allowClick check passes in a fresh fragment because lastClick
     * starts at 0.
     */
    @AfterViews
    public void afterViews()
    {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null &&  mainActivity.getClubManager().getClubName() != null)
        {
            if (getArguments() != null)
            {
                if (getArguments().getSerializable("ClubBattleDetails") != null)
                {
                    // A details object wins over a battle code when both are present.
                    prepareUI((ClubBattleDetails) getArguments().getSerializable("ClubBattleDetails"));
                }
                else if (getArguments().get(BATTLE_CODE_KEY) != null)
                {
                    String code = getArguments().getString(BATTLE_CODE_KEY);
                    codeEditText.setText(code);
                    // Enabled by hand because the text is set before inviteAccept registers the
                    // TextWatcher that normally enables the button.
                    joinButton.setEnabled(true);
                    inviteAccept();
                }
            }
            // Bottom bar balances come from the cached player owner; setDiamondsAndCoins refreshes
            // them the same way after a purchase.
            diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins()));

            isPremiumActive = mainActivity.isPremiumActive();
            // Premium players never watch ads, so the rewarded ad is preloaded only for other
            // players.
            if (!isPremiumActive)
            {
                 initRewardedVideo();
            }
            // The bold font is applied in code to the EditText, loaded through Resources.getFont.
            Typeface typeface = getResources().getFont(R.font.pusia_bold);
            codeEditText.setTypeface(typeface);
        }
    }

    /**
     * Rebuilds the whole screen from one ClubBattleDetails and is the single sink for server
     * results. Every conditional view is hidden first; then the branches pick what to show from
     * the stars check, leader or member role, status, password and timers. Null details or unbound
     * views (initLayout null) leave the screen unchanged. A view added to any branch must also be
     * reset in the hide list, or it will stay visible across rebuilds.
     */
    void prepareUI(ClubBattleDetails clubBattleDetails)
    {
        if (mainActivity != null && clubBattleDetails != null)
        {
            if (initLayout != null)
            {
                // Reset step: all conditional views start hidden, so nothing from a previous state
                // remains.
                initLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                joinLayout.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.GONE);
                newMemberLayout.setVisibility(View.GONE);
                notEnoughStarsLayout.setVisibility(View.GONE);
                moreTop.setVisibility(View.GONE);
                diamondsBottomBarLayout.setVisibility(View.GONE);
                coinsBottomBarLayout.setVisibility(View.GONE);
                info4.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
                videoProgressCircle.setVisibility(View.GONE);
                waitingClubBattleGroupImage.setVisibility(View.GONE);

                // The stars gate applies only when getStatus() is 0. A battle in any other status
                // is shown even if the score is below the minimum.
                if (!mainActivity.getClubBattlesManager().checkMinScore(clubBattleDetails.getScore())
                        && clubBattleDetails.getStatus() == 0)
                {
                    notEnoughStarsLayout.setVisibility(View.VISIBLE);
                    // Placeholders are filled with String.replace, not format: %1$s gets the
                    // club's score and %2$s the required minimum from the battles manager.
                    notEnoughStarsInfo.setText(getString(R.string.clubs_battle_info3)
                            .replace("%1$s", String.valueOf(clubBattleDetails.getScore()))
                            .replace("%2$s", String.valueOf(mainActivity.getClubBattlesManager().getMinScore())));
                }
                else
                {
                    // Leaders get the create, invite, ticket and cancel controls; members only get
                    // waiting, locked or new-member views.
                    if (mainActivity.getClubManager().isClubLeader())
                    {
                        // A positive password while looking for an opponent means an invite battle
                        // is open, so the leader sees the code and the share rows.
                        if (clubBattleDetails.getClubBattlesStatus() == ClubBattlesStatus.LOOKING_FOR_OPPONENT && clubBattleDetails.getPassword() > 0)
                        {
                            initLayout.setVisibility(View.GONE);
                            inviteLayout.setVisibility(View.VISIBLE);
                            copyCode.setRow(R.drawable.icon_copy_code_to_clipboard, mainActivity.getString(R.string.clubs_battle_copy_code));
                            inviteMessenger.setRow(R.drawable.icon_messenger, mainActivity.getString(R.string.messeger));
                            inviteWhatsApp.setRow(R.drawable.icon_whatsapp, mainActivity.getString(R.string.whatsapp));
                            inviteEmail.setRow(R.drawable.icon_invite_by_email, mainActivity.getString(R.string.email));
                            textMessage.setRow(R.drawable.icon_text_message, mainActivity.getString(R.string.clubs_battle_text_message));
                            // OR-ing in the underline flag keeps any paint flags already set on
                            // the view.
                            clubBattlesInviteCode.setPaintFlags(clubBattlesInviteCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            clubBattlesInviteCode.setText(String.valueOf(clubBattleDetails.getPassword()));
                            // moreTop is the only way to reach the cancel option, so it appears
                            // only with an open invite code.
                            moreTop.setVisibility(View.VISIBLE);

                        }
                        else if (clubBattleDetails.getClubBattlesStatus() == ClubBattlesStatus.LOOKING_FOR_OPPONENT && clubBattleDetails.getPassword() == 0)
                        {
                            initLayout.setVisibility(View.GONE);
                            // A password of 0 while looking for an opponent is the random-match
                            // wait.
                            waitingLayout.setVisibility(View.VISIBLE);
                            waitingClubBattleHipek.setVisibility(View.VISIBLE);
                            waitingClubBattleHipek.setHipekState(40);
                            clubsBattleInitiatedInfo1.setText(getString(R.string.clubs_battle_waiting_random1) + "\n\n" +
                                    getString(R.string.clubs_battle_waiting_random2_leader));
                        }
                        else
                        {
                            // Locked case: the next free slot is still in the future and no ticket
                            // is held. For example, nextFree 3 hours ahead with ticket 0 shows the
                            // buy button, while ticket 1 goes to the start view.
                            if (TimeCop.getTimeLeftInSeconds(clubBattleDetails.getNextFree()) > 0 && clubBattleDetails.getTicket() <= 0)
                            {
                                info1.setVisibility(View.VISIBLE);
                                info2.setVisibility(View.VISIBLE);
                                buyTicketButton.setVisibility(View.VISIBLE);
                                itemsLayout.setVisibility(View.GONE);
                                info3.setVisibility(View.GONE);
                                coinsDiamondsLayout.setVisibility(View.GONE);
                                diamondsBottomBarLayout.setVisibility(View.VISIBLE);
                                coinsBottomBarLayout.setVisibility(View.VISIBLE);
                                // The wait is shown as days plus hours; see
                                // getRemainingTimeDaysWithHours for the rounding.
                                String remainingTime = getRemainingTimeDaysWithHours(clubBattleDetails.getNextFree());
                                // Replacing ".." collapses any doubled period produced by
                                // inserting the time text.
                                info1.setText(getString(R.string.clubs_battle_info1_leader).replace("%1$s", remainingTime).replace("..", "."));
                                info2.setText(getString(R.string.clubs_battle_info2_leader));
                                // The video or skip button appears only while the details allow a
                                // shortened timer for this player.
                                if (clubBattleDetails.getMyShortTimer() > 0)
                                {
                                    info4.setVisibility(View.VISIBLE);
                                    if (isPremiumActive){
                                        info4.setText(R.string.premium_club_buttle_time_skip_text);
                                    }
                                    videoButton.setVisibility(View.VISIBLE);
                                }
                                // In the locked case the options stay visible but dimmed and not
                                // clickable.
                                setItemsLayoutActive(false);
                            }
                            else
                            {
                                info1.setVisibility(View.VISIBLE);
                                info2.setVisibility(View.GONE);
                                buyTicketButton.setVisibility(View.GONE);
                                info1.setText(getString(R.string.clubs_battle_start_battle));
                                itemsLayout.setVisibility(View.VISIBLE);
                                info3.setVisibility(View.VISIBLE);
                                coinsDiamondsLayout.setVisibility(View.VISIBLE);
                                // Only the leader's free-slot or ticket case enables the options;
                                // both member branches disable them.
                                setItemsLayoutActive(true);
                            }

                            // Index 0 of the club battle version array is the ticket price, also
                            // passed to the not-enough-diamonds dialog. The length check must
                            // cover every index this block reads.
                            if (mainActivity.getVersion().getClubBattle() != null && mainActivity.getVersion().getClubBattle().length >= 5)
                            {
                                buyTicketButton.setText(String.valueOf(mainActivity.getVersion().getClubBattle()[0]));
                                // Premium players get the skip label with the VIP icon on the
                                // left; other players get the watch-video label.
                                if (isPremiumActive){
                                    videoButton.setText(getString(R.string.premium_club_buttle_time_skip_button));
                                    Drawable icon = getResources().getDrawable(R.drawable.vip_button_icon);
                                    videoButton.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
                                } else{
                                    videoButton.setText(getString(R.string.clubs_battle_time_less));
                                }
                            }

                            initLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // Member

                        long unlockTimer = TimeCop.getTimeLeftInSeconds(clubBattleDetails.getUnlockTimer());
                        // Members whose unlock time has passed can follow the battle; others get
                        // the new-member panel with the time left.
                        if (unlockTimer <= 0)
                        {
                            if (clubBattleDetails.getClubBattlesStatus() == ClubBattlesStatus.LOOKING_FOR_OPPONENT)
                            {
                                initLayout.setVisibility(View.GONE);
                                waitingLayout.setVisibility(View.VISIBLE);
                                waitingClubBattleHipek.setHipekState(40);
                                // A positive password (invite battle) shows the group image and
                                // the three invite texts; a random wait shows the Hipek figure and
                                // the random texts.
                                waitingClubBattleHipek.setVisibility(clubBattleDetails.getPassword() > 0 ? View.GONE : View.VISIBLE);
                                waitingClubBattleGroupImage.setVisibility(clubBattleDetails.getPassword() > 0 ? View.VISIBLE : View.GONE);
                                clubsBattleInitiatedInfo1.setText(clubBattleDetails.getPassword() > 0 ?
                                        getString(R.string.clubs_battle_waiting_invite1) + "\n\n" + getString(R.string.clubs_battle_waiting_invite2) + "\n\n" + getString(R.string.clubs_battle_waiting_invite3) : getString(R.string.clubs_battle_waiting_random1) + "\n\n" +
                                        getString(R.string.clubs_battle_waiting_random2_member));
                            }
                            else
                            {
                                // Same locked test as for leaders, using the member strings.
                                if (TimeCop.getTimeLeftInSeconds(clubBattleDetails.getNextFree()) > 0 && clubBattleDetails.getTicket() <= 0)
                                {
                                    info1.setVisibility(View.VISIBLE);
                                    info2.setVisibility(View.VISIBLE);
                                    buyTicketButton.setVisibility(View.VISIBLE);
                                    itemsLayout.setVisibility(View.GONE);
                                    info3.setVisibility(View.GONE);
                                    coinsDiamondsLayout.setVisibility(View.GONE);
                                    diamondsBottomBarLayout.setVisibility(View.VISIBLE);
                                    coinsBottomBarLayout.setVisibility(View.VISIBLE);
                                    String remainingTime = getRemainingTimeDaysWithHours(clubBattleDetails.getNextFree());
                                    info1.setText(getString(R.string.clubs_battle_info1_member).replace("%1$s", remainingTime).replace("..", "."));
                                    info2.setText(getString(R.string.clubs_battle_info2_member));
                                    if (clubBattleDetails.getMyShortTimer() > 0)
                                    {
                                        info4.setVisibility(View.VISIBLE);
                                        if (isPremiumActive){
                                            info4.setText(R.string.premium_club_buttle_time_skip_text);
                                            videoButton.setText(getString(R.string.premium_club_buttle_time_skip_button));
                                            Drawable icon = getResources().getDrawable(R.drawable.vip_button_icon);
                                            videoButton.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
                                        }
                                        videoButton.setVisibility(View.VISIBLE);

                                    }
                                    // Sets the ticket price and video label for members, with the
                                    // premium label and icon replacing the default when premium is
                                    // active.
                                    if (mainActivity.getVersion().getClubBattle() != null && mainActivity.getVersion().getClubBattle().length >= 5)
                                    {
                                        buyTicketButton.setText(String.valueOf(mainActivity.getVersion().getClubBattle()[0]));
                                        videoButton.setText(getString(R.string.clubs_battle_time_less));
                                        if (isPremiumActive){
                                            videoButton.setText(getString(R.string.premium_club_buttle_time_skip_button));
                                            Drawable icon = getResources().getDrawable(R.drawable.vip_button_icon);
                                            videoButton.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
                                        }
                                    }
                                }
                                else
                                {
                                    info1.setVisibility(View.VISIBLE);
                                    info2.setVisibility(View.GONE);
                                    buyTicketButton.setVisibility(View.GONE);
                                    info1.setText(getString(R.string.clubs_battle_help_3));
                                    itemsLayout.setVisibility(View.VISIBLE);
                                    info3.setVisibility(View.VISIBLE);
                                    coinsDiamondsLayout.setVisibility(View.VISIBLE);
                                }

                                initLayout.setVisibility(View.VISIBLE);
                                // Members cannot start a battle here, so the options are disabled
                                // in both the locked and the free member views.
                                setItemsLayoutActive(false);
                            }
                        }
                        else
                        {
                            // New members wait out the unlock timer. getRemainingTime rounds up to
                            // whole minutes, hours or days.
                            newMemberLayout.setVisibility(View.VISIBLE);
                            newMemberInfo.setText(getString(R.string.clubs_battle_info6).replace("%1$s", getRemainingTime(clubBattleDetails.getUnlockTimer())).replace("..", "."));
                            newMemberLayoutHipek.setHipekState(41);
                        }
                    }
                    // Indexes 1 and 2 are shown as the diamond and coin amounts beside the options
                    // text; this block only needs a length of 3.
                    if (mainActivity.getVersion().getClubBattle() != null && mainActivity.getVersion().getClubBattle().length >= 3)
                    {
                        info3.setText(getString(R.string.clubs_battle_info5));
                        diamondsTextView.setText(String.valueOf(mainActivity.getVersion().getClubBattle()[1]));
                        coinsTextView.setText(String.valueOf(mainActivity.getVersion().getClubBattle()[2]));
                    }
                }

                // Unread club chat starts the pulse on the chat button.
                if (clubBattleDetails.isMyUnreadChat())
                {
                    animateChatButton();
                }

                // After every rebuild the root panel is shown again with a fade.
                mainLayout.setVisibility(View.VISIBLE);
                mainLayout.startAnimation(fade_in);
            }
        }
    }

    /**
     * Swaps the start and join panels: true shows join and hides init, false does the reverse.
     * mainLayout is hidden and shown again so fade_in replays over the new panel.
     */
    public void setJoinLayout(boolean value)
    {
        mainLayout.setVisibility(View.GONE);
        initLayout.setVisibility(value ? View.GONE: View.VISIBLE);
        joinLayout.setVisibility(value ? View.VISIBLE: View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.startAnimation(fade_in);
    }

    /**
     * Shows the badge once the server has shortened the timer and the ad has closed, in either
     * order, or right away for premium players, who watch no ad. For example, a dismissal first
     * sets only rewardedDismissed, so nothing shows; the later server reply sets isRewarded and
     * the badge appears. Both flags are then cleared for the next ad.
     */
    public void showTimeShortenedBadge(){
        if (isAdded() && mainActivity != null && (isRewarded && rewardedDismissed || isPremiumActive)){
            shortenedBadge.showBadge();
            isRewarded = false;
            rewardedDismissed = false;
        }
    }

    /**
     * Buys a ticket to start before the free slot. It needs mainActivity and a club name, and the
     * shared debounce must pass.
     */
    public void buyTicketButton()
    {
        if (mainActivity != null && mainActivity.getClubManager().getClubName() != null && allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            clubBattleTicket();
        }
    }

    /**
     * Uses a longer 1.5 s debounce. The button becomes INVISIBLE and keeps its space; invisible
     * views get no clicks, so the button cannot be pressed again while the ad or request runs.
     */
    public void videoButton()
    {
        if (mainActivity != null && mainActivity.getClubManager().getClubName() != null  && allowClick(1500))
        {
            mainActivity.getSoundManager().startKeypressPlayer();


            videoButton.setVisibility(View.INVISIBLE);
            if(isPremiumActive){
                clubBattlesTimeShorten();
            } else {
                videoProgressCircle.setVisibility(View.VISIBLE);

                // A loaded ad is shown now with this fragment as reward listener. Otherwise
                // startVideo asks the load callback to show the ad when it arrives.
                if (mainActivity.getRewardedAdsManager().isRewardedAdLoaded(REWARDED_ADS_TAG)){
                    mainActivity.getRewardedAdsManager().showRewardedAd(mainActivity, REWARDED_ADS_TAG, this);
                } else {
                    startVideo = true;
                }
                // Registers the load and dismissal callbacks with the manager again under the same
                // tag after each non-premium tap.
                this.initRewardedVideo();
            }
        }
    }

    /**
     * Leaders confirm and then create a random-opponent battle with password 0; members only get
     * an explanation dialog. Button 0 is the yes button added by showHipekAcceptDialog.
     */
    public void randomClub()
    {
        if (mainActivity != null && mainActivity.getClubManager().getClubName() != null  && allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (mainActivity.getClubManager().isClubLeader())
            {
                showHipekAcceptDialog(getString(R.string.clubs_battle_random_confirmation), new HipekInformationDialog.HipekInformationDialogListener()
                {
                    @Override
                    public void onAccept(int button)
                    {
                        if (button == 0)
                        {
                            // Club names are lowercased with Locale.ROOT so the request does not
                            // depend on the device language's case rules.
                            clubBattleCreate(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), GameCommunication.ClubBattleCreateMode.RANDOM.mode, 0L);
                        }
                    }

                    @Override
                    public void onDismiss()
                    {

                    }
                });
            }
            else
            {
                showHipekInformationDialog(getString(R.string.clubs_battle_random_member_info));
            }
        }
    }

    /**
     * Same flow as randomClub in INVITE mode. The returned details go through prepareUI, whose
     * invite branch shows the code when the password is positive.
     */
    public void inviteOther()
    {
        if (mainActivity != null && mainActivity.getClubManager().getClubName() != null  && allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (mainActivity.getClubManager().isClubLeader())
            {
                showHipekAcceptDialog(getString(R.string.clubs_battle_invite_confirmation), new HipekInformationDialog.HipekInformationDialogListener()
                {
                    @Override
                    public void onAccept(int button)
                    {
                        if (button == 0)
                        {
                            clubBattleCreate(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), GameCommunication.ClubBattleCreateMode.INVITE.mode, 0L);
                        }
                    }

                    @Override
                    public void onDismiss()
                    {

                    }
                });
            }
            else
            {
                showHipekInformationDialog(getString(R.string.clubs_battle_invite_member_info));
            }
        }
    }

    /**
     * Opens the join-by-code panel for leaders; members get an explanation dialog. afterViews also
     * calls this when a battle code arrives as an argument.
     */
    public void inviteAccept()
    {
        if (mainActivity != null && mainActivity.getClubManager().getClubName() != null && allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (mainActivity.getClubManager().isClubLeader())
            {
                TextWatcher textWatcher = new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        // Join is enabled only for a non-empty code. Every edit also resets the
                        // red error color set by showEnterCodeError.
                        joinButton.setEnabled(codeEditText.getText().toString().length() > 0);
                        codeEditText.setTextColor(Color.BLACK);
                    }
                };
                codeEditText.addTextChangedListener(textWatcher);
                setJoinLayout(true);
            }
            else
            {
                showHipekInformationDialog(getString(R.string.clubs_battle_join_member_info));
            }
        }
    }

    private void clubBattleTicket()
    {
        clubBattleTicket(false);
    }
    /**
     * Requests a ticket. retry is false on the first call and true on the single repeat after a
     * 409 Conflict, so at most two requests go out.
     */
    private void clubBattleTicket(boolean retry)
    {
        mainActivity.getGameCommunication().clubBattleTicket(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), new GameCommunication.ClubBattleTicketListener()
                {
                    @Override
                    public void onResult(ClubBattleTicket clubBattleTicket)
                    {
                        // A null ticket result changes nothing on screen.
                        if (clubBattleTicket != null)
                        {
                            // Balance and stored details are updated before prepareUI, so the
                            // rebuilt screen and later share actions read fresh data.
                            mainActivity.getPlayer().getAzureOwner().setDiamonds(clubBattleTicket.getPlayer().getDiamonds());
                            mainActivity.getClubBattlesManager().setClubBattleDetails(clubBattleTicket.getClubBattle());
                            prepareUI(clubBattleTicket.getClubBattle());
                            showAfterTicketDialog();

                            appFlyerEventManager.clubBattleSkip();
                        }
                    }

                    @Override
                    public void onError(int statusCode)
                    {
                        // 400 and 403 close the screen with no message.
                        if (statusCode == HttpStatus.BAD_REQUEST.value() || statusCode == HttpStatus.FORBIDDEN.value())
                        {
                            removeThisFragment();
                        }
                        else if (statusCode == HttpStatus.NOT_FOUND.value())
                        {
                            // reload the player, then close
                            mainActivity.getGameCommunication().playerGet(new GameCommunication.LoginToAzuraListener()
                            {
                                @Override
                                public void onLogin(AzurePlayer azurePlayer)
                                {
                                    // Avatar and club URL are refreshed from the reloaded player
                                    // before closing; a failed reload closes the screen as well.
                                    mainActivity.getPlayer().setAvatar(azurePlayer);
                                    mainActivity.getMyNotification().setClubUrl(azurePlayer.getClubUrl());
                                    removeThisFragment();
                                }

                                @Override
                                public void onError(String message)
                                {
                                    removeThisFragment();
                                }
                            });

                        }
                        else if (statusCode == HttpStatus.CONFLICT.value())
                        {
                            // retry once
                            if (!retry)
                            {
                                // Passing true makes a second conflict end with no action.
                                clubBattleTicket(true);
                            }
                        }
                        else if (statusCode == HttpStatus.PRECONDITION_FAILED.value())
                        {
                            // not enough diamonds
                            notEnoughDiamondsDialog(mainActivity.getVersion().getClubBattle()[0]);
                        }
                    }
                }
        );
    }

    private void clubBattleCreate(String clubName, int mode, long password)
    {
        clubBattleCreate(clubName, mode, password, false);
    }
    /**
     * Creates a battle, or joins one in JOIN mode. The password is 0 for random and invite and the
     * typed code for join. The reply handler compares mode to decide whether to stay on this
     * screen or hand off.
     */
    private void clubBattleCreate(String clubName, int mode, long password, boolean retry)
    {
        mainActivity.getGameCommunication().clubBattleCreate(
                clubName, mode, password, mainActivity.getUuid(), new GameCommunication.ClubBattleCreateListener()
                {
                    @Override
                    public void onResult(ClubBattleDetails clubBattleDetails)
                    {
                        // The battles timestamp is refreshed and the details cached in the battles
                        // manager before any navigation.
                        mainActivity.getClubBattlesManager().refreshClubBattlesTS();
                        mainActivity.getClubBattlesManager().setClubBattleDetails(clubBattleDetails);
                        if (mode == GameCommunication.ClubBattleCreateMode.RANDOM.mode)
                        {
                            // In RANDOM mode a status above 1 hands off to the club battles screen
                            // and closes this one; a status of 1 or below stays here with the
                            // rebuilt UI.
                            if (clubBattleDetails.getStatus() > 1)
                            {
                                mainActivity.getMainMenuFragment().showClubBattlesFragment(getFragmentManager(), clubBattleDetails);
                                removeThisFragment();
                            }
                            else
                            {
                                prepareUI(clubBattleDetails);
                            }

                            appFlyerEventManager.clubBattleRandomChoosen();
                        }
                        else if (mode == GameCommunication.ClubBattleCreateMode.INVITE.mode)
                        {
                            prepareUI(clubBattleDetails);

                            appFlyerEventManager.clubBattleCodeChoosen();
                        }
                        else if (mode == GameCommunication.ClubBattleCreateMode.JOIN.mode)
                        {
                            // A successful join closes the keyboard first and then hands off to
                            // the club battles screen.
                            hideKeyboard();
                            mainActivity.getMainMenuFragment().showClubBattlesFragment(getFragmentManager(), clubBattleDetails);
                            removeThisFragment();

                            appFlyerEventManager.clubBattleCodePassed();
                        }
                    }

                    @Override
                    public void onError(int statusCode)
                    {
                        if (statusCode == HttpStatus.BAD_REQUEST.value() || statusCode == HttpStatus.FORBIDDEN.value())
                        {
                            removeThisFragment();
                        }
                        else if (statusCode == HttpStatus.NOT_FOUND.value())
                        {
                            // reload the player, then close
                            mainActivity.getGameCommunication().playerGet(new GameCommunication.LoginToAzuraListener()
                            {
                                @Override
                                public void onLogin(AzurePlayer azurePlayer)
                                {
                                    mainActivity.getPlayer().setAvatar(azurePlayer);
                                    mainActivity.getMyNotification().setClubUrl(azurePlayer.getClubUrl());
                                    removeThisFragment();
                                }

                                @Override
                                public void onError(String message)
                                {
                                    removeThisFragment();
                                }
                            });

                        }
                        else if (statusCode == HttpStatus.CONFLICT.value())
                        {
                            // retry once
                            if (!retry)
                            {
                                // Retries with the same arguments; retry true stops any further
                                // retry.
                                clubBattleCreate(clubName, mode, password, true);
                            }
                        }
                        else if (statusCode == HttpStatus.PRECONDITION_FAILED.value())
                        {
                            // entered code was rejected
                            showEnterCodeError();
                        }

                    }
                }
        );
    }

    private void clubBattlesCancel()
    {
        clubBattlesCancel(false);
    }

    /**
     * Withdraws the open battle. Unlike create, a 412 also closes the screen; on success the UI is
     * rebuilt from the returned details.
     */
    private void clubBattlesCancel(boolean retry)
    {
        mainActivity.getGameCommunication().clubBattleCancel(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), new GameCommunication.ClubBattleCancelListener()
        {
            @Override
            public void onResult(ClubBattleDetails clubBattleDetails)
            {
                prepareUI(clubBattleDetails);

                appFlyerEventManager.clubBattleCodeCanceled();
            }

            @Override
            public void onError(int statusCode)
            {
                if (statusCode == HttpStatus.BAD_REQUEST.value() ||
                        statusCode == HttpStatus.FORBIDDEN.value() ||
                        statusCode == HttpStatus.PRECONDITION_FAILED.value()
                )
                {
                    removeThisFragment();
                }
                else if (statusCode == HttpStatus.NOT_FOUND.value())
                {
                    // reload the player, then close
                    mainActivity.getGameCommunication().playerGet(new GameCommunication.LoginToAzuraListener()
                    {
                        @Override
                        public void onLogin(AzurePlayer azurePlayer)
                        {
                            mainActivity.getPlayer().setAvatar(azurePlayer);
                            mainActivity.getMyNotification().setClubUrl(azurePlayer.getClubUrl());
                            removeThisFragment();
                        }

                        @Override
                        public void onError(String message)
                        {
                            removeThisFragment();
                        }
                    });

                }
                else if (statusCode == HttpStatus.CONFLICT.value())
                {
                    // conflict
                    if (!retry)
                    {
                        clubBattlesCancel(true);
                    }
                }
            }
        });
    }

    private void clubBattlesTimeShorten()
    {
        clubBattlesTimeShorten(false);
    }
    /**
     * Asks the server to shorten the wait, directly for premium players or after a rewarded ad. On
     * success it rebuilds the UI, logs the event, sets isRewarded and then runs the badge check.
     */
    private void clubBattlesTimeShorten(boolean retry)
    {
        mainActivity.getGameCommunication().clubBattleTimeShorten(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), new GameCommunication.ClubBattleTimeShortenListener()
        {
            @Override
            public void onResult(ClubBattleDetails clubBattleDetails)
            {
                prepareUI(clubBattleDetails);

                appFlyerEventManager.clubBattleVideo();
                isRewarded = true;
                showTimeShortenedBadge();
            }

            @Override
            public void onError(int statusCode)
            {
                if (statusCode == HttpStatus.BAD_REQUEST.value() ||
                        statusCode == HttpStatus.FORBIDDEN.value() ||
                        statusCode == HttpStatus.PRECONDITION_FAILED.value()
                )
                {
                    removeThisFragment();
                }
                else if (statusCode == HttpStatus.NOT_FOUND.value())
                {
                    // reload the player, then close
                    mainActivity.getGameCommunication().playerGet(new GameCommunication.LoginToAzuraListener()
                    {
                        @Override
                        public void onLogin(AzurePlayer azurePlayer)
                        {
                            mainActivity.getPlayer().setAvatar(azurePlayer);
                            mainActivity.getMyNotification().setClubUrl(azurePlayer.getClubUrl());
                            removeThisFragment();
                        }

                        @Override
                        public void onError(String message)
                        {
                            removeThisFragment();
                        }
                    });

                }
                else if (statusCode == HttpStatus.CONFLICT.value())
                {
                    // conflict
                    if (!retry)
                    {
                        clubBattlesTimeShorten(true);
                    }
                }
            }
        });
    }

    /**
     * Sends the typed code as the password of a JOIN create request, parsed with Long.parseLong.
     * An empty field sends nothing.
     */
    public void joinButton()
    {
        if (mainActivity != null && mainActivity.getClubManager().getClubName() != null && allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            String code = codeEditText.getText().toString();
            if (code != null && code.length() > 0)
            {
                clubBattleCreate(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), GameCommunication.ClubBattleCreateMode.JOIN.mode, Long.parseLong(code));
            }
        }
    }

    /**
     * Shows a dialog after a ticket purchase with an empty argument bundle; it is skipped when the
     * fragment has no FragmentManager.
     */
    private void showAfterTicketDialog()
    {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null)
        {
            Bundle args = new Bundle();
            ClubBattlesCreateDialog dialog = new ClubBattlesCreateDialog_();
            dialog.setArguments(args);
            dialog.show(fragmentManager, "clubBattlesCreateDialog");
        }
    }

    /**
     * The price shown is index 0 of the version array. This fragment becomes the purchase
     * listener, so a purchase refreshes the balances through onPurchase.
     */
    private void notEnoughDiamondsDialog(int clubBattleTicketPrice)
    {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null)
        {
            DiceDuelNotEnoughDiamondsDialog notEnoughDiamondsDialog = new DiceDuelNotEnoughDiamondsDialog_();
            Bundle args = new Bundle();
            args.putInt("price", clubBattleTicketPrice);
            args.putInt("hipek_state", 17);
            notEnoughDiamondsDialog.setArguments(args);
            notEnoughDiamondsDialog.setListener(this);
            notEnoughDiamondsDialog.show(fragmentManager, "diceDuelNotEnoughDiamondsDialog");
        }
    }

    /**
     * Marks the code as rejected: the error text is shown and the code turns red. The join
     * TextWatcher resets the red on the next edit, but the error text stays.
     */
    public void showEnterCodeError()
    {
        enterCodeError.setVisibility(View.VISIBLE);
        codeEditText.setTextColor(Color.RED);
    }

    /**
     * Starts the pulse only when the fragment is attached and both the button and the animation
     * are bound.
     */
    public void animateChatButton()
    {
        if (mainActivity != null && isAdded() && clubChatButton != null && pulse != null)
        {
            clubChatButton.startAnimation(pulse);
        }
    }

    /**
     * False while the cancel button is collapsed; openCloseMore flips it.
     */
    boolean showMore;
    /**
     * Slides moreTop up and grows the cancel button together, or reverses both. Example with an
     * item height of 48 px: opening moves moreTop to -47 and animates the cancel height from 0 to
     * 48; closing moves moreTop back to 0 and the height from 48 to 0.
     */
    private void openCloseMore()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(moreTop, "translationY", showMore ? 0 : -buttonHeight + 1);
        ValueAnimator valueAnimator = showMore ? ValueAnimator.ofInt(buttonHeight, 0) : ValueAnimator.ofInt(0, buttonHeight);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator)
                    {
                        // Updates that arrive after the fragment is hidden are skipped.
                        if (isVisible() && cancelClubBattleButton != null)
                        {
                            Integer value = (Integer) animator.getAnimatedValue();
                            cancelClubBattleButton.getLayoutParams().height = value.intValue();
                            cancelClubBattleButton.requestLayout();
                        }
                    }
                }
        );
        animatorSet.playTogether(objectAnimator, valueAnimator);
        animatorSet.start();

        // State flips as soon as the animation starts, so the next call reverses it even
        // mid-animation.
        showMore = !showMore;
    }

    public void moreTop()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            openCloseMore();
        }
    }

    /**
     * Collapses the panel first, since this button only has height while it is open, then asks for
     * confirmation.
     */
    public void cancelClubBattleButton()
    {
        if (mainActivity != null && allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            openCloseMore();
            showHipekAcceptDialog(getString(R.string.clubs_battle_code_deletion_confirmation), new HipekInformationDialog.HipekInformationDialogListener()
            {
                @Override
                public void onAccept(int button)
                {
                    // The cancel request is sent on every accept callback, whatever the button
                    // index.
                    clubBattlesCancel();
                }

                @Override
                public void onDismiss()
                {

                }
            });
        }
    }

    public void copyCode()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            copyCodeToClipboard();
        }
    }

    /**
     * Shares the password from the details cached in the battles manager, not from the text view.
     * %1$s is the code, %2$s the club name and %3$s a link made of the club_battle_link string
     * plus the code. It tries the first target package, then the second, then opens the app's
     * store page through a market: URI, falling back to the web store URL when no store app
     * handles it.
     */
    public void inviteMessenger()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            String code = String.valueOf(mainActivity.getClubBattlesManager().getClubBattleDetails().getPassword());
            String clubBattleLink = getString(R.string.club_battle_link) + code;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.facebook.orca");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.clubs_battle_share_message)
                            .replace("%1$s", code)
                            .replace("%2$s", mainActivity.getClubManager().getClubName())
                            .replace("%3$s", clubBattleLink)
                    );
            sendIntent.setType("text/plain");
            if (!myStartActivity(sendIntent))
            {
                sendIntent.setPackage("com.facebook.mlite");
                if (!myStartActivity(sendIntent))
                {
                    try
                    {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.orca")));
                    }
                    catch (android.content.ActivityNotFoundException anfe)
                    {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.facebook.orca")));
                    }
                }
            }
        }
    }

    /**
     * Same message as inviteMessenger with a single target package, then the same store page
     * fallbacks.
     */
    public void inviteWhatsApp()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            String code = String.valueOf(mainActivity.getClubBattlesManager().getClubBattleDetails().getPassword());
            String clubBattleLink = getString(R.string.club_battle_link) + code;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.clubs_battle_share_message)
                    .replace("%1$s", code)
                    .replace("%2$s", mainActivity.getClubManager().getClubName())
                    .replace("%3$s", clubBattleLink)
            );
            sendIntent.setType("text/plain");
            if (!myStartActivity(sendIntent))
            {
                try
                {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp")));
                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.whatsapp")));
                }
            }
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The subject and body
     * come from resources, and a failed start is swallowed by myStartActivity.
     */
    public void inviteEmail()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            // SHARE WITH YOUR FRIENDS
            String code = String.valueOf(mainActivity.getClubBattlesManager().getClubBattleDetails().getPassword());
            String clubBattleLink = getString(R.string.club_battle_link) + code;
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.clubs_battle_share_title));
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.clubs_battle_share_message)
                    .replace("%1$s", code)
                    .replace("%2$s", mainActivity.getClubManager().getClubName())
                    .replace("%3$s", clubBattleLink)
            );
            myStartActivity(Intent.createChooser(i, mainActivity.getString(R.string.clubs_battle_share_title)));
        }
    }

    /**
     * An sms: URI targets messaging apps, with the body passed as EXTRA_TEXT; a failed start is
     * swallowed.
     */
    public void textMessage()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            // SHARE WITH YOUR FRIENDS
            String code = String.valueOf(mainActivity.getClubBattlesManager().getClubBattleDetails().getPassword());
            String clubBattleLink = getString(R.string.club_battle_link) + code;
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.clubs_battle_share_message)
                    .replace("%1$s", code)
                    .replace("%2$s", mainActivity.getClubManager().getClubName())
                    .replace("%3$s", clubBattleLink)
            );
            myStartActivity(smsIntent);
        }
    }

    /**
     * Stops the unread pulse and opens the club chat with the club's name, crest and the current
     * date from TimeCop.
     */
    @Click(R.id.club_chat_button)
    void clubChatButton()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fragmentManager = getFragmentManager();
            pulse.cancel();
            clubChatButton.clearAnimation();
            String clubName = mainActivity.getClubManager().getClubName();
            String clubCrest = mainActivity.getClubManager().getClubCrest();
            String date = TimeCop.getCurrentDate();
            mainActivity.getMainMenuFragment().showClubChatFragment(fragmentManager, clubName, clubCrest, date);
        }
    }

    /**
     * Joins the four help texts with blank lines into one information dialog.
     */
    public void helpButton()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            showHipekInformationDialog(
                    getString(R.string.clubs_battle_help_1) + "\n\n" +
                            getString(R.string.clubs_battle_help_2) + "\n\n" +
                            getString(R.string.clubs_battle_help_3) + "\n\n" +
                            getString(R.string.clubs_battle_help_4)
            );
        }
    }

    /**
     * Back works one step at a time: hide the shortened badge, else close the keyboard, else leave
     * the join panel for the start panel, else close the screen. When the screen was opened with a
     * battle code, join is the entry point, so back closes the screen instead of showing the start
     * panel.
     */
    @Click(R.id.back_button)
    public void backButton()
    {
        if (allowClick())
        {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            if (shortenedBadge.getVisibility() == View.VISIBLE){
                shortenedBadge.setVisibility(View.GONE);
                return;
            }

            boolean isBattleCodeBattle = (getArguments() != null && getArguments().getString(BATTLE_CODE_KEY) != null);

            // Keyboard check: a root view taller than main_layout by more than the converted
            // threshold counts as an open keyboard. Example: root 2000 px and layout 1200 px give
            // 800, which is treated as a keyboard if it exceeds the threshold.
            int heightDiff = main_layout.getRootView().getHeight() - main_layout.getHeight();
            if (heightDiff > Metrics.dpToPx(R.dimen.keyboard_height_threshold, mainActivity))
            { // above the threshold, it's probably a keyboard...
                mainActivity.getSoundManager().startKeypressPlayer();
                hideKeyboard();
            }
            else if ((joinLayout.getVisibility() == View.VISIBLE) && !isBattleCodeBattle)
            {
                setJoinLayout(false);
            }
            else
            {
                removeThisFragmentNow();
            }
        }
    }

    /**
     * Shows a pressed color while the finger is down or moving. Any other action restores white
     * and copies the code if the debounce allows.
     */
    @Touch(R.id.club_battles_invite_code)
    public void clubBattlesInviteCode(MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
            clubBattlesInviteCode.setTextColor(getResources().getColor(R.color.light_purple));
        }
        else
        {
            clubBattlesInviteCode.setTextColor(Color.WHITE);
            if (allowClick())
            {
                mainActivity.getSoundManager().startKeypressPlayer();
                copyCodeToClipboard();
            }
        }

    }

    /**
     * Press state shared by the diamond and coin bars: true from ACTION_DOWN until the finger
     * leaves the bar or lifts.
     */
    boolean push;
    /**
     * Bar bounds in parent coordinates, captured on ACTION_DOWN and checked on each move.
     */
    Rect rect;
    /**
     * Handles presses on the diamond bar by hand. The icon gets 10 px of top and bottom padding
     * while pressed, and the diamond shop opens only if the finger lifts inside the bar.
     */
    @Touch(R.id.diamonds_bottom_bar_layout)
    void diamondsBottomBarLayout(MotionEvent motionEvent)
    {
        if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung"))
            return;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            diamondsBottomBarImageView.setPadding(0, 10, 0, 10);
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Event coordinates are relative to the bar, so adding its left and top moves them
            // into rect's parent space. Example: bar 100..300 by 1800..1900; a touch at (50, 20)
            // maps to (150, 1820), inside; a touch at (250, 20) maps to (350, 1820), outside,
            // which cancels the press.
            if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) motionEvent.getX(), diamondsBottomBarLayout.getTop() + (int) motionEvent.getY()))
            {
                push = false;
                diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
            }
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            // The key sound plays on every lift, even when the press was cancelled.
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
            if (push)
            {
                if(allowClick()){
                    new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
                }
            }
            push = false;
        }
    }

    /**
     * Same press logic as the diamond bar, but it only runs when a FragmentManager exists. A
     * completed press opens an info dialog with three buttons.
     */
    @Touch(R.id.coins_bottom_bar_layout)
    void coinsBottomBarLayout(MotionEvent motionEvent)
    {
        if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung"))
            return;

        FragmentManager mainMenu = getFragmentManager();
        if (mainMenu != null)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                coinsBottomBarImageView.setPadding(0, 10, 0, 10);
                rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
                push = true;
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) motionEvent.getX(), coinsBottomBarLayout.getTop() + (int) motionEvent.getY()))
                {
                    push = false;
                    coinsBottomBarImageView.setPadding(0, 0, 0, 0);
                }
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                mainActivity.getSoundManager().startKeypressPlayer();
                coinsBottomBarImageView.setPadding(0, 0, 0, 0);
                if (push)
                {
                    if(allowClick()){
                        HipekInformationDialog diamondInfo = new HipekInformationDialog_();
                        Bundle args = new Bundle();
                        args.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n" + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                        args.putString("button", getString(R.string.your_dice));
                        args.putString("button2", getString(R.string.your_cups));
                        args.putString("button3", getString(R.string.your_emotes));
                        args.putInt("hipek_state", 18);
                        diamondInfo.setArguments(args);
                        diamondInfo.show(mainMenu, "diamondInfo");
                        // The listener is attached after show(). Button 0 opens the dice dialog, 1
                        // the cups dialog and 2 the emotes dialog.
                        diamondInfo.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener()
                        {

                            @Override
                            public void onDismiss()
                            {

                            }

                            @Override
                            public void onAccept(int button)
                            {
                                if (button == 0 && mainMenu != null)
                                {
                                    new ChangeDiceDialog_().show(mainMenu, "changeDiceDialog");
                                }
                                if (button == 1 && mainMenu != null)
                                {
                                    new ChangeCupsDialog_().show(mainMenu, "changeCupsDialog");
                                }
                                if (button == 2)
                                {
                                    new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                                }
                            }
                        });
                    }
                }
                push = false;
            }
        }
    }

    /**
     * Information-only dialog with an FAQ link. Its diamondInfo tag is shared with the accept
     * dialog.
     */
    private void showHipekInformationDialog(String text)
    {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null)
        {
            HipekInformationDialog diamondInfo = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", text);
            args.putInt("hipek_state", 39);
            args.putBoolean("show_faq", true);
            args.putString("faq_link", getString(R.string.clubs_battle_faq));
            diamondInfo.setArguments(args);
            diamondInfo.show(fragmentManager, "diamondInfo");
        }
    }

    /**
     * Adds a yes button at index 0 and attaches the caller's listener after show(). Without a
     * FragmentManager nothing is shown and the listener is never called.
     */
    private void showHipekAcceptDialog(String text, HipekInformationDialog.HipekInformationDialogListener listener)
    {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null)
        {
            HipekInformationDialog showHipekAcceptDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", text);
            args.putString("button", getString(R.string.yes));
            args.putInt("hipek_state", 39);
            showHipekAcceptDialog.setArguments(args);
            showHipekAcceptDialog.show(fragmentManager, "diamondInfo");
            showHipekAcceptDialog.setHipekInformationDialogListener(listener);
        }
    }

    /**
     * Called by the not-enough-diamonds dialog after a purchase, to refresh the bottom bar
     * balances.
     */
    @Override
    public void onPurchase()
    {
        setDiamondsAndCoins();
    }

    /**
     * Reads the balances from the cached player owner; nothing changes when the player or owner is
     * null.
     */
    void setDiamondsAndCoins()
    {
        if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null)
        {
            diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins()));
        }
    }

    /**
     * Passes the manager this screen's ad unit string and two callbacks. The load callback acts
     * only while startVideo is set, meaning the user has already tapped; a load that finishes
     * before any tap is not shown from here.
     */
    private void initRewardedVideo()
    {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                // On dismissal the next ad is requested, the pending flag is cleared, and the
                // badge check runs with rewardedDismissed set.
                initRewardedVideo();
                startVideo = false;
                rewardedDismissed = true;
                showTimeShortenedBadge();
            }
        };
        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                if (startVideo) {
                    // Shown at once because the user is already waiting on the progress circle.
                    rewardedAd.show(mainActivity, ClubBattlesCreateFragment.this);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (startVideo)
                {
                    // A failed load while the user waits removes the video controls so the spinner
                    // is not left running.
                    noContentToShow();
                }
            }
        };
        mainActivity.getRewardedAdsManager().initRewardedVideo(mainActivity, REWARDED_ADS_TAG, getString(R.string.ad_mob_rewarded_club_battle), loadCallback, fullScreenContentCallback);
    }

    /**
     * The reward's contents are not read; earning it only triggers the server shorten request.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        clubBattlesTimeShorten();
    }

    /**
     * Guarded because ad callbacks can arrive after the fragment is detached or hidden.
     */
    void noContentToShow()
    {
        if (isAdded() && isVisible())
        {
            info4.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            videoProgressCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the screen: hides the keyboard, refreshes the battles timestamp, then removes this
     * fragment with a plain commit. The removal is skipped while the main menu reports
     * isSaveInstant().
     */
    @SuppressLint("CommitTransaction")
    public void removeThisFragmentNow()
    {
        if (isAdded() && mainActivity != null)
        {
            hideKeyboard();
            mainActivity.getClubBattlesManager().refreshClubBattlesTS();
            if (getFragmentManager() != null && !mainActivity.getMainMenuFragment().isSaveInstant())
            {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    /**
     * Delegates to removeThisFragmentNow; the server callbacks close the screen through this
     * method.
     */
    public void removeThisFragment()
    {
        removeThisFragmentNow();
    }

    /**
     * The keyboard is requested only if the view actually takes focus.
     */
    public void showKeyboard(View view)
    {
        if (view.requestFocus())
        {
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Any view in the window can supply the token; joinLayout is used.
     */
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(joinLayout.getWindowToken(), 0);
    }

    private void setItemsLayoutActive(boolean active)
    {
        itemsLayout.setAlpha(active ? 1.0f : 0.5f);
        itemsLayout.setClickable(active);
    }

    /**
     * Copies the code as shown in the invite panel, with the label code, then confirms with a
     * dialog.
     */
    private void copyCodeToClipboard()
    {
        ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", clubBattlesInviteCode.getText());
        clipboard.setPrimaryClip(clip);
        showHipekInformationDialog(getString(R.string.clubs_battle_code_copied));
    }

    /**
     * Turns a target time into one rounded-up unit. The text from TimeCop.getTimeLeft must have
     * hours and minutes as its first two ':' parts. More than 48 hours gives days (hours / 24 +
     * 1), 1 to 48 hours gives hours + 1, otherwise minutes + 1. Examples: 50:10 gives 3 days,
     * 48:30 gives 49 hours, 0:05 gives 6 minutes. Any parse error gives 1 minute.
     */
    public String getRemainingTime(String timeLeftString)
    {
        try{
            String timeLeft = TimeCop.getTimeLeft(timeLeftString);
            String[] timeSplit = timeLeft.split(":");
            int hours = Integer.parseInt(timeSplit[0]);
            int minutes = Integer.parseInt(timeSplit[1]);
            if (hours > 0){
                if (hours > 48){
                    return String.format(mainActivity.getString(R.string.x_days), (hours / 24 + 1));
                }
                return String.format(mainActivity.getString(R.string.x_hours),  (hours + 1));
            }
            // Negative minutes fall through to 1 minute.
            if (minutes >= 0){
                return String.format(mainActivity.getString(R.string.x_minutes),  (minutes + 1));
            }
            return String.format(mainActivity.getString(R.string.x_minutes),  1);
        }catch (Exception e){
            return String.format(mainActivity.getString(R.string.x_minutes),  1);
        }
    }

    /**
     * Like getRemainingTime, but from 48 hours up it shows days plus hours. If hours + 1 is a
     * whole number of days, only days are shown: 71 gives 3 days. Otherwise days are hours / 24
     * and hours are hours % 24 + 1: 50 gives 2 days 3 hours and 48 gives 2 days 1 hour. Below 48,
     * 5 gives 6 hours and 0:10 gives 11 minutes.
     */
    public String getRemainingTimeDaysWithHours(String timeLeftString){
        try{
            String timeLeft = TimeCop.getTimeLeft(timeLeftString);
            String[] timeSplit = timeLeft.split(":");
            int hours = Integer.parseInt(timeSplit[0]);
            int minutes = Integer.parseInt(timeSplit[1]);
            if (hours > 0){
                if (hours >= 48){
                    if (((hours + 1) % 24) == 0){
                        return String.format(mainActivity.getString(R.string.x_days), (hours / 24 + 1));
                    } else {
                        return String.format(mainActivity.getString(R.string.x_days), (hours / 24)) + " " + String.format(mainActivity.getString(R.string.x_hours), ((hours % 24) + 1));
                    }
                }
                return String.format(mainActivity.getString(R.string.x_hours),  (hours + 1));
            }
            if (minutes >= 0){
                return String.format(mainActivity.getString(R.string.x_minutes),  (minutes + 1));
            }
            return String.format(mainActivity.getString(R.string.x_minutes),  1);
        }catch (Exception e){
            return String.format(mainActivity.getString(R.string.x_minutes),  1);
        }
    }

    /**
     * Formats a duration in seconds. Two hours or more gives hours, and 48 hours or more gives
     * floored days. Under two hours gives minutes, with a full hour added as 60 minutes. Examples:
     * 7300 s gives 2 hours, 5400 s gives 90 minutes, 200000 s is 55 hours and gives 2 days. Any
     * exception returns null.
     */
    public String getTimeFormatted(long time)
    {
        try
        {
            long hours = (int) (time / 3600);
            long minutes = (int) ((time - hours * 3600) / 60);

            if (hours >= 2 )
            {
                if (hours >= 48)
                {
                    return String.format(mainActivity.getString(R.string.x_days), (hours / 24));
                }

                return String.format(mainActivity.getString(R.string.x_hours), hours);
            }
            else if (minutes > 0)
            {
                return String.format(mainActivity.getString(R.string.x_minutes), hours == 1 ? minutes + 60 : minutes);
            }
            else
            {
                return String.format(mainActivity.getString(R.string.x_minutes), 1);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns false instead of throwing when no activity can handle the intent or the start fails
     * for any other reason.
     */
    private boolean myStartActivity(Intent aIntent)
    {
        try
        {
            mainActivity.startActivity(aIntent);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Time of the last accepted click, shared by every handler, so one accepted press blocks all
     * buttons for the window.
     */
    long lastClick;
    private boolean allowClick()
    {
        return allowClick(500);
    }
    /**
     * Accepts a click only when more than delayMs has passed since the last accepted one; rejected
     * clicks do not move the window. Example with 500 ms: clicks at 1000, 1300 and 1600 ms pass,
     * fail and pass.
     */
    private boolean allowClick(int delayMs)
    {
        long nowClick = System.currentTimeMillis();
        if (nowClick - lastClick > delayMs)
        {
            lastClick = nowClick;
            return true;
        }
        return false;
    }

    /**
     * Logs getRemainingTimeDaysWithHours for a fixed list of UTC timestamps under the
     * RemainingTime tag, so the rounding can be checked by eye. The output depends on the current
     * time.
     */
    public void timeFormattingTest()
    {
        String[] endTimes = new String[]{
                "2022-07-26T23:59:59.000Z",
                "2022-07-27T00:00:59.000Z",
                "2022-07-27T00:00:60.000Z",
                "2022-07-27T00:01:59.000Z",
                "2022-07-27T00:02:00.000Z",
                "2022-07-27T00:59:59.000Z",
                "2022-07-27T01:00:00.000Z",
                "2022-07-27T01:00:01.000Z",
                "2022-07-28T23:59:00.000Z",
                "2022-07-29T00:00:00.000Z",
                "2022-07-29T00:00:01.000Z",
                "2022-07-29T01:00:00.000Z",
                "2022-07-29T23:59:00.000Z",
                "2022-07-30T00:00:00.000Z",
                "2022-07-30T23:59:00.000Z"
        };

        boolean logging = true;

        for (int i = 0; i < endTimes.length; i++)
        {
            String end = endTimes[i];
            // The logging flag is passed as the third argument of the project's Log.d.
            Log.d("RemainingTime", end + " -> " + getRemainingTimeDaysWithHours(end), logging);
        }
    }
}
