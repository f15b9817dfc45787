/*
 * Subclass of TutorialGameView that supplies its preferences and local save service when
 * constructed, notifies view-changed listeners once on inflate, and defers showHints onto the UI
 * thread. build() is for instances created in code: it constructs the view and runs
 * onFinishInflate itself.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialGameView_ extends TutorialGameView implements HasViews {

	/**
	 * Set on the first onFinishInflate so listeners are notified once, even if build() and the
	 * framework both call it.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TutorialGameView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static TutorialGameView build(Context context, AttributeSet attrs) {
		TutorialGameView_ instance = new TutorialGameView_(context, attrs);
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
		// This view's notifier is active only while the fields are set, and the previous one is
		// put back afterwards so that other views' registrations are left alone.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		myPrefs = new MyPrefs_(getContext());
		localSaveService = LocalSaveService_.getInstance_(getContext(), null);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	protected void showHints(final boolean delay) {
		// Runs the parent's showHints on the UI thread after 300 ms, so the call returns at once
		// and the hints appear later.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				TutorialGameView_.super.showHints(delay);
			}
		}, 300L);
	}

}
