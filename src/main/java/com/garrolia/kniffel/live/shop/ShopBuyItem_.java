/*
 * Binds ShopBuyItem's child views. The constructor registers this view with its own notifier.
 * onFinishInflate inflates shop_buy_item into this view once and fires the notifier, and
 * onViewChanged then fills the six fields by id. build creates an instance from code and calls
 * onFinishInflate itself, so its views and fields are set at once.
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

public final class ShopBuyItem_
    extends ShopBuyItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopBuyItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ShopBuyItem build(Context context, AttributeSet attrs) {
        ShopBuyItem_ instance = new ShopBuyItem_(context, attrs);
        // Called by hand because this instance is not created by a layout inflater, which would
        // otherwise make this call.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view, so
            // the lookups that follow find them.
            inflate(getContext(), R.layout.shop_buy_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap makes registerOnViewChangedListener attach to this instance's notifier
        // and then restores the shared slot.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own subtree; an absent id yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buyItemBackground = ((ImageView) hasViews.internalFindViewById(R.id.buyItemBackground));
        buyItemIcon = ((ImageView) hasViews.internalFindViewById(R.id.buyItemIcon));
        buyItemPrice = ((CustomTextView) hasViews.internalFindViewById(R.id.buyItemPrice));
        buyItemName = ((CustomTextView) hasViews.internalFindViewById(R.id.buyItemName));
        buyItemDescription = ((CustomTextView) hasViews.internalFindViewById(R.id.buyItemDescription));
        itemArrow = ((ImageView) hasViews.internalFindViewById(R.id.itemArrow));
    }

}
