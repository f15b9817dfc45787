/*
 * Wires TutorialFragment to its views, preferences and animations, and moves several of its
 * methods onto the UI thread. onCreate sets up preferences and the three animations and registers
 * the fragment as a view listener. onCreateView provides the layout, and onViewCreated then fires
 * the notifier, whose onViewChanged binds every view, attaches click handlers and finally calls
 * afterViews. onDestroyView drops all view references. The state-changing methods are queued on
 * the UI thread, three of them after a fixed delay.
 */
package com.garrolia.kniffel.live.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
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

public final class TutorialFragment_ extends TutorialFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The fragment's root view. It is null before onCreateView and after onDestroyView, which
     * makes internalFindViewById return null in those phases.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored by class through putBean and returned by getBean. A class with nothing stored
     * yields null, and storing the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is made current around init_ so the listener registration inside
        // init_ attaches to it, and the previous notifier is restored afterwards. init_ runs
        // before super.onCreate, so preferences and animations already exist when the parent's
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent's onCreateView wins. Only when it returns null is
        // tutorial_layout_main inflated, with attachToRoot false because the fragment manager adds
        // the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tutorial_layout_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after the view is destroyed keeps the fragment from holding
        // the old view tree. Any code that runs later must expect these fields to be null.
        contentView_ = null;
        tutorialMainView = null;
        onlinePlayersSplashTutorial = null;
        imageView1 = null;
        imageView2 = null;
        userAvatar = null;
        hipekAvatar = null;
        tutorialGameView = null;
        tutorialSpotlightView = null;
        bottomBar = null;
        tutorial_layout_00 = null;
        hipek = null;
        tutorial_cloud_00 = null;
        iKnowHowToPlay = null;
        startTutorialButton = null;
        tutorial_layout_01 = null;
        hipek1 = null;
        tutorial_cloud_01 = null;
        summaryLayout = null;
        finalLayout = null;
        textView = null;
        bottomShadow = null;
        closeTutorialTextView = null;
        forwardButton = null;
        helpBackButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity(), so the fragment must be attached when onCreate runs.
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pop_in_left_top = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in_left_top);
        pop_in_left_bottom = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in_left_bottom);
        pulse3 = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated, by which time contentView_ is set, so every
        // lookup in onViewChanged searches the real root view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean is returned as the requested type without any check.
        return ((T) (beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialMainView = ((ConstraintLayout) hasViews.internalFindViewById(R.id.tutorialMainView));
        onlinePlayersSplashTutorial = ((CustomTextView) hasViews.internalFindViewById(R.id.onlinePlayersSplashTutorial));
        imageView1 = ((ImageView) hasViews.internalFindViewById(R.id.imageView1));
        imageView2 = ((ImageView) hasViews.internalFindViewById(R.id.imageView2));
        userAvatar = ((Avatar) hasViews.internalFindViewById(R.id.userAvatar));
        hipekAvatar = ((Avatar) hasViews.internalFindViewById(R.id.hipekAvatar));
        tutorialGameView = ((TutorialGameView) hasViews.internalFindViewById(R.id.tutorialGameView));
        tutorialSpotlightView = ((TutorialSpotlightView) hasViews.internalFindViewById(R.id.tutorialSpotlightView));
        bottomBar = ((ImageView) hasViews.internalFindViewById(R.id.bottomBar));
        tutorial_layout_00 = ((ConstraintLayout) hasViews.internalFindViewById(R.id.tutorial_layout_00));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        tutorial_cloud_00 = ((TutorialCloud) hasViews.internalFindViewById(R.id.tutorial_cloud_00));
        iKnowHowToPlay = ((CustomTextView) hasViews.internalFindViewById(R.id.iKnowHowToPlay));
        startTutorialButton = ((CustomButton) hasViews.internalFindViewById(R.id.startTutorialButton));
        tutorial_layout_01 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorial_layout_01));
        hipek1 = ((Hipek) hasViews.internalFindViewById(R.id.hipek1));
        tutorial_cloud_01 = ((TutorialCloud) hasViews.internalFindViewById(R.id.tutorial_cloud_01));
        summaryLayout = ((TutorialSummaryLayout) hasViews.internalFindViewById(R.id.summaryLayout));
        finalLayout = ((TutorialFinalScreenLayout) hasViews.internalFindViewById(R.id.finalLayout));
        textView = ((CustomTextView) hasViews.internalFindViewById(R.id.textView));
        bottomShadow = hasViews.internalFindViewById(R.id.bottomShadow);
        closeTutorialTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.closeTutorialTextView));
        forwardButton = ((ImageButton) hasViews.internalFindViewById(R.id.forwardButton));
        helpBackButton = ((ImageButton) hasViews.internalFindViewById(R.id.helpBackButton));
        // Each click handler is attached only if its view was found, so a layout without one of
        // these ids leaves that action unbound instead of crashing.
        if (iKnowHowToPlay!= null) {
            iKnowHowToPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialFragment_.this.iKnowHowToPlay();
                }
            });
        }
        if (closeTutorialTextView!= null) {
            closeTutorialTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialFragment_.this.closeTutorial();
                }
            });
        }
        if (startTutorialButton!= null) {
            startTutorialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialFragment_.this.startTutorialButton();
                }
            });
        }
        if (forwardButton!= null) {
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialFragment_.this.forwardButton();
                }
            });
        }
        if (helpBackButton!= null) {
            helpBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialFragment_.this.helpBackButton();
                }
            });
        }
        // afterViews runs last, after every view field is assigned and every click handler
        // attached, so it can rely on all of them.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TutorialFragment> {


        @Override
        public TutorialFragment build() {
            // The arguments collected by the builder are set on the new fragment before it is
            // returned.
            TutorialFragment_ fragment_ = new TutorialFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void setTutorialStep(final int step) {
        // With a zero delay the call is queued on the UI thread rather than run inline.
        // setTutorialStep may therefore be called from any thread, and its effect appears after
        // the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override            public void run() {
                TutorialFragment_.super.setTutorialStep(step);
            }
        }, 0);
    }

    @Override
    void setStateAfter3Seconds(final int oldState, final int newState) {
        // The parent's setStateAfter3Seconds receives the same oldState and newState on the UI
        // thread 3000 ms after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override            public void run() {
                TutorialFragment_.super.setStateAfter3Seconds(oldState, newState);
            }
        }, 3000);
    }

    @Override
    void setStateAfter2Seconds(final int oldState, final int newState) {
        // Same pattern as setStateAfter3Seconds, but the parent method runs 2000 ms later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override            public void run() {
                TutorialFragment_.super.setStateAfter2Seconds(oldState, newState);
            }
        }, 2000);
    }

    @Override
    public void showOnlineStatus() {
        // Queued like setTutorialStep, so the online status is shown on the UI thread after the
        // caller returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override            public void run() {
                TutorialFragment_.super.showOnlineStatus();
            }
        }, 0);
    }

    @Override
    void updatePoints() {
        // updatePoints is deferred by 100 ms on the UI thread, so the points refresh shortly after
        // the call rather than immediately.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override            public void run() {
                TutorialFragment_.super.updatePoints();
            }
        }, 100);
    }

}
