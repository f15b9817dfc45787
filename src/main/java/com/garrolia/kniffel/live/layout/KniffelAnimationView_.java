/*
 * Binds KniffelAnimationView's fields. Every constructor loads kniffel_in and kniffel_out and
 * registers this view with its own OnViewChangedNotifier. onFinishInflate inflates
 * animation_5x_layout into the view once and notifies, which reaches onViewChanged. That method
 * looks up the child views and stores them in the inherited fields. The build() factories call
 * onFinishInflate themselves, so views created in code get the same children as ones inflated from
 * XML.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KniffelAnimationView_ extends KniffelAnimationView
implements HasViews, OnViewChangedListener {
	/**
	 * Makes repeated onFinishInflate calls inflate the layout only once.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	// Public method added to replace the Constructor
	public static KniffelAnimationView build(Context context) {
		KniffelAnimationView_ kniffelAnimationView = new KniffelAnimationView_(context);
		kniffelAnimationView.onFinishInflate();
		return kniffelAnimationView;
	}

	public KniffelAnimationView_(Context context) {
		super(context);
		init_();
	}

	public KniffelAnimationView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public KniffelAnimationView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	// Public method added to replace the Constructor
	public static KniffelAnimationView build(Context context, AttributeSet attrs) {
		KniffelAnimationView_ kniffelAnimationView = new KniffelAnimationView_(context, attrs);
		kniffelAnimationView.onFinishInflate();
		return kniffelAnimationView;
	}

	// Public method added to replace the Constructor
	public static KniffelAnimationView build(Context context, AttributeSet attrs, int defStyle) {
		KniffelAnimationView_ kniffelAnimationView = new KniffelAnimationView_(context, attrs, defStyle);
		kniffelAnimationView.onFinishInflate();
		return kniffelAnimationView;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.animation_5x_layout, this);
			// Runs onViewChanged through the registration made in init_, so the fields are bound
			// before super.onFinishInflate.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The current notifier is swapped for this instance's one so the registration lands on it,
		// and the previous one is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		kniffel_in = AnimationUtils.loadAnimation(getContext(), R.anim.kniffel_in);
		kniffel_out = AnimationUtils.loadAnimation(getContext(), R.anim.kniffel_out);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked: a wrong target type only fails with a ClassCastException at the caller's
		// assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Any id missing from the layout leaves its field null.
		animationViewRL = (RelativeLayout) hasViews.internalFindViewById(R.id.animationViewRL);
		badge = (ImageView) hasViews.internalFindViewById(R.id.badge);
		badgeTextImage = (ImageView) hasViews.internalFindViewById(R.id.badgeTextImage);
		kniffelParticlesLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.kniffelParticlesLayout);
		particlesPoint = hasViews.internalFindViewById(R.id.particlesPoint);
		{
			View view = hasViews.internalFindViewById(R.id.backgroundView);
			if (view != null) {
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view_, MotionEvent motionEvent) {
						KniffelAnimationView_.this.backgroundView();
						// Returning true consumes every touch on backgroundView, so it does not
						// reach views beneath it.
						return true;
					}
				}
						);
			}
		}
	}

	@Override
	public void showEmptyView() {
		// The base implementation goes through UiThreadExecutor with no delay, so its visibility
		// changes run on the UI thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			 public void run() {
				KniffelAnimationView_.super.showEmptyView();
			}
		}, 0L);
	}
}
