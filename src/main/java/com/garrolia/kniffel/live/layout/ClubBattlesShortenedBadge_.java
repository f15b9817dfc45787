/*
 * A subclass that inflates the badge layout, binds its views and animations, and moves the three
 * show and fade methods onto the UI thread. Each constructor calls init_, which loads the six
 * animations while its own notifier is installed and registers itself for view changes.
 * onFinishInflate inflates the layout once and then notifies, which calls onViewChanged to bind
 * the views, attach the click handler and run afterViews. Because the animations are loaded in the
 * constructor, they are already set when afterViews adds listeners to them. The build methods call
 * onFinishInflate themselves for badges created in code.
 */
package com.garrolia.kniffel.live.layout;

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

public final class ClubBattlesShortenedBadge_ extends ClubBattlesShortenedBadge implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once, such
     * as by build and again later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesShortenedBadge_(Context context) {
        super(context);
        init_();
    }

    public ClubBattlesShortenedBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ClubBattlesShortenedBadge_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ClubBattlesShortenedBadge build(Context context, AttributeSet attrs, int defStyle) {
        ClubBattlesShortenedBadge_ instance = new ClubBattlesShortenedBadge_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_battles_shortened_badge, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping notifiers ties the registration to this instance's notifier; the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        badge_animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(this.getContext(), R.anim.badge_animation_out);
        badge_animation_fade_in = AnimationUtils.loadAnimation(this.getContext(), R.anim.badge_animation_fade_in);
        badge_animation_fade_out_now = AnimationUtils.loadAnimation(this.getContext(), R.anim.badge_animation_fade_out_now);
        blink = AnimationUtils.loadAnimation(this.getContext(), R.anim.blink);
        // Same resource as blink, but a separate Animation object, so the two can run
        // independently.
        blink2 = AnimationUtils.loadAnimation(this.getContext(), R.anim.blink);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, and a view of the wrong type fails
        // with a ClassCastException at the caller.
        return (T) findViewById(id);
    }

    public static ClubBattlesShortenedBadge build(Context context, AttributeSet attrs) {
        ClubBattlesShortenedBadge_ instance = new ClubBattlesShortenedBadge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ClubBattlesShortenedBadge build(Context context) {
        ClubBattlesShortenedBadge_ instance = new ClubBattlesShortenedBadge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        badgeImageView = (ImageView) hasViews.internalFindViewById(R.id.badgeImageView);
        badgeMainLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.badgeMainLayout);
        // The click handler is attached only when the layout has this id; afterViews runs either
        // way.
        if (badgeMainLayout!= null) {
            badgeMainLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubBattlesShortenedBadge_.this.badgeMainLayout();
                }
            });
        }
        afterViews();
    }

    @Override
    public void showBadge() {
        // Shows the badge one second after the call, on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubBattlesShortenedBadge_.super.showBadge();
            }
        }, 1000L);
    }

    @Override
    public void fadeOutAnimation() {
        // Delays the fade by three seconds, so after badge_animation ends the badge stays that
        // long before fading.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubBattlesShortenedBadge_.super.fadeOutAnimation();
            }
        }, 3000L);
    }

    @Override
    public void fadeOutNowAnimation() {
        // No delay, but still run through the UI thread executor like the other two methods.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubBattlesShortenedBadge_.super.fadeOutNowAnimation();
            }
        }, 0L);
    }

}
