/*
 * Wires the dice-change confirmation fragment to its layout. It inflates
 * change_dice_confirmation_layout when the parent class supplies no view, binds the dice images,
 * share controls, ribbon, particle and bar views into inherited fields, and routes clicks to
 * shareButton, changeDiceConfirmationBackButton and dieClicked. onCreate registers this instance
 * with its own notifier and loads the animations and dynamicShares before the parent's onCreate
 * runs. onViewCreated then triggers onViewChanged, which binds the views and finally calls
 * afterViews, while onDestroyView clears every bound reference. fireParticles is deferred 300 ms
 * on the UI thread, and instances come from builder().
 */
package com.garrolia.dialogs.changedice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.net.DynamicShares_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass that adds view lookup (HasViews), a per-instance bean map (BeanHolder) and the
 * view-binding callback (OnViewChangedListener) to ChangeDiceConfirmationDialog.
 */
public final class ChangeDiceConfirmationDialog_ extends ChangeDiceConfirmationDialog implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Private notifier for this instance. onCreate installs it as the current one so that init_
     * registers this fragment with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class. Looking up a class that was never put returns null, and putting the
     * same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root of the current view tree. It is null before onCreateView and after onDestroyView, and
     * in those windows internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs our notifier and keeps the previous one, so the registration in init_ lands
        // here. The previous notifier is put back after super.onCreate, so the caller's notifier
        // is in place again once this creation finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the animations and dynamicShares are already set
        // when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view every lookup yields null, and onViewChanged then skips the listener
        // for that view.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // Unchecked cast. If the type the caller expects does not match the view with this id, a
        // ClassCastException surfaces at the assignment and not here.
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class gets the first chance to build the view. Only a null result falls back
        // to inflating the layout, with attachToRoot false because the fragment manager attaches
        // the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.change_dice_confirmation_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References into the destroyed view tree are dropped so they are not held past the view's
        // lifetime. onViewChanged fills them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        changeDiceConfirmationImageView1 = null;
        changeDiceConfirmationImageView2 = null;
        changeDiceConfirmationImageView3 = null;
        changeDiceConfirmationImageView4 = null;
        changeDiceConfirmationImageView5 = null;
        changeDiceConfirmationImageView6 = null;
        shareLayout = null;
        shareText = null;
        changeDiceNotEnoughRL = null;
        changeDiceConfirmationBigRL = null;
        changeDiceConfirmationRL = null;
        changeDiceConfirmationCongrats = null;
        changeDiceConfirmationRibbon = null;
        notLoggedProfile = null;
        background = null;
        space1 = null;
        particlesLayout = null;
        particlesAnchor = null;
        bottomBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each loadAnimation call returns a separate Animation object, so the four badge_animation
        // fields can run on different views without sharing timing state.
        buy_dice_animation_die_jump = AnimationUtils.loadAnimation(getActivity(),R.anim.buy_dice_animation_die_jump);
        badge_animation = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation);
        // Obtained with the host activity and this fragment, which is passed as the BeanHolder.
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and calls onViewChanged with this fragment as the view
        // source, so every lookup goes through internalFindViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers should build through this instead of constructing ChangeDiceConfirmationDialog
     * directly, because only this subclass binds the views and listeners.
     */
    public static ChangeDiceConfirmationDialog_.FragmentBuilder_ builder() {
        return new ChangeDiceConfirmationDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when a lookup returns null. Only the listener setup below is
        // guarded against missing views.
        changeDiceConfirmationImageView1 = hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView1);
        changeDiceConfirmationImageView2 = hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView2);
        changeDiceConfirmationImageView3 = hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView3);
        changeDiceConfirmationImageView4 = hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView4);
        changeDiceConfirmationImageView5 = hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView5);
        changeDiceConfirmationImageView6 = hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView6);
        shareLayout = hasViews.internalFindViewById(R.id.shareLayout);
        shareText = hasViews.internalFindViewById(R.id.shareText);
        changeDiceNotEnoughRL = hasViews.internalFindViewById(R.id.changeDiceNotEnoughRL);
        changeDiceConfirmationBigRL = hasViews.internalFindViewById(R.id.changeDiceConfirmationBigRL);
        changeDiceConfirmationRL = hasViews.internalFindViewById(R.id.changeDiceConfirmationRL);
        changeDiceConfirmationCongrats = hasViews.internalFindViewById(R.id.changeDiceConfirmationCongrats);
        changeDiceConfirmationRibbon = hasViews.internalFindViewById(R.id.changeDiceConfirmationRibbon);
        notLoggedProfile = hasViews.internalFindViewById(R.id.notLoggedProfile);
        background = hasViews.internalFindViewById(R.id.background);
        space1 = hasViews.internalFindViewById(R.id.space1);
        particlesLayout = hasViews.internalFindViewById(R.id.particlesLayout);
        particlesAnchor = hasViews.internalFindViewById(R.id.particlesAnchor);
        bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
        // The two buttons are needed only for their click listeners, so they are held in locals
        // rather than fields.
        View view_shareButton = hasViews.internalFindViewById(R.id.shareButton);
        View view_changeDiceConfirmationBackButton = hasViews.internalFindViewById(R.id.changeDiceConfirmationBackButton);
        if (view_shareButton!= null) {
            view_shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.shareButton();
                }
            });
        }
        if (view_changeDiceConfirmationBackButton!= null) {
            view_changeDiceConfirmationBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.changeDiceConfirmationBackButton();
                }
            });
        }
        // All six dice share dieClicked and pass the tapped view, so the handler tells them apart
        // by that argument.
        if (changeDiceConfirmationImageView1!= null) {
            changeDiceConfirmationImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.dieClicked(view);
                }
            });
        }
        if (changeDiceConfirmationImageView2!= null) {
            changeDiceConfirmationImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.dieClicked(view);
                }
            });
        }
        if (changeDiceConfirmationImageView3!= null) {
            changeDiceConfirmationImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.dieClicked(view);
                }
            });
        }
        if (changeDiceConfirmationImageView4!= null) {
            changeDiceConfirmationImageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.dieClicked(view);
                }
            });
        }
        if (changeDiceConfirmationImageView5!= null) {
            changeDiceConfirmationImageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.dieClicked(view);
                }
            });
        }
        if (changeDiceConfirmationImageView6!= null) {
            changeDiceConfirmationImageView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceConfirmationDialog_.this.dieClicked(view);
                }
            });
        }
        // Called last, after every field and listener is in place, so afterViews can rely on them.
        afterViews();
    }

    @Override
    void fireParticles() {
        // Posts the parent's fireParticles to the UI thread with a 300L millisecond delay. This
        // override returns at once, and the particles start about 0.3 s later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceConfirmationDialog_.super.fireParticles();
            }
        }, 300L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ChangeDiceConfirmationDialog_.FragmentBuilder_, ChangeDiceConfirmationDialog> {


        @Override
        public ChangeDiceConfirmationDialog build() {
            // build always creates this subclass and hands it the arguments Bundle collected by
            // the builder.
            ChangeDiceConfirmationDialog_ fragment_ = new ChangeDiceConfirmationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
