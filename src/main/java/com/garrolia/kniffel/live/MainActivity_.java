/*
 * Subclass of MainActivity that fills the activity's injected collaborators, binds its views and
 * moves selected methods onto the main thread or a background executor before running the parent's
 * version. onCreate installs this instance's OnViewChangedNotifier while init_ sets the bean
 * fields and registers this object as a listener, then restores the previous notifier and sets the
 * main layout. Each setContentView overload then fires the notifier, which calls onViewChanged to
 * look up the views and finally afterViews. The dispatching overrides wrap the super call in a
 * Runnable or Task with a fixed delay, so the parent's body runs later on the chosen thread.
 * IntentBuilder_ builds the Intent that starts this class from a Context or from either fragment
 * type.
 */
package com.garrolia.kniffel.live;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.garrolia.facebook.MyFacebook_;
import com.garrolia.kniffel.live.ads.InterstitialAdsManager_;
import com.garrolia.kniffel.live.ads.NativeAdsManager_;
import com.garrolia.kniffel.live.ads.RewardedAdsManager_;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.arena.management.ArenaManager_;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU_;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesManager_;
import com.garrolia.kniffel.live.dynamiclinks.DynamicLinks_;
import com.garrolia.kniffel.live.houseads.HouseAdsManager_;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.leagues.LeaguesManager_;
import com.garrolia.kniffel.live.nearbyChallenges.management.NearbyManager_;
import com.garrolia.kniffel.live.twitter.MyTwitter_;
import com.garrolia.net.BonusReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GameCommunication_;
import com.garrolia.net.GameHeaderInterceptor_;
import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyGooglePlayServices_;
import com.garrolia.utils.MyNotification_;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.OccasionalEventsManager_;
import com.garrolia.utils.RodoConsentRequest_;
import com.garrolia.utils.Semaphore_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; listeners registered during init_ land here only because onCreate
     * makes it the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind getBean/putBean, keyed by class, so a second put for the same class replaces
     * the first bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, and it must run before init_
        // so that registerOnViewChangedListener in init_ attaches to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so every injected field is already set when the parent's
        // onCreate reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so listeners registered later by other components are not
        // attached to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the parent's onCreate; the overridden setContentView fires the notifier, so
        // onViewChanged and afterViews run only once the layout is inflated.
        setContentView(R.layout.main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another type surfaces as a ClassCastException where
        // the caller assigns the result.
        return ((T) findViewById(id));
    }

    /**
     * Called once per onCreate; each getInstance_ receives this activity as context and null as
     * its second argument.
     */
    private void init_(Bundle savedInstanceState) {
        // The only field built with new here; the rest come from their getInstance_ factories.
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        applicationSettings = ApplicationSettings_.getInstance_(this, null);
        localSaveService = LocalSaveService_.getInstance_(this, null);
        myNotification = MyNotification_.getInstance_(this, null);
        myFacebook = MyFacebook_.getInstance_(this, null);
        myTwitter = MyTwitter_.getInstance_(this, null);
        gameCommunication = GameCommunication_.getInstance_(this, null);
        gameHeaderInterceptor = GameHeaderInterceptor_.getInstance_(this, null);
        myGooglePlayServices = MyGooglePlayServices_.getInstance_(this, null);
        semaphore = Semaphore_.getInstance_(this, null);
        player = Player_.getInstance_(this, null);
        matches = Matches_.getInstance_(this, null);
        mySoundManager = MySoundManager_.getInstance_(this, null);
        dailyChallengeManager = DailyChallengeManager_.getInstance_(this, null);
        leaguesManager = LeaguesManager_.getInstance_(this, null);
        miniGamesManager = MiniGamesManager_.getInstance_(this, null);
        clubManager = ClubManager_.getInstance_(this, null);
        clubBattlesManager = ClubBattlesManager_.getInstance_(this, null);
        arenaManager = ArenaManager_.getInstance_(this, null);
        nearbyManager = NearbyManager_.getInstance_(this, null);
        appFlyerEventManager = AppFlyerEventManager_.getInstance_(this, null);
        rewardedAdsManager = RewardedAdsManager_.getInstance_(this, null);
        interstitialAdsManager = InterstitialAdsManager_.getInstance_(this, null);
        nativeAdsManager = NativeAdsManager_.getInstance_(this, null);
        eventsManager = OccasionalEventsManager_.getInstance_(this, null);
        houseAdsManager = HouseAdsManager_.getInstance_(this, null);
        dynamicLinks = DynamicLinks_.getInstance_(this, null);
        rodoConsentRequest = RodoConsentRequest_.getInstance_(this, null);
        sku = SKU_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent has set the layout so that the lookups in onViewChanged find
        // the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this activity: MainActivity_.intent(context) returns a builder
     * whose start methods launch MainActivity_.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T >T getBean(Class<T> beanName) {
        // Returns null for a class that was never put, and the cast is unchecked, so a wrong type
        // fails at the caller.
        return ((T) beans_.get(beanName));
    }

    @Override
    public<T >void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in the view tree just set; an id absent from the layout leaves its
        // field null, and a view of a different type at that id throws ClassCastException here.
        container = ((RelativeLayout) hasViews.internalFindViewById(R.id.container));
        waitingForReplay = ((FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplay));
        splashScreen = ((RelativeLayout) hasViews.internalFindViewById(R.id.splashScreen));
        logoLabelImage = ((ImageView) hasViews.internalFindViewById(R.id.logoLabelImage));
        characterImage = ((ImageView) hasViews.internalFindViewById(R.id.characterImage));
        onlinePlayersSplash = ((CustomTextView) hasViews.internalFindViewById(R.id.onlinePlayersSplash));
        mainWindow = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainWindow));
        brandImage = ((ImageView) hasViews.internalFindViewById(R.id.brandImage));
        // Called last so that every view field above is bound when the parent's afterViews runs.
        afterViews();
    }

    @Override
    public void initTutorial(final int startingStep) {
        // The parent's body runs as a task handed to the main thread with no delay, so it may
        // touch views whatever thread called initTutorial.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.initTutorial(startingStep);
            }

        }
        , 0L);
    }

    @Override
    void delayInitTutorial() {
        // Same main-thread dispatch but the parent's delayInitTutorial starts 500 ms after this
        // call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.delayInitTutorial();
            }

        }
        , 500L);
    }

    @Override
    public void initMainMenuState() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.initMainMenuState();
            }

        }
        , 0L);
    }

    @Override
    public void initInterstitial(final boolean newUserLogin) {
        // newUserLogin is captured as a final so the deferred Runnable passes the value the caller
        // gave.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.initInterstitial(newUserLogin);
            }

        }
        , 0L);
    }

    @Override
    public void showInterstitialInMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showInterstitialInMenu();
            }

        }
        , 0L);
    }

    @Override
    void showInterstitialInSummaryScreenDelayed() {
        // Waits 1000 ms before the parent's summary-screen interstitial logic runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showInterstitialInSummaryScreenDelayed();
            }

        }
        , 1000L);
    }

    @Override
    public void showFinalInterstitial(final InterstitialInterface listener) {
        // The listener is captured and passed through unchanged; any callbacks come from the
        // parent's implementation once it runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showFinalInterstitial(listener);
            }

        }
        , 0L);
    }

    @Override
    public void showFinalQuickInterstitial(final InterstitialInterface listener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showFinalQuickInterstitial(listener);
            }

        }
        , 0L);
    }

    @Override
    public void showPopUp() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showPopUp();
            }

        }
        , 0L);
    }

    @Override
    void showOnlinePlayersOnSplash() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showOnlinePlayersOnSplash();
            }

        }
        , 0L);
    }

    @Override
    void showTMobileBonus(final BonusReward reward) {
        // The reward object is captured and shown 1000 ms later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showTMobileBonus(reward);
            }

        }
        , 1000L);
    }

    @Override
    public void getPlayerInfoDelayed() {
        // Delays the parent's player-info request by 2000 ms, run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.getPlayerInfoDelayed();
            }

        }
        , 2000L);
    }

    @Override
    public void showConnectionProblemDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showConnectionProblemDialog();
            }

        }
        , 0L);
    }

    @Override
    void showWaitingForReplyDelayed() {
        // The waiting view is shown 2000 ms after the call; hideWaitingForReply below has no
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showWaitingForReplyDelayed();
            }

        }
        , 2000L);
    }

    @Override
    public void hideWaitingForReply() {
        // Posted with no delay, so a hide issued within 2000 ms of showWaitingForReplyDelayed runs
        // before that delayed show.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hideWaitingForReply();
            }

        }
        , 0L);
    }

    @Override
    public void skuLoaded() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.skuLoaded();
            }

        }
        , 0L);
    }

    @Override
    public void sendNotificationNewHighScore(final int goldWon) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // goldWon is captured so the notification built on the main thread uses the value
                // from the call.
                MainActivity_.super.sendNotificationNewHighScore(goldWon);
            }

        }
        , 0L);
    }

    @Override
    public void sendNotificationVideoReward() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.sendNotificationVideoReward();
            }

        }
        , 0L);
    }

    @Override
    public void showErrorDialog(final String message, final int hipekState) {
        // message and hipekState are captured and the dialog is shown 300 ms later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showErrorDialog(message, hipekState);
            }

        }
        , 300L);
    }

    @Override
    public void showPermissionLocationDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showPermissionLocationDialog();
            }

        }
        , 0L);
    }

    @Override
    public void showRateUsDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showRateUsDialog();
            }

        }
        , 0L);
    }

    @Override
    public void initInterstitial() {
        // The no-argument overload is dispatched separately from initInterstitial(boolean), each
        // to its own parent method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.initInterstitial();
            }

        }
        , 0L);
    }

    @Override
    void getAAID() {
        // Runs the parent's getAAID on a BackgroundExecutor thread with no delay, so the caller
        // never waits for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                // Any Throwable from the parent body is handed to the process default
                // uncaught-exception handler on the worker thread.
                try {
                    MainActivity_.super.getAAID();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void invalidateMainLayout() {
        // The parent's invalidateMainLayout runs on a background thread, not the main thread, with
        // the same Throwable forwarding as getAAID.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.invalidateMainLayout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );    }


    @Override
    public void setRateUsDate(final String rateUsDate) {
        // rateUsDate is captured and saved by the parent's setRateUsDate off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.setRateUsDate(rateUsDate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );    }


    @Override
    void delayedRegisterItemOnSever(final Purchase purchase, final GameCommunication.RegisterItemListener listener) {
        // The task waits 1000 ms before the parent registers the purchase; purchase and listener
        // are captured as given, and the outcome reaches the caller only through the listener.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.delayedRegisterItemOnSever(purchase, listener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );    }


    /**
     * Holds the launch target: a plain Context, or a fragment whose activity supplies the context
     * and which receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the android.app.Fragment constructor, so startForResult can route the result
         * back to that fragment.
         */
        private Fragment fragment_;
        /**
         * Set only by the androidx Fragment constructor; it takes precedence over fragment_ in
         * startForResult.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's current activity becomes the builder's context, so the fragment is
            // expected to be attached when the builder is made.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in order: support fragment, then platform fragment, then
            // Activity context, then any other Context.
            if (fragmentSupport_!= null) {
                // This branch calls startActivityForResult without lastOptions, unlike the other
                // branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat delivers the result to the calling activity's
                        // onActivityResult under requestCode.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has no result callback, so the activity is
                        // started plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned in every branch; it wraps the same context the builder was created with.
            return new PostActivityStarter(context);
        }

    }

}
