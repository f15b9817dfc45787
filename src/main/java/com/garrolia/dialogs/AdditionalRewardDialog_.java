/*
 * Extends AdditionalRewardDialog with view binding, lifecycle wiring and a builder, using the
 * AndroidAnnotations runtime. onCreate loads the animations and the waterfall effect and registers
 * this fragment for view-change notification. onCreateView supplies the reward layout, and
 * onViewCreated fires the notifier. The notifier calls onViewChanged, which looks up every view
 * field, attaches the back and claim click handlers and then calls afterViews. onDestroyView
 * clears those fields again, and three badge methods are rerouted so their parent bodies run on
 * the UI thread; builder() hands out this subclass in place of the plain parent.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdditionalRewardDialog_
    extends AdditionalRewardDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listeners registered during onCreate and fires them
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backing store for BeanHolder, keyed by class, so only one bean is kept per class and a later
     * put replaces an earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one and returns the
        // old one, so the registration inside init_ lands here. The old notifier is restored after
        // super.onCreate, so later registrations by other components go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the animation fields are already loaded when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so onViewChanged only finds real views
        // between those two points.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; only when it returns null is the reward layout
        // inflated, with attachToRoot false because the fragment adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.additional_reward_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment holds no old view tree while it has no view;
        // onViewChanged binds them again when a new view is created.
        contentView_ = null;
        ribbonLayout = null;
        badgeLayout = null;
        badgeImageView = null;
        hipek = null;
        messageTextView = null;
        diamondsValueTextView = null;
        coinsValueTextView = null;
        wheelsBronzeValueTextView = null;
        wheelsSilverValueTextView = null;
        wheelsGoldValueTextView = null;
        diceduelValueTextView = null;
        badgeTopValueTextView = null;
        badgeBottomValueTextView = null;
        badgeTopValueImageView = null;
        badgeBottomValueImageView = null;
        claimButton = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        particlesLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is usable here because onCreate runs after the fragment is attached.
        badge_pop_in = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_hipek_menu);
        blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        // loadAnimation returns a new Animation on each call, so blink and blink2 are separate
        // objects from the same resource and keep separate state.
        blink2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        waterfallEffect = WaterfallEffect_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listeners collected during onCreate, which means this fragment's own
        // onViewChanged, now that the view from onCreateView is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AdditionalRewardDialog_.FragmentBuilder_ builder() {
        return new AdditionalRewardDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so a field ends up null if its id is not
        // in the layout. The click listeners below are attached only when their view exists.
        ribbonLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ribbonLayout));
        badgeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.badgeLayout));
        badgeImageView = ((ImageView) hasViews.internalFindViewById(R.id.badgeImageView));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        messageTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.messageTextView));
        diamondsValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsValueTextView));
        coinsValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsValueTextView));
        wheelsBronzeValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.wheelsBronzeValueTextView));
        wheelsSilverValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.wheelsSilverValueTextView));
        wheelsGoldValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.wheelsGoldValueTextView));
        diceduelValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diceduelValueTextView));
        badgeTopValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.badgeTopValueTextView));
        badgeBottomValueTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.badgeBottomValueTextView));
        badgeTopValueImageView = ((ImageView) hasViews.internalFindViewById(R.id.badgeTopValueImageView));
        badgeBottomValueImageView = ((ImageView) hasViews.internalFindViewById(R.id.badgeBottomValueImageView));
        claimButton = ((ShinyButton) hasViews.internalFindViewById(R.id.claimButton));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        particlesLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.particlesLayout));
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdditionalRewardDialog_.this.backButton();
                }
            }
            );
        }
        if (claimButton!= null) {
            claimButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdditionalRewardDialog_.this.claimButton();
                }
            }
            );
        }
        // Called last so afterViews sees every field and click handler already set.
        afterViews();
    }

    @Override
    public void setBadgeValues() {
        // These overrides of setBadgeValues, badgeLayoutTransition and showBadge post the parent
        // body to the UI thread through UiThreadExecutor with zero delay and return at once. They
        // can be called from any thread, but the work runs later on the UI thread, not inside the
        // call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdditionalRewardDialog_ .super.setBadgeValues();
            }
        }, 0L);
    }

    @Override
    public void badgeLayoutTransition() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdditionalRewardDialog_ .super.badgeLayoutTransition();
            }
        }, 0L);
    }

    @Override
    public void showBadge() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdditionalRewardDialog_ .super.showBadge();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AdditionalRewardDialog_.FragmentBuilder_, AdditionalRewardDialog>
    {


        @Override
        public AdditionalRewardDialog build() {
            // Builds the subclass, so callers get the view binding and UI-thread rerouting even
            // though the declared return type is the parent.
            AdditionalRewardDialog_ fragment_ = new AdditionalRewardDialog_();
            // args is the Bundle the FragmentBuilder collected, and it becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
