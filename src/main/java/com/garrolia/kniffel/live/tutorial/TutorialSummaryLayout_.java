/*
 * Inflates tutorial_summary_layout into this view once, then looks up the child views by id,
 * stores them in the parent's fields and wires the poke button's click to pokeButton. The
 * constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout and then notifies that notifier, which calls onViewChanged. build creates an instance
 * in code and runs the same inflation step directly.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialSummaryLayout_ extends TutorialSummaryLayout implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialSummaryLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TutorialSummaryLayout build(Context context, AttributeSet attrs) {
        TutorialSummaryLayout_ instance = new TutorialSummaryLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tutorial_summary_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the static notifier in and back out makes registerOnViewChangedListener attach
        // this view to its own notifier only. Whichever notifier was current before is restored
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null. Only pokeButton is checked
        // for null before use.
        upperDivider = (View) hasViews.internalFindViewById(R.id.upperDivider);
        bottomDivider = (View) hasViews.internalFindViewById(R.id.bottomDivider);
        horizontalDivider = (View) hasViews.internalFindViewById(R.id.horizontalDivider);
        summaryME = (TutorialSummaryCell) hasViews.internalFindViewById(R.id.summaryME);
        summaryOpponent1 = (TutorialSummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent1);
        summaryOpponent2 = (TutorialSummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent2);
        summaryOpponent3 = (TutorialSummaryCell) hasViews.internalFindViewById(R.id.summaryOpponent3);
        summaryWaitingText = (CustomTextView) hasViews.internalFindViewById(R.id.summaryWaitingText);
        pokeButton = (CustomButton) hasViews.internalFindViewById(R.id.pokeButton);
        if (pokeButton != null) {
            pokeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    TutorialSummaryLayout_.this.pokeButton();
                }
            }
            );
        }
    }
}
