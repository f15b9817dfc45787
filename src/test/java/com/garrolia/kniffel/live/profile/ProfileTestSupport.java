package com.garrolia.kniffel.live.profile;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.standin.StandInPlayers;
import com.garrolia.utils.MyPrefs_;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Profile tests' side of the stand-in: the player as the server holds it, and the dialogs shown by tag. */
final class ProfileTestSupport {
    private ProfileTestSupport() {
    }

    /** The stand-in's record of the player with this token (GET /tables/Player, as the app asks for its own). */
    static JsonObject serverPlayer(String token) {
        return call("GET", "/tables/Player", token, null);
    }

    /** One request to the stand-in as the player with this token (AppHost.api); {"code": ...} when it refuses. */
    static JsonObject call(String method, String pathAndQuery, String token, String body) {
        JsonElement reply = AppHost.api(method, pathAndQuery, token, body);
        return reply.isJsonObject() ? reply.getAsJsonObject() : new JsonObject();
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
    /** A finger tap on a view that reacts to touches: down then up at its centre. */
    static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A returning player as the stand-in holds it, level 11 and named; the app will log in with its saved token. */
    static JsonObject returningPlayer(String name) {
        JsonObject me = call("POST", "/tables/Player?action=createAnonymous", null, "{}");
        JsonObject record = StandInPlayers.player(AppHost.server(), me.get("id").getAsLong());
        record.addProperty("points", "200");
        record.addProperty("name", name + me.get("id").getAsLong());
        new MyPrefs_(RuntimeEnvironment.getApplication()).token().put(str(me, "token"));
        return record;
    }
}
