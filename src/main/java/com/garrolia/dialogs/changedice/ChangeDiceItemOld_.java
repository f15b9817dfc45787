/*
 * Fills a ChangeDiceItemOld cell with its child views. Each constructor runs init_, which briefly
 * swaps the process-wide current notifier for this view's own, registers this view with it, then
 * restores the previous one. onFinishInflate inflates change_dice_item_old into the view once and
 * fires the notifier, and onViewChanged then stores the image, price and circle views in the
 * parent's fields. The build factories are for creating cells in code and call onFinishInflate
 * themselves.
 */
package com.garrolia.dialogs.changedice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeDiceItemOld_
    extends com.garrolia.dialogs.changedice.ChangeDiceItemOld
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating the children twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    public ChangeDiceItemOld_(Context context) {
        super(context);
        init_();
    }

    public ChangeDiceItemOld_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChangeDiceItemOld build(Context context) {
        ChangeDiceItemOld_ instance = new ChangeDiceItemOld_(context);
        // Called by hand because the framework calls onFinishInflate only for views inflated from
        // XML. Without it the fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root adds the layout's children directly to this RelativeLayout.
            inflate(getContext(), R.layout.change_dice_item_old, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Super runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Searches this view's own children, so it returns null until onFinishInflate has inflated
        // the layout.
        return ((T) findViewById(id));
    }

    public static ChangeDiceItemOld build(Context context, AttributeSet attrs) {
        ChangeDiceItemOld_ instance = new ChangeDiceItemOld_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        changeDiceItemImageView = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceItemImageView));
        changeDicePrice = ((CustomTextView) hasViews.internalFindViewById(R.id.changeDicePrice));
        changeDiceCircle = ((ImageView) hasViews.internalFindViewById(R.id.changeDiceCircle));
    }

}
