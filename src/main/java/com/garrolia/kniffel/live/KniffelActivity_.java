/*
 * Extends KniffelActivity to fill its dependency and view fields and to move selected methods onto
 * other threads. During onCreate, init_ assigns each inherited collaborator field and registers
 * this activity as a view listener. Each later setContentView fires onViewChanged, which binds the
 * inherited view fields by id. Most overridden methods post the superclass body to the main thread
 * through UiThreadExecutor, some after a fixed delay. getAAID, invalidateMainLayout and
 * setRateUsDate instead run the superclass body on BackgroundExecutor. IntentBuilder_ builds the
 * intent that starts this activity from a Context or from a fragment of either kind.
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
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesManager_;
import com.garrolia.kniffel.live.houseads.HouseAdsManager_;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.leagues.LeaguesManager_;
import com.garrolia.kniffel.live.nearbyChallenges.management.NearbyManager_;
import com.garrolia.kniffel.live.twitter.MyTwitter_;
import com.garrolia.net.BonusReward;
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

public final class KniffelActivity_
    extends KniffelActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Listeners registered while it is the current notifier are
     * called back after every setContentView below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class. It holds at most one bean per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that the static registration in init_
        // attaches to it. Without this, onViewChanged would be registered on whatever notifier
        // happened to be current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must come before super.onCreate. The superclass body can then use the filled
        // fields, and if it calls setContentView, onViewChanged is already registered to bind the
        // views.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before. Registrations made elsewhere after this
        // point no longer land on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged to look up each view. It returns null when the current layout has
        // no view with that id.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // MyPrefs_ is built directly with this activity. Every other field in init_ goes through a
        // getInstance_ call instead.
        myPrefs = new MyPrefs_(this);
        // Registers on the notifier installed in onCreate, so this must run while that notifier is
        // current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each remaining field gets its object from that class's getInstance_, with this activity
        // as context and null as the second argument.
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
        rodoConsentRequest = RodoConsentRequest_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super.setContentView, so the views already exist when onViewChanged
        // searches for them. The other two overloads keep the same order.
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
     * Static entry points that return a builder for an intent targeting this class. Its
     * startForResult, below, launches the activity.
     */
    public static KniffelActivity_.IntentBuilder_ intent(Context context) {
        return new KniffelActivity_.IntentBuilder_(context);
    }

    public static KniffelActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new KniffelActivity_.IntentBuilder_(fragment);
    }

    public static KniffelActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new KniffelActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean. Returns null when nothing was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast fixes the view type expected for that id; a view of another type throws
        // ClassCastException. An id absent from the current layout leaves its field null.
        container = ((RelativeLayout) hasViews.internalFindViewById(R.id.container));
        waitingForReplay = ((FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplay));
        splashScreen = ((RelativeLayout) hasViews.internalFindViewById(R.id.splashScreen));
        logoLabelImage = ((ImageView) hasViews.internalFindViewById(R.id.logoLabelImage));
        characterImage = ((ImageView) hasViews.internalFindViewById(R.id.characterImage));
        onlinePlayersSplash = ((CustomTextView) hasViews.internalFindViewById(R.id.onlinePlayersSplash));
        mainWindow = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainWindow));
        brandImage = ((ImageView) hasViews.internalFindViewById(R.id.brandImage));
    }

    @Override
    public void initTutorial(final int startingStep) {
        // runTask posts the superclass body to the main thread's handler, so callers on any thread
        // can use this method. Even when called on the main thread, the method returns before the
        // body runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.initTutorial(startingStep);
            }
        }
        , 0);
    }

    @Override
    void delayInitTutorial() {
        // A delay of 500 means the superclass delayInitTutorial runs about half a second after
        // this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.delayInitTutorial();
            }
        }
        , 500);
    }

    @Override
    public void initMainMenuState() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Same posting pattern as initTutorial, with no delay.
                KniffelActivity_ .super.initMainMenuState();
            }
        }
        , 0);
    }

    @Override
    public void initInterstitial(final boolean newUserLogin) {
        // newUserLogin is final so the posted Runnable uses the value given at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.initInterstitial(newUserLogin);
            }
        }
        , 0);
    }

    @Override
    public void showInterstitialInMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showInterstitialInMenu();
            }
        }
        , 0);
    }

    @Override
    void showInterstitialInSummaryScreenDelayed() {
        // Runs the superclass body about one second later. Each call schedules its own run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showInterstitialInSummaryScreenDelayed();
            }
        }
        , 1000);
    }

    @Override
    public void showFinalInterstitial(final KniffelActivity.InterstitialInterface interstitial) {
        // The interstitial reference is captured as passed, and the superclass receives it when
        // the post runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showFinalInterstitial(interstitial);
            }
        }
        , 0);
    }

    @Override
    public void showFinalQuickInterstitial(final KniffelActivity.InterstitialInterface interstitial) {
        // Same as showFinalInterstitial: posted with no delay, and the interstitial is captured at
        // call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showFinalQuickInterstitial(interstitial);
            }
        }
        , 0);
    }

    @Override
    public void showPopUp() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showPopUp();
            }
        }
        , 0);
    }

    @Override
    void showOnlinePlayersOnSplash() {
        // Posted rather than run directly, so callers on other threads reach the splash views only
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showOnlinePlayersOnSplash();
            }
        }
        , 0);
    }

    @Override
    void showTMobileBonus(final BonusReward bonusReward) {
        // One-second delay before the superclass receives bonusReward.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showTMobileBonus(bonusReward);
            }
        }
        , 1000);
    }

    @Override
    public void getPlayerInfoDelayed() {
        // Runs about two seconds later. Two calls within that window schedule two runs, since
        // nothing here cancels a pending one.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.getPlayerInfoDelayed();
            }
        }
        , 2000);
    }

    @Override
    public void showConnectionProblemDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showConnectionProblemDialog();
            }
        }
        , 0);
    }

    @Override
    void showWaitingForReplyDelayed() {
        // Two-second delay, matching getPlayerInfoDelayed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showWaitingForReplyDelayed();
            }
        }
        , 2000);
    }

    @Override
    public void hideWaitingForReply() {
        // With no delay, this runs ahead of any show still pending from
        // showWaitingForReplyDelayed. That pending show is not cancelled here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.hideWaitingForReply();
            }
        }
        , 0);
    }

    @Override
    public void skuLoaded() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.skuLoaded();
            }
        }
        , 0);
    }

    @Override
    public void sendNotificationNewHighScore(final int points) {
        // points is captured when called and passed on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.sendNotificationNewHighScore(points);
            }
        }
        , 0);
    }

    @Override
    public void sendNotificationVideoReward() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.sendNotificationVideoReward();
            }
        }
        , 0);
    }

    @Override
    public void showErrorDialog(final String error, final int hipekState) {
        // Posted with a 300 ms delay. The error text and hipekState are captured at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showErrorDialog(error, hipekState);
            }
        }
        , 300);
    }

    @Override
    public void showPermissionLocationDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showPermissionLocationDialog();
            }
        }
        , 0);
    }

    @Override
    public void showRateUsDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KniffelActivity_ .super.showRateUsDialog();
            }
        }
        , 0);
    }

    @Override
    void getAAID() {
        // BackgroundExecutor runs the superclass getAAID on a worker thread, so it never runs on
        // the main thread from here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    KniffelActivity_ .super.getAAID();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught exception handler with the
                    // worker thread, as if that thread had failed on its own.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void invalidateMainLayout() {
        // Same background pattern as getAAID: the superclass body runs off the main thread, and
        // failures go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    KniffelActivity_ .super.invalidateMainLayout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setRateUsDate(final String str) {
        // str is captured when called, and the superclass receives it on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    KniffelActivity_ .super.setRateUsDate(str);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builder for an intent targeting KniffelActivity_. It remembers which fragment, if any,
     * should start the activity so that the result returns there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<KniffelActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used; both stay
         * null when the builder was made from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment superFragment_;

        public IntentBuilder_(Context context) {
            super(context, KniffelActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context for building the intent.
            super(fragment.getActivity(), KniffelActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), KniffelActivity_.class);
            superFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, platform fragment, Activity
            // context, plain context. Starting through a fragment routes the result to that
            // fragment's onActivityResult.
            if (superFragment_!= null) {
                superFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat starts the activity with the request code, so the result
                        // comes back to the context activity.
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned on every path, wrapping the same context, so follow-up calls can chain
            // after the start.
            return new PostActivityStarter(context);
        }

    }

}
