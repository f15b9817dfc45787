/*
 * Subclass of DiamondShopBuyItem that inflates diamond_shop_item into itself and binds its three
 * view fields. The constructor registers the instance on its own notifier. onFinishInflate runs
 * either from the framework after XML inflation or directly from build. It inflates the layout
 * once and fires the notifier, which calls onViewChanged to look up the views. Only after that is
 * setBuyItem usable.
 */
package com.garrolia.kniffel.live.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiamondShopBuyItem_
    extends DiamondShopBuyItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiamondShopBuyItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating the row in code: without XML inflation the framework never calls
     * onFinishInflate, so it is called here to inflate and bind.
     */
    public static DiamondShopBuyItem build(Context context, AttributeSet attrs) {
        DiamondShopBuyItem_ instance = new DiamondShopBuyItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.diamond_shop_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this instance's notifier and then restores the previous one, so only
        // onFinishInflate of this row triggers its binding.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own hierarchy, so results exist only after the layout is inflated
        // into it.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the layout uses a different widget type for that
        // id.
        diamondShopItemIcon = ((ImageView) hasViews.internalFindViewById(R.id.diamondShopItemIcon));
        diamondShopItemName = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondShopItemName));
        diamondShopBuyButton = ((CustomButton) hasViews.internalFindViewById(R.id.diamondShopBuyButton));
    }

}
