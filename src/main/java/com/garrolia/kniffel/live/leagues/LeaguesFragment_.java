/*
 * Binds the views and click handlers of LeaguesFragment and schedules many of its UI methods on
 * the main thread. onCreate installs this instance's notifier while init_ registers with it and
 * loads the two fade animations, and onCreateView supplies the layout. onViewCreated then fires
 * onViewChanged, which looks up each view, wires the help and back buttons and calls afterViews.
 * The overrides post the parent method through UiThreadExecutor with fixed delays, so callers need
 * not be on the main thread and the order seen on screen follows those delays.
 */
package com.garrolia.kniffel.live.leagues;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.garrolia.kniffel.live.R;
import com.garrolia.net.LeagueDetails;
import com.garrolia.net.LeagueReward;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaguesFragment_ extends LeaguesFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this instance's
        // notifier is installed first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The leagues_fragment layout is inflated only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.leagues_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the destroyed hierarchy is not kept. Tasks posted earlier
        // that run later see these fields as null.
        contentView_ = null;
        recyclerView = null;
        leagueTitle = null;
        leagueIcon = null;
        playerRow = null;
        playerRowLayout = null;
        topBar = null;
        bottomBar = null;
        helpButton = null;
        rewardBadge = null;
        circleProgressBar = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations load in onCreate, before any view exists, so prepareUI can attach its
        // listener to fade_in.
        fade_in_general = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked") // Static injection guarantees type
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class never stored with putBean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        leagueTitle = hasViews.internalFindViewById(R.id.leagueTitle);
        leagueIcon = hasViews.internalFindViewById(R.id.leagueIcon);
        playerRow = hasViews.internalFindViewById(R.id.playerRow);
        playerRowLayout = hasViews.internalFindViewById(R.id.playerRowLayout);
        topBar = hasViews.internalFindViewById(R.id.topBar);
        bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
        helpButton = hasViews.internalFindViewById(R.id.helpButton);
        rewardBadge = hasViews.internalFindViewById(R.id.rewardBadge);
        circleProgressBar = hasViews.internalFindViewById(R.id.circleProgressBar);
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        coinsBottomBarLayout = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        coinsBottomBarTextView = hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        View backButtonAsBackButton = hasViews.internalFindViewById(R.id.backButton);
        if (helpButton != null) {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeaguesFragment_.this.helpButton();
                }
            });
        }
        if (backButtonAsBackButton != null) {
            backButtonAsBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backButton();
                }
            });
        }
        // afterViews must run after all the fields above are bound, because it touches the bars,
        // the list and the header right away.
        afterViews();
    }

    @Override
    void afterRewardClaim(final LeagueReward leagueReward, final boolean promotion) {
        // Posts the parent method to the main thread with no delay; the parent checks isAdded when
        // it runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeaguesFragment_.super.afterRewardClaim(leagueReward, promotion);
            }
        }, 0L);
    }

    @Override
    public void prepareUI(final LeagueDetails leagueDetails) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeaguesFragment_.super.prepareUI(leagueDetails);
            }
        }, 0L);
    }

    @Override
    public void showLeaguesRecycler() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Runs 50 ms after the call.
                LeaguesFragment_.super.showLeaguesRecycler();
            }
        }, 50L);
    }

    @Override
    public void showPlayerRow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeaguesFragment_.super.showPlayerRow();
            }
        }, 0L);
    }

    @Override
    public void showDiamondsAndCoins() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The currency bars appear one second after the reward badge is shown.
                LeaguesFragment_.super.showDiamondsAndCoins();
            }
        }, 1000L);
    }

    @Override
    public void showCircleProgressBar() {
        // Shown after 500 ms. When details arrive sooner, hideCircleProgressBar runs first with no
        // delay and sets GONE, and this call then leaves the spinner hidden.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeaguesFragment_.super.showCircleProgressBar();
            }
        }, 500L);
    }

    @Override
    public void hideCircleProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeaguesFragment_.super.hideCircleProgressBar();
            }
        }, 0L);
    }

    @Override
    public void removeThisFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Closing waits 200 ms.
                LeaguesFragment_.super.removeThisFragment();
            }
        }, 200L);
    }

    @Override
    public void resumeFromNotification() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeaguesFragment_.super.resumeFromNotification();
            }
        }, 0L);
    }

    /**
     * Builds a LeaguesFragment_ with the builder's arguments, so the returned fragment gets this
     * view binding and thread scheduling.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LeaguesFragment> {

        @Override
        public LeaguesFragment build() {
            LeaguesFragment_ fragment_ = new LeaguesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
