/*
 * Extends GameView so construction sets up preferences and a local-save bean, and the first
 * onFinishInflate fires its notifier. build() creates one in code and runs that finish step
 * itself. showHints is queued on the UI thread 300 ms later.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameView_
    extends GameView
    implements HasViews
{

    /**
     * Makes onFinishInflate fire the notifier at most once, even when build() or repeated calls
     * reach it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static GameView build(Context context, AttributeSet attrs) {
        GameView_ view = new GameView_(context, attrs);
        // A view made with new is not finished by an inflater, so build() calls onFinishInflate
        // itself.
        view.onFinishInflate();
        return view;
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
        myPrefs = new MyPrefs_(getContext());
        // Passes null as the second argument, where the fragment passes itself.
        localSaveService = LocalSaveService_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    protected void showHints(final boolean roll) {
        // roll is copied at call time; the parent's showHints runs on the UI thread 300 ms later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameView_.super.showHints(roll);
            }

        }, 300);
    }

}
