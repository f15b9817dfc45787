/*
 * Extends ShinyButton to inflate R.layout.shiny_button into itself and bind the button and five
 * star fields from it. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate, called by the framework after XML inflation or by a build method, inflates the
 * layout once and fires that notifier, which calls onViewChanged to look up the views.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShinyButton_ extends ShinyButton implements HasViews, OnViewChangedListener {
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ShinyButton_(Context context) {
		super(context);
		init_();
	}

	public ShinyButton_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public ShinyButton_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * For views created in code, onFinishInflate is called by hand because nothing else would
	 * inflate the layout or bind the fields.
	 */
	public static ShinyButton build(Context context) {
		ShinyButton_ instance = new ShinyButton_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static ShinyButton build(Context context, AttributeSet attrs) {
		ShinyButton_ instance = new ShinyButton_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static ShinyButton build(Context context, AttributeSet attrs, int defStyle) {
		ShinyButton_ instance = new ShinyButton_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps the layout from being inflated twice when both a build method and the
		// framework call this.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.shiny_button, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// registerOnViewChangedListener adds to whichever notifier is current, so this instance's
		// notifier is swapped in for the call and the previous one is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		shinyButton = (CustomButton) hasViews.internalFindViewById(R.id.shinyButton);
		star = (ImageView) hasViews.internalFindViewById(R.id.star);
		star1 = (ImageView) hasViews.internalFindViewById(R.id.star1);
		star2 = (ImageView) hasViews.internalFindViewById(R.id.star2);
		star3 = (ImageView) hasViews.internalFindViewById(R.id.star3);
		star4 = (ImageView) hasViews.internalFindViewById(R.id.star4);
	}

}
