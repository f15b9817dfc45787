/*
 * Binds ReportButton to the report_button layout through AndroidAnnotations. Each constructor
 * registers this view as a listener on its own notifier. onFinishInflate inflates the layout once
 * and fires the notifier, and onViewChanged then looks up itemText and runs afterView so any XML
 * label is applied. The three build overloads match the constructors and call onFinishInflate
 * themselves for views created in code.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportButton_
    extends ReportButton
    implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating report_button again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReportButton_(Context context) {
        super(context);
        init_();
    }

    public ReportButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ReportButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views built in code get no inflation callback, so the factory calls onFinishInflate to
     * inflate and bind them.
     */
    public static ReportButton build(Context context, AttributeSet attrs, int defStyle) {
        ReportButton_ instance = new ReportButton_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view itself, so itemText becomes a child that
            // internalFindViewById can find.
            inflate(getContext(), R.layout.report_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration goes to it, then restores the
        // previous one for any other view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ReportButton build(Context context, AttributeSet attrs) {
        ReportButton_ instance = new ReportButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ReportButton build(Context context) {
        ReportButton_ instance = new ReportButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // itemText must be bound before afterView runs, because afterView writes the XML text into
        // it.
        itemText = ((CustomTextView) hasViews.internalFindViewById(R.id.itemText));
        afterView();
    }

}
