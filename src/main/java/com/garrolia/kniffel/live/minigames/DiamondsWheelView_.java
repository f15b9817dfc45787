/*
 * Extends DiamondsWheelView with static build factories, which construct an instance and then call
 * onFinishInflate so it is set up like one inflated from XML. onFinishInflate sends the
 * view-changed notification only once per instance. onClaim is moved onto the main thread after
 * 1000 ms, and recycleAllBitmaps onto a background thread.
 */
package com.garrolia.kniffel.live.minigames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.net.MiniGame;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiamondsWheelView_
    extends DiamondsWheelView
    implements HasViews
{

    /**
     * Set on the first onFinishInflate, so later calls skip the notification.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiamondsWheelView_(Context context) {
        super(context);
        init_();
    }

    public DiamondsWheelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For instances created in code: calling onFinishInflate here gives them the same one-time
     * notification.
     */
    public static DiamondsWheelView build(Context context) {
        DiamondsWheelView_ instance = new DiamondsWheelView_(context);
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
        // Nothing registers between the swap and the restore, so this notifier gains no listeners
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Looks up in this view's own children.
        return ((T) findViewById(id));
    }

    public static DiamondsWheelView build(Context context, AttributeSet attrs) {
        DiamondsWheelView_ instance = new DiamondsWheelView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The inherited onClaim runs on the main thread 1000 ms after this call, with the claimed
     * MiniGame captured as final.
     */
    public void onClaim(final MiniGame claimed) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelView_.super.onClaim(claimed);
                }
            }

        }, 1000);
    }

    @Override
    public void recycleAllBitmaps() {
        // Recycling runs off the calling thread, so this method returns before the bitmaps are
        // recycled.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    {
                        DiamondsWheelView_.super.recycleAllBitmaps();
                    }
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught-exception handler, as an
                    // uncaught throw on this thread would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
