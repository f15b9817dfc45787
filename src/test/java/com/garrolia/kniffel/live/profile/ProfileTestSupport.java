package com.garrolia.kniffel.live.profile;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Profile tests' side of the stand-in: the player as the server holds it, and the dialogs shown by tag. */
final class ProfileTestSupport {
    private ProfileTestSupport() {
    }

    /** The stand-in's record of the player with this token (GET /tables/Player, as the app asks for its own). */
    static JsonObject serverPlayer(String token) {
        return call("GET", "/tables/Player", token, null);
    }

    /** One request to the stand-in as the player with this token; {"code": status} when it refuses. */
    static JsonObject call(String method, String pathAndQuery, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getRootUrl() + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("x-zumo-auth", token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes(StandardCharsets.UTF_8)); }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) { JsonObject o = new JsonObject(); o.addProperty("code", code); return o; }
                return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog shown under this tag in the activity's fragment manager, or null. */
    static <T extends Fragment> T shown(MainActivity_ activity, String tag) {
        return shown(activity.getSupportFragmentManager(), tag);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment && (((DialogFragment) f).getDialog() == null || !((DialogFragment) f).getDialog().isShowing())) return null;
        return f == null || !f.isAdded() || f.getView() == null ? null : (T) f;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
