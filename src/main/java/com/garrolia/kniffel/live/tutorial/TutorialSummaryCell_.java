/*
 * A subclass that inflates tutorial_summary_cell, binds the base class's view fields, loads its
 * two tween animations, and moves some calls to other threads. The constructor's init_ loads the
 * animations and registers this cell as a view-changed listener. onFinishInflate then inflates the
 * layout once, and the notifier calls onViewChanged, which fills each view field.
 * animateMagnifier, animateNow and updateUI are handed to the UI thread, while animateCup runs on
 * a background executor so its sleep does not block the UI thread.
 */
package com.garrolia.kniffel.live.tutorial;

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

public final class TutorialSummaryCell_ extends TutorialSummaryCell
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate runs after XML inflation and again from build, and this flag keeps the
     * layout from being added twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialSummaryCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Builds a cell in code, calling onFinishInflate by hand because no XML inflation does it.
     */
    public static TutorialSummaryCell build(Context context, AttributeSet attrs) {
        TutorialSummaryCell_ instance = new TutorialSummaryCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tutorial_summary_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered with this cell's own notifier while it is current, and the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded in the constructor, so clearAnimations can cancel them before any view is used.
        magnifier_animation = AnimationUtils.loadAnimation(getContext(), R.anim.magnifier_animation);
        cup_shake = AnimationUtils.loadAnimation(getContext(), R.anim.cup_shake);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Until this runs, each view field is null and the base class's setters cannot be used.
        summaryAvatar = ((Avatar) hasViews.internalFindViewById(R.id.summaryAvatar));
        summaryLastIcon = ((DieImageView) hasViews.internalFindViewById(R.id.summaryLastIcon));
        summaryLastPoints = ((CustomTextView) hasViews.internalFindViewById(R.id.summaryLastPoints));
        summaryName = ((CustomTextView) hasViews.internalFindViewById(R.id.summaryName));
        summaryExternalName = ((CustomTextView) hasViews.internalFindViewById(R.id.summaryExternalName));
        total = ((CustomTextView) hasViews.internalFindViewById(R.id.total));
        summaryTotalPoints = ((CustomTextView) hasViews.internalFindViewById(R.id.summaryTotalPoints));
        summaryCurrentLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.summaryCurrentLevel));
        progressCup = ((CupImageView) hasViews.internalFindViewById(R.id.progressCup));
        currentLevelStar = ((ImageView) hasViews.internalFindViewById(R.id.currentLevelStar));
    }

    @Override
    void animateMagnifier() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TutorialSummaryCell_.super.animateMagnifier();
            }

        }
        , 0);
    }

    @Override
    void animateNow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TutorialSummaryCell_.super.animateNow();
            }

        }
        , 0);
    }

    @Override
    void updateUI(final boolean refresh) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TutorialSummaryCell_.super.updateUI(refresh);
            }

        }
        , 0);
    }

    @Override
    void animateCup(final int delay) {
        // The base animateCup sleeps and then calls animateNow, whose override hands the shake
        // back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TutorialSummaryCell_.super.animateCup(delay);
                } catch (Throwable e) {
                    // Anything thrown in the background task is passed to the default uncaught
                    // exception handler instead of being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
