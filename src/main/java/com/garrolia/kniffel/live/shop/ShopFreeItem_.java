/*
 * Subclass of ShopFreeItem that inflates shop_free_item into itself and binds its three widget
 * fields. The constructor registers the view with its own notifier. onFinishInflate inflates the
 * layout once and fires the notifier, which calls onViewChanged to look up the icon, name and
 * price views. build() lets code create the view without XML.
 */
package com.garrolia.kniffel.live.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopFreeItem_
    extends ShopFreeItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate call from adding a second copy of the child layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopFreeItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ShopFreeItem build(Context context, AttributeSet attrs) {
        ShopFreeItem_ instance = new ShopFreeItem_(context, attrs);
        // A view created in code receives no framework onFinishInflate call, so build() makes it
        // to inflate and bind the children before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are attached to this view itself, so the findViewById in
            // internalFindViewById searches them.
            inflate(getContext(), R.layout.shop_free_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap exists only so that registerOnViewChangedListener adds this view to
        // its own notifier; the previous one is restored at once.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")

    @Override
    public<T extends View>
        T internalFindViewById(int id) {
        View view = findViewById(id);
        return ((T) view);
    }

    public void onViewChanged(HasViews hasViews) {
        freeItemIcon = ((ImageView) hasViews.internalFindViewById(R.id.freeItemIcon));
        freeItemName = ((CustomTextView) hasViews.internalFindViewById(R.id.freeItemName));
        freeItemPrice = ((CustomTextView) hasViews.internalFindViewById(R.id.freeItemPrice));
    }

}
