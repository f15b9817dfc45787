/*
 * Concrete form of ClubRewardBadgeDialog, built through builder(). Before the parent's onCreate it
 * loads the three animations and the WaterfallEffect. It inflates club_reward_badge_layout, and
 * when the view is created, onViewChanged binds each view field by id, hooks up the back button
 * and calls afterViews. AndroidAnnotations' OnViewChangedNotifier connects onViewCreated to
 * onViewChanged. setVisibility and loadNativeAds are deferred on the UI thread.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.ads.NativeAdLayout;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubRewardBadgeDialog_ extends ClubRewardBadgeDialog implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; it holds only listeners registered while it was the current one in
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backing store for BeanHolder: one object per class key, and a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to it. The previous notifier is
        // restored afterwards. init_ must run before super.onCreate because afterViews later needs
        // the animations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns no view. attachToRoot is false
        // because the returned view is attached by the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_reward_badge_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so views are not held after the view is destroyed. A later
        // onViewChanged rebinds them.
        super.onDestroyView();
        contentView_ = null;
        wheelIcon = null;
        bronzeWheelTickets = null;
        badgeRelativeLayout = null;
        coinNumber = null;
        coinIcon = null;
        badgeImageView = null;
        coinsBottomBarTextView = null;
        coinsBottomBarImageView = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        particlesLayout = null;
        nativeAdLayout = null;
    }

    /**
     * blink and blink2 are loaded as separate instances of the same resource, so the listener set
     * on blink in afterViews does not fire for the wheel icon's blink2.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        blink2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        waterfallEffect = WaterfallEffect_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment through the notifier it registered with in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        wheelIcon = hasViews.internalFindViewById(R.id.wheelIcon);
        bronzeWheelTickets = hasViews.internalFindViewById(R.id.bronzeWheelTickets);
        badgeRelativeLayout = hasViews.internalFindViewById(R.id.badgeRelativeLayout);
        coinNumber = hasViews.internalFindViewById(R.id.coinNumber);
        coinIcon = hasViews.internalFindViewById(R.id.coinIcon);
        badgeImageView = hasViews.internalFindViewById(R.id.badgeImageView);
        coinsBottomBarTextView = hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        coinsBottomBarImageView = hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        coinsBottomBarLayout = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        particlesLayout = hasViews.internalFindViewById(R.id.particlesLayout);
        nativeAdLayout = hasViews.internalFindViewById(R.id.nativeAdLayout);
        // The back button is not kept as a field; it is only given a click listener when present.
        View view = hasViews.internalFindViewById(R.id.clubRewardBackButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubRewardBadgeDialog_.this.backButton();
                }
            });
        }
        // Called last, after every field is bound, because afterViews reads them right away.
        afterViews();
    }

    @Override
    void setVisibility(final View view, final int visibility) {
        // Runs the parent's setVisibility on the UI thread 500 ms later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRewardBadgeDialog_.super.setVisibility(view, visibility);
            }
        }, 500);
    }

    @Override
    public void loadNativeAds() {
        // The parent's checks on attachment run after this 3000 ms delay, so a fragment that has
        // gone by then loads no ads.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRewardBadgeDialog_.super.loadNativeAds();
            }
        }, 3000);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClubRewardBadgeDialog> {

        @Override
        public ClubRewardBadgeDialog build() {
            // Creates the concrete subclass so the view binding runs, and passes the builder's
            // argument bundle on for onCreate to read.
            ClubRewardBadgeDialog_ fragment_ = new ClubRewardBadgeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
