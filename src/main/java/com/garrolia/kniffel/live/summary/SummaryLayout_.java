/*
 * Subclass of SummaryLayout that uses AndroidAnnotations to inflate R.layout.summary_layout into
 * the view and bind the @ViewById fields. The constructor registers this object with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to look up each view and attach the poke click listener. build makes an
 * instance in code and calls onFinishInflate itself, since no XML inflation triggers it there.
 */
package com.garrolia.kniffel.live.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummaryLayout_
    extends SummaryLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SummaryLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SummaryLayout build(Context context, AttributeSet attrs) {
        SummaryLayout_ instance = new SummaryLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.summary_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one, so the listener is added to this view's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        upperDivider = hasViews.internalFindViewById(R.id.upperDivider);
        bottomDivider = hasViews.internalFindViewById(R.id.bottomDivider);
        horizontalDivider = hasViews.internalFindViewById(R.id.horizontalDivider);
        summaryME = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryME));
        summaryOpponent1 = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent1));
        summaryOpponent2 = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent2));
        summaryOpponent3 = ((SummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent3));
        summaryWaitingText = ((CustomTextView) hasViews.internalFindViewById(R.id.summaryWaitingText));
        pokeButton = ((CustomButton) hasViews.internalFindViewById(R.id.pokeButton));
        // Clicks reach SummaryLayout.pokeButton only if the layout contains a view with this id.
        if (pokeButton != null) {
            pokeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    pokeButton();
                }
            });
        }
    }

}
