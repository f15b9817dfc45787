/*
 * Subclass that builds and wires the dialog. onCreate loads the animations and the particle
 * helper, onCreateView inflates the layout, and onViewCreated triggers onViewChanged, which looks
 * up each view by id, binds the back button and finally calls afterViews. During super.onCreate it
 * installs its own notifier and then restores the previous one, so the registration in init_ lands
 * on this instance. onDestroyView clears the view fields. fadeOutAnimation and setVisibility are
 * deferred on the UI thread, and FragmentBuilder_ creates instances carrying the argument bundle.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreeDiamondsBadgeOnlyDialog_
        extends FreeDiamondsBadgeOnlyDialog
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is kept if it returns one; otherwise the layout is inflated
        // unattached, since the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.free_diamonds_badge_only_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed hierarchy; onViewChanged fills them again when a new
        // view is created.
        contentView_ = null;
        badgeDiamond = null;
        diamondsTextView = null;
        freeDiamondsBadge = null;
        coinsTextView = null;
        coinsLayout = null;
        badgeCoin = null;
        badgeImageView = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarTextView = null;
        coinsBottomBarImageView = null;
        coinsBottomBarLayout = null;
        particlesLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded in onCreate, before any view exists, so afterViews can attach listeners; blink2
        // is a separate instance from the same resource, giving the coin icon its own animation
        // state.
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation_out);
        blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        blink2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        waterfallEffect = WaterfallEffect_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This leads to onViewChanged below, which reads views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FreeDiamondsBadgeOnlyDialog_.FragmentBuilder_ builder() {
        return new FreeDiamondsBadgeOnlyDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        // Returns null for a type that was never put.
        return (T) beans_.get(beanType);
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is missing from the inflated layout.
        badgeDiamond = hasViews.internalFindViewById(R.id.badgeDiamond);
        diamondsTextView = hasViews.internalFindViewById(R.id.diamondsTextView);
        freeDiamondsBadge = hasViews.internalFindViewById(R.id.freeDiamondsBadge);
        coinsTextView = hasViews.internalFindViewById(R.id.coinsTextView);
        coinsLayout = hasViews.internalFindViewById(R.id.coinsLayout);
        badgeCoin = hasViews.internalFindViewById(R.id.badgeCoin);
        badgeImageView = hasViews.internalFindViewById(R.id.badgeImageView);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        diamondsBottomBarImageView = hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        coinsBottomBarTextView = hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        coinsBottomBarImageView = hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        coinsBottomBarLayout = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        particlesLayout = hasViews.internalFindViewById(R.id.particlesLayout);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FreeDiamondsBadgeOnlyDialog_.this.backButton();
                }
            });
        }
        // Called last, so every field that afterViews uses has been assigned.
        afterViews();
    }

    @Override
    void setVisibility(final View view, final int visibility) {
        // The base setVisibility runs on the UI thread 500 ms later and checks isAdded at that
        // moment, not at the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FreeDiamondsBadgeOnlyDialog_.super.setVisibility(view, visibility);
            }
        }, 500L);
    }

    @Override
    public void fadeOutAnimation() {
        // Runs 3000 ms later; together with the 1000 ms start offset, the badge starts fading
        // about 4 s after the entry animation ends.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FreeDiamondsBadgeOnlyDialog_.super.fadeOutAnimation();
            }
        }, 3000L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FreeDiamondsBadgeOnlyDialog_.FragmentBuilder_, FreeDiamondsBadgeOnlyDialog> {


        @Override
        public FreeDiamondsBadgeOnlyDialog build() {
            // The builder's bundle becomes the arguments that onCreate reads with the dialog's
            // keys.
            FreeDiamondsBadgeOnlyDialog_ fragment_ = new FreeDiamondsBadgeOnlyDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
