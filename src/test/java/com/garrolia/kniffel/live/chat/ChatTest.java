package com.garrolia.kniffel.live.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.game.Board;
import com.garrolia.kniffel.live.game.GameFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Chat in a match: the chat button opens ChatFragment; the first send asks for the chat rules, then the message reaches the match. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatInMatchAsksConsentThenSends() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String myToken = a.getPlayer().getAzureOwner().getToken();
        long matchId = Board.matchAtMyTurn(myToken);
        // The pushed message carries the match id as a string, as the map's values are strings.
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        // This condition never holds, so the call just runs the app for 2 s before the row is
        // tapped.
        AppHost.runUntil(() -> false, 2000);
        Board.tapRow(a, 12);
        GameFragment gf = Board.game(a);
        // The game fragment must be visible and its game view shown before the chat button is
        // pressed.
        assertTrue(AppHost.runUntil(() -> gf.isVisible() && gf.getView().findViewById(R.id.gameView).isShown(), 20000));

        gf.getView().findViewById(R.id.gameChatButton).performClick();
        assertTrue("chat open", AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("chatFragment") != null
                && a.getSupportFragmentManager().findFragmentByTag("chatFragment").isVisible(), 10000));
        ChatFragment chat = (ChatFragment) a.getSupportFragmentManager().findFragmentByTag("chatFragment");
        ((EditText) chat.getView().findViewById(R.id.editChatText)).setText("good luck");
        chat.getView().findViewById(R.id.sendButton).performClick();
        // The rules dialog appears only after the send tap, so the app runs 300 ms before the loop
        // looks for it.
        AppHost.runUntil(() -> false, 300);
        // the chat rules: terms page, then the consent page
        for (int k = 0; k < 2 && chat.getChildFragmentManager().findFragmentByTag("hipekInformationDialog") != null; k++) {
            DialogFragment rules = (DialogFragment) chat.getChildFragmentManager().findFragmentByTag("hipekInformationDialog");
            rules.getDialog().findViewById(R.id.acceptButton).performClick();
            AppHost.runUntil(() -> false, 300);
        }
        assertTrue("message at the stand-in", AppHost.runUntil(() -> {
            JsonArray msgs = AppHost.call(myToken, "GET", "/tables/Chat?matchId=" + matchId, null).getAsJsonObject().getAsJsonArray("results");
            // Exactly one message is required, so a send that was repeated would fail this check.
            return msgs.size() == 1 && "good luck".equals(msgs.get(0).getAsJsonObject().get("message").getAsString());
        }, 15000));
        // The chat fragment still has its view after the send.
        assertNotNull(chat.getView());
    }
}
