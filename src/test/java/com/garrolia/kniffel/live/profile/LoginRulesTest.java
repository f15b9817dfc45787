/*
 * Drives the login dialog against the server. Direct API calls first create a named account with a
 * password and no e-mail, then the app is launched as a guest. The test types into the dialog to
 * check input filtering and when the login button is enabled. It checks that a refused login
 * leaves the guest owner in place, then checks the password-reset answers for an unknown name and
 * for the account without e-mail. The reset part reuses the same dialog and name field, so it must
 * come after the refused login.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.call;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login dialog's checks: what may be typed, a refused login, and the reset answers for an unknown name and a name without e-mail. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Read fresh on every call, since the waits below poll it until the expected message appears.
     */
    static String error(View login) {
        return ((TextView) login.findViewById(R.id.loginError)).getText().toString();
    }

    @Test
    public void refusedLoginsAndResetsAreShown() {
        // Created without a token; its id is appended to the name below so that name differs from
        // other players' names.
        JsonObject noMail = call("POST", "/tables/Player?action=createAnonymous", null, "{}");
        String name = "Otto" + str(noMail, "id");
        // Gives the new player a name and a password of at least 5 characters but no e-mail, which
        // the reset step relies on.
        call("POST", "/tables/Player?action=update", str(noMail, "token"), "{\"name\":\"" + name + "\",\"password\":\"secret99\"}");
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        // Kept to show later that the refused login did not replace the current owner.
        long guest = a.getPlayer().getAzureOwner().getId();
        View login = LoginLogoutJobTest.openLogin(a);
        EditText nameField = login.findViewById(R.id.loginNameEmail), password = login.findViewById(R.id.loginPassword);

        // A leading digit is dropped, so the field ends up empty.
        nameField.setText("7");
        assertEquals("no digit first", "", nameField.getText().toString());
        nameField.setText(name);
        password.setText("abc");
        // With 3 characters the button stays disabled; the 7 characters of the next password
        // enable it.
        assertFalse("password shorter than 5", login.findViewById(R.id.loginButton).isEnabled());
        password.setText("wrong99");
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        login.findViewById(R.id.loginButton).performClick();
        // The refusal arrives asynchronously, so the test polls for up to 10 seconds until the
        // error line is visible.
        assertTrue("refused", AppHost.runUntil(() -> login.findViewById(R.id.loginError).getVisibility() == View.VISIBLE, 10000));
        assertEquals(a.getString(R.string.login_error_username), error(login));
        // The owner's id is still the guest's after the refusal.
        assertEquals(guest, a.getPlayer().getAzureOwner().getId());

        // Switches the dialog to password reset; the same name field then takes the name to reset.
        login.findViewById(R.id.forgotPassword).performClick();
        // Prefixing the guest id gives a name that should match no player, so the unknown-name
        // message is expected.
        nameField.setText("Nobody" + guest);
        login.findViewById(R.id.generateButton).performClick();
        assertTrue(AppHost.runUntil(() -> a.getString(R.string.wrong_username).equals(error(login)), 10000));
        // The account made above has no e-mail, so the reset now gets the no-e-mail answer.
        nameField.setText(name);
        login.findViewById(R.id.generateButton).performClick();
        assertTrue("a name without e-mail", AppHost.runUntil(() -> a.getString(R.string.no_email_detected).equals(error(login)), 10000));
    }
}
