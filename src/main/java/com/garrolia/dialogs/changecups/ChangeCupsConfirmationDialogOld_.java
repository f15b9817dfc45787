/*
 * Turns the cup-purchase confirmation dialog fragment into one whose views, click and touch
 * handlers, animations and DynamicShares_ helper are wired through the fragment lifecycle.
 * onCreate runs init_, which registers this object with its own view-change notifier and loads the
 * animations. onCreateView keeps the root view in contentView_, and onViewCreated fires the
 * notifier so that onViewChanged binds every field through internalFindViewById, attaches the
 * handlers and calls afterViews. onDestroyView drops those references again. afterBuy and
 * showBuyButton are routed to the main thread, and FragmentBuilder_ is the way to create instances
 * with arguments.
 */
package com.garrolia.dialogs.changecups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.DynamicShares_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeCupsConfirmationDialogOld_
    extends ChangeCupsConfirmationDialogOld
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners for this fragment's views; it is filled during onCreate and fired once
     * per view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lookup table for BeanHolder, keyed by class, so each class maps to at most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Root of the current view tree; it is non-null only between onCreateView and onDestroyView,
     * and internalFindViewById searches it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is held statically by AndroidAnnotations, so it is swapped in here so that
        // the registration inside init_ lands in this fragment's own notifier rather than in
        // whichever one was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so the animations and dynamicShares are already set
        // when that code runs; getActivity() is available here because onCreate follows
        // attachment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so other components that are being set up on the same
        // thread keep registering with their own.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, and the null checks in
        // onViewChanged then skip wiring any handler.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout below is only a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.change_cups_confirmation_layout_old, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view, after the parent's teardown has run, lets the
        // destroyed view tree be reclaimed while the fragment instance itself may live on, for
        // example on the back stack.
        contentView_ = null;
        this.changeCupsConfirmationImageView1 = null;
        this.changeCupsConfirmationNotEnoughTextView = null;
        this.moreDiamondsConfirmationDialogText = null;
        this.moreDiamondsConfirmationDialogRL = null;
        this.changeCupsNotEnoughRL = null;
        this.changeCupsConfirmationBigRL = null;
        this.changeCupsNotLoggedRL = null;
        this.coinsBottomBarImageView = null;
        this.diamondsBottomBarImageView = null;
        this.space1 = null;
        this.shareLayout = null;
        this.shareTwitterButton = null;
        this.shareText = null;
        this.changeCupsConfirmationCongrats = null;
        this.changeCupsConfirmationRibbon = null;
        this.changeCupsConfirmationBuyButton = null;
        this.notEnoughDiamondsTextView = null;
        this.notLoggedProfile = null;
        this.notEnoughMoreOptions = null;
        this.notEnoughBuyButton = null;
        this.moreCoinsRL = null;
        this.coinsBottomBarTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this object to the notifier swapped in by onCreate, so onViewChanged is called from
        // onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        buy_cup_animation_cup_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.buy_cup_animation_cup_jump);
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // The same animation resource is loaded four times to give four separate Animation
        // objects, because an Animation keeps its own timing state and a single instance cannot
        // run independently on several views.
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // Passes this fragment along with the activity; the returned instance is kept in the
        // inherited field for the share actions.
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so field binding and afterViews happen once the
        // parent has seen the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a fresh builder; chain arguments on it, then call build().
     */
    public static ChangeCupsConfirmationDialogOld_.FragmentBuilder_ builder() {
        return new ChangeCupsConfirmationDialogOld_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >
    T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored; the cast is unchecked, so a bean stored
        // under a mismatched class would only fail where it is used.
        return ((T) beans_.get(clazz));
    }

    public<T >
    void putBean(Class<T> clazz, T bean) {
        // Putting a second bean under the same class replaces the first.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        changeCupsConfirmationImageView1 = ((CupImageView) hasViews.internalFindViewById(R.id.changeCupsConfirmationImageView1));
        changeCupsConfirmationNotEnoughTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.changeCupsConfirmationNotEnoughTextView));
        moreDiamondsConfirmationDialogText = ((CustomTextView) hasViews.internalFindViewById(R.id.moreDiamondsConfirmationDialogText));
        moreDiamondsConfirmationDialogRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreDiamondsConfirmationDialogRL));
        changeCupsNotEnoughRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeCupsNotEnoughRL));
        changeCupsConfirmationBigRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeCupsConfirmationBigRL));
        changeCupsNotLoggedRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeCupsNotLoggedRL));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        space1 = ((Space) hasViews.internalFindViewById(R.id.space1));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        shareText = ((CustomTextView) hasViews.internalFindViewById(R.id.shareText));
        changeCupsConfirmationCongrats = ((CustomTextView) hasViews.internalFindViewById(R.id.changeCupsConfirmationCongrats));
        changeCupsConfirmationRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.changeCupsConfirmationRibbon));
        changeCupsConfirmationBuyButton = ((CustomButton) hasViews.internalFindViewById(R.id.changeCupsConfirmationBuyButton));
        notEnoughDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughDiamondsTextView));
        notLoggedProfile = ((CustomButton) hasViews.internalFindViewById(R.id.notLoggedProfile));
        notEnoughMoreOptions = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughMoreOptions));
        notEnoughBuyButton = ((CustomButton) hasViews.internalFindViewById(R.id.notEnoughBuyButton));
        moreCoinsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreCoinsRL));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        // The back and Facebook buttons are only needed for their click handlers, so they stay in
        // locals as plain Views instead of typed fields.
        View view_changeCupsConfirmationBackButton = hasViews.internalFindViewById(R.id.changeCupsConfirmationBackButton);
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        // Each handler is attached only if the view exists in the inflated layout; a missing id
        // leaves that action unwired instead of throwing.
        if (changeCupsConfirmationBuyButton!= null) {
            changeCupsConfirmationBuyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsConfirmationDialogOld_.this.changeCupsConfirmationBuyButton();
                }

            }
            );
        }
        if (notLoggedProfile!= null) {
            notLoggedProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsConfirmationDialogOld_.this.notLoggedProfile();
                }

            }
            );
        }
        if (notEnoughBuyButton!= null) {
            notEnoughBuyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsConfirmationDialogOld_.this.notEnoughBuyButton();
                }

            }
            );
        }
        if (notEnoughMoreOptions!= null) {
            notEnoughMoreOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsConfirmationDialogOld_.this.notEnoughMoreOptions();
                }

            }
            );
        }
        if (view_changeCupsConfirmationBackButton!= null) {
            view_changeCupsConfirmationBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsConfirmationDialogOld_.this.changeCupsConfirmationBackButton();
                }

            }
            );
        }
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsConfirmationDialogOld_.this.shareTwitterButton();
                }

            }
            );
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsConfirmationDialogOld_.this.shareFBButton();
                }

            }
            );
        }
        if (moreDiamondsConfirmationDialogRL!= null) {
            moreDiamondsConfirmationDialogRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ChangeCupsConfirmationDialogOld_.this.moreDiamondsConfirmationDialogRL(motionEvent);
                    // Returning true consumes every touch event (down, move, up), so touches on
                    // this area never reach views beneath it; the handler receives each event and
                    // must check its action itself.
                    return true;
                }

            }
            );
        }
        if (moreCoinsRL!= null) {
            moreCoinsRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ChangeCupsConfirmationDialogOld_.this.moreCoinsRL(motionEvent);
                    return true;
                }

            }
            );
        }
        // Called last, so afterViews can rely on every field and handler above already being set.
        afterViews();
    }

    @Override
    void afterBuy() {
        // Hands the parent's afterBuy to the main thread with zero delay, so it may be called from
        // a background thread and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeCupsConfirmationDialogOld_.super.afterBuy();
            }

        }
        , 0);
    }

    @Override
    void showBuyButton() {
        // Same main-thread routing as afterBuy, applied to the parent's showBuyButton.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeCupsConfirmationDialogOld_.super.showBuyButton();
            }

        }
        , 0);
    }

    /**
     * Collects fragment arguments in the inherited args bundle and produces the lifecycle-wired
     * subclass, typed as the parent class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeCupsConfirmationDialogOld_.FragmentBuilder_, ChangeCupsConfirmationDialogOld>
    {


        @Override
        public ChangeCupsConfirmationDialogOld build() {
            ChangeCupsConfirmationDialogOld_ fragment_ = new ChangeCupsConfirmationDialogOld_();
            // Arguments must be set before the fragment is added to a manager, which is why they
            // are attached here at construction.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
