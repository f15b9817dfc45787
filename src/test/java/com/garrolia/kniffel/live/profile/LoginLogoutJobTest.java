/*
 * Tests switching accounts from the profile. An account with name, password and e-mail is created
 * on the server first. The app then starts as a guest, requests a password-reset mail by e-mail,
 * logs in by name and password, and logs out to a new guest. openProfile and openLogin open the
 * dialogs and wait for them. The second test pauses, stops and saves the activity by reflection
 * right after tapping login, then checks that the login still applies and its dialog goes.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.call;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.shown;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.standin.StandInPlayers;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** From the profile, reset another account's password, log in as that account, then log out to a new guest. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutJobTest {

    static ProfileDialogFragment openProfile(MainActivity_ a) {
        a.findViewById(R.id.buttonProfile).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "profileDialogFragment") != null, 5000));
        return shown(a, "profileDialogFragment");
    }

    /**
     * Needs a guest profile, where the login-as-different-user row is visible. Once the login
     * dialog opens, the profile dialog has closed.
     */
    static View openLogin(MainActivity_ a) {
        ProfileDialogFragment p = openProfile(a);
        assertEquals(View.VISIBLE, p.getView().findViewById(R.id.profileLoginAsDifferentUserLayout).getVisibility());
        p.getView().findViewById(R.id.profileLoginAsDifferentUser).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "loginAsDifferentUser") != null && shown(a, "profileDialogFragment") == null, 5000));
        return ((Fragment) shown(a, "loginAsDifferentUser")).getView();
    }

    @Test
    public void resetPasswordThenLogInAsAnotherAccountThenLogOut() {
        // an account made on another device: name, password and e-mail
        JsonObject rita = call("POST", "/tables/Player?action=createAnonymous", null, "{}");
        // Adding the account id makes the name differ for each created account.
        String name = "Rita" + str(rita, "id");
        call("POST", "/tables/Player?action=update", str(rita, "token"),
                "{\"name\":\"" + name + "\",\"password\":\"rolls4six\",\"email\":\"" + name.toLowerCase() + "@example.org\"}");
        // The server's record for the account is kept so the reset-mail mark can be polled.
        JsonObject ritaRecord = StandInPlayers.player(AppHost.server(), rita.get("id").getAsLong());

        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        // The first guest's id is kept to check that logout makes a different guest.
        long guestId = a.getPlayer().getAzureOwner().getId();

        // forgot the password: a reset mail is requested by e-mail
        View login = openLogin(a);
        // forgotPassword switches the login view to reset mode, where generateButton shows.
        login.findViewById(R.id.forgotPassword).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.generateButton).getVisibility());
        ((EditText) login.findViewById(R.id.loginNameEmail)).setText(name.toLowerCase() + "@example.org");
        assertTrue(login.findViewById(R.id.generateButton).isEnabled());
        login.findViewById(R.id.generateButton).performClick();
        // A $resetMailSent entry on the record is the sign that the reset request reached the
        // server.
        assertTrue("reset mail sent", AppHost.runUntil(() -> ritaRecord.has("$resetMailSent"), 10000));
        assertTrue(AppHost.runUntil(() -> a.getString(R.string.email_send_check_your_inbox)
                .equals(((TextView) login.findViewById(R.id.resetInstruction)).getText().toString()), 3000));
        // Going back closes this dialog, and a fresh one is opened for the login.
        login.findViewById(R.id.loginAsDiffUserBackButton).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "loginAsDifferentUser") == null, 3000));

        // log in with name and password
        View login2 = openLogin(a);
        ((EditText) login2.findViewById(R.id.loginNameEmail)).setText(name);
        ((EditText) login2.findViewById(R.id.loginPassword)).setText("rolls4six");
        assertTrue(login2.findViewById(R.id.loginButton).isEnabled());
        login2.findViewById(R.id.loginButton).performClick();
        assertTrue("logged in as the other account", AppHost.runUntil(() -> a.getPlayer().getAzureOwner().getId() == rita.get("id").getAsLong()
                && shown(a, "loginAsDifferentUser") == null, 10000));
        assertEquals(name, a.getPlayer().getAzureOwner().getName());
        // The app takes over the account's existing token.
        assertEquals(str(rita, "token"), a.getPlayer().getAzureOwner().getToken());

        // log out: confirm, and the app plays on as a new guest
        ProfileDialogFragment p = openProfile(a);
        // With a named account, the profile shows logout and hides the login-as-different-user
        // row.
        assertEquals(View.VISIBLE, p.getView().findViewById(R.id.profileLogoutLayout).getVisibility());
        assertEquals(View.GONE, p.getView().findViewById(R.id.profileLoginAsDifferentUserLayout).getVisibility());
        p.getView().findViewById(R.id.profileLogout).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "hipekInformationDialog") != null, 3000));
        ((Fragment) shown(a, "hipekInformationDialog")).getView().findViewById(R.id.acceptButton).performClick();
        // The new owner must differ from both the logged-in account and the first guest, in id and
        // in token.
        assertTrue("a new guest", AppHost.runUntil(() -> a.getPlayer().getAzureOwner() != null
                && a.getPlayer().getAzureOwner().getId() != rita.get("id").getAsLong() && shown(a, "profileDialogFragment") == null, 10000));
        assertNotEquals(guestId, a.getPlayer().getAzureOwner().getId());
        assertNotEquals(str(rita, "token"), a.getPlayer().getAzureOwner().getToken());
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 10000));
    }

    /** The login's reply comes after the app went to the background (paused, stopped, state saved): the login holds and its dialog closes. */
    @Test
    public void logInAnswerAfterTheAppWentToTheBackground() {
        JsonObject rita = call("POST", "/tables/Player?action=createAnonymous", null, "{}");
        String name = "Rita" + str(rita, "id");
        call("POST", "/tables/Player?action=update", str(rita, "token"), "{\"name\":\"" + name + "\",\"password\":\"rolls4six\"}");

        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        View login = openLogin(a);
        ((EditText) login.findViewById(R.id.loginNameEmail)).setText(name);
        ((EditText) login.findViewById(R.id.loginPassword)).setText("rolls4six");
        login.findViewById(R.id.loginButton).performClick();
        // Right after the tap, the activity is paused, stopped and has its state saved through
        // Activity's internal methods by reflection. The login reply therefore arrives while the
        // app is in the background.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, a, "performPause");
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, a, "performStop",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "background"));
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, a, "performSaveInstanceState",
                ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, new android.os.Bundle()));
        assertTrue("logged in as the other account", AppHost.runUntil(() -> a.getPlayer().getAzureOwner().getId() == rita.get("id").getAsLong(), 10000));
        // Runs the app 500 ms longer so the dialog can close before the check.
        AppHost.runUntil(() -> false, 500);
        assertNull("the login dialog closed", a.getSupportFragmentManager().findFragmentByTag("loginAsDifferentUser"));
    }
}
