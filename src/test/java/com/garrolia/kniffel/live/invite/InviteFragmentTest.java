package com.garrolia.kniffel.live.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.AzurePlayer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** "Play with friends" (menu row 10): the invite link shared through a messenger app or Facebook, and the invite reward claimed. */
@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

    @Test
    public void inviteLinkIsSharedAndInviteRewardClaimed() {
        MainActivity_ activity = Social.start();
        AzurePlayer owner = activity.getPlayer().getAzureOwner();
        // a friend installs through the link: their app reports the inviter; the owner's app sees it at its next login
        JsonObject invitee = Social.newPlayer();
        Social.call("POST", "/tables/Player?action=update", Social.token(invitee), Social.body("inviter", owner.getId()));
        activity.getPlayer().loginToAzura();
        assertTrue(AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getInviteCount() == 1, 20000));

        assertTrue(Social.tapMenuRow(activity, 10));
        InviteFragment invite = Social.shown(activity, InviteFragment.FRAGMENT_NAME, 10000);
        assertNotNull("invite screen shown", invite);

        invite.getView().findViewById(R.id.inviteWhatsApp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        String link = activity.getString(R.string.invite_link) + owner.getId();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        int diamonds = activity.getPlayer().getAzureOwner().getDiamonds();
        android.view.View claim = invite.claimButton.findViewById(R.id.shinyButton); // the button inside the shiny frame
        assertTrue("first tier reached: claim enabled", claim.isEnabled());
        Social.pause(1100); // AllowClick: one tap a second
        java.util.concurrent.atomic.AtomicReference<androidx.fragment.app.Fragment> badge = AppHost.watch(activity, "freeDiamondsBadgeOnlyDialog");
        claim.performClick();
        assertTrue("reward badge", AppHost.runUntil(() -> badge.get() != null, 20000));
        assertEquals(diamonds + 5, activity.getPlayer().getAzureOwner().getDiamonds());
        assertTrue("next tier: 1 of 3 invites", AppHost.runUntil(() -> "1/3".equals(invite.inviteProgressText.getText().toString()), 20000));
        assertTrue("second tier not reached", !claim.isEnabled());
    }

    /** The Facebook row: the Facebook SDK (started by its init provider) shares the invite link; with no Facebook app on
     *  the device it opens its own web dialog. */
    @Test
    public void facebookRowSharesInviteLinkInFacebooksWebDialog() {
        MainActivity_ activity = Social.start();
        assertTrue(Social.tapMenuRow(activity, 10));
        InviteFragment invite = Social.shown(activity, InviteFragment.FRAGMENT_NAME, 10000);
        assertNotNull("invite screen shown", invite);
        Social.pause(1100); // AllowClick: one tap a second
        invite.getView().findViewById(R.id.inviteFacebook).performClick();

        ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("Facebook's dialog opened", web);
        assertEquals("com.facebook.FacebookActivity", web.intent.getComponent().getClassName());
        Bundle args = web.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("the web share dialog", "feed", args.getString("action"));
        assertEquals(activity.getString(R.string.invite_link) + activity.getPlayer().getAzureOwner().getId(), args.getBundle("params").getString("link"));
    }
}
