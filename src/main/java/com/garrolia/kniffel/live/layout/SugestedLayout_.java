/*
 * Subclass that inflates R.layout.sugested_layout into itself, binds the child views through the
 * AndroidAnnotations notifier and loads the slide-in and slide-out animations when constructed. It
 * routes showLayout, hideLayout and dontShowSugested through UiThreadExecutor so their work runs
 * on the main thread. showLayout waits 3000 ms, and the other two are queued with no delay.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SugestedLayout_ extends SugestedLayout implements HasViews, OnViewChangedListener {

    /**
     * Keeps onFinishInflate from inflating and binding a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SugestedLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SugestedLayout build(Context context, AttributeSet attrs) {
        SugestedLayout_ instance = new SugestedLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sugested_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The animations load in the constructor, before inflation, so they exist before any
        // showLayout call.
        slide_in_top = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        slide_out_top = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sugestedAvatar0 = ((Avatar) hasViews.internalFindViewById(R.id.sugestedAvatar0));
        sugestedAvatar1 = ((Avatar) hasViews.internalFindViewById(R.id.sugestedAvatar1));
        sugestedAvatar2 = ((Avatar) hasViews.internalFindViewById(R.id.sugestedAvatar2));
        randomIcon = ((ImageView) hasViews.internalFindViewById(R.id.randomIcon));
        sugestedText = ((CustomTextView) hasViews.internalFindViewById(R.id.sugestedText));
        spacing = hasViews.internalFindViewById(R.id.spacing);
        // Runs only after every child field is set, because afterViews copies the avatar fields
        // into the avatars array.
        afterViews();
    }

    @Override
    void showLayout() {
        // Because of the 3000 ms delay, content and visibility are decided from the handler's
        // suggestion and showSugested as they are when the task runs, not when it was requested. A
        // dontShowSugested queued in between clears the flag first, so this run does not show the
        // layout.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SugestedLayout_.super.showLayout();
            }
        }, 3000L);
    }

    @Override
    public void hideLayout() {
        // Handed to UiThreadExecutor with no delay so the animation and visibility change happen
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SugestedLayout_.super.hideLayout();
            }
        }, 0L);
    }

    @Override
    public void dontShowSugested(final boolean hideLayout) {
        // The flag reaches the Runnable through the final parameter. showSugested is cleared only
        // when the task runs, so isGoingToBeShown stays true until then.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SugestedLayout_.super.dontShowSugested(hideLayout);
            }
        }, 0L);
    }

}
