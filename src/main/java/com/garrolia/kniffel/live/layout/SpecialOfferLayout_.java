/*
 * Subclass that inflates R.layout.special_offer_layout into itself and binds the banner and
 * description fields through the AndroidAnnotations view-change notifier. Each constructor
 * registers the instance as a listener on its own notifier. The first onFinishInflate inflates the
 * layout and fires that notifier, so onViewChanged can look up the child views. The static build
 * methods construct an instance and call onFinishInflate directly, for layouts created in code
 * rather than from XML.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpecialOfferLayout_ extends SpecialOfferLayout implements HasViews, OnViewChangedListener {

    /**
     * Lets onFinishInflate inflate only once, whether it is reached from a build method or from
     * the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SpecialOfferLayout_(Context context) {
        super(context);
        init_();
    }

    public SpecialOfferLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SpecialOfferLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SpecialOfferLayout_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static SpecialOfferLayout build(Context context) {
        SpecialOfferLayout_ instance = new SpecialOfferLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SpecialOfferLayout build(Context context, AttributeSet attrs) {
        SpecialOfferLayout_ instance = new SpecialOfferLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SpecialOfferLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        SpecialOfferLayout_ instance = new SpecialOfferLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SpecialOfferLayout build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SpecialOfferLayout_ instance = new SpecialOfferLayout_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are attached to this view first, and the notifier fires only after they
            // exist so the lookups in onViewChanged can find them.
            inflate(getContext(), R.layout.special_offer_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener must register on this instance's notifier, so that notifier is made current
        // and the previous one is restored, leaving any enclosing registration untouched.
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
        // The cast throws if the view with this id has another type.
        banner = ((ImageView) hasViews.internalFindViewById(R.id.banner));
        description = ((CustomTextView) hasViews.internalFindViewById(R.id.description));
    }

}
