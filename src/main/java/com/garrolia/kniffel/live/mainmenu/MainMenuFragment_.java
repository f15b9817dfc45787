/*
 * Adds view binding and UI-thread dispatch on top of MainMenuFragment. During onCreate, init_
 * builds the preferences, animations, adapter and Twitter helper, and registers this fragment with
 * its own notifier. onCreateView keeps the view the superclass returns, or inflates main_menu if
 * it returns none. onViewCreated then fires the notifier, so onViewChanged looks up every view
 * field, attaches listeners that forward to the superclass handlers, and calls afterViews. Many
 * superclass methods are overridden to queue their body on the main thread, some after a fixed
 * delay in milliseconds, and onDestroyView drops the view references until the next view is
 * created.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.clubs.ClubDetailsHeader;
import com.garrolia.kniffel.live.hints.HintsDialogFragment;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DrawerButton;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.kniffel.live.tutorial.TutorialCloud;
import com.garrolia.kniffel.live.twitter.MyTwitter_;
import com.garrolia.net.MatchResult;
import com.garrolia.net.NearbyProposals;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuFragment_
    extends MainMenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers; it fires once per view creation, from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the fragment's views, set in onCreateView and cleared in onDestroyView;
     * internalFindViewById checks it, so lookups outside that span return null instead of
     * throwing.
     */
    private View contentView_;
    /**
     * Beans keyed by their class, one entry per class; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view (before onCreateView or after onDestroyView) every lookup answers
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that the registerOnViewChangedListener call inside
        // init_ adds this fragment to its own notifier and to no other; the previous notifier is
        // restored afterwards. init_ runs before super.onCreate, so the prefs, animations and
        // helpers already exist when the superclass code runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build its own view; main_menu is inflated only when it returns null.
        // It is not attached to container here, because the fragment machinery attaches the
        // returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.main_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view so the destroyed hierarchy is not held while the fragment object
        // lives on; onViewChanged assigns the fields again after the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        drawerLayout = null;
        gameLayout = null;
        bottomBarAvatar = null;
        bottomBarName = null;
        bottomBarNick = null;
        bottomBarPlayerLevel = null;
        menuButton = null;
        refreshLayout = null;
        currentLevelStar = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        hipekMenu = null;
        hipekMenuRL = null;
        mainMenuTutorialLayout = null;
        menuTutorialLayoutGap = null;
        diamondsBottomBarLayout = null;
        infoBar = null;
        infoBarIcon = null;
        infoBarText = null;
        infoBarText2 = null;
        diamondShopDrawerItem = null;
        earnDiamonds = null;
        earnDiamondsUnderline = null;
        shopItem = null;
        mainMenuListView = null;
        particlesLayout = null;
        vipAvatarSymbol = null;
        hipek = null;
        cloud = null;
    }

    /**
     * Runs inside onCreate, so getActivity() already returns the host activity that every loader
     * and helper here uses as its context.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        bottom_bar_move_down = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_move_down);
        bottom_bar_move_up = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_move_up);
        pop_in = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in_hipek_menu);
        fade_out_hipek_menu = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_hipek_menu);
        diamond_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_fast);
        adapter = MainMenuListAdapter_.getInstance_(getActivity(), this);
        myTwitter = MyTwitter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The notifier fires only after the superclass's own onViewCreated, so the view fields are
        // bound, and afterViews runs, after that method returns.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build() returns this subclass so the
     * binding above applies.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast. A class never passed to putBean gives null, and a mismatched value fails
        // only where the caller assigns it.
        @SuppressWarnings("unchecked")
        T result = ((T) beans_.get(beanClass));
        return result;
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view with that id in main_menu has this type; a different type
        // throws ClassCastException here, and a missing id leaves the field null.
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        gameLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.game_layout));
        bottomBarAvatar = ((Avatar) hasViews.internalFindViewById(R.id.bottomBarAvatar));
        bottomBarName = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomBarName));
        bottomBarNick = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomBarNick));
        bottomBarPlayerLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomBarPlayerLevel));
        menuButton = ((ImageButton) hasViews.internalFindViewById(R.id.menuButton));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        currentLevelStar = ((ImageView) hasViews.internalFindViewById(R.id.currentLevelStar));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        hipekMenu = ((ImageView) hasViews.internalFindViewById(R.id.hipekMenu));
        hipekMenuRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.hipekMenuRL));
        mainMenuTutorialLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainMenuTutorialLayout));
        menuTutorialLayoutGap = ((FrameLayout) hasViews.internalFindViewById(R.id.menuTutorialLayoutGap));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        infoBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.infoBar));
        infoBarIcon = ((ImageView) hasViews.internalFindViewById(R.id.infoBarIcon));
        infoBarText = ((CustomTextView) hasViews.internalFindViewById(R.id.infoBarText));
        infoBarText2 = ((CustomTextView) hasViews.internalFindViewById(R.id.infoBarText2));
        diamondShopDrawerItem = ((DrawerButton) hasViews.internalFindViewById(R.id.diamondShopDrawerItem));
        earnDiamonds = ((DrawerButton) hasViews.internalFindViewById(R.id.earnDiamonds));
        earnDiamondsUnderline = hasViews.internalFindViewById(R.id.earnDiamondsUnderline);
        shopItem = ((DrawerButton) hasViews.internalFindViewById(R.id.shopItem));
        mainMenuListView = ((ListView) hasViews.internalFindViewById(R.id.mainMenuListView));
        particlesLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.particlesLayout));
        vipAvatarSymbol = ((ImageView) hasViews.internalFindViewById(R.id.vipAvatarSymbol));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        cloud = ((TutorialCloud) hasViews.internalFindViewById(R.id.cloud));
        // These views are needed only to attach click listeners, so they stay local and are never
        // stored as fields.
        View view_menuTutorialClose = hasViews.internalFindViewById(R.id.menuTutorialClose);
        View view_rankingButton = hasViews.internalFindViewById(R.id.rankingButton);
        View view_buttonProfile = hasViews.internalFindViewById(R.id.buttonProfile);
        View view_buttonAchievements = hasViews.internalFindViewById(R.id.buttonAchievements);
        View view_buttonSettings = hasViews.internalFindViewById(R.id.buttonSettings);
        View view_buttonHelp = hasViews.internalFindViewById(R.id.buttonHelp);
        View view_changeDiceDrawerItem = hasViews.internalFindViewById(R.id.changeDiceDrawerItem);
        View view_changeCupsDrawerItem = hasViews.internalFindViewById(R.id.changeCupsDrawerItem);
        View view_changeEmotesDrawerItem = hasViews.internalFindViewById(R.id.changeEmotesDrawerItem);
        View view_buttonTEST = hasViews.internalFindViewById(R.id.buttonTEST);
        // Each listener is attached only when its view exists, so a layout without that id gets no
        // handler and does not fail.
        if (view_menuTutorialClose!= null) {
            view_menuTutorialClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.menuTutorialClose();
                }

            }
            );
        }
        if (infoBar!= null) {
            infoBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.infoBar();
                }

            }
            );
        }
        if (menuButton!= null) {
            menuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.menuButton();
                }

            }
            );
        }
        if (view_rankingButton!= null) {
            view_rankingButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.rankingButton();
                }

            }
            );
        }
        if (view_buttonProfile!= null) {
            view_buttonProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.buttonProfile();
                }

            }
            );
        }
        if (view_buttonAchievements!= null) {
            view_buttonAchievements.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.buttonAchievements();
                }

            }
            );
        }
        if (view_buttonSettings!= null) {
            view_buttonSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.buttonSettings();
                }

            }
            );
        }
        if (view_buttonHelp!= null) {
            view_buttonHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.buttonHelp();
                }

            }
            );
        }
        if (shopItem!= null) {
            shopItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.shopItem();
                }

            }
            );
        }
        if (view_changeDiceDrawerItem!= null) {
            view_changeDiceDrawerItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.changeDiceDrawerItem();
                }

            }
            );
        }
        if (view_changeCupsDrawerItem!= null) {
            view_changeCupsDrawerItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.changeCupsDrawerItem();
                }

            }
            );
        }
        if (view_changeEmotesDrawerItem!= null) {
            view_changeEmotesDrawerItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.changeEmotesDrawerItem();
                }

            }
            );
        }
        if (diamondShopDrawerItem!= null) {
            diamondShopDrawerItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.diamondShopDrawerItem();
                }

            }
            );
        }
        if (earnDiamonds!= null) {
            earnDiamonds.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.earnDiamonds();
                }

            }
            );
        }
        if (view_buttonTEST!= null) {
            view_buttonTEST.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainMenuFragment_.this.buttonTEST();
                }

            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            // Returning true consumes every touch event, from down through move to up. The handler
            // therefore receives each MotionEvent and must tell them apart itself, and the view's
            // own click handling never sees them.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    MainMenuFragment_.this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }

            }
            );
        }
        if (hipekMenu!= null) {
            hipekMenu.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    MainMenuFragment_.this.hipekMenu(motionEvent);
                    return true;
                }

            }
            );
        }
        if (mainMenuListView!= null) {
            // Only the clicked position is passed on; the row view and its id are ignored.
            mainMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    MainMenuFragment_.this.mainMenuListView(i);
                }

            }
            );
        }
        // Runs last, once every field is bound and every listener is attached, so afterViews may
        // use any of them.
        afterViews();
    }

    @Override
    public void setMainMenuItems() {
        // runTask always queues the body on the main thread's handler, even when called from that
        // thread, so the caller returns before the superclass method runs; a delay of 0 means the
        // next pass of the main looper.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.setMainMenuItems();
            }

        }
        , 0);
    }

    @Override
    public void menuNotifyDataSetChanged() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.menuNotifyDataSetChanged();
            }

        }
        , 0);
    }

    @Override
    public void hideRefreshLayout() {
        // The 1000 ms delay keeps the refresh indicator visible for at least one second after the
        // call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.hideRefreshLayout();
            }

        }
        , 1000);
    }

    @Override
    void showInfoBar(final boolean forceDiamondsIn) {
        // forceDiamondsIn is captured as final so the queued Runnable can pass it on one second
        // later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showInfoBar(forceDiamondsIn);
            }

        }
        , 1000);
    }

    @Override
    public void hideInfoBar() {
        // No delay here, unlike showInfoBar: if hideInfoBar is called right after showInfoBar, the
        // hide runs first and the show follows about 1000 ms later, so the bar ends up shown.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.hideInfoBar();
            }

        }
        , 0);
    }

    @Override
    void showLookingForOpponentsDialog(final long searchId) {
        // searchId is captured so the dialog opens on the main thread with the value given by the
        // caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showLookingForOpponentsDialog(searchId);
            }

        }
        , 0);
    }

    @Override
    void hideLookingForOpponentsDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.hideLookingForOpponentsDialog();
            }

        }
        , 0);
    }

    @Override
    public void setAzureOwner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.setAzureOwner();
            }

        }
        , 0);
    }

    @Override
    public void resumeFromNotification(final MatchResult matchResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.resumeFromNotification(matchResult);
            }

        }
        , 0);
    }

    @Override
    public void hideDrawer() {
        // Closes the drawer 800 ms after the call; hideDrawerNow queues the same close with no
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.hideDrawer();
            }

        }
        , 800);
    }

    @Override
    public void hideDrawerNow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.hideDrawerNow();
            }

        }
        , 0);
    }

    @Override
    public void removeProfileDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.removeProfileDialog();
            }

        }
        , 0);
    }

    @Override
    public void setDiamondShop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.setDiamondShop();
            }

        }
        , 0);
    }

    @Override
    public void showPurchaseOfferDialogFragment(final int offerLevel) {
        // The offer dialog opens 200 ms after the call, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showPurchaseOfferDialogFragment(offerLevel);
            }

        }
        , 200);
    }

    @Override
    public void showHipekMenu() {
        // Delayed by 1000 ms, while showHipekMenuNow and hideHipekMenu use 0. A hide called just
        // after this show therefore runs first, and the menu is shown about one second later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showHipekMenu();
            }

        }
        , 1000);
    }

    @Override
    public void showHipekMenuNow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showHipekMenuNow();
            }

        }
        , 0);
    }

    @Override
    public void hideHipekMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.hideHipekMenu();
            }

        }
        , 0);
    }

    @Override
    public void afterNearbyProposals(final NearbyProposals content) {
        // content is captured and handed to the superclass on the main thread, so callers on other
        // threads may deliver it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.afterNearbyProposals(content);
            }

        }
        , 0);
    }

    @Override
    void noContentToShow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.noContentToShow();
            }

        }
        , 0);
    }

    @Override
    public void showClubDetailsFragmentDialog(final String clubName, final String crest, final ClubDetailsHeader.ClubHeaderListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showClubDetailsFragmentDialog(clubName, crest, listener);
            }

        }
        , 0);
    }

    @Override
    public void showFaqDialog(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showFaqDialog(url);
            }

        }
        , 0);
    }

    @Override
    public void showAdditionalRewardDialog(final String type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showAdditionalRewardDialog(type);
            }

        }
        , 0);
    }

    @Override
    public void showHintsDialogFragment(final HintsDialogFragment.DismissListener dismissListener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showHintsDialogFragment(dismissListener);
            }

        }
        , 0);
    }

    @Override
    public void showCurrentPromoDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showCurrentPromoDialog();
            }

        }
        , 0);
    }

    @Override
    public void showFreeGiftDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.showFreeGiftDialog();
            }

        }
        , 0);
    }

    /**
     * Arguments are collected in the inherited args bundle and set on the new fragment when
     * build() is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MainMenuFragment>
    {


        @Override
        public MainMenuFragment build() {
            // The instance is this subclass rather than MainMenuFragment, so the setup in onCreate
            // and the view binding take effect.
            MainMenuFragment_ fragment_ = new MainMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
