/*
 * Shows one proposed opponent and lets the player send that player a challenge invitation.
 * onCreate reads the arguments and the hosting MainActivity, and afterViews builds the screen from
 * them. challengeButton starts sendInvite, which calls the server and sends each answer either to
 * afterRequest, where the button comes back, or to afterLiked, where the sent state is shown and
 * the thumb pops in later. The shared flags isRequestSent and isLiked block a second invite, and
 * registerTried allows at most one registration round trip. The other taps open the settings,
 * report, help, large image and boost dialogs, and moreTop slides the extra rows in and out.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.dialogs.LargeImageDialog_;
import com.garrolia.dialogs.ReportDialog;
import com.garrolia.dialogs.ReportDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.layout.CircleImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.NearbyTS;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Shows one proposed player from the main menu's proposals row. Challenge sends the invitation;
 * once sent, the proposal is marked liked (the thumb) and cannot be challenged again. The
 * arguments come from MainMenuNearbyProposals under the keys below.
 */
@EFragment(R.layout.nearby_challenge_proposal_dialog)
public class NearbyChallengeProposalDialog extends DialogFragment {
    /**
     * Argument keys read in onCreate; a missing boolean defaults to false and a missing string
     * leaves its field null, while the gallery flag is read under its own literal key.
     */
    public static final String AVATAR_URL = "avatar_url";
    public static final String PROPOSAL_ID = "proposal_id";
    public static final String LIKED = "liked";
    public static final String NEARBY = "nearby";

    @ViewById
    CircleImageView avatarImage;
    @ViewById
    ImageView avatarCircle;
    @ViewById
    CustomTextView moreTop;
    @ViewById
    CustomTextView reportButton;
    @ViewById
    CustomTextView configButton;
    @ViewById
    ImageView thumbIcon;
    @ViewById
    RelativeLayout avatarRL;
    @ViewById
    RelativeLayout circleProgressBarRL;
    @ViewById
    CustomButton challengeButton;
    @ViewById
    CustomTextView challengeInfo;
    @ViewById
    ConstraintLayout mainLayout;
    @ViewById
    RelativeLayout playerNearbyRL;
    @ViewById
    RelativeLayout boostLayout;
    @ViewById
    CustomTextView boostTextView;
    @ViewById
    MyImageButton helpButton;
    @ViewById
    View whiteLine;

    @Pref
    MyPrefs_ myPrefs;
    @AnimationRes(R.anim.fade_in)
    Animation fade_in;
    @AnimationRes(R.anim.fade_in2)
    Animation fade_in2;
    @AnimationRes(R.anim.pop_in5)
    Animation thumbPopInAnim;
    @AnimationRes(R.anim.fade_out)
    Animation fadeOutAnim;
    @Bean
    AppFlyerEventManager appFlyerEventManager;

    /**
     * Taken from getActivity in onCreate; every handler checks it for null before using the
     * activity.
     */
    MainActivity mainActivity;
    String avatarUrl;
    /**
     * Player id as text; getProposalPlayerId turns it into a number and yields -1 when it does not
     * parse, which stops invites and reports.
     */
    String proposalId;
    boolean isLiked;
    boolean isNearby;
    /**
     * Selects the gallery avatar frame and makes the avatar tappable with press feedback.
     */
    boolean isGallery;
    /**
     * Whether the report and settings rows are open; moreTop reads the old value while building
     * its animators and flips it only afterwards.
     */
    boolean showMore;
    /**
     * True while the invitation is on its way.
     */
    boolean isRequestSent;
    /**
     * Registering for challenges is tried once per dialog when the server says the player is not
     * registered.
     */
    boolean registerTried;
    /**
     * Resting paddings of avatarRL, captured once in afterViews.
     */
    int leftPadding, topPadding, rightPadding, bottomPadding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here in onCreate, before the dialog itself is created, so that it takes
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        Bundle arguments = getArguments();
        // Without an activity or arguments there is nothing to show, so the dialog dismisses
        // itself and keeps its default field values.
        if (mainActivity == null || arguments == null) {
            dismiss();
            return;
        }
        avatarUrl = arguments.getString(AVATAR_URL);
        proposalId = arguments.getString(PROPOSAL_ID);
        isLiked = arguments.getBoolean(LIKED, false);
        isNearby = arguments.getBoolean(NEARBY, false);
        isGallery = arguments.getBoolean("is_gallery", false);
    }

    @AfterViews
    void afterViews() {
        // The views are injected at this point, but the fragment may already have lost its
        // activity or been detached.
        if (mainActivity == null || !isAdded()) return;

        avatarCircle.setImageResource(isGallery ? R.drawable.gallery_avatar_frame_1080_v3 : R.drawable.avatar_frame_1080_v3);
        // Only URLs that contain http are loaded; anything else, null included, shows the
        // placeholder avatar.
        if (avatarUrl != null && avatarUrl.contains("http")) {
            ImageLoader.setUrlDrawable(avatarImage, avatarUrl, R.drawable.fantom_hires);
        } else {
            avatarImage.setImageResource(R.drawable.fantom_hires);
        }
        // Resting paddings, restored after the press feedback.
        leftPadding = avatarRL.getPaddingLeft();
        topPadding = avatarRL.getPaddingTop();
        rightPadding = avatarRL.getPaddingRight();
        bottomPadding = avatarRL.getPaddingBottom();

        playerNearbyRL.setVisibility(isNearby ? View.VISIBLE : View.GONE);
        circleProgressBarRL.setVisibility(View.GONE);
        setBoostText();

        // An already liked proposal opens in its final state: no button, the sent text and the
        // thumb shown at once, without the pop-in.
        if (isLiked) {
            challengeButton.setVisibility(View.GONE);
            challengeInfo.setVisibility(View.VISIBLE);
            challengeInfo.setText(getString(R.string.invitation_has_been_sent));
            thumbIcon.setVisibility(View.VISIBLE);
            thumbIcon.setImageResource(isNearby ? R.drawable.symbol_challenge_nearby : R.drawable.symbol_challenge);
        } else {
            challengeButton.setVisibility(View.VISIBLE);
            challengeInfo.setVisibility(View.GONE);
            thumbIcon.setVisibility(View.INVISIBLE);
        }
        mainLayout.startAnimation(fade_in);
    }

    /**
     * The remaining boost time is shown only while a boost is active and TimeCop returns text;
     * otherwise the label keeps whatever it held.
     */
    private void setBoostText() {
        NearbyTS nearbyTS = mainActivity.getNearbyManager().getNearbyTS();
        if (nearbyTS != null && nearbyTS.isBoosted()) {
            String remaining = TimeCop.getRemainingTime(nearbyTS.getBoostTill(), mainActivity);
            if (remaining != null) boostTextView.setText(remaining);
        }
    }

    /**
     * Any parse failure, a null id included, returns -1, and callers treat any negative id as no
     * valid player.
     */
    private long getProposalPlayerId() {
        try {
            return Long.parseLong(proposalId);
        } catch (Exception e) {
            return -1;
        }
    }

    @Click
    void challengeButton() {
        // isLiked and isRequestSent keep a second invite from going out for the same proposal,
        // whether it was already sent or is still on its way.
        if (mainActivity == null || isLiked || isRequestSent || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        sendInvite();
    }

    private void sendInvite() {
        final long playerId = getProposalPlayerId();
        // An id that does not parse ends the invite here, before any flag or view has changed.
        if (playerId < 0) return;
        // The flag is set before the call so that taps during the round trip are ignored;
        // afterRequest, afterLiked or afterChallengesEnabled clears it.
        isRequestSent = true;
        challengeButton.setVisibility(View.INVISIBLE);
        circleProgressBarRL.setVisibility(View.VISIBLE);
        // The event is logged with the nearby flag before the answer arrives, so invites that fail
        // are counted as well.
        appFlyerEventManager.nearbyChallengeInvite(isNearby);

        mainActivity.getGameCommunication().nearbyInvite(playerId, new GameCommunication.NearbyInviteListener() {
            @Override
            public void onSuccess() {
                // The like is recorded on the activity for the proposals row, and isLiked is set
                // before afterLiked runs so that later taps and afterRequest already see it.
                mainActivity.setNearbyProposalLiked(proposalId);
                isLiked = true;
                afterLiked();
            }

            @Override
            public void onNotRegisteredNearby() {
                // Challenges need a registration; it is made once, then the invitation is sent again.
                if (registerTried) {
                    // A second not-registered answer after the one registration attempt ends the
                    // request, and the button comes back.
                    afterRequest();
                    return;
                }
                // Set before the registration call, so that the resent invite cannot lead to
                // another registration round.
                registerTried = true;
                mainActivity.getGameCommunication().nearbyRegisterUnregister(true, new GameCommunication.NearbyRegisterListener() {
                    @Override
                    public void onSuccess() {
                        // The nearby status is refreshed, then afterChallengesEnabled resends on
                        // the UI thread; isRequestSent stays true for the whole retry.
                        mainActivity.getNearbyManager().refreshNearbyStatus(true);
                        afterChallengesEnabled();
                    }

                    @Override
                    public void onNoCustomAvatar() {
                        // Registration was refused for lack of a custom avatar, so the button
                        // comes back and no invite is sent.
                        afterRequest();
                    }
                });
            }

            @Override
            public void onNoProposals() {
                // This failure and each of the ones below only restore the button; no message is
                // shown.
                afterRequest();
            }

            @Override
            public void onPlayerNotFound() {
                afterRequest();
            }

            @Override
            public void onBadParameters() {
                afterRequest();
            }

            @Override
            public void onPleaseRetry() {
                afterRequest();
            }
        });
    }

    /**
     * The request has ended without an invitation; the button comes back.
     */
    @UiThread
    void afterRequest() {
        isRequestSent = false;
        // The flag is cleared before the checks so it resets even when the views are gone; a null
        // progress view means the layout is not there.
        if (mainActivity == null || !isAdded() || circleProgressBarRL == null) return;
        circleProgressBarRL.setVisibility(View.GONE);
        // An invite that is already liked keeps the button hidden.
        if (!isLiked) challengeButton.setVisibility(View.VISIBLE);
    }

    @UiThread
    void afterLiked() {
        isRequestSent = false;
        if (mainActivity == null || !isAdded() || circleProgressBarRL == null) return;
        circleProgressBarRL.setVisibility(View.GONE);
        challengeButton.setVisibility(View.GONE);
        challengeInfo.setText(getString(R.string.invitation_has_been_sent));
        challengeInfo.setVisibility(View.VISIBLE);
        challengeInfo.startAnimation(fade_in2);
        // Tells the main menu to reload its proposals so the liked state also shows there.
        mainActivity.getMainMenuFragment().refreshChallengesProposals();
        // Its annotation delays thumbAnim by 500 ms, so the thumb pops in after the sent text has
        // begun to fade in.
        thumbAnim();
    }

    @UiThread(delay = 500)
    void thumbAnim() {
        // Runs later than afterLiked, so it checks again that the dialog is still attached and its
        // views exist.
        if (mainActivity == null || !isAdded() || thumbIcon == null) return;
        thumbIcon.setImageResource(isNearby ? R.drawable.symbol_challenge_nearby : R.drawable.symbol_challenge);
        thumbIcon.setVisibility(View.VISIBLE);
        thumbIcon.startAnimation(thumbPopInAnim);
    }

    /**
     * The player is now registered for challenges, so the invitation is sent again.
     */
    @UiThread
    public void afterChallengesEnabled() {
        // The dialog may have gone away during registration; then only the flag is cleared and
        // nothing is resent.
        if (mainActivity == null || !isAdded()) {
            isRequestSent = false;
            return;
        }
        // registerTried is already true here, so another not-registered answer ends in
        // afterRequest instead of a further registration.
        sendInvite();
    }

    @Click
    void dialogBackButton() {
        if (mainActivity == null) return;
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        dismiss();
    }

    @Click
    void configButton() {
        if (mainActivity == null || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        // An open row menu is folded first, so it is closed when the player comes back from the
        // settings.
        if (showMore) moreTop();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            NearbyChallengeSettingsDialog settingsDialog = new NearbyChallengeSettingsDialog_();
            settingsDialog.show(fm, "nearbyChallengeSettingsDialog");
        }
    }

    @Click
    void reportButton() {
        long playerId = getProposalPlayerId();
        if (mainActivity == null || playerId < 0 || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Bundle bundle = new Bundle();
            bundle.putLong(ReportDialog.USER_ID, playerId);
            // The report carries an empty name, because the proposal only supplies the id.
            bundle.putString(ReportDialog.USER_NAME, "");
            ReportDialog report = new ReportDialog_();
            report.setArguments(bundle);
            report.show(fm, ReportDialog.REPORT_DIALOG);
        }
    }

    @Click
    void helpButton() {
        if (mainActivity == null) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.nearby_challenges_help));
            args.putInt("hipek_state", 6);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(fm, "nearbyChallengesHelp");
        }
    }

    /**
     * Opens or closes the report and settings rows under moreTop.
     */
    @Click
    void moreTop() {
        if (mainActivity == null || moreTop == null) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        // One list row height drives both the row heights and the slide distances.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);
        // For example, with itemHeight 120, opening grows both rows from 0 to 120 while moreTop
        // moves up 240 and configButton and whiteLine move up 120; closing runs it all back to 0.
        ValueAnimator layoutAnimator = showMore ? ValueAnimator.ofInt(itemHeight, 0) : ValueAnimator.ofInt(0, itemHeight);
        layoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Updates can still arrive after the views are cleared; a null reportButton skips
                // that frame.
                if (reportButton == null) return;
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                // Setting the height through the layout params and calling requestLayout makes
                // each row really take or give up space instead of only moving.
                reportButton.getLayoutParams().height = animatedValue;
                reportButton.requestLayout();
                configButton.getLayoutParams().height = animatedValue;
                configButton.requestLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(moreTop, "translationY", showMore ? 0 : -itemHeight * 2),
                ObjectAnimator.ofFloat(configButton, "translationY", showMore ? 0 : -itemHeight),
                ObjectAnimator.ofFloat(whiteLine, "translationY", showMore ? 0 : -itemHeight),
                layoutAnimator);
        animatorSet.start();
        // Flipped after the animators are built, since each of them chose its direction from the
        // old value.
        showMore = !showMore;
    }

    /**
     * A gallery picture opens large on tap.
     */
    @Click
    void avatarRL() {
        // Only gallery pictures open large; a normal avatar ignores the tap.
        if (mainActivity == null || !isGallery || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        LargeImageDialog largeImageDialog = new LargeImageDialog_();
        Bundle bundle = new Bundle();
        bundle.putString("url", avatarUrl);
        bundle.putBoolean("is_gallery", true);
        // Receives -1 when the id does not parse.
        bundle.putLong("user_id", getProposalPlayerId());
        bundle.putBoolean("hide_text", true);
        largeImageDialog.setArguments(bundle);
        largeImageDialog.show(mainActivity.getSupportFragmentManager(), "largeImageDialog");
    }

    /**
     * Press feedback for a gallery picture. Returns false so the click still reaches avatarRL().
     */
    @Touch
    boolean avatarRL(MotionEvent motionEvent) {
        // Non-gallery avatars get no press feedback and let the event pass on.
        if (!isGallery || avatarRL == null) return false;
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Doubling the padding shrinks the picture inside its frame while pressed; a zero
            // padding becomes 15 px so the press still shows, for example 10 becomes 20 and 0
            // becomes 15.
            avatarRL.setPadding(leftPadding > 0 ? leftPadding * 2 : 15, topPadding > 0 ? topPadding * 2 : 15, rightPadding > 0 ? rightPadding * 2 : 15, bottomPadding > 0 ? bottomPadding * 2 : 15);
        } else {
            // Up, cancel and any other action restore the resting paddings.
            avatarRL.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
        avatarRL.invalidate();
        return false;
    }

    /**
     * A tap on the boost label opens the boost purchase.
     */
    @Touch
    boolean boostTextView(MotionEvent motionEvent) {
        // Only a finger lift opens the purchase, and not while the main menu fragment reports
        // isSaveInstant.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && mainActivity != null && AllowClick.isAllowed(500)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
                NearbyChallengesBoostDialog boostDialog = new NearbyChallengesBoostDialog_();
                Bundle bundle = new Bundle();
                // Opens the boost dialog straight in its buying state.
                bundle.putBoolean(NearbyChallengesBoostDialog.FORCE_BUY_STATE, true);
                boostDialog.setArguments(bundle);
                boostDialog.setListener(new NearbyChallengesBoostDialog.BoostDialogListener() {
                    @Override
                    public void onVideo() {
                    }

                    @Override
                    public void onBoost() {
                    }

                    @Override
                    public void onBackPressed() {
                        // Coming back from the boost dialog refreshes the remaining time shown,
                        // but only while this dialog is still attached.
                        if (isAdded()) setBoostText();
                    }

                    @Override
                    public void onAfterBoostBackPressed() {
                    }
                });
                boostDialog.show(fm, "boostDialog");
            }
        }
        // Returning true consumes every touch on the label, so the label itself handles no further
        // click.
        return true;
    }
}
