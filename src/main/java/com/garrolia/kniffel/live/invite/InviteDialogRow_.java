/*
 * Concrete row that inflates R.layout.invite_row into itself and binds the parent's three view
 * fields through an AndroidAnnotations view-change notifier. The constructor registers the row on
 * its own notifier; the first onFinishInflate inflates the layout and fires that notifier, which
 * runs onViewChanged to look the views up by id. Rows made in code should come from build, which
 * calls onFinishInflate itself.
 */
package com.garrolia.kniffel.live.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteDialogRow_
    extends InviteDialogRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps repeat onFinishInflate calls from adding the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InviteDialogRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static InviteDialogRow build(Context context, AttributeSet attrs) {
        InviteDialogRow_ instance = new InviteDialogRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.invite_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this row's notifier only while registering, so the row listens to its own
        // notifier and the previously active one is put back unchanged.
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
        itemText = ((CustomTextView) hasViews.internalFindViewById(R.id.itemText));
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
        whiteLine = ((View) hasViews.internalFindViewById(R.id.whiteLine));
    }
}
