/*
 * Subclass of EarnDiamondsItem that inflates the row layout into itself and fills its three view
 * fields. The constructor registers the view on its own notifier; onFinishInflate inflates the
 * layout once and fires that notifier, whose onViewChanged looks the children up by id.
 */
package com.garrolia.kniffel.live.earndiamonds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EarnDiamondsItem_ extends EarnDiamondsItem implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * onFinishInflate can be reached both from build() and from the framework after XML inflation;
     * this flag keeps the layout from being inflated into the view twice.
     */
    private boolean alreadyInflated_ = false;

    public EarnDiamondsItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating the row in code: calling onFinishInflate by hand performs the inflation and
     * field lookup that the constructor alone does not.
     */
    public static EarnDiamondsItem build(Context context, AttributeSet attrs) {
        EarnDiamondsItem_ instance = new EarnDiamondsItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the layout's children are attached to it; the
            // notify that follows then points the fields at them.
            inflate(getContext(), R.layout.earn_diamonds_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        earnDiamondsItemIcon = (ImageView) hasViews.internalFindViewById(R.id.earnDiamondsItemIcon);
        earnDiamondsItemName = (CustomTextView) hasViews.internalFindViewById(R.id.earnDiamondsItemName);
        earnDiamondsItemDescription = (CustomTextView) hasViews.internalFindViewById(R.id.earnDiamondsItemDescription);
    }
}
