/*
 * Drives MyFirebaseMessagingService and MyBroadcastReceiver directly inside a launched
 * MainActivity_ and checks where each message ends up: a my_notification broadcast to the running
 * app, a posted notification, or nothing. Helpers build RemoteMessage objects from key/value pairs
 * and read the broadcasts and notifications that Robolectric records. Other helpers send the
 * activity to the background by pausing and stopping it, and tap the newest notification by
 * replaying its saved content intent through onNewIntent. The routing checks clear both records
 * before each message, so each result reflects that message alone.
 */
package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.kniffel.live.game.Board;
import com.garrolia.kniffel.live.game.GameFragment;
import com.garrolia.net.ChatMsg;
import com.garrolia.standin.StandInPlayers;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pushes and alarms: the token reaches the server, a push reaches the running menu or becomes a notification, a tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void tokenRegistersDeviceAndNotificationTapsOpenTheirScreens() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        // The service is built and created by Robolectric but not bound; the test calls its
        // callbacks directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        long me = activity.getPlayer().getAzureOwner().getId();

        service.onNewToken("push-token-1");
        // The test polls the player's $devices object on the server until the token shows up
        // there.
        assertTrue("device added on the server", AppHost.runUntil(() -> devices(me).has("push-token-1"), 10000));
        assertEquals("GCM", devices(me).getAsJsonObject("push-token-1").get("pushType").getAsString());

        // while the app runs a chat push goes to the menu as the in-app broadcast, not as a notification
        manager().cancelAll();
        // Notifications were cleared just before, so the zero count below belongs to this chat
        // push alone.
        service.onMessageReceived(message("name", "CHAT_MSG", "matchId", "1", "chatmsg", "hi"));
        assertEquals(1, broadcasts("CHAT_MSG"));
        assertEquals(0, notifications().getAllNotifications().size());

        // a new level is always a notification; its tap opens the new-level dialog
        service.onMessageReceived(message("name", "NEW_LEVEL", "level", "7"));
        // tapLatest replays the content intent of the newest notification, which here is the one
        // for level 7.
        tapLatest(activity);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("new level dialog", AppHost.runUntil(() -> fm.findFragmentByTag("newLevelDialog") != null, 5000));

        // the reward alarm (as FreeDiamondsDialog schedules it) posts a notification whose tap opens the free diamonds
        Intent alarm = new Intent(activity, MyBroadcastReceiver.class).putExtra("name", "reward");
        manager().cancelAll();
        // Calling onReceive directly takes the place of the alarm firing; the notification it
        // posts is the newest one, which tapLatest picks.
        new MyBroadcastReceiver().onReceive(activity, alarm);
        tapLatest(activity);
        assertTrue("free diamonds dialog", AppHost.runUntil(() -> fm.findFragmentByTag("freeDiamondsDialog") != null, 5000));
    }

    /** A chat message of the opponent in a random match at the opponent's turn, pushed while the app is in the background: its tap opens that match's chat with the message. */
    @Test
    public void tappedChatNotificationOpensTheMatchChat() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.runUntil(() -> false, 600);
        GameFragment gf = Board.startRandomMatch(a);
        // One roll followed by a score in CHANCE must bring up the summary layout.
        assertTrue(Board.roll(Board.gameView(gf)));
        Board.score(Board.gameView(gf), BUTTON_KIND.CHANCE);
        assertTrue("summary", AppHost.runUntil(() -> gf.getView().findViewById(R.id.summaryLayout).isShown(), 20000));
        long matchId = Board.matchId(gf);
        String opp = AppHost.newPlayer();
        // A second player joins a random match and writes to the same match the chat message that
        // the push will name.
        AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
        AppHost.call(opp, "POST", "/tables/Chat", Map.of("matchId", matchId, "message", "see you"));

        // The activity is backgrounded before the push, matching the background column of the
        // routing table, where CHAT_MSG expects a notification.
        background(a);
        manager().cancelAll();
        Board.push(Map.of("name", "CHAT_MSG", "matchId", String.valueOf(matchId), "username", "Opp", "chatmsg", "see you"));
        tapLatest(a);
        FragmentManager fm = a.getSupportFragmentManager();
        assertTrue("chat open", AppHost.runUntil(() -> fm.findFragmentByTag("chatFragment") != null && fm.findFragmentByTag("chatFragment").isVisible(), 15000));
        // After the tap opens the chat, the game fragment must still point at the same match.
        assertEquals(matchId, Board.matchId(gf));
        ListView messages = fm.findFragmentByTag("chatFragment").getView().findViewById(R.id.chatList);
        // The test waits until the list holds exactly one entry before reading it.
        assertTrue("the message shown", AppHost.runUntil(() -> messages.getCount() == 1, 5000));
        assertEquals("see you", ((ChatMsg) messages.getAdapter().getItem(0)).getMsg());
    }

    /** The in-app broadcast of a chat push, with its text, is addressed to this app only. */
    @Test
    public void chatPushBroadcastStaysInTheApp() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Clearing earlier broadcasts limits the package check below to the intents of this push.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        service.onMessageReceived(message("name", "CHAT_MSG", "matchId", "1", "chatmsg", "hi"));
        assertEquals(1, broadcasts("CHAT_MSG"));
        // Every my_notification intent must name this app's package as its target.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("my_notification".equals(i.getAction())) assertEquals(activity.getPackageName(), i.getPackage());
    }

    /** Which push names reach the running app as the broadcast (B) and which post a notification (N), running / in the background. */
    @Test
    public void eachPushNameIsRoutedAsTheAppStateAsks() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Columns are the push name, the expected route while running, and the expected route in
        // the background; B is a broadcast, N a notification, BN both and - neither.
        String[][] table = {
                {"MY_TURN", "B", "N"}, {"INVITE_BONUS", "N", "N"}, {"CHAT_MSG", "B", "N"}, {"CLUB_CHAT_MSG", "B", "-"},
                {"AVATAR_REJECTED", "BN", "N"}, {"IMAGE_ACCEPTED", "BN", "N"}, {"CHALLENGE_RECEIVED", "B", "N"},
                {"CHALLENGE_RECEIVED_NEAR", "B", "N"}, {"CHALLENGE", "N", "N"}, {"EXTRA_MISSION_TASK", "N", "N"},
                {"ACHIEVEMENT_UNLOCKED", "N", "N"}, {"reward", "N", "N"}, {"wheel", "N", "N"}, {"WEEKLY_HIGHSCORE", "N", "N"},
                {"CLUB_BATTLE_UNLOCKED", "B", "N"}, {"CLUB_REWARD_WAITING", "BN", "N"}, {"CLUB_BATTLE_STARTED", "B", "N"},
                {"CLUB_BATTLE_MATCH_STARTED", "B", "N"}, {"ARENA_GET_REWARD", "BN", "N"}, {"ARENA_MATCH_END_PUSH", "BN", "N"},
                {"NEW_LEVEL", "N", "N"}, {"OFFERWALL_GRANTED", "BN", "BN"}, {"BONUS_ARENA_UNLOCKED", "BN", "N"},
                {"LEAGUE_REWARD_WAITING", "B", "N"}, {"DICE_DUEL_MEDAL", "BN", "N"}, {"SOMETHING_ELSE", "-", "-"},
        };
        List<String> wrong = new ArrayList<>();
        // State 1 runs in the foreground; state 2 backgrounds the activity once and keeps it there
        // for all later rows, so row[state] picks the matching column.
        for (int state = 1; state <= 2; state++) {
            if (state == 2) background(activity);
            for (String[] row : table) {
                // Every name gets the same extras (matchId, level, type, table), so the rows
                // differ only by name.
                String got = route(service, message("name", row[0], "matchId", "1", "level", "3", "type", "ARN1", "table", "1"), row[0]);
                // Mismatches are collected instead of asserted at once, so one run reports every
                // wrong route; for example, a chat push that was only broadcast in the background
                // adds "CHAT_MSG background: B".
                if (!got.equals(row[state])) wrong.add(row[0] + (state == 1 ? " running: " : " background: ") + got);
            }
            // data without a name is only broadcast; a plain message only notifies in the background
            String noName = route(service, message("matchId", "1"), null);
            String plain = route(service, message("message", "hello", "senderId", "5", "username", "Ann"), null);
            if (!noName.equals(state == 1 ? "B" : "-")) wrong.add("no name: " + noName);
            if (!plain.equals(state == 1 ? "-" : "N")) wrong.add("plain message: " + plain);
        }
        // Comparing with an empty list prints all collected mismatches in the failure message.
        assertEquals(new ArrayList<String>(), wrong);
    }

    static String route(MyFirebaseMessagingService service, RemoteMessage m, String name) {
        // Clears notifications and recorded broadcasts first, so the result reflects only this
        // message.
        manager().cancelAll();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        service.onMessageReceived(m);
        // Lets 100 ms of posted main-loop work run before the records are read.
        AppHost.runUntil(() -> false, 100);
        boolean b = false;
        for (Intent i : app.getBroadcastIntents()) b |= "my_notification".equals(i.getAction());
        boolean n = !notifications().getAllNotifications().isEmpty();
        // Encodes the two findings as B, N, BN or -, the same codes the routing table uses.
        return b ? (n ? "BN" : "B") : (n ? "N" : "-");
    }

    public static void background(MainActivity_ activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.runOnMainSync(() -> {
            // Pausing and then stopping on the main thread moves the activity out of the
            // foreground without finishing it.
            in.callActivityOnPause(activity);
            in.callActivityOnStop(activity);
        });
    }

    static void tapLatest(MainActivity_ activity) {
        List<Notification> all = notifications().getAllNotifications();
        // Waits up to 5 s for any notification, then reads the list again.
        assertTrue("a notification was posted", AppHost.runUntil(() -> !notifications().getAllNotifications().isEmpty(), 5000));
        all = notifications().getAllNotifications();
        // The newest notification is the last one in the list; its pending intent's saved intent
        // is what a tap would fire.
        Intent tap = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        // The tap must target MainActivity_ before it is delivered to the running activity as a
        // new intent.
        assertEquals(MainActivity_.class.getName(), tap.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.onNewIntent(tap));
    }

    static int broadcasts(String name) {
        int n = 0;
        // Counts only my_notification broadcasts whose name extra matches and ignores every other
        // intent.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("my_notification".equals(i.getAction()) && name.equals(i.getStringExtra("name"))) n++;
        return n;
    }

    static JsonObject devices(long playerId) {
        JsonObject p = StandInPlayers.player(AppHost.server(), playerId);
        // No player, or no $devices field, yields an empty object, so has() checks work before
        // anything is registered.
        return p == null || !p.has("$devices") ? new JsonObject() : p.getAsJsonObject("$devices");
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    static RemoteMessage message(String... kv) {
        Bundle b = new Bundle();
        // Arguments are read two at a time; for example, message("name","NEW_LEVEL","level","7")
        // puts two string entries into the data bundle, and an odd count fails on the last key.
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return new RemoteMessage(b);
    }
}
