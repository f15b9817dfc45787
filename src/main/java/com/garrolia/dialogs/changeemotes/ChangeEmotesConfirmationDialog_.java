/*
 * Subclass of ChangeEmotesConfirmationDialog that supplies the view lookup, click wiring,
 * animation loading and main-thread scheduling the parent relies on, using the AndroidAnnotations
 * notifier and bean-holder interfaces. onCreate installs this fragment's own notifier while init_
 * registers the fragment and loads animations and the DynamicShares_ instance. onCreateView keeps
 * the root view, and onViewCreated then triggers onViewChanged, which binds the view fields,
 * attaches click listeners and finally calls afterViews. onDestroyView clears the root and the
 * bound fields. Four parent methods are rerouted through UiThreadExecutor with fixed delays, and
 * builder creates instances carrying an argument bundle.
 */
package com.garrolia.dialogs.changeemotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.net.DynamicShares_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeEmotesConfirmationDialog_ extends ChangeEmotesConfirmationDialog implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Owned by this fragment; it collects the listener registered in init_ and fires it once the
     * view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Null before onCreateView and after onDestroyView, so internalFindViewById returns null in
     * both windows instead of throwing.
     */
    private View contentView_;

    /**
     * Backs getBean and putBean; the fragment itself is passed as the holder to
     * DynamicShares_.getInstance_.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The notifier is static and shared, so it is swapped for this fragment's own before init_
        // registers the listener, then restored, so the registration lands only here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);

        init_(savedInstanceState);

        // init_ runs first so the animations and dynamicShares are already set while the parent's
        // onCreate runs.
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // The cast is unchecked; a view of the wrong type fails with ClassCastException at the
        // caller's cast in onViewChanged, not here.
        return (contentView_==null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view returned by the parent takes precedence; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.change_emotes_confirmation_layout, container, false);
        }

        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        // The parent runs first; then every reference into the destroyed hierarchy is dropped so
        // the fragment does not hold dead views if it outlives its view.
        super.onDestroyView();
        contentView_ = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        changeEmotesItem = null;
        changeEmotesConfirmationNotEnoughTextView = null;
        changeEmotesNotEnoughRL = null;
        changeEmotesConfirmationBigRL = null;
        changeEmotesConfirmationRL = null;
        changeEmotesNotLoggedRL = null;
        shareLayout = null;
        changeEmotesConfirmationCongrats = null;
        changeEmoteConfirmationRibbon = null;
        changeEmotesConfirmationBuyButton = null;
        notEnoughDiamondsTextView = null;
        notLoggedProfile = null;
        notEnoughMoreOptions = null;
        notEnoughBuyButton = null;
        particlesLayout = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        buy_emote_jump_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.buy_emote_jump_animation);
        // The same resource is loaded four times to get four separate Animation objects, each
        // keeping its own timing state when run on a different view.
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // getActivity is used here because init_ runs from onCreate, when the fragment is already
        // attached.
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so onViewChanged binds fields only once the
        // hierarchy is complete.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangeEmotesConfirmationDialog_.FragmentBuilder_ builder()
    {
        return new ChangeEmotesConfirmationDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key)
    {
        // Unchecked cast; a key that was never put yields null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each lookup yields null when the id is missing from the inflated layout, and the
        // listener setup below skips any null view.
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        changeEmotesItem = ((EmoteView) hasViews.internalFindViewById(R.id.changeEmotesItem));
        changeEmotesConfirmationNotEnoughTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.changeEmotesConfirmationNotEnoughTextView));
        changeEmotesNotEnoughRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeEmotesNotEnoughRL));
        changeEmotesConfirmationBigRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeEmotesConfirmationBigRL));
        changeEmotesConfirmationRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeEmotesConfirmationRL));
        changeEmotesNotLoggedRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeEmotesNotLoggedRL));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        changeEmotesConfirmationCongrats = ((CustomTextView) hasViews.internalFindViewById(R.id.changeEmotesConfirmationCongrats));
        changeEmoteConfirmationRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.changeEmoteConfirmationRibbon));
        changeEmotesConfirmationBuyButton = ((CustomButton) hasViews.internalFindViewById(R.id.changeEmotesConfirmationBuyButton));
        notEnoughDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughDiamondsTextView));
        notLoggedProfile = ((CustomButton) hasViews.internalFindViewById(R.id.notLoggedProfile));
        notEnoughMoreOptions = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughMoreOptions));
        notEnoughBuyButton = ((CustomButton) hasViews.internalFindViewById(R.id.notEnoughBuyButton));
        particlesLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.particlesLayout));
        // The back and share buttons only need click handling, so they stay local rather than
        // being stored in fields.
        View view_changeEmotesConfirmationBackButton = (View) hasViews.internalFindViewById(R.id.changeEmotesConfirmationBackButton);
        View view_shareButton = (View) hasViews.internalFindViewById(R.id.shareButton);

        if (changeEmotesConfirmationBuyButton!= null) {
            changeEmotesConfirmationBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeEmotesConfirmationDialog_.this.changeEmotesConfirmationBuyButton();
                }
            });
        }
        if (notLoggedProfile!= null) {
            notLoggedProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeEmotesConfirmationDialog_.this.notLoggedProfile();
                }
            });
        }
        if (notEnoughBuyButton!= null) {
            notEnoughBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeEmotesConfirmationDialog_.this.notEnoughBuyButton();
                }
            });
        }
        if (notEnoughMoreOptions!= null) {
            notEnoughMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeEmotesConfirmationDialog_.this.notEnoughMoreOptions();
                }
            });
        }
        if (view_changeEmotesConfirmationBackButton!= null) {
            view_changeEmotesConfirmationBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeEmotesConfirmationDialog_.this.changeEmotesConfirmationBackButton();
                }
            });
        }
        if (view_shareButton!= null) {
            view_shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeEmotesConfirmationDialog_.this.shareButton();
                }
            });
        }
        // Called last, so afterViews sees every field bound and every listener attached.
        afterViews();
    }

    @Override
    void afterBuy()
    {
        // Posts super.afterBuy to the main thread with no delay, so it runs there later even when
        // called from another thread; the empty id means the task is not grouped for cancellation.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                ChangeEmotesConfirmationDialog_.super.afterBuy();
            }
        }
        , 0L);
    }

    @Override
    public void delayedFrameAnimation()
    {
        // Same posting as above but delayed by 700 ms, so the parent's frame animation starts that
        // long after the call.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                ChangeEmotesConfirmationDialog_.super.delayedFrameAnimation();
            }
        }
        , 700L);
    }

    @Override
    void showBuyButton()
    {
        // Posts super.showBuyButton to the main thread with no delay, so it runs there later even
        // when called from another thread.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                ChangeEmotesConfirmationDialog_.super.showBuyButton();
            }
        }
        , 0L);
    }

    @Override
    void fireParticles()
    {
        // Delayed by 50 ms, so the particles fire just after the call rather than inline.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                ChangeEmotesConfirmationDialog_.super.fireParticles();
            }
        }
        , 50L);
    }

    /**
     * Arguments added through the FragmentBuilder API collect in args until build is called.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<ChangeEmotesConfirmationDialog_.FragmentBuilder_, ChangeEmotesConfirmationDialog>
    {

        @Override
        public ChangeEmotesConfirmationDialog build() {
            // Creates this subclass rather than the parent, so the lifecycle wiring above applies
            // to every built dialog.
            ChangeEmotesConfirmationDialog_ fragment_ = new ChangeEmotesConfirmationDialog_();
            // Set on the new, unattached fragment, which is when setArguments must be called.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
