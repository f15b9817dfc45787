/*
 * Runs delayedAnimation on a background executor after a 100 ms delay instead of on the calling
 * thread, so the touch-up in onTouchEvent returns at once and the animation starts through
 * postInvalidate. No layout is inflated and no listener is registered, so onFinishInflate only
 * marks the view as inflated and notifies an empty notifier. The build methods construct a view
 * and call onFinishInflate, as XML inflation would.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CupImageView_
    extends CupImageView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CupImageView_(Context context) {
        super(context);
        init_();
    }

    public CupImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CupImageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CupImageView build(Context context, AttributeSet attrs, int defStyle) {
        CupImageView_ instance = new CupImageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Swaps in this instance's notifier and restores the previous one, with nothing registered
        // in between.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CupImageView build(Context context, AttributeSet attrs) {
        CupImageView_ instance = new CupImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CupImageView build(Context context) {
        CupImageView_ instance = new CupImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    void delayedAnimation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 100, "") {
            @Override
            public void execute() {
                try {
                    // CupImageView_.super reaches the superclass version; a plain
                    // delayedAnimation() call here would hit this override and schedule itself
                    // again.
                    CupImageView_.super.delayedAnimation();
                } catch (Throwable e) {
                    // Errors thrown on the executor thread are passed to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
