/*
 * Horizontal strip of nearby challenge proposals taken from the player's data. It also acts as the
 * list's click listener, opening a boost dialog or a proposal dialog. init must be called after
 * the views are bound; it is also where mainActivity is stored, which every click handler uses.
 * init hides the whole layout when there are no proposals. Video-icon clicks are throttled by this
 * class's own one-second check, and proposal clicks by AllowClick.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.layout.recyclerOverscroll.RecyclerViewBouncy;
import com.garrolia.kniffel.live.nearbyChallenges.NearbyChallengeProposalDialog;
import com.garrolia.kniffel.live.nearbyChallenges.NearbyChallengeProposalDialog_;
import com.garrolia.kniffel.live.nearbyChallenges.NearbyChallengesBoostDialog;
import com.garrolia.kniffel.live.nearbyChallenges.NearbyChallengesBoostDialog_;
import com.garrolia.kniffel.live.nearbyChallenges.NearbyProposalsRecyclerAdapter;
import com.garrolia.kniffel.live.nearbyChallenges.OnProposalListener;
import com.garrolia.utils.AllowClick;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class MainMenuNearbyProposals extends FrameLayout implements MainMenuItem, OnProposalListener {

    private Context context;
    /**
     * Set only by init, and only when proposals exist. It stays null until a successful init.
     */
    private MainActivity mainActivity;

    int menuItemCategory;

    @ViewById
    RecyclerViewBouncy recyclerView;

    @ViewById
    RelativeLayout challengeProposalsItemLayout;

    /**
     * Created on the first successful init and reused afterwards with new proposals.
     */
    NearbyProposalsRecyclerAdapter adapter;

    /**
     * Time in milliseconds of the last accepted video-icon click. It starts at 0, so the first
     * click passes.
     */
    long lastClick;

    public void init(MainActivity mainActivity) {

        // Every link in the chain must be non-null and the array non-empty. Otherwise the item is
        // collapsed and neither mainActivity nor the adapter is touched.
        if (mainActivity != null && mainActivity.getPlayer() != null
                && mainActivity.getPlayer().getNearbyProposals() != null
                && mainActivity.getPlayer().getNearbyProposals().getProposals() != null
                && mainActivity.getPlayer().getNearbyProposals().getProposals().length != 0) {
            this.mainActivity = mainActivity;
            if (adapter == null) {
                adapter = new NearbyProposalsRecyclerAdapter(mainActivity, mainActivity.getPlayer().getNearbyProposals().getProposals());
            } else {
                // A reused adapter only gets the new array, so the notifyDataSetChanged below is
                // needed for the list to redraw.
                adapter.setProposals(mainActivity.getPlayer().getNearbyProposals().getProposals());
            }
            // The listener, layout manager and adapter are reapplied on every successful init. The
            // layout manager uses the context stored by the constructor.
            adapter.setProposalListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            challengeProposalsItemLayout.setVisibility(VISIBLE);
        } else {
            challengeProposalsItemLayout.setVisibility(GONE);
        }
    }

    public MainMenuNearbyProposals(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Category 16 is set by both constructors.
        this.menuItemCategory = 16;
    }

    public MainMenuNearbyProposals(Context context) {
        super(context);
        this.context = context;
        this.menuItemCategory = 16;
    }


    @Override
    public int getItemCategory() {
        return menuItemCategory;
    }

    @Override
    public void onVideoIconClick() {
        // Drops clicks within a second of the last accepted one. A dialog is also skipped when the
        // menu fragment's isSaveInstant reports true.
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            if (fragmentManager != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
                NearbyChallengesBoostDialog boostDialog = new NearbyChallengesBoostDialog_();
                Bundle bundle = new Bundle();
                // Tells the boost dialog whether a rewarded video is on offer, from the player's
                // proposals data.
                bundle.putBoolean(NearbyChallengesBoostDialog.VIDEO_AVAILABLE, mainActivity.getPlayer().getNearbyProposals().isHasRewarded());
                boostDialog.setArguments(bundle);
                boostDialog.setListener(new NearbyChallengesBoostDialog.BoostDialogListener() {
                    @Override
                    public void onBoost() {

                    }

                    @Override
                    public void onVideo() {
                        // Premium players request proposals directly; others are sent to the
                        // rewarded video first.
                        if (mainActivity != null) {
                            if (mainActivity.isPremiumActive()) {
                                mainActivity.getMainMenuFragment().requestProposalsPremium();
                            } else {
                                mainActivity.getMainMenuFragment().showProposalsRewardedVideo();
                            }
                        }
                    }

                    @Override
                    public void onAfterBoostBackPressed() {

                    }

                    @Override
                    public void onBackPressed() {

                    }
                });
                boostDialog.show(fragmentManager, "boostDialog");
            }
        }
    }

    @Override
    public void onProposalClick(View view, int pos) {
        // Proposal taps are gated by AllowClick.isAllowed(200), separate from the lastClick
        // throttle used for the video icon.
        if (AllowClick.isAllowed(200)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            if (fragmentManager != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
                NearbyChallengeProposalDialog challengeProposalDialog = new NearbyChallengeProposalDialog_();
                Bundle bundle = new Bundle();
                // pos indexes the player's current proposals array. An out-of-range index or null
                // data is swallowed here, and no dialog is opened.
                try {
                    bundle.putString(NearbyChallengeProposalDialog.AVATAR_URL,
                            mainActivity.getPlayer().getNearbyProposals().getProposals()[pos].getAvatar());
                    bundle.putString(NearbyChallengeProposalDialog.PROPOSAL_ID,
                            mainActivity.getPlayer().getNearbyProposals().getProposals()[pos].getId());
                    bundle.putBoolean(NearbyChallengeProposalDialog.LIKED,
                            mainActivity.getPlayer().getNearbyProposals().getProposals()[pos].isLiked());

                    bundle.putBoolean(NearbyChallengeProposalDialog.NEARBY,
                            mainActivity.getPlayer().getNearbyProposals().getProposals()[pos].isNearby());
                    // Stored under a literal key rather than a dialog constant, so the dialog must
                    // read exactly "is_gallery".
                    bundle.putBoolean("is_gallery",
                            mainActivity.getPlayer().getNearbyProposals().getProposals()[pos].isGallery());

                } catch (Exception e) {
                    return;

                }
                challengeProposalDialog.setArguments(bundle);
                challengeProposalDialog.show(fragmentManager, "nearbyChallengeDialog");
            }
        }
    }

    @Override
    public void onImageNotLoaded(int pos) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Accepts a click only when more than 1000 ms have passed since the last accepted one, and a
     * rejected click does not move lastClick. For example, after a click accepted at 5000, a click
     * at 5800 is rejected (800 ms), and one at 6001 is accepted (1001 ms).
     */
    private boolean allowClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick > 1000) {
            lastClick = now;
            return true;
        }
        return false;
    }

}
