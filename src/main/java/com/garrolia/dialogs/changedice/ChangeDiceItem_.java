/*
 * Subclass that inflates the change_dice_item layout into itself and binds the image, circle and
 * lock fields through an OnViewChangedNotifier. init_ registers the view as a listener on its own
 * notifier, onFinishInflate inflates and then notifies, and onViewChanged looks the children up by
 * id. The build factories run onFinishInflate by hand, since a view made in code is not inflated
 * from XML and would otherwise keep null child fields.
 */
package com.garrolia.dialogs.changedice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.DieImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeDiceItem_
    extends ChangeDiceItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChangeDiceItem_(Context context) {
        super(context);
        init_();
    }

    public ChangeDiceItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChangeDiceItem build(Context context) {
        ChangeDiceItem_ instance = new ChangeDiceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.change_dice_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only long enough to register, then restores the previous
        // one so other views keep using it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ChangeDiceItem build(Context context, AttributeSet attrs) {
        ChangeDiceItem_ instance = new ChangeDiceItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        changeDiceItemImageView = (DieImageView) hasViews.internalFindViewById(R.id.changeDiceItemImageView);
        changeDiceCircle = (ImageView) hasViews.internalFindViewById(R.id.changeDiceCircle);
        changeDiceLock = (ImageView) hasViews.internalFindViewById(R.id.changeDiceLock);
    }

}
