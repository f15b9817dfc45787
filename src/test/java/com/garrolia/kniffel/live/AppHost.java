package com.garrolia.kniffel.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garrolia.standin.GameServerStandIn;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The host's part for tests and the start: the server stand-in, the launch of MainActivity_ and the main looper. */
public final class AppHost {
    private static GameServerStandIn server;
    /** The app's background work starts 20 ms of looper time after it is asked for, so that, as over a real network,
     *  no reply comes before the first frame (15 ms) of the screen that asked: a dialog drops a reply while it isn't drawn. */
    private static final ScheduledThreadPoolExecutor NETWORK = new ScheduledThreadPoolExecutor(2 * Runtime.getRuntime().availableProcessors()) {
        @Override
        public Future<?> submit(Runnable task) {
            FutureTask<Object> later = new FutureTask<>(task, null);
            new Handler(Looper.getMainLooper()).postDelayed(() -> execute(later), 20);
            return later;
        }
    };

    private AppHost() {
    }

    /** Starts the server stand-in once per JVM and points the app at it. */
    public static synchronized GameServerStandIn server() {
        if (server == null) {
            server = new GameServerStandIn(0);
            server.start();
            System.setProperty("garrolia.rootUrl", server.getRootUrl());
        }
        return server;
    }

    /** Launches the app as Android does; tutorialShown stands for a player who already went through the tutorial. */
    public static MainActivity_ launch(boolean tutorialShown) {
        server();
        BackgroundExecutor.setExecutor(NETWORK);
        new MyPrefs_(RuntimeEnvironment.getApplication()).onBoardingTutorialShown().put(tutorialShown);
        startProcess();
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** As Android starts the app's process: the install-time permissions are granted and each content provider that
     *  the manifest declares is created (FacebookInitProvider initializes the Facebook SDK). Robolectric does neither. */
    private static void startProcess() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.VIBRATE);
        try {
            for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers)
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create();
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and lets the app's background threads work) until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Both the wall clock and the looper's clock must pass the timeout: a loaded machine runs fewer steps.
        for (long run = 0; System.currentTimeMillis() < end || run < timeoutMillis; run += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the steps while an uncaught exception is only recorded, where Android's handler would end the app; returns it, or null. */
    public static Throwable crashIn(Runnable steps) {
        java.util.concurrent.atomic.AtomicReference<Throwable> crash = new java.util.concurrent.atomic.AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            steps.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crash.get();
    }

    /** The fragment that starts under this tag from now on, caught as it starts: a reward badge closes itself at the end
     *  of its animation, and as each frame advances the looper's clock, one runUntil step may show and close it. */
    public static java.util.concurrent.atomic.AtomicReference<androidx.fragment.app.Fragment> watch(MainActivity_ activity, String tag) {
        java.util.concurrent.atomic.AtomicReference<androidx.fragment.app.Fragment> started = new java.util.concurrent.atomic.AtomicReference<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                if (tag.equals(f.getTag())) started.set(f);
            }
        }, true);
        return started;
    }

    /** The main menu is up: its rows are shown and the waiting overlay is gone. */
    public static boolean mainMenuReady(MainActivity_ activity) {
        View menuList = activity.findViewById(R.id.mainMenuListView);
        View waiting = activity.findViewById(R.id.waitingForReplay);
        return activity.mainMenuFragment != null && activity.mainMenuFragment.isVisible() && menuList != null
                && menuList.isShown() && ((android.widget.ListView) menuList).getChildCount() > 0
                && waiting.getVisibility() != View.VISIBLE;
    }

    /** Calls the server stand-in as another client would (token: x-zumo-auth, or null); returns its JSON reply. */
    public static com.google.gson.JsonElement api(String method, String pathAndQuery, String token, String json) {
        return request(method, pathAndQuery, token, json, false);
    }

    private static com.google.gson.JsonElement request(String method, String pathAndQuery, String token, String json, boolean refusalThrows) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().getRootUrl() + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("x-zumo-auth", token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            if (refusalThrows && c.getResponseCode() >= 400) throw new IllegalStateException(c.getResponseCode() + " " + body);
            return body.isEmpty() ? com.google.gson.JsonNull.INSTANCE : com.google.gson.JsonParser.parseString(body);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the first main-menu row of the given category as a user does; false when no such row is shown. The row is
     *  looked up again after each looper run and scrolled to again if it moved (the menu may be rebuilt meanwhile), so
     *  the tap lands on the row of that category on screen at the moment of the tap. */
    public static boolean tapMenuRow(MainActivity_ activity, int category) {
        android.widget.ListView list = activity.findViewById(R.id.mainMenuListView);
        for (int scrolled = -1; ; ) {
            int i = 0;
            for (; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof com.garrolia.kniffel.live.mainmenu.MainMenuItem
                        && ((com.garrolia.kniffel.live.mainmenu.MainMenuItem) item).getItemCategory() == category) break;
            }
            if (i == list.getAdapter().getCount()) return false;
            if (i == scrolled) return list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
            list.setSelection(scrolled = i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Test code only: completes a purchase of this product by handing it to the app's PurchasesUpdatedListener, as Play would. */
    public static void completePurchase(MainActivity_ activity, String productId) {
        try {
            String json = "{\"orderId\":\"GPA.test-" + productId + "\",\"productId\":\"" + productId
                    + "\",\"purchaseState\":0,\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseToken\":\"token-" + productId + "\"}";
            activity.sku.onPurchasesUpdated(com.android.billingclient.api.BillingResult.newBuilder()
                    .setResponseCode(com.android.billingclient.api.BillingClient.BillingResponseCode.OK).build(),
                    java.util.Collections.singletonList(new com.android.billingclient.api.Purchase(json, "test-signature")));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request to the stand-in as the player with that token (null: no login), as the app's REST client makes it; a refusal throws. */
    public static com.google.gson.JsonElement call(String token, String method, String pathAndQuery, Object body) {
        return request(method, pathAndQuery, token, body == null ? null : new com.google.gson.Gson().toJson(body), true);
    }

    /** The app's player picks a name, as in the profile (a new player is a guest, with no name, until then): on the stand-in and in the app. */
    public static void pickName(MainActivity_ activity) {
        String name = "Player" + activity.getPlayer().getAzureOwner().getId();
        call(activity.getPlayer().getAzureOwner().getToken(), "POST", "/tables/Player?action=update", java.util.Map.of("name", name));
        activity.getPlayer().getAzureOwner().setName(name);
    }

    /** This participant plays the match to its end (all 13 moves), as the last player does once the others left. */
    public static void playToEnd(String token, long match) {
        api("POST", "/tables/Match?action=updateParticipant&id=" + match, token, "{\"data\":{\"Moves\":13}}");
    }

    /** A second player of the stand-in (a new anonymous login); returns its token. */
    public static String newPlayer() {
        return call(null, "POST", "/tables/Player?action=createAnonymous", java.util.Map.of("lang", "en")).getAsJsonObject().get("token").getAsString();
    }

    /** Launches the app as Android does for this intent (a link, a notification tap) when it is not running. */
    public static MainActivity_ launch(boolean tutorialShown, android.content.Intent intent) {
        server();
        BackgroundExecutor.setExecutor(NETWORK);
        new MyPrefs_(RuntimeEnvironment.getApplication()).onBoardingTutorialShown().put(tutorialShown);
        startProcess();
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }
}
