/*
 * Subclass of DiceDuelSummaryLayout that inflates the dice duel summary layout into itself and
 * binds the parent's view fields. init_ registers this instance on its own notifier during
 * construction. onFinishInflate inflates once and fires that notifier, whose onViewChanged fills
 * the fields. build follows the same path for instances created in code.
 */
package com.garrolia.kniffel.live.diceduel.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.summary.SummaryCell;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiceDuelSummaryLayout_
    extends DiceDuelSummaryLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls do not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiceDuelSummaryLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because without it the parent's fields stay null and initViews
     * or clearCells would fail on them.
     */
    public static DiceDuelSummaryLayout build(Context context, AttributeSet attrs) {
        DiceDuelSummaryLayout_ instance = new DiceDuelSummaryLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dice_duel_summary_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the listener, then
        // restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only binds fields, with no click handlers or afterViews. Each of these ids must exist in
        // the layout, since the parent uses the fields without null checks.
        upperDivider = ((View) hasViews.internalFindViewById(R.id.upperDivider));
        horizontalDivider = ((View) hasViews.internalFindViewById(R.id.horizontalDivider));
        summaryME = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryME));
        summaryOpponent1 = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent1));
        diamondsToWinSummaryTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsToWinSummaryTextView));
        descriptionText = ((CustomTextView) hasViews.internalFindViewById(R.id.descriptionText));
        centerText = ((CustomTextView) hasViews.internalFindViewById(R.id.centerText));
    }

}
