/*
 * Supplies what the badge dialog expects: it loads the animations and the waterfall effect in
 * onCreate, inflates the badge layout, looks up the views and the back button once the view
 * exists, then calls afterViews. The view lookup happens through an OnViewChangedNotifier:
 * onCreate registers this fragment on its own notifier, and onViewCreated fires it into
 * onViewChanged. loadNativeAds is deferred by two seconds on the UI thread. View references are
 * cleared on onDestroyView, while animations and the effect stay for the fragment's lifetime. The
 * builder creates this subclass with the caller's argument bundle.
 */
package com.garrolia.kniffel.live.minigames;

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

public final class WheelBadgeDialog_
    extends WheelBadgeDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, and puts the
        // previous one back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so the animations and effect exist even if the base
        // dismisses early.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base supplies no view here, so the badge layout is inflated without attaching to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.diamonds_wheel_badge_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base runs first so it can still destroy the native ad while nativeAdLayout is set;
        // nulling it before would skip that.
        super.onDestroyView();
        contentView_ = null;
        // Animations and waterfallEffect are not cleared; they come from onCreate and are reused
        // when the view is recreated.
        winBadge = null;
        diamondsAmount = null;
        wheelBadgeDiamond = null;
        winBadgeLayout = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        diamondsBottomBarLayout = null;
        particlesLayout = null;
        nativeAdLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        badge_animation = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation_out);
        badge_animation_fade_in = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation_fade_in);
        badge_animation_fade_out = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation_fade_out);
        blink = AnimationUtils.loadAnimation(getActivity(),R.anim.blink);
        // The effect is bound to the activity and to this fragment as its view holder.
        waterfallEffect = WaterfallEffect_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views and then starts
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WheelBadgeDialog_.FragmentBuilder_ builder() {
        return new WheelBadgeDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        winBadge = ((ImageView) hasViews.internalFindViewById(R.id.winBadge));
        diamondsAmount = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsAmount));
        wheelBadgeDiamond = ((ImageView) hasViews.internalFindViewById(R.id.wheelBadgeDiamond));
        winBadgeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.winBadgeLayout));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        particlesLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.particlesLayout));
        nativeAdLayout = ((NativeAdLayout) hasViews.internalFindViewById(R.id.nativeAdLayout));
        View backButtonView = hasViews.internalFindViewById(R.id.wheelBadgeBackButton);
        // The back button is optional; without it, backing out relies on the dialog's own cancel.
        if (backButtonView != null) {
            backButtonView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WheelBadgeDialog_.this.backButton();
                }

            }
            );
        }
        // Called last, so afterViews sees every field bound.
        afterViews();
    }

    @Override
    public void loadNativeAds() {
        // Runs the base method 2000 ms later on the UI thread; its guards are checked only then,
        // so a dialog closed during the delay loads nothing.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WheelBadgeDialog_.super.loadNativeAds();
            }
        }
        , 2000L);
    }

    /**
     * Per-instance bean store keyed by class; getBean returns null for classes never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WheelBadgeDialog_.FragmentBuilder_, WheelBadgeDialog> {


        @Override
        public WheelBadgeDialog build() {
            // The bundle set on the builder becomes the arguments read by the base onCreate under
            // DIAMONDS_AMOUNT, WHEEL_ID and TOTAL_DIAMONDS.
            WheelBadgeDialog_ fragment_ = new WheelBadgeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
