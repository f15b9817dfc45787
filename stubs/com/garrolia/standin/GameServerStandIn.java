/*
 * Stand-in for the game's own server, which can't be had: the REST API that net/GameCommunication reaches through
 * GameCommunicatonInterface_ and GameCommunicatonInterfaceParseNull_ (the hosts of GameCommunication.ROOT_URL), the
 * table-storage feeds polled by utils/MyNotification (net/GetCount, GetDailyChallenge, GetMiniGame, GetClubMessage,
 * GetArena, GetNearby) and the more-games banners host (moregames/GetBanners, GetFile, GetRedirectLink).
 * Plain HTTP on the JDK's com.sun.net.httpserver, state in memory. Replies use the field names of the model classes in
 * com.garrolia.net and are built from what earlier requests stored. Where the real server decides, the plainest rule:
 * random/quick/arena matches pair the next two players who ask, the turn passes in participant order, a match ends when
 * every participant has made 13 moves (or gave up) and the higher GameData.getScoreTable total wins; all prices, fees
 * and rewards are the constants below. Every player acts through the same API (x-zumo-auth = the login's token).
 * Start: GameServerStandIn.main([port]) prints the root URL and sets garrolia.rootUrl to it, the property the app follows.
 */
package com.garrolia.standin;

import com.garrolia.net.GameData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * One instance owns all game state in memory. handle() runs each request's route inside
 * synchronized(this), so every route and helper below reads and changes the maps and the shared
 * JsonObjects without locks of their own. Replies are built and serialized under the same lock,
 * because most routes return live state objects rather than copies.
 */
public class GameServerStandIn {

    // All prices, fees and rewards, in one place.
    static final int START_COINS = 500, START_DIAMONDS = 20, WIN_COINS = 50, WIN_POINTS = 100, PLAY_POINTS = 20,
            DAILY_DIAMONDS = 2, ITEM_DIAMONDS = 10, ITEM_COINS = 200, EMOTE_DIAMONDS = 5, CLUB_DIAMONDS = 10,
            ARENA_FEE = 5, ARENA_WIN_STARS = 1, ARENA_MAX_LOSES = 3, TICKET_DIAMONDS = 2, RESCUE_DIAMONDS = 5,
            GIFT_DIAMONDS = 2, GIFT_COINS = 50, INVITE_DIAMONDS = 5, NEARBY_BOOST = 3, GALLERY_DIAMONDS = 5,
            GALLERY_SLOTS = 6, TASK_DIAMONDS = 1, TASK_COINS = 25, MISSION_TARGET = 10, CLUB_MAX = 30, MOVES = 13,
            BONUS_MAX = 5, PROMO_DIAMONDS = 3, LEAGUE_COINS = 100, BATTLE_MIN_SCORE = 1, PACK_DIAMONDS = 100, PACK_COINS = 1000,
            BATTLE_COOLDOWN_H = 72, BATTLE_SHORTEN_H = 12, BATTLE_SHORTS = 1; // a club's wait between free battles; what one shortening (ad or VIP) takes off, and how many a member has
    /**
     * The row index is the claimLevel of POST /tables/Player?claimInvite. Example: claimLevel 1
     * needs an inviteCount of 3 and pays 10 diamonds and 50 coins.
     */
    static final int[][] INVITE_PRIZES = {{1, INVITE_DIAMONDS, 0}, {3, 2 * INVITE_DIAMONDS, 50}, {5, 4 * INVITE_DIAMONDS, 100}}; // invites needed, diamonds, coins
    /**
     * DUEL_STAKES and DUEL_PRIZES are indexed by a match's diceDuel (1..6; 0 is an ordinary match
     * and pays nothing). join() charges the stake on acceptance and end() pays the prize to the
     * winner: diceDuel 3 takes 275 diamonds from each accepting player and gives the winner 500.
     * Index 6 is the free table: no stake and a 50-diamond prize. WHEEL holds the ten fields a
     * spin picks from, and its single 0 is bankrupt.
     */
    static final int[] DUEL_STAKES = {0, 11, 55, 275, 1100, 5500, 0}, DUEL_PRIZES = {0, 20, 100, 500, 2000, 10000, 50}, WHEEL = {1, 3, 2, 1, 3, 2, 1, 0, 3, 2};
    static final int LOWEST_LEAGUE = 10; // the league a player enters with their first stars (1 is the top)
    static final int FREE_DUEL_WAIT_S = 86400, RANDOM_MAX = 5; // the free duel table's (the last) wait after a player used it; random matches one player may have running
    /**
     * achievements() reports every code here, at step 0 until the player's $ach map holds it;
     * end() only ever advances FINISH_GAME_1 and WIN_GAME_1.
     */
    static final String ACHIEVEMENTS = "ALL_FIVES_1,ALL_FOURS_1,ALL_ONES_1,ALL_SIXES_1,ALL_THREES_1,ALL_TWOS_1,COMBO_YAHTZY_1,FB_CONNECT_1,FINISH_GAME_1,"
            + "FINISH_GAME_2,FINISH_GAME_3,FRIEND_GAME_1,FRIEND_GAME_2,FRIEND_GAME_3,FULL_HOUSE_1,FULL_HOUSE_2,FULL_HOUSE_3,GP_CONNECT_1,LARGE_STREET_1,"
            + "LARGE_STREET_2,LARGE_STREET_3,LEVEL_1,LEVEL_2,LEVEL_3,LOST_WITH_MANY_POINTS_1,NO_ZERO_1,PASSWORD_SET_1,POINTS_1,POINTS_2,POINTS_3,QUICK_GAME_1,"
            + "QUICK_GAME_2,QUICK_GAME_3,RANDOM_GAME_1,RANDOM_GAME_2,RANDOM_GAME_3,SMALL_STREET_1,SMALL_STREET_2,SMALL_STREET_3,UPPER_BONUS_1,UPPER_BONUS_2,"
            + "UPPER_BONUS_3,WIN_GAME_1,WIN_GAME_2,WIN_GAME_3,WIN_GAME_4,WIN_IN_ROW_1,WIN_IN_ROW_2,WIN_IN_ROW_3,WIN_ONE_ZERO_1,WIN_THREE_ZERO_1,WIN_TWO_ZERO_1,"
            + "YAHTZY_1,YAHTZY_2,YAHTZY_3,YAHTZY_FIRST_THROW_1";
    /**
     * Split on '|' it gives 18 numbers, so 9 tiers: tier t is the pair at 2t and 2t+1. getReward
     * uses min(wins, 8), so 3 wins pay 3 diamonds and 150 coins. end() closes an arena at 8 wins,
     * the top tier.
     */
    static final String ARENA_REWARDS = "0|20|1|50|2|100|3|150|4|200|6|300|8|400|10|500|15|1000"; // diamonds|coins for 0..8 wins
    /**
     * A letter's index sets the entry fee in arena() (A 5, B 10, C and D free) and its onlinestat
     * bucket. The letter is also the match type of that arena's matches.
     */
    static final String[] ARENAS = {"A", "B", "C", "D"};
    static final String OFFER_IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAKAAAABQCAIAAAARP+ljAAAAlElEQVR42u3RMQ0AAAgEsVfEgD+8Y4KJNDkF19S0HhcLAAuwAAuwAAuwAAMWYAEWYAEWYAEGLMACLMACLMACLMCABViABViABViAAQuwAAuwAAuwAAMWYAEWYAEWYAEWYMACLMACLMACLMCABViABViABViAAbsAWIAFWIAFWIAFGLAAC7AAC7AACzBgARZgARZgXbV+JiyGIz8JrgAAAABJRU5ErkJggg=="; // a plain 160x80 PNG
    static final String MEDAL_IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAKAAAABQAQMAAACkk+x3AAAABlBMVEUeKkTwtAA20TqHAAAAlUlEQVR42t3Uuw3AIAwEUFAKSkZgFEZLRssojEBJgeIEuYruJFA+DS5fga3EPmPmrVDQrMgG6EUyYBSpgHIVeRIfdQ0T9sFOoWHB5th+bXiQiWAmhlbxPuiiuPfRKaY+esX8EINi+RKjYp0H//hKL3/c+IaMbx1d2vGd5ydDj4ueIT1Yeto0BGhc8GChEUTDisbaNHUC1ltdoqeZuqIAAAAASUVORK5CYII="; // a gold disc on dark blue, 160x80

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    /**
     * One counter serves every kind of id: players, participants, matches, finds, battles,
     * challenges, picture keys and transaction ids all draw from it, so ids never collide across
     * kinds. It starts at 1000, so the first player gets id 1000.
     */
    private long nextId = 1000;
    // State. Players keep the AzurePlayer shape; keys starting with '$' are the server's own and never sent.
    final Map<Long, JsonObject> players = new LinkedHashMap<>(), matches = new LinkedHashMap<>(),
            finds = new LinkedHashMap<>(), battles = new LinkedHashMap<>();
    /**
     * clubs is keyed by the club's name. byToken maps a login token to its player and is how
     * handle() finds the caller. images maps a picture key to {"b": base64}.
     */
    final Map<String, JsonObject> clubs = new LinkedHashMap<>(), byToken = new HashMap<>(), images = new HashMap<>();
    /**
     * Keys in use: "RANDO:<diceDuel>", "ARENA:<type>", "QUICK" (holding a find id) and "BATTLE"
     * (holding a battle id). Each key holds at most one waiting entry.
     */
    final Map<String, Long> waiting = new HashMap<>(); // pairing queue -> waiting match (or find) id
    /**
     * Filled by the report, event and log routes; /tables/Report replies with the list's new size
     * as the report id.
     */
    final JsonArray events = new JsonArray(), reports = new JsonArray();

    // The answer of GET /version/and: the store's current version and the maintenance switch (system properties
    // garrolia.storeVersion and garrolia.maintenance, or set by the host).
    public volatile String version = System.getProperty("garrolia.storeVersion", "0.0.0");
    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case; any other
     * value, or none, means no maintenance.
     */
    public volatile boolean maintenance = Boolean.getBoolean("garrolia.maintenance");
    // The current promo of GET /version/and (id, from, to, en, diamonds, coins, ...), set by the host; null: none.
    public volatile JsonObject currentPromo;

    /**
     * The type a route returns decides the reply: byte[] goes out as image/png, String as
     * text/plain, a JsonElement as JSON without '$' keys, null as {}, and anything else through
     * Gson.
     */
    interface Route { Object on(Req r); }

    /**
     * Routes throw Fail to stop at once with an HTTP status, and handle() sends body as the reply.
     * The body repeats the code as a string, and error and reason carry the same text. matchId,
     * when given, must be a boxed Long, which mid(...) supplies. Some 403 and 409 answers use it
     * to name the match concerned, as create() does with the newest of three open matches.
     */
    static final class Fail extends RuntimeException {
        final int code; final JsonElement body;
        Fail(int code, String reason, Object matchId) {
            super(reason);
            this.code = code;
            JsonObject o = new JsonObject();
            o.addProperty("code", String.valueOf(code));
            o.addProperty("error", reason);
            o.addProperty("reason", reason);
            if (matchId != null) o.addProperty("matchId", (Long) matchId);
            body = o;
        }
    }

    /**
     * Holds one request. q keeps every value of each query key, b the JSON body (left empty unless
     * the body is a JSON object), and me the caller found by token, or null. The readers below
     * never throw on missing input; each turns it into null, 0 or false.
     */
    final class Req {
        final String method, path; final Map<String, List<String>> q = new HashMap<>(); JsonObject b = new JsonObject();
        JsonObject me; String lang;
        Req(String method, String path) { this.method = method; this.path = path; }
        String q(String k) { List<String> v = q.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        /**
         * A missing or unparsable value gives 0. No id from the counter is 0, so "?id=abc" ends in
         * the route's 404 rather than a 500.
         */
        long ql(String k) { String v = q(k); try { return v == null ? 0 : Long.parseLong(v); } catch (NumberFormatException e) { return 0; } }
        /**
         * Gives body values as text: a primitive as its string ({"id":5} gives "5"), an object or
         * array as its JSON text, and a missing key or JSON null as null.
         */
        String s(String k) { JsonElement e = b.get(k); return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
        /**
         * The value is parsed as a double and truncated, so 5, "5", 5.0 and 5.9 all give 5;
         * anything else gives 0.
         */
        long l(String k) { String v = s(k); try { return v == null ? 0 : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; } }
        /**
         * A JSON true and the number 1 both pass, since s() turns them into "true" and "1"; "yes"
         * or 2 count as false.
         */
        boolean bo(String k) { String v = s(k); return "true".equals(v) || "1".equals(v); }
        /**
         * Routes that need a login call this, directly or through id(), and so answer 401 for a
         * missing or unknown token.
         */
        JsonObject me() { if (me == null) throw new Fail(401, "Unauthorized", null); return me; }
        long id() { return me().get("id").getAsLong(); }
    }

    /**
     * Port 0 lets the system pick a free port, and getPort() reports the one bound. An
     * IOException, for example a port already in use, becomes an IllegalStateException.
     */
    public GameServerStandIn(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Each exchange runs on a pooled daemon thread, so handler threads never keep the JVM
        // alive by themselves.
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-server"); t.setDaemon(true); return t; }));
        // One context takes every path; routing happens in find(), not in the HttpServer.
        http.createContext("/", this::handle);
        routes();
    }

    public void start() { http.start(); }
    public void stop() { http.stop(0); }
    /**
     * Read from the bound socket, so it is the real port even when the constructor was given 0.
     */
    public int getPort() { return http.getAddress().getPort(); }
    public String getRootUrl() { return "http://127.0.0.1:" + getPort(); }

    public static void main(String[] args) {
        // The first argument is the port, and 0 (any free port) when absent; a non-number throws
        // NumberFormatException before anything starts.
        GameServerStandIn s = new GameServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        // A system property reaches only code in this same JVM; another process needs the printed
        // URL instead.
        System.setProperty("garrolia.rootUrl", s.getRootUrl());
        System.out.println(s.getRootUrl());
    }

    // ---------------------------------------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) throws IOException {
        // The raw path keeps percent-escapes, so route keys are matched against the undecoded
        // text. One trailing slash is dropped, so "/tables/Match/" becomes "/tables/Match", but
        // "/" itself stays.
        String path = ex.getRequestURI().getRawPath();
        Req r = new Req(ex.getRequestMethod(), path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        String raw = ex.getRequestURI().getRawQuery();
        // Query keys and values are URL-decoded, and '+' becomes a space. A key without '=' gets
        // "". A repeated key keeps all its values in order, which findSimilarMatch needs for
        // several playerId values.
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            r.q.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        int code = 200; byte[] out; String type = "application/json; charset=utf-8";
        try {
            // Only a body that starts with '{' is parsed; an empty body, an array or form data
            // leaves b as an empty object. A body that starts with '{' but isn't valid JSON throws
            // and is answered with 500.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) r.b = JsonParser.parseString(body).getAsJsonObject();
            r.lang = ex.getRequestHeaders().getFirst("x-lang");
            // Route lookup happens before the lock, so an unknown endpoint gets its 404 without
            // waiting for other requests.
            Route route = find(r);
            Object res;
            // Everything that reads or changes state runs under this lock, serialization included.
            // Routes often return the live player or challenge object, and writing it out after
            // the lock is released could race with another request that changes it.
            synchronized (this) {
                // A missing or unknown x-zumo-auth header leaves me null. Open routes still work,
                // and routes calling me() answer 401.
                r.me = byToken.get(ex.getRequestHeaders().getFirst("x-zumo-auth"));
                res = route.on(r);
                // Order matters: byte[] becomes a PNG and String plain text before the JSON case.
                // null becomes {}, so a route that returns nothing answers an empty object with
                // status 200.
                if (res instanceof byte[]) { out = (byte[]) res; type = "image/png"; }
                else if (res instanceof String) { out = ((String) res).getBytes(StandardCharsets.UTF_8); type = "text/plain; charset=utf-8"; }
                else out = gson.toJson(res == null ? new JsonObject() : res instanceof JsonElement ? strip((JsonElement) res) : gson.toJsonTree(res)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            // A Fail keeps its status and its body, and the Content-Type stays JSON.
            code = f.code; out = f.body.toString().getBytes(StandardCharsets.UTF_8);
            // Only unknown endpoints are logged; other 404 answers, such as "player not found",
            // are ordinary replies.
            if (code == 404 && "no route".equals(f.getMessage())) System.err.println("stand-in: no endpoint " + r.method + " " + ex.getRequestURI());
        } catch (Exception | Error e) {
            // Any other Exception or Error, such as a bad number in a body or a missing field,
            // becomes a 500 whose reason is the exception's text, and it is logged with the
            // request.
            code = 500; out = new Fail(500, String.valueOf(e), null).body.toString().getBytes(StandardCharsets.UTF_8);
            System.err.println("stand-in: " + r.method + " " + ex.getRequestURI() + " -> " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // With HttpServer a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length; writing an empty array then sends nothing.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Exact "METHOD /path?action", then "METHOD /path", then "METHOD /prefix/*" (a trailing id). */
    private Route find(Req r) {
        // Example: for POST /tables/Player?action=update the key "POST /tables/Player?update" is
        // tried first. An action without a route of its own falls back to the plain path's route,
        // so an unknown action on POST /tables/Player reaches the $fbId login.
        String m = r.method + " ", a = r.q("action");
        Route route = a == null ? null : routes.get(m + r.path + "?" + a);
        if (route == null) route = routes.get(m + r.path);
        for (String p = r.path; route == null && p.lastIndexOf('/') > 0; ) route = routes.get(m + (p = p.substring(0, p.lastIndexOf('/'))) + "/*");
        if (route == null) throw new Fail(404, "no route", null);
        return route;
    }

    /**
     * A later call with the same key replaces the earlier route.
     */
    private void on(String key, Route r) { routes.put(key, r); }

    /** Deep copy without the server's own '$' keys. */
    static JsonElement strip(JsonElement e) {
        // Objects and arrays are rebuilt, so the stored state keeps its '$' keys, while primitives
        // go into the copy as the same instances. handle() runs every JsonElement reply through
        // here, so '$' keys are left out at any depth.
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                if (!en.getKey().startsWith("$")) o.add(en.getKey(), strip(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) { JsonArray a = new JsonArray(); for (JsonElement x : e.getAsJsonArray()) a.add(strip(x)); return a; }
        return e;
    }

    /**
     * Builds an object from key, value pairs, so kv needs an even length. A JsonElement value goes
     * in as the same instance, and later changes to it show in the result. Other values go through
     * Gson: an int[] becomes an array and null becomes JSON null.
     */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    /**
     * Items that aren't JSON become strings: arr(List.of(7)) gives ["7"].
     */
    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : new JsonPrimitive(String.valueOf(o)));
        return a;
    }

    /**
     * A new formatter is made on each call, since SimpleDateFormat keeps mutable state. The output
     * has a fixed width in UTC, so comparing two of these strings as text orders them in time;
     * views() and battle() rely on that.
     */
    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }
    static String now() { return date(System.currentTimeMillis()); }
    /**
     * Counts seconds from now. A negative value gives a past time, so inSec(-60) makes something
     * due at once.
     */
    static String inSec(long s) { return date(System.currentTimeMillis() + s * 1000); }
    /**
     * A missing, null or unparsable date counts as past, so a field never set reads as due; for
     * example, a bonus code with no date in $bonus is due at once. A date equal to now also counts
     * as past.
     */
    static boolean past(JsonElement d) {
        if (d == null || d.isJsonNull()) return true;
        try { SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(d.getAsString()).getTime() <= System.currentTimeMillis(); } catch (Exception e) { return true; }
    }

    /**
     * Numbers and numeric strings both read ("12" gives 12), truncated to int; a missing key or
     * JSON null gives 0.
     */
    static int i(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble(); }
    static long l(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsLong(); }
    static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    /**
     * add writes a JSON number. addS keeps a string a string: the points, plays and wins counters
     * are strings from newPlayer on, so "20" plus 100 gives "120".
     */
    static void add(JsonObject o, String k, int d) { o.addProperty(k, i(o, k) + d); }
    static void addS(JsonObject o, String k, int d) { String v = s(o, k); o.addProperty(k, String.valueOf((v == null ? 0 : Integer.parseInt(v)) + d)); }
    /**
     * Both create the entry when it is missing or of another type, so even a read changes the
     * owner. For example, pub() calling list(viewer, "$friends") gives a viewer with no friends an
     * empty "$friends" array.
     */
    static JsonArray list(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray()); return o.getAsJsonArray(k); }
    static JsonObject map(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject()); return o.getAsJsonObject(k); }
    /**
     * Elements are compared as longs. remove walks backwards so that deleting one element doesn't
     * skip the next, and it removes every copy of the value.
     */
    static boolean has(JsonArray a, long v) { for (JsonElement e : a) if (e.getAsLong() == v) return true; return false; }
    static void remove(JsonArray a, long v) { for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).getAsLong() == v) a.remove(k); }
    /**
     * Null or JSON null becomes 404 "<what> not found"; otherwise the value is returned so calls
     * can be chained.
     */
    static <T extends JsonElement> T need(T o, String what) { if (o == null || o.isJsonNull()) throw new Fail(404, what + " not found", null); return o; }

    JsonObject player(long id) { return need(players.get(id), "player"); }
    long pid(JsonObject p) { return l(p, "id"); }
    /**
     * Every change to a player passes here: $tag counts the changes and $updated holds their time.
     * count() sends $tag as updateTag, so a client polling the feed can tell that something about
     * the player changed.
     */
    void touch(JsonObject p) { add(p, "$tag", 1); p.addProperty("$updated", now()); }

    /** Takes diamonds (or coins when coins > 0 and diamonds == 0); 412 with a reason when the player lacks them. */
    void pay(JsonObject p, int diamonds, int coins) {
        // Both balances are checked before either is taken, so a refused payment changes nothing;
        // when both fall short, the reason names diamonds. Example: 3 diamonds against a price of
        // 5 gives 412 "Not enough diamonds". Paying 0 and 0 still touches the player.
        if (i(p, "diamonds") < diamonds || i(p, "coins") < coins) throw new Fail(412, "Not enough " + (i(p, "diamonds") < diamonds ? "diamonds" : "coins"), null);
        add(p, "diamonds", -diamonds); add(p, "coins", -coins); touch(p);
    }

    // ---------------------------------------------------------------------------------------------- players

    JsonObject newPlayer(String lang) {
        // Example: the first player gets id and playerNumber 1000 and avatar "11" (1 + 1000 % 33).
        // The token serves both as the login token (x-zumo-auth) and as the signature of the
        // player's feed URLs.
        long id = nextId++;
        String token = UUID.randomUUID().toString(), u = "/ts/%s?pid=" + id + "&sig=" + token;
        JsonObject data = obj("_customs", new int[]{100, 500}, "_emojis", new int[]{1, 2, 3, 4}, "activeEmojis", new int[]{1, 2, 3, 4}, "_aTs", now());
        // a guest (the app reads an empty name so) until the player sets a name
        JsonObject p = obj("id", id, "name", "", "playerNumber", (int) id, "avatar", String.valueOf(1 + id % 33), "points", "0",
                "plays", "0", "wins", "0", "playsMonth", "0", "winsMonth", "0", "playsWeek", "0", "winsWeek", "0", "inviteBy", "IFEN",
                "customs", "100;500", "allCustoms", new int[]{100, 500}, "boughtEmojis", new int[]{1, 2, 3, 4}, "coins", START_COINS,
                "diamonds", START_DIAMONDS, "league", 0, "stars", 0, "lang", lang == null ? "en" : lang, "token", token,
                "rematchAcceptance", 1, "adsLevel", 0, "diceDuel", new JsonArray(), "dailyRewardDices", 0, "dailyRewardDate", inSec(-60), "hasPassword", false, "data", data,
                "bonus", arr(List.of(obj("code", "TMobile", "diamonds", BONUS_MAX, "date", inSec(-60)), // the bonuses getBonus pays, each due from its date
                        obj("code", "Review", "diamonds", BONUS_MAX, "date", inSec(-60)), obj("code", "Share", "diamonds", BONUS_MAX, "date", inSec(-60)))));
        // Each feed URL is the root URL plus a path such as "/ts/count?pid=1000&sig=<token>", the
        // form feed() checks. arenasUrl and arenaUrl both point at the arenas feed.
        for (String[] k : new String[][]{{"notifCountUrl", "count"}, {"challengeUrl", "challenge"}, {"miniGameUrl", "minigame"},
                {"clubUrl", "club"}, {"arenasUrl", "arenas"}, {"arenaUrl", "arenas"}, {"nearbyUrl", "nearby"}})
            p.addProperty(k[0], getRootUrl() + String.format(u, k[1]));
        p.addProperty("notifSas", token);
        p.addProperty("$giftTill", inSec(86400)); // the daily free gift: the first is due a day after joining
        // The player is touched before being stored, so $tag starts at 1. The player is then
        // registered in both maps; byToken is how later requests find them.
        touch(p);
        players.put(id, p);
        byToken.put(token, p);
        return p;
    }

    /** Another player's view: no token, address or feed URLs; isFriend / isBlocked as the viewer sees them. */
    JsonObject pub(JsonObject p, JsonObject viewer, boolean extra) {
        // The copy is taken first, so removing the private keys leaves the stored player whole.
        JsonObject v = strip(p).getAsJsonObject();
        for (String k : new String[]{"token", "email", "notifSas", "notifCountUrl", "challengeUrl", "miniGameUrl", "clubUrl", "arenasUrl", "arenaUrl", "nearbyUrl"}) v.remove(k);
        // Both flags say how the viewer treats this player and are read from the viewer's own
        // lists; with no viewer they are false.
        v.addProperty("isFriend", viewer != null && has(list(viewer, "$friends"), pid(p)));
        v.addProperty("isBlocked", viewer != null && has(list(viewer, "$blocked"), pid(p)));
        JsonObject c = s(p, "club") == null ? null : clubs.get(s(p, "club"));
        // True when the player is in no existing club.
        v.addProperty("canInviteToClub", c == null);
        // extra adds the achievements and, for a club member, the club's name and crest;
        // canKickOff is true only for the club leader looking at someone else.
        if (extra) { v.add("achievements", achievements(p)); if (c != null) v.add("clubDetails", obj("name", s(c, "name"), "crest", s(c, "crest"),
                "canKickOff", viewer != null && viewer != p && l(c, "leaderId") == pid(viewer))); }
        return v;
    }

    JsonArray pubs(Iterable<JsonObject> ps, JsonObject viewer, boolean extra) {
        JsonArray a = new JsonArray();
        for (JsonObject p : ps) a.add(pub(p, viewer, extra));
        return a;
    }

    /**
     * Ids of players no longer stored are skipped.
     */
    JsonArray pubIds(JsonArray ids, JsonObject viewer) {
        List<JsonObject> ps = new ArrayList<>();
        for (JsonElement e : ids) if (players.containsKey(e.getAsLong())) ps.add(players.get(e.getAsLong()));
        return pubs(ps, viewer, false);
    }

    /**
     * Each comma-separated value is trimmed and compared with the field, ignoring case, so "ann,
     * BOB" finds the names "Ann" and "bob". A player lacking the field never matches, and each
     * player is listed once. A null csv gives an empty list.
     */
    List<JsonObject> playersBy(String key, String csv) {
        List<JsonObject> ps = new ArrayList<>();
        if (csv != null) for (String v : csv.split(",")) for (JsonObject p : players.values())
            if (v.trim().equalsIgnoreCase(s(p, key)) && !ps.contains(p)) ps.add(p);
        return ps;
    }

    /** Player?action=update and the ParseNull variant: each key replaces the player's (a null is skipped), data merges key by key (a null removes). */
    JsonObject update(JsonObject p, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String k = e.getKey(); JsonElement v = e.getValue();
            // These keys are never taken from the client: '$' state, id, token and both balances.
            if (k.startsWith("$") || k.equals("id") || k.equals("token") || k.equals("diamonds") || k.equals("coins")) continue;
            // The password is kept under $password, which strip() hides; only hasPassword shows
            // that one is set.
            if (k.equals("password")) { p.addProperty("$password", v.getAsString()); p.addProperty("hasPassword", true); continue; }
            // An inviter counts once: only when the player has none yet and the id names a stored
            // player. That player's inviteCount, read by claimInvite, then grows. The inviter is
            // still stored below and keeps its JSON type.
            if (k.equals("inviter") && !p.has("inviter") && players.containsKey(v.getAsLong())) add(players.get(v.getAsLong()), "inviteCount", 1);
            // Names and e-mail addresses are unique ignoring case, except for the player's own
            // current one. A 409 here leaves the keys handled earlier in the body already applied.
            if (k.equals("name") && !playersBy("name", v.getAsString()).stream().allMatch(o -> o == p)) throw new Fail(409, "NameError: name already taken", null);
            if (k.equals("email") && !playersBy("email", v.getAsString()).stream().allMatch(o -> o == p)) throw new Fail(409, "EmailError: e-mail already used", null);
            // data is merged key by key instead of replaced: {"data":{"_x":null}} removes _x and
            // keeps the rest.
            if (k.equals("data") && v.isJsonObject()) {
                JsonObject d = map(p, "data");
                for (Map.Entry<String, JsonElement> de : v.getAsJsonObject().entrySet())
                    if (de.getValue().isJsonNull()) d.remove(de.getKey()); else d.add(de.getKey(), de.getValue());
            } else if (!v.isJsonNull()) p.add(k, v.isJsonPrimitive() && !(k.equals("rematchAcceptance") || k.equals("inviter")) ? new JsonPrimitive(v.getAsString()) : v);
        }
        // Runs in case the update gave the player their first stars.
        league(p);
        touch(p);
        return p;
    }

    /**
     * Used only with create false (updateAnonymous). An unknown token gets 401; a known one
     * returns the caller's own record, with lang replaced when the body has one.
     */
    Route login(boolean create) {
        return r -> {
            JsonObject p = r.me;
            if (p == null && !create) throw new Fail(401, "Unknown token", null);
            if (p == null) p = newPlayer(r.s("lang"));
            if (r.s("lang") != null) p.addProperty("lang", r.s("lang"));
            return p;
        };
    }

    /** Facebook / Google logins: the external id names the player (a new one, or the caller's anonymous one). */
    Route external(String key) {
        return r -> {
            // The external id is the first of id, gpId, token and accessToken that is present.
            String ext = r.s("id") != null ? r.s("id") : r.s("gpId") != null ? r.s("gpId") : r.s("token") != null ? r.s("token") : r.s("accessToken");
            if (ext == null) throw new Fail(400, "No external id", null);
            List<JsonObject> found = playersBy(key, ext);
            // The player already holding that external id comes first, then the calling player (so
            // an anonymous account gets linked), then a brand-new player. For $fbId the stored id
            // is hidden from replies by its '$'.
            JsonObject p = !found.isEmpty() ? found.get(0) : r.me != null ? r.me : newPlayer(r.s("lang"));
            p.addProperty(key, ext);
            touch(p);
            return p;
        };
    }

    /**
     * _aV is the upload waiting for moderation, _a the approved picture, and _aTs the time the
     * next free upload is due.
     */
    JsonObject avatarReply(JsonObject p) {
        JsonObject d = map(p, "data");
        return obj("data", obj("_a", d.get("_a"), "_aTs", d.get("_aTs"), "_aV", d.get("_aV")), "updated", s(p, "$updated"), "avatar", s(p, "avatar"));
    }

    String image(String key, String base64) {
        images.put(key, obj("b", base64 == null ? "" : base64));
        return getRootUrl() + "/img/" + key + ".png";
    }

    // ---------------------------------------------------------------------------------------------- matches

    long mid(JsonObject m) { return l(m, "id"); }
    JsonArray parts(JsonObject m) { return m.getAsJsonArray("participants"); }
    /**
     * Returns the player's participant entry in this match, or null when they are not in it.
     */
    JsonObject part(JsonObject m, long pid) {
        for (JsonElement e : parts(m)) if (l(e.getAsJsonObject(), "playerId") == pid) return e.getAsJsonObject();
        return null;
    }
    JsonObject match(long id) { return need(matches.get(id), "match"); }

    /**
     * Reads Moves (capital M) from the participant's data; without a data object the count is 0.
     * turn() and end() treat 13 moves as a finished sheet.
     */
    static int moves(JsonObject part) {
        JsonElement d = part.get("data");
        return d != null && d.isJsonObject() ? i(d.getAsJsonObject(), "Moves") : 0;
    }

    /**
     * Parses the participant's data as GameData on each call and takes the TOTAL_POINTS entry of
     * its score table; a participant without a data object totals 0.
     */
    int total(JsonObject part) {
        JsonElement d = part.get("data");
        if (d == null || !d.isJsonObject()) return 0;
        return new Gson().fromJson(d, GameData.class).getScoreTable()[GameData.TOTAL_POINTS];
    }

    /**
     * status 2 means playing and outcome 0 means still in the game. The entry gets its own id from
     * the shared counter. Only a data object is kept; anything else becomes {}.
     */
    JsonObject newPart(long pid, JsonElement data, boolean accepted) {
        JsonObject p = obj("id", nextId++, "playerId", pid, "status", 2, "outcome", 0, "isAccepted", accepted, "updated", now());
        p.add("data", data != null && data.isJsonObject() ? data : new JsonObject());
        return p;
    }

    /**
     * status 2 means running and 3 finished. turnTag counts changes for the notification ids, and
     * defaultTimeout (in seconds) is how long turn() gives each move. The match is stored at once.
     */
    JsonObject newMatch(String type, JsonObject creator, int duel, boolean randomGame) {
        JsonObject m = obj("id", nextId++, "creatorId", pid(creator), "type", type, "status", 2, "created", now(), "updated", now(),
                "defaultTimeout", 86400, "turnTag", 0, "diceDuel", duel, "randomGame", randomGame, "participants", new JsonArray());
        matches.put(mid(m), m);
        return m;
    }

    /**
     * Joining twice changes nothing. Only an accepted join pays; an invited player pays the stake
     * later, when updateParticipant accepts. Example: diceDuel 2 takes 55 diamonds, and a player
     * short of them gets 412 before being added.
     */
    void join(JsonObject m, JsonObject p, JsonElement data, boolean accepted) {
        if (part(m, pid(p)) != null) return;
        int duel = i(m, "diceDuel");
        if (accepted && duel > 0 && duel < DUEL_STAKES.length) pay(p, DUEL_STAKES[duel], 0);
        // The free table (the last index, with stake 0) sets data._ddfTs, the player's next free
        // duel, FREE_DUEL_WAIT_S ahead.
        if (accepted && duel == DUEL_STAKES.length - 1) map(p, "data").addProperty("_ddfTs", inSec(FREE_DUEL_WAIT_S));
        parts(m).add(newPart(pid(p), data, accepted));
        // A second participant ends the wait for an opponent.
        if (parts(m).size() > 1) m.remove("waitingTimeout");
        changed(m, accepted ? pid(p) : l(m, "creatorId"), "1"); // an invitation is the creator's act: it marks the invited player too
    }

    /** Pairing queue: joins the match waiting under key (not the asker's own, not a blocked player's) or opens one with the asker alone. */
    JsonObject pair(String key, String type, JsonObject p, JsonElement data, int duel) {
        Long w = waiting.get(key);
        JsonObject m = w == null ? null : matches.get(w);
        // The waiting match is joined only when it still exists, isn't finished, doesn't already
        // hold the asker, and neither its creator nor the asker has blocked the other. It leaves
        // the queue before the join, so no third player can take it.
        if (m != null && m.get("status").getAsInt() != 3 && part(m, pid(p)) == null && !blocks(player(l(m, "creatorId")), p)) {
            waiting.remove(key);
            join(m, p, data, true);
        } else {
            // Asking again while one's own match is waiting returns that match instead of opening
            // another.
            if (m != null && part(m, pid(p)) != null) return view(m, p);
            // A new waiting match replaces the queue entry, so a finished or blocked match that
            // was waiting drops out of the queue.
            m = newMatch(type, p, duel, true);
            join(m, p, data, true);
            m.addProperty("waitingTimeout", inSec(86400));
            waiting.put(key, mid(m));
        }
        // Runs after either branch. A new match's lone asker gets the first turn. In a joined
        // match the player with the fewest moves gets it: the creator has already made 1 move, so
        // the joiner with 0 plays next.
        turn(m);
        return view(m, p);
    }

    /**
     * Symmetric: either player blocking the other counts.
     */
    boolean blocks(JsonObject a, JsonObject b) { return has(list(a, "$blocked"), pid(b)) || has(list(b, "$blocked"), pid(a)); }

    /** Marks the match as changed for everybody but the actor: a notification id per player, and the players' feed tag. */
    void changed(JsonObject m, long actor, String kind) {
        // turnTag grows on every change, so an id from an earlier change no longer matches the
        // current one.
        add(m, "turnTag", 1);
        m.addProperty("updated", now());
        for (JsonElement e : parts(m)) {
            long pid = l(e.getAsJsonObject(), "playerId");
            if (pid == actor || !players.containsKey(pid)) continue;
            // One id per player and kind, replacing the previous one. Kind "1" (game) gives
            // "g<match>-<player>-<turnTag>"; any other kind (chat uses "2") gives a "c" id.
            // Example: match 1005, player 1001, turnTag 3 and kind "1" give "g1005-1001-3". POST
            // /tables/Notification removes ids the client has seen.
            map(map(m, "$nids"), String.valueOf(pid)).addProperty(kind, (kind.equals("1") ? "g" : "c") + mid(m) + "-" + pid + "-" + i(m, "turnTag"));
            touch(players.get(pid));
        }
    }

    /** The turn goes to the first participant, in order, with the fewest moves among those still playing; a match alone waits after its first move.
     *  A match ends once nobody plays on: the last player whose opponents left keeps it until they finish or leave too. */
    void turn(JsonObject m) {
        JsonObject next = null; int playing = 0;
        for (JsonElement e : parts(m)) {
            // Every participant's old timeout is cleared; only the one whose turn it is gets a new
            // one below.
            JsonObject pt = e.getAsJsonObject(); pt.remove("timeout");
            int out = i(pt, "outcome");
            // Still playing means outcome 0 and fewer than 13 moves. The strict < keeps the
            // earlier participant on a tie: A with 4 moves and B with 4 gives A, while A with 5
            // and B with 4 gives B.
            if (out == 0 && moves(pt) < MOVES) { playing++; if (next == null || moves(pt) < moves(next)) next = pt; }
        }
        int n = parts(m).size();
        // With two or more participants and nobody still playing, the match ends here.
        if (n > 1 && playing == 0) { end(m); return; }
        // When no one is left to move, or a lone participant has already moved, nobody has the
        // turn until an opponent joins.
        if (next == null || (n < 2 && moves(next) > 0)) { m.addProperty("activeParticipant", 0); m.remove("activeTimeout"); return; }
        // The turn lasts defaultTimeout seconds from now, and the same time goes to the
        // participant and to the match.
        String t = inSec(l(m, "defaultTimeout"));
        next.addProperty("timeout", t);
        m.addProperty("activeParticipant", l(next, "playerId"));
        m.addProperty("activeTimeout", t);
    }

    void end(JsonObject m) {
        m.addProperty("status", 3);
        m.addProperty("activeParticipant", 0);
        m.remove("activeTimeout");
        JsonObject win = null;
        for (JsonElement e : parts(m)) {
            JsonObject pt = e.getAsJsonObject();
            // Everyone is marked finished. Those still in (outcome 0) get outcome 1, and others
            // keep theirs, such as 4 for giving up.
            pt.addProperty("status", 3);
            if (i(pt, "outcome") == 0) pt.addProperty("outcome", 1);
            // The winner is the highest total among outcome 1. The strict > gives a tie to the
            // earlier participant, and with no outcome 1 there is no winner.
            if (i(pt, "outcome") == 1 && (win == null || total(pt) > total(win))) win = pt;
        }
        for (JsonElement e : parts(m)) { // the place in each sheet (GameData._place): 1 + those who finished with more points
            JsonObject pt = e.getAsJsonObject(); int place = 1;
            // Example: finished totals of 200, 250 and 180 give places 2, 1 and 3; a participant
            // who didn't finish gets _place 0.
            for (JsonElement o : parts(m)) if (i(o.getAsJsonObject(), "outcome") == 1 && total(o.getAsJsonObject()) > total(pt)) place++;
            if (pt.get("data") != null && pt.get("data").isJsonObject()) pt.getAsJsonObject("data").addProperty("_place", i(pt, "outcome") == 1 ? place : 0);
        }
        int duel = i(m, "diceDuel");
        String type = s(m, "type");
        for (JsonElement e : parts(m)) {
            JsonObject pt = e.getAsJsonObject(), p = players.get(l(pt, "playerId"));
            if (p == null) continue;
            boolean won = pt == win;
            // Every participant with a stored player, losers and leavers included, gets a play and
            // 20 points; the winner gets 100 points instead.
            for (String k : new String[]{"plays", "playsMonth", "playsWeek"}) addS(p, k, 1);
            addS(p, "points", won ? WIN_POINTS : PLAY_POINTS);
            progress(p, "FINISH_GAME_1", 1);
            // Each running task (status 1) in the player's challenges counts one finished game and
            // becomes done (2) at its limit. A task with limit 2 and counter 1 reaches 2 and is
            // done. Tasks of an extra mission not yet started have status 0 and don't count.
            for (JsonElement t : list(p, "$daily")) for (JsonElement task : list(t.getAsJsonObject(), "Tasks")) {
                JsonObject tk = task.getAsJsonObject();
                if (i(tk, "status") == 1) { add(tk, "counter", 1); tk.addProperty("status", i(tk, "counter") >= i(tk, "limit") ? 2 : 1); }
            }
            // Arena records exist only under the arena letters, so ordinary match types find none.
            // Records already closed (status 2 or more) don't change.
            JsonObject arena = map(p, "$arena").getAsJsonObject(type);
            if (arena != null && i(arena, "status") < 2) {
                add(arena, won ? "wins" : "loses", 1);
                arena.addProperty("updated", now());
                // The arena closes (status 2) at 3 losses or 8 wins; otherwise it goes back to 0,
                // ready for the next match.
                arena.addProperty("status", i(arena, "loses") >= ARENA_MAX_LOSES || i(arena, "wins") >= ARENA_REWARDS.split("\\|").length / 2 - 1 ? 2 : 0);
                // Each arena win is a star, and the first one puts the player into league 10.
                if (won) { add(p, "stars", ARENA_WIN_STARS); league(p); }
            }
            if (won) {
                for (String k : new String[]{"wins", "winsMonth", "winsWeek"}) addS(p, k, 1);
                add(p, "coins", WIN_COINS);
                // Duel prizes go to the winner only: diceDuel 4 pays 2000 diamonds.
                if (duel > 0 && duel < DUEL_STAKES.length) { add(p, "diamonds", DUEL_PRIZES[duel]); add(pt, "diceDuelWins", 1); }
                progress(p, "WIN_GAME_1", 1);
                JsonObject c = s(p, "club") == null ? null : clubs.get(s(p, "club"));
                // A winner's club counts the win toward its mission (wins), its all-time wins and
                // its ranking score.
                if (c != null) { add(c, "wins", 1); add(c, "winsTotal", 1); add(c, "score", 1); }
                // In a running battle that the winner joined, the win adds a cup to the winner's
                // club, stored under the club's name in $scores.
                if (battleOf(p) != null && i(battleOf(p), "status") == 2 && has(list(battleOf(p), "$players"), pid(p))) add(map(battleOf(p), "$scores"), s(p, "club"), 1);
            }
            JsonObject bt = battleOf(p); // a battle is over once every player who joined it finished a game after joining
            // Each joined player counts once, through $ended; finishing a second game adds
            // nothing.
            if (bt != null && i(bt, "status") == 2 && has(list(bt, "$players"), pid(p)) && i(map(bt, "$ended"), String.valueOf(pid(p))) == 0) {
                map(bt, "$ended").addProperty(String.valueOf(pid(p)), 1); add(bt, "endedGames", 1);
                // The battle is over when every joined player has finished a game. The club with
                // the most cups wins, and a tie goes to the first entry in $scores. Nothing is
                // credited when no one won a game.
                if (i(bt, "endedGames") >= list(bt, "$players").size()) {
                    bt.addProperty("status", 3);
                    String best = null;
                    for (Map.Entry<String, JsonElement> sc : map(bt, "$scores").entrySet()) if (best == null || sc.getValue().getAsInt() > i(map(bt, "$scores"), best)) best = sc.getKey();
                    if (best != null && clubs.containsKey(best)) add(clubs.get(best), "winsInBattles", 1);
                }
            }
            touch(p);
        }
    }

    /** A match as the viewer gets it: participants filled from the players, the viewer's notification ids. */
    JsonObject view(JsonObject m, JsonObject viewer) {
        // The copy is what gets filled in, so the stored match keeps only player ids. The fields
        // copied are the players' current values, not those from when they joined.
        JsonObject v = strip(m).getAsJsonObject();
        for (JsonElement e : v.getAsJsonArray("participants")) {
            JsonObject pt = e.getAsJsonObject(), p = players.get(l(pt, "playerId"));
            if (p == null) continue;
            for (String k : new String[]{"name", "avatar", "customAvatar", "points", "customs", "wins", "coins", "diamonds", "rematchAcceptance"})
                if (p.has(k)) pt.add(k, p.get(k));
            pt.add("pData", p.get("data"));
        }
        // Only the viewer's own pending ids are sent. map() adds an empty $nids to the stored
        // match if it had none.
        JsonObject n = viewer == null ? null : map(m, "$nids").getAsJsonObject(String.valueOf(pid(viewer)));
        if (n != null && n.size() > 0) v.add("notifications", n);
        return v;
    }

    /**
     * Matches are kept in creation order and each hit is put in front, so the list runs
     * newest-created first.
     */
    List<JsonObject> myMatches(JsonObject p, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : matches.values()) if (part(m, pid(p)) != null && f.test(m)) l.add(0, m);
        return l;
    }

    /**
     * Sorts the given list in place, most recently updated first (the fixed-width dates compare as
     * text), then takes at most take entries. The sort is stable, so matches with equal times stay
     * newest-created first.
     */
    JsonArray views(List<JsonObject> ms, JsonObject viewer, int take) {
        JsonArray a = new JsonArray();
        ms.sort((x, y) -> s(y, "updated").compareTo(s(x, "updated")));
        for (JsonObject m : ms) if (a.size() < take) a.add(view(m, viewer));
        return a;
    }

    JsonObject updateParticipant(Req r) {
        // The match id comes from the query and the caller from the token; the body carries only
        // the participant's changes.
        JsonObject m = match(r.ql("id")), pt = part(m, r.id());
        if (pt == null) throw new Fail(403, "Not a participant", mid(m));
        // A finished match is returned as it is, and the body is ignored.
        if (i(m, "status") == 3) return view(m, r.me);
        int duel = i(m, "diceDuel");
        // Accepting a duel invitation pays the stake once, on the change from not accepted to
        // accepted; sending isAccepted true again later charges nothing.
        if (r.bo("isAccepted") && !bool(pt, "isAccepted") && duel > 0 && duel < DUEL_STAKES.length) {
            if (i(r.me, "diamonds") < DUEL_STAKES[duel]) throw new Fail(403, "Not enough diamonds", mid(m)); // the client's accept reads 403 so
            pay(r.me, DUEL_STAKES[duel], 0);
        }
        // These four keys are copied as sent. data replaces the participant's whole sheet,
        // including the Moves count that turn() goes by.
        for (String k : new String[]{"data", "isAccepted", "status", "outcome"}) if (r.b.has(k)) pt.add(k, r.b.get(k));
        // Outcome 4 closes the whole match at once, and the check below then skips turn().
        if (i(pt, "outcome") == 4) m.addProperty("status", 3);
        pt.addProperty("updated", now());
        // Every other participant gets a game notification.
        changed(m, r.id(), "1");
        if (i(m, "status") != 3) turn(m);
        return view(m, r.me);
    }

    /** A match with the given participants (the asker added first when missing); invited players join unaccepted. */
    JsonObject create(Req r, int duel) {
        JsonObject me = r.me();
        List<JsonObject> who = new ArrayList<>(); List<JsonElement> data = new ArrayList<>();
        // Each entry needs the playerId of a stored player (404 otherwise) and may carry that
        // player's data.
        if (r.b.has("participants")) for (JsonElement e : r.b.getAsJsonArray("participants")) {
            JsonObject p = player(l(e.getAsJsonObject(), "playerId"));
            // These refusals concern only the other players: a block either way, a duel against
            // someone with rematchAcceptance 0, or someone whose inviteBy is "IFE".
            if (p != me && blocks(p, me)) throw new Fail(403, "A participant blocked you", null);
            if (p != me && duel > 0 && i(p, "rematchAcceptance") == 0) throw new Fail(403, "A participant does not accept rematch", null);
            if (p != me && "IFE".equals(s(p, "inviteBy"))) throw new Fail(403, "A participant does not accept invitations", null);
            if (!who.contains(p)) { who.add(p); data.add(e.getAsJsonObject().get("data")); }
        }
        // The caller is put first, so they are the first participant and get the first turn.
        if (!who.contains(me)) { who.add(0, me); data.add(0, null); }
        // Listing only oneself, or no one, gives 400.
        if (who.size() < 2) throw new Fail(400, "A match needs an opponent", null);
        // An open match counts when it isn't finished, has the same diceDuel and has exactly these
        // players. Example: with three such matches already, a fourth request gets 409 naming the
        // newest of them.
        List<JsonObject> open = myMatches(me, o -> i(o, "status") != 3 && i(o, "diceDuel") == duel && parts(o).size() == who.size() && who.stream().allMatch(p -> part(o, pid(p)) != null));
        if (open.size() >= 3) throw new Fail(409, "Three open matches with these players already", mid(open.get(0))); // the newest is resumed
        JsonObject m = newMatch(r.s("type") == null ? "FREND" : r.s("type"), me, duel, false);
        if (r.s("data") != null) m.addProperty("data", r.s("data"));
        // Only the caller joins accepted and pays a duel stake now; the others join unaccepted.
        for (int k = 0; k < who.size(); k++) join(m, who.get(k), data.get(k), who.get(k) == me);
        turn(m);
        return view(m, me);
    }

    JsonObject finding(JsonObject f) {
        // Only a find still waiting for its match expires; a matched find keeps being returned.
        if (l(f, "matchId") == 0 && past(f.get("waitingTimeout"))) throw new Fail(404, "Finding timed out", null);
        return f;
    }

    // ---------------------------------------------------------------------------------------------- progress, feeds, rewards

    void progress(JsonObject p, String code, int step) { add(map(p, "$ach"), code, step); }

    /**
     * Started achievements come first with their counts, then every other code of ACHIEVEMENTS at
     * 0.
     */
    JsonArray achievements(JsonObject p) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonElement> e : map(p, "$ach").entrySet()) a.add(obj("code", e.getKey(), "onStep", e.getValue().getAsInt(), "steps", 1));
        for (String code : ACHIEVEMENTS.split(",")) if (!map(p, "$ach").has(code)) a.add(obj("code", code, "onStep", 0, "steps", 1)); // every achievement the client shows
        return a;
    }

    /**
     * Makes three tasks, "Finish n games", with limits 1, 2 and 3. Example: challenge id 1050
     * gives task ids 10500 to 10502. cid is category*10+k for daily (10..12) and weekly (20..22);
     * an extra mission (category 0) uses the task id. Weekly challenges stop after 7 days and the
     * others after one. Each challenge is appended to $daily.
     */
    JsonObject challenge(JsonObject p, String type, int category) {
        long id = nextId++;
        JsonArray tasks = new JsonArray();
        for (int k = 0; k < 3; k++)
            tasks.add(obj("id", (int) id * 10 + k, "cid", category == 0 ? (int) id * 10 + k : category * 10 + k, "text", "Finish %n% games", "status", 1, "counter", 0, "limit", k + 1, "order", k,
                    "config", arr(List.of(obj("placeholder", "%n%", "value", String.valueOf(k + 1)))), "reward", arr(List.of(obj("category", "Diamonds", "value", TASK_DIAMONDS), obj("category", "Coins", "value", TASK_COINS)))));
        JsonObject c = obj("Type", type, "CategoryId", category, "ChallengeId", (int) id, "Start", now(), "Stop", inSec(type.equals("weekly") ? 7 * 86400 : 86400),
                "Next", inSec(86400), "Text", type + " challenge", "UpdateTag", 1, "Config", arr(List.of(obj("placeholder", "%n%", "value", "1"))),
                "Tasks", tasks, "PriceTag", "small", "Free", 1, "Reshuffle", 1, "Duration", 86400);
        list(p, "$daily").add(c);
        touch(p);
        return c;
    }

    /** An extra mission not started yet: Start equals Stop (the offer's end), its tasks not started. */
    JsonObject reserve(JsonObject c) {
        // Both times are set to Next, a day ahead. Status 0 keeps end() from counting games toward
        // the tasks until startExtra sets them to 1.
        c.addProperty("Start", s(c, "Next")); c.addProperty("Stop", s(c, "Next"));
        for (JsonElement t : list(c, "Tasks")) t.getAsJsonObject().addProperty("status", 0);
        return c;
    }

    JsonObject daily(JsonObject p, long id) {
        for (JsonElement e : list(p, "$daily")) if (l(e.getAsJsonObject(), "ChallengeId") == id) return e.getAsJsonObject();
        throw new Fail(404, "challenge not found", null);
    }

    /**
     * Adds the amounts without checks and answers with the new balances, the changes and a fixed
     * 24-hour countDown.
     */
    JsonObject bonus(JsonObject p, int diamonds, int coins) {
        add(p, "diamonds", diamonds); add(p, "coins", coins); touch(p);
        return obj("dailyRewardDate", s(p, "dailyRewardDate"), "bonusDate", now(), "diamonds", i(p, "diamonds"), "diamondsChange", diamonds,
                "coins", i(p, "coins"), "coinsChange", coins, "countDown", 86400);
    }

    JsonObject mini(JsonObject p, long id) {
        // Goes through miniGames(), which creates the three wheels on a player's first use and
        // refreshes each ActionData.
        for (JsonElement e : miniGames(p, null)) if (l(e.getAsJsonObject(), "Id") == id) return e.getAsJsonObject();
        throw new Fail(404, "mini game not found", null);
    }

    /** The diamonds wheel: Status 0 ready, 1 won (claim), 2 bankrupt, 3 rescue ordered; Data holds the ActionData as a JSON string,
     *  ActionData the same as an object. A spin lands on a random field of the wheel's ten (WHEEL, times 10 on silver, 100 on gold;
     *  0 is bankrupt, which keeps the diamonds at stake until the rescue is cancelled). */
    JsonObject wheel(Req r, String action) {
        // The wheel's Id comes from the body; Data is the stored JSON string of its pot and moves.
        JsonObject p = r.me(), g = mini(p, r.l("id")), d = JsonParser.parseString(s(g, "Data")).getAsJsonObject();
        int st = i(g, "Status");
        switch (action) {
            case "move" -> {
                // A spin is allowed when the wheel is ready (0) or after a win (1); spinning again
                // after a win puts the pot at stake for more.
                if (st != 0 && st != 1) throw new Fail(403, "Wheel not ready", null);
                // A new round on wheel 1 (from status 0) needs its NextFree time to have passed or
                // a ticket; wheels 2 and 3 aren't checked here.
                if (st == 0 && l(g, "Id") == 1 && !past(g.get("NextFree")) && i(g, "Ticket") == 0) throw new Fail(403, "No ticket", null);
                // A random field is multiplied by 10^(Id-1): wheel 1 pays the field, wheel 2 ten
                // times it and wheel 3 a hundred times, so wheel 2 landing on 3 adds 30. One field
                // in ten is 0.
                int w = WHEEL[random.nextInt(WHEEL.length)] * (int) Math.pow(10, l(g, "Id") - 1);
                add(d, "moves", 1);
                d.add("lastMove", obj("d", w, "e", w == 0));
                // The pot grows. A 0 adds nothing but sets status 2 (bankrupt), and the pot is
                // still held.
                d.addProperty("diamonds", i(d, "diamonds") + w);
                d.addProperty("lastDiamonds", i(d, "diamonds"));
                g.addProperty("Status", w == 0 ? 2 : 1);
            }
            case "claim" -> {
                if (st != 1) throw new Fail(403, "Nothing to claim", null);
                // Reward shows the balances after the claim; the pot is then paid, and used()
                // resets the wheel.
                g.add("Reward", obj("diamonds", i(p, "diamonds") + i(d, "diamonds"), "diamondsToAdd", i(d, "diamonds"), "coins", i(p, "coins"), "coinsToAdd", 0));
                add(p, "diamonds", i(d, "diamonds"));
                used(g, d);
            }
            // Gives up the pot: used() resets it to 0 without paying.
            case "cancelRescue" -> used(g, d);
            case "orderRescue" -> { if (st != 2) throw new Fail(403, "No bankrupt", null); g.addProperty("Status", 3); }
            // Sets the wheel bankrupt again, whatever the status was, after a rescue payment is
            // dropped.
            case "cancelPayment" -> g.addProperty("Status", 2);
            case "rescueCompleted" -> {
                // A rescue revives a bankrupt wheel: the pot is kept, and the wheel can be claimed
                // or spun again.
                if (st != 3 && st != 2) throw new Fail(403, "No rescue", null);
                d.addProperty("isRescueUsed", true); g.addProperty("Status", 1);
            }
        }
        // Data (as text) and ActionData (as an object) are both rewritten from the same d, and
        // UpdateTag tells the client the row changed.
        g.addProperty("Data", d.toString());
        g.add("ActionData", d);
        add(g, "UpdateTag", 1);
        touch(p);
        return g;
    }

    void used(JsonObject g, JsonObject d) {
        // Wheel 1 without a ticket uses its free turn, which is due again in a day; in any other
        // case one ticket is used up, never going below 0.
        if (l(g, "Id") == 1 && i(g, "Ticket") == 0) g.addProperty("NextFree", inSec(86400)); else g.addProperty("Ticket", Math.max(0, i(g, "Ticket") - 1));
        for (String k : new String[]{"diamonds", "moves", "lastDiamonds"}) d.addProperty(k, 0);
        d.addProperty("isRescueUsed", false);
        g.addProperty("Status", 0);
    }

    JsonArray miniGames(JsonObject p, String category) {
        JsonArray a = list(p, "$mini");
        // On first use three wheels are created: wheel 1 with no ticket, and wheels 2 and 3 with
        // one each. category only names them then; later calls ignore it.
        if (a.size() == 0) for (int id = 1; id <= 3; id++)
            a.add(obj("Id", id, "Category", category == null ? "WHEEL" : category, "Ticket", id == 1 ? 0 : 1, "NextFree", now(), "UpdateTag", 1, "Status", 0,
                    "Data", obj("diamonds", 0, "moves", 0, "isRescueUsed", false, "coins", 0, "wheel1", 0, "wheel2", 0, "wheel3", 0, "ddFree", false).toString()));
        // ActionData is rebuilt from the Data string on the stored entries on each call.
        for (JsonElement e : a) e.getAsJsonObject().add("ActionData", JsonParser.parseString(s(e.getAsJsonObject(), "Data")));
        return a;
    }

    /** The mini games with the daily free gift (category FREEGIFT) while it is due. */
    JsonArray withGift(JsonObject p, JsonArray a) {
        JsonObject gift = obj("diamonds", GIFT_DIAMONDS, "coins", GIFT_COINS, "message", "Free gift");
        // The gift is appended to the array given, as Id 4; callers pass a copy, so it never
        // enters $mini.
        if (past(p.get("$giftTill"))) a.add(obj("Id", 4, "Category", "FREEGIFT", "Ticket", 0, "NextFree", now(), "UpdateTag", 1, "Status", 0, "Data", gift.toString(), "ActionData", gift));
        return a;
    }

    /** The player's league (what the leagues screen gets for them): the lowest (LOWEST_LEAGUE; 1 is the top) from their first stars on, 0 while they have none. */
    void league(JsonObject p) {
        // Only moves a player from 0 to 10 once they have stars; later stars leave the league as
        // it is.
        if (i(p, "league") == 0 && i(p, "stars") > 0) p.addProperty("league", LOWEST_LEAGUE);
    }

    JsonObject arena(String type) {
        // Example: "B" has index 1 and costs 10 diamonds; an unknown type gets index -1 and so
        // costs 0.
        int k = List.of(ARENAS).indexOf(type);
        return obj("name", "Arena " + type, "matchType", type, "costDiamonds", k < 2 ? ARENA_FEE * (k + 1) : 0, "rewards", ARENA_REWARDS, "description", "Arena " + type, "freeForPlayer", 0); // the club (C) and bonus (D) arenas cost no diamonds
    }

    /**
     * Builds the nearby state as the feed and the Nearby routes return it; invites are the ids of
     * players who challenged this one.
     */
    JsonObject nearby(JsonObject p) {
        JsonObject n = map(p, "$nearby");
        JsonArray inv = new JsonArray();
        for (JsonElement e : list(n, "$invites")) { // the challenger's picture: their own upload, else a stand-in image
            JsonObject c = players.get(e.getAsLong());
            inv.add(obj("id", e.getAsLong(), "nearby", true, "avatarUrl", c != null && s(c, "customAvatar") != null ? s(c, "customAvatar") : getRootUrl() + "/img/avatar" + e.getAsLong() + ".png"));
        }
        return obj("player", obj("diamonds", i(p, "diamonds"), "updated", s(p, "$updated")), "invites", inv, "lastInviteTs", s(n, "lastInviteTs"),
                "nearby", n.has("nearby") && n.get("nearby").getAsBoolean() ? s(p, "$updated") : null, "boostTill", s(n, "boostTill"), // nearby: set while location is on
                "active", n.has("active") && n.get("active").getAsBoolean(), "pushes", !n.has("pushes") || n.get("pushes").getAsBoolean(),
                "PartitionKey", String.valueOf(pid(p)), "RowKey", "nearby", "Timestamp", now());
    }

    /**
     * Builds a purchase reply. Each call draws a fresh transaction id from the shared counter, and
     * an item of 0 gives an empty items list.
     */
    JsonObject transaction(JsonObject p, int item, String kind) {
        JsonObject d = map(p, "data");
        return obj("items", item == 0 ? new JsonArray() : arr(List.of(obj("id", item, "kind", kind))), "newItem", item, "diamonds", i(p, "diamonds"),
                "coins", i(p, "coins"), "vipTill", s(p, "vipTill"), "adsLevel", i(p, "adsLevel"), "updated", s(p, "$updated"),
                "data", obj("_customs", d.get("_customs"), "_emojis", d.get("_emojis"), "activeEmojis", d.get("activeEmojis"), "_aTs", d.get("_aTs"), "bonusPack", d.get("bonusPack")),
                "transactions", arr(List.of(String.valueOf(nextId++))), "dailyRewardDices", i(p, "dailyRewardDices"));
    }

    /** Buys a custom (dice < 183, cups 500-606, emotes otherwise) once, for diamonds. */
    JsonObject buy(JsonObject p, int item, boolean emote) { return buy(p, item, emote, emote ? EMOTE_DIAMONDS : ITEM_DIAMONDS, 0); }

    JsonObject buy(JsonObject p, int item, boolean emote, int diamonds, int coins) {
        JsonObject d = map(p, "data");
        JsonArray owned = list(d, emote ? "_emojis" : "_customs");
        // Owning the item already gives 409 before any payment.
        if (has(owned, item)) throw new Fail(409, "Item already bought", null);
        // Payment comes before the item is added, so a refused payment leaves ownership as it was.
        pay(p, diamonds, coins);
        owned.add(item);
        // The public field gets a copy of the owned list.
        p.add(emote ? "boughtEmojis" : "allCustoms", owned.deepCopy());
        // Example: 150 is a dice, 550 a cup, and 1200 a dice again.
        return transaction(p, item, emote ? "emoji" : item < 183 ? "dice" : item < 1000 ? "cup" : "dice");
    }

    // ---------------------------------------------------------------------------------------------- clubs

    JsonObject club(String id) {
        JsonObject c = clubs.get(id); // the app sends a club's name lower-cased as its id
        // The lookup tries the exact key first, then the name ignoring case; the first match in
        // creation order wins.
        for (JsonObject x : clubs.values()) if (c == null && id != null && s(x, "name").equalsIgnoreCase(id)) c = x;
        return need(c, "club");
    }
    JsonObject myClub(JsonObject p) { if (s(p, "club") == null) throw new Fail(403, "You are not in the club", null); return club(s(p, "club")); }
    JsonArray members(JsonObject c) { return list(c, "$members"); }

    JsonObject clubDetails(JsonObject c, JsonObject viewer) {
        // full means 30 members; firstMission is true while the club is at level 0.
        return obj("name", s(c, "name"), "leaderId", l(c, "leaderId"), "crest", s(c, "crest"), "lang", s(c, "lang"), "private", c.get("private"),
                "hasInvite", has(list(c, "$invited"), pid(viewer)), "full", members(c).size() >= CLUB_MAX, "firstMission", i(c, "level") == 0,
                "minPoints", i(c, "minPoints"), "wins", i(c, "wins"), "winsInBattles", i(c, "winsInBattles"), "target", MISSION_TARGET,
                "level", i(c, "level"), "maxLevel", 10, "score", i(c, "score"), "winsTotal", i(c, "winsTotal"), "players", pubIds(members(c), viewer));
    }

    JsonObject clubPlayer(JsonObject p) {
        return obj("player", obj("club", s(p, "club"), "clubUrl", s(p, "clubUrl"), "diamonds", i(p, "diamonds"), "coins", i(p, "coins")));
    }

    /**
     * Callers use type 1 for a member's text, 2 for founding or joining, 3 for resigning, 4 for
     * being kicked, and 6, 7 and 8 for battle creation, a ticket and a cancel. Every member but
     * the author gets the unread flag and a touch, so their feeds show the change.
     */
    void clubMsg(JsonObject c, int type, long pid, String msg) {
        list(c, "$chat").add(obj("type", type, "playerId", pid, "created", now(), "msg", msg));
        for (JsonElement e : members(c)) if (e.getAsLong() != pid && players.containsKey(e.getAsLong())) { map(players.get(e.getAsLong()), "$clubUnread").addProperty("chat", true); touch(players.get(e.getAsLong())); }
    }

    JsonObject clubChat(JsonObject c, int more) {
        JsonArray all = list(c, "$chat"), res = new JsonArray();
        // Example with 120 messages: more 0 gives messages 119 down to 70 and "1" as the next
        // page; more 1 gives 69 to 20 and "2"; more 2 gives 19 to 0 and null, since 120 is not
        // above 150.
        int end = Math.max(0, all.size() - 50 * Math.max(0, more)), take = 50 * Math.max(1, more + 1); // page "more" of 50, newest first
        for (int k = end - 1; k >= Math.max(0, end - 50); k--) res.add(all.get(k));
        List<JsonObject> ps = new ArrayList<>();
        // players lists every author in the whole chat, not only those on this page.
        for (JsonElement e : all) { JsonObject p = players.get(l(e.getAsJsonObject(), "playerId")); if (p != null && !ps.contains(p)) ps.add(p); }
        return obj("players", pubs(ps, null, false), "results", res, "more", all.size() > take ? String.valueOf(more + 1) : null);
    }

    void leave(JsonObject c, JsonObject p, int why) {
        // Removal comes first, so the empty-club check and the choice of a new leader below see
        // the club without the leaver.
        remove(members(c), pid(p));
        p.remove("club");
        clubMsg(c, why, pid(p), null);
        // An empty club is deleted. Otherwise a leaving leader passes the lead to the first member
        // left, the one who joined earliest.
        if (members(c).size() == 0) clubs.remove(s(c, "name"));
        else if (l(c, "leaderId") == pid(p)) c.addProperty("leaderId", members(c).get(0).getAsLong());
        touch(p);
    }

    JsonObject rankingItem(JsonObject c) {
        // A club's stars in the ranking are its score, and change is always 0.
        return obj("id", s(c, "name"), "name", s(c, "name"), "crest", s(c, "crest"), "members", members(c).size(), "stars", i(c, "score"), "change", 0);
    }

    JsonObject battleOf(JsonObject p) {
        String c = s(p, "club");
        // Returns the caller's club's battle, searched in creation order: one that is waiting or
        // running, or one that is over, that the player joined and hasn't claimed yet. A cancelled
        // battle (status 4) is never returned.
        for (JsonObject b : battles.values()) if (c != null && list(b, "$clubs").contains(new JsonPrimitive(c))
                && (i(b, "status") < 3 || i(b, "status") == 3 && has(list(b, "$players"), pid(p)) && !has(list(b, "$claimed"), pid(p)))) return b;
        return null;
    }

    /** A club battle as one club sees it; status 1 waiting for an opponent club, 2 running, 3 over, 4 cancelled (0 to the app, as no battle);
     *  nextFree ends the club's wait for its next free battle (a club ticket skips it), myShortTimer the shortenings the viewer has left;
     *  myStatus 0 not taking part, 1 taking part, 3 over for a participant; score is the club's own (the entry needs BATTLE_MIN_SCORE), cups the battle's. */
    JsonObject battle(JsonObject b, JsonObject viewer) {
        String mine = s(viewer, "club"), other = null;
        // The other club is whichever club in $clubs isn't the viewer's; a waiting battle has
        // none.
        for (JsonElement e : list(b, "$clubs")) if (!e.getAsString().equals(mine)) other = e.getAsString();
        JsonArray ps = new JsonArray();
        for (JsonElement e : list(b, "$players")) {
            JsonObject p = players.get(e.getAsLong());
            if (p != null) ps.add(obj("id", pid(p), "name", s(p, "name"), "avatar", s(p, "avatar"), "customAvatar", s(p, "customAvatar"),
                    "points", Integer.parseInt(s(p, "points")), "cups", 0, "ended", i(map(b, "$ended"), String.valueOf(pid(p))), "total", 1, "status", 1));
        }
        JsonObject my = clubs.get(mine), op = other == null ? null : clubs.get(other);
        // A cancelled battle reads as 0 (no battle) to the app.
        int st = i(b, "status") == 4 ? 0 : i(b, "status"), me = !has(list(b, "$players"), pid(viewer)) ? 0 : st == 3 ? 3 : 1;
        String joined = s(viewer, "$joined"); // who joined the club after the battle was created waits until its joining ends
        // A member who joined the club after the battle was created gets joinTimer as unlockTimer,
        // and others get the creation time; the ISO strings compare as text. nextFree is stored in
        // milliseconds and sent as a date.
        return obj("id", l(b, "id"), "status", st, "joinTimer", s(b, "joinTimer"), "unlockTimer", joined != null && s(b, "created") != null && joined.compareTo(s(b, "created")) > 0 ? s(b, "joinTimer") : s(b, "created"),
                "nextFree", my == null || l(my, "$nextFree") == 0 ? null : date(l(my, "$nextFree")), "ticket", my == null ? 0 : i(my, "$ticket"), "score", my == null ? 0 : i(my, "score"), "endedGames", i(b, "endedGames"),
                "totalGames", list(b, "$players").size(), "leaderId", l(b, "leaderId"), "password", l(b, "password"),
                "myClub", my == null ? null : obj("name", s(my, "name"), "crest", s(my, "crest"), "cups", i(map(b, "$scores"), mine)),
                "opponentClub", op == null ? null : obj("name", s(op, "name"), "crest", s(op, "crest"), "cups", i(map(b, "$scores"), other)),
                "players", ps, "reward", obj("diamonds", 2 * TICKET_DIAMONDS, "coins", WIN_COINS), "myStatus", me,
                "myShortTimer", my == null ? 0 : Math.max(0, BATTLE_SHORTS - i(map(my, "$short"), String.valueOf(pid(viewer)))), "myUnreadChat", false);
    }

    JsonObject battleFor(Req r) {
        // An id in the body wins, then an id in the query, then the caller's club's battle; a
        // battle found nowhere gives 404.
        JsonObject b = r.s("id") != null && !r.s("id").isEmpty() ? battles.get(r.l("id")) : battleOf(r.me());
        if (b == null && r.ql("id") != 0) b = battles.get(r.ql("id"));
        if (b == null) b = battleOf(r.me());
        return need(b, "battle");
    }

    // ---------------------------------------------------------------------------------------------- routes

    private void routes() {
        on("GET /tables/Time", r -> obj("serverTime", System.currentTimeMillis()));
        // clubBattle is read by position: the ticket price, the claim reward's diamonds, its
        // coins, the minimum score and the hours one shortening takes off. A null currentPromo is
        // sent as null.
        on("GET /version/and", r -> obj("version", version, "maintenance", maintenance, "underground", false, "quickMenuPos", 0,
                "settings", obj("adFreqMenu", 0, "adFreqSum", 0), "noAdsByInviteDays", 1, "noAdsByVideoMinutes", 30, "invitePrizes", INVITE_PRIZES,
                "clubBattle", new int[]{TICKET_DIAMONDS, 2 * TICKET_DIAMONDS, WIN_COINS, BATTLE_MIN_SCORE, BATTLE_SHORTEN_H}, "currentPromo", currentPromo));
        on("GET /tables/onlinestat", r -> {
            JsonObject o = obj("All", players.size());
            // Counts players in running matches only. Example: a running diceDuel 2 match with two
            // participants adds 2 to DiceDuel2, and a running arena "B" match adds its players to
            // GrandArena.
            for (JsonObject m : matches.values()) if (i(m, "status") == 2) {
                int d = i(m, "diceDuel"); String t = s(m, "type");
                if (d > 0 && d <= 6) add(o, "DiceDuel" + d, parts(m).size());
                int k = List.of(ARENAS).indexOf(t);
                if (k >= 0) add(o, new String[]{"ClassicArena", "GrandArena", "ClubArena", "BonusArena"}[k], parts(m).size());
            }
            o.addProperty("lastRandomTime", System.currentTimeMillis());
            return o;
        });
        // The ShareType[] that DynamicShares reads (the app keeps it per language): the medals' texts, items 00..04 of NewMedalDialog.
        // Each medal's Link names its picture (served below), as the app then downloads it from here. The other shares keep the app's own texts and pictures.
        on("GET /tables/Share", r -> {
            JsonArray medals = new JsonArray();
            for (int k = 0; k < 5; k++)
                medals.add(obj("Id", "0" + k, "Value", arr(List.of(obj("Id", "1", "Value", obj("Text", "Play dice with me!", "Link", "medal/en/0" + k + "_v1.jpg", "Tags", new String[0]))))));
            return arr(List.of(obj("Id", "medal", "Value", medals)));
        });

        // Player
        on("POST /tables/Player?createAnonymous", r -> newPlayer(r.s("lang")));
        on("POST /tables/Player?updateAnonymous", login(false));
        // The plain route, which is also the fallback for unknown actions on this path, links by
        // $fbId.
        on("POST /tables/Player", external("$fbId"));
        on("POST /tables/Player?createOrUpdateGp", external("gpId"));
        on("POST /tables/Player?loginLive", r -> {
            List<JsonObject> ps = r.s("name") != null ? playersBy("name", r.s("name")) : playersBy("email", r.s("email"));
            // The password must match exactly; when several players match the e-mail, each is
            // tried in turn.
            for (JsonObject p : ps) if (r.s("password") != null && r.s("password").equals(s(p, "$password"))) return p;
            throw new Fail(404, "Wrong name or password", null); // the client reads 404 as "no such login"; 401 means a bad session
        });
        on("POST /tables/Player?sendResetPassword", r -> {
            JsonObject p = need((r.s("name") != null ? playersBy("name", r.s("name")) : playersBy("email", r.s("email"))).stream().findFirst().orElse(null), "player");
            if (s(p, "email") == null) throw new Fail(403, "No e-mail address", null);
            // Only the request's time is stored, and the reply is an empty object.
            p.addProperty("$resetMailSent", now()); // the reset mail goes to the player's address
            return null;
        });
        // A device is stored under its push id, or "-" when there is none, so registering the same
        // id again replaces the earlier body.
        on("POST /tables/Player?addDevice", r -> { map(r.me(), "$devices").add(r.s("pushId") == null ? "-" : r.s("pushId"), r.b); return null; });
        on("POST /tables/Player?deleteDevice", r -> { map(r.me(), "$devices").remove(r.s("pushId") == null ? "-" : r.s("pushId")); return null; });
        on("POST /tables/Player?update", r -> update(r.me(), r.b));
        on("POST /tables/Player?claimInvite", r -> {
            JsonObject p = r.me(); int level = (int) r.l("claimLevel");
            // Levels go upward: after level L is claimed, L and every lower level are refused.
            // Example: with an inviteCount of 3, claimLevel 1 pays 10 diamonds and 50 coins;
            // later, claimLevel 0 or 1 gets 412, and claimLevel 2 waits for 5 invites. Claiming a
            // higher level first gives up the lower prizes.
            if (level < 0 || level >= INVITE_PRIZES.length || i(p, "inviteCount") < INVITE_PRIZES[level][0] || (p.has("inviteClaimed") && i(p, "inviteClaimed") >= level)) throw new Fail(412, "Nothing to claim", null);
            add(p, "diamonds", INVITE_PRIZES[level][1]); add(p, "coins", INVITE_PRIZES[level][2]); p.addProperty("inviteClaimed", level); touch(p);
            return obj("coinsAdded", INVITE_PRIZES[level][2], "diamondsAdded", INVITE_PRIZES[level][1], "coins", i(p, "coins"), "diamonds", i(p, "diamonds"), "inviteCount", i(p, "inviteCount"), "inviteClaimed", level);
        });
        on("POST /tables/Player?uploadAvatar", r -> {
            JsonObject p = r.me(), d = map(p, "data");
            // Each upload gets a new picture key; the thumbnail key is one per player and is
            // overwritten.
            String url = image("a" + pid(p) + "-" + nextId++, r.s("image"));
            image("t" + pid(p), r.s("thumbnail"));
            d.addProperty("_aV", url); d.addProperty("_aTs", inSec(60)); touch(p); // waits for moderation: no avatar in the reply
            JsonObject reply = avatarReply(p); reply.remove("avatar");
            return reply;
        });
        on("POST /tables/Player?removeAvatar", r -> {
            JsonObject p = r.me(), d = map(p, "data");
            // The avatar goes back to "1" only when the approved custom picture is the one
            // removed; any other avatar stays.
            if (d.has("_a") && d.get("_a").getAsString().equals(s(p, "avatar"))) p.addProperty("avatar", "1");
            d.remove("_a"); d.remove("_aV"); touch(p);
            return avatarReply(p);
        });
        on("POST /tables/Player?claimFreeGift", r -> {
            JsonObject p = r.me();
            // The gift is due once $giftTill has passed; claiming sets the next one a day ahead.
            if (!past(p.get("$giftTill"))) throw new Fail(409, "Gift already claimed", null);
            p.addProperty("$giftTill", inSec(86400));
            bonus(p, GIFT_DIAMONDS, GIFT_COINS);
            return obj("player", obj("coins", i(p, "coins"), "diamonds", i(p, "diamonds"), "updated", s(p, "$updated"), "id", pid(p), "data", p.get("data")), "miniGame", miniGames(p, null));
        });
        on("POST /tables/Player?claimPromo", r -> {
            JsonObject p = r.me(); JsonArray got = list(p, "$promos");
            // Each promo id pays once per player; a missing id is recorded as "null".
            if (got.contains(new JsonPrimitive(String.valueOf(r.s("id"))))) throw new Fail(409, "Promo already claimed", null);
            got.add(String.valueOf(r.s("id")));
            // The host's currentPromo pays its own amounts when the ids match; any other id pays
            // PROMO_DIAMONDS.
            JsonObject promo = currentPromo != null && String.valueOf(r.s("id")).equals(s(currentPromo, "id")) ? currentPromo : obj("diamonds", PROMO_DIAMONDS, "coins", 0);
            bonus(p, i(promo, "diamonds"), i(promo, "coins")); map(p, "data").addProperty("_lpId", String.valueOf(r.s("id")));
            return obj("player", obj("coins", i(p, "coins"), "diamonds", i(p, "diamonds"), "updated", s(p, "$updated"), "id", pid(p), "data", p.get("data")), "miniGame", miniGames(p, null));
        });
        // Only sets removeAfter 14 days ahead, and cancelDeleteAccount clears it again; no route
        // in this class removes a player.
        on("POST /tables/Player?deleteAccount", r -> { JsonObject p = r.me(); p.addProperty("removeAfter", inSec(14 * 86400)); touch(p); return obj("updated", s(p, "$updated"), "id", pid(p), "removeAfter", s(p, "removeAfter")); });
        on("POST /tables/Player?cancelDeleteAccount", r -> { JsonObject p = r.me(); p.remove("removeAfter"); touch(p); return obj("updated", s(p, "$updated"), "id", pid(p), "removeAfter", null); });
        on("GET /tables/Player", r -> {
            // ids gives public views, and additionalData adds achievements and club; unknown or
            // malformed ids are skipped. names and emails work the same way through playersBy.
            // With none of them, the caller gets their own full record, minus the '$' keys.
            if (r.q("ids") != null) {
                List<JsonObject> ps = new ArrayList<>();
                for (String id : r.q("ids").split(",")) try { JsonObject p = players.get(Long.parseLong(id.trim())); if (p != null) ps.add(p); } catch (NumberFormatException ignored) { }
                return pubs(ps, r.me, r.q("additionalData") != null);
            }
            if (r.q("names") != null) return pubs(playersBy("name", r.q("names")), r.me, false);
            if (r.q("emails") != null) return pubs(playersBy("email", r.q("emails")), r.me, false);
            return r.me();
        });
        on("GET /img/*", r -> {
            // The key is the path after "/img/" without ".png", matching image(). The MIME decoder
            // accepts line breaks in uploaded base64, and an unknown key or an empty picture gets
            // the built-in image.
            String key = r.path.substring(5).replace(".png", "");
            String b = images.containsKey(key) ? s(images.get(key), "b") : "";
            return b.isEmpty() ? Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==") : Base64.getMimeDecoder().decode(b);
        });

        on("GET /bonus-packsA/*", r -> Base64.getDecoder().decode(OFFER_IMAGE)); // the offer images (/bonus-packsA/<level>/<language>.jpg, as ImageLoader asks them here)
        on("GET /medal/*", r -> Base64.getDecoder().decode(MEDAL_IMAGE)); // the medal share pictures (/medal/en/<medal>_v1.jpg, as DynamicShares.getTwitterUrl asks them here)

        // Friends, blocked players, leaderboard, achievements
        Route friends = r -> pubIds(list(r.me(), "$friends"), r.me);
        // Only the caller's own list is read, and ids of vanished players are skipped.
        on("GET /tables/Friend", friends);
        on("GET /tables/Friend?getAll", friends);
        // Friendship is one-way and stored only on the caller. It is refused when the other player
        // has blocked the caller, and friendId naming nobody gives 404.
        on("POST /tables/Friend", r -> { if (has(list(player(r.l("friendId")), "$blocked"), r.id())) throw new Fail(412, "This player blocked you", null); if (!has(list(r.me(), "$friends"), r.l("friendId"))) list(r.me(), "$friends").add(r.l("friendId")); touch(r.me()); return null; });
        on("POST /tables/Friend?remove", r -> { remove(list(r.me(), "$friends"), r.l("friendId")); touch(r.me()); return null; });
        on("GET /tables/Blocked", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : list(r.me(), "$blocked")) a.add(obj("id", e.getAsLong(), "isBlocked", true));
            return a;
        });
        // Blocking also drops the player from the caller's friends, while the blocked player's own
        // lists are left alone. From then on blocks stop pairing, match invitations and nearby
        // proposals either way.
        on("POST /tables/Blocked", r -> { player(r.l("blockedId")); if (!has(list(r.me(), "$blocked"), r.l("blockedId"))) list(r.me(), "$blocked").add(r.l("blockedId")); remove(list(r.me(), "$friends"), r.l("blockedId")); return null; });
        on("POST /tables/Blocked?remove", r -> { remove(list(r.me(), "$blocked"), r.l("blockedId")); return null; });
        on("GET /tables/Leaderboard", r -> {
            List<JsonObject> ps = new ArrayList<>();
            // Friend boards need an external login; the board then holds the caller and their
            // stored friends.
            if ("true".equals(r.q("onlyFriends")) && !r.me().has("$fbId") && !r.me().has("gpId")) throw new Fail(403, "Friends boards need a Facebook or Play Games login", null);
            if ("true".equals(r.q("onlyFriends"))) { ps.add(r.me()); for (JsonElement e : list(r.me, "$friends")) if (players.containsKey(e.getAsLong())) ps.add(players.get(e.getAsLong())); }
            else ps.addAll(players.values());
            // A type starting with w (any case) ranks by winsWeek, m by winsMonth, and anything
            // else by all-time wins.
            String key = r.q("type") != null && r.q("type").toLowerCase().startsWith("w") ? "winsWeek" : r.q("type") != null && r.q("type").toLowerCase().startsWith("m") ? "winsMonth" : "wins";
            // The counters are strings, so they are parsed to compare as numbers: "9" ranks below
            // "10".
            ps.sort((a, b) -> Integer.parseInt(s(b, key)) - Integer.parseInt(s(a, key)));
            // At most the first 50 after sorting are returned.
            JsonArray res = pubs(ps.subList(0, Math.min(50, ps.size())), r.me, false);
            for (JsonElement e : res) e.getAsJsonObject().add("wins", e.getAsJsonObject().get(key)); // a row shows (as wins) the value its board is ranked by
            return obj("results", res);
        });
        // A playerId gives that player's achievements; 0 or none gives the caller's.
        on("GET /tables/Achievement", r -> achievements(r.ql("playerId") == 0 ? r.me() : player(r.ql("playerId"))));

        // Matches
        on("POST /tables/Match?createMatch", r -> create(r, (int) r.l("diceDuel")));
        on("POST /tables/Match?createRandomMatch", r -> {
            JsonObject me = r.me(), req = map(me, "$requests");
            // A repeated requestId returns the match it made before, so a retried request doesn't
            // open a second one.
            if (r.s("requestId") != null && req.has(r.s("requestId"))) return view(match(req.get(r.s("requestId")).getAsLong()), me);
            int duel = (int) r.l("diceDuel");
            // With participants this is an ordinary match creation, and the requestId still
            // records it.
            if (r.b.has("participants")) { JsonObject v = create(r, duel); if (r.s("requestId") != null) req.addProperty(r.s("requestId"), mid(v)); return v; }
            // A player may have at most 5 unfinished random matches.
            if (myMatches(me, m -> i(m, "status") != 3 && s(m, "type").equals("RANDO")).size() >= RANDOM_MAX) throw new Fail(409, "Limit of random matches reached", null);
            // Each diceDuel table has its own queue, so players only meet others asking for the
            // same stake.
            JsonObject v = pair("RANDO:" + duel, "RANDO", me, r.b.get("participantData"), duel);
            if (r.s("requestId") != null) req.addProperty(r.s("requestId"), mid(v));
            return v;
        });
        on("POST /tables/Match?createArenaMatch", r -> {
            JsonObject me = r.me(); String t = r.s("matchType");
            JsonObject a = map(me, "$arena").getAsJsonObject(t);
            // The arena must have been started and still be open (status 0 or 1), and only one
            // unfinished match per arena type is allowed.
            if (a == null || i(a, "status") > 1) throw new Fail(404, "No active arena", null);
            for (JsonObject m : myMatches(me, m -> i(m, "status") != 3 && t.equals(s(m, "type")))) throw new Fail(409, "Arena match exists", mid(m));
            // Status 1 marks an arena match in progress; end() sets it back to 0 or closes it.
            a.addProperty("status", 1);
            return pair("ARENA:" + t, t, me, r.b.get("participantData"), 0);
        });
        on("POST /tables/Match?updateParticipant", this::updateParticipant);
        on("GET /tables/Match?listSummary", r -> {
            JsonObject me = r.me(); long id = pid(me);
            // myTurn holds matches where the caller has the turn. otherTurn holds all other
            // unfinished ones, including those waiting for an opponent (activeParticipant 0).
            // finished holds at most the 10 most recently updated.
            return obj("myTurn", views(myMatches(me, m -> i(m, "status") != 3 && l(m, "activeParticipant") == id), me, 200),
                    "otherTurn", views(myMatches(me, m -> i(m, "status") != 3 && l(m, "activeParticipant") != id), me, 200),
                    "finished", views(myMatches(me, m -> i(m, "status") == 3), me, 10));
        });
        on("GET /tables/Match", r -> {
            JsonObject me = r.me();
            if (r.q("id") != null) { JsonObject m = match(r.ql("id")); return view(m, me); }
            String st = r.q("myStatus");
            int take = r.q("take") == null ? 200 : (int) r.ql("take");
            // myStatus "3" asks for finished matches, any other value for unfinished ones, and
            // none for all.
            List<JsonObject> ms = myMatches(me, m -> st == null || (st.equals("3") ? i(m, "status") == 3 : i(m, "status") != 3));
            // skip counts in creation order (newest first) before views() sorts by update time and
            // applies take.
            return views(ms.subList(Math.min((int) r.ql("skip"), ms.size()), ms.size()), me, take);
        });
        on("GET /tables/Match?findSimilarMatch", r -> {
            JsonObject me = r.me(); List<Long> ids = new ArrayList<>();
            for (String v : r.q.getOrDefault("playerId", List.of())) try { ids.add(Long.parseLong(v)); } catch (NumberFormatException ignored) { }
            // Looks for an unfinished, non-random match with exactly the caller and the given
            // players, each of them still in (outcome 0); a matchId of 0 means none.
            for (JsonObject m : myMatches(me, m -> i(m, "status") != 3 && !bool(m, "randomGame") && parts(m).size() == ids.size() + 1))
                if (ids.stream().allMatch(id -> part(m, id) != null && i(part(m, id), "outcome") == 0)) return obj("id", 0, "matchId", mid(m));
            return obj("id", 0, "matchId", 0);
        });
        on("POST /tables/Match?findMatch", r -> {
            JsonObject me = r.me();
            Long w = waiting.get("QUICK");
            JsonObject other = w == null ? null : finds.get(w);
            // Every request makes its own find record, and the wait defaults to 30 seconds.
            JsonObject f = obj("id", nextId++, "matchId", 0, "waitingTimeout", inSec(r.l("waiting") > 0 ? r.l("waiting") : 30), "$pid", pid(me));
            finds.put(l(f, "id"), f);
            // Pairs with the waiting find only when it is another player's, still within its time,
            // and neither player blocks the other. Otherwise this find takes the queue place,
            // replacing any earlier one.
            if (other != null && l(other, "$pid") != pid(me) && !past(other.get("waitingTimeout")) && !blocks(player(l(other, "$pid")), me)) {
                waiting.remove("QUICK");
                // The earlier asker creates the match and so gets the first turn. Both find
                // records get its id, which the other player learns by polling checkMatchFinding.
                JsonObject m = newMatch("QUICK", player(l(other, "$pid")), 0, true);
                join(m, player(l(other, "$pid")), null, true);
                join(m, me, null, true);
                turn(m);
                other.addProperty("matchId", mid(m)); f.addProperty("matchId", mid(m));
            } else waiting.put("QUICK", l(f, "id"));
            return f;
        });
        on("GET /tables/Match?checkMatchFinding", r -> {
            if ("RANDO".equals(r.q("type"))) {
                // For random matches the answer is the caller's newest unfinished one, or 404 when
                // there is none.
                for (JsonObject m : myMatches(r.me(), m -> i(m, "status") != 3 && "RANDO".equals(s(m, "type")))) return obj("id", 0, "matchId", mid(m), "waitingTimeout", s(m, "waitingTimeout"));
                throw new Fail(404, "No random match", null);
            }
            return finding(need(finds.get(r.ql("id")), "finding"));
        });
        on("POST /tables/Match?cancelMatchFinding", r -> {
            JsonObject f = need(finds.get(r.ql("id")), "finding");
            // Only an unmatched find is cancelled, and the queue entry is removed only if it still
            // holds this find. A matched find comes back unchanged, with its matchId.
            if (l(f, "matchId") == 0) { finds.remove(l(f, "id")); waiting.remove("QUICK", l(f, "id")); f.addProperty("waitingTimeout", now()); }
            return f;
        });
        on("GET /tables/Chat", r -> {
            JsonObject m = match(r.ql("matchId"));
            if (part(m, r.id()) == null) throw new Fail(403, "Not a participant", null);
            // The whole chat comes in one answer, and more is always null.
            return obj("results", list(m, "$chat"), "more", null);
        });
        on("POST /tables/Chat", r -> {
            JsonObject m = match(r.l("matchId"));
            if (part(m, r.id()) == null) throw new Fail(403, "Not a participant", null);
            if (r.me().has("chatBlock") && r.me().get("chatBlock").getAsBoolean()) throw new Fail(403, "Chat blocked", null);
            // The censored text is stored when the client sends one, and the other participants
            // get a chat notification.
            list(m, "$chat").add(obj("message", r.s("censoredMessage") != null ? r.s("censoredMessage") : r.s("message"), "playerId", r.id(), "created", now()));
            changed(m, r.id(), "2");
            return obj("results", list(m, "$chat"), "more", null);
        });
        on("POST /tables/Notification", r -> {
            JsonObject me = r.me(); JsonElement n = r.b.get("nid");
            List<String> nids = new ArrayList<>();
            // nid may be one id or an array of ids.
            if (n != null && n.isJsonArray()) for (JsonElement e : n.getAsJsonArray()) nids.add(e.getAsString()); else if (n != null) nids.add(n.getAsString());
            int left = 0;
            for (JsonObject m : matches.values()) {
                JsonObject mine = map(m, "$nids").getAsJsonObject(String.valueOf(pid(me)));
                if (mine == null) continue;
                // Ids are compared whole, turnTag included, so a seen id from an earlier change
                // doesn't clear a newer notification.
                for (String k : new String[]{"1", "2"}) if (mine.has(k) && nids.contains(s(mine, k))) mine.remove(k);
                left += mine.size();
            }
            // The reply counts the caller's notifications still pending across all matches.
            return count(me, left);
        });

        // Table-storage feeds (MyNotification), addressed by the player id and token in the URL
        on("GET /ts/count", r -> { JsonObject p = feed(r); int n = 0; for (JsonObject m : matches.values()) { JsonObject x = map(m, "$nids").getAsJsonObject(String.valueOf(pid(p))); if (x != null) n += x.size(); } return count(p, n); });
        on("GET /ts/challenge", r -> {
            JsonObject p = feed(r); JsonArray rows = new JsonArray();
            // The first row, with RowKey "0", is the league row; its Type is leaguePrize while the
            // player has stars and hasn't claimed the prize.
            rows.add(obj("RowKey", "0", "Type", !p.has("$leagueClaimed") && i(p, "stars") > 0 ? "leaguePrize" : "league", "League", i(p, "league"), "BucketId", 1, "Tasks", "[]", "Config", "[]"));
            for (JsonElement e : list(p, "$daily")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                // Table rows hold flat values, so Tasks and Config go out as JSON text, in a copy.
                c.addProperty("RowKey", String.valueOf(l(c, "ChallengeId"))); c.addProperty("Tasks", c.get("Tasks").toString()); c.addProperty("Config", c.get("Config").toString());
                c.addProperty("League", i(p, "league")); c.addProperty("BucketId", 1);
                rows.add(c);
            }
            return obj("value", rows);
        });
        on("GET /ts/minigame", r -> {
            JsonObject p = feed(r); JsonArray rows = new JsonArray();
            // The stored wheels are copied before the gift is added, so the gift row never enters
            // $mini.
            for (JsonElement e : withGift(p, miniGames(p, null).deepCopy())) { JsonObject g = e.getAsJsonObject(); rows.add(obj("PartitionKey", pid(p), "RowKey", i(g, "Id"), "Category", s(g, "Category"),
                    "Ticket", i(g, "Ticket"), "NextFree", s(g, "NextFree"), "UpdateTag", i(g, "UpdateTag"), "Data", s(g, "Data"), "Status", i(g, "Status"))); }
            return obj("value", rows);
        });
        on("GET /ts/club", r -> {
            JsonObject p = feed(r); JsonArray rows = new JsonArray();
            JsonObject c = s(p, "club") == null ? null : clubs.get(s(p, "club"));
            // A member gets four rows: the club, their own membership, the club battle and their
            // part in it. A player without a club gets their pending invitations and kick notices
            // as rows.
            if (c != null) {
                JsonObject b = battleOf(p);
                rows.add(obj("PartitionKey", s(c, "name"), "RowKey", "0", "Timestamp", now(), "status", b == null ? 0 : i(b, "status"), "crest", s(c, "crest"), "name", s(c, "name"),
                        "timeLeft", s(c, "$missionEnd"), "timeStart", s(c, "created"), "target0", MISSION_TARGET, "level0", i(c, "level"), "level1", i(c, "level"),
                        "leaderId", l(c, "leaderId"), "wins0", i(c, "wins"), "wins1", i(c, "wins"), "score", i(c, "score"), "ticket", i(c, "$ticket"),
                        "chat", map(p, "$clubUnread").has("chat") ? "" : String.valueOf(pid(p)))); // ids of the members who read the chat
                rows.add(obj("PartitionKey", s(c, "name"), "RowKey", "0_" + pid(p), "Timestamp", now(), "wins0", i(c, "wins"), "wins1", i(c, "wins"), "level0", i(c, "level"),
                        "level1", i(c, "level"), "bonus", 0, "joined", s(p, "$joined"), "status", 1));
                JsonObject v = battle(b != null ? b : obj("id", 0, "status", 0), p); // the club battle's rows, read by ClubBattlesManager (timeStart: the club's next free battle)
                rows.add(obj("PartitionKey", s(c, "name"), "RowKey", "1", "Timestamp", now(), "status", v.get("status"), "ticket", v.get("ticket"),
                        "timeStart", v.get("nextFree"), "leaderId", l(c, "leaderId"), "score", i(c, "score"), "name", s(c, "name"), "crest", s(c, "crest")));
                rows.add(obj("PartitionKey", s(c, "name"), "RowKey", "1_" + pid(p), "Timestamp", now(), "status", v.get("myStatus"), "joined", s(p, "$joined")));
            } else for (JsonElement e : list(p, "$clubMsgs")) rows.add(e);
            return obj("value", rows);
        });
        on("GET /ts/arenas", r -> {
            JsonObject p = feed(r); JsonArray rows = new JsonArray();
            for (Map.Entry<String, JsonElement> e : map(p, "$arena").entrySet()) {
                if (i(e.getValue().getAsJsonObject(), "status") > 2) continue; // claimed
                JsonObject a = e.getValue().getAsJsonObject().deepCopy();
                a.addProperty("PartitionKey", String.valueOf(pid(p))); a.addProperty("RowKey", e.getKey()); a.addProperty("Timestamp", now());
                rows.add(a);
            }
            return obj("value", rows);
        });
        on("GET /ts/nearby", r -> nearby(feed(r)));

        // Arenas, leagues
        on("GET /tables/Arena?availableArenas", r -> {
            JsonArray a = new JsonArray();
            // Works without a login. inProgress is true while the caller's arena of that letter
            // has been started and not yet claimed (status below 3).
            for (String t : ARENAS) { JsonObject x = arena(t), st = r.me == null ? null : map(r.me, "$arena").getAsJsonObject(t); x.addProperty("inProgress", st != null && i(st, "status") < 3); a.add(x); }
            return a;
        });
        on("GET /tables/Arena?currentArena", r -> status(r.me(), need(map(r.me(), "$arena").getAsJsonObject(r.q("matchType")), "arena")));
        on("POST /tables/Arena?start", r -> {
            JsonObject p = r.me(); String t = null;
            // The name may be the letter or the arena's full name ("Arena B"); no match gives 404.
            for (String x : ARENAS) if (x.equals(r.s("name")) || s(arena(x), "name").equals(r.s("name"))) t = x;
            JsonObject def = arena(need(t == null ? null : new JsonPrimitive(t), "arena").getAsString()), cur = map(p, "$arena").getAsJsonObject(t);
            // Only an arena that was never started or has been claimed (status 3) can be started.
            if (cur != null && i(cur, "status") < 3) throw new Fail(409, "Arena already started", null);
            // The fee is paid before the record is made, so a refusal leaves no arena.
            pay(p, i(def, "costDiamonds"), 0);
            if ("C".equals(t)) p.addProperty("$clubArenaNext", inSec(7 * 86400)); // the club arena is free once every 7 days
            JsonObject a = obj("arenaName", s(def, "name"), "matchType", t, "created", now(), "updated", now(), "status", 0, "wins", 0, "loses", 0,
                    "rewards", ARENA_REWARDS, "club", s(p, "club"), "leftClub", false);
            map(p, "$arena").add(t, a);
            return status(p, a);
        });
        on("POST /tables/Arena?getReward", r -> {
            JsonObject p = r.me(), a = need(map(p, "$arena").getAsJsonObject(r.s("matchType")), "arena");
            if (i(a, "status") != 2) throw new Fail(409, "Arena not finished", null);
            String[] rw = ARENA_REWARDS.split("\\|");
            // Example: 3 wins give tier 3, which pays 3 diamonds and 150 coins.
            int tier = Math.min(i(a, "wins"), rw.length / 2 - 1), d = Integer.parseInt(rw[2 * tier]), c = Integer.parseInt(rw[2 * tier + 1]);
            // Status 3 hides the arena from the arenas feed and lets it be started again.
            a.addProperty("status", 3);
            bonus(p, d, c);
            // receivedStars reports the wins; the stars themselves were added one per win in
            // end().
            return obj("playerUpdated", s(p, "$updated"), "receivedCoins", c, "receivedDiamonds", d, "receivedStars", i(a, "wins"), "playerDiamonds", i(p, "diamonds"), "playerCoins", i(p, "coins"));
        });
        on("GET /tables/League", r -> {
            JsonObject p = r.me(); List<JsonObject> same = new ArrayList<>();
            // Players with no stars share league 0 and so see one another.
            for (JsonObject o : players.values()) if (i(o, "league") == i(p, "league")) same.add(o);
            same.sort((a, b) -> i(b, "stars") - i(a, "stars"));
            return obj("league", obj("league", i(p, "league"), "up", 3, "down", 3, "kind", 0), "players", pubs(same, p, false), "bucketId", 1,
                    "prize", !p.has("$leagueClaimed") && i(p, "stars") > 0, "hasPrevious", p.has("$leagueClaimed"), "resultsDate", inSec(7 * 86400));
        });
        on("POST /tables/League?claim", r -> {
            JsonObject p = r.me();
            // The prize can be claimed only once, since $leagueClaimed is never cleared.
            if (p.has("$leagueClaimed") || i(p, "stars") == 0) throw new Fail(409, "No league prize", null);
            p.addProperty("$leagueClaimed", r.l("bucketId"));
            bonus(p, 0, LEAGUE_COINS);
            return obj("player", pub(p, p, false), "claimedReward", obj("coins", LEAGUE_COINS, "diamonds", 0));
        });
        on("POST /tables/League?clearNotification", r -> { r.me().addProperty("$leagueSeen", now()); return null; });

        // Daily and extra challenges, rewards
        on("GET /tables/Challenge", r -> {
            JsonArray a = new JsonArray(); JsonObject own = new JsonObject(); // a task's cid gets the task's own text (the extra missions' tasks, of no category), a category's id its own
            // Maps each task cid of the caller's challenges to the task's text. Daily and weekly
            // tasks share cids by category, so a later challenge's text replaces an earlier one's.
            if (r.me != null) for (JsonElement e : list(r.me, "$daily")) for (JsonElement t : list(e.getAsJsonObject(), "Tasks")) own.add(s(t.getAsJsonObject(), "cid"), t.getAsJsonObject().get("text"));
            // Example: "?id=10,999" gives the stored text for 10 when the caller has a daily task
            // with cid 10, and "Challenge 999: finish %n% games" for 999. Malformed ids are
            // skipped, and with no id the answer is empty.
            for (String id : String.valueOf(r.q("id")).split(",")) try { int c = Integer.parseInt(id.trim()); String text = s(own, String.valueOf(c)); a.add(obj("id", c, "text", text != null ? text : "Challenge " + c + ": finish %n% games")); } catch (NumberFormatException ignored) { }
            return a;
        });
        on("POST /tables/Challenge", r -> {
            JsonObject p = r.me();
            JsonArray a = new JsonArray();
            // Current means Stop hasn't passed. A reserved extra mission counts as current, since
            // its Stop is a day ahead.
            for (JsonElement e : list(p, "$daily")) if (!past(e.getAsJsonObject().get("Stop"))) a.add(e);
            int extras = 0; // the extra mission is offered once, until its time is over
            for (JsonElement e : a) if ("extra".equals(s(e.getAsJsonObject(), "Type"))) extras++;
            // With ?challenge, only a missing extra mission is added. Otherwise new challenges
            // come only when every current one is an extra: expired ones are dropped, a daily and
            // a weekly one are made, and an extra is reserved if none runs. Example: a new player
            // has none, so gets all three.
            if (r.q("challenge") != null ? extras == 0 : a.size() == extras) {
                // asList() is a live view, so removeIf edits $daily itself.
                list(p, "$daily").asList().removeIf(e -> past(e.getAsJsonObject().get("Stop")));
                if (r.q("challenge") == null) { a.add(challenge(p, "daily", 1)); a.add(challenge(p, "weekly", 2)); }
                if (extras == 0) a.add(reserve(challenge(p, "extra", 0)));
            }
            return a;
        });
        on("POST /tables/Challenge?reshuffleExtra", r -> {
            JsonObject p = r.me(), c = daily(p, r.l("challengeId"));
            // A free reshuffle is used first; after that each one costs TICKET_DIAMONDS.
            if (i(c, "Reshuffle") > 0) add(c, "Reshuffle", -1); else pay(p, TICKET_DIAMONDS, 0);
            list(p, "$daily").asList().remove(c);
            JsonObject n = challenge(p, s(c, "Type"), 0); // another extra mission, not started, with what is left of the old one's offers
            // The new mission keeps the old one's remaining free reshuffles and free starts, and
            // reserve() leaves it not started.
            n.addProperty("Reshuffle", i(c, "Reshuffle")); n.addProperty("Free", i(c, "Free"));
            return reserve(n);
        });
        on("POST /tables/Challenge?startExtra", r -> {
            JsonObject p = r.me(), c = daily(p, r.l("challengeId"));
            // A free start is used first; after that each start costs TICKET_DIAMONDS.
            if (i(c, "Free") > 0) add(c, "Free", -1); else pay(p, TICKET_DIAMONDS, 0);
            // The mission runs for its Duration from now, and its tasks turn to 1 so end() counts
            // games for them.
            c.addProperty("Start", now()); c.addProperty("Stop", inSec(l(c, "Duration")));
            for (JsonElement t : list(c, "Tasks")) t.getAsJsonObject().addProperty("status", 1);
            add(c, "UpdateTag", 1);
            return c;
        });
        on("POST /tables/Challenge?claimExtraBonus", r -> {
            JsonObject p = r.me(), c = daily(p, r.l("challengeId"));
            // Before Stop every task must be done (status 2 or more); once Stop has passed, the
            // mission can be closed whatever the state of its tasks.
            if (!past(c.get("Stop"))) for (JsonElement t : list(c, "Tasks")) if (i(t.getAsJsonObject(), "status") < 2) throw new Fail(409, "Mission not done", null);
            list(p, "$daily").asList().remove(c);
            JsonObject next = reserve(challenge(p, "extra", 0)); // the guaranteed reward is paid and the next extra mission offered
            bonus(p, 50, 0); // what the app shows as the guaranteed reward of a "small" mission (the stand-in's only price tag)
            return obj("mission", next, "player", obj("diamonds", i(p, "diamonds"), "updated", s(p, "$updated")));
        });
        on("POST /tables/Challenge?resetDaily", r -> {
            JsonObject p = r.me(), c = daily(p, r.l("challengeId"));
            if (i(c, "Reshuffle") < 1) throw new Fail(409, "No reset left", null); // the reset is the rewarded video's prize: it uses the mission's reshuffle
            add(c, "Reshuffle", -1);
            // Every task restarts at counter 0, and the mission gets another day.
            for (JsonElement t : list(c, "Tasks")) { t.getAsJsonObject().addProperty("status", 1); t.getAsJsonObject().addProperty("counter", 0); }
            c.addProperty("Stop", inSec(86400)); add(c, "UpdateTag", 1);
            return c;
        });
        on("POST /tables/DiamondsAccount?dailyReward", r -> {
            JsonObject p = r.me();
            if (!past(p.get("dailyRewardDate"))) throw new Fail(403, s(p, "dailyRewardDate"), null); // the client reads the reason as the next reward's date
            p.addProperty("dailyRewardDate", inSec(86400));
            // points is clamped to 1..2: 0 gives 1, and 5 gives 2.
            return bonus(p, Math.max(1, Math.min(DAILY_DIAMONDS, (int) r.l("points"))), 0);
        });
        on("POST /tables/DiamondsAccount?bonus", r -> {
            JsonObject p = r.me(), b = map(p, "$bonus");
            String code = String.valueOf(r.s("code"));
            if (!past(b.get(code))) throw new Fail(403, s(b, code), null); // the client reads the reason as the next bonus date
            // Each code is due again 60 seconds later, and the date is mirrored into the public
            // bonus list.
            b.addProperty(code, inSec(60));
            for (JsonElement e : list(p, "bonus")) if (code.equals(s(e.getAsJsonObject(), "code"))) e.getAsJsonObject().addProperty("date", s(b, code));
            // points is clamped to 0..5, and is 5 when absent.
            return bonus(p, r.s("points") == null ? BONUS_MAX : Math.max(0, Math.min(BONUS_MAX, (int) r.l("points"))), 0);
        });
        on("POST /tables/DiamondsAccount?claimChallengeReward", r -> {
            JsonObject p = r.me();
            for (JsonElement c : list(p, "$daily")) for (JsonElement t : list(c.getAsJsonObject(), "Tasks")) {
                JsonObject tk = t.getAsJsonObject();
                if (l(tk, "id") != r.l("taskId")) continue;
                // Only a done task (status 2) pays, and it then becomes 3, so it pays once.
                if (i(tk, "status") != 2) throw new Fail(409, "Task not done", null);
                tk.addProperty("status", 3);
                // ratio multiplies the reward and is at least 1: ratio 2 pays 2 diamonds and 50
                // coins.
                int ratio = Math.max(1, (int) r.l("ratio"));
                return bonus(p, TASK_DIAMONDS * ratio, TASK_COINS * ratio);
            }
            throw new Fail(404, "task not found", null);
        });

        // Mini games (the diamonds wheel)
        on("POST /tables/MiniGame?create", r -> withGift(r.me(), miniGames(r.me(), r.s("category")).deepCopy()));
        // Each action gets its own route, whose lambda captures the action's name. The category
        // sent to MiniGame?create only names the wheels when they are first made.
        for (String a : new String[]{"move", "claim", "cancelRescue", "orderRescue", "cancelPayment", "rescueCompleted"})
            on("POST /tables/MiniGame?" + a, r -> wheel(r, a));

        // Gallery
        on("GET /tables/Gallery", r -> gallery(r.q("id") == null ? r.me() : player(r.ql("id"))));
        on("POST /tables/Gallery?upload", r -> {
            JsonObject p = r.me(); JsonArray g = list(p, "$gallery");
            if (g.size() >= GALLERY_SLOTS) throw new Fail(409, "Gallery full", null);
            // The first picture is free, and later ones cost GALLERY_DIAMONDS each, up to
            // GALLERY_SLOTS pictures.
            if (g.size() > 0) pay(p, GALLERY_DIAMONDS, 0);
            String id = String.valueOf(nextId++);
            g.add(obj("id", id, "url", image("g" + id, r.s("image")), "verified", false)); // waits for moderation
            image("g" + id + "t", r.s("thumbnail"));
            JsonObject reply = gallery(p); reply.addProperty("id", id);
            return reply;
        });
        // Removes the picture by id; an unknown id changes nothing.
        on("POST /tables/Gallery?remove", r -> { list(r.me(), "$gallery").asList().removeIf(e -> String.valueOf(r.s("id")).equals(s(e.getAsJsonObject(), "id"))); touch(r.me()); return gallery(r.me()); });
        on("POST /tables/Gallery?transfer", r -> {
            JsonObject p = r.me();
            for (JsonElement e : list(p, "$gallery")) if (String.valueOf(r.s("id")).equals(s(e.getAsJsonObject(), "id"))) {
                String url = s(e.getAsJsonObject(), "url");
                // A gallery picture becomes the avatar at once, with no moderation step.
                p.addProperty("avatar", url); map(p, "data").addProperty("_a", url); touch(p);
                return gallery(p);
            }
            throw new Fail(404, "picture not found", null);
        });

        // Shop, promo codes, special offers, transactions
        on("GET /tables/Shop", r -> {
            JsonArray dice = new JsonArray(), cups = new JsonArray();
            // 83 dice and 107 cups: the sizes of the id ranges buyRandomCustom draws from, 100-182
            // and 500-606.
            for (int k = 0; k < 83; k++) dice.add(obj("d", ITEM_DIAMONDS, "c", ITEM_COINS));
            for (int k = 0; k < 107; k++) cups.add(obj("d", ITEM_DIAMONDS, "c", ITEM_COINS));
            return obj("dices", dice, "cups", cups, "club", obj("d", CLUB_DIAMONDS, "c", 0));
        });
        // Category prices as the client reads them: a negative amount is the price (balance + price < 0 means not enough).
        on("GET /tables/Shop?customCategories", r -> {
            JsonArray dice = new JsonArray(), cups = new JsonArray();
            // Dice categories 0..4 cost 10 and 20 diamonds, then 200, 400 and 600 coins; cup
            // categories 0..5 cost 10 and 20 diamonds, then 200 coins each. buyRandomCustom
            // charges the same amounts.
            for (int k = 0; k < 5; k++) dice.add(obj("id", k, "d", k < 2 ? -ITEM_DIAMONDS * (k + 1) : 0, "c", k < 2 ? 0 : -ITEM_COINS * (k - 1), "dices", new int[0]));
            for (int k = 0; k < 6; k++) cups.add(obj("id", k, "d", k < 2 ? -ITEM_DIAMONDS * (k + 1) : 0, "c", k < 2 ? 0 : -ITEM_COINS, "cups", new int[0]));
            return obj("dices_categories", dice, "cups_categories", cups,
                "emoji", arr(List.of(obj("d", -EMOTE_DIAMONDS, "c", 0, "emojis", new int[]{5, 6, 7, 8}))), "avatar", obj("d", GALLERY_DIAMONDS, "c", 0),
                "boost", obj("d", NEARBY_BOOST, "c", 0), "proposals", obj("d", NEARBY_BOOST, "c", 0));
        });
        // A Play purchase (receiptData: the purchase's JSON) is registered once per token and grants its product.
        on("POST /tables/Shop", r -> {
            // receiptData, when present, is parsed as the purchase's JSON; otherwise the body
            // itself is the receipt.
            JsonObject p = r.me(), rc = r.s("receiptData") != null ? JsonParser.parseString(r.s("receiptData")).getAsJsonObject() : r.b;
            JsonArray done = list(p, "$purchases");
            String token = s(rc, "purchaseToken") != null ? s(rc, "purchaseToken") : s(rc, "token");
            // The first entry of productIds wins. With neither field the product is "null" and
            // grants nothing.
            String product = rc.has("productIds") ? rc.getAsJsonArray("productIds").get(0).getAsString() : String.valueOf(s(rc, "productId"));
            // A known purchase token is refused; purchases without a token aren't checked for
            // repeats.
            if (token != null && done.contains(new JsonPrimitive(token))) throw new Fail(409, "Item already bought", null);
            if (token != null) done.add(token);
            int diamonds = 0, coins = 0;
            JsonArray games = new JsonArray();
            // The branches are tried in order, and only the first match counts. Diamond products
            // name their amount after the prefix, with dots dropped: "diceduel.diamonds.100" gives
            // 100. A rest that isn't a number throws and is answered with 500.
            if (product.startsWith("diceduel.diamonds")) diamonds = Integer.parseInt(product.substring("diceduel.diamonds".length()).replace(".", ""));
            else if (product.contains("pack") || product.startsWith("diceclubs.offer.")) { diamonds = PACK_DIAMONDS; coins = PACK_COINS; }
            else if (product.equals("diceduel.reward.upgrade1")) p.addProperty("dailyRewardDices", Math.max(2, i(p, "dailyRewardDices") + 1));
            else if (product.contains("remove_ads")) p.addProperty("adsLevel", 2);
            else if (product.contains("vip")) { p.addProperty("vipTill", inSec(30 * 86400)); p.addProperty("adsLevel", 2); }
            else if (product.startsWith("diceduel.wheel.") || product.startsWith("diceduel.secondchance.")) {
                miniGames(p, null);
                // Gold products go to wheel 3 and the others to wheel 2; the miniGames() call
                // above makes sure the wheels exist.
                JsonObject g = mini(p, product.endsWith("gold") ? 3 : 2), d = JsonParser.parseString(s(g, "Data")).getAsJsonObject();
                // A wheel product adds two tickets. A second chance revives a bankrupt wheel
                // (status 2 or 3) as a rescue would, and does nothing otherwise.
                if (product.startsWith("diceduel.wheel.")) add(g, "Ticket", 2);
                else if (i(g, "Status") == 2 || i(g, "Status") == 3) { d.addProperty("isRescueUsed", true); g.addProperty("Status", 1); }
                g.addProperty("Data", d.toString()); g.add("ActionData", d); add(g, "UpdateTag", 1);
                games.add(g);
            }
            // bonus() runs for every product, paying 0 and 0 for the non-currency ones, so the
            // player is always touched.
            bonus(p, diamonds, coins);
            JsonObject t = transaction(p, 0, null);
            t.add("miniGame", games);
            return t;
        });
        on("POST /tables/Shop?buyCustom", r -> {
            if (!r.b.has("emojiId") && r.l("itemId") == 1) { // item 1: one more profile-picture upload before the free one is due
                JsonObject p = r.me(); pay(p, GALLERY_DIAMONDS, 0); map(p, "data").addProperty("_aTs", now());
                return transaction(p, 0, null);
            }
            // An emojiId in the body makes this an emote purchase; otherwise itemId names a dice
            // or a cup.
            return r.b.has("emojiId") ? buy(r.me(), (int) r.l("emojiId"), true) : buy(r.me(), (int) r.l("itemId"), false);
        });
        on("POST /tables/Shop?buyRandomCustom", r -> {
            JsonObject p = r.me(); boolean emote = "emoji".equals(r.s("type")) || "emote".equals(r.s("type"));
            // The ranges are emotes 1-60, cups 500-606 for type cup or cups, and dice 100-182 for
            // any other type.
            int from = emote ? 1 : "cup".equals(r.s("type")) || "cups".equals(r.s("type")) ? 500 : 100, to = emote ? 60 : from == 500 ? 606 : 182;
            JsonArray owned = list(map(p, "data"), emote ? "_emojis" : "_customs");
            List<Integer> free = new ArrayList<>();
            // Owned ids are left out; when none is left, the answer is 409.
            for (int k = from; k <= to; k++) if (!has(owned, k)) free.add(k);
            if (free.isEmpty()) throw new Fail(409, "Everything bought", null);
            int cat = (int) r.l("category"); // the category prices of customCategories: 0 and 1 for diamonds, the others for coins
            // Emotes cost EMOTE_DIAMONDS. Dice and cups cost what their category costs in
            // customCategories: dice category 3 is 400 coins, and any cup category from 2 on is
            // 200.
            return emote ? buy(p, free.get(random.nextInt(free.size())), true)
                    : buy(p, free.get(random.nextInt(free.size())), false, cat < 2 ? ITEM_DIAMONDS * (cat + 1) : 0, cat < 2 ? 0 : ITEM_COINS * (from == 500 ? 1 : cat - 1));
        });
        on("POST /tables/Promo", r -> {
            JsonObject p = r.me(), promo = map(p, "$promo");
            // Each uniqueId pays PROMO_DIAMONDS once, and count is how many codes the player has
            // redeemed. Without a uniqueId nothing is paid.
            if (r.s("uniqueId") != null && !promo.has(r.s("uniqueId"))) { promo.addProperty(r.s("uniqueId"), 0); bonus(p, PROMO_DIAMONDS, 0); }
            return obj("count", String.valueOf(promo.size()), "kind", "diamonds", "kindData", obj("amount", PROMO_DIAMONDS, "type", "diamonds"));
        });
        on("POST /offer/special", r -> {
            JsonObject p = r.me();
            // Each player has one offer, kept for a day; a new one with a new id is made only
            // after it expires.
            if (!p.has("$offer") || past(p.getAsJsonObject("$offer").get("validTill"))) {
                String id = String.valueOf(nextId++);
                p.add("$offer", obj("validTill", inSec(86400), "offer", obj("id", id, "imageMain", image("o" + id, null), "imageShop", image("o" + id + "s", null), // the main and the shop picture: two, as the app waits for each
                        "productId", "diceclubs.offer.special1", "lang", r.s("lang") == null ? "en" : r.s("lang"), "limits", arr(List.of(obj("kind", "dice", "value", 101))))));
            }
            return p.get("$offer");
        });
        on("GET /offer/special/*", r -> {
            String id = r.path.substring("/offer/special/".length());
            JsonObject o = r.me().getAsJsonObject("$offer");
            // The offer is valid while it hasn't expired and the path's id names either its id or
            // its product.
            boolean valid = o != null && !past(o.get("validTill")) && (id.equals(s(o.getAsJsonObject("offer"), "id")) || id.equals(s(o.getAsJsonObject("offer"), "productId")));
            return obj("productId", o == null ? id : s(o.getAsJsonObject("offer"), "productId"), "valid", valid);
        });

        // Nearby challenges
        on("POST /tables/Nearby", r -> {
            JsonObject p = r.me(), n = map(p, "$nearby");
            // Registering stores the sent location and language and makes the player active. The
            // one-time rewarded flag pays 1 diamond.
            for (String k : new String[]{"lon", "lat", "lang"}) if (r.b.has(k)) n.add(k, r.b.get(k));
            n.addProperty("active", true);
            if (r.bo("rewarded") && !n.has("rewarded")) { n.addProperty("rewarded", true); add(p, "diamonds", 1); }
            JsonArray props = new JsonArray();
            // Proposals are every other active player not blocked either way; the stored positions
            // aren't compared. liked shows the caller has already challenged that player.
            for (JsonObject o : players.values()) if (o != p && map(o, "$nearby").has("active") && map(o, "$nearby").get("active").getAsBoolean() && !blocks(o, p))
                props.add(obj("id", String.valueOf(pid(o)), "avatar", s(o, "avatar"), "customAvatar", s(o, "customAvatar"), "liked", has(list(map(o, "$nearby"), "$invites"), pid(p)), "nearby", true));
            return obj("player", obj("diamonds", i(p, "diamonds"), "updated", s(p, "$updated")), "proposals", props, "hasRewarded", n.has("rewarded"), "next", inSec(3600), "rewarded", n.has("rewarded"));
        });
        // Body keys go into the nearby state as sent, so {"active": false} unregisters and
        // {"pushes": false} turns pushes off.
        on("POST /tables/Nearby?settings", r -> { JsonObject n = map(r.me(), "$nearby"); for (Map.Entry<String, JsonElement> e : r.b.entrySet()) n.add(e.getKey(), e.getValue()); return null; });
        on("POST /tables/Nearby?invite", r -> {
            JsonObject o = player(r.l("inviteId")), n = map(o, "$nearby");
            // Only a registered player can challenge, and a block either way is answered as for an
            // unknown player.
            if (!map(r.me(), "$nearby").has("active") || !map(r.me(), "$nearby").get("active").getAsBoolean()) throw new Fail(403, "Not registered for challenges", null);
            if (blocks(o, r.me())) throw new Fail(404, "player not found", null);
            // The invite is kept once, on the challenged player, who sees it in their nearby feed.
            if (!has(list(n, "$invites"), r.id())) list(n, "$invites").add(r.id());
            n.addProperty("lastInviteTs", now()); touch(o);
            return null;
        });
        on("POST /tables/Nearby?challenge", r -> {
            JsonObject p = r.me(); // an accepted challenge's match is then created by the client (createMatch)
            // Accepting removes the invite, and the reply is the player's nearby state.
            if (!has(list(map(p, "$nearby"), "$invites"), r.l("challengeId"))) throw new Fail(404, "No such challenge", null);
            remove(list(map(p, "$nearby"), "$invites"), r.l("challengeId"));
            return nearby(p);
        });
        on("POST /tables/Nearby?boost", r -> { // the client reads 403: not registered, 412: a boost runs, 406: too few diamonds
            JsonObject p = r.me(), n = map(p, "$nearby");
            if (!n.has("active") || !n.get("active").getAsBoolean()) throw new Fail(403, "Not registered for challenges", null);
            if (!past(n.get("boostTill"))) throw new Fail(412, "Boost already active", null);
            // The diamonds are checked here so that a shortfall gets 406; pay()'s own 412 is never
            // reached.
            if (i(p, "diamonds") < NEARBY_BOOST) throw new Fail(406, "Not enough diamonds", null);
            pay(p, NEARBY_BOOST, 0); n.addProperty("boostTill", inSec(86400)); return nearby(p); });

        // Clubs
        on("POST /tables/Club?bookName", r -> {
            String name = r.s("name");
            // The name must not be an existing club's exact key; the booking is stored on the
            // player as $booked.
            if (name == null || name.isBlank() || clubs.containsKey(name)) throw new Fail(409, "Name taken", null);
            r.me().addProperty("$booked", name);
            return obj("id", name);
        });
        on("POST /tables/Club?create", r -> {
            JsonObject p = r.me(); String name = r.s("id");
            if (s(p, "club") != null) throw new Fail(409, "Player already in club", null);
            if (name == null || clubs.containsKey(name)) throw new Fail(409, "Name taken", null);
            // Founding costs CLUB_DIAMONDS, paid before the club exists.
            pay(p, CLUB_DIAMONDS, 0);
            JsonObject c = obj("name", name, "crest", r.s("crest"), "lang", r.s("lang"), "private", r.bo("private"), "minPoints", (int) r.l("minPoints"),
                    "leaderId", pid(p), "created", now(), "$missionEnd", inSec(7 * 86400), "level", 0, "wins", 0, "winsTotal", 0, "winsInBattles", 0, "score", 0);
            clubs.put(name, c);
            // The founder is the first member and the leader; $joined decides their unlockTimer in
            // battles.
            members(c).add(pid(p)); p.addProperty("club", name); p.addProperty("$joined", now());
            clubMsg(c, 2, pid(p), null);
            return clubPlayer(p);
        });
        on("POST /tables/Club?join", r -> {
            JsonObject p = r.me(), c = club(r.s("id"));
            if (s(p, "club") != null) throw new Fail(409, "Player already in club", null);
            // Refusals come in this order: already in a club, club full, kicked without a new
            // invitation, private club without an invitation, and too few points without an
            // invitation.
            if (members(c).size() >= CLUB_MAX) throw new Fail(412, "Club is full", null);
            if (has(list(c, "$kicked"), pid(p)) && !has(list(c, "$invited"), pid(p))) throw new Fail(412, "Invitation needed: kicked", null);
            if (c.get("private").getAsBoolean() && !has(list(c, "$invited"), pid(p))) throw new Fail(403, "Invitation needed", null);
            if (!has(list(c, "$invited"), pid(p)) && Integer.parseInt(s(p, "points")) < i(c, "minPoints")) throw new Fail(412, "Not enough points: minPoints", null);
            // Joining uses up the invitation, and an invitation skips the minimum-points check.
            remove(list(c, "$invited"), pid(p));
            // Joining clears the player's pending club invitations and kick notices.
            members(c).add(pid(p)); p.addProperty("club", s(c, "name")); p.addProperty("$joined", now()); list(p, "$clubMsgs").asList().clear(); touch(p);
            clubMsg(c, 2, pid(p), null);
            return clubPlayer(p);
        });
        on("POST /tables/Club?resign", r -> { JsonObject p = r.me(); leave(myClub(p), p, 3); return clubPlayer(p); });
        on("POST /tables/Club?kickOut", r -> {
            JsonObject c = myClub(r.me()), o = player(r.l("playerId"));
            // Only the leader can kick, and only a current member.
            if (l(c, "leaderId") != r.id() || !has(members(c), pid(o))) throw new Fail(403, "Not the leader", null);
            leave(c, o, 4);
            // A kicked player can come back only with a new invitation; the kick notice goes into
            // their club feed.
            list(c, "$kicked").add(pid(o));
            list(o, "$clubMsgs").add(obj("PartitionKey", String.valueOf(pid(o)), "RowKey", String.valueOf(nextId++), "crest", s(c, "crest"), "name", s(c, "name"), "type", 3));
            return clubPlayer(r.me());
        });
        on("POST /tables/Club?change", r -> {
            JsonObject c = myClub(r.me());
            if (l(c, "leaderId") != r.id()) throw new Fail(403, "Not the leader", null);
            if (r.b.has("private")) c.addProperty("private", r.bo("private"));
            if (r.b.has("minPoints")) c.addProperty("minPoints", r.l("minPoints"));
            return null;
        });
        on("POST /tables/Club?invite", r -> { // the refusals GameCommunication.clubInvite reads: 403 by the error's name, 404, 412 (in a club), 409 (invited before)
            if (s(r.me(), "club") == null) throw new Fail(403, "NotInClubError", null);
            JsonObject c = myClub(r.me()), o = player(r.l("playerId"));
            if (l(c, "leaderId") != r.id()) throw new Fail(403, "NotALeaderError", null);
            if (members(c).size() >= CLUB_MAX) throw new Fail(403, "ClubFullError", null);
            if (s(o, "name") == null || s(o, "name").isEmpty()) throw new Fail(403, "PlayerNameError", null); // a guest can't join clubs
            if (Integer.parseInt(s(o, "points")) < i(c, "minPoints")) throw new Fail(403, "PlayerMinPointsError", null);
            if (s(o, "club") != null) throw new Fail(412, "Player already in club", null);
            if (has(list(c, "$invited"), pid(o))) throw new Fail(409, "Player already invited", null);
            // The invitation is listed on the club, shown in recommendations with the inviter's
            // name, and sent to the player's club feed.
            list(c, "$invited").add(pid(o));
            o.addProperty("$invitedBy", s(r.me(), "name"));
            list(o, "$clubMsgs").add(obj("PartitionKey", String.valueOf(pid(o)), "RowKey", String.valueOf(nextId++), "crest", s(c, "crest"), "name", s(c, "name"), "type", 2));
            touch(o);
            return null;
        });
        on("GET /tables/Club?clubDetails", r -> clubDetails(club(r.q("id")), r.me()));
        on("GET /tables/Club?clubArenaStats", r -> {
            JsonObject c = club(r.q("id"));
            String next = r.me == null || !r.me.has("$clubArenaNext") ? inSec(-60) : s(r.me, "$clubArenaNext"); // when the player's next club arena is free
            return obj("stars", i(c, "score"), "leaderId", l(c, "leaderId"), "arenaTimer", next, "starsLimit", MISSION_TARGET, "bonus", 0,
                    "players", pubIds(members(c), r.me)); // the members the arena list shows with their stars
        });
        on("GET /tables/Club", r -> {
            // With no id, the caller's club is used.
            JsonObject c = r.q("id") == null || r.q("id").isEmpty() ? myClub(r.me()) : club(r.q("id"));
            int wins = i(c, "wins");
            // claimable while the club's wins reach the target and the caller hasn't claimed this
            // mission; mode 1 means the target is reached.
            return obj("name", s(c, "name"), "crest", s(c, "crest"), "target", MISSION_TARGET, "wins", wins, "level", i(c, "level"), "maxLevel", 10,
                    "leaderId", l(c, "leaderId"), "nextStart", s(c, "$missionEnd"), "unreadChat", map(r.me(), "$clubUnread").has("chat"), "timeLeft", s(c, "$missionEnd"), "timeStart", s(c, "created"),
                    "players", pubIds(members(c), r.me), "reward", obj("diamonds", TASK_DIAMONDS * 5, "coins", TASK_COINS * 5, "wheel_1", 1,
                            "claimable", wins >= MISSION_TARGET && !has(list(c, "$claimed"), r.id())),
                    "mode", wins >= MISSION_TARGET ? 1 : 0, "firstMission", i(c, "level") == 0, "isPrivate", c.get("private"));
        });
        Route recommend = r -> {
            JsonArray a = new JsonArray(); JsonObject p = r.me(); String lang = r.q("lang");
            for (JsonObject c : clubs.values()) {
                boolean inv = has(list(c, "$invited"), pid(p));
                // Clubs the caller is invited to are always listed (type 1); others only when
                // public, not full and, when lang is given, in that language (type 2).
                if (inv || (!c.get("private").getAsBoolean() && members(c).size() < CLUB_MAX && (lang == null || lang.equals(s(c, "lang")))))
                    a.add(obj("id", s(c, "name"), "name", s(c, "name"), "crest", s(c, "crest"), "type", inv ? 1 : 2, "members", members(c).size(), "invitedBy", inv ? s(p, "$invitedBy") : null));
            }
            return a;
        };
        on("GET /tables/Club?recommendations", recommend);
        on("GET /tables/Club?search", r -> {
            // A substring search ignoring case; without a name, the text "null" is searched for.
            JsonArray a = new JsonArray(); String q = String.valueOf(r.q("name")).toLowerCase();
            for (JsonObject c : clubs.values()) if (s(c, "name").toLowerCase().contains(q)) a.add(obj("id", s(c, "name"), "name", s(c, "name"), "crest", s(c, "crest"), "type", 2, "members", members(c).size()));
            return a;
        });
        on("GET /tables/Club?readMessages", r -> { JsonObject c = club(r.q("id")); if (!has(members(c), r.id())) throw new Fail(403, "You are not in the club", null); return clubChat(c, (int) r.ql("more")); }); // the app marks the chat read with clearChat
        on("POST /tables/Club?newMessage", r -> {
            JsonObject c = club(r.s("id"));
            if (!has(members(c), r.id())) throw new Fail(403, "You are not in the club", null);
            clubMsg(c, 1, r.id(), r.s("msgCensored") != null ? r.s("msgCensored") : r.s("msg"));
            return clubChat(c, 0);
        });
        on("POST /tables/Club?clearChat", r -> { JsonObject c = club(r.s("id")); if (!has(members(c), r.id())) throw new Fail(403, "You are not in the club", null); map(r.me(), "$clubUnread").remove("chat"); return null; }); // the member has read the chat
        on("POST /tables/Club?clearKickOut", r -> { list(r.me(), "$clubMsgs").asList().removeIf(e -> i(e.getAsJsonObject(), "type") == 3); return null; });
        on("POST /tables/Club?clearNotification", r -> { list(r.me(), "$clubMsgs").asList().clear(); map(r.me(), "$clubUnread").remove("chat"); return null; });
        on("POST /tables/Club?claim", r -> {
            JsonObject p = r.me(), c = club(r.s("id"));
            // Each member claims once per mission; the reward is 5 diamonds, 125 coins and a
            // ticket for wheel 2.
            if (i(c, "wins") < MISSION_TARGET || has(list(c, "$claimed"), pid(p))) throw new Fail(409, "Nothing to claim", null);
            list(c, "$claimed").add(pid(p));
            // Once there are as many claims as members, a new mission starts: wins go back to 0,
            // the level rises by one, and a new 7-day end is set. Example: a club of 3 with 10
            // wins resets on its third claim.
            if (list(c, "$claimed").size() >= members(c).size()) { c.addProperty("wins", 0); add(c, "level", 1); list(c, "$claimed").asList().clear(); c.addProperty("$missionEnd", inSec(7 * 86400)); }
            miniGames(p, null); add(mini(p, 2), "Ticket", 1);
            bonus(p, TASK_DIAMONDS * 5, TASK_COINS * 5);
            return obj("player", obj("diamonds", i(p, "diamonds"), "coins", i(p, "coins")), "wheel_1", obj("Ticket", i(mini(p, 2), "Ticket")),
                    "claimedReward", obj("diamonds", TASK_DIAMONDS * 5, "coins", TASK_COINS * 5, "wheel_1", 1));
        });
        on("GET /tables/Club?ranking", r -> {
            List<JsonObject> cs = new ArrayList<>(clubs.values());
            // Highest score first.
            cs.sort((a, b) -> i(b, "score") - i(a, "score"));
            JsonArray a = new JsonArray();
            for (JsonObject c : cs) a.add(rankingItem(c));
            // The query id is an exact club name; without it, the caller's club is used when they
            // have one.
            JsonObject mine = r.q("id") != null ? clubs.get(r.q("id")) : r.me == null || s(r.me, "club") == null ? null : clubs.get(s(r.me, "club"));
            return obj("myClub", mine == null ? null : rankingItem(mine), "clubs", a);
        });

        // Club battles
        on("GET /tables/ClubBattle", r -> { myClub(r.me()); JsonObject b = battleOf(r.me()); return battle(b != null ? b : obj("id", 0, "status", 0), r.me()); });
        on("POST /tables/ClubBattle?create", r -> {
            JsonObject p = r.me(), c = myClub(p);
            if (battleOf(p) != null) throw new Fail(409, "Battle exists", null);
            // The club's wait must be over, or the club must hold a ticket.
            if (l(c, "$nextFree") > System.currentTimeMillis() && i(c, "$ticket") == 0) throw new Fail(403, "Wait for the next free battle or buy a ticket", null);
            int mode = (int) r.l("mode");
            JsonObject b = null;
            // Mode 3 joins the waiting battle with the given code (412 when there is none), and
            // mode 1 joins the battle in the random queue. Any other mode, or an empty queue,
            // makes a new battle.
            if (mode == 3) { for (JsonObject x : battles.values()) if (i(x, "status") == 1 && l(x, "password") == r.l("password")) b = x; if (b == null) throw new Fail(412, "Wrong code", null); }
            else if (mode == 1 && waiting.containsKey("BATTLE")) b = battles.get(waiting.remove("BATTLE"));
            if (b == null) {
                // Mode 2 gets a four-digit code (1000 to 9999), and mode 1 waits in the BATTLE
                // queue. joinTimer is set an hour ahead.
                b = obj("id", nextId++, "status", 1, "leaderId", pid(p), "password", mode == 2 ? 1000 + random.nextInt(9000) : 0, "joinTimer", inSec(3600), "created", now());
                battles.put(l(b, "id"), b);
                if (mode == 1) waiting.put("BATTLE", l(b, "id"));
            } else b.addProperty("status", 2);
            list(b, "$clubs").add(s(c, "name"));
            list(b, "$players").add(pid(p));
            // A club still waiting pays with its ticket; a club whose wait is over uses its free
            // battle and keeps any ticket. Both clubs then wait 72 hours, and their shortenings
            // reset.
            if (i(b, "status") == 2) for (JsonElement e : list(b, "$clubs")) { // paired: each club spends its ticket, or its free battle, and waits for the next
                JsonObject x = clubs.get(e.getAsString());
                if (x == null) continue;
                if (l(x, "$nextFree") > System.currentTimeMillis()) x.remove("$ticket");
                x.addProperty("$nextFree", System.currentTimeMillis() + BATTLE_COOLDOWN_H * 3600000L); x.remove("$short");
            }
            clubMsg(c, 6, pid(p), null);
            return battle(b, p);
        });
        on("POST /tables/ClubBattle?join", r -> {
            JsonObject p = r.me(), b = battleFor(r);
            // Only members of a club in this battle can join, and each player counts once.
            if (!list(b, "$clubs").contains(new JsonPrimitive(String.valueOf(s(p, "club"))))) throw new Fail(403, "You are not in the club", null);
            if (!has(list(b, "$players"), pid(p))) list(b, "$players").add(pid(p));
            return battle(b, p);
        });
        on("POST /tables/ClubBattle?buyTicket", r -> {
            JsonObject p = r.me(), c = myClub(p), b = battleOf(p); // a club's ticket: its next battle without waiting
            // A club holds one ticket at a time, paid by the member who buys it.
            if (i(c, "$ticket") > 0) throw new Fail(409, "Ticket already bought", null);
            pay(p, TICKET_DIAMONDS, 0);
            c.addProperty("$ticket", 1);
            clubMsg(c, 7, pid(p), null);
            return obj("player", obj("diamonds", i(p, "diamonds"), "updated", s(p, "$updated")), "clubBattle", battle(b != null ? b : obj("id", 0, "status", 0), p));
        });
        on("POST /tables/ClubBattle?claim", r -> {
            JsonObject p = r.me(), b = battleFor(r);
            // Every player who joined can claim once after the battle ends, winner or not; after
            // the claim battleOf() no longer returns the battle for this player.
            if (i(b, "status") != 3 || has(list(b, "$claimed"), pid(p)) || !has(list(b, "$players"), pid(p))) throw new Fail(403, "Nothing to claim", null);
            list(b, "$claimed").add(pid(p));
            bonus(p, 2 * TICKET_DIAMONDS, WIN_COINS);
            return obj("player", obj("diamonds", i(p, "diamonds"), "coins", i(p, "coins"), "updated", s(p, "$updated")), "claimedReward", obj("diamonds", 2 * TICKET_DIAMONDS, "coins", WIN_COINS));
        });
        on("POST /tables/ClubBattle?cancel", r -> {
            JsonObject p = r.me(), b = battleFor(r);
            // Only the creator can cancel, and only while the battle waits for an opponent.
            if (l(b, "leaderId") != pid(p) || i(b, "status") != 1) throw new Fail(403, "Cannot cancel", null);
            // The queue entry is removed only if it still holds this battle.
            b.addProperty("status", 4); waiting.remove("BATTLE", l(b, "id")); // a ticket stays with the club until a battle is paired
            clubMsg(myClub(p), 8, pid(p), null);
            return battle(b, p);
        });
        on("POST /tables/ClubBattle?shortTimer", r -> {
            JsonObject p = r.me(), c = myClub(p), b = battleOf(p); String k = String.valueOf(pid(p)); // after an ad or for a VIP: the club's wait gets shorter
            // Each member may shorten once per wait, and only while the wait runs. Example: three
            // members shortening a 72-hour wait leave 36 hours.
            if (l(c, "$nextFree") <= System.currentTimeMillis() || i(map(c, "$short"), k) >= BATTLE_SHORTS) throw new Fail(403, "Nothing to shorten", null);
            add(map(c, "$short"), k, 1);
            c.addProperty("$nextFree", l(c, "$nextFree") - BATTLE_SHORTEN_H * 3600000L);
            return battle(b != null ? b : obj("id", 0, "status", 0), p);
        });

        // Reports, events, logs
        on("POST /tables/Report", r -> { JsonObject o = r.b.deepCopy(); o.addProperty("from", r.me == null ? 0 : pid(r.me)); reports.add(o); return obj("id", reports.size()); });
        // A move report needs a login, unlike the plain report, which records 0 as the sender
        // without one.
        on("POST /tables/Report?move", r -> { JsonObject o = r.b.deepCopy(); o.addProperty("from", r.id()); reports.add(o); return null; });
        on("POST /tables/Event", r -> { events.add(r.b); return null; });
        // The reply is a JsonPrimitive, so it goes out as a JSON string, quotes included, not as
        // plain text.
        on("POST /api/log", r -> { events.add(obj("level", r.q("level"), "message", r.q("message"), "body", r.b)); return new JsonPrimitive("logged " + events.size()); });

        // More-games banners (served under /banners and at / with system=bjson)
        Route banners = r -> {
            JsonArray a = new JsonArray();
            for (int k = 1; k <= 2; k++) a.add(obj("name", "banner" + k + "-" + r.q("resolution"), "imgUrl", getRootUrl() + "/img/banner" + k + ".png", "link", getRootUrl() + "/banners/link/" + k));
            return a;
        };
        on("GET /banners", banners);
        // GET / answers only with system=bjson; anything else gets the same 404 as an unknown
        // endpoint and is logged as one.
        on("GET /", r -> { if (!"bjson".equals(r.q("system"))) throw new Fail(404, "no route", null); return banners.on(r); });
        // The result is a String, so the link goes out as text/plain, ending in the banner's
        // number.
        on("POST /banners/link/*", r -> "market://details?id=com.garrolia.game" + r.path.substring(r.path.lastIndexOf('/') + 1));
    }

    /**
     * Missing or null is false.
     */
    static boolean bool(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }

    JsonObject feed(Req r) {
        JsonObject p = players.get(r.ql("pid"));
        // Feed routes authenticate by pid and sig in the URL instead of the token header. The sig
        // must equal the player's token, and a missing sig compares as "null" and fails.
        if (p == null || !String.valueOf(r.q("sig")).equals(s(p, "token"))) throw new Fail(403, "Bad signature", null);
        return p;
    }

    JsonObject count(JsonObject p, int n) {
        // count is sent as a string, and updateTag carries the player's change counter.
        return obj("count", String.valueOf(n), "updated", s(p, "$updated"), "updateTag", l(p, "$tag"), "lastOp", null, "lastRk", null, "more", null);
    }

    JsonObject status(JsonObject p, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("playerUpdated", s(p, "$updated"));
        o.addProperty("playerDiamonds", i(p, "diamonds"));
        // canStartMatch is true while the arena is open (status 0 or 1) and the player has no
        // unfinished match of its type.
        o.addProperty("canStartMatch", i(a, "status") < 2 && myMatches(p, m -> i(m, "status") != 3 && s(a, "matchType").equals(s(m, "type"))).isEmpty());
        return o;
    }

    JsonObject gallery(JsonObject p) {
        // The player part is their public view as they themselves see it, and every stored picture
        // is listed, verified or not.
        return obj("slots", GALLERY_SLOTS, "price", GALLERY_DIAMONDS, "id", String.valueOf(pid(p)), "player", pub(p, p, false), "gallery", list(p, "$gallery"));
    }
}
