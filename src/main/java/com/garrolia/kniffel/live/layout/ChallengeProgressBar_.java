/*
 * Lets ChallengeProgressBar take part in AndroidAnnotations' view protocol; only the XML
 * constructor is offered and no child views or listeners are bound.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeProgressBar_
    extends ChallengeProgressBar
    implements HasViews
{

    /**
     * Makes the notifier fire only once, whether the inflater or build calls onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeProgressBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For code-created views, which never get onFinishInflate from the framework.
     */
    public static ChallengeProgressBar build(Context context, AttributeSet attrs) {
        ChallengeProgressBar_ instance = new ChallengeProgressBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier current and at once restores the previous one, registering
     * nothing on it.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
