/*
 * Shows the player's current league and the ranked list of players in it. On view setup it fills
 * the header from local state and asks the game server for league details. When the details arrive
 * it builds the list and a pinned row for the player. Each server callback first updates the owner
 * player held by the main activity, the leagues manager and the main menu, and only then changes
 * this screen. A claimable prize sends a claim request whose answer shows a reward badge and the
 * coin and diamond bars. A scroll listener hides the pinned row while the player's own list row is
 * in view, and otherwise fades it in at the top or bottom edge.
 */
package com.garrolia.kniffel.live.leagues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.LeagueDetails;
import com.garrolia.net.LeagueReward;
import com.garrolia.utils.NotificationsSender;

/**
 * This fragment is its own listener for every league request it sends, so all server answers
 * arrive in the callbacks below. mainActivity is only set in afterViews, and most callbacks do
 * nothing while it is null.
 */
public class LeaguesFragment extends TransitionFragment implements GameCommunication.LeagueDetailsListener {

    public static final String FRAGMENT_NAME = "LeaguesFragment";
    /**
     * Request code passed, with RESULT_CANCELED, to the target fragment's onActivityResult when
     * this screen closes by the back button or because the player has no league.
     */
    public final static int BACK_PRESSED_CODE = 1099723;

    RecyclerView recyclerView;
    CustomTextView leagueTitle;
    ImageView leagueIcon;
    RelativeLayout playerRow;
    RelativeLayout playerRowLayout;
    ImageView topBar;
    ImageView bottomBar;
    MyImageButton helpButton;
    LeagueRewardBadge rewardBadge;
    CircleProgressBar circleProgressBar;
    LinearLayout diamondsBottomBarLayout;
    LinearLayout coinsBottomBarLayout;
    CustomTextView diamondsBottomBarTextView;
    CustomTextView coinsBottomBarTextView;

    LeaguesRecyclerAdapter adapter;
    /**
     * True while fade_in runs on the pinned row. While it is set, the scroll listener neither
     * moves the row nor restarts the fade.
     */
    boolean animLock = false;
    /**
     * Zero-based index of the owner in the sorted list, or -1 until found. Labels show it plus
     * one, so index 0 reads as rank 1.
     */
    int playerRowPosition = -1;
    long lastClick;
    /**
     * Set in afterViews and compared in prepareUI. Details arriving within fadeInAnimThreshold ms
     * skip the list fade-in: 30 ms after means no fade, 120 ms after means fade.
     */
    long afterViewsTimestamp;
    long fadeInAnimThreshold = 50;
    MainActivity mainActivity;

    Animation fade_in_general;
    Animation fade_in;

    /**
     * Running sum of every vertical scroll delta, used as the list's scroll offset in the
     * pinned-row visibility test.
     */
    private int overallYScroll = 0;

    /**
     * Stores the league from the details on the owner, then builds the screen. A prize in the
     * details triggers a claim, whose answer comes back in onRewardClaim. With no prize, but the
     * leagues manager still flagging one, the pending prize is cleared on the server and locally
     * and the main menu is refreshed.
     */
    @Override public void onLeagueDetails(LeagueDetails leagueDetails) {
        if (leagueDetails != null) {
            if (mainActivity != null) {
                if ((mainActivity.getPlayer() != null) && (mainActivity.getPlayer().getAzureOwner() != null)) {
                    // update actual user's league
                    mainActivity.getPlayer().getAzureOwner().setLeague(leagueDetails.getLeague().getLeague());
                    // prepare UI
                    prepareUI(leagueDetails);
                    if (leagueDetails.isPrize()) {
                        mainActivity.getGameCommunication().leagueRewardClaim(leagueDetails.getBucketId(), this);
                    } else if (mainActivity.getLeaguesManager().isPrize()) {
                        mainActivity.getGameCommunication().leagueClearNotification();
                        mainActivity.getLeaguesManager().clearLeaguesManager(mainActivity);
                        mainActivity.getMainMenuFragment().setMainMenuItems();
                    }
                }
            }
        }
    }

    @Override public void onRewardClaim(LeagueReward leagueReward) {
        if (leagueReward != null) {
            if (mainActivity != null) {
                if ((mainActivity.getPlayer() != null) && (mainActivity.getPlayer().getAzureOwner() != null)) {
                    boolean promotion;
                    // A lower league number after the claim counts as promotion: owner in league 3
                    // and reward league 2 gives 3 > 2, so promotion is true. This must be read
                    // before the owner's league is overwritten below.
                    promotion = (mainActivity.getPlayer().getAzureOwner().getLeague() > leagueReward.getPlayer().getLeague());
                    // update actual user's diamonds & coins & league
                    mainActivity.getPlayer().getAzureOwner().setDiamonds(leagueReward.getPlayer().getDiamonds());
                    mainActivity.getPlayer().getAzureOwner().setCoins(leagueReward.getPlayer().getCoins());
                    mainActivity.getPlayer().getAzureOwner().setLeague(leagueReward.getPlayer().getLeague());
                    mainActivity.getLeaguesManager().setLeagueData(leagueReward.getPlayer().getLeague(), false);

                    mainActivity.getMainMenuFragment().setMainMenuItems();
                    mainActivity.getMainMenuFragment().setAzureOwner();

                    NotificationsSender.cancelNotification(mainActivity, 3);

                    // The owner totals already hold the post-claim values here; afterRewardClaim
                    // subtracts the claimed amounts from them.
                    afterRewardClaim(leagueReward, promotion);
                }
            }
        }
    }

    /**
     * The server has no league for this player, so the owner drops to league 0, league state is
     * cleared, the menu is refreshed and the screen closes.
     */
    @Override public void onNotFound() {
        if (mainActivity != null) {
            if ((mainActivity.getPlayer() != null) && (mainActivity.getPlayer().getAzureOwner() != null)) {
                mainActivity.getPlayer().getAzureOwner().setLeague(0);
                mainActivity.getLeaguesManager().clearLeaguesManager(mainActivity);
                mainActivity.getMainMenuFragment().setMainMenuItems();
                removeThisFragment();
            }
        }
    }

    /**
     * Reruns the full setup, which shows the spinner again and sends a new details request.
     */
    @Override public void onNothingToClaim() {
        afterViews();
    }

    void afterRewardClaim(LeagueReward leagueReward, boolean promotion) {
        if (isAdded()) {
            if (mainActivity != null) {
                if ((mainActivity.getPlayer() != null) && (mainActivity.getPlayer().getAzureOwner() != null)) {
                    if (leagueReward != null) {
                        rewardBadge.setDontHideBadge();

                        // The bars show the totals from before the reward: holding 500 coins with
                        // 100 claimed shows 400.
                        coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins() - leagueReward.getClaimedReward().getCoins()));
                        diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds() - leagueReward.getClaimedReward().getDiamonds()));

                        // The badge gets the owner's one-based rank, the claimed amounts and the
                        // promotion flag.
                        rewardBadge.showBadge(playerRowPosition + 1, leagueReward.getClaimedReward().getDiamonds(), leagueReward.getClaimedReward().getCoins(), promotion, false);
                        showDiamondsAndCoins();
                    }
                }
            }
        }
    }

    /**
     * Starts each load by hiding the currency bars, making the list fully transparent, recording
     * the start time for the fade decision and binding mainActivity. The header league comes from
     * the leagues manager when isLeagueTs is true, and otherwise from the owner's stored league.
     */
    void afterViews() {
        diamondsBottomBarLayout.setVisibility(View.GONE);
        coinsBottomBarLayout.setVisibility(View.GONE);
        afterViewsTimestamp = System.currentTimeMillis();
        setAlphaToAll(0.0f);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            if ((mainActivity.getPlayer() != null) && (mainActivity.getPlayer().getAzureOwner() != null)) {
                int leagueRes;
                if (mainActivity.getLeaguesManager().isLeagueTs()) {
                    leagueRes = mainActivity.getLeaguesManager().getLeague();
                } else {
                    leagueRes = mainActivity.getPlayer().getAzureOwner().getLeague();
                }
                leagueTitle.setText(LeaguesManager.getLeagueTitleRes(leagueRes));
                leagueIcon.setImageResource(LeaguesManager.getLeagueIconRes(leagueRes));
            } else {
                leagueTitle.setVisibility(View.INVISIBLE);
                leagueIcon.setVisibility(View.INVISIBLE);
            }
            // The spinner appears only if it is still INVISIBLE when this call takes effect (see
            // showCircleProgressBar).
            showCircleProgressBar();
            mainActivity.getGameCommunication().leagueDetails(this);
        }
    }

    /**
     * Builds the list from server details and does nothing when the details hold no league. The
     * adapter must exist before the owner's position is looked up. That position is set on the
     * adapter before the adapter is attached to the list.
     */
    public void prepareUI(LeagueDetails leagueDetails) {
        if (isAdded() && mainActivity != null) {
            boolean animation;
            long diff = System.currentTimeMillis() - afterViewsTimestamp;
            animation = diff > fadeInAnimThreshold;

            if (leagueDetails != null) {
                if (leagueDetails.getLeague() != null) {
                    hideCircleProgressBar();

                    int league = leagueDetails.getLeague().getLeague();
                    leagueTitle.setText(LeaguesManager.getLeagueTitleRes(league));
                    leagueIcon.setImageResource(LeaguesManager.getLeagueIconRes(league));
                    leagueTitle.setVisibility(View.VISIBLE);
                    leagueIcon.setVisibility(View.VISIBLE);

                    adapter = new LeaguesRecyclerAdapter(mainActivity, leagueDetails);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));

                    playerRowPosition = adapter.findPlayerSortedPosition(mainActivity.getPlayer().getAzureOwner().getId());
                    adapter.setPlayerRowPosition(playerRowPosition);

                    recyclerView.setAdapter(adapter);

                    // The pinned row is filled from the first player whose id matches the owner.
                    // If none matches, the row keeps whatever it showed before.
                    if (leagueDetails.getPlayers() != null) {
                        if (leagueDetails.getPlayers().length > 0) {
                            for (AzurePlayer p : leagueDetails.getPlayers()) {
                                if (p.getId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                                    fillPlayerRow(p);
                                    break;
                                }
                            }
                        }
                    }

                    if (animation) {
                        showLeaguesRecycler();
                    }

                    // Makes the row visible as the fade starts and holds animLock until it ends.
                    fade_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation arg0) {
                            playerRowLayout.setVisibility(View.VISIBLE);
                            animLock = true;
                        }

                        @Override public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override public void onAnimationEnd(Animation arg0) {
                            animLock = false;
                        }
                    });

                    // Removing earlier listeners first stops repeat calls, such as a reload
                    // through onNothingToClaim, from stacking scroll handlers.
                    recyclerView.clearOnScrollListeners();
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            overallYScroll += dy;
                            if ((adapter != null) && (adapter.getDefaultItemHeight() > 0)) {
                                // The sum gives the content y of the viewport's bottom edge.
                                // Example: list 800 px tall, 400 px scrolled, getHeightBefore
                                // 1000, row height 100. Then 1200 > 1000 is true and 1200 > 1000 +
                                // 700 is false, so the pinned row is hidden.
                                float totalHeightToBottom = recyclerView.getMeasuredHeight() + overallYScroll;
                                boolean playerAboveTop = totalHeightToBottom > adapter.getHeightBefore(playerRowPosition + 1);
                                // the player's own row is inside the visible list range, so the pinned row is hidden
                                boolean playerBelowBottom = totalHeightToBottom > (adapter.getHeightBefore(playerRowPosition + 1) + (recyclerView.getHeight() - adapter.getDefaultItemHeight()));
                                if (playerAboveTop && !playerBelowBottom) {
                                    playerRowLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    // Only a hidden row is shown again. Scrolling down pins it
                                    // under the top bar, scrolling up pins it above the bottom
                                    // bar.
                                    if (playerRowLayout.getVisibility() == View.INVISIBLE) {
                                        if (!animLock) {
                                            if (dy > 0) {
                                                movePlayerRowToTop();
                                            } else {
                                                movePlayerRowToBottom();
                                            }
                                            playerRowLayout.startAnimation(fade_in);
                                        }
                                    }
                                }
                            }
                        }
                    });

                    showPlayerRow();
                }
            }
        }
    }

    /**
     * Restores full opacity, cancelling the zero alpha set in afterViews, then fades the list in.
     */
    public void showLeaguesRecycler() {
        if (isAdded() && mainActivity != null) {
            setAlphaToAll(1.0f);
            recyclerView.startAnimation(fade_in_general);
        }
    }

    /**
     * Fills the pinned row's views with the owner's data. The name falls back to the guest string
     * when it is null or empty.
     */
    void fillPlayerRow(AzurePlayer azurePlayer) {
        playerRow.setBackground(getResources().getDrawable(SkinManager.getResource(R.drawable.leaderboard_selected_row_selector)));
        CustomTextView playerPosition_txtv = playerRow.findViewById(R.id.playerPosition);
        Avatar player_avatar = playerRow.findViewById(R.id.avatar);
        CustomTextView playerName_txtv = playerRow.findViewById(R.id.playerName);
        CustomTextView playerLevel_txtv = playerRow.findViewById(R.id.playerLevel);
        CustomTextView playerDiamonds_txtv = playerRow.findViewById(R.id.playerDiamonds);

        playerPosition_txtv.setText(String.valueOf(playerRowPosition + 1));
        player_avatar.setAvatar(azurePlayer);
        playerName_txtv.setText((azurePlayer.getName() != null && azurePlayer.getName().length() > 0) ? azurePlayer.getName() : getString(R.string.guest));
        playerLevel_txtv.setText(azurePlayer.getLevel());
        playerDiamonds_txtv.setText(String.valueOf(azurePlayer.getDiamonds()));
    }

    public void showPlayerRow() {
        if (isAdded() && mainActivity != null) {
            if (playerRowPosition != -1) {
                if ((recyclerView != null) && (adapter != null)) {
                    if (playerRowLayout != null) {
                        // Runs the same test as the scroll listener once, right after the list is
                        // built. Here a row that should show always fades in, without checking
                        // animLock.
                        float totalHeightToBottom = recyclerView.getMeasuredHeight() + overallYScroll;
                        boolean playerAboveTop = totalHeightToBottom > adapter.getHeightBefore(playerRowPosition + 1);
                        // the player's own row is inside the visible list range, so the pinned row is hidden
                        boolean playerBelowBottom = totalHeightToBottom > (adapter.getHeightBefore(playerRowPosition + 1) + (recyclerView.getHeight() - adapter.getDefaultItemHeight()));
                        if (playerAboveTop && !playerBelowBottom) {
                            playerRowLayout.setVisibility(View.INVISIBLE);
                        } else {
                            playerRowLayout.setVisibility(View.VISIBLE);
                            playerRowLayout.startAnimation(fade_in);
                        }
                    }
                }
            }
        }
    }

    /**
     * The help button stays hidden while the info dialog is open; onActivityResult shows it again.
     */
    void helpButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            helpButton.setVisibility(View.GONE);
            HipekInformationDialog informationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.leagues_help));
            args.putInt("hipek_state", 27);
            informationDialog.setArguments(args);
            informationDialog.setTargetFragment(this, 1234);
            informationDialog.show(getFragmentManager(), "hipekInformationDialog");
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result carrying the dialog's default request code restores the button.
        if (requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE) {
            if (helpButton != null) {
                helpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    void backButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            // While the reward badge is showing, back only stops its particles, removes the badge
            // and hides the currency bars. A second press then leaves the screen.
            if (rewardBadge.isShown()) {
                stopParticles();
                rewardBadge.clearAnimation();
                rewardBadge.setVisibility(View.GONE);

                coinsBottomBarLayout.setVisibility(View.INVISIBLE);
                diamondsBottomBarLayout.setVisibility(View.INVISIBLE);
            } else {
                mainActivity.onBackPressed();
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(LeaguesFragment.BACK_PRESSED_CODE, Activity.RESULT_CANCELED, null);
                }
            }
        }
    }

    /**
     * A click counts only if more than 500 ms have passed since the last accepted one, and
     * rejected clicks don't reset that window. lastClick starts at 0, so the first click always
     * passes.
     */
    private boolean allowClick() {
        long millis = System.currentTimeMillis();
        boolean allow = millis - lastClick > 500;
        if (allow) {
            this.lastClick = millis;
        }
        return allow;
    }

    public void showDiamondsAndCoins() {
        if (isAdded() && mainActivity != null) {
            coinsBottomBarLayout.setVisibility(View.VISIBLE);
            diamondsBottomBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showCircleProgressBar() {
        if (isAdded() && mainActivity != null) {
            if (circleProgressBar != null) {
                // Only INVISIBLE turns VISIBLE. Once hideCircleProgressBar has set GONE, a later
                // show call leaves the spinner hidden.
                if (circleProgressBar.getVisibility() == View.INVISIBLE) {
                    circleProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void hideCircleProgressBar() {
        if (isAdded() && mainActivity != null) {
            if (circleProgressBar != null) {
                circleProgressBar.setVisibility(View.GONE);
            }
        }
    }

    public void setAlphaToAll(float alpha) {
        recyclerView.setAlpha(alpha);
    }

    void movePlayerRowToTop() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerRowLayout.getLayoutParams();
        // The opposite rule is removed first so that only one anchor is active and the row sits
        // directly under the top bar.
        params.removeRule(RelativeLayout.ABOVE);
        params.addRule(RelativeLayout.BELOW, topBar.getId());
        playerRowLayout.setLayoutParams(params);
    }

    void movePlayerRowToBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerRowLayout.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        playerRowLayout.setLayoutParams(params);
    }

    public void removeThisFragment() {
        if (isAdded() && mainActivity != null) {
            if (getFragmentManager() != null) {
                // Removes this fragment, pops the back stack, then notifies the target fragment
                // the same way the back button does.
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();
            }
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(LeaguesFragment.BACK_PRESSED_CODE, Activity.RESULT_CANCELED, null);
            }
        }
    }

    public void resumeFromNotification() {
        if (isAdded() && mainActivity != null) {
            afterViews();
        }
    }

    public void stopParticles(){
        if (rewardBadge != null){
            rewardBadge.stopParticles();
        }
    }
}
