/*
 * Subclass of SummaryCell that inflates R.layout.summary_cell, assigns its view fields and moves
 * some of its work onto other threads. The constructor calls init_, which loads the two animations
 * and registers the cell with its own OnViewChangedNotifier. onFinishInflate inflates the layout
 * once and notifies that notifier, so onViewChanged fills the fields. UI methods are posted to the
 * UI thread, the shake and shine end methods are posted after 750 ms, and animateCup runs in the
 * background.
 */
package com.garrolia.kniffel.live.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummaryCell_ extends SummaryCell implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SummaryCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * For cells created in code: onFinishInflate is not called by the framework in this case, so
	 * it is called here to inflate and bind the views.
	 */
	public static SummaryCell build(Context context, AttributeSet attrs) {
		SummaryCell_ instance = new SummaryCell_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Guards against inflating the same view twice.
	 */
	@Override
	public void onFinishInflate() {
		// The flag makes a second call skip inflation and view binding.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.summary_cell, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this instance's notifier so the listener is registered on it, then restores the
		// previous notifier on the last line.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		magnifier_animation = AnimationUtils.loadAnimation(getContext(), R.anim.magnifier_animation);
		cup_shake = AnimationUtils.loadAnimation(getContext(), R.anim.cup_shake);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		summaryAvatar = (Avatar) hasViews.internalFindViewById(R.id.summaryAvatar);
		summaryLastIcon = (DieImageView) hasViews.internalFindViewById(R.id.summaryLastIcon);
		summaryLastPoints = (CustomTextView) hasViews.internalFindViewById(R.id.summaryLastPoints);
		summaryName = (CustomTextView) hasViews.internalFindViewById(R.id.summaryName);
		summaryExternalName = (CustomTextView) hasViews.internalFindViewById(R.id.summaryExternalName);
		total = (CustomTextView) hasViews.internalFindViewById(R.id.total);
		summaryTotalPoints = (CustomTextView) hasViews.internalFindViewById(R.id.summaryTotalPoints);
		summaryCurrentLevel = (CustomTextView) hasViews.internalFindViewById(R.id.summaryCurrentLevel);
		progressCup = (CupImageView) hasViews.internalFindViewById(R.id.progressCup);
		currentLevelStar = (ImageView) hasViews.internalFindViewById(R.id.currentLevelStar);
	}

	@Override
	void animateMagnifier() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SummaryCell_.super.animateMagnifier();
			}
		}, 0L);
	}

	@Override
	void animateNow() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SummaryCell_.super.animateNow();
			}
		}, 0L);
	}

	@Override
	void updateUI(final boolean isLocalFriend, final boolean isBlocked) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SummaryCell_.super.updateUI(isLocalFriend, isBlocked);
			}
		}, 0L);
	}

	@Override
	public void shineAnimationEnd() {
		// Posting with a 750 ms delay keeps isCupShining set for that long, which blocks a new
		// shake or shine in the meantime.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SummaryCell_.super.shineAnimationEnd();
			}
		}, 750L);
	}

	@Override
	public void shakeAnimationEnd() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SummaryCell_.super.shakeAnimationEnd();
			}
		}, 750L);
	}

	@Override
	void animateCup(final int interval) {
		// Runs the sleep in animateCup off the UI thread; animateNow then posts its work back to
		// the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					SummaryCell_.super.animateCup(interval);
				} catch (Throwable e) {
					// Any failure is passed to the default uncaught-exception handler instead of
					// being lost on the worker thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
