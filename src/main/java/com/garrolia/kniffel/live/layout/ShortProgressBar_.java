/*
 * Extends ShortProgressBar with build methods, which construct the bar and run onFinishInflate by
 * hand, and with a notification of its own notifier that fires once. Unlike the other subclasses
 * here, it inflates no layout and binds no fields.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShortProgressBar_ extends ShortProgressBar implements HasViews {
	
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	
	public ShortProgressBar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static ShortProgressBar build(Context context, AttributeSet attrs) {
		ShortProgressBar_ instance = new ShortProgressBar_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}
	
	@Override
	public void onFinishInflate() {
		// The flag makes the notification fire only once, even when both build and the framework
		// call onFinishInflate.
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
	
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

}
