/*
 * Checks how an invited install credits its inviter on the server, through three routes: a view
 * intent with an inviter query parameter delivered while the app runs, the same kind of intent
 * used as the launch intent, and the install referrer returned by the Play Store service. Each
 * test first creates players on the server and registers a Play Store package whose referrer
 * service answers with a chosen string. It then launches MainActivity_ and polls the player's
 * server record until its inviter field holds the expected id. A second link, or an inviter that
 * is not a number, must leave the record unchanged.
 */
package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.standin.StandInPlayers;
import com.garrolia.utils.MyPrefs_;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Credit for invited installs: the ?inviter= link and the Play install referrer report the inviter once. */
@RunWith(RobolectricTestRunner.class)
public class InvitedInstallTest {

    @Test
    public void inviteLinkCreditsTheInviterOnce() {
        long inviter = newPlayer(), other = newPlayer();
        // An organic referrer carries no inviter id, so only the link opened later can credit one.
        playStoreReferrer("utm_source=google-play&utm_medium=organic");
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        long me = activity.getPlayer().getAzureOwner().getId();

        openLink(activity, "https://game.example/?inviter=" + inviter);
        // inviterOf returns 0 until the server records an inviter, so the test polls until the
        // report arrives.
        assertTrue("inviter stored", AppHost.runUntil(() -> inviterOf(me) == inviter, 20000));
        assertEquals(1, StandInPlayers.player(AppHost.server(), inviter).get("inviteCount").getAsInt());
        // Once the report is done, the isInviterSend preference must read true; the next link is
        // expected not to be reported again.
        assertTrue(AppHost.runUntil(() -> new MyPrefs_(activity).isInviterSend().get(), 5000));

        // a second link is not reported again
        openLink(activity, "https://game.example/?inviter=" + other);
        // The condition never holds, so this only lets pending work run for 1.5 s, giving a report
        // of the second link time to reach the server.
        AppHost.runUntil(() -> false, 1500);
        assertEquals(inviter, inviterOf(me));
        assertFalse(StandInPlayers.player(AppHost.server(), other).has("inviteCount"));
    }

    @Test
    public void installReferrerFromAnInviteCreditsTheInviter() {
        long inviter = newPlayer();
        // Here the referrer names the inviter in utm_content, with utm_source set to dcinvite, so
        // credit comes without any link being opened.
        playStoreReferrer("utm_source=dcinvite&utm_medium=app&utm_content=" + inviter);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> activity.getPlayer().getAzureOwner() != null, 60000));
        long me = activity.getPlayer().getAzureOwner().getId();
        assertTrue("inviter from the referrer", AppHost.runUntil(() -> inviterOf(me) == inviter, 20000));
        assertEquals(1, StandInPlayers.player(AppHost.server(), inviter).get("inviteCount").getAsInt());
    }

    @Test
    public void inviteLinkThatStartsTheAppCreditsTheInviterAfterLogin() {
        long inviter = newPlayer();
        playStoreReferrer("utm_source=google-play&utm_medium=organic");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/?inviter=" + inviter));
        // The link is the launch intent, so it arrives before any player exists; its credit can
        // only follow the login, which is why the wait below is the longer 30 s.
        MainActivity_ activity = AppHost.launch(true, link);
        assertTrue(AppHost.runUntil(() -> activity.getPlayer().getAzureOwner() != null, 60000));
        long me = activity.getPlayer().getAzureOwner().getId();
        assertTrue("inviter stored", AppHost.runUntil(() -> inviterOf(me) == inviter, 30000));
    }

    /** A link whose inviter isn't a number starts the app without crediting anyone; a later invite link still credits its inviter. */
    @Test
    public void inviteLinkWithANonNumericInviterIsSkipped() {
        long inviter = newPlayer();
        playStoreReferrer("utm_source=google-play&utm_medium=organic");
        MainActivity_ activity = AppHost.launch(true, new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/?inviter=friend")));
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        long me = activity.getPlayer().getAzureOwner().getId();
        // inviterOf reads a missing inviter as 0, so this asserts that nothing was stored for the
        // text inviter.
        assertEquals(0, inviterOf(me));

        openLink(activity, "https://game.example/?inviter=" + inviter);
        assertTrue("inviter stored", AppHost.runUntil(() -> inviterOf(me) == inviter, 20000));
    }

    static void openLink(MainActivity_ activity, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // onNewIntent runs on the main thread, as it would when a link reaches the running
        // activity.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.onNewIntent(view));
    }

    /** The host's Play Store with its install-referrer service answering this referrer. */
    static void playStoreReferrer(String referrer) {
        // Registers the Play Store package, its referrer service and the bind action's intent
        // filter with Robolectric's package manager, so that a bind request for that action
        // resolves to this component.
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The overridden method answers every request with a bundle whose install_referrer holds
        // the chosen string, whatever the request contains.
        IGetInstallReferrerService.Stub binder = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle b = new Bundle();
                b.putString("install_referrer", referrer);
                return b;
            }
        };
        // A bind with this intent and component hands the app the stub above as the service's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service), service, binder);
    }

    static long inviterOf(long playerId) {
        JsonObject p = StandInPlayers.player(AppHost.server(), playerId);
        // A missing player, a missing field or a JSON null all read as 0, so callers can poll
        // before the server has written anything.
        return p == null || !p.has("inviter") || p.get("inviter").isJsonNull() ? 0 : p.get("inviter").getAsLong();
    }

    static long newPlayer() {
        // Creates an anonymous English-language player without a token and returns its server id.
        return AppHost.call(null, "POST", "/tables/Player?action=createAnonymous", Map.of("lang", "en")).getAsJsonObject().get("id").getAsLong();
    }
}
