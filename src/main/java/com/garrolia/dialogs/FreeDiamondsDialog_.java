/*
 * Binds the inherited dialog fields to their helpers, animations and layout views, and forwards
 * several of the parent's display methods to the main thread, some after a fixed delay. In
 * onCreate, this instance's notifier is installed and init_ registers the dialog as a view-change
 * listener and fills the non-view fields. onCreateView supplies the content view, onViewCreated
 * fires the notifier, and onViewChanged looks up each view, attaches click and touch handlers, and
 * then calls afterViews. onDestroyView drops every view reference so the next view creation
 * rebinds them from scratch. FragmentBuilder_ is the way to create the dialog with arguments
 * attached.
 */
package com.garrolia.dialogs;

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
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.DynamicShares_;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreeDiamondsDialog_
    extends FreeDiamondsDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static and shared, so this instance's notifier is swapped in only while
        // init_ runs; the registerOnViewChangedListener call inside init_ then lands on
        // onViewChangedNotifier_. Restoring the previous notifier afterwards keeps later
        // registrations elsewhere from attaching to this dialog.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs, the animations and the helper instances are
        // already assigned when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // yields null and onViewChanged skips attaching the matching listeners.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; if the caller expects a different view type, the
        // ClassCastException surfaces at the caller's assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; the default layout is inflated only when the parent
        // returns null, with attachToRoot false because the fragment framework attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.free_diamonds_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every view field is cleared after the parent tears down its view, so the fragment holds
        // no part of the old hierarchy; onViewChanged assigns them again on the next view
        // creation.
        super.onDestroyView();
        contentView_ = null;
        cup = null;
        badgeDiamond = null;
        blinkBottomBar = null;
        somethingWentWrong = null;
        shakeText = null;
        diamondsTextView = null;
        free_dices_notify_layout = null;
        nextRewardInTextView = null;
        freeDiamondsBadge = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        free_dices_more_dice_layout = null;
        moreDiamondsTextView = null;
        moreDiamondsPriceButton = null;
        nextRewardMoreDiamondsButton = null;
        nextRewardNotifyButton = null;
        nextRewardGetLevel5TextView = null;
        nextRewardYouWillBeNotified = null;
        RL = null;
        videoRL = null;
        noContentRL = null;
        watchVideoTextView = null;
        videoRewardedButton = null;
        videoProgressCircle = null;
        diamondsBottomBarLayout = null;
        shareTwitterButton = null;
        viewOverVideoRL = null;
        hipek = null;
        shareLayout = null;
        shareTextView = null;
        shareWithFriendsTextView = null;
        particlesLayout = null;
    }

    /**
     * Loads each animation once per fragment creation from the host activity, so getActivity must
     * already return the host when onCreate runs. The DynamicShares_ and WaterfallEffect_
     * instances receive this fragment as their second argument.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        big_cup_shake = AnimationUtils.loadAnimation(getActivity(), R.anim.big_cup_shake);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        popIn1 = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in1);
        popIn2 = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in2);
        popIn3 = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in3);
        popIn4 = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in4);
        popIn5 = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in5);
        big_cup_pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.big_cup_pulse);
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        shrink_fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink_fade_out);
        blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        blink2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink2);
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
        waterfallEffect = WaterfallEffect_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This notifies the listener registered in init_, which is this dialog, so onViewChanged
        // runs once per created view, after the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build creates this subclass, not the parent, so the bindings in this file are
     * active for any dialog created through it.
     */
    public static FreeDiamondsDialog_ .FragmentBuilder_ builder() {
        return new FreeDiamondsDialog_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored. The cast is unchecked, so a value put
        // under a mismatched key fails only where the result is used.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Any lookup can return null, either because the layout lacks that id or because contentView_
     * is null. Each listener is therefore attached only to a view that was found. The three back,
     * share and ads-settings views are kept only as locals, since they are needed only to carry a
     * click handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cup = ((CupImageView) hasViews.internalFindViewById(R.id.cup));
        badgeDiamond = ((ImageView) hasViews.internalFindViewById(R.id.badgeDiamond));
        blinkBottomBar = ((ImageView) hasViews.internalFindViewById(R.id.blinkBottomBar));
        somethingWentWrong = ((CustomTextView) hasViews.internalFindViewById(R.id.somethingWentWrong));
        shakeText = ((CustomTextView) hasViews.internalFindViewById(R.id.shakeText));
        diamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsTextView));
        free_dices_notify_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.free_dices_notify_layout));
        nextRewardInTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.nextRewardInTextView));
        freeDiamondsBadge = ((RelativeLayout) hasViews.internalFindViewById(R.id.freeDiamondsBadge));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        free_dices_more_dice_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.free_dices_more_dice_layout));
        moreDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.moreDiamondsTextView));
        moreDiamondsPriceButton = ((CustomButton) hasViews.internalFindViewById(R.id.moreDiamondsPriceButton));
        nextRewardMoreDiamondsButton = ((CustomTextView) hasViews.internalFindViewById(R.id.nextRewardMoreDiamondsButton));
        nextRewardNotifyButton = ((CustomButton) hasViews.internalFindViewById(R.id.nextRewardNotifyButton));
        nextRewardGetLevel5TextView = ((CustomTextView) hasViews.internalFindViewById(R.id.nextRewardGetLevel5TextView));
        nextRewardYouWillBeNotified = ((CustomTextView) hasViews.internalFindViewById(R.id.nextRewardYouWillBeNotified));
        RL = ((RelativeLayout) hasViews.internalFindViewById(R.id.RL));
        videoRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.videoRL));
        noContentRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.noContentRL));
        watchVideoTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.watchVideoTextView));
        videoRewardedButton = ((CustomButton) hasViews.internalFindViewById(R.id.videoRewardedButton));
        videoProgressCircle = ((CircleProgressBar) hasViews.internalFindViewById(R.id.videoProgressCircle));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        viewOverVideoRL = hasViews.internalFindViewById(R.id.viewOverVideoRL);
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        shareLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.shareLayout));
        shareTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.shareTextView));
        shareWithFriendsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.shareWithFriendsTextView));
        particlesLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.particlesLayout));
        View view_freeDiceBackButton = hasViews.internalFindViewById(R.id.freeDiceBackButton);
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_adsSettingsButton = hasViews.internalFindViewById(R.id.adsSettingsButton);
        if (videoRewardedButton!= null) {
            videoRewardedButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    videoRewardedButton();
                }

            }
            );
        }
        if (cup!= null) {
            cup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cup();
                }

            }
            );
        }
        if (nextRewardNotifyButton!= null) {
            nextRewardNotifyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    nextRewardNotifyButton();
                }

            }
            );
        }
        if (nextRewardMoreDiamondsButton!= null) {
            nextRewardMoreDiamondsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    nextRewardMoreDiamondsButton();
                }

            }
            );
        }
        if (moreDiamondsPriceButton!= null) {
            moreDiamondsPriceButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    moreDiamondsPriceButton();
                }

            }
            );
        }
        if (view_freeDiceBackButton!= null) {
            view_freeDiceBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    freeDiceBackButton();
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
        if (view_adsSettingsButton!= null) {
            view_adsSettingsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    adsSettingsButton();
                }

            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    diamondsBottomBarLayout(motionEvent);
                    // Returning true consumes every touch event, so the bottom bar layout itself
                    // never handles the events further, for example as clicks.
                    return true;
                }

            }
            );
        }
        // Called last, so afterViews sees every field and listener already assigned, though some
        // fields may still be null.
        afterViews();
    }

    /**
     * Each override below hands the parent's implementation to the main thread, so callers on
     * background threads can use it. The delay argument sets when it runs: none here, one or two
     * seconds in the later overrides.
     */
    @Override
    void noContentToShow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.noContentToShow();
            }

        }
        , 0L);
    }

    @Override
    void afterVideoDismiss() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.afterVideoDismiss();
            }

        }
        , 0L);
    }

    @Override
    void freeDiamondsRewardDoneToday(final String titel) {
        // titel is final so the runnable can capture it and pass it on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.freeDiamondsRewardDoneToday(titel);
            }

        }
        , 0L);
    }

    @Override
    void showShakeText() {
        // The parent's showShakeText runs about two seconds after the call, not at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.showShakeText();
            }

        }
        , 2000L);
    }

    @Override
    void somethingWentWrong() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.somethingWentWrong();
            }

        }
        , 0L);
    }

    @Override
    void showBadge(final int diamondsGranted) {
        // The granted amount is captured now and shown about one second later; a call with 5
        // reaches super.showBadge(5) after that delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.showBadge(diamondsGranted);
            }

        }
        , 1000L);
    }

    @Override
    void continueCupShake() {
        // Delayed by one second, so repeated calls queue one run each, spaced from the moment each
        // call was made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.continueCupShake();
            }

        }
        , 1000L);
    }

    @Override
    void setVisibility(final View view, final int visibility) {
        // Both arguments are captured, so setVisibility(v, View.GONE) hides v about one second
        // after the call. A change to v made meanwhile is overwritten when this runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.setVisibility(view, visibility);
            }

        }
        , 1000L);
    }

    @Override
    void showShareLayout() {
        // The share layout appears about one second after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsDialog_ .super.showShareLayout();
            }

        }
        , 1000L);
    }

    /**
     * Inherits the argument bundle handling from FragmentBuilder and only fixes the concrete
     * fragment class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FreeDiamondsDialog_ .FragmentBuilder_, FreeDiamondsDialog>
    {


        @Override
        public FreeDiamondsDialog build() {
            FreeDiamondsDialog_ fragment_ = new FreeDiamondsDialog_();
            // Arguments are set before the fragment is returned, so they exist before any
            // lifecycle callback reads them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
