/*
 * Robolectric tests for the player card that opens from a leaderboard row. Each test first
 * prepares state on the server through Social.call (players, friendship, a block, a club), then
 * opens the leaderboard, taps the player's row and waits for the card to load. It then works the
 * card's controls, with short pauses between taps. Each result is checked twice: in the app's own
 * Player state, and on the server through isFriend and isBlocked. The helpers below hold the
 * shared steps: server lookups, the confirmed block, and raw touch events for buttons that react
 * to touch rather than click.
 */
package com.garrolia.kniffel.live.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.dialogs.ReportDialog;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.garrolia.kniffel.live.leaderboards.LeaderBoardsDialogFragment;
import com.garrolia.kniffel.live.leaderboards.LeaderBoardsDialogFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another player's card, opened from a leaderboard row: friends, blocking, report, club invitation, gallery. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileDialogFragmentTest {

    /**
     * Fetches the one player with this id, as seen with the viewer's token, and reads the
     * viewer-relative isFriend flag. The viewer object needs only a "token" property, which is why
     * the tests build one around the app's token. The lookup expects the array to hold at least
     * one entry.
     */
    static boolean isFriend(JsonObject viewer, long id) {
        JsonObject p = Social.call("GET", "/tables/Player?ids=" + id, Social.token(viewer), null).getAsJsonArray().get(0).getAsJsonObject();
        return p.get("isFriend").getAsBoolean();
    }

    /**
     * Same lookup as isFriend, but reads isBlocked, which is whether the viewer has blocked this
     * player.
     */
    static boolean isBlocked(JsonObject viewer, long id) {
        JsonObject p = Social.call("GET", "/tables/Player?ids=" + id, Social.token(viewer), null).getAsJsonArray().get(0).getAsJsonObject();
        return p.get("isBlocked").getAsBoolean();
    }

    /** Taps block on the card and accepts the confirmation dialog. */
    static void blockConfirmed(MainActivity_ activity, UserProfileDialogFragment card) {
        card.blockText.performClick();
        // The confirmation appears under the tag "informationDialog" within five seconds. The next
        // wait lets its view be created, because the fragment can be found by tag before it has a
        // view to search for acceptButton.
        assertTrue(AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("informationDialog") != null, 5000));
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("informationDialog");
        AppHost.runUntil(() -> confirm.getView() != null, 5000);
        confirm.getView().findViewById(R.id.acceptButton).performClick();
    }

    /**
     * Builds one MotionEvent at (1,1), with down time and event time both set to now and meta
     * state 0, and dispatches it straight to the view. This reaches handlers that act on
     * ACTION_DOWN without needing a full click.
     */
    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** A friend's card, from the leaderboard: remove the friend, block and unblock, invite to the app player's club, look through the gallery. */
    @Test
    public void playerCardRemovesFriendUnblocksInvitesToClubAndShowsGallery() {
        MainActivity_ activity = Social.start();
        // The app's token serves as the "me" side for server calls. The object my exists only to
        // carry it into isFriend and isBlocked.
        String me = Social.appToken(activity);
        JsonObject my = new JsonObject();
        my.addProperty("token", me);
        // Creates the club "Card Club" as the app player. The clubUrl in the reply is handed to
        // the notification object so the app can find its club.
        JsonObject made = Social.call("POST", "/tables/Club?action=create", me, Social.body("id", "Card Club", "crest", "1;2;3", "lang", "en", "private", false, "minPoints", 0)).getAsJsonObject();
        activity.getMyNotification().setClubUrl(made.getAsJsonObject("player").get("clubUrl").getAsString());
        JsonObject lou = Social.newPlayer();
        long louId = Social.id(lou);
        // a player with a Facebook picture (served by the stand-in) and a gallery of one picture
        Social.call("POST", "/tables/Player?action=update", Social.token(lou), Social.body("winsWeek", "70", "avatar", AppHost.server().getRootUrl() + "/img/facebook" + louId + ".png", "customAvatar", "1;1;1;1;1;1;1"));
        Social.call("POST", "/tables/Gallery?action=upload", Social.token(lou), Social.body("image", "", "thumbnail", ""));
        // The friendship is made only from the app player's side, using the app token.
        Social.call("POST", "/tables/Friend", me, Social.body("friendId", louId));
        // Logging in again makes the app reload friends and club. The wait needs both: lou counted
        // as a friend, and the club name matching "card club" with case ignored.
        activity.getPlayer().loginToAzura();
        assertTrue(AppHost.runUntil(() -> activity.getPlayer().isMyFriendOrFavorite(louId) && "card club".equalsIgnoreCase(activity.getClubManager().getClubName()), 20000));

        LeaderBoardsDialogFragment board = LeaderBoardsDialogFragmentTest.open(activity);
        Social.pause(300);
        LeaderBoardsDialogFragmentTest.rowOf(board, lou.get("name").getAsString()).itemView.findViewById(R.id.layout).performClick();
        UserProfileDialogFragment card = Social.shown(activity, "userProfileDialogFragment", 10000);
        assertNotNull("player card", card);
        // The card is usable only once allowClick is set and lou's data, including achievements,
        // has arrived. The invite_to_club label shows that the card has settled whether an
        // invitation can be offered.
        assertTrue(AppHost.runUntil(() -> card.allowClick && card.user.getId() == louId && card.user.getAchievements() != null
                && activity.getString(R.string.invite_to_club).equals(card.clubInviteChooseButton.getText().toString()), 20000));

        // remove the friend
        touch(card.addFriendImageButton, MotionEvent.ACTION_DOWN);
        // Because lou is already a friend, one ACTION_DOWN on the add-friend button removes him.
        // The wait also requires allowClick again, so the next tap is not ignored while the card
        // is busy.
        assertTrue("removed", AppHost.runUntil(() -> card.allowClick && !activity.getPlayer().isMyFriendOrFavorite(louId), 20000));
        assertFalse(isFriend(my, louId));

        // block (confirmed), then unblock at once
        Social.pause(600);
        blockConfirmed(activity, card);
        assertTrue(AppHost.runUntil(() -> card.allowClick && activity.getPlayer().isBlocked(louId), 20000));
        Social.pause(600);
        // The same blockText now unblocks, with no confirmation. The wait below also checks that
        // its label is back to R.string.block.
        card.blockText.performClick();
        assertTrue("unblocked", AppHost.runUntil(() -> card.allowClick && !activity.getPlayer().isBlocked(louId)
                && activity.getString(R.string.block).equals(card.blockText.getText().toString()), 20000));
        assertFalse(isBlocked(my, louId));

        // invite to the club
        assertEquals(View.VISIBLE, card.clubInviteChooseButton.getVisibility());
        assertEquals(activity.getString(R.string.invite_to_club), card.clubInviteChooseButton.getText().toString());
        Social.pause(700);
        card.clubInviteChooseButton.performClick();
        assertTrue("invitation sent", AppHost.runUntil(() -> card.getChildFragmentManager().findFragmentByTag("inviteInfo") != null, 20000));
        // The club is looked up with id "card club", URL-encoded, using lou's token. hasInvite
        // shows that the invitation reached lou.
        assertTrue(Social.call("GET", "/tables/Club?action=clubDetails&id=card%20club", Social.token(lou), null).getAsJsonObject().get("hasInvite").getAsBoolean());

        // the gallery: the picture is tapped
        View picture = card.profileAvatar.findViewById(R.id.avatarImageView);
        // A down followed by an up on the avatar image opens the large image dialog. It should
        // hold exactly one picture, matching the single upload made for lou.
        touch(picture, MotionEvent.ACTION_DOWN);
        touch(picture, MotionEvent.ACTION_UP);
        DialogFragment gallery = Social.shown(activity, "largeImageDialog", 10000);
        assertNotNull("large image dialog", gallery);
        android.view.ViewGroup pictures = gallery.getView().findViewById(R.id.avatarsLayout);
        assertTrue("the gallery from galleryDetails", AppHost.runUntil(() -> pictures.getChildCount() == 1, 20000));
    }

    /** A player's card from the leaderboard: adding is refused while they block me, then adds; block (confirmed) and report. */
    @Test
    public void playerCardAddsFriendBlocksAndReports() {
        MainActivity_ activity = Social.start();
        JsonObject me = new JsonObject();
        me.addProperty("token", Social.appToken(activity));
        JsonObject kim = Social.newPlayer();
        // myId is the app player's server id, which kim blocks and unblocks below.
        long kimId = Social.id(kim), myId = activity.getPlayer().getAzureOwner().getId();
        Social.call("POST", "/tables/Player?action=update", Social.token(kim), Social.body("winsWeek", "50"));
        Social.call("POST", "/tables/Blocked", Social.token(kim), Social.body("blockedId", myId)); // kim has blocked me

        LeaderBoardsDialogFragment board = LeaderBoardsDialogFragmentTest.open(activity);
        Social.pause(300); // the list takes taps 200 ms after it is built
        LeaderBoardsDialogFragmentTest.rowOf(board, kim.get("name").getAsString()).itemView.findViewById(R.id.layout).performClick();
        UserProfileDialogFragment card = Social.shown(activity, "userProfileDialogFragment", 10000);
        assertNotNull("player card", card);
        assertTrue("card filled from getPlayerInfoById", AppHost.runUntil(() -> card.allowClick && card.user.getId() == kimId && card.user.getAchievements() != null, 20000));

        // add friend (the button reacts on touch down): refused while kim blocks me (412), added once kim unblocks me
        touch(card.addFriendImageButton, MotionEvent.ACTION_DOWN);
        // Adding a player who blocks the app player is refused. The refusal appears as an
        // informationDialog with the this_player_blocked_you text, and no friendship is created on
        // the server.
        assertTrue("refused", AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("informationDialog") != null, 20000));
        DialogFragment refused = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("informationDialog");
        AppHost.runUntil(() -> refused.getView() != null, 5000);
        assertEquals(activity.getString(R.string.this_player_blocked_you), ((TextView) refused.getView().findViewById(R.id.infoTextView)).getText().toString());
        assertFalse(isFriend(me, kimId));
        // Dismissing it now keeps the tag "informationDialog" free. Otherwise blockConfirmed could
        // later pick up this old dialog instead of the block confirmation.
        refused.dismiss();
        Social.call("POST", "/tables/Blocked?action=remove", Social.token(kim), Social.body("blockedId", myId));
        Social.pause(600);
        long t = SystemClock.uptimeMillis();
        // Same single touch-down as touch(), which now succeeds because kim's block was removed on
        // the server.
        card.addFriendImageButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue("new friend dialog", AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("newFriendDialog") != null, 20000));
        assertTrue(isFriend(me, kimId));
        assertTrue(activity.getPlayer().isMyFriendOrFavorite(kimId));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("newFriendDialog")).dismiss();

        // block, confirmed in the dialog
        Social.pause(600);
        blockConfirmed(activity, card);
        assertTrue("blocked", AppHost.runUntil(() -> activity.getPlayer().isBlocked(kimId), 20000));
        assertTrue(isBlocked(me, kimId));
        // On the server, blocking also ends the friendship that was just made.
        assertFalse("a blocked player is no friend", isFriend(me, kimId));

        // report with the first reason
        Social.pause(1100);
        card.reportText.performClick();
        ReportDialog report = Social.shown(activity, ReportDialog.REPORT_DIALOG, 5000);
        assertNotNull("report dialog", report);
        // After the first reason is chosen, the reason buttons are hidden and itemText shows
        // report_success.
        report.getView().findViewById(R.id.reportButton1).performClick();
        View buttons = report.getView().findViewById(R.id.reportButtons);
        assertTrue("reported", AppHost.runUntil(() -> buttons.getVisibility() == View.GONE, 20000));
        assertEquals(activity.getString(R.string.report_success), ((android.widget.TextView) report.getView().findViewById(R.id.itemText)).getText().toString());
    }
}
