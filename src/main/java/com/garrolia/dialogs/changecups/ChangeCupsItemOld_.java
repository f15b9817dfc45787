/*
 * Subclass of ChangeCupsItemOld that fills itself from the change_cups_item_old layout and binds
 * the three child views the parent's setItem, setAnimation and clearItemPrice rely on. The
 * constructor registers the item with its own notifier, and onFinishInflate later inflates the
 * layout and fires that notifier, which calls onViewChanged to look up the views by id. Until
 * onFinishInflate has run, the parent's view fields are null.
 */
package com.garrolia.dialogs.changecups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeCupsItemOld_ extends ChangeCupsItemOld
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate, since onFinishInflate can be reached twice: once from build and once
     * from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChangeCupsItemOld_(Context context) {
        super(context);
        init_();
    }

    public ChangeCupsItemOld_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Swaps in this item's notifier only for the registration, then restores the previous one
        // so an outer notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ChangeCupsItemOld build(Context context) {
        ChangeCupsItemOld_ instance = new ChangeCupsItemOld_(context);
        // A view built in code gets no framework onFinishInflate call, so without this the layout
        // is never added and setItem would hit null fields.
        instance.onFinishInflate();
        return instance;
    }

    public static ChangeCupsItemOld build(Context context, AttributeSet attrs) {
        ChangeCupsItemOld_ instance = new ChangeCupsItemOld_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this
            // RelativeLayout.
            inflate(getContext(), R.layout.change_cups_item_old, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the id is missing from the layout.
        changeCupsItemImageView = hasViews.internalFindViewById(R.id.changeCupsItemImageView);
        changeCupsPrice = hasViews.internalFindViewById(R.id.changeCupsPrice);
        changeCupsCircle = hasViews.internalFindViewById(R.id.changeCupsCircle);
    }

}
