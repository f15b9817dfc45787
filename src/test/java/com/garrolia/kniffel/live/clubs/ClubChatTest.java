/*
 * Drives the club chat with the app's player as a member of a club that another player founded.
 * The first test waits for the club's messages, then sends one after passing a consent dialog
 * accepted twice. It then imitates a push by handing a message named CLUB_CHAT_MSG to the app's
 * messaging service and counts the chat adapter's items. The second test opens the chat once and
 * then reopens the club's home, where the club manager's unread flag must be false.
 */
package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.MyFirebaseMessagingService;
import com.garrolia.kniffel.live.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The club chat from the club's home: read, consent before the first message, send, a push brings new ones; read, it calls no more. */
@RunWith(RobolectricTestRunner.class)
public class ClubChatTest {

    /**
     * Reads the chatters club's messages as the given player and searches the raw JSON text, so a
     * match in any field counts; the club id is fixed to the first test's club.
     */
    private static boolean serverChatHas(String token, String text) {
        return call("GET", "/tables/Club?action=readMessages&id=chatters&more=0", token, null).toString().contains(text);
    }

    @Test
    public void readsConsentsSendsAndGetsPushedMessages() {
        String other = newPlayer();
        foundClub(other, "Chatters", 0, false);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        joinAsApp(activity, "Chatters");
        call("POST", "/tables/Club?action=newMessage", other, body("id", "chatters", "msg", "Welcome aboard"));

        // For a member, row 14 opens the club's home (clubMissionFragment) rather than the club
        // list.
        tapMenuRow(activity, 14);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubMissionFragment") != null, 5000));
        pause();
        find(fm, "clubMissionFragment").getView().findViewById(R.id.clubChatButton).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, ClubChatFragment.FRAGMENT_NAME) != null, 5000));
        ClubChatFragment chat = (ClubChatFragment) find(fm, ClubChatFragment.FRAGMENT_NAME);
        // The exact count depends on the server, so before is taken once the messages have loaded,
        // and later counts are relative to it.
        assertTrue("the club's messages", AppHost.runUntil(() -> chat.clubChatAdapter.getItemCount() >= 3, 10000));
        int before = chat.clubChatAdapter.getItemCount();

        ((EditText) chat.getView().findViewById(R.id.editChatText)).setText("Hello club");
        chat.getView().findViewById(R.id.sendButton).performClick();
        // The consent dialog is found in the chat's child fragment manager, not in the activity's.
        assertTrue("consent first", AppHost.runUntil(() -> find(chat.getChildFragmentManager(), "hipekInformationDialog") != null, 5000));
        Fragment consent = find(chat.getChildFragmentManager(), "hipekInformationDialog");
        consent.getView().findViewById(R.id.acceptButton).performClick(); // the terms
        consent.getView().findViewById(R.id.acceptButton).performClick(); // the first chat
        // The check reads the chat through the other member's token, so the message must be
        // visible to the club and not only to its sender.
        assertTrue("sent", AppHost.runUntil(() -> serverChatHas(other, "Hello club"), 10000));
        assertTrue("shown", AppHost.runUntil(() -> chat.clubChatAdapter.getItemCount() == before + 1, 10000));

        // Another member writes; the push makes the open chat fetch it.
        call("POST", "/tables/Club?action=newMessage", other, body("id", "chatters", "msg", "Good game"));
        Bundle push = new Bundle();
        push.putString("name", "CLUB_CHAT_MSG");
        // A fresh service instance gets the bundle-built RemoteMessage directly; the open chat
        // should then refetch and grow by exactly one more item.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        assertTrue("pushed message shown", AppHost.runUntil(() -> chat.clubChatAdapter.getItemCount() == before + 2, 10000));
    }

    /** A member's unread mark: a new message makes the club's chat call; once the member opened the chat, the club's home no longer says so. */
    @Test
    public void openingTheChatMarksItRead() {
        String other = newPlayer();
        foundClub(other, "Readers", 0, false);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        joinAsApp(activity, "Readers");
        call("POST", "/tables/Club?action=newMessage", other, body("id", "readers", "msg", "Anyone here?"));

        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment home = openFromMenu(activity, 14, "clubMissionFragment");
        // The flag is polled because the club's home loads it after it opens.
        assertTrue("unread", AppHost.runUntil(() -> activity.getClubManager().isChatToRead(), 10000));
        pause();
        home.getView().findViewById(R.id.clubChatButton).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, ClubChatFragment.FRAGMENT_NAME) != null, 5000));
        pause();
        activity.onBackPressed(); // the chat
        pause();
        activity.onBackPressed(); // the club's home
        // Both back presses must finish, leaving the club's home closed and the main menu ready,
        // before the home is reopened.
        assertTrue(AppHost.runUntil(() -> find(fm, "clubMissionFragment") == null && AppHost.mainMenuReady(activity), 10000));
        pause();

        Fragment again = openFromMenu(activity, 14, "clubMissionFragment");
        ListView members = again.getView().findViewById(R.id.clubMissionMembersList);
        // At least 3 rows in the members list is taken as the sign that the home has finished
        // loading before the unread flag is read.
        assertTrue("the club's home loaded", AppHost.runUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() >= 3, 10000));
        assertFalse("read", activity.getClubManager().isChatToRead());
    }
}
