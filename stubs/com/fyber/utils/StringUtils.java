// Stand-in for the Fyber SDK's string helper (com.fyber:fyber-sdk), not served: null-safe string equality.
package com.fyber.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
