/*
 * Goes from the profile to the avatar builder and picks five parts. Accepting saves nothing until
 * AppHost.completePurchase records the custom_avatar purchase. After that, a second accept writes
 * the customAvatar string and avatar "99" to the server and to the app's owner, and the builder
 * closes. The server side is read through serverPlayer with the owner's token.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.serverPlayer;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.shown;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.avatarbuilder.AvatarBuilderDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The avatar builder from the profile; unpaid it only asks the billing stand-in, a completed purchase unlocks saving. */
@RunWith(RobolectricTestRunner.class)
public class AvatarBuilderJobTest {

    @Test
    public void builtAvatarIsSavedOnceTheCustomAvatarIsBought() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        a.findViewById(R.id.buttonProfile).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "profileDialogFragment") != null, 5000));
        ProfileDialogFragment p = shown(a, "profileDialogFragment");
        String token = a.getPlayer().getAzureOwner().getToken();

        p.getView().findViewById(R.id.changeAvatar).performClick();
        p.getView().findViewById(R.id.smallCustomAvatarBuild).performClick();
        assertTrue("builder opens", AppHost.runUntil(() -> shown(a, "avatarBuilderDialogFragment") != null, 5000));
        AvatarBuilderDialogFragment b = shown(a, "avatarBuilderDialogFragment");
        View v = b.getView();
        v.findViewById(R.id.head7).performClick();
        v.findViewById(R.id.hair2).performClick();
        v.findViewById(R.id.eyes4).performClick();
        v.findViewById(R.id.mouth3).performClick();
        v.findViewById(R.id.glasses2).performClick();

        // unpaid: the button asks billing, which has nothing to sell; nothing is saved
        v.findViewById(R.id.customAvatarAcceptButton).performClick();
        // The condition never holds, so this just runs the app for 1.2 s; a save, had one been
        // sent, would have landed by then.
        AppHost.runUntil(() -> false, 1200);
        assertNotNull("builder stays", shown(a, "avatarBuilderDialogFragment"));
        assertNull(str(serverPlayer(token), "customAvatar"));

        AppHost.completePurchase(a, "custom_avatar");
        // The purchase must have unlocked the custom avatar before the second tap.
        assertTrue(a.isCustomAvatarAllowed());
        v.findViewById(R.id.customAvatarAcceptButton).performClick();
        // The saved string must equal, exactly, the one built from the parts picked above.
        assertTrue("saved on the server", AppHost.runUntil(() -> "7;2;4;3;X;2".equals(str(serverPlayer(token), "customAvatar")), 10000));
        assertEquals("99", str(serverPlayer(token), "avatar"));
        assertTrue("builder closed, profile shows it", AppHost.runUntil(() -> shown(a, "avatarBuilderDialogFragment") == null
                && "7;2;4;3;X;2".equals(a.getPlayer().getAzureOwner().getCustomAvatar()), 5000));
        assertEquals("99", a.getPlayer().getAzureOwner().getAvatar());
    }
}
