/*
 * Subclass that wires the settings dialog to its views and threads, and is the class that is
 * actually instantiated. onCreate installs its own view-change notifier and loads the fade
 * animations. onCreateView inflates the layout. onViewCreated fires onViewChanged, which binds the
 * view fields, attaches click and touch listeners, and then calls afterViews. The four UI methods
 * are overridden to run on the main thread, the spinner show with a 300 ms delay. onDestroyView
 * drops all view references, and builder() creates instances with arguments.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyChallengeSettingsDialog_
    extends NearbyChallengeSettingsDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier only while the superclass runs onCreate, so the
        // registration in init_ lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made at those times
        // yield null views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, the dialog's layout is inflated here without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.nearby_challenge_settings_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears every view field, so the destroyed view hierarchy is not held after the view is
        // gone. They are bound again on the next onViewChanged.
        nearbyTextView = null;
        nearbyLayout = null;
        settingsProgressBar = null;
        locationOn = null;
        locationOff = null;
        notificationOn = null;
        notificationOff = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded once per fragment instance in onCreate and reused by each show and hide of the
        // spinner.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged for the listener registered in init_, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NearbyChallengeSettingsDialog_.FragmentBuilder_ builder() {
        return new NearbyChallengeSettingsDialog_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast of the stored bean. Returns null if none was stored for that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nearbyTextView = hasViews.internalFindViewById(R.id.nearbyTextView);
        nearbyLayout = hasViews.internalFindViewById(R.id.nearbyLayout);
        settingsProgressBar = hasViews.internalFindViewById(R.id.settingsProgressBar);
        locationOn = hasViews.internalFindViewById(R.id.locationOn);
        locationOff = hasViews.internalFindViewById(R.id.locationOff);
        notificationOn = hasViews.internalFindViewById(R.id.notificationOn);
        notificationOff = hasViews.internalFindViewById(R.id.notificationOff);
        View dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        View locationOnText = hasViews.internalFindViewById(R.id.locationOnText);
        View locationOffText = hasViews.internalFindViewById(R.id.locationOffText);
        View notificationOnText = hasViews.internalFindViewById(R.id.notificationOnText);
        View notificationOffText = hasViews.internalFindViewById(R.id.notificationOffText);
        // Each listener is attached only if its view exists in the layout, so a missing id just
        // leaves that control without a handler.
        if (dialogBackButton!= null) {
            dialogBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NearbyChallengeSettingsDialog_.this.dialogBackButton();
                }
            });
        }
        if (locationOn!= null) {
            // Every touch returns true and consumes all events of the gesture. Only ACTION_DOWN is
            // acted on by the handler, and the image and its text label both call the same method.
            locationOn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.locationOn(motionEvent);
                    return true;
                }
            });
        }
        if (locationOnText!= null) {
            locationOnText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.locationOn(motionEvent);
                    return true;
                }
            });
        }
        if (locationOff!= null) {
            locationOff.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.locationOff(motionEvent);
                    return true;
                }
            });
        }
        if (locationOffText!= null) {
            locationOffText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.locationOff(motionEvent);
                    return true;
                }
            });
        }
        if (notificationOn!= null) {
            notificationOn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.notificationOn(motionEvent);
                    return true;
                }
            });
        }
        if (notificationOnText!= null) {
            notificationOnText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.notificationOn(motionEvent);
                    return true;
                }
            });
        }
        if (notificationOff!= null) {
            notificationOff.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.notificationOff(motionEvent);
                    return true;
                }
            });
        }
        if (notificationOffText!= null) {
            notificationOffText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NearbyChallengeSettingsDialog_.this.notificationOff(motionEvent);
                    return true;
                }
            });
        }
        // Called last, after all fields are bound, because afterViews reads the image views and
        // the nearby text and layout.
        afterViews();
    }

    @Override
    public void onSettingChanged(final String setting, final boolean value) {
        // Posted to the main thread, because replies from the server may arrive on another thread
        // and this method changes views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NearbyChallengeSettingsDialog_.super.onSettingChanged(setting, value);
            }
        }
        , 0L);
    }

    @Override
    public void settingsProgressBarHide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NearbyChallengeSettingsDialog_.super.settingsProgressBarHide();
            }
        }
        , 0L);
    }

    @Override
    public void showSettingsProgressBar() {
        // The 300 ms delay is the grace period during which a quick reply cancels the spinner
        // before it ever shows.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NearbyChallengeSettingsDialog_.super.showSettingsProgressBar();
            }
        }
        , 300L);
    }

    @Override
    public void setSettingsProgressBarInvisible() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NearbyChallengeSettingsDialog_.super.setSettingsProgressBarInvisible();
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NearbyChallengeSettingsDialog_.FragmentBuilder_, NearbyChallengeSettingsDialog>
    {


        @Override
        public NearbyChallengeSettingsDialog build() {
            // Builds the wiring subclass, not the base dialog, so views, listeners and threading
            // are set up, and attaches the builder's arguments.
            NearbyChallengeSettingsDialog_ fragment_ = new NearbyChallengeSettingsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
