package com.garrolia.kniffel.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garrolia.standin.GameServerStandIn;
import com.garrolia.utils.MyPrefs_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part for tests and the start: the server stand-in, the launch of MainActivity_ and the main looper. */
public final class AppHost {
    private static GameServerStandIn server;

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
        new MyPrefs_(RuntimeEnvironment.getApplication()).onBoardingTutorialShown().put(tutorialShown);
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** Runs the main looper (and lets the app's background threads work) until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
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

    /** The main menu is up: its rows are shown and the waiting overlay is gone. */
    public static boolean mainMenuReady(MainActivity_ activity) {
        View menuList = activity.findViewById(R.id.mainMenuListView);
        View waiting = activity.findViewById(R.id.waitingForReplay);
        return activity.mainMenuFragment != null && activity.mainMenuFragment.isVisible() && menuList != null
                && menuList.isShown() && ((android.widget.ListView) menuList).getChildCount() > 0
                && waiting.getVisibility() != View.VISIBLE;
    }
}
