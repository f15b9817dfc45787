// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve in a usable version.
// Plain: no ad is ever available here; loads fail with code 3 (no fill) through the callbacks the app already handles.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
