/*
 * Wires the badge to its layout with AndroidAnnotations. Each constructor loads the badge and
 * crown animations and registers this view on its own notifier. onFinishInflate then inflates the
 * layout into the view once and fires the notifier, so onViewChanged binds the views and calls
 * afterViews. The build methods create an instance and call onFinishInflate themselves for use
 * from code, and showBadge is delayed by one second and run on the UI thread.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesWiningBadge_ extends ClubBattlesWiningBadge
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since both the framework (after XML inflation) and the build
     * methods call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesWiningBadge_(Context context) {
        super(context);
        init_();
    }

    public ClubBattlesWiningBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ClubBattlesWiningBadge_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate itself because no layout inflater does so for a view created in code.
     */
    public static ClubBattlesWiningBadge build(Context context, AttributeSet attrs, int defStyleAttr) {
        ClubBattlesWiningBadge_ instance = new ClubBattlesWiningBadge_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as root, so its children become children of this
            // view before they are looked up.
            inflate(getContext(), R.layout.club_battles_winning_badge_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped so that registration lands on this view's own
        // notifier, then restored at the end so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Animations are loaded here in the constructor, so they exist before onFinishInflate
        // leads to afterViews, which sets listeners on them.
        badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_out);
        badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
        badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
        crownAnimation1 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        crownAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        crownAnimation3 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        crownAnimation4 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type at the call site shows up as a ClassCastException there.
        return ((T) findViewById(id));
    }

    public static ClubBattlesWiningBadge build(Context context, AttributeSet attrs) {
        ClubBattlesWiningBadge_ instance = new ClubBattlesWiningBadge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ClubBattlesWiningBadge build(Context context) {
        ClubBattlesWiningBadge_ instance = new ClubBattlesWiningBadge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs when the notifier fires in onFinishInflate; the views must be bound before
        // afterViews uses them.
        winBadge = ((ImageView) hasViews.internalFindViewById(R.id.winBadge));
        badgeRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.badgeRelativeLayout));
        winBadgeCrown1 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeCrown1));
        winBadgeCrown2 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeCrown2));
        winBadgeCrown3 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeCrown3));
        winBadgeCrown4 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeCrown4));
        winCup = ((ImageView) hasViews.internalFindViewById(R.id.winCup));
        afterViews();
    }

    @Override
    public void showBadge(final int place, final int newCrowns, final boolean dontAnimateCrowns) {
        // Posts the real showBadge to the UI thread after 1000 ms, so the call returns at once and
        // the images, crowns and animations change only after the delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubBattlesWiningBadge_.super.showBadge(place, newCrowns, dontAnimateCrowns);
            }
        }, 1000);
    }

}
