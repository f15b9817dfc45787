/*
 * Builds a BannerLayout whose child views come from the banner_layout resource and whose redirect
 * helper is injected. The constructor registers this object with a notifier and injects
 * GetRedirectLink. build then inflates the layout, which fires the notifier and leads to
 * onViewChanged. There the image view is looked up and given its click handler.
 */
package com.garrolia.moregames;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerLayout_ extends BannerLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, and any later call from
     * the framework only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerLayout_(Context context) {
        super(context);
        init_();
    }

    public static BannerLayout build(Context context) {
        BannerLayout_ instance = new BannerLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.banner_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The own notifier is current only while registering, then the previous one is restored,
        // so listeners of other views are not mixed into this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getRedirectLink = GetRedirectLink_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of another type fails with ClassCastException where the result is
        // used.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        bannerImageView = ((ImageView) hasViews.internalFindViewById(R.id.bannerImageView));
        if (bannerImageView!= null) {
            bannerImageView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls the inherited method that resolves and opens the banner link, not the
                    // field of the same name.
                    bannerImageView();
                }

            }
            );
        }
    }
}
