/*
 * A subclass of HelpItem that inflates the row layout, binds the icon and label views, and then
 * applies the stored attributes. Each constructor registers the row on its own notifier. The first
 * call to onFinishInflate, made by the view inflater or by one of the build methods, inflates
 * help_item_layout into the row. It then notifies onViewChanged, which finds the views and calls
 * afterView.
 */
package com.garrolia.kniffel.live.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpItem_
    extends HelpItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HelpItem_(Context context) {
        super(context);
        init_();
    }

    public HelpItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HelpItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init_ runs after the super constructor, so setCustomAttributes has already stored the
        // attribute values before any view is bound.
        init_();
    }

    public static HelpItem build(Context context, AttributeSet attrs, int defStyle) {
        HelpItem_ instance = new HelpItem_(context, attrs, defStyle);
        // A view made in code does not get onFinishInflate from an inflater, so build calls it
        // directly to inflate and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures help_item_layout is added only once, even if onFinishInflate is called
        // both by build and by the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.help_item_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static notifier, so the row's own notifier is installed
        // for just that call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static HelpItem build(Context context, AttributeSet attrs) {
        HelpItem_ instance = new HelpItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HelpItem build(Context context) {
        HelpItem_ instance = new HelpItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        settingsButtonIcon = (ImageView) hasViews.internalFindViewById(R.id.settingsButtonIcon);
        settingsButtonText = (CustomTextView) hasViews.internalFindViewById(R.id.settingsButtonText);
        // Called only after both views have been assigned, because afterView writes into both of
        // them.
        afterView();
    }

}
