/*
 * Gives FlashButton typed child lookup without inflating any layout or binding any view. Its first
 * onFinishInflate only fires a notifier with no listeners, and build creates an instance from code
 * with that step already done.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlashButton_
    extends FlashButton
    implements HasViews
{

    /**
     * Marks that the one-time notification has already run.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlashButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FlashButton build(Context context, AttributeSet attrs) {
        FlashButton_ instance = new FlashButton_(context, attrs);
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
        // Swaps this instance's notifier in and back out without registering anything.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong expected type fails where the result is used.
        return ((T) findViewById(id));
    }

}
