/*
 * Subclass that inflates R.layout.arena_summary_layout into this view and binds the base class's
 * view fields. The constructor registers the instance with its own OnViewChangedNotifier through
 * init_. onFinishInflate inflates once, then notifies, which calls onViewChanged to look up each
 * field by id. build creates an instance from code and calls onFinishInflate itself, since no
 * layout inflater does so in that case.
 */
package com.garrolia.kniffel.live.arena.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.summary.SummaryCell;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaSummaryLayout_ extends ArenaSummaryLayout implements HasViews, OnViewChangedListener {

    /**
     * Makes every onFinishInflate call after the first skip the inflation and notification.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArenaSummaryLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ArenaSummaryLayout build(Context context, AttributeSet attrs) {
        ArenaSummaryLayout_ instance = new ArenaSummaryLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.arena_summary_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped only for the registration, so this view registers with
        // its own notifier and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; until then the fields stay null, so the base class's methods can't
        // be used before onFinishInflate.
        upperDivider = hasViews.internalFindViewById(R.id.upperDivider);
        horizontalDivider = hasViews.internalFindViewById(R.id.horizontalDivider);
        summaryME = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryME));
        summaryOpponent1 = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent1));
        centerText = ((com.garrolia.kniffel.live.layout.CustomTextView) hasViews.internalFindViewById(R.id.centerText));
        arenaName = ((com.garrolia.kniffel.live.layout.CustomTextView) hasViews.internalFindViewById(R.id.arenaName));
        arenaIcon = ((ImageView) hasViews.internalFindViewById(R.id.arenaIcon));
    }

}
