/*
 * Hipek_ extends Hipek with AndroidAnnotations view binding and delayed main-thread calls.
 * Construction registers the view with its own notifier. onFinishInflate inflates R.layout.hipek
 * once and triggers onViewChanged, which assigns the four ImageView fields. The overridden methods
 * don't run the parent's work directly; each posts it through UiThreadExecutor, 600 ms later for
 * showHands, 500 ms for popUp and with no delay for the three animation starters.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Hipek_
    extends Hipek
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so repeated calls neither inflate nor rebind again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Hipek_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Hipek build(Context context, AttributeSet attrs) {
        Hipek_ instance = new Hipek_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hipek, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to ImageView, so another view type under these ids would fail here.
        hipekBody = ((ImageView) hasViews.internalFindViewById(R.id.hipekBody));
        hipekLeftHand = ((ImageView) hasViews.internalFindViewById(R.id.hipekLeftHand));
        hipekRightHand = ((ImageView) hasViews.internalFindViewById(R.id.hipekRightHand));
        hipekHut = ((ImageView) hasViews.internalFindViewById(R.id.hipekHut));
    }

    @Override
    void showHands() {
        // Returns at once; the parent's showHands runs 600 ms later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Hipek_.super.showHands();
            }

        }, 600L);
    }

    @Override
    public void popUp() {
        // The parent's popUp starts 500 ms after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Hipek_.super.popUp();
            }

        }, 500L);
    }

    @Override
    public void startLeftHandCountingAnimation(final int clicks) {
        // Even with a 0 ms delay the call is queued rather than run inline, so callers can't rely
        // on the animation having started when this returns; clicks is final so the Runnable can
        // capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Hipek_.super.startLeftHandCountingAnimation(clicks);
            }

        }, 0L);
    }

    @Override
    public void startRightHandDrawableAnimation() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Hipek_.super.startRightHandDrawableAnimation();
            }

        }, 0L);
    }

    @Override
    public void startBodyDrawableAnimation() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Hipek_.super.startBodyDrawableAnimation();
            }

        }, 0L);
    }

}
