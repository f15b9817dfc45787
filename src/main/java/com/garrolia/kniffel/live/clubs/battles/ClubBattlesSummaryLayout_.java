/*
 * Inflates the club battle summary layout into this view and binds its dividers, summary cells and
 * center text through the AndroidAnnotations notifier. The constructor registers this view on its
 * own notifier. onFinishInflate, whether called by the layout inflater or by build, inflates the
 * children once and fires the notifier. onViewChanged then assigns the fields before the base
 * class uses them.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.summary.SummaryCell;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesSummaryLayout_
    extends ClubBattlesSummaryLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesSummaryLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubBattlesSummaryLayout build(Context context, AttributeSet attrs) {
        ClubBattlesSummaryLayout_ instance = new ClubBattlesSummaryLayout_(context, attrs);
        // Instances created in code need this explicit call because Android calls onFinishInflate
        // only when a view is inflated from XML.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from adding the children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_battles_summary_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the notifier around the registration attaches this view to its own notifier,
        // then restores the previous one.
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
        // These fields stay null until this runs, so setMatchResult and clearCells must be called
        // only after inflation.
        upperDivider = hasViews.internalFindViewById(R.id.upperDivider);
        horizontalDivider = hasViews.internalFindViewById(R.id.horizontalDivider);
        summaryME = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryME));
        summaryOpponent1 = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent1));
        centerText = ((CustomTextView) hasViews.internalFindViewById(R.id.centerText));
    }

}
