// Stand-in for the Fyber offer wall SDK (com.fyber:fyber-sdk), not served.
// Plain: the SDK starts and keeps its user id, but no offer wall is ever available.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL
}
