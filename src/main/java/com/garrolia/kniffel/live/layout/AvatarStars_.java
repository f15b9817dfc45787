/*
 * Subclass of AvatarStars that joins AndroidAnnotations' view protocol through HasViews; it adds
 * no drawing or logic of its own, only a single change notification after inflation.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AvatarStars_
    extends AvatarStars
    implements HasViews
{

    /**
     * Guards onFinishInflate so the notifier fires only once, whether the call comes from the
     * layout inflater or from a build method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AvatarStars_(Context context) {
        super(context);
        init_();
    }

    public AvatarStars_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public AvatarStars_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Factory for views created in code: the framework calls onFinishInflate only after XML
     * inflation, so build calls it itself.
     */
    public static AvatarStars build(Context context) {
        AvatarStars_ instance = new AvatarStars_(context);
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
     * Makes this view's notifier current and at once restores the previous one; no listener is
     * registered on it here.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup that OnViewChangedListener implementations use through HasViews.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static AvatarStars build(Context context, AttributeSet attrs) {
        AvatarStars_ instance = new AvatarStars_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AvatarStars build(Context context, AttributeSet attrs, int defStyle) {
        AvatarStars_ instance = new AvatarStars_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
