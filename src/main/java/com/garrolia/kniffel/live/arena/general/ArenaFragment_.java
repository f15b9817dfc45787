/*
 * Wires ArenaFragment to its views and background work. onCreate loads the fade-in animation and
 * the GetArena_ helper. onCreateView inflates arena_layout when the superclass supplies no view,
 * and onViewCreated fires the notifier so onViewChanged binds each view field, attaches click and
 * touch handlers and calls afterViews. A set of overridden methods post the superclass logic onto
 * the main thread, some after a fixed delay, so callers on any thread can use them. onDestroyView
 * drops every view reference, and FragmentBuilder_ creates instances of this class with arguments.
 */
package com.garrolia.kniffel.live.arena.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.net.ArenaStatus;
import com.garrolia.net.GetArena_;
import com.garrolia.net.MatchResult;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaFragment_
        extends ArenaFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The view returned by onCreateView; all lookups go through it, and it is null before creation
     * and after onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-fragment registry keyed by class, holding at most one bean per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, anything registering during init_ and the superclass
        // onCreate attaches to this fragment; the previous notifier is restored afterwards so
        // other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so fade_in and getArenaMessage are already set when
        // ArenaFragment's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup at those times
        // binds nothing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; otherwise arena_layout is inflated with
        // attachToRoot false, because the fragment manager adds the returned view to the container
        // itself.
        if ((contentView_ = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView_ = inflater.inflate(R.layout.arena_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the superclass runs, every view field is nulled so the fragment, which can outlive
        // its view, keeps no reference to the destroyed hierarchy; the next onCreateView and
        // onViewCreated bind them again.
        super.onDestroyView();
        contentView_ = null;
        arenaHelpButton = null;
        arenaIcon = null;
        startArenaButton = null;
        claimButton = null;
        arenaSelectHeader = null;
        arenaName = null;
        arenaStatusLabel = null;
        currentPrizeLabel = null;
        challengeProgressText = null;
        currentPrizeDiamonds = null;
        currentPrizeCoins = null;
        nextPrizeDiamonds = null;
        nextPrizeCoins = null;
        currentPrizeLayout = null;
        nextPrizeLayout = null;
        loseIcon1 = null;
        loseIcon2 = null;
        loseIcon3 = null;
        diamond1 = null;
        diamond2 = null;
        coin1 = null;
        coin2 = null;
        star1 = null;
        star2 = null;
        winsProgressBar = null;
        rewardBadge = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarTextView = null;
        coinsBottomBarImageView = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        prizesButton2 = null;
        arenaStatusLayout = null;
        shareButton = null;
        shareText = null;
        circleProgressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires once the view exists and is stored in contentView_, so the lookups in
        // onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        // Both calls use getActivity, which is attached by the time onCreate runs.
        getArenaMessage = GetArena_.getInstance_(getActivity(), this);
    }

    /**
     * Creation entry point; the builder always produces an ArenaFragment_, so the wiring in this
     * class is in place.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class never put here; the cast is unchecked, so a stored object of
        // another type only fails as a ClassCastException at the caller.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is searched under contentView_; an id absent from the layout leaves its field
        // null.
        arenaHelpButton = (MyImageButton) hasViews.internalFindViewById(R.id.arenaHelpButton);
        arenaIcon = (ImageView) hasViews.internalFindViewById(R.id.arenaIcon);
        startArenaButton = (CustomButton) hasViews.internalFindViewById(R.id.startArenaButton);
        claimButton = (ShinyButton) hasViews.internalFindViewById(R.id.claimButton);
        arenaSelectHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.arenaSelectHeader);
        arenaName = (CustomTextView) hasViews.internalFindViewById(R.id.arenaName);
        arenaStatusLabel = (CustomTextView) hasViews.internalFindViewById(R.id.arenaStatusLabel);
        currentPrizeLabel = (CustomTextView) hasViews.internalFindViewById(R.id.currentPrizeLabel);
        challengeProgressText = (CustomTextView) hasViews.internalFindViewById(R.id.challengeProgressText);
        currentPrizeDiamonds = (CustomTextView) hasViews.internalFindViewById(R.id.currentPrizeDiamonds);
        currentPrizeCoins = (CustomTextView) hasViews.internalFindViewById(R.id.currentPrizeCoins);
        nextPrizeDiamonds = (CustomTextView) hasViews.internalFindViewById(R.id.nextPrizeDiamonds);
        nextPrizeCoins = (CustomTextView) hasViews.internalFindViewById(R.id.nextPrizeCoins);
        currentPrizeLayout = (LinearLayout) hasViews.internalFindViewById(R.id.currentPrizeLayout);
        nextPrizeLayout = (LinearLayout) hasViews.internalFindViewById(R.id.nextPrizeLayout);
        loseIcon1 = (ImageView) hasViews.internalFindViewById(R.id.loseIcon1);
        loseIcon2 = (ImageView) hasViews.internalFindViewById(R.id.loseIcon2);
        loseIcon3 = (ImageView) hasViews.internalFindViewById(R.id.loseIcon3);
        diamond1 = (ImageView) hasViews.internalFindViewById(R.id.diamond1);
        diamond2 = (ImageView) hasViews.internalFindViewById(R.id.diamond2);
        coin1 = (ImageView) hasViews.internalFindViewById(R.id.coin1);
        coin2 = (ImageView) hasViews.internalFindViewById(R.id.coin2);
        star1 = (ImageView) hasViews.internalFindViewById(R.id.star1);
        star2 = (ImageView) hasViews.internalFindViewById(R.id.star2);
        winsProgressBar = (ChallengeProgressBar) hasViews.internalFindViewById(R.id.winsProgressBar);
        rewardBadge = (ArenaRewardBadge) hasViews.internalFindViewById(R.id.rewardBadge);
        diamondsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        diamondsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        coinsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        coinsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        diamondsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        coinsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        prizesButton2 = (CustomButton) hasViews.internalFindViewById(R.id.prizesButton2);
        arenaStatusLayout = (LinearLayout) hasViews.internalFindViewById(R.id.arenaStatusLayout);
        shareButton = (CustomButton) hasViews.internalFindViewById(R.id.shareButton);
        shareText = (CustomTextView) hasViews.internalFindViewById(R.id.shareText);
        circleProgressBar = (CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar);
        // The back button is not stored in a field; only its click is wired.
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        // Handlers are attached only to views that were found, so a layout lacking one of these
        // ids skips that handler.
        if (view_backButton != null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArenaFragment_.this.backButton();
                }
            });
        }
        if (arenaHelpButton != null) {
            arenaHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArenaFragment_.this.arenaHelpButton();
                }
            });
        }
        if (startArenaButton != null) {
            startArenaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArenaFragment_.this.startArenaButton();
                }
            });
        }
        if (claimButton != null) {
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArenaFragment_.this.claimButton();
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArenaFragment_.this.shareButton();
                }
            });
        }
        if (prizesButton2 != null) {
            prizesButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArenaFragment_.this.prizesButton2();
                }
            });
        }
        if (diamondsBottomBarLayout != null) {
            // Returning true consumes every event, so the handler receives the whole gesture from
            // down to up and must check the action itself; views underneath receive none of these
            // touches.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ArenaFragment_.this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        if (coinsBottomBarLayout != null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ArenaFragment_.this.coinsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        // Runs last, after every field and handler is set, so afterViews can rely on them.
        afterViews();
    }

    @Override
    void onNewMatchCreated(final MatchResult matchResult) {
        // Posted to the main thread even with zero delay, so the superclass method runs after the
        // current main-thread message finishes and never inline in the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.onNewMatchCreated(matchResult);
            }
        }, 0L);

    }

    @Override
    void onMatchAlreadyExists(final long matchID) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.onMatchAlreadyExists(matchID);
            }
        }, 0L);

    }

    @Override
    void afterRewardClaim() {
        // Runs one second after the call, the longest delay of these posted methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.afterRewardClaim();
            }
        }, 1000L);

    }

    @Override
    void badgeOnNotFound(final int number, final int numberCoins, final String arenaName) {
        // The three arguments are captured as final values at call time and passed unchanged when
        // the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.badgeOnNotFound(number, numberCoins, arenaName);
            }
        }, 0L);

    }

    @Override
    void hidePrizesButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.hidePrizesButton();
            }
        }, 0L);

    }

    @Override
    public void refreshUI(final ArenaStatus arenaStatus) {
        // A status passed here is shown only when the posted task runs; two quick calls apply in
        // posting order, the later one last.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.refreshUI(arenaStatus);
            }
        }, 0L);

    }

    @Override
    public void showArenaStatusLayout() {
        // With a 50 ms delay, a zero-delay task posted within those 50 ms, such as refreshUI, runs
        // before this one even though it was called later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.showArenaStatusLayout();
            }
        }, 50L);

    }

    @Override
    void clearCells() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.clearCells();
            }
        }, 0L);

    }

    @Override
    public void showCircleProgressBar() {
        // Delayed 500 ms; a removeThisFragment call made at the same moment (200 ms) runs first.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                ArenaFragment_.super.showCircleProgressBar();
            }
        }, 500L);

    }

    @Override
    public void removeThisFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                // Removal runs 200 ms after the call, so zero- and 50 ms-delay tasks posted at the
                // same time run before it.
                ArenaFragment_.super.removeThisFragment();
            }
        }, 200L);

    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ArenaFragment> {


        @Override
        public ArenaFragment build() {
            // Creates the subclass so that the onCreate and view wiring above apply; args is the
            // Bundle gathered by the builder.
            ArenaFragment_ fragment_ = new ArenaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
