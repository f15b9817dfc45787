// Stand-in for Google Play Games sign-in and leaderboards (com.google.android.gms:play-services-games), not served.
// Plain: works with the real GoogleApiClient of play-services-base, but its client never connects (no Play services
// here), so the player is never signed in.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Games {

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Games.API",
            new Api.AbstractClientBuilder<GamesClient, Api.ApiOptions.NoOptions>() {
                @Override
                public GamesClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                               Api.ApiOptions.NoOptions options, ConnectionCallbacks connectionCallbacks,
                                               OnConnectionFailedListener onConnectionFailedListener) {
                    return new GamesClient();
                }
            },
            new Api.ClientKey<GamesClient>());

    public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();

    private Games() {
    }

    public static final class LeaderboardsClient {

        private LeaderboardsClient() {
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            checkConnected(apiClient);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            // Only the connection check is made here; Play Games would send the score to its
            // service, but this stub sends nothing.
            checkConnected(apiClient);
        }

        private static void checkConnected(GoogleApiClient apiClient) {
            if (apiClient == null || !apiClient.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
        }
    }

    /** The connection the real GoogleApiClient drives: it always fails as Play services are missing. */
    private static final class GamesClient implements Api.Client {

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // Reports SERVICE_MISSING at once instead of binding to Play services, so a
            // GoogleApiClient using this API never connects.
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void disconnect(String reason) {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "Games stand-in client: not connected");
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return true;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
