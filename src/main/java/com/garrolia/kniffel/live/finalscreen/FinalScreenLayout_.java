/*
 * Extends the screen with view binding and dependency wiring: the constructor creates the
 * preferences and the local save service, and onFinishInflate inflates final_screen_layout once.
 * That inflation triggers onViewChanged, which looks up the child views by id and then calls
 * afterViews. showEmotes and showRematchButton are re-routed through the UI thread executor, the
 * rematch button after a 1.5 second delay.
 */
package com.garrolia.kniffel.live.finalscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.WiningBadge;
import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinalScreenLayout_
    extends FinalScreenLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FinalScreenLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Covers creation from code: it calls onFinishInflate itself, so the layout gets inflated and
     * bound even without an XML inflater.
     */
    public static FinalScreenLayout build(Context context, AttributeSet attrs) {
        FinalScreenLayout_ instance = new FinalScreenLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once, even when onFinishInflate is reached both
        // from XML inflation and from build.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.final_screen_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the listener registration below attaches to it, then
        // restores the previous one so enclosing views keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        myPrefs = new MyPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        localSaveService = LocalSaveService_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        upperDivider = ((View) hasViews.internalFindViewById(R.id.upperDivider));
        bottomDivider = ((View) hasViews.internalFindViewById(R.id.bottomDivider));
        horizontalDivider = ((View) hasViews.internalFindViewById(R.id.horizontalDivider));
        finalME = ((FinalScreenCell) hasViews.internalFindViewById(R.id.finalME));
        finalOpponent1 = ((FinalScreenCell) hasViews.internalFindViewById(R.id.finalOpponent1));
        finalOpponent2 = ((FinalScreenCell) hasViews.internalFindViewById(R.id.finalOpponent2));
        finalOpponent3 = ((FinalScreenCell) hasViews.internalFindViewById(R.id.finalOpponent3));
        rematchButton = ((CustomButton) hasViews.internalFindViewById(R.id.rematchButton));
        winningBadge = ((WiningBadge) hasViews.internalFindViewById(R.id.winningBadge));
        // Called last because afterViews reads the bound fields; with no match result set yet it
        // does nothing.
        afterViews();
    }

    @Override
    void showEmotes() {
        // Runs the base method on the UI thread with no delay, because the emote work touches
        // views and may be triggered from the badge animation callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FinalScreenLayout_.super.showEmotes();
            }

        }
        , 0L);
    }

    @Override
    void showRematchButton() {
        // The 1500 ms delay makes the rematch button appear one and a half seconds after
        // afterViews decides to show it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FinalScreenLayout_.super.showRematchButton();
            }

        }
        , 1500L);
    }

}
