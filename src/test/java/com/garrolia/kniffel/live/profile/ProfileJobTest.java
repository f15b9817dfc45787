/*
 * Walks one guest through the profile screen from start to finish. The last guest reminder is
 * backdated by 8 days so the reminder dialog appears after launch. The test dismisses it, opens
 * the profile, and then sets a nickname, a password, an e-mail (sent only after the consent dialog
 * is accepted) and preset avatar 5. After each change it checks the view, the app's owner object
 * and the player record read from the server with the owner's token. All steps share one profile
 * view and one token, and each one waits for the previous request before the next field is
 * touched.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.serverPlayer;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.shown;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.dialogs.NotLogInDialog;
import com.garrolia.dialogs.RodoInformationDialog;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MyPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guest reminder, then the own profile from the main menu: nickname, password, e-mail after the consent, a preset avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void reminderThenNamePasswordEmailAndAvatarReachTheServer() {
        // the reminder was last shown 8 days ago
        new MyPrefs_(RuntimeEnvironment.getApplication()).lastNotLogInScreenShown().put(System.currentTimeMillis() - 8L * 86400000L);
        // The pref is written before launch, so the launched app already sees the backdated time.
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        // The reminder gets its own wait after the main menu is ready.
        assertTrue("guest reminder shown", AppHost.runUntil(() -> shown(a, "NotLogInDialog_") != null, 5000));
        NotLogInDialog reminder = shown(a, "NotLogInDialog_");
        reminder.getView().findViewById(R.id.notLogInBackButton).performClick();
        // The result is not asserted, so the test goes on whether or not the reminder has closed
        // by then.
        AppHost.runUntil(() -> shown(a, "NotLogInDialog_") == null, 3000);

        a.findViewById(R.id.buttonProfile).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "profileDialogFragment") != null, 5000));
        ProfileDialogFragment p = shown(a, "profileDialogFragment");
        View v = p.getView();
        // With this token, serverPlayer reads the same record the profile changes.
        String token = a.getPlayer().getAzureOwner().getToken();

        // nickname
        String name = "Anna" + a.getPlayer().getAzureOwner().getId();
        ((EditText) v.findViewById(R.id.profileNick)).setText(name);
        // The accept button appears once the typed name passes the field's checks.
        assertTrue(AppHost.runUntil(() -> v.findViewById(R.id.nickNameAcceptButton).getVisibility() == View.VISIBLE, 2000));
        v.findViewById(R.id.nickNameAcceptButton).performClick();
        // Only the name on screen is waited for; once it appears, the server record and the owner
        // must already hold it.
        assertTrue("name on screen", AppHost.runUntil(() -> name.equals(((TextView) v.findViewById(R.id.profileName)).getText().toString()), 10000));
        assertEquals(name, str(serverPlayer(token), "name"));
        assertEquals(name, a.getPlayer().getAzureOwner().getName());

        // password
        ((EditText) v.findViewById(R.id.profilePassword)).setText("dice4fun!");
        ((EditText) v.findViewById(R.id.profileRePassword)).setText("dice4fun!");
        // Two matching 9-character passwords make the accept button visible at once, without a
        // wait.
        assertEquals(View.VISIBLE, v.findViewById(R.id.passwordAcceptButton).getVisibility());
        v.findViewById(R.id.passwordAcceptButton).performClick();
        // Both conditions must hold in the same poll: the confirmation on screen and the owner's
        // password flag.
        assertTrue("password changed shown and taken in", AppHost.runUntil(() -> v.findViewById(R.id.passwordChanged).getVisibility() == View.VISIBLE
                && a.getPlayer().getAzureOwner().hasPassword(), 10000));
        // The server record exposes only a hasPassword flag; the password itself is not read back.
        assertTrue(serverPlayer(token).get("hasPassword").getAsBoolean());

        // e-mail, sent once the consent is accepted
        ((EditText) v.findViewById(R.id.profileEmail)).setText("anna@example.com");
        assertEquals(View.VISIBLE, v.findViewById(R.id.emailAcceptButton).getVisibility());
        // This click does not send the address; it opens the consent dialog first.
        v.findViewById(R.id.emailAcceptButton).performClick();
        // The consent dialog is looked up in the profile's child fragment manager, not the
        // activity's.
        assertTrue("consent shown", AppHost.runUntil(() -> shown(p.getChildFragmentManager(), "hipekInformationDialog") != null, 3000));
        RodoInformationDialog consent = shown(p.getChildFragmentManager(), "hipekInformationDialog");
        consent.getView().findViewById(R.id.acceptButton).performClick();
        // The address reaches the owner only after the consent is accepted.
        assertTrue("e-mail stored", AppHost.runUntil(() -> "anna@example.com".equals(a.getPlayer().getAzureOwner().getEmail()), 10000));
        assertEquals("anna@example.com", str(serverPlayer(token), "email"));
        // Once stored, the address shows up as the field's hint.
        assertEquals("anna@example.com", ((EditText) v.findViewById(R.id.profileEmail)).getHint().toString());

        // a preset avatar
        v.findViewById(R.id.changeAvatar).performClick();
        // changeAvatar reveals the preset avatars, so avatar05 must be on screen before it is
        // clicked.
        assertTrue(v.findViewById(R.id.avatar05).isShown());
        v.findViewById(R.id.avatar05).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.avatarAcceptButton).getVisibility());
        v.findViewById(R.id.avatarAcceptButton).performClick();
        // Choosing avatar05 stores the avatar as the string 5, both in the owner and on the
        // server.
        assertTrue("avatar accepted", AppHost.runUntil(() -> "5".equals(a.getPlayer().getAzureOwner().getAvatar()), 10000));
        assertEquals("5", str(serverPlayer(token), "avatar"));
        // The accept button hides again once the change has been taken in.
        assertTrue(AppHost.runUntil(() -> v.findViewById(R.id.avatarAcceptButton).getVisibility() == View.GONE, 3000));
    }
}
