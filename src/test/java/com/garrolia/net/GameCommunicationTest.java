/*
 * Points the app's GameCommunication at endpoints started inside the test by setting the
 * garrolia.rootUrl system property and calling init, then restores the property in finally. One
 * test records the request path and headers at a local HttpServer and checks the parsed reply. One
 * uses a port nothing listens on and expects the failure value 0, the connection problem indicator
 * and an unchanged root index. One scripts League claim replies to check how conflict retries are
 * counted across two claims.
 */
package com.garrolia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.layout.ConnectionProblemIndicator;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** GameCommunication_ as the app creates it, pointed by the garrolia.rootUrl setting at an endpoint this test starts. */
@RunWith(RobolectricTestRunner.class)
public class GameCommunicationTest {

    @Test
    public void callReachesTheLocalRootWithTheHeadersAndTheListenerGetsTheReply() throws Exception {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, read back below from the server's address.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            seen.put("path", exchange.getRequestURI().getPath());
            // Header names are lowercased so lookups do not depend on the case the client sent;
            // only the first value of each header is kept.
            exchange.getRequestHeaders().forEach((k, v) -> seen.put(k.toLowerCase(), v.get(0)));
            byte[] body = "{\"All\":42}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        local.start();
        String standIn = System.getProperty("garrolia.rootUrl");
        try {
            System.setProperty("garrolia.rootUrl", "http://127.0.0.1:" + local.getAddress().getPort());
            GameCommunication gameCommunication = activity.getGameCommunication();
            // init follows the property change, so the communication object is set up while the
            // local root is in effect.
            gameCommunication.init();
            AtomicReference<OnlineStatus> reply = new AtomicReference<>();
            gameCommunication.getOnlineStatus(reply::set);
            assertTrue(AppHost.runUntil(() -> reply.get() != null, 20000));
            assertEquals("/tables/onlinestat", seen.get("path"));
            assertEquals(activity.getPlayer().getAzureOwner().getToken(), seen.get("x-zumo-auth"));
            assertNotNull(seen.get("api-version"));
            assertEquals("google", seen.get("x-client"));
            int all = reply.get().getAll();
            // The endpoint sends 42, and the accepted range 43 to 52 allows an added offset of 1
            // to 10.
            assertTrue("parsed count plus the shown offset", all > 42 && all <= 52);
        } finally {
            // Restoring the earlier value keeps later tests on the root they expect.
            System.setProperty("garrolia.rootUrl", standIn);
            local.stop(0);
        }
    }

    @Test
    public void refusedConnectionKeepsTheLocalRootAndEndsInTheConnectionProblem() throws Exception {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        int closedPort;
        // Binding to port 0 and closing at once yields a port that was just free, so a connection
        // to it is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String standIn = System.getProperty("garrolia.rootUrl");
        try {
            String refused = "http://127.0.0.1:" + closedPort;
            System.setProperty("garrolia.rootUrl", refused);
            GameCommunication gameCommunication = activity.getGameCommunication();
            gameCommunication.init();
            int rootIndex = gameCommunication.getRoot_url_index();
            AtomicLong time = new AtomicLong(-1);
            gameCommunication.getCurrentTime(time::set);
            // The listener receives 0 when the call fails, and the container must then hold a
            // ConnectionProblemIndicator.
            assertTrue(AppHost.runUntil(() -> time.get() == 0 && hasConnectionProblem(activity), 40000));
            assertEquals("no switch away from the local root", rootIndex, gameCommunication.getRoot_url_index());
        } finally {
            System.setProperty("garrolia.rootUrl", standIn);
        }
    }

    @Test
    public void leagueClaimAfterAnEarlierDoubleConflictStillRetriesAndGetsTheReward() throws Exception {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AtomicInteger claims = new AtomicInteger();
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            // the first three claims conflict, the fourth succeeds; other calls find nothing
            boolean claim = "/tables/League".equals(exchange.getRequestURI().getPath()) && "action=claim".equals(exchange.getRequestURI().getQuery());
            // Non-claim requests get 404 with an empty object and leave the counter alone; only
            // claims advance it, so claims 1 to 3 get 409 and claim 4 gets 200 with the reward.
            boolean conflict = !claim || claims.incrementAndGet() <= 3;
            byte[] body = (conflict ? "{}" : "{\"claimedReward\":{\"coins\":10,\"diamonds\":0}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(!claim ? 404 : conflict ? 409 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        local.start();
        String standIn = System.getProperty("garrolia.rootUrl");
        try {
            System.setProperty("garrolia.rootUrl", "http://127.0.0.1:" + local.getAddress().getPort());
            GameCommunication gameCommunication = activity.getGameCommunication();
            gameCommunication.init();
            AtomicReference<LeagueReward> reward = new AtomicReference<>();
            GameCommunication.LeagueDetailsListener listener = new GameCommunication.LeagueDetailsListener() {
                public void onLeagueDetails(LeagueDetails details) {}
                public void onRewardClaim(LeagueReward r) { reward.set(r); }
                public void onNotFound() {}
                public void onNothingToClaim() {}
            };
            // the claim and its single conflict retry both get 409
            gameCommunication.leagueRewardClaim(1, listener);
            // The first claim sends two requests, the claim and one retry, and both are answered
            // 409, so no reward arrives.
            assertTrue(AppHost.runUntil(() -> claims.get() == 2, 20000));
            // Lets the app run so the first claim has settled before the second begins.
            AppHost.runUntil(() -> false, 1000);
            // a later claim that conflicts once is retried and reaches the reward
            gameCommunication.leagueRewardClaim(1, listener);
            // The second claim is request 3 (409) and its retry is request 4 (200), which carries
            // the reward, so the counter ends at exactly 4.
            assertTrue("reward claimed", AppHost.runUntil(() -> reward.get() != null, 20000));
            assertEquals(4, claims.get());
        } finally {
            System.setProperty("garrolia.rootUrl", standIn);
            local.stop(0);
        }
    }

    /**
     * Scans only the direct children of the activity's container for a ConnectionProblemIndicator.
     */
    private static boolean hasConnectionProblem(MainActivity_ activity) {
        android.view.ViewGroup container = activity.getContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ConnectionProblemIndicator) return true;
        }
        return false;
    }
}
