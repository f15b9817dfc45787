// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve in a usable version.
// Plain: no ad is ever available here; loads fail with code 3 (no fill) through the callbacks the app already handles.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    /** The app reads the cause as a Throwable (utils/AdBlockChecker); the stand-in never has one. */
    public Throwable getCause() {
        return null;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
