package com.garrolia.kniffel.live.clubs;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Club tests' side of the stand-in: other players act through its REST API, as the app does; and the menu row taps. */
final class ClubTestSupport {
    private ClubTestSupport() {
    }

    /** One request to the stand-in as the player with this token; the reply, or {"code": status} when it refuses. */
    static JsonElement call(String method, String pathAndQuery, String token, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getRootUrl() + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("x-zumo-auth", token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) { JsonObject o = new JsonObject(); o.addProperty("code", code); return o; }
                return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject body(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    /** A second player: a new anonymous login on the stand-in; returns its token. */
    static String newPlayer() {
        return call("POST", "/tables/Player?action=createAnonymous", null, body("lang", "en")).getAsJsonObject().get("token").getAsString();
    }

    /** The player of this token founds an open club. */
    static void foundClub(String token, String name, int minPoints, boolean priv) {
        call("POST", "/tables/Club?action=bookName", token, body("name", name));
        call("POST", "/tables/Club?action=create", token, body("id", name, "crest", "1;2;3", "lang", "en", "private", priv, "minPoints", minPoints));
    }

    /** The app's own player (its token). */
    static String appToken(MainActivity_ activity) {
        return activity.getPlayer().getAzureOwner().getToken();
    }

    /** Index of the main-menu row of this category, or -1. */
    static int menuRow(MainActivity_ activity, int category) {
        ListView list = activity.findViewById(R.id.mainMenuListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MainMenuItem) list.getAdapter().getItem(i)).getItemCategory() == category) return i;
        return -1;
    }

    /** Taps the main-menu row of this category as the list does. */
    static void tapMenuRow(MainActivity_ activity, int category) {
        ListView list = activity.findViewById(R.id.mainMenuListView);
        int i = menuRow(activity, category);
        if (i < 0) throw new AssertionError("no menu row " + category);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    static boolean shown(View v) {
        return v != null && v.isShown();
    }
}
