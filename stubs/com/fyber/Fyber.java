// Stand-in for the Fyber offer wall SDK (com.fyber:fyber-sdk), not served.
// Plain: the SDK starts and keeps its user id, but no offer wall is ever available.
package com.fyber;

import android.app.Activity;

public class Fyber {

    private static final Settings settings = new Settings();

    private String userId;

    private Fyber() {
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber();
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    /** The first start fixes the user id; later starts keep it, and updateUserId changes it. */
    public Settings start() {
        synchronized (settings) {
            if (!settings.started) {
                settings.started = true;
                settings.userId = userId;
            }
        }
        return settings;
    }

    public static class Settings {

        private boolean started;
        private String userId;

        private Settings() {
        }

        public synchronized String getUserId() {
            return userId;
        }

        public synchronized Settings updateUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
