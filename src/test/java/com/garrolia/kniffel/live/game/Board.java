package com.garrolia.kniffel.live.game;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.MyFirebaseMessagingService;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.garrolia.net.GameData;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.Map;

/** The taps a player makes on the main menu and on the board of GameView, and the other players' part (test code). */
public final class Board {
    private Board() {
    }

    /** Taps the main-menu row of that category (as the list's item click does). */
    public static void tapRow(MainActivity_ a, int category) {
        ListView lv = a.findViewById(R.id.mainMenuListView);
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            Object item = lv.getAdapter().getItem(p);
            if (item instanceof MainMenuItem && ((MainMenuItem) item).getItemCategory() == category) {
                if (p < lv.getFirstVisiblePosition() || p > lv.getLastVisiblePosition()) {
                    lv.setSelection(p);
                    AppHost.runUntil(() -> false, 200);
                }
                break;
            }
        }
        for (int i = 0; i < lv.getChildCount(); i++) {
            View c = lv.getChildAt(i);
            if (c instanceof MainMenuItem && ((MainMenuItem) c).getItemCategory() == category) {
                int pos = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(c, pos, lv.getAdapter().getItemId(pos));
                return;
            }
        }
        throw new AssertionError("no main-menu row of category " + category);
    }

    public static GameFragment game(MainActivity_ a) {
        return (GameFragment) a.getSupportFragmentManager().findFragmentByTag("gameFragment");
    }

    /** Taps the random-opponents row (createRandomMatch) and waits for the board with the first cup offered. */
    public static GameFragment startRandomMatch(MainActivity_ a) {
        tapRow(a, 6);
        GameFragment gf = game(a);
        org.junit.Assert.assertTrue("board shown", AppHost.runUntil(() -> gf.isVisible() && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));
        return gf;
    }

    /** A tap at a point of the board's design area (1600 x 2225; the tutorial's board: 1600 x 2560), turned into view pixels. */
    public static void tap(GameView v, float dx, float dy) {
        float designHeight = v instanceof com.garrolia.kniffel.live.tutorial.TutorialGameView ? 2560 : GameView.SCREEN_HEIGHT;
        float x = dx * v.gameScreenWidth / GameView.SCREEN_WIDTH + v.xOffset, y = dy * v.gameScreenHeight / designHeight;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static float field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.getFloat(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static GameView gameView(GameFragment gf) { return gf.gameView; }
    public static boolean touchAllowed(GameView v) { return v.isTouchAllowed; }
    public static long matchId(GameFragment gf) { return gf.matchResult == null ? 0 : gf.matchResult.getMatchId(); }
    public static boolean open(GameView v, BUTTON_KIND kind) { return v.inGameButton[kind.ordinal()].isAbleToChoose(); }

    /** Rolls with the offered cup: a tap lifts it, a second tap shakes it; true once all five dice lie on the table. */
    public static boolean roll(GameView v) {
        InGameCup cup = null;
        for (InGameCup c : v.inGameCup) if (c.currentState == 1 || c.currentState == 7) cup = c;
        if (cup == null) return false;
        InGameCup lifted = cup;
        tap(v, cup.xPos + cup.cupWidth / 2, cup.yPos + cup.cupHeight / 2);
        if (!AppHost.runUntil(() -> lifted.currentState == 3, 5000)) return false;
        tap(v, cup.xPos + cup.cupWidth / 2, cup.yPos + cup.cupHeight / 2);
        return AppHost.runUntil(() -> {
            for (InGameDice d : v.inGameDice) if (!d.isVisible()) return false;
            for (InGameCup c : v.inGameCup) if (c.currentState == 4 || c.currentState == 5) return false;
            return true;
        }, 8000);
    }

    /** Taps a die on the table: it goes to the first free holder (a tap on a held die releases it). */
    public static void hold(GameView v, int die) {
        InGameDice d = v.inGameDice[die];
        tap(v, field(d, "xPos") + field(d, "width") / 2, field(d, "yPos") + field(d, "height") / 2);
        AppHost.runUntil(() -> false, 700);
    }

    /** Taps the help button of the board. */
    public static void help(GameView v) {
        InGameHelpButton h = v.inGameHelpButton;
        tap(v, h.xPos + h.buttonWidth / 2f, h.yPos + h.buttonHeight / 2f);
    }

    /** Taps cup i of the board (the small cup lifts, the big one shakes). */
    public static void tapCup(GameView v, int i) {
        InGameCup c = v.inGameCup[i];
        tap(v, c.xPos + c.cupWidth / 2, c.yPos + c.cupHeight / 2);
    }

    /** Taps the score field of that category on the board. */
    public static void score(GameView v, int i) {
        score(v, BUTTON_KIND.values()[i]);
    }

    public static void score(GameView v, BUTTON_KIND kind) {
        InGameButton b = v.inGameButton[kind.ordinal()];
        tap(v, field(b, "xPos") + field(b, "buttonWidth") / 2, field(b, "yPos") + field(b, "buttonHeight") / 2);
    }

    /** A push as the messaging service gets it (name, matchId, ...). */
    public static void push(Map<String, String> data) {
        Bundle b = new Bundle();
        data.forEach(b::putString);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    /** Another player's move in a match through the stand-in: the sheet gets one more field with those points. */
    public static JsonObject move(String token, long matchId, GameData sheet, BUTTON_KIND kind, int points, boolean last) {
        sheet.addPoints(kind, points);
        Map<String, Object> body = last ? Map.of("data", sheet, "status", 3, "outcome", 1) : Map.of("data", sheet);
        return AppHost.call(token, "POST", "/tables/Match?action=updateParticipant&id=" + matchId, body).getAsJsonObject();
    }

    /** The stand-in's own record of a match (it runs in this JVM): for states its endpoints reach only through other clients or time. */
    @SuppressWarnings("unchecked")
    public static JsonObject serverMatch(long matchId) {
        try {
            java.lang.reflect.Field f = com.garrolia.standin.GameServerStandIn.class.getDeclaredField("matches");
            f.setAccessible(true);
            return ((Map<Long, JsonObject>) f.get(AppHost.server())).get(matchId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void removeServerMatch(long matchId) {
        try {
            java.lang.reflect.Field f = com.garrolia.standin.GameServerStandIn.class.getDeclaredField("matches");
            f.setAccessible(true);
            ((Map<Long, JsonObject>) f.get(AppHost.server())).remove(matchId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A random match of the app's player (token) with a new opponent, where it is the app's player's turn at move 2. */
    public static long matchAtMyTurn(String myToken) {
        long matchId = AppHost.call(myToken, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400)).getAsJsonObject().get("id").getAsLong();
        move(myToken, matchId, new GameData(), BUTTON_KIND.ONE, 2, false);
        String opp = AppHost.newPlayer();
        AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
        move(opp, matchId, new GameData(), BUTTON_KIND.SIX, 18, false);
        return matchId;
    }

    /** The stand-in answers the next `times` requests of that route (e.g. "POST /tables/Match?updateParticipant") with the HTTP code, then as before. */
    @SuppressWarnings("unchecked")
    public static void answer(String route, int code, int times) {
        try {
            java.lang.reflect.Field rf = com.garrolia.standin.GameServerStandIn.class.getDeclaredField("routes");
            rf.setAccessible(true);
            Map<String, Object> routes = (Map<String, Object>) rf.get(AppHost.server());
            Object original = routes.get(route);
            Class<?> routeType = Class.forName("com.garrolia.standin.GameServerStandIn$Route");
            java.lang.reflect.Constructor<?> fail = Class.forName("com.garrolia.standin.GameServerStandIn$Fail").getDeclaredConstructor(int.class, String.class, Object.class);
            fail.setAccessible(true);
            int[] left = {times};
            routes.put(route, java.lang.reflect.Proxy.newProxyInstance(routeType.getClassLoader(), new Class<?>[]{routeType}, (proxy, method, args) -> {
                if (!method.getName().equals("on")) return method.invoke(original, args);
                if (--left[0] <= 0) routes.put(route, original);
                throw (RuntimeException) fail.newInstance(code, "answered by the test", null);
            }));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
