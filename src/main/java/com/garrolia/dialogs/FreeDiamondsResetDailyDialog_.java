/*
 * Supplies the lifecycle wiring for the FreeDiamondsResetDailyDialog parent class. onCreate loads
 * the prefs, the two animations and the waterfall effect. onCreateView provides the layout, and
 * onViewCreated then fires onViewChanged, which looks up each widget field, attaches the two click
 * handlers and calls afterViews. onDestroyView clears those fields again. Five parent methods are
 * overridden to post their work to the UI thread, some after a delay. Instances come from
 * builder(), which passes its arguments to the new fragment.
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
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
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

public final class FreeDiamondsResetDailyDialog_
    extends FreeDiamondsResetDailyDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so the listener registered in init_ is tied to this
     * fragment and not to another fragment being created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in before init_, so that
        // registerOnViewChangedListener lands on this fragment's notifier. The previous notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. In onViewChanged, only the two
        // clickable views are null-checked.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. The layout resource is inflated only
        // when super returns null, and it is not attached to the container, which is left to the
        // fragment system.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.free_diamonds_reset_daily_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are nulled after super.onDestroyView, so the parent's teardown can still
        // reach the widgets.
        contentView_ = null;
        badgeDiamond = null;
        somethingWentWrong = null;
        diamondsTextView = null;
        freeDiamondsBadge = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarTextView = null;
        RL = null;
        videoRL = null;
        watchVideoTextView = null;
        videoRewardedButton = null;
        videoProgressCircle = null;
        viewOverVideoRL = null;
        particlesLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Everything here uses getActivity(), so init_ depends on running from onCreate while the
        // fragment is attached.
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        waterfallEffect = WaterfallEffect_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which was registered in init_. The widget fields are
        // therefore filled only once the content view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FreeDiamondsResetDailyDialog_.FragmentBuilder_ builder() {
        return new FreeDiamondsResetDailyDialog_.FragmentBuilder_();
    }

    /**
     * Beans are keyed by class. getBean yields null for a class never stored, and putBean replaces
     * any earlier bean for the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        badgeDiamond = ((ImageView) hasViews.internalFindViewById(R.id.badgeDiamond));
        somethingWentWrong = ((CustomTextView) hasViews.internalFindViewById(R.id.somethingWentWrong));
        diamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsTextView));
        freeDiamondsBadge = ((RelativeLayout) hasViews.internalFindViewById(R.id.freeDiamondsBadge));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        RL = ((RelativeLayout) hasViews.internalFindViewById(R.id.RL));
        videoRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.videoRL));
        watchVideoTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.watchVideoTextView));
        videoRewardedButton = ((CustomButton) hasViews.internalFindViewById(R.id.videoRewardedButton));
        videoProgressCircle = ((CircleProgressBar) hasViews.internalFindViewById(R.id.videoProgressCircle));
        // This view is stored without a cast, as a plain View.
        viewOverVideoRL = hasViews.internalFindViewById(R.id.viewOverVideoRL);
        particlesLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.particlesLayout));
        // The back button is not kept in a field; it is only looked up to receive its click
        // listener.
        View view_freeDiceBackButton = hasViews.internalFindViewById(R.id.freeDiceBackButton);
        if (videoRewardedButton!= null) {
            videoRewardedButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FreeDiamondsResetDailyDialog_.this.videoRewardedButton();
                }

            }
            );
        }
        if (view_freeDiceBackButton!= null) {
            view_freeDiceBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FreeDiamondsResetDailyDialog_.this.freeDiceBackButton();
                }

            }
            );
        }
        // afterViews runs last, after every field and listener above is set, so it can rely on
        // them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FreeDiamondsResetDailyDialog_.FragmentBuilder_, FreeDiamondsResetDailyDialog>
    {


        @Override
        public FreeDiamondsResetDailyDialog build() {
            FreeDiamondsResetDailyDialog_ fragment_ = new FreeDiamondsResetDailyDialog_();
            // The arguments collected by FragmentBuilder become the fragment's arguments, so they
            // survive the fragment being recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    void noContentToShow() {
        // The empty id and 0 delay post the parent's method to the UI thread. Calling it through
        // super keeps the Runnable from re-entering this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsResetDailyDialog_.super.noContentToShow();
            }

        }
        , 0);
    }

    /**
     * This is posted the same way as noContentToShow, with no delay, and runs the parent's
     * afterVideoDismiss on the UI thread.
     */
    void afterVideoDismiss() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsResetDailyDialog_.super.afterVideoDismiss();
            }

        }
        , 0);
    }

    /**
     * The parent's somethingWentWrong also runs on the UI thread with no delay.
     */
    void somethingWentWrong() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsResetDailyDialog_.super.somethingWentWrong();
            }

        }
        , 0);
    }

    /**
     * amount is final so the Runnable can capture it. The parent's showBadge runs 100 ms after
     * this call.
     */
    void showBadge(final int amount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsResetDailyDialog_.super.showBadge(amount);
            }

        }
        , 100);
    }

    /**
     * This applies the visibility one second later. For example, a call with View.GONE at time t
     * hides the layout at t plus 1000 ms on the UI thread, using the layout reference captured at
     * the call.
     */
    void setVisibility(final View layout, final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FreeDiamondsResetDailyDialog_.super.setVisibility(layout, visibility);
            }

        }
        , 1000);
    }

}
