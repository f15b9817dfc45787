/*
 * AndroidAnnotations subclass of TutorialSpotlightView that adds a one-time view-changed
 * notification on inflate. Its init has nothing to inject, so it only swaps its notifier in and
 * back out. build() constructs an instance in code and runs onFinishInflate itself, and the
 * alreadyInflated_ flag stops the notification from firing twice when the framework calls
 * onFinishInflate as well.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialSpotlightView_ extends TutorialSpotlightView implements HasViews {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TutorialSpotlightView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static TutorialSpotlightView build(Context context, AttributeSet attrs) {
		TutorialSpotlightView_ instance = new TutorialSpotlightView_(context, attrs);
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
		
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Casts the result to the type the caller expects; a mismatch shows up as a
		// ClassCastException where the result is used.
		return (T) findViewById(id);
	}

}
