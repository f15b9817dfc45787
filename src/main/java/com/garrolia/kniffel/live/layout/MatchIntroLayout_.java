/*
 * Subclass of MatchIntroLayout that inflates R.layout.match_intro_layout into itself and fills the
 * parent's view fields from the result. Each constructor runs init_, which registers this object
 * as a listener on its own OnViewChangedNotifier. onFinishInflate then inflates the layout once
 * and fires that notifier, and the notifier calls onViewChanged to look up each child by id.
 * Instances inflated from XML get onFinishInflate from the layout inflater. The build factories
 * call it themselves, so either route leaves the fields bound before use.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchIntroLayout_
    extends MatchIntroLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the children are inflated and the fields bound once, even if
     * onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MatchIntroLayout_(Context context) {
        super(context);
        init_();
    }

    public MatchIntroLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating the view in code: no layout inflater calls onFinishInflate on such an instance,
     * so build calls it to inflate the children and bind the fields before returning.
     */
    public static MatchIntroLayout build(Context context) {
        MatchIntroLayout_ instance = new MatchIntroLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before notifyViewChanged, because onViewChanged looks the
            // children up by id and finds nothing until they are attached to this layout.
            inflate(getContext(), R.layout.match_intro_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier sits in the static slot. So
        // this instance's notifier is swapped in, the listener is registered on it, and the
        // previous notifier is put back, which leaves the registration of other views unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another class fails only at the explicit cast in
        // onViewChanged, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    public static MatchIntroLayout build(Context context, AttributeSet attrs) {
        MatchIntroLayout_ instance = new MatchIntroLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs through the notifier after inflation and assigns every field in one pass. A field stays
     * null if its id is not in the inflated layout, and a child whose class differs from its cast
     * throws ClassCastException.
     */
    public void onViewChanged(HasViews hasViews) {
        background = ((MyImageView) hasViews.internalFindViewById(R.id.background));
        participantLayout1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.participantLayout1));
        participantLayout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.participantLayout2));
        participantLayout3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.participantLayout3));
        participantLayout4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.participantLayout4));
        participantCellMe = ((MatchIntroCell) hasViews.internalFindViewById(R.id.participantCellMe));
        participantCell2 = ((MatchIntroCell) hasViews.internalFindViewById(R.id.participantCell2));
        participantCell3 = ((MatchIntroCell) hasViews.internalFindViewById(R.id.participantCell3));
        participantCell4 = ((MatchIntroCell) hasViews.internalFindViewById(R.id.participantCell4));
        pillLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.pillLayout));
        diamondsToWinSummaryTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsToWinSummaryTextView));
        descriptionText = ((CustomTextView) hasViews.internalFindViewById(R.id.descriptionText));
        centerText = ((CustomTextView) hasViews.internalFindViewById(R.id.centerText));
        diceDuelPillLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diceDuelPillLayout));
        otherPillImageView = ((ImageView) hasViews.internalFindViewById(R.id.otherPillImageView));
        upperDivider = hasViews.internalFindViewById(R.id.upperDivider);
        lowerDivider = hasViews.internalFindViewById(R.id.lowerDivider);
        versusTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.versusTextView));
        horizontalDivider = hasViews.internalFindViewById(R.id.horizontalDivider);
        mask = hasViews.internalFindViewById(R.id.mask);
    }

}
