/*
 * Adds lifecycle plumbing to the nearby challenges fragment. Before the superclass onCreate it
 * loads preferences, two animations and the event manager. It inflates
 * nearby_challenges_fragment_layout when the superclass returns no view, binds pager, dots,
 * layouts, buttons, progress bar and helper view, wires up to nine click handlers and then calls
 * afterViews. Sixteen inherited methods are overridden to queue their body on the main thread.
 * Most of them run with no delay, but item collapse waits 350 ms, delayed removal 1000 ms and
 * showing the progress bar 1500 ms.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.nearbyChallenges.layout.ChallengesDots;
import com.garrolia.kniffel.live.nearbyChallenges.layout.CustomViewPager;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.MatchResult;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyChallengesFragment_
    extends NearbyChallengesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier this fragment registers on during onCreate; onViewCreated fires it, which leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null outside the time between onCreateView and onDestroyView.
     */
    private View contentView_;
    /**
     * Storage for getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier the current one is what lets init_ register it; the
        // previous notifier is restored once onCreate finishes, keeping the swap scoped to this
        // call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass onCreate already sees prefs, animations
        // and the event manager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet, or after teardown, lookups return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when present; otherwise the layout is inflated unattached,
        // for the fragment machinery to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.nearby_challenges_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared after the superclass teardown so no field keeps the old hierarchy alive; until
        // the next onViewCreated every one of them reads null.
        super.onDestroyView();
        contentView_ = null;
        challengesViewPager = null;
        challengesDots = null;
        playerNearbyRL = null;
        mainLayout = null;
        emptyLayout = null;
        boostLayout = null;
        boostTextView = null;
        receiveChallengesText = null;
        boostButton = null;
        acceptButton = null;
        ignoreButton = null;
        moreTop = null;
        reportButton = null;
        disableButton = null;
        configButton = null;
        circleProgressBar = null;
        whiteLine = null;
        whiteLine2 = null;
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs getActivity(), which is available only once attached, hence creation here rather
        // than at construction.
        myPrefs = new com.garrolia.utils.MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // fade_in uses the fade_in2 resource; fade_out shares its resource with the menu fade.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_hipek_menu);
        // Receives this fragment, which implements BeanHolder through beans_.
        appFlyerEventManager = AppFlyerEventManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the superclass view setup, binding fields and listeners against this
        // fragment's view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build() on the returned builder copies the collected arguments into a new fragment.
     */
    public static NearbyChallengesFragment_ .FragmentBuilder_ builder() {
        return new NearbyChallengesFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        // Gives null when the class was never put.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        // A repeated class key overwrites its earlier value.
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in contentView_; an id the layout lacks leaves that field null.
        challengesViewPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.challengesViewPager));
        challengesDots = ((ChallengesDots) hasViews.internalFindViewById(R.id.challengesDots));
        playerNearbyRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.playerNearbyRL));
        mainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout));
        emptyLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.emptyLayout));
        boostLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.boostLayout));
        boostTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.boostTextView));
        receiveChallengesText = ((CustomTextView) hasViews.internalFindViewById(R.id.receiveChallengesText));
        boostButton = ((CustomButton) hasViews.internalFindViewById(R.id.boostButton));
        acceptButton = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton));
        ignoreButton = ((ImageButton) hasViews.internalFindViewById(R.id.ignoreButton));
        moreTop = ((CustomTextView) hasViews.internalFindViewById(R.id.moreTop));
        reportButton = ((CustomTextView) hasViews.internalFindViewById(R.id.reportButton));
        disableButton = ((CustomTextView) hasViews.internalFindViewById(R.id.disableButton));
        configButton = ((CustomTextView) hasViews.internalFindViewById(R.id.configButton));
        circleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar));
        whiteLine = hasViews.internalFindViewById(R.id.whiteLine);
        whiteLine2 = hasViews.internalFindViewById(R.id.whiteLine2);
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        // Back and help are kept only as locals since they serve just as click targets.
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        View view_helpButton = hasViews.internalFindViewById(R.id.helpButton);
        // Every handler is guarded by a null check and forwards the click to the same-named
        // superclass method.
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    backButton();
                }

            }
            );
        }
        if (acceptButton!= null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    acceptButton();
                }

            }
            );
        }
        if (configButton!= null) {
            configButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    configButton();
                }

            }
            );
        }
        if (ignoreButton!= null) {
            ignoreButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ignoreButton();
                }

            }
            );
        }
        if (view_helpButton!= null) {
            view_helpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    helpButton();
                }

            }
            );
        }
        if (boostButton!= null) {
            boostButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    boostButton();
                }

            }
            );
        }
        if (moreTop!= null) {
            moreTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    moreTop();
                }

            }
            );
        }
        if (disableButton!= null) {
            disableButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    disableButton();
                }

            }
            );
        }
        if (reportButton!= null) {
            reportButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    reportButton();
                }

            }
            );
        }
        // Called after all found fields are set and listeners attached, so afterViews can depend
        // on both.
        afterViews();
    }

    @Override
    public void afterAvatarsUrls() {
        // Queued on the main thread with no delay; the call returns before the superclass body
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.afterAvatarsUrls();
            }

        }
        , 0L);
    }

    @Override
    void showHipek() {
        // Also queued with no delay, so callers from any thread get the superclass body on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.showHipek();
            }

        }
        , 0L);
    }

    @Override
    void onChallengeRespondSuccess(final int inviteIndex) {
        // inviteIndex is captured as final and passed unchanged when the queued body runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.onChallengeRespondSuccess(inviteIndex);
            }

        }
        , 0L);
    }

    @Override
    public void viewPagerItemCollapse(final int inviteIndex) {
        // Waits 350 ms before the superclass collapse runs. Example: a call at time t with index 2
        // runs the collapse for index 2 at about t+350 ms on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.viewPagerItemCollapse(inviteIndex);
            }

        }
        , 350L);
    }

    @Override
    void afterMatchCreated(final MatchResult matchResult) {
        // Both afterMatchCreated overloads queue without delay; the result object is captured by
        // reference and read when the body runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.afterMatchCreated(matchResult);
            }

        }
        , 0L);
    }

    @Override
    void afterMatchCreated(final long matchID) {
        // Overload taking only the match id, queued the same way as the one above.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.afterMatchCreated(matchID);
            }

        }
        , 0L);
    }

    @Override
    public void removeThisFragment() {
        // Removal runs 1000 ms after the call. Delays do not cancel each other:
        // removeThisFragmentNow called within that second runs first, and this queued body still
        // runs afterwards.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.removeThisFragment();
            }

        }
        , 1000L);
    }

    @Override
    public void removeThisFragmentNow() {
        // Same removal path with no delay, run on the next main-loop pass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.removeThisFragmentNow();
            }

        }
        , 0L);
    }

    @Override
    public void onResume(final long matchId) {
        // Takes a match id and is not the lifecycle onResume(); it is queued with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.onResume(matchId);
            }

        }
        , 0L);
    }

    @Override
    void setBoostText() {
        // Queued on the main thread, so the text has not changed yet when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.setBoostText();
            }

        }
        , 0L);
    }

    @Override
    void afterBlocked() {
        // Queued without delay like the other wrappers.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.afterBlocked();
            }

        }
        , 0L);
    }

    @Override
    public void showCircleProgressBar() {
        // Shows the bar only 1500 ms after the call. Example: hideCircleProgressBar called 200 ms
        // after this still runs about 1300 ms before the show does.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.showCircleProgressBar();
            }

        }
        , 1500L);
    }

    @Override
    public void hideCircleProgressBar() {
        // Runs on the next main-loop pass, independent of any show still waiting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.hideCircleProgressBar();
            }

        }
        , 0L);
    }

    @Override
    public void circleProgressBarInvisible() {
        // Queued with no delay; like hide, it does not cancel a pending show.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.circleProgressBarInvisible();
            }

        }
        , 0L);
    }

    @Override
    void moreExpandCollapse() {
        // Each call queues one toggle, and several quick calls run in call order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.moreExpandCollapse();
            }

        }
        , 0L);
    }

    @Override
    public void onSettingChanged(final String settingName, final boolean state) {
        // settingName and state are captured as given and passed unchanged on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesFragment_.super.onSettingChanged(settingName, state);
            }

        }
        , 0L);
    }

    /**
     * Collects arguments in the inherited args bundle, which build() attaches to the fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NearbyChallengesFragment_ .FragmentBuilder_, NearbyChallengesFragment>
    {


        @Override
        public NearbyChallengesFragment build() {
            // Creates the subclass so the lifecycle and thread overrides apply, returned as the
            // base type.
            NearbyChallengesFragment_ fragment_ = new NearbyChallengesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
