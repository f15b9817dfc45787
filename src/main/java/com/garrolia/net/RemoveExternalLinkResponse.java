/*
 * Holds a reply to removing an external link as package-private fields that are read only through
 * getters; until code in the same package assigns them, numbers read 0 and strings null.
 */
package com.garrolia.net;

public class RemoveExternalLinkResponse {
    long id;
    String updated;
    String token;
    int status;
    String avatar;
    /**
     * fbId and gpId are separate nullable strings, one per linked account.
     */
    String fbId;
    String gpId;

    public long getId() {
        return id;
    }

    public String getUpdated() {
        return updated;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFbId() {
        return fbId;
    }

    public String getGpId() {
        return gpId;
    }
}
