/*
 * Turns a FooterRow into a row that fills itself with the invite_row layout and binds its itemText
 * and itemIcon fields to views in that layout. The constructor registers this row as a listener on
 * its own notifier. onFinishInflate inflates the layout once and then fires that notifier, which
 * calls onViewChanged to look up the two views. build creates a row and forces this inflation for
 * use outside XML layouts.
 */
package com.garrolia.kniffel.live.invitefriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FooterRow_
  extends FooterRow
  implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that a second onFinishInflate call does not inflate the layout
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FooterRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FooterRow build(Context context, AttributeSet attrs) {
        FooterRow_ instance = new FooterRow_(context, attrs);
        // No XML inflater calls onFinishInflate for a row made here, so it is called directly to
        // inflate and bind the views.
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
        // Swapping the shared current notifier routes registration to this instance's notifier,
        // and restoring it leaves other views' registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the layout lacks an id, leaving the field null.
        itemText = ((CustomTextView) hasViews.internalFindViewById(R.id.itemText));
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
    }

}
