/*
 * Subclass of EarnDiamondsDialogFragment that wires up its views, preferences and click handlers,
 * and moves several UI methods onto the main thread. onCreate installs this fragment's own
 * notifier while init_ creates myPrefs and registers the fragment as its listener. onCreateView
 * keeps the root view in contentView_. onViewCreated then fires the notifier, whose onViewChanged
 * looks up every view field, attaches the listeners and finally calls afterViews. onDestroyView
 * clears the root and all view fields, and builder() creates instances with their arguments
 * attached.
 */
package com.garrolia.kniffel.live.earndiamonds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EarnDiamondsDialogFragment_ extends EarnDiamondsDialogFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this fragment: init_ registers the fragment on it, and onViewCreated fires
     * it once the root view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for the BeanHolder interface, keyed by class; putBean with a class already present
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root of the current view hierarchy; it is null before onCreateView and after onDestroyView,
     * and internalFindViewById depends on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the process-wide current notifier, so the registration inside
        // init_ lands on this fragment's notifier; the previous one is restored afterwards so
        // registrations elsewhere keep going to their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs already exists while the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // With no root (before onCreateView or after onDestroyView), lookups return null instead
        // of searching a detached view.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it supplies one; only a null result leads to inflating
        // the layout here, with attachToRoot false because the fragment host adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.earn_diamonds_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after the parent's teardown stops the fragment from holding the
        // destroyed views; a new view creation refills them through onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        progressRL = null;
        watchVideoTextView = null;
        videoProgressCircle = null;
        shareBonusItem = null;
        videoItem = null;
        fyberItem = null;
        diamondsBottomBarImageView = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, when contentView_ is already stored, so the
        // lookups in onViewChanged find the children and afterViews runs last.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder entry point; the builder collects an argument bundle and its build() creates this
     * subclass.
     */
    public static EarnDiamondsDialogFragment_.FragmentBuilder_ builder() {
        return new EarnDiamondsDialogFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of the stored bean; returns null when no bean was stored for that class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null, and the click and touch handlers below are attached only to views that
        // were found.
        progressRL = (RelativeLayout) hasViews.internalFindViewById(R.id.progressRL);
        watchVideoTextView = (CustomTextView) hasViews.internalFindViewById(R.id.watchVideoTextView);
        videoProgressCircle = (CircleProgressBar) hasViews.internalFindViewById(R.id.videoProgressCircle);
        shareBonusItem = (EarnDiamondsItem) hasViews.internalFindViewById(R.id.shareBonusItem);
        videoItem = (EarnDiamondsItem) hasViews.internalFindViewById(R.id.videoItem);
        fyberItem = (EarnDiamondsItem) hasViews.internalFindViewById(R.id.fyberItem);
        diamondsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        diamondsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        diamondsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        View view_earnDiamondsBackButton = hasViews.internalFindViewById(R.id.earnDiamondsBackButton);
        if (shareBonusItem != null) {
            shareBonusItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareBonusItem();
                }
            });
        }
        if (videoItem != null) {
            videoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoItem();
                }
            });
        }
        if (fyberItem != null) {
            fyberItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fyberItem();
                }
            });
        }
        if (view_earnDiamondsBackButton != null) {
            view_earnDiamondsBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    earnDiamondsBackButton();
                }
            });
        }
        if (diamondsBottomBarLayout != null) {
            // Returning true consumes every touch event on the bar, so views beneath it receive
            // none, and each MotionEvent (down, move, up) is passed to diamondsBottomBarLayout.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    diamondsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        // Called only after all fields and listeners are set, so afterViews can use any of them.
        afterViews();
    }

    @Override
    void showProgressCircle() {
        // Queues the parent's showProgressCircle on the UI thread with a 1000 ms delay, so the
        // caller returns at once and the circle appears a second later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EarnDiamondsDialogFragment_.super.showProgressCircle();
            }
        }, 1000L);
    }

    @Override
    void nothingToShow() {
        // Even with a 0 delay the call is queued on the UI thread rather than run inline, so it
        // happens after the current main-thread message ends.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EarnDiamondsDialogFragment_.super.nothingToShow();
            }
        }, 0L);
    }

    @Override
    void hideProgressCircle() {
        // Queued on the UI thread like the other wrappers, so it may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EarnDiamondsDialogFragment_.super.hideProgressCircle();
            }
        }, 0L);
    }

    @Override
    void hideVideoItem() {
        // Queued on the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EarnDiamondsDialogFragment_.super.hideVideoItem();
            }
        }, 0L);
    }

    @Override
    void refreshBottomBarDiamonds() {
        // Queued on the UI thread, so the bottom bar's views are touched only there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EarnDiamondsDialogFragment_.super.refreshBottomBarDiamonds();
            }
        }, 0L);
    }

    /**
     * Builder whose collected argument bundle is set on each fragment it builds; build returns the
     * subclass typed as EarnDiamondsDialogFragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<EarnDiamondsDialogFragment_.FragmentBuilder_, EarnDiamondsDialogFragment> {

        @Override
        public EarnDiamondsDialogFragment build() {
            EarnDiamondsDialogFragment_ fragment_ = new EarnDiamondsDialogFragment_();
            // Arguments are set here, before the fragment is added, which is when Android permits
            // setArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
