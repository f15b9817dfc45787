// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): the service is shut down and
// Firebase cannot start here. Real work: the builder builds the long link URL from its parameters, and the
// "short" link is that long link, delivered through a real Task from play-services-tasks.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();

    @interface Suffix {
        int UNGUESSABLE = 1;
        int SHORT = 2;
    }
}
