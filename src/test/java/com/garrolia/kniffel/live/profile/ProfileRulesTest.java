/*
 * Checks the profile's field rules and the server's refusals. One test types into the nickname
 * field to see filtered characters, length limits and colour. It then sends a name hiding a
 * blocked word, which the app refuses, and a name another player holds, which the server refuses.
 * The other test runs the password checks in the order mismatch, similar to the name and too
 * common. It then covers the e-mail filter, a declined consent and the server refusing an address
 * already in use. Each refusal is checked on screen and against the player's server record, which
 * must keep its earlier values.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.call;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.serverPlayer;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.shown;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.dialogs.RodoInformationDialog;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.BlockedWords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks of the profile's name, password and e-mail fields, and the server's refusals, as the profile shows them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    /**
     * Waits up to 60 s for the main menu and 5 s for the profile dialog, failing the test if
     * either wait runs out.
     */
    private static ProfileDialogFragment openProfile(MainActivity_ a) {
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        a.findViewById(R.id.buttonProfile).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "profileDialogFragment") != null, 5000));
        return shown(a, "profileDialogFragment");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int visibility(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    @Test
    public void nameFieldFiltersTypingAndShowsRefusedNames() {
        MainActivity_ a = AppHost.launch(true);
        View v = openProfile(a).getView();
        EditText nick = v.findViewById(R.id.profileNick);
        String token = a.getPlayer().getAzureOwner().getToken();
        // The server's name before any edit; every refusal below must leave it unchanged.
        String before = str(serverPlayer(token), "name");

        // The field filters the text as it is set, so the ! is removed.
        nick.setText("ab!");
        assertEquals("a character outside [0-9a-zA-Z.] is dropped", "ab", nick.getText().toString());
        // Two characters are below the minimum of 4, so the text turns red and accept stays
        // hidden.
        assertEquals("shorter than 4 is red", Color.RED, nick.getCurrentTextColor());
        assertEquals(View.GONE, visibility(v, R.id.nickNameAcceptButton));
        nick.setText("7");
        assertEquals("no digit first", "", nick.getText().toString());
        // Thirteen letters are cut to the first 12, and a valid length shows accept.
        nick.setText("Abcdefghijklm");
        assertEquals("at most 12", "Abcdefghijkl", nick.getText().toString());
        assertEquals(View.VISIBLE, visibility(v, R.id.nickNameAcceptButton));

        // a blocked word hidden in the name is refused before any request
        nick.setText("x" + BlockedWords.names[3].toUpperCase() + "1");
        // The blocked word is upper-cased and wrapped in other characters, so the refusal shows
        // the check finds it inside the name regardless of case.
        v.findViewById(R.id.nickNameAcceptButton).performClick();
        assertTrue(AppHost.runUntil(() -> visibility(v, R.id.userNameError) == View.VISIBLE, 2000));
        // The server name is unchanged after the refusal.
        assertEquals(before, str(serverPlayer(token), "name"));

        // a name another player holds is refused by the server
        String other = str(call("POST", "/tables/Player?action=createAnonymous", null, "{}"), "name");
        // A freshly created anonymous player's name is already taken, so the server must refuse
        // it.
        nick.setText(other);
        // Setting new text hides the earlier error until the next accept.
        assertEquals(View.GONE, visibility(v, R.id.userNameError));
        v.findViewById(R.id.nickNameAcceptButton).performClick();
        assertTrue("server refusal shown", AppHost.runUntil(() -> visibility(v, R.id.userNameError) == View.VISIBLE, 10000));
        // The server's refusal also turns the name red, as the length check does.
        assertEquals(Color.RED, nick.getCurrentTextColor());
        assertEquals(before, str(serverPlayer(token), "name"));
        assertEquals(before, a.getPlayer().getAzureOwner().getName());
    }

    @Test
    public void passwordAndEmailFieldsRefuseWhatTheCodeChecks() {
        MainActivity_ a = AppHost.launch(true);
        ProfileDialogFragment p = openProfile(a);
        View v = p.getView();
        EditText pass = v.findViewById(R.id.profilePassword), rePass = v.findViewById(R.id.profileRePassword);
        String token = a.getPlayer().getAzureOwner().getToken();

        // é is outside the allowed characters and is dropped, leaving abc.
        pass.setText("abc\u00e9");
        assertEquals("a character outside the set is dropped", "abc", pass.getText().toString());
        rePass.setText("abc");
        // Three characters are below the minimum of 5, so accept stays hidden.
        assertEquals("shorter than 5: no accept", View.GONE, visibility(v, R.id.passwordAcceptButton));

        pass.setText("first1");
        rePass.setText("other1");
        // Different passwords of equal length still show accept; the mismatch is reported after
        // the click.
        assertEquals("same length shows accept", View.VISIBLE, visibility(v, R.id.passwordAcceptButton));
        v.findViewById(R.id.passwordAcceptButton).performClick();
        assertEquals(a.getString(R.string.password_dont_match), text(v, R.id.passwordError));

        // Removes the digits from the owner's name, upper-cases it and appends four digits, giving
        // a password that resembles the name without equalling it.
        String similar = a.getPlayer().getAzureOwner().getName().replaceAll("[0-9]", "").toUpperCase() + "2024";
        pass.setText(similar);
        rePass.setText(similar);
        v.findViewById(R.id.passwordAcceptButton).performClick();
        // The similarity check runs even though both fields now match.
        assertEquals(a.getString(R.string.password_similar_to_username), text(v, R.id.passwordError));

        pass.setText("QWERTY");
        rePass.setText("QWERTY");
        v.findViewById(R.id.passwordAcceptButton).performClick();
        assertEquals(a.getString(R.string.password_too_popular), text(v, R.id.passwordError));
        assertEquals(View.VISIBLE, visibility(v, R.id.passwordError));
        // Runs the app for half a second with a condition that never holds, giving any request
        // time to arrive before the record is read.
        AppHost.runUntil(() -> false, 500);
        // After three refusals, no password has reached the server.
        assertFalse(serverPlayer(token).get("hasPassword").getAsBoolean());

        EditText mail = v.findViewById(R.id.profileEmail);
        // The trailing space is dropped; what remains is not a full address, so it turns red and
        // accept stays hidden.
        mail.setText("ann@exa ");
        assertEquals("a space is dropped", "ann@exa", mail.getText().toString());
        assertEquals(Color.RED, mail.getCurrentTextColor());
        assertEquals(View.GONE, visibility(v, R.id.emailAcceptButton));

        // declining the consent sends nothing
        mail.setText("ann@example.org");
        // Accepting a valid address only opens the consent dialog.
        v.findViewById(R.id.emailAcceptButton).performClick();
        assertTrue(AppHost.runUntil(() -> shown(p.getChildFragmentManager(), "hipekInformationDialog") != null, 3000));
        RodoInformationDialog consent = shown(p.getChildFragmentManager(), "hipekInformationDialog");
        // The back button declines the consent.
        consent.getView().findViewById(R.id.informationDialogBackButton).performClick();
        AppHost.runUntil(() -> false, 500);
        // str gives null when the record has no e-mail key or holds JSON null there.
        assertNull(str(serverPlayer(token), "email"));

        // an e-mail another player uses is refused by the server
        String other = str(call("POST", "/tables/Player?action=createAnonymous", null, "{}"), "token");
        // Another player takes the address first, so this owner's attempt collides with it.
        call("POST", "/tables/Player?action=update", other, "{\"email\":\"taken@example.org\"}");
        mail.setText("taken@example.org");
        v.findViewById(R.id.emailAcceptButton).performClick();
        assertTrue(AppHost.runUntil(() -> shown(p.getChildFragmentManager(), "hipekInformationDialog") != null, 3000));
        ((RodoInformationDialog) shown(p.getChildFragmentManager(), "hipekInformationDialog")).getView().findViewById(R.id.acceptButton).performClick();
        // The consent is accepted this time, so the request is sent and the server's refusal
        // appears as the e-mail error.
        assertTrue("server refusal shown", AppHost.runUntil(() -> visibility(v, R.id.emailError) == View.VISIBLE, 10000));
        assertNull(str(serverPlayer(token), "email"));
        // Neither the server record nor the owner gets the refused address.
        assertNull(a.getPlayer().getAzureOwner().getEmail());
    }
}
