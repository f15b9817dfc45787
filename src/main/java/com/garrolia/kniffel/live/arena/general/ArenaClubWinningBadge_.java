/*
 * Concrete badge view: the constructors load the three animations, and onFinishInflate inflates
 * arena_club_winning_badge_layout into this view. The notifier then calls onViewChanged, which
 * looks up the child views and runs afterViews to wire the animation listeners. The build
 * factories call onFinishInflate by hand, so views created in code get the same setup as inflated
 * ones. showBadge is posted to the UI thread with a one-second delay before the parent's logic
 * runs.
 */
package com.garrolia.kniffel.live.arena.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Guideline;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaClubWinningBadge_
        extends ArenaClubWinningBadge
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs more than once on
     * the same instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArenaClubWinningBadge_(Context context) {
        super(context);
        init_();
    }

    public ArenaClubWinningBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArenaClubWinningBadge_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.arena_club_winning_badge_layout, this);
            // Triggers onViewChanged, which binds the fields and wires the animation listeners; it
            // has to follow the inflate so the lookups find the children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * A view constructed in code does not get onFinishInflate from the framework, so each build
     * calls it directly before returning.
     */
    public static ArenaClubWinningBadge build(Context context, AttributeSet attrs, int defStyleAttr) {
        ArenaClubWinningBadge_ instance = new ArenaClubWinningBadge_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier the current one while registering, so onViewChanged
        // attaches to it rather than to another view's; the notifier that was current before is
        // restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded in the constructor, before onFinishInflate leads to afterViews, which sets
        // listeners on these same objects.
        badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
        badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
        badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ArenaClubWinningBadge build(Context context, AttributeSet attrs) {
        ArenaClubWinningBadge_ instance = new ArenaClubWinningBadge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArenaClubWinningBadge build(Context context) {
        ArenaClubWinningBadge_ instance = new ArenaClubWinningBadge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups search this view's own children, so every id must exist in the inflated layout;
        // a missing id leaves its field null.
        badgeImageView = (ImageView) hasViews.internalFindViewById(R.id.badgeImageView);
        badgeLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.badgeLayout);
        starsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.starsTextView);
        labelTextView = (CustomTextView) hasViews.internalFindViewById(R.id.labelTextView);
        winCupImageView = (ImageView) hasViews.internalFindViewById(R.id.winCupImageView);
        starsInnerLayout = (LinearLayout) hasViews.internalFindViewById(R.id.starsInnerLayout);

        topGuideline = (Guideline) hasViews.internalFindViewById(R.id.topGuideline);
        cupGuideline = (Guideline) hasViews.internalFindViewById(R.id.cupGuideline);
        afterViews();
    }

    @Override
    public void showBadge(final String matchType, final int matchPosition, final int trueStars) {
        // Shows the badge on the UI thread after a one second delay
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                // The arguments are captured as final values at call time. The caller returns at
                // once, and the parent's showBadge runs on the UI thread about one second later.
                ArenaClubWinningBadge_.super.showBadge(matchType, matchPosition, trueStars);
            }
        }, 1000L);

    }
}
