/*
 * Adds lifecycle plumbing to the boost dialog fragment. Before the superclass onCreate it loads
 * preferences, two animations and the event manager. It inflates nearby_challenge_boost_dialog
 * when the superclass supplies no view, binds the view fields and click or touch handlers once the
 * view exists, and then calls afterViews. Binding works through a notifier: onCreate installs it,
 * init_ registers this fragment on it, and onViewCreated later fires it into onViewChanged.
 * Several inherited methods are overridden only to queue their body on the main thread, so callers
 * on any thread return before the work runs.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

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
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.ShopCategoriesPrices;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyChallengesBoostDialog_
    extends NearbyChallengesBoostDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the single listener registered in init_; onViewCreated fires it so onViewChanged binds
     * against this fragment's own views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that and after onDestroyView, so
     * lookups in those windows find nothing.
     */
    private View contentView_;
    /**
     * Backs getBean and putBean, with one value per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped first so registerOnViewChangedListener in init_
        // attaches this fragment to its own notifier. Restoring the previous one right after keeps
        // later registrations elsewhere off this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, animations and the event manager are already
        // set while the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists, so a binding pass at that point
        // would leave every field null and attach no listeners.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. The layout is inflated only as a fallback,
        // with attach false so the fragment machinery adds it to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.nearby_challenge_boost_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the superclass teardown so the fragment holds no reference to
        // the destroyed hierarchy; code touching them now sees null until the next onViewCreated
        // rebinds them.
        super.onDestroyView();
        contentView_ = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        hipek = null;
        buyBoostButton = null;
        refreshProposalsButton = null;
        expandProposalsRL = null;
        watchVideoRL = null;
        refreshProposalsRL = null;
        boostProposalRL = null;
        buyBoostRL = null;
        activeBoostRL = null;
        notEnoughRL = null;
        notLoggedRL = null;
        notEnoughDiamondsTextView = null;
        refreshProposalsInfo1 = null;
        watchVideoInfo = null;
        dialogBackground = null;
        watchVideoButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Set here, not at construction, because getActivity() needs the fragment attached, which
        // holds by onCreate.
        myPrefs = new com.garrolia.utils.MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations are loaded once per onCreate and stay shared by whatever the superclass
        // animates with them.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_hipek_menu);
        // The fragment itself is passed along; it implements BeanHolder through beans_.
        appFlyerEventManager = AppFlyerEventManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so its view setup comes first, then triggers onViewChanged
        // with this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Arguments set on the returned builder become the fragment's arguments when build() is
     * called.
     */
    public static NearbyChallengesBoostDialog_ .FragmentBuilder_ builder() {
        return new NearbyChallengesBoostDialog_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        // Yields null for a class never put.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        // Putting the same class twice replaces the earlier value.
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById on contentView_, so an id missing from
        // the layout leaves that field null rather than failing.
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        buyBoostButton = ((CustomButton) hasViews.internalFindViewById(R.id.buyBoostButton));
        refreshProposalsButton = ((CustomButton) hasViews.internalFindViewById(R.id.refreshProposalsButton));
        expandProposalsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.expandProposalsRL));
        watchVideoRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.watchVideoRL));
        refreshProposalsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.refreshProposalsRL));
        boostProposalRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.boostProposalRL));
        buyBoostRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.buyBoostRL));
        activeBoostRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.activeBoostRL));
        notEnoughRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.notEnoughRL));
        notLoggedRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.notLoggedRL));
        notEnoughDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughDiamondsTextView));
        refreshProposalsInfo1 = ((CustomTextView) hasViews.internalFindViewById(R.id.refreshProposalsInfo1));
        watchVideoInfo = ((CustomTextView) hasViews.internalFindViewById(R.id.watchVideoInfo));
        dialogBackground = hasViews.internalFindViewById(R.id.dialogBackground);
        watchVideoButton = ((CustomButton) hasViews.internalFindViewById(R.id.watchVideoButton));
        // These five views are kept only as locals because they are needed just to attach click
        // handlers.
        View view_boostProposalButton = hasViews.internalFindViewById(R.id.boostProposalButton);
        View view_profileButton = hasViews.internalFindViewById(R.id.profileButton);
        View view_notEnoughBuyButton = hasViews.internalFindViewById(R.id.notEnoughBuyButton);
        View view_notEnoughMoreOptions = hasViews.internalFindViewById(R.id.notEnoughMoreOptions);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        // Each handler is attached only when its view exists; a click calls the superclass method
        // of the same name with no arguments.
        if (watchVideoButton!= null) {
            watchVideoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    watchVideoButton();
                }

            }
            );
        }
        if (view_boostProposalButton!= null) {
            view_boostProposalButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    boostProposalButton();
                }

            }
            );
        }
        if (buyBoostButton!= null) {
            buyBoostButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    buyBoostButton();
                }

            }
            );
        }
        if (view_profileButton!= null) {
            view_profileButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    profileButton();
                }

            }
            );
        }
        if (view_notEnoughBuyButton!= null) {
            view_notEnoughBuyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    notEnoughBuyButton();
                }

            }
            );
        }
        if (refreshProposalsButton!= null) {
            refreshProposalsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    refreshProposalsButton();
                }

            }
            );
        }
        if (view_notEnoughMoreOptions!= null) {
            view_notEnoughMoreOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    notEnoughMoreOptions();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dialogBackButton();
                }

            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    diamondsBottomBarLayout(motionEvent);
                    // Returning true consumes every touch, so the superclass handler receives the
                    // whole gesture and the layout's own click handling does not fire.
                    return true;
                }

            }
            );
        }
        // Called last, once all found fields are bound and listeners set, so afterViews can rely
        // on both.
        afterViews();
    }

    @Override
    void showNotEnoughDiamondsRL(final int price) {
        // The inherited body is queued on the main thread with no delay and this call returns at
        // once; price is captured for the runnable. Example: a worker calling
        // showNotEnoughDiamondsRL(50) returns immediately and the superclass method runs with 50
        // on a later main-loop pass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesBoostDialog_.super.showNotEnoughDiamondsRL(price);
            }

        }
        , 0L);
    }

    @Override
    void showBuyButton() {
        // Same queuing: when this returns, the superclass method has not yet run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesBoostDialog_.super.showBuyButton();
            }

        }
        , 0L);
    }

    @Override
    void afterBoostBuy() {
        // Queued the same way, so code after this call cannot assume the post-purchase state is
        // shown yet.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesBoostDialog_.super.afterBoostBuy();
            }

        }
        , 0L);
    }

    @Override
    public void afterDiamondsBuy() {
        // Public entry for other components; the superclass body always runs on the main thread
        // whoever calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesBoostDialog_.super.afterDiamondsBuy();
            }

        }
        , 0L);
    }

    @Override
    public void onResult(final ShopCategoriesPrices shopCategoriesPrices) {
        // The runnable captures the reference, so it sees the prices object as it is when the main
        // thread runs, not as it was at the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesBoostDialog_.super.onResult(shopCategoriesPrices);
            }

        }
        , 0L);
    }

    @Override
    public void setDiamonds() {
        // Queued with no delay; several quick calls each run in call order on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyChallengesBoostDialog_.super.setDiamonds();
            }

        }
        , 0L);
    }

    /**
     * Collects arguments in the inherited args bundle through the FragmentBuilder methods.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NearbyChallengesBoostDialog_ .FragmentBuilder_, NearbyChallengesBoostDialog>
    {


        @Override
        public NearbyChallengesBoostDialog build() {
            // Builds the subclass so the overrides above take effect, while the declared return
            // type stays the base class.
            NearbyChallengesBoostDialog_ fragment_ = new NearbyChallengesBoostDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
