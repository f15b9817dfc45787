package com.garrolia.utils;

import com.garrolia.net.ADMRequests;

/**
 * Amazon Device Messaging (ADM) checks. ADM is the push service of Amazon devices; elsewhere the
 * app registers for push through Firebase.
 */
public class MyAmazonServices {

    /**
     * True only when the ADM classes are on this device and ADMRequests holds an ADM handle, so
     * callers can use ADMRequests.getInstance().getAdm() right away.
     */
    public static boolean isADM() {
        try {
            Class.forName("com.amazon.device.messaging.ADM");
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
        return ADMRequests.getInstance().getAdm() != null;
    }
}
