/*
 * Extends the diamond shop fragment with view binding, click and touch wiring, bean storage and a
 * builder. onCreate makes this fragment's notifier current while init_ registers the fragment and
 * loads the badge animations. onCreateView keeps the root view, inflating diamond_shop_layout when
 * the superclass returns none. onViewCreated then fires the notifier, so onViewChanged binds every
 * view field, attaches the handlers and finally calls afterViews. onDestroyView clears the root
 * and every bound field, and showOfferBanner is rerouted so the superclass banner code runs on the
 * UI thread.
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

public final class DiamondShopDialogFragmentParent_
    extends DiamondShopDialogFragmentParent
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment: onCreate makes it the current notifier so that the registration in
     * init_ lands here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root returned by onCreateView; it is null before that call and again after onDestroyView,
     * which makes internalFindViewById return null.
     */
    private View contentView_;
    /**
     * Backing store for getBean and putBean, keyed by class; a second put for the same key
     * replaces the first value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back whichever notifier was current, so it can be put back once
        // onCreate is done and the shared slot ends up unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs while onViewChangedNotifier_ is current, which is what ties the listener
        // registration inside init_ to this instance.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root there is nothing to search, so every lookup yields null and each null check
        // in onViewChanged skips its handler.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast; if the id belongs to a view of another type, the ClassCastException
        // surfaces at the caller's assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; the layout is inflated only when
        // it returns null, with attachToRoot false because the framework adds the returned view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.diamond_shop_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field bound in onViewChanged is reset here, so none of them still points into the
        // destroyed hierarchy when a new view is created.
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
        // Two separate Animation objects are loaded from the same resource, so each keeps its own
        // running state.
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point onCreateView has set contentView_, so the lookups triggered here search
        // the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored value; an absent key returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void showOfferBanner() {
        // The superclass call is wrapped in a Runnable, so it can be handed to the UI thread
        // executor.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent implementation; a plain
                // showOfferBanner() here would re-enter this override.
                DiamondShopDialogFragmentParent_.super.showOfferBanner();
            }

        }
        ;
        // Empty task id and zero delay send the runnable to the UI thread at once, whichever
        // thread called showOfferBanner.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the id is absent or no root exists, and the field then
        // stays null.
        diamondItem1 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem1));
        diamondItem2 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem2));
        diamondItem3 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem3));
        diamondItem4 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem4));
        diamondItem5 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem5));
        diamondItem0 = ((DiamondShopBuyItem) hasViews.internalFindViewById(R.id.diamondItem0));
        // No cast is written because the generic return type is inferred from the field.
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
            // The back button is only looked up locally to attach its click handler and is not
            // kept in a field.
            View view = hasViews.internalFindViewById(R.id.diamondShopBackButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiamondShopDialogFragmentParent_.this.diamondShopBackButton();
                    }

                }
                );
            }
        }
        {
            // A handler is attached only when its view was found; a missing view silently gets
            // none.
            if (buyDiamondsNotLoggedProfileButton!= null) {
                buyDiamondsNotLoggedProfileButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DiamondShopDialogFragmentParent_.this.buyDiamondsNotLoggedProfileButton();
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
                        DiamondShopDialogFragmentParent_.this.specialOffer();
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
                        DiamondShopDialogFragmentParent_.this.starterPack();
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
                        DiamondShopDialogFragmentParent_.this.celebrateImageView(motionEvent);
                        // Returning true consumes every touch event, so celebrateImageView
                        // receives the whole gesture and the view's own click handling never runs.
                        return true;
                    }

                }
                );
            }
        }
        // Runs last, after every field and handler above is set, so afterViews sees the bound
        // views, or null where a view was missing.
        afterViews();
    }

    /**
     * Collects arguments through FragmentBuilder and creates this subclass, so the binding above
     * applies to the built fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DiamondShopDialogFragmentParent>
    {


        @Override
        public DiamondShopDialogFragmentParent build() {
            DiamondShopDialogFragmentParent_ fragment_ = new DiamondShopDialogFragmentParent_();
            // args is the Bundle accumulated by the builder's setter calls.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
