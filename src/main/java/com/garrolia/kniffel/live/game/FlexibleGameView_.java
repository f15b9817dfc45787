/*
 * Sets up the view at construction by injecting myPrefs and localSaveService while its own
 * OnViewChangedNotifier is installed. It notifies view-change listeners once, on the first
 * onFinishInflate, and defers showHints by 300 ms onto the UI thread.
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

public final class FlexibleGameView_ extends FlexibleGameView implements HasViews {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public FlexibleGameView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * For views created in code: calls onFinishInflate by hand so that the one-time notification
	 * runs as it would after XML inflation.
	 */
	public static FlexibleGameView build(Context context, AttributeSet attrs) {
		FlexibleGameView_ view_ = new FlexibleGameView_(context, attrs);
		view_.onFinishInflate();
		return view_;
	}

	@Override
	public void onFinishInflate() {
		// The flag limits notification to once, even if onFinishInflate is called again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The previous notifier is restored afterwards, so the swap covers only this view's setup.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		myPrefs = new MyPrefs_(getContext());
		localSaveService = LocalSaveService_.getInstance_(getContext(), null);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	protected void showHints(final boolean fPlaySound) {
		// Each call queues its own delayed run, with fPlaySound captured as final for it.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FlexibleGameView_.super.showHints(fPlaySound);
			}
		}, 300L);
	}

}
