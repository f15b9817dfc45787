/*
 * Wraps the diamonds wheel dialog fragment, wiring its many views and handlers and sending most of
 * its UI methods to the main thread. During onCreate, init_ registers for view callbacks, loads
 * the fade-in and fade-out animations and obtains two waterfall effect objects, all before the
 * parent's onCreate runs. onCreateView supplies or inflates the base layout. onViewCreated then
 * triggers onViewChanged, which binds every view field, attaches click and touch handlers and
 * calls afterViews. onDestroyView clears the fields. The wrapped methods, such as the mini-game
 * move and claim callbacks, queue the parent's body on the main thread, some after a fixed delay.
 */
package com.garrolia.kniffel.live.minigames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.garrolia.kniffel.live.R;
import com.garrolia.net.MiniGame;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiamondsWheelDialogNew_
        extends DiamondsWheelDialogNew
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only for the duration of init_ and super.onCreate. The
        // registration in init_ binds to this fragment's notifier, and the previous one is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever no content view exists, such as before creation or after
        // onDestroyView, so lookups then produce null fields.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view when it returns one; otherwise it inflates the base layout
        // without attaching it, leaving attachment to the framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.diamonds_wheel_layout_new_base, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view field bound in onViewChanged is reset here, including the stub, so nothing
        // keeps the old hierarchy alive. A later onViewCreated binds fresh references. Code that
        // runs after this point, such as delayed tasks, sees null views.
        contentView_ = null;
        diamondsWheelDialogRelativeLayout = null;
        wheelLayout = null;
        wheel = null;
        wheelTitle = null;
        dots = null;
        wheelBackgroundPlate = null;
        wheelBackgroundPlate2 = null;
        wheelBackgroundPlateShadow = null;
        wheelBackgroundPlateLights = null;
        wheelBackgroundPlateLightsOuter = null;
        wheelBase = null;
        wheelBase2 = null;
        bluredWheel = null;
        marker = null;
        marker_dot = null;
        spinnerSpring = null;
        spinnerSpringLayout = null;
        spinnerBackground2 = null;
        spinnerLayout = null;
        discoBackground = null;
        hipekLeftView = null;
        hipekRightView = null;
        startButtonLayout = null;
        notifyButtonLayout = null;
        startButtonMainLayout = null;
        claimButtonLayout = null;
        wheelSelectLayout = null;
        claimButton = null;
        diamondsText = null;
        diamondsIcon = null;
        claimDiamondsLayout = null;
        startButton = null;
        startButtonBackground = null;
        notifyButton = null;
        leftArrowButton = null;
        rightArrowButton = null;
        wheelAmountText = null;
        wheelAmountLayout = null;
        particlesLayout = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        diamondsBottomBarLayout = null;
        notifyButtonMainLayout = null;
        notifyText = null;
        notifyCenter = null;
        wheelCenter = null;
        buyInfoText = null;
        circleProgressBar = null;
        startCircleProgressBar = null;
        startCircleProgressBarLayout = null;
        claimCircleProgressBar = null;
        claimCircleProgressBarLayout = null;
        spinnerCircleProgressBar = null;
        spinnerCircleProgressBarLayout = null;
        diamondsRainView = null;
        wheelFieldAnim = null;
        wheelHelpButton = null;
        backButton = null;
        stub_diamonds_wheel_layout_new = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The animations are loaded once per fragment in onCreate, so they exist before any view
        // is bound and remain across view recreation.
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out1);
        // Each effect is fetched from the hosting activity with this fragment as its second
        // argument.
        waterfallEffect = WaterfallEffect_.getInstance_(getActivity(), this);
        waterfallEffect2 = WaterfallEffect_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Causes onViewChanged to run with this fragment as the view source, after the parent has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // An unknown key gives null. putBean replaces any earlier value for the same class.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on the content view, and an id absent from
        // the inflated layout leaves its field null.
        diamondsWheelDialogRelativeLayout = hasViews.internalFindViewById(R.id.diamondsWheelDialogRelativeLayout);
        wheelLayout = hasViews.internalFindViewById(R.id.wheelLayout);
        wheel = hasViews.internalFindViewById(R.id.wheel);
        wheelTitle = hasViews.internalFindViewById(R.id.wheelTitle);
        dots = hasViews.internalFindViewById(R.id.dots);
        wheelBackgroundPlate = hasViews.internalFindViewById(R.id.wheelBackgroundPlate);
        wheelBackgroundPlate2 = hasViews.internalFindViewById(R.id.wheelBackgroundPlate2);
        wheelBackgroundPlateShadow = hasViews.internalFindViewById(R.id.wheelBackgroundPlateShadow);
        wheelBackgroundPlateLights = hasViews.internalFindViewById(R.id.wheelBackgroundPlateLights);
        wheelBackgroundPlateLightsOuter = hasViews.internalFindViewById(R.id.wheelBackgroundPlateLightsOuter);
        wheelBase = hasViews.internalFindViewById(R.id.wheelBase);
        wheelBase2 = hasViews.internalFindViewById(R.id.wheelBase2);
        bluredWheel = hasViews.internalFindViewById(R.id.bluredWheel);
        marker = hasViews.internalFindViewById(R.id.marker);
        marker_dot = hasViews.internalFindViewById(R.id.marker_dot);
        spinnerSpring = hasViews.internalFindViewById(R.id.spinnerSpring);
        spinnerSpringLayout = hasViews.internalFindViewById(R.id.spinnerSpringLayout);
        spinnerBackground2 = hasViews.internalFindViewById(R.id.spinnerBackground2);
        spinnerLayout = hasViews.internalFindViewById(R.id.spinnerLayout);
        discoBackground = hasViews.internalFindViewById(R.id.discoBackground);
        hipekLeftView = hasViews.internalFindViewById(R.id.hipekLeftView);
        hipekRightView = hasViews.internalFindViewById(R.id.hipekRightView);
        startButtonLayout = hasViews.internalFindViewById(R.id.startButtonLayout);
        notifyButtonLayout = hasViews.internalFindViewById(R.id.notifyButtonLayout);
        startButtonMainLayout = hasViews.internalFindViewById(R.id.startButtonMainLayout);
        claimButtonLayout = hasViews.internalFindViewById(R.id.claimButtonLayout);
        wheelSelectLayout = hasViews.internalFindViewById(R.id.wheelSelectLayout);
        claimButton = hasViews.internalFindViewById(R.id.claimButton);
        diamondsText = hasViews.internalFindViewById(R.id.diamondsText);
        diamondsIcon = hasViews.internalFindViewById(R.id.diamondsIcon);
        claimDiamondsLayout = hasViews.internalFindViewById(R.id.claimDiamondsLayout);
        startButton = hasViews.internalFindViewById(R.id.startButton);
        startButtonBackground = hasViews.internalFindViewById(R.id.startButtonBackground);
        notifyButton = hasViews.internalFindViewById(R.id.notifyButton);
        leftArrowButton = hasViews.internalFindViewById(R.id.leftArrowButton);
        rightArrowButton = hasViews.internalFindViewById(R.id.rightArrowButton);
        wheelAmountText = hasViews.internalFindViewById(R.id.wheelAmountText);
        wheelAmountLayout = hasViews.internalFindViewById(R.id.wheelAmountLayout);
        particlesLayout = hasViews.internalFindViewById(R.id.particlesLayout);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        diamondsBottomBarImageView = hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        notifyButtonMainLayout = hasViews.internalFindViewById(R.id.notifyButtonMainLayout);
        notifyText = hasViews.internalFindViewById(R.id.notifyText);
        notifyCenter = hasViews.internalFindViewById(R.id.notifyCenter);
        wheelCenter = hasViews.internalFindViewById(R.id.wheelCenter);
        buyInfoText = hasViews.internalFindViewById(R.id.buyInfoText);
        circleProgressBar = hasViews.internalFindViewById(R.id.circleProgressBar);
        startCircleProgressBar = hasViews.internalFindViewById(R.id.startCircleProgressBar);
        startCircleProgressBarLayout = hasViews.internalFindViewById(R.id.startCircleProgressBarLayout);
        claimCircleProgressBar = hasViews.internalFindViewById(R.id.claimCircleProgressBar);
        claimCircleProgressBarLayout = hasViews.internalFindViewById(R.id.claimCircleProgressBarLayout);
        spinnerCircleProgressBar = hasViews.internalFindViewById(R.id.spinnerCircleProgressBar);
        spinnerCircleProgressBarLayout = hasViews.internalFindViewById(R.id.spinnerCircleProgressBarLayout);
        diamondsRainView = hasViews.internalFindViewById(R.id.diamondsRainView);
        wheelFieldAnim = hasViews.internalFindViewById(R.id.wheelFieldAnim);
        wheelHelpButton = hasViews.internalFindViewById(R.id.wheelHelpButton);
        backButton = hasViews.internalFindViewById(R.id.backButton);
        stub_diamonds_wheel_layout_new = hasViews.internalFindViewById(R.id.stub_diamonds_wheel_layout_new);
        // Handlers are attached only to views that were found, so a layout without a given button
        // still binds without error.
        if (claimButton!= null) {
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiamondsWheelDialogNew_.this.claimButton();
                }

            }
            );
        }
        if (leftArrowButton!= null) {
            leftArrowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiamondsWheelDialogNew_.this.leftArrowButton();
                }

            }
            );
        }
        if (rightArrowButton!= null) {
            rightArrowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiamondsWheelDialogNew_.this.rightArrowButton();
                }

            }
            );
        }
        if (wheelHelpButton!= null) {
            wheelHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiamondsWheelDialogNew_.this.wheelHelpButton();
                }

            }
            );
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiamondsWheelDialogNew_.this.backButton();
                }

            }
            );
        }
        if (spinnerSpring!= null) {
            // The spinner spring and wheel handlers always return true, consuming every touch
            // event whatever the parent method does with it.
            spinnerSpring.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    DiamondsWheelDialogNew_.this.spinnerSpring(motionevent);
                    return true;
                }

            }
            );
        }
        if (startButton!= null) {
            startButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    // For the start and notify buttons, the parent's boolean result decides
                    // whether the touch is consumed, so returning false lets the event pass on.
                    return DiamondsWheelDialogNew_.this.startButton(motionevent);
                }

            }
            );
        }
        if (notifyButton!= null) {
            notifyButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    return DiamondsWheelDialogNew_.this.notifyButton(motionevent);
                }

            }
            );
        }
        if (wheel!= null) {
            wheel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    DiamondsWheelDialogNew_.this.wheel(motionevent);
                    return true;
                }

            }
            );
        }
        // Called last, after all fields and listeners are in place, so the parent's afterViews can
        // rely on them.
        afterViews();
    }

    @Override
    void setupLayoutSize() {
        // A zero delay still posts the work to the main thread instead of running it inline, so
        // the method can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.setupLayoutSize();
            }
        }
                , 0);
    }

    @Override
    void initViews() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.initViews();
            }
        }
                , 0);
    }

    @Override
    void refreshUIDelayed() {
        // Runs the parent's refresh 200 ms later on the main thread; each call queues its own
        // task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.refreshUIDelayed();
            }
        }
                , 200);
    }

    @Override
    void refreshUI(final boolean excludeWheelBaseImage) {
        // The flag is captured by the runnable and passed unchanged to the parent when the task
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.refreshUI(excludeWheelBaseImage);
            }
        }
                , 0);
    }

    @Override
    void showSpinnerLayout() {
        // Shows the spinner layout 100 ms after the call, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.showSpinnerLayout();
            }
        }
                , 100);
    }

    @Override
    public void afterClaim() {
        // The parent's post-claim handling starts 1000 ms after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.afterClaim();
            }
        }
                , 1000);
    }

    @Override
    void afterMoveError() {
        // Error handling is deferred to the main thread, so the parent can touch views even when
        // the caller is off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.afterMoveError();
            }
        }
                , 0);
    }

    @Override
    void afterTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.afterTimeout();
            }
        }
                , 0);
    }

    @Override
    public void afterBankrupt() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.afterBankrupt();
            }
        }
                , 0);
    }

    @Override
    void showCircleProgressBarDelayed(final View v) {
        // The view reference is captured now and used 500 ms later. If the view is destroyed in
        // between, the parent still receives this same object.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.showCircleProgressBarDelayed(v);
            }
        }
                , 500);
    }

    @Override
    public void onMiniGameMove(final MiniGame game) {
        // Mini-game callbacks may arrive off the main thread. Queuing them with no delay keeps the
        // parent's handling on the main thread and in the order the calls were posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.onMiniGameMove(game);
            }
        }
                , 0);
    }

    @Override
    public void onMiniGameClaim(final MiniGame game) {
        // The claim result is handed to the parent on the main thread through the same queue as
        // move results.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiamondsWheelDialogNew_.super.onMiniGameClaim(game);
            }
        }
                , 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DiamondsWheelDialogNew>
    {


        @Override
        public DiamondsWheelDialogNew build() {
            // Build always returns this subclass, typed as the parent, with the builder's
            // arguments attached.
            DiamondsWheelDialogNew_ fragment_ = new DiamondsWheelDialogNew_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
