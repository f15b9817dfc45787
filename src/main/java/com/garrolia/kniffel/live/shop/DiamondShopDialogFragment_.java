/*
 * Wraps DiamondShopDialogFragment with view binding, handler wiring, bean storage and a builder.
 * In onCreate this fragment's notifier is made current, init_ registers the fragment and loads two
 * badge animations, and the previous notifier is then restored. onCreateView stores the root,
 * falling back to inflating diamond_shop_layout, and onViewCreated fires the notifier so
 * onViewChanged binds the fields, attaches the listeners and calls afterViews. onDestroyView nulls
 * the root and every bound field, and showOfferBanner is forwarded to the superclass on the UI
 * thread.
 */
package com.garrolia.kniffel.live.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.SpecialOfferLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiamondShopDialogFragment_
    extends DiamondShopDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This fragment's own notifier; only listeners registered while it is current, as in init_,
     * are called when it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the root between onCreateView and onDestroyView and is null outside that span.
     */
    private View contentView_;
    /**
     * Class-keyed map behind getBean and putBean; one value per key, and a later put overwrites
     * it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The prior current notifier is saved so it can be restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration inside init_ depends on onViewChangedNotifier_ being current at this
        // moment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root, lookups return null instead of failing, and onViewChanged then leaves the
        // fields null and wires nothing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a mismatched view type only fails where the result is
        // assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the layout is inflated only as a fallback,
        // unattached, since the framework attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.diamond_shop_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the root and every bound field leaves none of them pointing into the destroyed
        // view tree.
        contentView_ = null;
        diamondItem1 = null;
        diamondItem2 = null;
        diamondItem3 = null;
        diamondItem4 = null;
        diamondItem5 = null;
        diamondItem0 = null;
        diamondItem0Line = null;
        buyDiamondsNotLoggedRL = null;
        buyDiamondsNotLoggedProfileButton = null;
        buyDiamondsNotLoggedProfileTextView = null;
        purchaseOfferItem = null;
        celebrateImageShadow = null;
        diamondsBottomBarTextView = null;
        celebrateImageView = null;
        celebrateLevelTextView = null;
        celebrateEndsTextView = null;
        specialOffer = null;
        starterPack = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each badge animation is its own Animation instance, even though both come from the same
        // resource.
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set here, so the binding pass that this triggers searches the
        // new view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a key never stored yields null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void showOfferBanner() {
        // The superclass call is placed in a Runnable so it can be run by the UI thread executor.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                // The qualified super reaches the parent's showOfferBanner; calling the method
                // unqualified would recurse into this override.
                DiamondShopDialogFragment_.super.showOfferBanner();
            }

        }
        ;
        // With an empty id and no delay, the superclass banner code is run on the UI thread
        // without waiting.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id that is missing from the layout leaves its field null.
        diamondItem1 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem1));
        diamondItem2 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem2));
        diamondItem3 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem3));
        diamondItem4 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem4));
        diamondItem5 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem5));
        diamondItem0 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem0));
        diamondItem0Line = hasViews.internalFindViewById(R.id.diamondItem0Line);
        buyDiamondsNotLoggedRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.buyDiamondsNotLoggedRL));
        buyDiamondsNotLoggedProfileButton = ((CustomButton) hasViews.internalFindViewById(R.id.buyDiamondsNotLoggedProfileButton));
        buyDiamondsNotLoggedProfileTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.buyDiamondsNotLoggedProfileTextView));
        purchaseOfferItem = ((LinearLayout) hasViews.internalFindViewById(R.id.purchaseOfferItem));
        celebrateImageShadow = hasViews.internalFindViewById(R.id.celebrateImageShadow);
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        celebrateImageView = ((ImageView) hasViews.internalFindViewById(R.id.celebrateImageView));
        celebrateLevelTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.celebrateLevelTextView));
        celebrateEndsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.celebrateEndsTextView));
        specialOffer = ((SpecialOfferLayout) hasViews.internalFindViewById(R.id.specialOffer));
        starterPack = ((SpecialOfferLayout) hasViews.internalFindViewById(R.id.starterPack));
        {
            // The back button is only found locally to attach a click handler; no field keeps it.
            View view = hasViews.internalFindViewById(R.id.diamondShopBackButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiamondShopDialogFragment_.this.diamondShopBackButton();
                    }

                }
                );
            }
        }
        {
            // Each listener is set only when its view exists, so a missing view simply has no
            // handler.
            if (buyDiamondsNotLoggedProfileButton!= null) {
                buyDiamondsNotLoggedProfileButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiamondShopDialogFragment_.this.buyDiamondsNotLoggedProfileButton();
                    }

                }
                );
            }
        }
        {
            if (specialOffer!= null) {
                specialOffer.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiamondShopDialogFragment_.this.specialOffer();
                    }

                }
                );
            }
        }
        {
            if (starterPack!= null) {
                starterPack.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiamondShopDialogFragment_.this.starterPack();
                    }

                }
                );
            }
        }
        {
            if (celebrateImageView!= null) {
                celebrateImageView.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        DiamondShopDialogFragment_.this.celebrateImageView(motionEvent);
                        // true marks each touch event as consumed, so the whole gesture goes to
                        // celebrateImageView and the view's own click processing is skipped.
                        return true;
                    }

                }
                );
            }
        }
        // Called only after every field and listener above is in place.
        afterViews();
    }

    /**
     * Builder that fills the argument Bundle and creates DiamondShopDialogFragment_, so the built
     * fragment gets the binding above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DiamondShopDialogFragment>
    {


        @Override
        public DiamondShopDialogFragment build() {
            DiamondShopDialogFragment_ fragment_ = new DiamondShopDialogFragment_();
            // args is the Bundle filled by the builder before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
