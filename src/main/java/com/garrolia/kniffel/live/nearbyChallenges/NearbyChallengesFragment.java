/*
 * Shows the player's received challenges as a swipeable pager and lets them accept or ignore each
 * one, report the challenger, stop receiving challenges or buy a boost. afterViews collects the
 * active invites that have an avatar URL into pageInvites, and afterAvatarsUrls builds the adapter
 * and dots from them. Each answer runs through answerChallenge, then onChallengeRespondSuccess,
 * then viewPagerItemCollapse 350 ms later, which deletes the page from both pageInvites and the
 * adapter. pageInvites, currentItem and isRequestSent are shared by these steps and must stay in
 * step with the adapter's pages. An accepted challenge asks MainActivity for a match; the match
 * callbacks then close this fragment.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.ReportDialog;
import com.garrolia.dialogs.ReportDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.nearbyChallenges.layout.ChallengesDots;
import com.garrolia.kniffel.live.nearbyChallenges.layout.CustomViewPager;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.NearbyTS;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Inbox of received challenges. Each challenger is a page of the pager; accept and ignore answer
 * the challenge on the server, and an accepted one starts a match. Server replies come from
 * background threads; NearbyChallengesFragment_ runs the UI methods on the main thread.
 */
@EFragment(R.layout.nearby_challenges_fragment_layout)
public class NearbyChallengesFragment extends TransitionFragment implements GameCommunication.CreateGameListener, GameCommunication.NearbySettingListener {
    /**
     * At most this many dots fit in ChallengesDots.
     */
    private static final int MAX_DOTS = 10;

    /**
     * AndroidAnnotations binds these views after inflation, so they can be null before that; this
     * is why most UI methods check a view or isAdded() before touching them.
     */
    @ViewById
    CustomViewPager challengesViewPager;
    @ViewById
    ChallengesDots challengesDots;
    @ViewById
    RelativeLayout playerNearbyRL;
    @ViewById
    RelativeLayout mainLayout;
    @ViewById
    RelativeLayout emptyLayout;
    @ViewById
    RelativeLayout boostLayout;
    @ViewById
    CustomTextView boostTextView;
    @ViewById
    CustomTextView receiveChallengesText;
    @ViewById
    CustomButton boostButton;
    @ViewById
    CustomButton acceptButton;
    @ViewById
    ImageButton ignoreButton;
    @ViewById
    CustomTextView moreTop;
    @ViewById
    CustomTextView reportButton;
    @ViewById
    CustomTextView disableButton;
    @ViewById
    CustomTextView configButton;
    @ViewById
    CircleProgressBar circleProgressBar;
    @ViewById
    View whiteLine;
    @ViewById
    View whiteLine2;
    @ViewById
    Hipek hipek;

    @Pref
    MyPrefs_ myPrefs;
    /**
     * The same Animation instance is started both on emptyLayout in showHipek and on
     * circleProgressBar in showCircleProgressBar.
     */
    @AnimationRes(R.anim.fade_in2)
    Animation fade_in;
    @AnimationRes(R.anim.fade_out_hipek_menu)
    Animation fade_out;
    @Bean
    AppFlyerEventManager appFlyerEventManager;

    /**
     * Set in onCreate from the host activity. Every entry point returns early while it is null.
     */
    MainActivity mainActivity;
    /**
     * Null until afterAvatarsUrls has built pages. onChallengeRespondSuccess and
     * viewPagerItemCollapse do nothing while it is null.
     */
    NearbyChallengesViewPagerAdapter viewPagerAdapter;
    /**
     * The invites that have a page, in page order (the adapter skips invites without an avatar).
     */
    List<NearbyTS.Invites> pageInvites = new ArrayList<>();
    /**
     * Index into pageInvites of the page on screen. The page listener updates it on swipes, and
     * viewPagerItemCollapse clamps it after a deletion.
     */
    int currentItem;
    /**
     * True while the report/settings/disable rows are open. moreExpandCollapse reads the old value
     * for its animation targets and only then flips it.
     */
    boolean showMore;
    /**
     * True while an answer is on its way, so accept and ignore cannot be sent twice.
     */
    boolean isRequestSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
    }

    @AfterViews
    void afterViews() {
        if (mainActivity == null || !isAdded()) return;

        circleProgressBar.setVisibility(View.GONE);
        hipek.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        setBoostText();

        // Clearing first keeps invites from being added twice if the views are bound again.
        pageInvites.clear();
        // Without nearby data the list stays empty, so afterAvatarsUrls shows the mascot instead
        // of pages.
        if (mainActivity.getNearbyManager().isNearbyTS()) {
            for (NearbyTS.Invites invite : mainActivity.getNearbyManager().getNearbyTS().getInvitesActive()) {
                // Only invites with an avatar URL are kept, as the adapter does, so index i in
                // pageInvites is also page i of the pager. Every index-based lookup here relies on
                // this.
                if (invite.getAvatarUrl() != null) pageInvites.add(invite);
            }
        }
        afterAvatarsUrls();
    }

    /**
     * Builds the pages once the challengers' avatar URLs are known.
     */
    @UiThread
    public void afterAvatarsUrls() {
        if (mainActivity == null || !isAdded() || challengesViewPager == null) return;

        if (pageInvites.isEmpty()) {
            showHipek();
            return;
        }
        mainLayout.setVisibility(View.VISIBLE);
        receiveChallengesText.setVisibility(View.VISIBLE);
        // The adapter receives an array copy, so it keeps its own page list. Every later removal
        // must be done on both lists, as viewPagerItemCollapse does.
        viewPagerAdapter = new NearbyChallengesViewPagerAdapter(getChildFragmentManager(), mainActivity,
                pageInvites.toArray(new NearbyTS.Invites[0]));
        challengesViewPager.setAdapter(viewPagerAdapter);
        challengesViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // Only the first MAX_DOTS pages have a dot. With 12 invites, moving from page 9 to
                // page 10 leaves dot 9 selected.
                if (challengesDots != null && position < MAX_DOTS) challengesDots.setSelected(position);
                setPlayerNearby();
            }
        });
        currentItem = 0;
        // For example, 3 invites give 3 dots, while 14 invites are capped at 10.
        challengesDots.setDotsAmount(Math.min(pageInvites.size(), MAX_DOTS));
        // setSelected is only called when there are two or more pages.
        if (pageInvites.size() > 1) challengesDots.setSelected(0);
        setPlayerNearby();
    }

    private void setPlayerNearby() {
        NearbyTS.Invites invite = getCurrentInvite();
        // The nearby row is visible only when the current invite exists and was sent by a nearby
        // player.
        if (playerNearbyRL != null)
            playerNearbyRL.setVisibility(invite != null && invite.isNearby() ? View.VISIBLE : View.GONE);
    }

    private NearbyTS.Invites getCurrentInvite() {
        // Returns null for an empty list or an index left out of range. Callers treat null as
        // "nothing to act on".
        if (currentItem >= 0 && currentItem < pageInvites.size()) return pageInvites.get(currentItem);
        return null;
    }

    /**
     * No challenge left: the mascot takes the place of the pager.
     */
    @UiThread
    void showHipek() {
        if (mainActivity == null || !isAdded() || hipek == null) return;
        mainLayout.setVisibility(View.GONE);
        receiveChallengesText.setVisibility(View.GONE);
        playerNearbyRL.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        hipek.setVisibility(View.VISIBLE);
        // The mascot is shown in its sunglasses info state on the empty screen.
        hipek.setHipekState(Hipek.SUNGLASSES_INFO_STATE);
        emptyLayout.startAnimation(fade_in);
    }

    @Click
    void acceptButton() {
        answerChallenge(true);
    }

    @Click
    void ignoreButton() {
        answerChallenge(false);
    }

    private void answerChallenge(final boolean accept) {
        final NearbyTS.Invites invite = getCurrentInvite();
        // The answer is dropped when no page is shown, when an answer or disable request is still
        // pending, or when AllowClick.isAllowed(500) returns false.
        if (invite == null || isRequestSent || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        isRequestSent = true;
        // The index is captured now because the player can keep swiping while waiting. The
        // callbacks must remove the answered page, not the one on screen when the reply arrives.
        final int inviteIndex = currentItem;
        // The bar is made INVISIBLE before the delayed show is scheduled. showCircleProgressBar
        // only fades in a bar that is still INVISIBLE.
        circleProgressBarInvisible();
        showCircleProgressBar();
        // The tracked event records whether the challenge came from a nearby player.
        if (accept) appFlyerEventManager.challengeAccept(invite.isNearby());
        else appFlyerEventManager.challengeIgnore(invite.isNearby());

        mainActivity.getGameCommunication().challengeRespond(invite.getId(), accept, new GameCommunication.ChallengeRespondListener() {
            @Override
            public void onSuccess(NearbyTS nearbyTS) {
                // A NearbyTS in the reply replaces the stored one. Without it, the invite is
                // removed locally, so either way the stored data no longer holds the answered
                // invite.
                if (nearbyTS != null) mainActivity.getNearbyManager().setNearbyTS(nearbyTS);
                else if (mainActivity.getNearbyManager().isNearbyTS())
                    mainActivity.getNearbyManager().removeInvite(invite.getId());
                onChallengeRespondSuccess(inviteIndex);
                // Only an accept opens a match. Its result comes back through onNewMatchCreated,
                // onResume or blocked on this fragment.
                if (accept) {
                    // The challenger's id is the invite's id; the match type follows the invite.
                    mainActivity.createNearbyChallengeMatch(String.valueOf(invite.getId()), invite.isNearby(), NearbyChallengesFragment.this);
                }
            }

            @Override
            public void onNotFound() {
                // The challenge is gone on the server (withdrawn or expired): its page goes too.
                if (mainActivity.getNearbyManager().isNearbyTS())
                    mainActivity.getNearbyManager().removeInvite(invite.getId());
                onChallengeRespondSuccess(inviteIndex);
            }

            @Override
            public void onForbidden() {
                // Forbidden, bad-parameter and retry replies all keep the page and unlock the
                // buttons, so the player can answer again.
                onRespondFailed();
            }

            @Override
            public void onBadParameters() {
                onRespondFailed();
            }

            @Override
            public void onPleaseRetry() {
                onRespondFailed();
            }
        });
    }

    private void onRespondFailed() {
        isRequestSent = false;
        hideCircleProgressBar();
    }

    /**
     * The answered challenger's page is animated away, then removed by viewPagerItemCollapse.
     */
    @UiThread
    void onChallengeRespondSuccess(int inviteIndex) {
        hideCircleProgressBar();
        if (mainActivity == null || !isAdded() || viewPagerAdapter == null) return;
        // The main menu items are rebuilt now that the stored invites have changed.
        mainActivity.getMainMenuFragment().setMainMenuItems();
        NearbyChallangeAvatarFragment avatarFragment = viewPagerAdapter.getAvatarFragment(inviteIndex);
        // If no avatar fragment exists at that index, the page is removed without the leaving
        // animation.
        if (avatarFragment != null) avatarFragment.ignoreAnimation();
        // The 350 ms delay on viewPagerItemCollapse gives the avatar's animation time to play
        // before the page is deleted.
        viewPagerItemCollapse(inviteIndex);
    }

    @UiThread(delay = 350)
    public void viewPagerItemCollapse(int inviteIndex) {
        // isRequestSent is cleared here rather than in the reply callback, so no second answer can
        // start before the page is gone. It is cleared even when the method then returns early.
        isRequestSent = false;
        if (mainActivity == null || !isAdded() || viewPagerAdapter == null) return;
        // The bounds check skips the removal if the list has already shrunk below the captured
        // index.
        if (inviteIndex < pageInvites.size()) {
            pageInvites.remove(inviteIndex);
            viewPagerAdapter.deletePage(inviteIndex);
        }
        if (pageInvites.isEmpty()) {
            showHipek();
            return;
        }
        // The current index is clamped after a removal. For example, with 3 pages and currentItem
        // 2, removing page 2 leaves 2 pages and sets currentItem to 1.
        if (currentItem >= pageInvites.size()) currentItem = pageInvites.size() - 1;
        // Passing false jumps to the page without a smooth scroll, keeping the pager on the
        // clamped index.
        challengesViewPager.setCurrentItem(currentItem, false);
        challengesDots.setVisibility(View.VISIBLE);
        challengesDots.setDotsAmount(Math.min(pageInvites.size(), MAX_DOTS));
        // The dot is selected only when two or more pages remain and the page has a dot.
        if (pageInvites.size() > 1 && currentItem < MAX_DOTS) challengesDots.setSelected(currentItem);
        setPlayerNearby();
    }

    @Override
    public void onNewMatchCreated(MatchResult matchResult) {
        // Callbacks from match creation may arrive off the main thread, so the work is handed to
        // @UiThread methods.
        afterMatchCreated(matchResult);
    }

    /**
     * An existing match with the challenger is resumed by the activity.
     */
    @UiThread
    @Override
    public void onResume(long matchId) {
        afterMatchCreated(matchId);
    }

    @Override
    public void blocked() {
        afterBlocked();
    }

    /**
     * The activity has opened the new match; the inbox closes behind it.
     */
    @UiThread
    void afterMatchCreated(MatchResult matchResult) {
        // A new match and a resumed match close the inbox the same way.
        hideCircleProgressBar();
        removeThisFragment();
    }

    @UiThread
    void afterMatchCreated(long matchID) {
        hideCircleProgressBar();
        removeThisFragment();
    }

    @UiThread
    void afterBlocked() {
        hideCircleProgressBar();
        if (mainActivity == null || !isAdded()) return;
        // When the challenger has blocked the player, the inbox stays open and an information
        // dialog explains it.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.this_player_blocked_you));
            args.putInt("hipek_state", Hipek.BLOCKED_STATE);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(fm, "hipekInformationDialog");
        }
    }

    @UiThread(delay = 1000)
    public void removeThisFragment() {
        removeThisFragmentNow();
    }

    @UiThread
    public void removeThisFragmentNow() {
        if (isAdded() && mainActivity != null) {
            // commit() after state saving throws, so removal is skipped then.
            if (getFragmentManager() != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
            // The main menu is notified even when the removal itself was skipped.
            mainActivity.getMainMenuFragment().menuNotifyDataSetChanged();
        }
    }

    @Click
    void backButton() {
        if (mainActivity == null || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        removeThisFragmentNow();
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

    @Click
    void configButton() {
        if (mainActivity == null || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        // An open overflow menu is collapsed before the dialog appears.
        if (showMore) moreExpandCollapse();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            NearbyChallengeSettingsDialog settingsDialog = new NearbyChallengeSettingsDialog_();
            // This fragment receives the dialog's setting changes through onSettingChanged.
            settingsDialog.setSettingListener(this);
            settingsDialog.show(fm, "nearbyChallengeSettingsDialog");
        }
    }

    @UiThread
    @Override
    public void onSettingChanged(String settingName, boolean state) {
        if (mainActivity == null || !isAdded()) return;
        // Only a change to the nearby setting matters here: it re-evaluates the nearby row for the
        // current invite.
        if (NearbyChallengeSettingsDialog.NEARBY.equals(settingName)) setPlayerNearby();
    }

    @Override
    public void onException() {
    }

    @Click
    void boostButton() {
        if (mainActivity == null || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        // DialogFragment.show commits a fragment transaction, and committing after the state has
        // been saved throws. So no dialog is shown while isSaveInstant is true.
        if (fm != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
            NearbyChallengesBoostDialog boostDialog = new NearbyChallengesBoostDialog_();
            Bundle bundle = new Bundle();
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
                    // Both ways of closing the dialog refresh the boost text, because a boost may
                    // have started while it was open.
                    setBoostText();
                }

                @Override
                public void onAfterBoostBackPressed() {
                    setBoostText();
                }
            });
            boostDialog.show(fm, "boostDialog");
        }
    }

    /**
     * While a boost runs its remaining time is shown; otherwise the boost can be bought.
     */
    @UiThread
    void setBoostText() {
        if (mainActivity == null || !isAdded() || boostLayout == null) return;
        NearbyTS nearbyTS = mainActivity.getNearbyManager().getNearbyTS();
        if (nearbyTS != null && nearbyTS.isBoosted()) {
            // TimeCop may return null, in which case the text is set to empty.
            String remaining = TimeCop.getRemainingTime(nearbyTS.getBoostTill(), mainActivity);
            boostTextView.setText(remaining != null ? remaining : "");
            boostTextView.setVisibility(View.VISIBLE);
            boostButton.setVisibility(View.GONE);
        } else {
            boostTextView.setVisibility(View.GONE);
            boostButton.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void moreTop() {
        if (mainActivity == null || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        moreExpandCollapse();
    }

    /**
     * Opens or closes the menu of report, settings and disable rows under moreTop.
     */
    @UiThread
    void moreExpandCollapse() {
        if (mainActivity == null || !isAdded() || moreTop == null) return;
        // One row height is used both for the rows' animated height and for the vertical offsets.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);
        // Opening grows the rows from 0 to itemHeight and closing shrinks them back. showMore
        // still holds the state from before the toggle.
        ValueAnimator layoutAnimator = showMore ? ValueAnimator.ofInt(itemHeight, 0) : ValueAnimator.ofInt(0, itemHeight);
        layoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The update listener stops if the views have been unbound while the animation was
                // still running.
                if (reportButton == null) return;
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                reportButton.getLayoutParams().height = animatedValue;
                reportButton.requestLayout();
                configButton.getLayoutParams().height = animatedValue;
                configButton.requestLayout();
                disableButton.getLayoutParams().height = animatedValue;
                disableButton.requestLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // When opening, the views are shifted up by whole rows. With itemHeight 120 px, moreTop
        // moves to −360, configButton to −240, disableButton and whiteLine to −120, and whiteLine2
        // to −240. Closing returns them all to 0.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(moreTop, "translationY", showMore ? 0 : -itemHeight * 3),
                ObjectAnimator.ofFloat(configButton, "translationY", showMore ? 0 : -itemHeight * 2),
                ObjectAnimator.ofFloat(disableButton, "translationY", showMore ? 0 : -itemHeight),
                ObjectAnimator.ofFloat(whiteLine, "translationY", showMore ? 0 : -itemHeight),
                ObjectAnimator.ofFloat(whiteLine2, "translationY", showMore ? 0 : -itemHeight * 2),
                layoutAnimator);
        animatorSet.start();
        // The flag is flipped only after the animators are built, since they were computed from
        // its old value.
        showMore = !showMore;
    }

    @Click
    void reportButton() {
        NearbyTS.Invites invite = getCurrentInvite();
        if (mainActivity == null || invite == null || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        if (showMore) moreExpandCollapse();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Bundle bundle = new Bundle();
            // The challenger is reported by the invite's id, with an empty name.
            bundle.putLong(ReportDialog.USER_ID, invite.getId());
            bundle.putString(ReportDialog.USER_NAME, "");
            ReportDialog report = new ReportDialog_();
            report.setArguments(bundle);
            report.show(fm, ReportDialog.REPORT_DIALOG);
        }
    }

    /**
     * Stops receiving challenges: the player is unregistered and the inbox closes.
     */
    @Click
    void disableButton() {
        // This shares isRequestSent with accept and ignore, so unregistering and answering a
        // challenge cannot run at the same time.
        if (mainActivity == null || isRequestSent || !AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        if (showMore) moreExpandCollapse();
        isRequestSent = true;
        circleProgressBarInvisible();
        showCircleProgressBar();
        mainActivity.getGameCommunication().nearbyRegisterUnregister(false, new GameCommunication.NearbyRegisterListener() {
            @Override
            public void onSuccess() {
                isRequestSent = false;
                // The nearby status is refreshed with true after unregistering, and the inbox then
                // closes after the 1000 ms delay.
                mainActivity.getNearbyManager().refreshNearbyStatus(true);
                hideCircleProgressBar();
                removeThisFragment();
            }

            @Override
            public void onNoCustomAvatar() {
                isRequestSent = false;
                hideCircleProgressBar();
            }
        });
    }

    /**
     * The bar turns INVISIBLE at once and fades in 1500 ms later only if no reply has hidden it
     * (GONE) meanwhile, so quick replies never flash it.
     */
    @UiThread(delay = 1500)
    public void showCircleProgressBar() {
        if (mainActivity == null || !isAdded() || circleProgressBar == null) return;
        // Only a bar still INVISIBLE is faded in. A bar already hidden (GONE) or visible is left
        // as it is.
        if (circleProgressBar.getVisibility() == View.INVISIBLE) {
            circleProgressBar.startAnimation(fade_in);
            circleProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void hideCircleProgressBar() {
        // GONE, not INVISIBLE, is what stops a pending showCircleProgressBar from showing the bar.
        if (circleProgressBar != null) circleProgressBar.setVisibility(View.GONE);
    }

    @UiThread
    public void circleProgressBarInvisible() {
        if (circleProgressBar != null) circleProgressBar.setVisibility(View.INVISIBLE);
    }
}
