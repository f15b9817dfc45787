/*
 * Robolectric tests that drive the friend-choosing screen of the running app and check the outcome
 * against the game server through the Social helpers. befriend records friendships on the server
 * and logs the app in again so that it loads them. openFriends goes from the main menu to the
 * invite screen and then to the friends list, and waits until that list has its adapter. tapFriend
 * picks a friend's row by player id rather than by position, and matchesOf reads a player's open
 * matches back from the server. Each test builds its players, walks the screen and then checks
 * both the widgets and the match the server stored.
 */
package com.garrolia.kniffel.live.invitefriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.InviteFragment;
import com.garrolia.kniffel.live.invite.Social;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play with friends → friends: choose friends from the list and start a match with them. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFriendFragmentTest {

    /** Makes these players the app player's friends on the stand-in; the app sees them at its next login. */
    static void befriend(MainActivity_ activity, JsonObject... friends) {
        // Each friendship is posted with the app player's token, so the server records it from the
        // app player's side, with the friend's id as friendId.
        for (JsonObject f : friends) Social.call("POST", "/tables/Friend", Social.appToken(activity), Social.body("friendId", Social.id(f)));
        // The app reads its friends only at login, so without this call the list would not change.
        activity.getPlayer().loginToAzura();
        // The wait ends only when the count equals the number of players passed. With two players
        // it needs exactly two active friends, and after 20 s the assertion fails.
        assertTrue(AppHost.runUntil(() -> activity.getPlayer().getActiveFriends().size() == friends.length, 20000));
    }

    static ChooseFriendFragment openFriends(MainActivity_ activity) {
        // The assertion needs the menu helper to report that it tapped row 10.
        assertTrue(Social.tapMenuRow(activity, 10));
        InviteFragment invite = Social.shown(activity, InviteFragment.FRAGMENT_NAME, 10000);
        invite.getView().findViewById(R.id.friends).performClick();
        // This one-element array is a cell the polling lambda can write to, since a lambda cannot
        // assign a captured local.
        ChooseFriendFragment[] f = new ChooseFriendFragment[1];
        AppHost.runUntil(() -> {
            // Every fragment is scanned on each poll, and the last visible ChooseFriendFragment
            // found is kept.
            for (Fragment x : activity.getSupportFragmentManager().getFragments()) if (x instanceof ChooseFriendFragment && x.isVisible()) f[0] = (ChooseFriendFragment) x;
            // The wait also needs the adapter, because the callers read screen.adapter and the
            // list at once.
            return f[0] != null && f[0].chooseFriendListView.getAdapter() != null;
        }, 10000);
        // The result of runUntil is ignored above, so this line is what turns a timeout into a
        // failure with a message.
        assertNotNull("friends screen", f[0]);
        return f[0];
    }

    /** Taps the list row of this friend. */
    static void tapFriend(ChooseFriendFragment screen, long id) {
        // A friend is found by comparing ids over the adapter's items. The row view, position and
        // id passed to performItemClick all use the same index i.
        for (int i = 0; i < screen.adapter.getCount(); i++)
            if (((com.garrolia.net.AzurePlayer) screen.adapter.getItem(i)).getId() == id) { screen.chooseFriendListView.performItemClick(screen.chooseFriendListView.getChildAt(i), i, i); return; }
        // This is reached when no item has the id, for example when the friend was filtered out of
        // the list.
        throw new AssertionError("friend " + id + " not listed");
    }

    /** The player's open matches on the stand-in. */
    static JsonArray matchesOf(JsonObject player) {
        // The GET sends no body, and the player's own token selects whose summary is returned.
        JsonObject e = Social.call("GET", "/tables/Match?action=listSummary", Social.token(player), null).getAsJsonObject();
        JsonArray a = e.getAsJsonArray("myTurn");
        // The match where it is the other player's turn is appended to the one where it is this
        // player's turn, so a match counts whoever is to move.
        a.addAll(e.getAsJsonArray("otherTurn"));
        return a;
    }

    /**
     * Two new friends are chosen, the start button is pressed, and the server holds a three-player
     * match created by the app player.
     */
    @Test
    public void chooseTwoFriendsAndStartMatch() {
        MainActivity_ activity = Social.start();
        JsonObject anna = Social.newPlayer(), ben = Social.newPlayer();
        befriend(activity, anna, ben);
        ChooseFriendFragment screen = openFriends(activity);
        assertEquals(2, screen.adapter.getCount());
        // Either state passes: the start button is disabled, or it is not visible, before any
        // friend is chosen.
        assertTrue(!screen.inviteFriendsStartButton.isEnabled() || screen.inviteFriendsStartButton.getVisibility() != android.view.View.VISIBLE);

        tapFriend(screen, Social.id(anna));
        tapFriend(screen, Social.id(ben));
        assertTrue(screen.inviteFriendsStartButton.isEnabled());
        screen.inviteFriendsStartButton.performClick();

        // The tag is looked up right after the click, and runUntil then waits only for this
        // fragment to become visible.
        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("gameFragment");
        assertTrue("the new match is shown", AppHost.runUntil(game::isVisible, 20000));
        // The match is read from the first friend's side, which shows that the invitation reached
        // that friend.
        JsonObject match = matchesOf(anna).get(0).getAsJsonObject();
        // The three participants are the app player and both chosen friends.
        assertEquals(3, match.getAsJsonArray("participants").size());
        assertEquals(activity.getPlayer().getAzureOwner().getId(), match.get("creatorId").getAsLong());
    }

    /** Dice Duel Pro (level 20 and up): only friends of that level are listed; a tap opens the duel tables; a table starts the duel with that friend. */
    @Test
    public void diceDuelProWithAFriend() {
        MainActivity_ activity = Social.start();
        AppHost.pickName(activity); // pro mode is not for guests
        JsonObject ida = Social.newPlayer(), jon = Social.newPlayer();
        // The app player and the first friend get the same points value, and the second friend
        // keeps its starting points.
        for (String token : new String[]{Social.appToken(activity), Social.token(ida)})
            Social.call("POST", "/tables/Player?action=update", token, Social.body("points", "1000"));
        befriend(activity, ida, jon); // jon is below level 20
        ChooseFriendFragment screen = openFriends(activity);
        // Event times come from uptimeMillis, the clock the view system uses. Only a DOWN event is
        // sent, and the next line waits for the filter to take effect.
        long t = android.os.SystemClock.uptimeMillis();
        screen.getView().findViewById(R.id.chooseFriendsDiceDuel).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Of the two friends, only the first remains after the level filter.
        assertTrue("only friends of level 20 and up", AppHost.runUntil(() -> screen.adapter.getCount() == 1, 5000));
        tapFriend(screen, Social.id(ida));

        com.garrolia.kniffel.live.diceduel.DiceDuelFragment[] duel = new com.garrolia.kniffel.live.diceduel.DiceDuelFragment[1];
        // The lambda stores the fragment in duel[0] as it checks it. It also waits for the first
        // row's holder, so the click below has a view to act on.
        assertTrue("duel tables with the friend", AppHost.runUntil(() -> (duel[0] = (com.garrolia.kniffel.live.diceduel.DiceDuelFragment) activity.getSupportFragmentManager().findFragmentByTag("diceDuelFragment")) != null
                && duel[0].isVisible() && ((androidx.recyclerview.widget.RecyclerView) duel[0].getView().findViewById(R.id.diceDuelList)).findViewHolderForAdapterPosition(0) != null, 10000));
        androidx.recyclerview.widget.RecyclerView tables = duel[0].getView().findViewById(R.id.diceDuelList);
        // The duel list has exactly five tables.
        assertEquals("five tables with a friend", 5, tables.getAdapter().getItemCount());
        tables.findViewHolderForAdapterPosition(0).itemView.performClick();

        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("gameFragment");
        assertTrue("the duel is shown", AppHost.runUntil(game::isVisible, 20000));
        JsonObject match = matchesOf(ida).get(0).getAsJsonObject();
        // diceDuel is 1 for this match, it has two participants, and the filtered-out friend has
        // no matches at all.
        assertEquals(1, match.get("diceDuel").getAsInt());
        assertEquals(2, match.getAsJsonArray("participants").size());
        assertEquals(0, matchesOf(jon).size());
    }

    /** The friends list ends with the row that invites more friends. */
    @Test
    public void inviteRowEndsTheFriendsList() {
        MainActivity_ activity = Social.start();
        befriend(activity, Social.newPlayer());
        ChooseFriendFragment screen = openFriends(activity);
        // The invite row is the separate footerView, not an adapter item, so its visibility is
        // checked directly.
        assertEquals("invite row shown", android.view.View.VISIBLE, screen.footerView.getVisibility());
    }

    @Test
    public void aFriendWhoBlockedThePlayerCannotBeInvited() {
        MainActivity_ activity = Social.start();
        JsonObject carl = Social.newPlayer();
        befriend(activity, carl);
        // The block is posted with the friend's token and names the app player as blockedId.
        Social.call("POST", "/tables/Blocked", Social.token(carl), Social.body("blockedId", activity.getPlayer().getAzureOwner().getId()));
        ChooseFriendFragment screen = openFriends(activity);
        tapFriend(screen, Social.id(carl));
        screen.inviteFriendsStartButton.performClick();
        // The server answers 403 to the blocked invitation, and the app shows the
        // informationDialog.
        assertTrue("403: blocked", AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("informationDialog") != null, 20000));
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("informationDialog");
        // The fragment's dialog may exist before it shows, so this waits for that. Its result is
        // ignored, and the next line asserts it.
        AppHost.runUntil(() -> info.getDialog() != null && info.getDialog().isShowing(), 5000);
        assertTrue(info.getDialog().isShowing());
        // No match was created for the friend who blocked the app player.
        assertEquals(0, matchesOf(carl).size());
    }
}
