/*
 * Fragment subclass of ChangeDiceConfirmationDialogOld that binds its views, attaches its click
 * and touch handlers and loads its animations and share helper. onCreate installs a private
 * notifier and runs init_, which registers the fragment as listener, loads the animations and gets
 * dynamicShares. onCreateView supplies the root view. onViewCreated fires the notifier, so
 * onViewChanged looks up every view against that root, wires the listeners and finally calls
 * afterViews. onDestroyView nulls the root and all bound view fields until the next view is
 * created, and afterBuy and showBuyButton are rerouted through the UI thread.
 */
package com.garrolia.dialogs.changedice;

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

public final class ChangeDiceConfirmationDialogOld_
    extends ChangeDiceConfirmationDialogOld
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; null before it runs and after onDestroyView, which makes every
     * internalFindViewById lookup return null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class: putBean replaces any earlier bean of the same class, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is current only while init_ and super.onCreate run, so the
        // registration in init_ lands on it; the previous notifier is then restored for the
        // enclosing code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the animations and dynamicShares are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when the parent's onCreateView returns null is the layout inflated here;
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.change_dice_confirmation_layout_old, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the root and the bound views drops references to the destroyed hierarchy; any
        // code touching these fields before the next onViewCreated sees null.
        contentView_ = null;
        changeDiceConfirmationImageView1 = null;
        changeDiceConfirmationImageView2 = null;
        changeDiceConfirmationImageView3 = null;
        changeDiceConfirmationImageView4 = null;
        changeDiceConfirmationImageView5 = null;
        changeDiceConfirmationImageView6 = null;
        shareLayout = null;
        shareTwitterButton = null;
        shareText = null;
        changeDiceConfirmationNotEnoughTextView = null;
        moreDiamondsConfirmationDialogText = null;
        moreDiamondsConfirmationDialogRL = null;
        changeDiceNotEnoughRL = null;
        changeDiceConfirmationBigRL = null;
        changeDiceNotLoggedRL = null;
        changeDiceConfirmationRL = null;
        coinsBottomBarTextView = null;
        moreCoinsRL = null;
        notEnoughBuyButton = null;
        notEnoughMoreOptions = null;
        changeDiceConfirmationCongrats = null;
        changeDiceConfirmationRibbon = null;
        changeDiceConfirmationBuyButton = null;
        notEnoughDiamondsTextView = null;
        notLoggedProfile = null;
        coinsBottomBarImageView = null;
        diamondsBottomBarImageView = null;
        space1 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() must be non-null here, which holds because onCreate comes after the
        // fragment is attached.
        buy_dice_animation_die_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.buy_dice_animation_die_jump);
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // Each loadAnimation call builds a separate Animation object, so the four badge animations
        // keep independent timing even though they share one resource.
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // dynamicShares is obtained once per onCreate, using the activity and this fragment.
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so the parent code there still sees the view
        // fields as they were (null on first creation); onViewChanged then resolves them against
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangeDiceConfirmationDialogOld_.FragmentBuilder_ builder() {
        return new ChangeDiceConfirmationDialogOld_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean stored under the wrong class would fail with ClassCastException
        // at the caller, not here.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent; a view of another type throws
        // ClassCastException at the cast.
        changeDiceConfirmationImageView1 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView1));
        changeDiceConfirmationImageView2 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView2));
        changeDiceConfirmationImageView3 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView3));
        changeDiceConfirmationImageView4 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView4));
        changeDiceConfirmationImageView5 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView5));
        changeDiceConfirmationImageView6 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView6));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        shareText = ((CustomTextView) hasViews.internalFindViewById(R.id.shareText));
        changeDiceConfirmationNotEnoughTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.changeDiceConfirmationNotEnoughTextView));
        moreDiamondsConfirmationDialogText = ((CustomTextView) hasViews.internalFindViewById(R.id.moreDiamondsConfirmationDialogText));
        moreDiamondsConfirmationDialogRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreDiamondsConfirmationDialogRL));
        changeDiceNotEnoughRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeDiceNotEnoughRL));
        changeDiceConfirmationBigRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeDiceConfirmationBigRL));
        changeDiceNotLoggedRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeDiceNotLoggedRL));
        changeDiceConfirmationRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeDiceConfirmationRL));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        moreCoinsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreCoinsRL));
        notEnoughBuyButton = ((CustomButton) hasViews.internalFindViewById(R.id.notEnoughBuyButton));
        notEnoughMoreOptions = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughMoreOptions));
        changeDiceConfirmationCongrats = ((CustomTextView) hasViews.internalFindViewById(R.id.changeDiceConfirmationCongrats));
        changeDiceConfirmationRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.changeDiceConfirmationRibbon));
        changeDiceConfirmationBuyButton = ((CustomButton) hasViews.internalFindViewById(R.id.changeDiceConfirmationBuyButton));
        notEnoughDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughDiamondsTextView));
        notLoggedProfile = ((CustomButton) hasViews.internalFindViewById(R.id.notLoggedProfile));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        space1 = ((Space) hasViews.internalFindViewById(R.id.space1));
        
        // These two views are looked up only to attach click handlers and are not kept in fields.
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_changeDiceConfirmationBackButton = hasViews.internalFindViewById(R.id.changeDiceConfirmationBackButton);
        // Every listener is attached only when its view was found, so a layout lacking one of
        // these ids skips that handler instead of throwing.
        if (changeDiceConfirmationBuyButton!= null) {
            changeDiceConfirmationBuyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeDiceConfirmationBuyButton();
                }

            }
            );
        }
        if (notLoggedProfile!= null) {
            notLoggedProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    notLoggedProfile();
                }

            }
            );
        }
        if (notEnoughBuyButton!= null) {
            notEnoughBuyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    notEnoughBuyButton();
                }

            }
            );
        }
        if (notEnoughMoreOptions!= null) {
            notEnoughMoreOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    notEnoughMoreOptions();
                }

            }
            );
        }
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareTwitterButton();
                }

            }
            );
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareFBButton();
                }

            }
            );
        }
        if (view_changeDiceConfirmationBackButton!= null) {
            view_changeDiceConfirmationBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeDiceConfirmationBackButton();
                }

            }
            );
        }
        // All six dice share dieClicked and pass the clicked view, which is how the handler tells
        // the dice apart.
        if (changeDiceConfirmationImageView1!= null) {
            changeDiceConfirmationImageView1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dieClicked(view);
                }

            }
            );
        }
        if (changeDiceConfirmationImageView2!= null) {
            changeDiceConfirmationImageView2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dieClicked(view);
                }

            }
            );
        }
        if (changeDiceConfirmationImageView3!= null) {
            changeDiceConfirmationImageView3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dieClicked(view);
                }

            }
            );
        }
        if (changeDiceConfirmationImageView4!= null) {
            changeDiceConfirmationImageView4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dieClicked(view);
                }

            }
            );
        }
        if (changeDiceConfirmationImageView5!= null) {
            changeDiceConfirmationImageView5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dieClicked(view);
                }

            }
            );
        }
        if (changeDiceConfirmationImageView6!= null) {
            changeDiceConfirmationImageView6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dieClicked(view);
                }

            }
            );
        }
        if (moreDiamondsConfirmationDialogRL!= null) {
            moreDiamondsConfirmationDialogRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    moreDiamondsConfirmationDialogRL(motionEvent);
                    // Returning true consumes every touch event, down, move and up alike, so views
                    // behind this one receive none; the handler gets the raw MotionEvent and must
                    // filter by action itself.
                    return true;
                }

            }
            );
        }
        if (moreCoinsRL!= null) {
            moreCoinsRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Same touch handling as above: every event reaches moreCoinsRL and none
                    // passes through.
                    moreCoinsRL(motionEvent);
                    return true;
                }

            }
            );
        }
        // Runs last, after all fields are bound and all listeners attached, so afterViews can rely
        // on both.
        afterViews();
    }

    @Override
    void afterBuy() {
        // The parent's afterBuy is queued on the UI thread with no delay rather than run in place,
        // so it can be triggered from any thread and runs after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's afterBuy; a plain call from inside
                // the Runnable would hit this override and queue itself again.
                ChangeDiceConfirmationDialogOld_.super.afterBuy();
            }

        }
        , 0);
    }

    @Override
    void showBuyButton() {
        // Same UI-thread queuing as afterBuy, applied to the parent's showBuyButton.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeDiceConfirmationDialogOld_.super.showBuyButton();
            }

        }
        , 0);
    }

    /**
     * Builder whose args bundle, held by FragmentBuilder, is handed to the fragment in build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeDiceConfirmationDialogOld_.FragmentBuilder_, ChangeDiceConfirmationDialogOld>
    {


        @Override
        public ChangeDiceConfirmationDialogOld build() {
            ChangeDiceConfirmationDialogOld_ fragment_ = new ChangeDiceConfirmationDialogOld_();
            // Arguments are set before the fragment is attached, so they are kept if the system
            // recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
