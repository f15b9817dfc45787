/*
 * TutorialCloud_ supplies the AndroidAnnotations view binding for TutorialCloud. Each of the three
 * constructors registers the view with its own notifier. onFinishInflate inflates
 * R.layout.tutorial_cloud once and fires the notifier, and onViewChanged then assigns the seven
 * view fields before calling afterViews. The three build overloads match the constructors and call
 * onFinishInflate directly for views made in code.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialCloud_
    extends TutorialCloud
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so repeated calls neither inflate twice nor rebind.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialCloud_(Context context) {
        super(context);
        init_();
    }

    public TutorialCloud_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TutorialCloud_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static TutorialCloud build(Context context, AttributeSet attrs, int defStyle) {
        TutorialCloud_ instance = new TutorialCloud_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tutorial_cloud, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's notifier only; the previously current notifier is put
        // back right after.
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

    public static TutorialCloud build(Context context, AttributeSet attrs) {
        TutorialCloud_ instance = new TutorialCloud_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TutorialCloud build(Context context) {
        TutorialCloud_ instance = new TutorialCloud_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorial_cloud = ((ConstraintLayout) hasViews.internalFindViewById(R.id.tutorial_cloud));
        textView = ((CustomTextView) hasViews.internalFindViewById(R.id.textView));
        imageView1 = ((ImageView) hasViews.internalFindViewById(R.id.imageView1));
        imageView2 = ((ImageView) hasViews.internalFindViewById(R.id.imageView2));
        imageView3 = ((ImageView) hasViews.internalFindViewById(R.id.imageView3));
        imageView4 = ((ImageView) hasViews.internalFindViewById(R.id.imageView4));
        imageView5 = ((ImageView) hasViews.internalFindViewById(R.id.imageView5));
        // Runs only after every field above is assigned, so afterViews can use the views.
        afterViews();
    }

}
