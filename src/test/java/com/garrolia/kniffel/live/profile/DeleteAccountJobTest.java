/*
 * Tests account deletion and its cancellation. The first test schedules deletion through the
 * profile's confirm dialog and cancels it from the notice. The second test seeds removeAfter on a
 * returning player's record before launch. The notice then shows at start, back finishes the
 * activity, and only a cancel on a later launch reaches the menu. Server state is read through
 * serverPlayer or straight from the seeded record object.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.returningPlayer;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.serverPlayer;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.shown;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delete the account from the profile and cancel the deletion; while it is pending the app is blocked at start. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {

    /**
     * Waits up to 10 s for the deletion notice and returns its view; if it never shows, the test
     * fails here.
     */
    static View deleteDialog(MainActivity_ a) {
        assertTrue("deletion notice", AppHost.runUntil(() -> shown(a, "accountDeleteDialog") != null, 10000));
        return ((Fragment) shown(a, "accountDeleteDialog")).getView();
    }

    @Test
    public void deleteThenCancelTheDeletion() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String token = a.getPlayer().getAzureOwner().getToken();
        a.findViewById(R.id.buttonProfile).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "profileDialogFragment") != null, 5000));
        ProfileDialogFragment p = shown(a, "profileDialogFragment");

        // moreTop opens the section that holds the delete row. A height above zero is the sign
        // that it opened.
        p.getView().findViewById(R.id.moreTop).performClick();
        assertTrue("delete row opens", AppHost.runUntil(() -> p.getView().findViewById(R.id.deleteAccountText).getHeight() > 0, 3000));
        p.getView().findViewById(R.id.deleteAccountText).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "hipekInformationDialog") != null, 3000));
        View confirm = ((Fragment) shown(a, "hipekInformationDialog")).getView();
        TextView permanently = confirm.findViewById(R.id.clickableText);
        // Checking the clickableText label makes sure the permanent-deletion choice is the one
        // tapped.
        assertEquals(a.getString(R.string.delete_account_permanently_button_text), permanently.getText().toString());
        permanently.performClick();

        View notice = deleteDialog(a);
        // A scheduled deletion shows as a non-null removeAfter on the server.
        assertNotNull("scheduled on the server", str(serverPlayer(token), "removeAfter"));
        assertTrue(((TextView) notice.findViewById(R.id.infoTextView)).getText().length() > 0);
        notice.findViewById(R.id.cancelAccountDeletion).performClick();
        assertTrue("notice closed", AppHost.runUntil(() -> shown(a, "accountDeleteDialog") == null, 10000));
        assertNull("cancelled on the server", str(serverPlayer(token), "removeAfter"));
        assertNull(a.getPlayer().getAzureOwner().getRemoveAfter());
        assertFalse(a.isFinishing());
    }

    @Test
    public void pendingDeletionBlocksTheStartUntilCancelled() {
        JsonObject record = returningPlayer("Leaving");
        // The asserts below read removeAfter back from this same object, and a far-future value
        // keeps the deletion pending at start.
        record.addProperty("removeAfter", "2099-01-01T00:00:00.000Z");
        MainActivity_ a = AppHost.launch(true);
        View notice = deleteDialog(a);
        assertNotNull(a.getPlayer().getAzureOwner().getRemoveAfter());

        // back closes the app, the deletion stays
        notice.findViewById(R.id.backButton).performClick();
        // Back finishes the activity while removeAfter stays set.
        assertTrue(a.isFinishing());
        assertNotNull(str(record, "removeAfter"));

        // started again: still blocked; cancelling restores the account and the menu
        MainActivity_ again = AppHost.launch(true);
        // The record still has removeAfter, so the second launch shows the notice again.
        View notice2 = deleteDialog(again);
        notice2.findViewById(R.id.cancelAccountDeletion).performClick();
        assertTrue(AppHost.runUntil(() -> shown(again, "accountDeleteDialog") == null, 10000));
        assertNull(str(record, "removeAfter"));
        assertFalse(again.isFinishing());
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(again), 10000));
    }
}
