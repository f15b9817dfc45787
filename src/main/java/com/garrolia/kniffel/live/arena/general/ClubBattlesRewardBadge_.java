/*
 * Subclass of ClubBattlesRewardBadge that inflates the badge layout, binds its child views, loads
 * its animations and delays two base-class calls onto the UI thread. Every constructor runs init_,
 * which registers this instance as a view-change listener and loads the animations.
 * onFinishInflate then inflates the layout once and fires the notifier, so onViewChanged looks up
 * each child view and finally calls afterViews. The static build methods call onFinishInflate
 * right after construction, so a badge created in code has its views bound before it is returned.
 */
package com.garrolia.kniffel.live.arena.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesRewardBadge_ extends ClubBattlesRewardBadge
    implements HasViews, OnViewChangedListener {

	/**
	 * Makes inflation and view binding happen at most once, even when onFinishInflate runs both
	 * from build and from the framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * A view created in code gets no onFinishInflate from the framework, so it is called here to
	 * inflate and bind the children before the caller sees the instance.
	 */
	public static ClubBattlesRewardBadge build(Context context, AttributeSet attrs, int defStyle) {
		ClubBattlesRewardBadge_ instance = new ClubBattlesRewardBadge_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.club_battles_reward_badge_layout, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// The super call runs on every invocation, including repeats where inflation was skipped.
		super.onFinishInflate();
	}

	public ClubBattlesRewardBadge_(Context context) {
		super(context);
		init_();
	}

	public ClubBattlesRewardBadge_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ClubBattlesRewardBadge_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	private void init_() {
		// Installs this instance's notifier while registering, so the listener lands on it; the
		// previous notifier is restored at the end so that outer registrations are not redirected
		// here.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
		badge_animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_out);
		badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
		badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
		blink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
		// A second, separate Animation instance built from the same blink resource, so it keeps
		// its own running state apart from blink.
		blink2 = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
		waterfallEffect = WaterfallEffect_.getInstance_(getContext(), null);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	public static ClubBattlesRewardBadge build(Context context, AttributeSet attrs) {
		ClubBattlesRewardBadge_ instance = new ClubBattlesRewardBadge_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static ClubBattlesRewardBadge build(Context context) {
		ClubBattlesRewardBadge_ instance = new ClubBattlesRewardBadge_(context);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Runs from notifyViewChanged after inflation; afterViews is called last so it can rely on
	 * every field below being set.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		badgeImageView = ((ImageView) hasViews.internalFindViewById(R.id.badgeImageView));
		clubBattlesRewardLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.clubBattlesRewardLayout));
		diamondsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsLayout));
		coinsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsLayout));
		diamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsTextView));
		coinsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsTextView));
		coinIcon = ((ImageView) hasViews.internalFindViewById(R.id.coinIcon));
		diamondIcon = ((ImageView) hasViews.internalFindViewById(R.id.diamondIcon));
		particlesLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.particlesLayout));
		afterViews();
	}

	/**
	 * Returns at once and runs the base showBadge on the UI thread 250 ms later, with the
	 * arguments captured as finals.
	 */
	@Override
	public void showBadge(final int newDiamonds, final int newCoins, final boolean isReward) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClubBattlesRewardBadge_.super.showBadge(newDiamonds, newCoins, isReward);
			}
		}, 250L);
	}

	/**
	 * Same deferral as showBadge, but the base fade-out starts 2000 ms after the call.
	 */
	@Override
	public void fadeOutAnimation() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClubBattlesRewardBadge_.super.fadeOutAnimation();
			}
		}, 2000L);
	}

}
