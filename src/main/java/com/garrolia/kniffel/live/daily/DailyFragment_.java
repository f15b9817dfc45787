/*
 * Wraps DailyFragment with the AndroidAnnotations plumbing it relies on: dependency setup, layout
 * inflation, view binding, click and touch wiring, and moving selected UI methods onto the main
 * thread. onCreate runs init_ with this fragment's own OnViewChangedNotifier installed, so init_
 * registers the fragment as a view listener. onCreateView then keeps the root view, and
 * onViewCreated fires that notifier, which calls onViewChanged to bind fields, attach listeners
 * and finally call afterViews. onDestroyView clears every bound reference. The builder is how
 * callers create instances with an arguments bundle.
 */
package com.garrolia.kniffel.live.daily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.net.DynamicShares_;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyFragment_ extends DailyFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance and reached through the static
     * OnViewChangedNotifier.replaceNotifier swap in onCreate; onViewCreated uses it to trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view of the current view hierarchy; null before onCreateView and after onDestroyView,
     * and internalFindViewById depends on this.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier lets registerOnViewChangedListener inside init_
        // attach to onViewChangedNotifier_ instead of whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and dynamicShares are already set when
        // DailyFragment's own onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the saved notifier keeps the swap limited to this call, so later registrations
        // elsewhere go to their own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView have no hierarchy to search and yield
        // null, which onViewChanged treats as an absent view.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by DailyFragment takes precedence; the fixed layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.daily_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, for example on the back stack. Clearing every bound
        // field keeps the destroyed hierarchy from being retained, and onViewChanged binds them
        // again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        challengeTitle = null;
        challengeTimeRemaining = null;
        challengeStatus = null;
        dailyRadioButton = null;
        weeklyRadioButton = null;
        extraRadioButton = null;
        taskList = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        nativeAdLayout = null;
        nativeAdContainer = null;
        nativeAdLayoutBig = null;
        nativeAdBigContainer = null;
        doubleClaim = null;
        scrollView = null;
        bottomBar = null;
        noContentTextView = null;
        noContentTextView2 = null;
        challengeLine = null;
        dailyShareLayout = null;
        dailyFreeDiamondsForSharingTextView = null;
        shareTextView = null;
        shareTwitterButton = null;
        videoProgressCircle = null;
        extraVideoProgressCircle = null;
        extraMissionBuyProgressCircle = null;
        extraMissionHeader = null;
        extraMissionFooter = null;
        extraMissionBuyButton = null;
        extraMissionBuyInfo = null;
        extraMissionReshuffleButton = null;
        extraRadioButtonLabel = null;
        commercialText = null;
    }

    /**
     * Runs while onCreate has this fragment's notifier installed. getActivity must be non-null at
     * this point, since both beans are built from it.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(getActivity());
        // This registration is what makes onViewCreated's notifyViewChanged reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The fragment passes itself, a BeanHolder, alongside the activity; beans_ below stores
        // beans by class for such holders.
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so DailyFragment's own setup runs before fields are
        // bound and afterViews is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment: chain arguments on the builder, then call build().
     */
    public static DailyFragment_.FragmentBuilder_ builder() {
        return new DailyFragment_.FragmentBuilder_();
    }
    /**
     * Per-fragment bean cache keyed by class; one entry per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing is stored for the class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second bean for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    /**
     * Binds each view field by id from the current hierarchy. A field stays null when its id is
     * missing from the layout, and each listener below is attached only when its view exists.
     * afterViews runs last, once all fields and listeners are in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        challengeTitle = hasViews.internalFindViewById(R.id.challengeTitle);
        challengeTimeRemaining = hasViews.internalFindViewById(R.id.challengeTimeRemaining);
        challengeStatus = hasViews.internalFindViewById(R.id.challengeStatus);
        dailyRadioButton = hasViews.internalFindViewById(R.id.dailyRadioButton);
        weeklyRadioButton = hasViews.internalFindViewById(R.id.weeklyRadioButton);
        extraRadioButton = hasViews.internalFindViewById(R.id.extraRadioButton);
        taskList = hasViews.internalFindViewById(R.id.taskList);
        coinsBottomBarLayout = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        coinsBottomBarTextView = hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        diamondsBottomBarImageView = hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        coinsBottomBarImageView = hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        nativeAdLayout = hasViews.internalFindViewById(R.id.nativeAdLayout);
        nativeAdContainer = hasViews.internalFindViewById(R.id.nativeAdContainer);
        nativeAdLayoutBig = hasViews.internalFindViewById(R.id.nativeAdLayoutBig);
        nativeAdBigContainer = hasViews.internalFindViewById(R.id.nativeAdBigContainer);
        doubleClaim = hasViews.internalFindViewById(R.id.doubleClaim);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
        noContentTextView = hasViews.internalFindViewById(R.id.noContentTextView);
        noContentTextView2 = hasViews.internalFindViewById(R.id.noContentTextView2);
        challengeLine = hasViews.internalFindViewById(R.id.challengeLine);
        dailyShareLayout = hasViews.internalFindViewById(R.id.dailyShareLayout);
        dailyFreeDiamondsForSharingTextView = hasViews.internalFindViewById(R.id.dailyFreeDiamondsForSharingTextView);
        shareTextView = hasViews.internalFindViewById(R.id.shareTextView);
        shareTwitterButton = hasViews.internalFindViewById(R.id.shareTwitterButton);
        videoProgressCircle = hasViews.internalFindViewById(R.id.videoProgressCircle);
        extraVideoProgressCircle = hasViews.internalFindViewById(R.id.extraVideoProgressCircle);
        extraMissionBuyProgressCircle = hasViews.internalFindViewById(R.id.extraMissionBuyProgressCircle);
        extraMissionHeader = hasViews.internalFindViewById(R.id.extraMissionHeader);
        extraMissionFooter = hasViews.internalFindViewById(R.id.extraMissionFooter);
        extraMissionBuyButton = hasViews.internalFindViewById(R.id.extraMissionBuyButton);
        extraMissionBuyInfo = hasViews.internalFindViewById(R.id.extraMissionBuyInfo);
        extraMissionReshuffleButton = hasViews.internalFindViewById(R.id.extraMissionReshuffleButton);
        extraRadioButtonLabel = hasViews.internalFindViewById(R.id.extraRadioButtonLabel);
        commercialText = hasViews.internalFindViewById(R.id.commercialText);
        // These five views are kept in locals only: they need listeners but no field in
        // DailyFragment.
        View view_dailyBackButton = hasViews.internalFindViewById(R.id.dailyBackButton);
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_dailyTaskLayout = hasViews.internalFindViewById(R.id.dailyTaskLayout);
        View view_weeklyTaskLayout = hasViews.internalFindViewById(R.id.weeklyTaskLayout);
        View view_extraTaskLayout = hasViews.internalFindViewById(R.id.extraTaskLayout);
        if (doubleClaim != null) {
            doubleClaim.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyFragment_.this.doubleClaim();
                }
            });
        }
        if (view_dailyBackButton != null) {
            view_dailyBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyFragment_.this.dailyBackButton();
                }
            });
        }
        if (extraMissionReshuffleButton != null) {
            extraMissionReshuffleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyFragment_.this.extraMissionReshuffleButton();
                }
            });
        }
        if (extraMissionBuyButton != null) {
            extraMissionBuyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyFragment_.this.extraMissionBuyButton();
                }
            });
        }
        if (shareTwitterButton != null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyFragment_.this.shareTwitterButton();
                }
            });
        }
        if (view_shareFBButton != null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyFragment_.this.shareFBButton();
                }
            });
        }
        // Touch handlers receive every MotionEvent (down, move, up and so on), so DailyFragment
        // must pick the actions it cares about.
        if (view_dailyTaskLayout != null) {
            view_dailyTaskLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DailyFragment_.this.dailyTaskLayout(motionEvent);
                    // Returning true consumes the event, so the layout's own default touch
                    // handling, such as click dispatch, never sees it. The same holds for the
                    // other touch listeners below.
                    return true;
                }
            });
        }
        if (view_weeklyTaskLayout != null) {
            view_weeklyTaskLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DailyFragment_.this.weeklyTaskLayout(motionEvent);
                    return true;
                }
            });
        }
        if (view_extraTaskLayout != null) {
            view_extraTaskLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DailyFragment_.this.extraTaskLayout(motionEvent);
                    return true;
                }
            });
        }
        // The coin and diamond bar layouts are bound fields and also get touch handlers, unlike
        // the three task layouts, which are located only to attach listeners.
        if (diamondsBottomBarLayout != null) {
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DailyFragment_.this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        if (coinsBottomBarLayout != null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DailyFragment_.this.coinsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        // Called after binding, so afterViews can rely on every field found in the layout being
        // set.
        afterViews();
    }

    @Override
    public void delayedUpdateUI() {
        // Runs DailyFragment's delayedUpdateUI on the UI thread 200 milliseconds after the call,
        // so callers may use it from any thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Invoking super is required; calling delayedUpdateUI on this would reach the
                // override again and re-queue forever.
                DailyFragment_.super.delayedUpdateUI();
            }
        }, 200L);
    }

    @Override
    void updateUI() {
        // Delay 0 still goes through UiThreadExecutor, so the real update runs on the UI thread,
        // not synchronously in the caller. The overrides that follow use the same pattern.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.updateUI();
            }
        }, 0L);
    }

    @Override
    void showDoubleClaim() {
        // Like the other UI-thread overrides, this queues work and returns at once, so the caller
        // cannot assume the claim UI is visible on return.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.showDoubleClaim();
            }
        }, 0L);
    }

    @Override
    public void noContentToShow() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.noContentToShow();
            }
        }, 0L);
    }

    @Override
    public void hideProgressCircle() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.hideProgressCircle();
            }
        }, 0L);
    }

    @Override
    public void hideExtraMissionBuyButton() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.hideExtraMissionBuyButton();
            }
        }, 0L);
    }

    @Override
    public void showExtraMissionBuyButton() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.showExtraMissionBuyButton();
            }
        }, 0L);
    }

    @Override
    public void showExtraMissionReshuffleButton() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.showExtraMissionReshuffleButton();
            }
        }, 0L);
    }

    @Override
    void resetScrollPosition() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.resetScrollPosition();
            }
        }, 0L);
    }

    /**
     * message is final so the anonymous Runnable can capture it; it reaches DailyFragment's
     * showHipekDialog unchanged when the task runs.
     */
    @Override
    void showHipekDialog(final String message) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.showHipekDialog(message);
            }
        }, 0L);
    }

    /**
     * The failure dialog is queued on the UI thread, so callers on background threads may invoke
     * it directly.
     */
    @Override
    void showTransactionFailedDialog() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DailyFragment_.super.showTransactionFailedDialog();
            }
        }, 0L);
    }

    /**
     * The builder's type parameter is DailyFragment, so build() hands back the base type while
     * creating this subclass.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DailyFragment> {

        @Override
        public DailyFragment build() {
            DailyFragment_ fragment_ = new DailyFragment_();
            // args is the bundle gathered by the FragmentBuilder base class; it is set before the
            // fragment is returned, so getArguments in DailyFragment sees it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
