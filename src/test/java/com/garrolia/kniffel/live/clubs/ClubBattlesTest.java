/*
 * Exercises club battles end to end. In the first flow a leader runs a random battle from creation
 * through pairing and play to the diamond prize. In the second a club waiting after a battle buys
 * a ticket and joins another club's battle through a shared code link. In the third it shortens
 * its wait, which without an ad fails and as VIP succeeds once. The last flow has a plain member
 * join a running battle. Players and clubs are set up directly through the server calls of
 * ClubTestSupport, and the app is driven by menu rows and clicks. leaderAfterABattle plays a whole
 * battle on the server alone, so two tests start from the waiting state.
 */
package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A club battle from the menu's battle row: create by random, the other club pairs, join, play, the prize;
 *  after a battle the club waits: a ticket, a shared code's link, a shortened wait; a member joins a running battle. */
@RunWith(RobolectricTestRunner.class)
public class ClubBattlesTest {

    /**
     * Reads the battle record for the token's player; it is called again at each check so it
     * reflects the server's latest state.
     */
    private static JsonObject battle(String token) {
        return call("GET", "/tables/ClubBattle?id=", token, null).getAsJsonObject();
    }

    @Test
    public void randomBattleFromCreationToPrize() {
        String rival = newPlayer();
        // The rival club exists before the app starts, so it is already in place when the random
        // request below pairs the two clubs.
        foundClub(rival, "Rivals", 0, false);
        winAGame(rival); // a club needs a score to battle
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        call("POST", "/tables/Club?action=bookName", appToken(activity), body("name", "Battlers"));
        JsonObject made = call("POST", "/tables/Club?action=create", appToken(activity), body("id", "Battlers", "crest", "1;2;3", "lang", "en", "private", false, "minPoints", 0)).getAsJsonObject();
        String mate = newPlayer();
        call("POST", "/tables/Club?action=join", mate, body("id", "battlers"));
        winAGame(mate);
        // The club URL from the create response lets the app's club manager learn of the club and
        // of its leader.
        activity.getMyNotification().setClubUrl(made.getAsJsonObject("player").get("clubUrl").getAsString());
        assertTrue(AppHost.runUntil(() -> activity.getClubManager().isClubLeader() && menuRow(activity, 20) >= 0, 20000));

        // No battle: the row leads through the prepare screen to the creation screen.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment create = openFromMenu(activity, 20, "clubsBattlesCreateFragment");
        assertTrue(AppHost.runUntil(() -> create.getView() != null && shown(create.getView().findViewById(R.id.randomClub)), 5000));
        pause();
        create.getView().findViewById(R.id.randomClub).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, "diamondInfo") != null, 5000));
        find(fm, "diamondInfo").getView().findViewById(R.id.acceptButton).performClick();
        // Status 1 is what the states test calls looking for an opponent; the waiting layout is
        // checked only after the server reaches it.
        assertTrue("looking for an opponent", AppHost.runUntil(() -> battle(appToken(activity)).get("status").getAsInt() == 1, 10000));
        assertTrue("waiting shown", AppHost.runUntil(() -> shown(create.getView().findViewById(R.id.waitingLayout)), 10000));

        // The rival club asks for a random battle too: the two are paired.
        call("POST", "/tables/ClubBattle?action=create", rival, body("id", "rivals", "mode", "1"));
        // The rival's random request (mode 1) pairs with the waiting battle during the call
        // itself, so status 2 is asserted without polling.
        assertEquals(2, battle(appToken(activity)).get("status").getAsInt());
        // refreshClubBattlesTS makes the app reload its battle state before the screen is left.
        activity.getClubBattlesManager().refreshClubBattlesTS();
        pause();
        create.getView().findViewById(R.id.backButton).performClick();
        // After pairing, the menu may list the battle under row 21 or still under row 20, so
        // either is accepted and the tap uses whichever row exists.
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesCreateFragment") == null && (menuRow(activity, 21) >= 0 || menuRow(activity, 20) >= 0), 10000));
        pause();
        tapMenuRow(activity, menuRow(activity, 21) >= 0 ? 21 : 20);
        assertTrue("battle screen", AppHost.runUntil(() -> find(fm, "clubsBattlesFragment") != null, 10000));
        Fragment battleScreen = find(fm, "clubsBattlesFragment");
        // A shown status label with no join button means the leader already counts as a player in
        // the battle.
        assertTrue("the leader takes part from the start", AppHost.runUntil(() -> shown(battleScreen.getView().findViewById(R.id.clubBattlesStatusLabel))
                && !shown(battleScreen.getView().findViewById(R.id.joinButton)), 10000));

        // Everybody in the battle plays a game: the battle is over; its row leads to the result and the prize.
        winAGame(appToken(activity));
        winAGame(rival);
        // Once each club's player has won a game, myStatus reads 3 for the app's player.
        assertEquals(3, battle(appToken(activity)).get("myStatus").getAsInt());
        // The diamond count is read before the prize is claimed, so the later check can expect
        // exactly 4 more.
        int diamonds = call("POST", "/tables/Player?action=updateAnonymous", appToken(activity), body()).getAsJsonObject().get("diamonds").getAsInt();
        pause();
        battleScreen.getView().findViewById(R.id.backButton).performClick();
        // Refreshing after leaving the screen lets row 21 appear for the finished battle.
        activity.getClubBattlesManager().refreshClubBattlesTS();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesFragment") == null && menuRow(activity, 21) >= 0, 10000));
        pause();
        // The badge shows for about 2.5 s of animation, which one looper step may run through: each layout pass is watched.
        java.util.concurrent.atomic.AtomicBoolean badge = new java.util.concurrent.atomic.AtomicBoolean();
        // The listener stays attached for the rest of the test and only ever sets the flag, so a
        // badge seen in any layout pass still counts at the end.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Fragment shownResult = find(fm, "clubsBattlesFragment");
            if (shownResult != null && shownResult.getView() != null && shown(shownResult.getView().findViewById(R.id.clubBattlesRewardBadge))) badge.set(true);
        });
        tapMenuRow(activity, 21);
        assertTrue("result screen", AppHost.runUntil(() -> find(fm, "clubsBattlesFragment") != null, 10000));
        // This checks the app's own diamond count, not the server's, against the pre-prize figure
        // plus 4.
        assertTrue("prize claimed and shown in the app", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == diamonds + 4, 10000));
        assertTrue("the reward badge", AppHost.runUntil(badge::get, 15000));
        // Opening the result screen claims the prize, and the server then reports status 0 again.
        assertEquals("the prize is taken once: no battle left", 0, battle(appToken(activity)).get("status").getAsInt());
    }

    /** The app's player leads this club, which just had a battle (random, against a new club; played and claimed): it waits for its next free one. */
    private static MainActivity_ leaderAfterABattle(String club) {
        // The rival's club is named after the leader's club, so each caller gets its own pair of
        // clubs.
        String rival = newPlayer();
        foundClub(rival, club + " Foes", 0, false);
        winAGame(rival);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        String me = appToken(activity);
        call("POST", "/tables/Club?action=bookName", me, body("name", club));
        JsonObject made = call("POST", "/tables/Club?action=create", me, body("id", club, "crest", "1;2;3", "lang", "en", "private", false, "minPoints", 0)).getAsJsonObject();
        // Unlike the first test, this club has no other member, so the leader's own win gives it
        // the score it needs to battle.
        winAGame(me);
        // Both random requests pair the two clubs; the two wins finish the battle and the claim
        // closes it, all without the app.
        call("POST", "/tables/ClubBattle?action=create", me, body("id", club.toLowerCase(), "mode", "1"));
        call("POST", "/tables/ClubBattle?action=create", rival, body("id", (club + " Foes").toLowerCase(), "mode", "1"));
        winAGame(me);
        winAGame(rival);
        call("POST", "/tables/ClubBattle?action=claim", me, body());
        activity.getMyNotification().setClubUrl(made.getAsJsonObject("player").get("clubUrl").getAsString());
        // The URL is set and the battles refreshed so the app picks up the club and its waiting
        // state.
        activity.getClubBattlesManager().refreshClubBattlesTS();
        assertTrue(AppHost.runUntil(() -> activity.getClubManager().isClubLeader() && menuRow(activity, 20) >= 0, 20000));
        JsonObject b = battle(me);
        assertEquals(0, b.get("status").getAsInt());
        // A non-null nextFree is how the server marks the wait that the two tests rely on.
        assertTrue("waits for the next free battle", b.has("nextFree") && !b.get("nextFree").isJsonNull());
        return activity;
    }

    @Test
    public void leaderBuysATicketAndJoinsTheBattleOfALinkedCode() {
        MainActivity_ activity = leaderAfterABattle("Ticketeers");
        String me = appToken(activity);
        // Read from the server before the purchase so the ticket's price can be checked exactly.
        int diamonds = call("POST", "/tables/Player?action=updateAnonymous", me, body()).getAsJsonObject().get("diamonds").getAsInt();
        FragmentManager fm = activity.getSupportFragmentManager();

        // While the club waits, the creation screen offers a ticket.
        Fragment create = openFromMenu(activity, 20, "clubsBattlesCreateFragment");
        assertTrue("a ticket on offer", AppHost.runUntil(() -> create.getView() != null && shown(create.getView().findViewById(R.id.buyTicketButton)), 10000));
        pause();
        create.getView().findViewById(R.id.buyTicketButton).performClick();
        assertTrue("bought", AppHost.runUntil(() -> find(fm, "clubBattlesCreateDialog") != null, 10000));
        // The ticket costs 2 diamonds in the app's player record, and the server's ticket count
        // becomes 1.
        assertEquals(diamonds - 2, activity.getPlayer().getAzureOwner().getDiamonds());
        assertEquals(1, battle(me).get("ticket").getAsInt());
        // With the ticket, the buy button hides and the battle choices become fully opaque (alpha
        // 1).
        assertTrue("the battle choices open", !shown(create.getView().findViewById(R.id.buyTicketButton)) && create.getView().findViewById(R.id.itemsLayout).getAlpha() == 1f);
        find(fm, "clubBattlesCreateDialog").getView().findViewById(R.id.backButton).performClick();
        pause();
        create.getView().findViewById(R.id.backButton).performClick();
        // checkTicket is awaited so that the app's battle manager holds the ticket before the link
        // arrives.
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesCreateFragment") == null && activity.getClubBattlesManager().checkTicket(), 10000));

        // Another club's leader shares its battle code as a link; the app opens it on the creation screen.
        String host = newPlayer();
        foundClub(host, "Hosts", 0, false);
        winAGame(host);
        // Mode 2 creates a code battle, and its password is the code the host shares.
        long code = call("POST", "/tables/ClubBattle?action=create", host, body("id", "hosts", "mode", "2")).getAsJsonObject().get("password").getAsLong();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/?battlecode=" + code));
        // The link reaches the activity as a new intent on the main thread, as a tapped link
        // would; the app answers by opening the creation screen with the code filled in.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, link));
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesCreateFragment") != null, 10000));
        Fragment join = find(fm, "clubsBattlesCreateFragment");
        assertTrue("the code, ready to join", AppHost.runUntil(() -> join.getView() != null && shown(join.getView().findViewById(R.id.joinLayout)), 5000));
        EditText codeField = join.getView().findViewById(R.id.codeEditText);
        assertEquals(String.valueOf(code), codeField.getText().toString());

        // A wrong code is refused; the right one pairs the two clubs, spending the ticket.
        codeField.setText("1");
        pause();
        join.getView().findViewById(R.id.joinButton).performClick();
        assertTrue("wrong code", AppHost.runUntil(() -> shown(join.getView().findViewById(R.id.enterCodeError)), 10000));
        codeField.setText(String.valueOf(code));
        pause();
        join.getView().findViewById(R.id.joinButton).performClick();
        assertTrue("battle screen", AppHost.runUntil(() -> find(fm, "clubsBattlesFragment") != null, 10000));
        JsonObject b = battle(me);
        // The right code pairs the clubs at once: status 2, with the host's club as the opponent.
        assertEquals(2, b.get("status").getAsInt());
        assertEquals("Hosts", b.getAsJsonObject("opponentClub").get("name").getAsString());
        assertEquals("the ticket is spent", 0, b.get("ticket").getAsInt());
    }

    @Test
    public void leaderShortensTheWaitAsVipNotWithoutAnAd() {
        MainActivity_ activity = leaderAfterABattle("Patience");
        String me = appToken(activity);
        // The wait's end is kept as the server's string, so both later checks compare strings.
        String until = battle(me).get("nextFree").getAsString();
        FragmentManager fm = activity.getSupportFragmentManager();

        // No rewarded ad to show: the offer goes away and the wait stays.
        Fragment create = openFromMenu(activity, 20, "clubsBattlesCreateFragment");
        assertTrue("shortening on offer", AppHost.runUntil(() -> create.getView() != null && shown(create.getView().findViewById(R.id.videoButton)), 10000));
        pause();
        // With no rewarded ad available, the click hides the button and its progress circle and
        // leaves nextFree unchanged.
        create.getView().findViewById(R.id.videoButton).performClick();
        assertTrue("no ad", AppHost.runUntil(() -> !shown(create.getView().findViewById(R.id.videoButton)) && !shown(create.getView().findViewById(R.id.videoProgressCircle)), 10000));
        assertEquals(until, battle(me).get("nextFree").getAsString());
        pause();
        create.getView().findViewById(R.id.backButton).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesCreateFragment") == null, 10000));

        // A VIP shortens it without an ad, once.
        AppHost.completePurchase(activity, "diceclubs.vip.monthly");
        assertTrue("VIP", AppHost.runUntil(activity::isPremiumActive, 20000));
        pause();
        Fragment vip = openFromMenu(activity, 20, "clubsBattlesCreateFragment");
        assertTrue(AppHost.runUntil(() -> vip.getView() != null && shown(vip.getView().findViewById(R.id.videoButton)), 10000));
        pause();
        vip.getView().findViewById(R.id.videoButton).performClick();
        assertTrue("shortened", AppHost.runUntil(() -> shown(vip.getView().findViewById(R.id.shortenedBadge)), 10000));
        // compareTo on the strings means earlier only if the server's timestamps sort in time
        // order.
        assertTrue("earlier", battle(me).get("nextFree").getAsString().compareTo(until) < 0);
        // After one shortening the button stays hidden, so a second one cannot be asked for.
        assertTrue("no second shortening", AppHost.runUntil(() -> !shown(vip.getView().findViewById(R.id.videoButton)), 5000));
    }

    @Test
    public void memberJoinsTheRunningBattle() {
        // Here both clubs belong to other players; the app's player only joins the leader's club
        // as a member, so it is not in the battle when the battle starts.
        String leader = newPlayer();
        foundClub(leader, "Joiners", 0, false);
        winAGame(leader);
        String rival = newPlayer();
        foundClub(rival, "Late Foes", 0, false);
        winAGame(rival);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        joinAsApp(activity, "Joiners");
        call("POST", "/tables/ClubBattle?action=create", leader, body("id", "joiners", "mode", "1"));
        call("POST", "/tables/ClubBattle?action=create", rival, body("id", "late foes", "mode", "1"));
        activity.getClubBattlesManager().refreshClubBattlesTS();
        // checkStatus() == 2 is the app's view of the paired battle, the same status 2 the server
        // reports in the other tests.
        assertTrue(AppHost.runUntil(() -> activity.getClubBattlesManager().checkStatus() == 2 && menuRow(activity, 20) >= 0, 20000));

        Fragment battleScreen = openFromMenu(activity, 20, "clubsBattlesFragment");
        assertTrue("a member may join", AppHost.runUntil(() -> shown(battleScreen.getView().findViewById(R.id.joinButton)), 10000));
        // Before joining, the member's myStatus is 0; after the click it becomes 1.
        assertEquals(0, battle(appToken(activity)).get("myStatus").getAsInt());
        pause();
        battleScreen.getView().findViewById(R.id.joinButton).performClick();
        assertTrue("joined", AppHost.runUntil(() -> !shown(battleScreen.getView().findViewById(R.id.joinButton)), 10000));
        assertEquals(1, battle(appToken(activity)).get("myStatus").getAsInt());
    }
}
