/*
 * Extends SmallAvatar to inflate R.layout.small_avatar into itself on the first onFinishInflate.
 * When its notifier fires, it binds the image, frame and custom-avatar fields and then runs
 * afterViews. It also sends setCustomAvatar and showCircle through the main thread. The build
 * methods serve code that creates the view directly and run onFinishInflate by hand.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmallAvatar_ extends SmallAvatar implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SmallAvatar_(Context context) {
		super(context);
		init_();
	}

	public SmallAvatar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public SmallAvatar_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public static SmallAvatar build(Context context, AttributeSet attrs) {
		SmallAvatar_ instance = new SmallAvatar_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static SmallAvatar build(Context context) {
		SmallAvatar_ instance = new SmallAvatar_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static SmallAvatar build(Context context, AttributeSet attrs, int defStyle) {
		SmallAvatar_ instance = new SmallAvatar_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.small_avatar, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// registerOnViewChangedListener attaches to the current notifier, hence the swap to this
		// instance's notifier and back.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		smallAvatarImageView = (CircleImageView) hasViews.internalFindViewById(R.id.smallAvatarImageView);
		smallAvatarCircle = (ImageView) hasViews.internalFindViewById(R.id.smallAvatarCircle);
		smallCustomAvatar = (CustomAvatar) hasViews.internalFindViewById(R.id.smallCustomAvatar);
		// Runs after all three lookups, so afterViews finds smallAvatarImageView already bound.
		afterViews();
	}

	@Override
	public void setCustomAvatar(final String customAvatarCode) {
		// UiThreadExecutor queues the parent method on the main thread with no delay, so callers
		// on any thread may use it. The change appears only after the queued task runs, so
		// getCustomAvatarCode called right afterwards may still return the old code.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SmallAvatar_.super.setCustomAvatar(customAvatarCode);
			}
		}, 0L);
	}

	@Override
	public void showCircle(final boolean show, final boolean goldCircle) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SmallAvatar_.super.showCircle(show, goldCircle);
			}
		}, 0L);
	}

}
