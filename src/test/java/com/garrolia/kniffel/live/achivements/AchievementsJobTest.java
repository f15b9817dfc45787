package com.garrolia.kniffel.live.achivements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Achievements: the menu's achievements button → AchievementsDialogFragment, filled from getAchievements. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementsJobTest {

    @Test
    public void buttonShowsTheProgressList() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String token = a.getPlayer().getAzureOwner().getToken();

        // A won match gives progress on the stand-in (FINISH_GAME_1, WIN_GAME_1).
        String opponent = AppHost.api("POST", "/tables/Player?action=createAnonymous", null, "{\"lang\":\"en\"}").getAsJsonObject().get("token").getAsString();
        // Both players call `createRandomMatch`. Only the player's call supplies the match id used
        // by the updates that follow.
        long match = AppHost.api("POST", "/tables/Match?action=createRandomMatch", token, "{}").getAsJsonObject().get("id").getAsLong();
        AppHost.api("POST", "/tables/Match?action=createRandomMatch", opponent, "{}");
        AppHost.api("POST", "/tables/Match?action=updateParticipant&id=" + match, opponent, "{\"status\":3,\"outcome\":2}");
        AppHost.playToEnd(token, match);
        // This server-side check confirms there is progress to show before the UI is tested.
        assertTrue(AppHost.api("GET", "/tables/Achievement?playerId=" + a.getPlayer().getAzureOwner().getId(), token, null).getAsJsonArray().size() > 0);

        a.findViewById(R.id.buttonAchievements).performClick();
        // The dialog counts as loaded only when it is resumed, has a view, and its progress circle
        // is `GONE`. A dialog that was added but is still loading fails the check.
        assertTrue("achievements loaded: the spinner is gone", AppHost.runUntil(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("achivementsDialogFragment");
            return f != null && f.isResumed() && f.getView() != null
                    && f.getView().findViewById(R.id.achivementsProgressCircle).getVisibility() == View.GONE;
        }, 20000));
    }
}
