/*
 * Inflates R.layout.connection_problem_indicator, loads the fade-out animation and routes touches
 * on the indicatorRL child to indicatorRL(). init_ runs inside the constructor and registers this
 * view on its own notifier. onFinishInflate, called by build or by the framework, inflates once
 * under the alreadyInflated_ guard, then notifies so that onViewChanged wires the touch listener.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConnectionProblemIndicator_
    extends ConnectionProblemIndicator
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConnectionProblemIndicator_(Context context) {
        super(context);
        init_();
    }

    public static ConnectionProblemIndicator build(Context context) {
        ConnectionProblemIndicator_ instance = new ConnectionProblemIndicator_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.connection_problem_indicator, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded in the constructor, long before the 3000 ms timer can call dismiss, which reads
        // this field.
        fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_hipek_menu);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        View view_indicatorRL = hasViews.internalFindViewById(R.id.indicatorRL);
        // Without an indicatorRL view in the layout, touches do nothing and only the timer
        // dismisses the overlay.
        if (view_indicatorRL!= null) {
            view_indicatorRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    indicatorRL(motionEvent);
                    // Returning true consumes ACTION_DOWN, which keeps the rest of the gesture
                    // flowing to this listener instead of to views beneath the overlay.
                    return true;
                }

            }
            );
        }
    }

}
