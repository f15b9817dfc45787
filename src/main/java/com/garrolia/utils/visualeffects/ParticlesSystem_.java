/*
 * Wraps ParticlesSystem so it can be built either by layout inflation or by the static build
 * factories, each of which constructs an instance and then calls onFinishInflate itself. Every
 * constructor runs init_, which installs this instance's OnViewChangedNotifier and then puts the
 * previous one back. onFinishInflate notifies that notifier only on its first call, guarded by
 * alreadyInflated_, and delegates to the superclass on every call.
 */
package com.garrolia.utils.visualeffects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParticlesSystem_ extends ParticlesSystem
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ParticlesSystem_(Context context) {
        super(context);
        init_();
    }

    public ParticlesSystem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ParticlesSystem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ParticlesSystem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ParticlesSystem build(Context context) {
        ParticlesSystem_ instance = new ParticlesSystem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag keeps the notification to one time even if onFinishInflate runs twice, once
        // from build and again later.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is put back right away and nothing is registered in between, so
        // the shared notifier ends up as it was before.
        OnViewChangedNotifier previousNotifer = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifer);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a wrong expected type only fails as a ClassCastException
        // where the caller uses the result.
        return ((T) findViewById(id));
    }

    public static ParticlesSystem build(Context context, AttributeSet attrs) {
        ParticlesSystem_ instance = new ParticlesSystem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ParticlesSystem build(Context context, AttributeSet attrs, int defStyle) {
        ParticlesSystem_ instance = new ParticlesSystem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ParticlesSystem build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ParticlesSystem_ instance = new ParticlesSystem_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
