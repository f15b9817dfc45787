/*
 * Subclass of PurchaseOfferDialog that binds its views and listeners through AndroidAnnotations'
 * notifier classes, and it is the type the builder actually creates. onCreate registers this
 * object on its own OnViewChangedNotifier, onCreateView inflates the offer layout, and
 * onViewCreated fires that notifier. The notifier then calls onViewChanged, which looks up the
 * views, attaches the back-button and image listeners and finally runs afterViews. onDestroyView
 * drops the view references so nothing keeps pointing into a destroyed layout.
 */
package com.garrolia.kniffel.live.purchaseOffer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseOfferDialog_
    extends PurchaseOfferDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one is
        // swapped in for init_. The previous notifier is restored afterwards so other components
        // are left unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView, so lookups made then
        // yield null views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class supplies no view unless it overrides onCreateView, so the offer layout is
        // inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.purchase_offer_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.celebrateImageView = null;
        this.celebrateLevelTextView = null;
        this.celebrateEndsTextView = null;
        this.celebrateImageShadow = null;
        this.hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations load from the same resource but as separate instances. getActivity is
        // already set when onCreate runs.
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the layout exists, so every lookup there can find its
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PurchaseOfferDialog_.FragmentBuilder_ builder() {
        return new PurchaseOfferDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        celebrateImageView = hasViews.internalFindViewById(R.id.celebrateImageView);
        celebrateLevelTextView = hasViews.internalFindViewById(R.id.celebrateLevelTextView);
        celebrateEndsTextView = hasViews.internalFindViewById(R.id.celebrateEndsTextView);
        celebrateImageShadow = hasViews.internalFindViewById(R.id.celebrateImageShadow);
        hipek = hasViews.internalFindViewById(R.id.hipek);

        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    dialogBackButton();
                }

            }
            );
        }
        if (celebrateImageView!= null) {
            celebrateImageView.setOnTouchListener(new View.OnTouchListener(){


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    celebrateImageView(motionEvent);
                    // Returning true consumes the down event. Without it the view would not
                    // receive the later release that starts a purchase.
                    return true;
                }

            }
            );
        }
        // Called last so that every view it fills is already bound.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PurchaseOfferDialog_.FragmentBuilder_, PurchaseOfferDialog>
    {


        @Override
        public PurchaseOfferDialog build() {
            // args is the Bundle gathered through the base builder's argument methods, and it
            // becomes the arguments that afterViews reads.
            PurchaseOfferDialog_ fragment_ = new PurchaseOfferDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
